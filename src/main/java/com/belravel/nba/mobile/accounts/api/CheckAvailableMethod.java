/*
 * Sends the given identity as a query parameter in a GET to the registration-availability path.
 * The reply node is wrapped in an AvailabilityCheck.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AvailabilityCheck;

public class CheckAvailableMethod extends AbstractSSORestMethod<AvailabilityCheck>
{
	private final static String PATH_CHECK_AVAILABLE = "/register/available";
	private String mIdCheck;

    public CheckAvailableMethod( String checkId )
	{
		mRequestType = AccountRequestType.AVAILABLE;
		// The identity is stored as given; nothing checks it for null or empty before it is sent.
		mIdCheck = checkId;
	}
	
	protected Request buildRequest()
	{
		String url = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_CHECK_AVAILABLE; 
		url = ConnectionFactory.addQueryParameters( url, ConnectionFactory.DEFAULT_PARAMETERS );
		Request req = new Request( ConnectionFactory.RequestMethod.GET, url, getDefaultHeaders(), null, null );
		// This is added after the default parameters were already appended to the URL, so it
		// travels separately through the Request's own query parameters.
		req.addQueryParam( "identity", mIdCheck );
		
		return req;
	}

	protected AvailabilityCheck handleSuccessfulResponse(SSOResponse res )
	{
		DLog.v( "SSO|RestMethod", "Successful response for /available" );
		return new AvailabilityCheck( res.getResponseNode() );
	}
}
