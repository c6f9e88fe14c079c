/*
 * Builds and sends a POST that links an external provider account, using an XML LinkRequest body
 * with at most one child chosen by the credentials' account type. The body is produced once in the
 * constructor from the AccountCredentials, and buildRequest only attaches it to the link URL with
 * the default parameters and headers. The success hook returns null, so callers learn only that
 * the link succeeded.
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
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.util.config.Config;

public class LinkAccountMethod extends AbstractSSORestMethod<SSOResource>
{
	private final static String PATH_LINK = "/link";
	private String mBody;

    public LinkAccountMethod( AccountCredentials credentials )
	{
		mRequestType = AccountRequestType.LINK_ACCOUNT;
		// Building the body here means the switch on accountType runs at construction. A null
		// account type therefore throws NullPointerException from the constructor, not when the
		// request is sent.
		mBody = getLinkAccountRequestXml( credentials );
	}
	
	protected Request buildRequest() 
	{
		String url = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_LINK; 
		url = ConnectionFactory.addQueryParameters( url, ConnectionFactory.DEFAULT_PARAMETERS );
		// The query map is null because the defaults are already in the URL; the prebuilt XML
		// string is the whole body.
		Request req = new Request( ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody );
		
		return req;
	}

	protected SSOResource handleSuccessfulResponse( SSOResponse res )
	{
		DLog.v( "SSO|RestMethod", "Successful response for " + PATH_LINK );
		
		// No resource is parsed from the reply.
		return null;
	}

	/**
	 * Maps credential fields to provider-specific element names. accountId becomes AccountId,
	 * Email or CustomerProxy, and accountPass becomes Pin, Password or AccessToken, depending on
	 * the branch; the token-based branches read token and secret instead. For example, CLEENG
	 * credentials yield a Cleeng element holding Email, Password and AppId.
	 */
	private String getLinkAccountRequestXml( AccountCredentials creds)
    {
		Node requestNode = new Node( "LinkRequest" );
		
		
		// Determine which Node to make based on account type
		switch( creds.accountType )
		{
		// This branch reads only creds.token and ignores accountId and accountPass.
		case FACEBOOK:
			Node fbNode = new Node( "Facebook" );
			Node accessTokenNode = new Node( "AccessToken" );
			accessTokenNode.text = creds.token;
			DLog.v( "YCAuth|SSO", "Attempting Link FB Account" );
			fbNode.addChild( accessTokenNode );
			
			requestNode.addChild( fbNode );
			break;

		// Sends both the access token and its secret, in that order.
		case TWITTER:
			Node twitterNode = new Node( "Twitter" );
			Node twitterTokenNode = new Node( "AccessToken" );
			Node twitterSecretNode = new Node( "AccessTokenSecret" );

			twitterTokenNode.text = creds.token;
			twitterSecretNode.text = creds.secret;
			DLog.v( "YCAuth|SSO", "Attempting Link Twitter Account" );

			twitterNode.addChild( twitterTokenNode );
			twitterNode.addChild( twitterSecretNode );

			requestNode.addChild( twitterNode );
			break;
		// This branch puts Pin before AccountId and adds the app id taken from Config rather than
		// from the credentials.
		case TICKETMASTER:
			Node tmNode = new Node( "Ticketmaster" );
			Node tmPassNode = new Node( "Pin" );
			Node tmUsernameNode = new Node( "AccountId" );
			Node tmAppIdNode = new Node( "AppId" );

            tmAppIdNode.text = Config.APP_ID;
			tmPassNode.text = creds.accountPass;
			tmUsernameNode.text = creds.accountId;

            // Only the account id goes into the log message; the pin is left out.
            DLog.v( "YCAuth", "Attempting Link TM Account with creds: \n Account: " + tmUsernameNode.text );

            tmNode.addChild( tmPassNode );
			tmNode.addChild( tmUsernameNode );
            tmNode.addChild( tmAppIdNode );

			requestNode.addChild( tmNode );
			break;

        case VERITIX:
            Node veritixNode = new Node( "Veritix" );
            Node veritixPassNode = new Node( "Password" );
            Node veritixUsernameNode = new Node( "Email" );
            Node veritixAppIdNode = new Node( "AppId" );

            veritixAppIdNode.text = Config.APP_ID;
            veritixPassNode.text = creds.accountPass;
            veritixUsernameNode.text = creds.accountId;

            DLog.v( "YCAuth", "Attempting Link Veritix Account with creds: \n Email: " + veritixUsernameNode.text );

            veritixNode.addChild( veritixPassNode );
            veritixNode.addChild( veritixUsernameNode );
            veritixNode.addChild( veritixAppIdNode );

            requestNode.addChild( veritixNode );
            break;

		// Two types share this branch. The ternary picks OneSport for ONESPORT and Cleeng
		// otherwise, which here can only be CLEENG.
		case ONESPORT:
        case CLEENG:
            Node osNode = new Node( creds.accountType == AuthenticationType.ONESPORT ? "OneSport" : "Cleeng" );
			Node osPassNode = new Node( "Password" );
			Node osEmailNode = new Node( "Email" );
            Node osAppIdNode = new Node( "AppId" );

            osAppIdNode.text = Config.APP_ID;
			osEmailNode.text = creds.accountId;
			osPassNode.text = creds.accountPass;

            DLog.v( "YCAuth", "Attempting Link OneSport or Cleeng Account with creds: \n Email: " + osEmailNode.text );

            // The order here is Email, Password, AppId, unlike the branches that put Password
            // first.
            osNode.addChild( osEmailNode );
			osNode.addChild( osPassNode );
            osNode.addChild( osAppIdNode );
			
			requestNode.addChild( osNode );
			break;
		
		case FIVE_HUNDRED_FRIENDS:
			Node fhNode = new Node( "FiveHundredFriends" );
			Node fhPassNode = new Node( "Password" );
			Node fhEmailNode = new Node( "Email" );
            Node fhAppIdNode = new Node( "AppId" );

            fhAppIdNode.text = Config.APP_ID;
			fhEmailNode.text = creds.accountId;
			fhPassNode.text = creds.accountPass;
			
			DLog.v( "YCAuth", "Attempting Link 500F Account with creds: \n Email: " + fhEmailNode.text );
			
			fhNode.addChild( fhEmailNode );
			fhNode.addChild( fhPassNode );
            fhNode.addChild( fhAppIdNode );
			
			requestNode.addChild( fhNode );
			break;
		
		// Here accountPass carries an access token rather than a password, and no AppId element is
		// added.
		case AMEX:
			Node amexNode = new Node( "AmericanExpress" );
			Node amexProxyNode = new Node( "CustomerProxy" );
			Node amexTokenNode = new Node( "AccessToken" );
			amexProxyNode.text = creds.accountId;
			amexTokenNode.text = creds.accountPass;

			DLog.v( "YCAuth", "Attempting Link Amex Account with creds: \n Proxy: " + amexProxyNode.text );

			amexNode.addChild( amexProxyNode );
			amexNode.addChild( amexTokenNode );
			
			requestNode.addChild( amexNode );
			break;
		// Same shape and child order as the two neighbouring Password, Email, AppId branches; only
		// the outer element name differs.
		case INVISION:
			Node invisionNode = new Node( "Invision" );
			Node invisionPassNode = new Node( "Password" );
			Node invisionEmailNode = new Node( "Email" ) ;
            Node invisionAppId = new Node( "AppId" );

            invisionAppId.text = Config.APP_ID;
			invisionPassNode.text = creds.accountPass;
			invisionEmailNode.text = creds.accountId;
			
			DLog.v( "YCAuth", "Attempting Link Veritix Account with creds: \n Email: " + invisionEmailNode.text );
			
			invisionNode.addChild( invisionPassNode );
			invisionNode.addChild( invisionEmailNode );
            invisionNode.addChild( invisionAppId );
			
			requestNode.addChild( invisionNode );
			break;
        case VERITIX2:
            Node veritix2Node = new Node( "Veritix2" );
            Node veritix2PassNode = new Node( "Password" );
            Node veritix2EmailNode = new Node( "Email" );
            Node veritix2AppId = new Node( "AppId" );

            veritix2AppId.text = Config.APP_ID;
            veritix2PassNode.text = creds.accountPass;
            veritix2EmailNode.text = creds.accountId;

            DLog.v( "YCAuth", "Attempting Link Veritix Account with creds: \n Email: " + veritix2EmailNode.text );

            veritix2Node.addChild( veritix2PassNode );
            veritix2Node.addChild( veritix2EmailNode );
            veritix2Node.addChild( veritix2AppId );

            requestNode.addChild( veritix2Node );
            break;
        // Types without a case here, namely BELRAVEL, GOOGLE, INSTAGRAM, LINKED_IN, ANONYMOUS,
        // SPORTSGROUND and NONE, still produce a LinkRequest body but with no provider child.
        default:
            break;
		}
		
		// Every branch, default included, ends at this single serialization, so the body is always
		// one LinkRequest element after the XML declaration.
		return "<?xml version=\"1.0\"?>" + requestNode.toNetworkString();
    }

}
