package com.belravel.nba.mobile.accounts.data;

import java.io.Serializable;

/**
 * What the password reset steps collect: the email, the PIN sent to it and the new password.
 */
public class ForgotPasswordData implements Serializable
{
	private String email;
	private String userPinEntry;
	private String newPassword;

	public String getEmail() { return email; }

	public void setEmail(String email) { this.email = email; }

	public String getUserPinEntry() { return userPinEntry; }

	public void setUserPinEntry(String userPinEntry) { this.userPinEntry = userPinEntry; }

	public String getNewPassword() { return newPassword; }

	public void setNewPassword(String newPassword) { this.newPassword = newPassword; }
}
