/*
 * Creates a new account from an email identity and passphrase and returns the SSO ticket issued
 * for it. It also hosts the static helpers that write profile entries for the other registration
 * requests. The constructor builds the XML body once into mBody. buildRequest posts it to the
 * register path with the default query parameters and headers, and handleSuccessfulResponse reads
 * Ticket and ValidSpan from the reply into an AuthTicketInfo. addProfileData picks which profile
 * fields to send, and addProfileField writes each one as an Entry with a Key and a Value.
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
 * A method for registering or refreshing the BelraVel SSO ticket
 */
public class RegisterUserMethod extends AbstractSSORestMethod<AuthTicketInfo> {
	
	private static final String PATH_REGISTER = "/register";
	
	private AuthenticationType mAuthType;
	
	private String mBody;
	
	
	public RegisterUserMethod(AuthenticationType authType, RegistrationData registrationInfo) {

		mRequestType = AccountRequestType.REGISTER;
		mAuthType = authType;
		// The body is serialized once here, so the request always carries the registration data as
		// it was at construction.
		mBody = getEmailRegistrationRequestXml(registrationInfo);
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
		
		// Ticket and ValidSpan come from text children of the response node and reach
		// AuthTicketInfo as raw strings.
		Node authTicketNode = response.getResponseNode();
		String ticket = authTicketNode.getTextForChild("Ticket");
		String spanString = authTicketNode.getTextForChild("ValidSpan");
		
		return new AuthTicketInfo(ticket, spanString, true, true, true);
	}
	
	private String getEmailRegistrationRequestXml(RegistrationData user) {
		
		DLog.v("YCAuth","Attempting YC register/refresh with YC identity: "+user.getEmail());
		
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String requestXmlString;

		try {
			serializer.setOutput(writer);
			serializer.startTag("", "RegisterRequest");
			{
				serializer.startTag("", "Credentials");
				{
					// The email doubles as the Identity credential. It also appears as the "email"
					// profile entry when the EmailAddress key is set.
					serializer.startTag("", "Identity").text(user.getEmail()).endTag("", "Identity");
					serializer.startTag("", "Passphrase").text(user.getPassword()).endTag("", "Passphrase");
				}
				serializer.endTag("", "Credentials");
				
				serializer.startTag("", "CreateNewAccount").text("true").endTag("", "CreateNewAccount");
				
				// Create the data for the "Profile"
				serializer.startTag("", "Profile");
				{
					addProfileData(serializer, user);
				}
				serializer.endTag("", "Profile");
			
			}
			serializer.endTag("", "RegisterRequest");
			// endDocument closes any open tags and flushes, which must happen before
			// writer.toString is read.
			serializer.endDocument();
			requestXmlString = writer.toString();
			DLog.v("YCAuth","Auth xml built");
		}
		catch (IOException e)
		{
			Log.e("SSO", "Error serializing registration XML", e);
			// If serialization fails the body becomes an empty string; the constructor does not
			// throw, and buildRequest still posts it.
			requestXmlString = "";
		}
		
		return requestXmlString;
	}
	
	/**
	 * Entries are emitted in this fixed order whatever the data's own ordering. Each test is
	 * containsKey on the raw data key, not a null check, so a key present with a null value still
	 * produces an entry, filled by the matching getter rather than the raw value. Data keys map to
	 * different profile keys; for example, "State" becomes address_subdivision_1 and "CountryCode"
	 * becomes address_country. A missing key leaves that field out entirely.
	 */
	public static void addProfileData(XmlSerializer serializer, RegistrationData user) throws IOException {

		if(user.containsKey("EmailAddress"))
			addProfileField("email", user.getEmail(), serializer);
		if(user.containsKey("PhoneNumber"))
			addProfileField("phone", user.getPhoneNo(), serializer);
		if(user.containsKey("FirstName"))
			addProfileField("first_name", user.getFirst(), serializer);
		if(user.containsKey("LastName"))
			addProfileField("last_name", user.getLast(), serializer);
		if(user.containsKey("DOB"))
			addProfileField("birth_date", user.getDob(), serializer);
		if(user.containsKey("Gender"))
			addProfileField("gender", user.getGender(), serializer);
		if(user.containsKey("Address1")) 
			addProfileField("address_street_1", user.getAddress1(), serializer);
		if(user.containsKey("Address2"))
			addProfileField("address_street_2", user.getAddress2(), serializer);
		if(user.containsKey("City"))
			addProfileField("address_city", user.getCity(), serializer);
		if(user.containsKey("State"))
			addProfileField("address_subdivision_1", user.getState(), serializer);
		if(user.containsKey("State 2"))
			addProfileField("address_subdivision_2", user.getAddressSubdivison2(), serializer);
		if(user.containsKey("ZIP"))
			addProfileField("address_postal", user.getPostalCode(), serializer);
		if(user.containsKey("CountryCode"))
			addProfileField("address_country", user.getCountryCode(), serializer);
	}
	
	/**
	 * Writes one Entry at the serializer's current position, so the caller must already have
	 * opened the enclosing Profile element. For key "first_name" and value "Ann" it writes
	 * <Entry><Key>first_name</Key><Value>Ann</Value></Entry>. The chain works because each
	 * XmlSerializer call returns the serializer itself. The value is not checked, so callers
	 * decide which fields are sent.
	 */
	public static void addProfileField(String key, String value, XmlSerializer serializer) throws IOException {
		
		serializer.
			startTag("", "Entry").
				startTag("", "Key").text(key).endTag("", "Key").
				startTag("", "Value").text(value).endTag("", "Value").
			endTag("", "Entry");
	}
}
