/*
 * Validates a password-reset PIN by posting the account email and the PIN the user entered to the
 * reset-validate endpoint. The constructor turns both into an XML body once, and the base class's
 * execute() later calls buildRequest to send it. A successful reply produces no parsed resource,
 * so callers learn the outcome only from the response code and any error details in the result.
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

public class ValidatePasswordResetMethod extends AbstractSSORestMethod<SSOResource>
{
	private static final String PATH_PW_RESET_VALIDATE = "/password/reset/validate";

	private String mBody;

	public ValidatePasswordResetMethod(ForgotPasswordData forgotPasswordData)
	{
		this.mRequestType = AccountRequestType.PW_RESET_VALIDATE;
		// The body is fixed here, so later changes to the ForgotPasswordData object do not reach
		// the request.
		mBody = getResetValidateRequestXml(forgotPasswordData);
	}

	@Override
	protected Request buildRequest()
	{
		String url = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_PW_RESET_VALIDATE;
		// Default query parameters are appended to the URL before the request is built. The body
		// is then sent as a POST with the shared XML headers, which include the credential header
		// only when the user is signed in.
		url = ConnectionFactory.addQueryParameters( url, ConnectionFactory.DEFAULT_PARAMETERS );

		Request request = new Request( ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody );
		return request;
	}

	@Override
	protected SSOResource handleSuccessfulResponse( SSOResponse response )
	{
		DLog.v( "SSO|RestMethod", "Successful response for " + PATH_PW_RESET_VALIDATE );
		return null;
	}


	private String getResetValidateRequestXml( ForgotPasswordData passwordResetData )
	{
		Node parent = new Node( "PasswordResetValidateRequest" );

		String email = passwordResetData.getEmail();
		String userPinEntry = passwordResetData.getUserPinEntry();

		Node identity = new Node( "Identity", email );
		Node pin = new Node( "PIN", userPinEntry );

		DLog.v( "YCAuth", "Attempting YC pw reset validate with email: " + email );

		parent.addChild( identity );
		parent.addChild( pin );

		String xml = "<?xml version=\"1.0\"?>" + parent.toNetworkString();
		return xml;
	}
}
