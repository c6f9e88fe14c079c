/*
 * Builds and sends an SSO ticket request. The constructor turns the credentials into an XML
 * TicketRequest body once, choosing a builder by authentication type. buildRequest posts that body
 * to the ticket path under the auth base URL, with the default query parameters and headers.
 * handleSuccessfulResponse reads the ticket, its valid span and an account-created flag from the
 * reply node. Most builders put one provider element under TicketRequest and prepend an XML
 * declaration. Some add a CreateNewAccount element set to false, depending on the SSO version flag
 * and sometimes the workflow, so the same credentials can give different bodies under v1 and v2.
 */
package com.belravel.nba.mobile.accounts.api;

import android.util.Log;
import android.util.Xml;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.AnonymousLoginCredentials;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class AuthenticateUserMethod extends AbstractSSORestMethod<AuthTicketInfo> {

    private static final String PATH_TICKET = "/ticket";

    /**
     * Request body built once in the constructor; every buildRequest call reuses it unchanged.
     */
    private String mBody;
    /**
     * App id written into most provider elements; the email builder reads Config.APP_ID instead.
     */
    private String mAppId;
    /**
     * Checked by the builders that add CreateNewAccount only under SSO v2.
     */
    private boolean isSSOV2;
    private AuthenticationType mAuthType;

    public AuthenticateUserMethod(String appId,
                                  boolean isV2,
                                  AuthenticationType type,
                                  SSOConfigData.Workflow workflow,
                                  SSOCredentials credentials){

        // mRequestType is not declared in this class, so it is inherited from
        // AbstractSSORestMethod.
        mRequestType = AccountRequestType.AUTHENTICATE;
        mAuthType = type;

        this.isSSOV2 = isV2;
        mAppId = appId;
        // isSSOV2 and mAppId must be set before this call because the builders read them. Building
        // the body earlier would use false and null.
        mBody = getAuthenticationRequestXml(type, workflow, credentials);
    }

    @Override
    protected Request buildRequest() {
        //Build up the path
        String path = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_TICKET;

        //Add default query parameters
        path = ConnectionFactory.addQueryParameters(path, ConnectionFactory.DEFAULT_PARAMETERS);

        // Posts the XML built in the constructor as the request body, so repeated sends carry
        // identical content.
        Request r = new Request(ConnectionFactory.RequestMethod.POST,
                path,
                getDefaultHeaders(),
                null,
                mBody);
        return r;
    }

    @Override
    protected AuthTicketInfo handleSuccessfulResponse(SSOResponse response) {
        DLog.v("SSO|RestMethod", "Successful response for "+PATH_TICKET);
        Node n = response.getResponseNode();
        // Ticket and ValidSpan are read as child text. The two true arguments are fixed, and
        // AccountCreated comes from a boolean child of the response node.
        String ticket = n.getTextForChild("Ticket");
        String expire = n.getTextForChild("ValidSpan");
        AuthTicketInfo ti = new AuthTicketInfo(ticket, expire, true, true, n.getBooleanChildWithName("AccountCreated"));
        return ti;
    }

    private String getAuthenticationRequestXml(AuthenticationType authType, SSOConfigData.Workflow workflow, SSOCredentials credentials) {
        // Stays empty for any type without a case below, so such a request is posted with an empty
        // body.
        String authRequestXml = "";

        // Each case casts the credentials to the type it expects: RegistrationData for BELRAVEL,
        // AnonymousLoginCredentials for ANONYMOUS, AccountCredentials for the rest. A mismatched
        // object throws ClassCastException.
        switch(authType)
        {
            // The token-based cases read the token fields of AccountCredentials; the
            // account-and-password cases read accountId and accountPass.
            case FACEBOOK:
            {
                AccountCredentials fbCreds = (AccountCredentials) credentials;
                // The conditional is the negation of disableYCCredentials. A BelraVel account is
                // required unless the workflow disables YC credentials.
                authRequestXml = getFacebookAuthenticationRequestXml(fbCreds,
                        workflow.disableYCCredentials ? false : true);
                break;
            }

            case VERITIX:
            {
                AccountCredentials vtxCreds = (AccountCredentials) credentials;
                authRequestXml = getVeritixRequestXml(vtxCreds);
                break;
            }

            case BELRAVEL:
            {
                RegistrationData regData = (RegistrationData) credentials;
                authRequestXml = getEmailAuthenticationRequestXml(regData);
                break;
            }

            case INVISION:
            {
                AccountCredentials invCreds = (AccountCredentials) credentials;
                authRequestXml = getInvisionAuthenticationRequestXml(invCreds, false);
                break;
            }

            case TWITTER:
            {
                AccountCredentials twtrCreds = (AccountCredentials) credentials;
                authRequestXml = getTwitterAuthenticationRequestXml(twtrCreds,
                        workflow.disableYCCredentials ? false : true);
                break;
            }

            case TICKETMASTER:
            {
                AccountCredentials tmastCreds = (AccountCredentials) credentials;
                authRequestXml = getTicketmasterAuthenticationRequestXml(tmastCreds,
                        workflow.disableYCCredentials ? false : true);
                break;
            }

            case AMEX:
            {
                AccountCredentials amexCreds = (AccountCredentials) credentials;
                // Passes false rather than the workflow flag, so isSSOV2 && false never holds and
                // this type never gets a CreateNewAccount element.
                authRequestXml = getAmexAuthenticationRequestXml(amexCreds,
                        false);
                break;
            }

            case ONESPORT:
            {
                AccountCredentials oneSportCreds = (AccountCredentials) credentials;
                authRequestXml = getOnesportAuthenticationRequestXml(oneSportCreds);
                break;
            }

            // Its builder adds CreateNewAccount on v2 without looking at the workflow at all.
            case FIVE_HUNDRED_FRIENDS:
            {
                AccountCredentials _500FCreds = (AccountCredentials) credentials;
                authRequestXml = get500FriendsAuthenticationRequestXml(_500FCreds);
                break;
            }

            case VERITIX2:
            {
                AccountCredentials vtx2Creds = (AccountCredentials) credentials;
                authRequestXml = getVeritix2RequestXml(vtx2Creds);
                break;
            }

            case CLEENG:
            {
                AccountCredentials cleengCreds = (AccountCredentials) credentials;
                authRequestXml = getCleengAuthenticationRequestXml(cleengCreds);
                break;
            }

            case ANONYMOUS:
            {
                AnonymousLoginCredentials anonCreds = (AnonymousLoginCredentials) credentials;
                // Anonymous login carries an install id and an advertising id instead of account
                // details.
                authRequestXml = getAnonymousAuthRequestXml(anonCreds);
                break;
            }

            case SPORTSGROUND:
            {
                AccountCredentials sgroundCreds = (AccountCredentials) credentials;
                authRequestXml = getSportgroundRequestXml(sgroundCreds);
                break;
            }

            default:
            {
                break;
            }
        }

        return authRequestXml;
    }

    /**
     * Writes through XmlSerializer instead of Node. startDocument is never called, so no XML
     * declaration is written, and an IOException yields an empty string.
     */
    private String getSportgroundRequestXml(AccountCredentials executionCreds)
    {

        String requestXml;

        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try
        {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "TicketRequest")
                    .startTag("", "Sportsground")

                    .startTag("", "Username")
                    .text(executionCreds.accountId)
                    .endTag("", "Username")

                    .startTag("", "Password")
                    .text(executionCreds.accountPass)
                    .endTag("", "Password")

                    .startTag("", "AppId")
                    .text(mAppId)
                    .endTag("", "AppId")

                    .endTag("", "Sportsground")
                    .endTag("", "TicketRequest");
            // endDocument closes any open tags and flushes to the writer, so the writer is read
            // only after this call.
            xmlSerializer.endDocument();

            requestXml = writer.toString();

        }
        catch (IOException e)
        {
            Log.e("SSO", "Error serializing auth XML", e);
            // On failure the caller gets the same empty body as a type with no case.
            requestXml = "";
        }

        return requestXml;
    }

    private String getAnonymousAuthRequestXml(AnonymousLoginCredentials anonCreds)
    {
        Node tickRequest = new Node("TicketRequest");
        Node anon = new Node("Anonymous");

        Node appId = new Node("AppId", mAppId);
        Node installId = new Node("InstallId", anonCreds.installId);
        // The advertising id goes out under the VendorId element name.
        Node vendorId = new Node("VendorId", anonCreds.advertisingId);

        anon.addChild(appId);
        anon.addChild(installId);
        anon.addChild(vendorId);

        tickRequest.addChild(anon);
        DLog.v("YCAuth", "Auth xml: "+tickRequest.toNetworkString());

        // Every Node-based builder prepends the same declaration string to the serialized element
        // tree.
        return "<?xml version=\"1.0\"?>"+tickRequest.toNetworkString();
    }
    /**
     * Builds the request node for an Invision auth request
     *
     * @param accountCreds Account details to be used in the request.
     */
    private String getInvisionAuthenticationRequestXml(AccountCredentials accountCreds, boolean disableBelraVelAccount){
        // Children are added in the order Email, Password, AppId, and that order is kept in the
        // output.
        Node tickRequest = new Node("TicketRequest");

        Node invision = new Node("Invision");
        Node email = new Node("Email", accountCreds.accountId);
        Node passwd = new Node("Password", accountCreds.accountPass);
        Node appId = new Node("AppId", mAppId);

        DLog.v("YCAuth", "Attempting YC /ticket with Invision identity: " + email.text);

        invision.addChild(email);
        invision.addChild(passwd);
        invision.addChild(appId);

        tickRequest.addChild(invision);

        return "<?xml version=\"1.0\"?>"+tickRequest.toNetworkString();
    }


    /**
     * Uses Config.APP_ID rather than the app id given to the constructor. CreateNewAccount=false
     * is always sent, whatever the SSO version, and it follows the BelraVel element.
     */
    private String getEmailAuthenticationRequestXml(RegistrationData regDataArg){
        Node tickRequest = new Node("TicketRequest");
        Node createAccount = new Node("CreateNewAccount", "false");

        Node yc = new Node("BelraVel");
        Node email = new Node("Identity");
        Node passwd = new Node("Passphrase");
        Node appId = new Node("AppId");

        // Identity and passphrase come from the RegistrationData getters, not from
        // AccountCredentials fields, so the BELRAVEL case needs that credential type.
        email.text = regDataArg.getEmail();
        passwd.text = regDataArg.getPassword();
        appId.text = Config.APP_ID;

        DLog.v("YCAuth", "Attempting YC register/refresh with YC identity: " + email.text);

        yc.addChild(email);
        yc.addChild(passwd);
        yc.addChild(appId);

        tickRequest.addChild(yc);
        tickRequest.addChild(createAccount);

        return "<?xml version=\"1.0\"?>"+tickRequest.toNetworkString();
    }


    /**
     * AppId is added first, then accountId as AccountId and accountPass as Pin.
     */
    private String getTicketmasterAuthenticationRequestXml(AccountCredentials tmCreds, boolean requireYCAccount){
        Node tickRequest = new Node("TicketRequest");

        Node ticketmaster = new Node("Ticketmaster");
        Node appId = new Node("AppId");
        appId.text = mAppId;
        ticketmaster.addChild(appId);

        Node accountId = new Node("AccountId");
        accountId.text = tmCreds.accountId;
        ticketmaster.addChild(accountId);

        Node pin = new Node("Pin");
        pin.text = tmCreds.accountPass;
        ticketmaster.addChild(pin);

        tickRequest.addChild(ticketmaster);

        //CreateNewAccount flag, only sent for SSO v2 when a BelraVel account is required
        if (this.isSSOV2 && requireYCAccount){
            Node createAccount = new Node("CreateNewAccount", "false");
            tickRequest.addChild(createAccount);
            DLog.v("SSO", "Added CreateNewAccount flag for Ticketmaster auth");
        }
        else {
            DLog.v("SSO", "DID NOT Add CreateNewAccount flag for Ticketmaster auth");
        }

        return "<?xml version=\"1.0\"?>"+tickRequest.toNetworkString();
    }


    /**
     * Builds the request node for a Veritix auth request.
     *
     * @return Constructed auth XML for Veritix
     */
    private String getVeritixRequestXml(AccountCredentials vtxCreds){
        // Always adds CreateNewAccount=false after the provider element, whatever the SSO version
        // or workflow.
        Node tickRequest = new Node("TicketRequest");
        Node veritix = new Node("Veritix");

        Node createAccount = new Node("CreateNewAccount", "false");

        Node appId = new Node("AppId");
        appId.text = mAppId;
        veritix.addChild(appId);

        Node email = new Node("Email");
        email.text = vtxCreds.accountId;
        veritix.addChild(email);

        Node password = new Node("Password");
        password.text = vtxCreds.accountPass;
        veritix.addChild(password);

        tickRequest.addChild(veritix);

        tickRequest.addChild(createAccount);

        return "<?xml version=\"1.0\"?>"+tickRequest.toNetworkString();
    }

    /**
     * Same AppId, Email, Password layout as the Veritix builder, under a Veritix2 element and
     * without any CreateNewAccount element.
     */
    private String getVeritix2RequestXml(AccountCredentials vtxCreds){
        Node tickRequest = new Node("TicketRequest");
        Node veritix = new Node("Veritix2");

        Node appId = new Node("AppId");
        appId.text = mAppId;
        veritix.addChild(appId);

        Node email = new Node("Email");
        email.text = vtxCreds.accountId;
        veritix.addChild(email);

        Node password = new Node("Password");
        password.text = vtxCreds.accountPass;
        veritix.addChild(password);

        tickRequest.addChild(veritix);

        return "<?xml version=\"1.0\"?>"+tickRequest.toNetworkString();
    }

    /**
     * Builds the request node for a Facebook auth request
     *
     * @param fbCreds Credentials holding the Facebook token to be used in the request.
     */
    private String getFacebookAuthenticationRequestXml(AccountCredentials fbCreds, boolean requireYCAccount){
        // Sends only the access token; this element carries no app id.
        Node tickRequest = new Node("TicketRequest");

        Node fb = new Node("Facebook");
        Node token = new Node("AccessToken");

        token.text = fbCreds.token;

        DLog.v("YCAuth", "Attempting YC register/refresh with FB token");


        fb.addChild(token);
        tickRequest.addChild(fb);

        //CreateNewAccount flag, only sent for SSO v2 when a BelraVel account is required
        if (this.isSSOV2 && requireYCAccount){
            Node createAccount = new Node("CreateNewAccount", "false");
            tickRequest.addChild(createAccount);
        }

        return "<?xml version=\"1.0\"?>"+tickRequest.toNetworkString();
    }

    /**
     * Builds the request node for a Twitter auth request
     *
     * @param twitCreds Credentials holding the Twitter token and secret to be used in the request.
     */
    private String getTwitterAuthenticationRequestXml(AccountCredentials twitCreds, boolean requireYCAccount){
        // The token and secret both come from the credentials; like the single-token builder, it
        // carries no app id.
        Node tickRequest = new Node("TicketRequest");

        Node twitter = new Node("Twitter");
        Node token = new Node("AccessToken");
        Node secret = new Node("AccessTokenSecret");

        token.text = twitCreds.token;
        secret.text = twitCreds.secret;

        twitter.addChild(token);
        twitter.addChild(secret);
        tickRequest.addChild(twitter);

        //CreateNewAccount flag, only sent for SSO v2 when a BelraVel account is required
        if (this.isSSOV2 && requireYCAccount){
            Node createAccount = new Node("CreateNewAccount", "false");
            tickRequest.addChild(createAccount);
        }

        return "<?xml version=\"1.0\"?>"+tickRequest.toNetworkString();

    }

    /**
     * Builds the request node for an AmericanExpress auth request
     */
    private String getAmexAuthenticationRequestXml(AccountCredentials amexCreds, boolean requireYCAccount){
        Node tickRequest = new Node("TicketRequest");

        Node amex = new Node("AmericanExpress");
        Node token = new Node("AccessToken");
        Node proxy = new Node("CustomerProxy");

        // accountPass supplies the AccessToken and accountId the CustomerProxy; the proxy element
        // is added before the token.
        token.text = amexCreds.accountPass;
        proxy.text = amexCreds.accountId;

        DLog.v("YCAuth", "Attempting YC register/refrehs with Amex creds: \n Proxy: "+proxy.text);

        amex.addChild(proxy);
        amex.addChild(token);
        tickRequest.addChild(amex);

        //CreateNewAccount flag, only sent for SSO v2 when a BelraVel account is required
        if (this.isSSOV2 && requireYCAccount){
            Node createAccount = new Node("CreateNewAccount", "false");
            tickRequest.addChild(createAccount);
        }

        return "<?xml version=\"1.0\"?>"+tickRequest.toNetworkString();
    }

    /**
     * Builds the request node for a OneSport auth request
     */
    private String getOnesportAuthenticationRequestXml(AccountCredentials oneSportCreds){
        // Same Email, Password, AppId layout as the INVISION and CLEENG builders, and it never
        // adds CreateNewAccount.
        Node tickRequest = new Node("TicketRequest");
        Node oneSport = new Node("OneSport");
        Node email = new Node("Email", oneSportCreds.accountId);
        Node passwd = new Node("Password", oneSportCreds.accountPass);
        Node appId = new Node("AppId", mAppId);

        DLog.v("YCAuth", "Attempting YC /ticket with OneSport identity: " + email.text);

        oneSport.addChild(email);
        oneSport.addChild(passwd);
        oneSport.addChild(appId);

        tickRequest.addChild(oneSport);

        return "<?xml version=\"1.0\"?>"+tickRequest.toNetworkString();
    }

    /**
     * Builds the request node for a Cleeng auth request
     */
    private String getCleengAuthenticationRequestXml(AccountCredentials cleengCreds){
        // Account id and password map to Email and Password here, as in the other
        // email-and-password builders.
        Node tickRequest = new Node("TicketRequest");
        Node yc = new Node("Cleeng");
        Node email = new Node("Email", cleengCreds.accountId);
        Node passwd = new Node("Password", cleengCreds.accountPass);
        Node appId = new Node("AppId", mAppId);

        DLog.v("YCAuth", "Attempting YC /ticket with Cleeng identity: " + email.text);

        yc.addChild(email);
        yc.addChild(passwd);
        yc.addChild(appId);

        tickRequest.addChild(yc);

        return "<?xml version=\"1.0\"?>"+tickRequest.toNetworkString();
    }

    /**
     * Builds the request node for an 500Friends auth request
     */
    private String get500FriendsAuthenticationRequestXml(AccountCredentials _500FCreds){
        // Email, Password and AppId come first; the version check below can then add a sibling
        // after the provider element.
        Node tickRequest = new Node("TicketRequest");
        Node fiveHundredFriends = new Node("FiveHundredFriends");
        Node email = new Node("Email", _500FCreds.accountId);
        Node passwd = new Node("Password", _500FCreds.accountPass);
        Node appId = new Node("AppId", mAppId);

        DLog.v("YCAuth", "Attempting YC /ticket with 500Friends identity: " + email.text);

        fiveHundredFriends.addChild(email);
        fiveHundredFriends.addChild(passwd);
        fiveHundredFriends.addChild(appId);

        tickRequest.addChild(fiveHundredFriends);

        //CreateNewAccount flag, only sent for SSO v2
        if (this.isSSOV2){
            Node createAccount = new Node("CreateNewAccount", "false");
            tickRequest.addChild(createAccount);
        }

        return "<?xml version=\"1.0\"?>"+tickRequest.toNetworkString();
    }

}
