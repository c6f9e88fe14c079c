/*
 * Creates a new account from Ticketmaster credentials and returns the SSO ticket issued for it.
 * The constructor builds the XML body once and stores it in mBody. buildRequest posts that string
 * with the default query parameters and headers, and handleSuccessfulResponse reads Ticket and
 * ValidSpan from the reply into an AuthTicketInfo. The credentials block carries the email as
 * AccountId and the password as Pin, with the app id taken from the static Config value rather
 * than from the caller. The profile block is filled by RegisterUserMethod.addProfileData.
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
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * A method for registering the BelraVel SSO ticket using Ticketmaster
 */
public class RegisterTicketmasterUserMethod extends AbstractSSORestMethod<AuthTicketInfo> {
	
	private static final String PATH_REGISTER = "/register";
	
	private String mBody;
	
	
	public RegisterTicketmasterUserMethod(RegistrationData registrationInfo) {

		mRequestType = AccountRequestType.REGISTER;
		// The body is fixed here as a String from the registration data as it stands at
		// construction. Later changes to that RegistrationData object do not reach the request.
		mBody = getEmailRegistrationRequestXml(registrationInfo);
	}
	
	@Override
	protected Request buildRequest() {
          
        String url = BelravelAccountManager.YC_AUTH_BASE_URL+PATH_REGISTER;
        url = ConnectionFactory.addQueryParameters(url, ConnectionFactory.DEFAULT_PARAMETERS);
		
        // The parameters argument stays null because the default parameters were already added to
        // the URL query, and the prebuilt XML goes as the POST body.
        Request request = new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
		
		return request;
	}

	@Override
	protected AuthTicketInfo handleSuccessfulResponse(SSOResponse response) {
		
		DLog.v("SSO|RestMethod", "Successful response for "+PATH_REGISTER);
		
		Node authTicketNode = response.getResponseNode();
		// The ticket and its validity span are read as plain text children of the response node
		// and passed on unparsed.
		String ticket = authTicketNode.getTextForChild("Ticket");
		String spanString = authTicketNode.getTextForChild("ValidSpan");
		
		return new AuthTicketInfo(ticket, spanString, true, true, true);
	}
	
	private String getEmailRegistrationRequestXml(RegistrationData user) {
		
		DLog.v("YCAuth","Attempting YC register/refresh with Ticketmaster identity: "+user.getEmail());
		
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String requestXmlString;

		try {
			serializer.setOutput(writer);
			// Elements nest RegisterRequest > Credentials > Ticketmaster, with CreateNewAccount
			// and Profile as siblings of Credentials. The brace blocks only mirror that nesting.
			serializer.startTag("", "RegisterRequest");
			{
				serializer.startTag("", "Credentials");
				{
					serializer.startTag("", "Ticketmaster");
					{
						// The user's email serves as the Ticketmaster AccountId and the password
						// as the Pin.
						serializer.startTag("", "AccountId");
						{
							serializer.text(user.getEmail());
						}
						serializer.endTag("", "AccountId");
						
						serializer.startTag("", "Pin");
						{
							serializer.text(user.getPassword());
						}
						serializer.endTag("", "Pin");
						
						serializer.startTag("", "AppId");
						{
							// The app id is the static Config value, so every instance sends the
							// same one; the Sportsground request instead takes it from its caller.
							serializer.text(Config.APP_ID);
						}
						serializer.endTag("", "AppId");
					}
					serializer.endTag("", "Ticketmaster");
				}
				serializer.endTag("", "Credentials");
				
				serializer.startTag("", "CreateNewAccount");
				{
					// This is always "true", so the request asks the server to create an account
					// for these credentials.
					serializer.text("true");
				}
				serializer.endTag("", "CreateNewAccount");
				
				// Create the data for the "Profile"
				serializer.startTag("", "Profile");
				{
					// This delegates to RegisterUserMethod's shared helper, so only fields present
					// as keys in the registration data become profile entries.
					RegisterUserMethod.addProfileData(serializer, user);
				}
				serializer.endTag("", "Profile");
			
			}
			serializer.endTag("", "RegisterRequest");
			// endDocument closes open tags and flushes output, so the writer holds the whole
			// document before it is read.
			serializer.endDocument();
			requestXmlString = writer.toString();
			DLog.v("YCAuth","Auth xml built");
		}
		catch (IOException e) {
			Log.e("SSO", "Error serializing registration XML", e);
			// If serialization fails the body is an empty string, and buildRequest still posts it.
			requestXmlString = "";
		}
		
		return requestXmlString;
	}
	
	private void addProfileData(XmlSerializer serializer, RegistrationData user) throws IOException {
		
		if(user.get("EmailAddress") != null) {
			serializer.startTag("", "Entry");
			{
				serializer.startTag("", "Key").text("email").endTag("", "Key");
				serializer.startTag("", "Value").text(user.getEmail()).endTag("", "Value");
			}
			serializer.endTag("", "Entry");
		}
		
		if(user.get("PhoneNumber") != null) {
			serializer.startTag("", "Entry");
			{
				serializer.startTag("", "Key").text("phone").endTag("", "Key");
				serializer.startTag("", "Value").text(user.getPhoneNo()).endTag("", "Value");
			}
			serializer.endTag("", "Entry");
		}
		
		if(user.get("FirstName") != null) {
			serializer.startTag("", "Entry");
			{
				serializer.startTag("", "Key").text("first_name").endTag("", "Key");
				serializer.startTag("", "Value").text(user.getFirst()).endTag("", "Value");
			}
			serializer.endTag("", "Entry");
		}
		
		if(user.get("LastName") != null) {
			serializer.startTag("", "Entry");
			{
				serializer.startTag("", "Key").text("last_name").endTag("", "Key");
				serializer.startTag("", "Value").text(user.getLast()).endTag("", "Value");
			}
			serializer.endTag("", "Entry");
		}
		
		if(user.get("DOB") != null) {
			serializer.startTag("", "Entry");
			{
				serializer.startTag("", "Key").text("birth_date").endTag("", "Key");
				serializer.startTag("", "Value").text(user.getDob()).endTag("", "Value");
			}
			serializer.endTag("", "Entry");
		}
		
		if(user.get("Gender") != null) {
			serializer.startTag("", "Entry");
			{
				serializer.startTag("", "Key").text("gender").endTag("", "Key");
				serializer.startTag("", "Value").text(user.getGender()).endTag("", "Value");
			}
			serializer.endTag("", "Entry");
		}
	}
}
