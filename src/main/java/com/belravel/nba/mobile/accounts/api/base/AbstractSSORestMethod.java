/*
 * Template for SSO REST calls. Subclasses supply the request and decide how a 200 reply becomes a
 * resource. execute() sends the request through a new RestClient, logs the reply and wraps the
 * response together with that resource. Subclasses must set mRequestType, which is used only for
 * logging and by getRequestType.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractSSORestMethod<T extends SSOResource>
{
	protected AccountRequestType mRequestType;

	public SSORestMethodResult<T> execute()
	{
		Request request = buildRequest();

		RestClient restClient = new RestClient();
		SSOResponse response = restClient.execute(request);
		Node responseNode = response.getResponseNode();

		/* Log server response for debug */
		DLog.v("YCAuth|RestMethod",
				"SERVER RESPONSE for type [" + mRequestType + "]: " + ((responseNode != null) ? responseNode.toNetworkString() : "response node is null"));


		T successfulResource = null;
		// Only HTTP 200 calls handleSuccessfulResponse. Any other code, including other 2xx codes,
		// leaves the resource null, and the response object carries the error instead.
		switch( response.getHttpResponseCode() )
		{
			case HttpURLConnection.HTTP_OK:
				successfulResource = handleSuccessfulResponse(response);
				break;

			default:
				break;

		}


		SSORestMethodResult<T> methodResult = new SSORestMethodResult<T>( response, successfulResource );
		return methodResult;
	}

	protected abstract Request buildRequest();

	protected abstract T handleSuccessfulResponse(SSOResponse response);


	public AccountRequestType getRequestType() { return mRequestType; }

	protected final Map<String, String> getDefaultHeaders()
	{
		Map<String, String> headers = new HashMap<>();
		headers.put( "Content-Type", "application/xml" );
		headers.put( "Accept", "application/xml" );
		headers.put( "Connection", "close" );

		// Headers are rebuilt on every call, so the credential header reflects the sign-in state
		// at the moment the request is built.
		if( BelravelAccountManager.isUserAuthenticated() )
		{
			String access_ticket = BelravelAccountManager.getCachedAccessTicket();
			headers.put( "X-BelraVel-Ticket", access_ticket );
		}
		else
		{
			DLog.v( "SSO|RestMethod", "SSO Ticket Header NOT set because not authenticated" );
		}

		return headers;
	}

}
