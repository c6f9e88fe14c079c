package com.belravel.nba.mobile.accounts.data;

import com.twitter.sdk.android.core.TwitterAuthToken;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;

import java.io.Serializable;

/**
 * AccountCredentials
 * A class to wrap account credentials (id/pass, a Facebook token, or a Twitter token and secret)
 * so that they can be passed around as a single object.
 */
public class AccountCredentials implements Serializable, SSOCredentials
{
	private static final long serialVersionUID = 4330129630224954389L;

	public final String accountId;
	public final String accountPass;
	public final String token;

	//fields for twitter auth
	public final String secret;

	public AuthenticationType accountType;
		
	/**
	 * Credentials for id/password login; token and secret stay null.
	 */
	public AccountCredentials(AuthenticationType t, String acctId, String pass){
		this.accountType = t;
		this.accountId = acctId;
		this.accountPass = pass;

		this.token  = null;
		this.secret = null;
	}

	/**
	 * Token-only credentials. The token is kept only for FACEBOOK; any other type ends up with a
	 * null token and no id or password.
	 */
	public AccountCredentials(AuthenticationType t, String token) {
		this.accountType = t;
		if(t == AuthenticationType.FACEBOOK) {
			this.token   = token;
		} else {
			this.token   = null;
		}

		this.accountId   = null;
		this.accountPass = null;
		this.secret = null;
	}

	/**
	 * Credentials for twitter auth
	 */
    public AccountCredentials(TwitterAuthToken auth) {
		// The type is fixed to TWITTER here, and auth must not be null.
		this.accountType = AuthenticationType.TWITTER;
		this.token   = auth.token;
		this.secret      = auth.secret;

		this.accountId   = null;
		this.accountPass = null;
	}

	@Override
	public AuthenticationType getAuthenticationType() {
		return accountType;
	}
}
