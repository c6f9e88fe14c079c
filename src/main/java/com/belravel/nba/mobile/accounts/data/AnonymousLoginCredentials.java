package com.belravel.nba.mobile.accounts.data;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;

/**
 * Signs in without an account: the install id and the advertising id.
 */
public class AnonymousLoginCredentials implements SSOCredentials
{
	public final String installId;
	public final String advertisingId;

	public AnonymousLoginCredentials(String installId, String advertisingId)
	{
		this.installId = installId;
		this.advertisingId = advertisingId;
	}

	@Override
	public AuthenticationType getAuthenticationType()
	{
		return AuthenticationType.ANONYMOUS;
	}
}
