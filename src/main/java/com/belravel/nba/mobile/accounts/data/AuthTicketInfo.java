/*
 * Holds an authentication ticket string together with its expiration, which the constructors parse
 * into both millisecond and second forms. The caller says whether the expiration text is in
 * milliseconds or seconds, and whether it is relative or absolute. A relative value is also turned
 * into an absolute one through AccountUtils.absoluteExpiration, while an absolute value leaves the
 * relative fields untouched. All fields except accountCreated are public and mutable, and the
 * constructor fills them in once.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.AccountUtils;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

import java.io.Serializable;

/**
 * Object that wraps the expiration and ticket of an authentication token
 */
public class AuthTicketInfo implements SSOResource, Serializable
{
	private static final long serialVersionUID = 872208371399372866L;
	
	public String ticket = null;
	
	public String         expiration_rel_string = null;
	public long           expiration_rel_millis = 0;
	public long           expiration_rel_secs   = 0;
	
	public String         expiration_abs_string = null;
	public long           expiration_abs_millis = 0;
	public long           expiration_abs_secs   = 0;

	/**
	 * Flag passed through unchanged from the caller; it is the only field that cannot be
	 * reassigned after construction.
	 */
	public final boolean accountCreated;

	public AuthTicketInfo(String t, String x, boolean accountCreated) {
		this(t, x, true, true, accountCreated); // assume milliseconds, and assume relative
	}

	public AuthTicketInfo(String t, String x, boolean milliseconds, boolean expiration_is_relative, boolean accountCreated) {
		this.accountCreated = accountCreated;
		ticket = t;

		DLog.v("YCAuth", 
			    "YCAccountManager AuthTicketInfo: Expiration: " +x+ "\nmillis: " +milliseconds+ "\nrelative: " +expiration_is_relative);
		
		// A null or empty expiration is stored only as the raw string in the chosen slot, and
		// every numeric field stays 0.
		if ((x == null) || (x.length() == 0))
		{
			if (expiration_is_relative)
				expiration_rel_string = x;
			else
				expiration_abs_string = x;
			return;
		}
		
		if (milliseconds)
		{
			if (expiration_is_relative)
			{
				expiration_rel_string = x;
				
				try
				{
					// A non-numeric value falls back to 0 and only prints the stack trace, so
					// construction never fails on bad input.
					expiration_rel_millis = Long.parseLong(expiration_rel_string);
				}
				catch (NumberFormatException e)
				{
					expiration_rel_millis = 0;
					e.printStackTrace();
				}
				
				// Integer division truncates, so "1500" ms gives 1 second.
				expiration_rel_secs   = (expiration_rel_millis/1000);
				
				// The absolute form is derived from the relative text and then parsed the same
				// way; if that result cannot be parsed, both absolute numbers stay at 0.
				expiration_abs_string = AccountUtils.absoluteExpiration(expiration_rel_string, true);
				
				try
				{
					expiration_abs_millis = Long.parseLong(expiration_abs_string);
				}
				catch (NumberFormatException e)
				{
					expiration_abs_millis = 0;
					e.printStackTrace();
				}
				
				expiration_abs_secs   = (expiration_abs_millis/1000);
			}
			else
			{
				expiration_abs_string = x;
				
				try
				{
					expiration_abs_millis = Long.parseLong(expiration_abs_string);
				}
				catch (NumberFormatException e)
				{
					expiration_abs_millis = 0;
					e.printStackTrace();
				}
				
				expiration_abs_secs   = (expiration_abs_millis/1000);
			}
		}
		else
		{
			if (expiration_is_relative)
			{
				expiration_rel_string = x;
				
				try
				{
					expiration_rel_secs = Long.parseLong(expiration_rel_string);
				}
				catch (NumberFormatException e)
				{
					expiration_rel_secs = 0;
					e.printStackTrace();
				}
				
				// Seconds mode parses the seconds first and scales up, so "90" gives 90 s and
				// 90000 ms.
				expiration_rel_millis = (expiration_rel_secs*1000);
				
				expiration_abs_string = AccountUtils.absoluteExpiration(expiration_rel_string, false);
				
				try
				{
					expiration_abs_secs = Long.parseLong(expiration_abs_string);
				}
				catch (NumberFormatException e)
				{
					expiration_abs_secs = 0;
					e.printStackTrace();
				}
				
				expiration_abs_millis = (expiration_abs_secs*1000);
			}
			else
			{
				expiration_abs_string = x;
				
				try
				{
					expiration_abs_secs = Long.parseLong(expiration_abs_string);
				}
				catch (NumberFormatException e)
				{
					expiration_abs_secs = 0;
					e.printStackTrace();
				}
				
				expiration_abs_millis = (expiration_abs_secs*1000);
			}
		}
	}

}
