/*
 * Asks the SSO service to unlink the third-party identity of a given authentication type. The
 * constructor builds an UnlinkRequest XML body holding the type's string form and keeps it in
 * mBody. buildRequest posts that body with the default query parameters and headers. A successful
 * reply gives the caller no data, because handleSuccessfulResponse only logs and returns null.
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

/**
 * A method for unlinking a third party identity
 */
public class UnlinkAccountMethod extends AbstractSSORestMethod<SSOResource> {
	
	private static final String PATH_UNLINK = "/unlink";
	
	private String mBody;
	
	public UnlinkAccountMethod(AuthenticationType authType) {

		mRequestType = AccountRequestType.UNLINK_ACCOUNT;
		
		mBody = getUnlinkAccountRequestXml(authType);
	}
	
	@Override
	protected Request buildRequest() {
          
        String url = BelravelAccountManager.YC_AUTH_BASE_URL+PATH_UNLINK;
        url = ConnectionFactory.addQueryParameters(url, ConnectionFactory.DEFAULT_PARAMETERS);
		
        Request request = new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
		
		return request;
	}

	@Override
	protected SSOResource handleSuccessfulResponse(SSOResponse response) {

		DLog.v("SSO|RestMethod", "Successful response for "+PATH_UNLINK);
		// Callers receive null on success, so success shows only in the call completing rather
		// than in its result.
		return null;
	}
	
	private String getUnlinkAccountRequestXml(AuthenticationType authType) {
		
		Node rootNode = new Node("UnlinkRequest");

		Node authTypeNode = new Node("Type");
		// The Type text is authType.toString(), so the value sent follows however that type
		// renders itself as a string.
		authTypeNode.text = authType.toString();
		
		DLog.v("YCAuth|SSO","Attempting unlink account of type: "+authTypeNode.text);
		
		rootNode.addChild(authTypeNode);
	    DLog.v("YCAuth|SSO","Auth xml: " + rootNode.toNetworkString());
	    // toNetworkString runs twice, once for the log and once for the body. The XML declaration
	    // is prepended only to the returned body.
	    return "<?xml version=\"1.0\"?>" + rootNode.toNetworkString();
	}
}
