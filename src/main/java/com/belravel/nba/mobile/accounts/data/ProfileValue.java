package com.belravel.nba.mobile.accounts.data;

import java.io.Serializable;

/**
 * A profile entry's text and the profile segment it came from.
 */
public class ProfileValue implements Serializable
{
	public String value;
	public String segment;

	public ProfileValue(String value, String segment)
	{
		this.value = value;
		this.segment = segment;
	}
}
