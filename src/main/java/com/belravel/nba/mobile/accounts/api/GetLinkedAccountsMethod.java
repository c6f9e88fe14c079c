/*
 * Fetches linked-account data with a GET to the links path that carries only the default
 * parameters and headers. The reply is parsed into LinkedAccounts.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.LinkedAccounts;

public class GetLinkedAccountsMethod extends AbstractSSORestMethod<LinkedAccounts>
{
	private final static String PATH_LINKS = "/links";

    public GetLinkedAccountsMethod()
	{
		mRequestType = AccountRequestType.GET_ACCOUNT_LINKAGES;	
	}
	
	protected Request buildRequest() 
	{
		String url = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_LINKS; 
		url = ConnectionFactory.addQueryParameters( url, ConnectionFactory.DEFAULT_PARAMETERS );
		// Neither a query map nor a body is sent; the request carries only the URL parameters and
		// the default headers.
		Request req = new Request( ConnectionFactory.RequestMethod.GET, url, getDefaultHeaders(), null, null );
		
		return req;
	}

	protected LinkedAccounts handleSuccessfulResponse(SSOResponse res ) 
	{
		DLog.v( "SSO|RestMethod", "Successful response for " + PATH_LINKS );

        // Parsing the response node is left to LinkedAccounts.
        return new LinkedAccounts( res.getResponseNode() );
	}

}
