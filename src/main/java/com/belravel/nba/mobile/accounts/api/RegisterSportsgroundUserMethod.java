/*
 * Creates a new account from Sportsground credentials and returns the SSO ticket issued for it.
 * The constructor serializes the whole XML body once, from the registration data and the app id
 * supplied by the caller, and keeps it in mBody. buildRequest later posts that stored string to
 * the register path, and handleSuccessfulResponse turns the reply's Ticket and ValidSpan children
 * into an AuthTicketInfo. Profile entries are written through RegisterUserMethod.addProfileField,
 * so they share that class's Entry/Key/Value shape.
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
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.RegistrationData;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * A method for registering the BelraVel SSO ticket using a Sportsground account
 */
public class RegisterSportsgroundUserMethod extends AbstractSSORestMethod<AuthTicketInfo> {
	
	private static final String PATH_REGISTER = "/register";
	
	private String mAppId;
	private String mBody;
	
	public RegisterSportsgroundUserMethod(String appId, RegistrationData registrationInfo) {

		mRequestType = AccountRequestType.REGISTER;
		// mAppId must be assigned before the body is built, because the serializer writes it into
		// the AppId element; swapping these two lines would make the serializer read mAppId while
		// it is still null.
		mAppId = appId;
		mBody = getRegistrationRequestXml(registrationInfo);
	}
	
	private String getRegistrationRequestXml(RegistrationData user) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String requestXmlString;
		
		try {
			serializer.setOutput(writer);
			// The empty namespace argument writes plain element names. startDocument is never
			// called, so this body carries no XML declaration.
			serializer.startTag("", "RegisterRequest");
			{
				serializer.startTag("", "Credentials");
				{
					serializer.startTag("", "Sportsground");
					{
						// The username is read by its raw "user_name" key, while password and
						// email come from their typed getters.
						serializer.startTag("", "Username").text(user.get("user_name")).endTag("", "Username");
						serializer.startTag("", "Password").text(user.getPassword()).endTag("", "Password");
						serializer.startTag("", "Email").text(user.getEmail()).endTag("", "Email");
						serializer.startTag("", "AppId").text(mAppId).endTag("", "AppId");
					}
					serializer.endTag("", "Sportsground");
				}
				serializer.endTag("", "Credentials");
				
				serializer.startTag("", "CreateNewAccount").text("true").endTag("", "CreateNewAccount");
				
				// Create the data for the "Profile"
				serializer.startTag("", "Profile");
				{
					// Unlike RegisterUserMethod.addProfileData, these six fields are written
					// without any presence check and in this fixed order. The consent value is
					// read by its raw key, and the country goes under the "country" profile key
					// rather than "address_country".
					RegisterUserMethod.addProfileField("email", user.getEmail(), serializer);
					RegisterUserMethod.addProfileField("first_name", user.getFirst(), serializer);
					RegisterUserMethod.addProfileField("last_name", user.getLast(), serializer);
					RegisterUserMethod.addProfileField("birth_date", user.getDob(), serializer);
					RegisterUserMethod.addProfileField("sportsground_message_consent", user.get("sportsground_message_consent"), serializer);
					RegisterUserMethod.addProfileField("country", user.getCountryCode(), serializer);
				}
				serializer.endTag("", "Profile");
			}
			serializer.endTag("", "RegisterRequest");
			// endDocument closes any tags still open and flushes the serializer, so the writer
			// holds the complete document before toString is read.
			serializer.endDocument();
			requestXmlString = writer.toString();
			DLog.v("YCAuth","Auth xml built");
		}
		catch (IOException e)
		{
			Log.e("SSO", "Error serializing registration XML", e);
			// If serialization fails the body becomes an empty string. Construction still
			// succeeds, and buildRequest will post that empty body.
			requestXmlString = "";
		}
	    return requestXmlString; 
	}
	
	@Override
	protected Request buildRequest() {
          
        String url = BelravelAccountManager.YC_AUTH_BASE_URL+PATH_REGISTER;
        url = ConnectionFactory.addQueryParameters(url, ConnectionFactory.DEFAULT_PARAMETERS);
		
        Request request = new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
		
		return request;
	}
	
	@Override
	protected AuthTicketInfo handleSuccessfulResponse(SSOResponse response) {

		DLog.v("SSO|RestMethod", "Successful response for "+PATH_REGISTER);
		
		Node authTicketNode = response.getResponseNode();
		// Ticket and ValidSpan are read as text children of the response node. The span stays a
		// string and is handed to AuthTicketInfo unparsed.
		String ticket = authTicketNode.getTextForChild("Ticket");
		String spanString = authTicketNode.getTextForChild("ValidSpan");
		
		return new AuthTicketInfo(ticket, spanString, true, true, true);
		
	}
}
