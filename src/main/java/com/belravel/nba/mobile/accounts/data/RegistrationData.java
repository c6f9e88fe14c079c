/*
 * Holds registration fields as a string map whose keys are fixed field names such as
 * "EmailAddress" or "ZIP", and reports which authentication type the registration targets. Each
 * getter and setter reads or writes one key, so getters return null for fields never set, and
 * setting a field again overwrites it.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;

import java.util.HashMap;

public class RegistrationData extends HashMap<String, String> implements SSOCredentials {

	/**
	 * Set only by the constructors and returned by getAuthenticationType.
	 */
	private AuthenticationType mAuthType;

	/**
	 * With no type given, registration is for BELRAVEL accounts.
	 */
	public RegistrationData(){
		mAuthType = AuthenticationType.BELRAVEL;
	}

	public RegistrationData(AuthenticationType authType){
		mAuthType = authType;
	}

	@Override
	public AuthenticationType getAuthenticationType() {
		return mAuthType;
	}
	
	public String getEmail()
	{
		return get("EmailAddress");
	}
	
	public void setEmail(String email)
	{
		// Uses HashMap.put, so passing null stores a null value and getEmail then returns null.
		put("EmailAddress", email);
	}
	
	public String getPhoneNo()
	{
		return get("PhoneNumber");
	}
	
	public void setPhoneNo(String phoneNo)
	{
		put("PhoneNumber", phoneNo);
	}
	
	public String getFirst()
	{
		return get("FirstName");
	}
	
	public void setFirst(String first)
	{
		put("FirstName", first);
	}
	
	public String getLast()
	{
		return get("LastName");
	}
	
	public void setLast(String last)
	{
		put("LastName", last);
	}
	
	public String getPassword()
	{
		return get("Password");
	}
	
	public void setPassword(String password)
	{
		put("Password", password);
	}
	
	public String getDob()
	{
		return get("DOB");
	}
	
	public void setDob(String dob)
	{
		put("DOB", dob);
	}
	
	public String getGender()
	{
		return get("Gender");
	}
	
	public void setGender(String gender)
	{
		put("Gender", gender);
	}
	
	public String getAddress1()
	{
		return get("Address1");
	}
	
	public void setAddress1(String address1)
	{
		put("Address1", address1);
	}
	
	public String getAddress2()
	{
		return get("Address2");
	}
	
	public void setAddress2(String address2)
	{
		put("Address2", address2);
	}
	
	/**
	 * State is an alias for the first address subdivision; both pairs of methods share the "State"
	 * key, so a value set through one is read by the other.
	 */
	public String getState()
	{
		return getAddressSubdivison1();
	}
	
	public void setState(String state)
	{
		setAddressSubdivision1(state);
	}
	
	public String getAddressSubdivison1()
	{
		return get("State");
	}
	
	public void setAddressSubdivision1(String subdivision1)
	{
		put("State", subdivision1);
	}
	
	/**
	 * The second subdivision is stored under its own key "State 2", apart from the first.
	 */
	public String getAddressSubdivison2()
	{
		return get("State 2");
	}
	
	public void setAddressSubdivision2(String subdivision2)
	{
		put("State 2", subdivision2);
	}
	
	public String getCity()
	{
		return get("City");
	}
	
	public void setCity(String city)
	{
		put("City", city);
	}
	
	public String getPostalCode()
	{
		return get("ZIP");
	}
	
	public void setPostalCode(String postalCode)
	{
		put("ZIP", postalCode);
	}
	
	public String getCountryName()
	{
		return get("CountryName");
	}
	
	public void setCountryName(String countryName)
	{
		put("CountryName", countryName);
	}
	
	public String getCountryCode()
	{
		return get("CountryCode");
	}
	
	public void setCountryCode(String countryCode)
	{
		put("CountryCode", countryCode);
	}
}
