/*
 * Sends an account verification request for one of two authentication types and turns a successful
 * reply into a VerifyResult. The constructor builds the XML body up front by choosing a builder
 * from the authentication type. The base class's execute() then calls buildRequest to POST that
 * body, and on HTTP 200 it passes the response to handleSuccessfulResponse. The two body builders
 * differ only in the element that wraps AppId, Email and Password.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.VerifyResult;

public class VerifyAccountMethod extends AbstractSSORestMethod<VerifyResult>
{
	private static final String PATH_VERIFY = "/verify";

	private String mBody;

	public VerifyAccountMethod(String appId, AuthenticationType authType, SSOCredentials credentialsIn)
	{
		this.mRequestType = AccountRequestType.VERIFY;
		// The helpers cast the credentials to AccountCredentials, so passing any other
		// SSOCredentials subtype for these two types throws ClassCastException here, during
		// construction.
		mBody = getVerifyRequestXml(appId, authType, credentialsIn);
	}

	@Override
	protected Request buildRequest()
	{
		String url = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_VERIFY;
		url = ConnectionFactory.addQueryParameters(url, ConnectionFactory.DEFAULT_PARAMETERS);

		Request request = new Request( ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody );
		return request;
	}

	@Override
	protected VerifyResult handleSuccessfulResponse( SSOResponse response )
	{
		DLog.v( "SSO|RestMethod", "Successful response for " + PATH_VERIFY );
		// The root node is null when the connection returned no data, and it is passed to
		// VerifyResult unchanged.
		return new VerifyResult( response.getResponseNode() );
	}


	/***********************************************************
	 * Helper Functions
	 **********************************************************/

	private String getVerifyRequestXml(String app_id, AuthenticationType authType, SSOCredentials credentials )
	{
		// Starting from the empty string means an authentication type other than ONESPORT or
		// CLEENG gives an empty request body rather than an exception.
		String xml = "";
		switch(authType)
		{
			case ONESPORT:
				xml = getOneSportVerifyRequestXml( app_id, ( AccountCredentials ) credentials );
				break;
			case CLEENG:
				xml = getCleengVerifyRequestXml( app_id, ( AccountCredentials ) credentials  );
				break;
		}
		return xml;
	}



	private String getOneSportVerifyRequestXml(String app_id, AccountCredentials credentials)
	{
		// Produces an XML declaration followed by VerifyRequest/OneSport holding AppId, Email
		// (taken from accountId) and Password (taken from accountPass).
		Node verifyRequest = new Node( "VerifyRequest" );
		Node oneSport = new Node( "OneSport" );
		verifyRequest.addChild( oneSport );

		Node appId = new Node( "AppId" );
		appId.text = app_id;
		oneSport.addChild( appId );

		Node email = new Node( "Email" );
		email.text = credentials.accountId;
		oneSport.addChild( email );

		Node password = new Node( "Password" );
		password.text = credentials.accountPass;
		oneSport.addChild( password );

		String xml = "<?xml version=\"1.0\"?>" + verifyRequest.toNetworkString();
		return xml;
	}

	private String getCleengVerifyRequestXml( String app_id,
												 AccountCredentials credentials )
	{
		Node verifyRequest = new Node( "VerifyRequest" );
		Node cleeng = new Node( "Cleeng" );
		verifyRequest.addChild( cleeng );

		Node appId = new Node( "AppId" );
		appId.text = app_id;
		cleeng.addChild( appId );

		Node email = new Node( "Email" );
		email.text = credentials.accountId;
		cleeng.addChild( email );

		Node password = new Node( "Password" );
		password.text = credentials.accountPass;
		cleeng.addChild( password );

		String xml = "<?xml version=\"1.0\"?>" + verifyRequest.toNetworkString();
		return xml;

	}


}
