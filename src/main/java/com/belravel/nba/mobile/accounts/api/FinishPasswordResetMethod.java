/*
 * Sends the second step of a password reset as a POST whose XML body carries the email, the PIN
 * the user entered and the new passphrase. The body is built once in the constructor, and the
 * success hook returns no resource.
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

public class FinishPasswordResetMethod extends AbstractSSORestMethod<SSOResource>
{
	private final static String PATH_PW_RESET_END = "/password/reset/end";
	private String mBody;

    public FinishPasswordResetMethod( ForgotPasswordData data )
	{
		mRequestType = AccountRequestType.PW_RESET_END;
		// All three values are read here, so the ForgotPasswordData must already hold the PIN
		// entry and the new password when this object is created; changes made later are not sent.
		mBody = getResetEndRequestXml( data );
	}
	
	protected Request buildRequest()
	{
		String url = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_PW_RESET_END; 
		url = ConnectionFactory.addQueryParameters( url, ConnectionFactory.DEFAULT_PARAMETERS );
		Request req = new Request( ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody );
		return req;
	}

	protected SSOResource handleSuccessfulResponse(SSOResponse res )
	{
		DLog.v( "SSO|RestMethod", "Successful response for " + PATH_PW_RESET_END );

        // Returning null signals success without any parsed result.
        return null;
	}
	
	private String getResetEndRequestXml( ForgotPasswordData data )
	{
		Node requestNode = new Node( "PasswordResetEndRequest" );
		
		String userEmail = data.getEmail();
		String userPin = data.getUserPinEntry();
		String newPassword = data.getNewPassword();
		
		
		Node identityNode = new Node( "Identity", userEmail );
		Node pinNode = new Node( "PIN", userPin );
		Node passwordNode = new Node( "Passphrase", newPassword );
		
		DLog.v( "YCAuth", "Attempting YC pw reset end with email: " + userEmail );
		
		// The children are added in the order Identity, PIN, Passphrase, which fixes their order
		// in the serialized body.
		requestNode.addChild( identityNode );
		requestNode.addChild( pinNode );
		requestNode.addChild( passwordNode );
		
		// The XML declaration is prepended to the serialized request node to form the complete
		// body.
		return "<?xml version=\"1.0\"?>" + requestNode.toNetworkString();
	}

}
