package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;

/**
 * What a sign-in or registration call authenticates with.
 */
public interface SSOCredentials
{
	AuthenticationType getAuthenticationType();
}
