/*
 * Sends the first step of a password reset as a POST whose XML body names the account by email.
 * The body is built once, when the object is created. The base class supplies the request type
 * field, the default headers and the success hook, and here that hook returns no resource.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;

public class BeginPasswordResetMethod extends AbstractSSORestMethod<SSOResource>
{
	private final static String PATH_PW_RESET_BEGIN = "/password/reset/begin";
	private String mBody;

    public BeginPasswordResetMethod( ForgotPasswordData data )
	{
		mRequestType = AccountRequestType.PW_RESET_BEGIN;
		// The body is a String fixed at construction, so later changes to data never reach the
		// request.
		mBody = getResetBeginRequestXml( data );
	}
	
	protected Request buildRequest()
	{
		String url = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_PW_RESET_BEGIN; 
		// The default parameters go onto the URL itself, so the Request gets a null query map and
		// only the body.
		url = ConnectionFactory.addQueryParameters( url, ConnectionFactory.DEFAULT_PARAMETERS );
		Request req = new Request( ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody );
		return req;
	}

	protected SSOResource handleSuccessfulResponse(SSOResponse res )
	{
		DLog.v( "SSO|RestMethod", "Successful response for " + PATH_PW_RESET_BEGIN );
        // Returning null tells callers only that the step succeeded; nothing is parsed from the
        // response.
        return null;
	}
	
	private String getResetBeginRequestXml( ForgotPasswordData data )
	{
		Node requestNode = new Node( "PasswordResetBeginRequest" );
		
		String userEmail = data.getEmail();

		Node identityNode = new Node( "Identity", userEmail );
		DLog.v( "YCAuth", "Attempting YC pw reset begin with email: " + userEmail );
		
		requestNode.addChild( identityNode );
		DLog.v( "YCAuth", "Request xml: " + requestNode.toNetworkString() );
		// The XML declaration is prepended to the serialized PasswordResetBeginRequest element,
		// which holds a single Identity child with the email.
		return "<?xml version=\"1.0\"?>" + requestNode.toNetworkString();
	}

}
