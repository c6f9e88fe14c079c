/*
 * Keeps the Veritix sign-in state in static fields for quick reads, and mirrors most of it in a
 * private SharedPreferences file so it survives a restart. initialize must run before the getters
 * return stored values; until then every field holds its Java default, null or false. Each setter
 * that takes a Context updates the static field first and then commits the matching key, while
 * setPwd changes memory only. logout resets the fields to the values initialize reads from an
 * empty file and removes those keys, but leaves the acknowledgement flag in place.
 */
package com.belravel.nba.mobile.veritix;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.AccountUtils;

/**
 * Class to store the current state for the Veritix service on the device
 * The Veritix login status and current account ID are both stored in the singleton static variables for efficient access
 * The current state is also stored in a SharedPreferences file to allow restoration if the app is closed
 */
public class VeritixManager
{
	/**
	 * Public, as is PREFERENCE_HAS_ACKED; no method here writes that key, so any code that sets
	 * the flag on disk must open this same file name.
	 */
	public static final String PREFERENCES_FILE_NAME = "Veritix manager pref file name";

	private static final String PREFERENCE_ACCESS_TOKEN = "Veritix manager pref access token";
	private static final String PREFERENCE_USERNAME = "Veritix manager pref username";
	private static final String PREFERENCE_USER_PIC = "Veritix manager pref user pic";
	private static final String PREFERENCE_USER_EMAIL = "Veritix manager pref user email";
	private static final String PREFERENCE_AUTHORIZED = "Veritix manager pref Authorized";
	private static final String PREFERENCE_EXPIRATION = "Veritix manager pref expires in";

	public static final String PREFERENCE_HAS_ACKED = "Veritix manager pref has acked";

	private static String accessToken;
	private static String accountId;
	private static String tokenExpiration;
	private static boolean authorized;
	/**
	 * Held only in memory: it has no preference key, so it is lost when the process ends, and
	 * logout does not clear it.
	 */
	private static String pwd;
	private static String user_pic;
	private static String user_email;

	/**
	 * Loaded by initialize; otherwise it changes only through direct writes to this public field,
	 * and logout keeps it.
	 */
	public static boolean HAS_ACKED = false;

	public static void initialize(Context context)
	{
		// Missing keys fall back so that a fresh install reads as signed out: token and expiry
		// null, authorized false, and the three profile strings empty rather than null.
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		accessToken = settings.getString(PREFERENCE_ACCESS_TOKEN, null);
		tokenExpiration = settings.getString(PREFERENCE_EXPIRATION, null);
		authorized = settings.getBoolean(PREFERENCE_AUTHORIZED, false);
		accountId = settings.getString(PREFERENCE_USERNAME, "");
		user_pic = settings.getString(PREFERENCE_USER_PIC, "");
		user_email = settings.getString(PREFERENCE_USER_EMAIL, "");
		HAS_ACKED = settings.getBoolean(PREFERENCE_HAS_ACKED, false);
		AccountUtils.printAuthData("Veritix", accessToken, tokenExpiration, true);
	}

	public static boolean isAuthorized()
	{
		return authorized;
	}

	public static String getAccessToken()
	{
		return accessToken;
	}

	public static String getTokenExpiration()
	{
		return tokenExpiration;
	}

	public static String getAccountId()
	{
		return accountId;
	}

	public static String getUserPic()
	{
		return user_pic;
	}
	public static String getUserEmail()
	{
		return user_email;
	}

	/**
	 * Marks the session authorized whenever this is called, whatever token is passed. Memory is
	 * updated before the commit, so the getters see the new values even if the write to disk
	 * fails.
	 */
	public static void setAuthInfo(Context context, String accessToken, String tokenExpiration)
	{
		VeritixManager.accessToken = accessToken;
		VeritixManager.tokenExpiration = tokenExpiration;
		VeritixManager.authorized = true;

		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREFERENCE_ACCESS_TOKEN, VeritixManager.accessToken);
		editor.putString(PREFERENCE_EXPIRATION, VeritixManager.tokenExpiration);
		editor.putBoolean(PREFERENCE_AUTHORIZED, VeritixManager.authorized);
		// commit writes to disk synchronously on the calling thread, unlike apply.
		editor.commit();
	}

	public static String getPwd()
	{
		return pwd;
	}

	public static void setPwd(String pwd)
	{
		VeritixManager.pwd = pwd;
	}

	/**
	 * The name is kept as the account ID, which getAccountId returns and initialize restores from
	 * the same key.
	 */
	public static void setUserName(Context context, String username)
	{
		VeritixManager.accountId = username;

		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREFERENCE_USERNAME, VeritixManager.accountId);
		editor.commit();
	}

	public static void setUserPic(Context context, String url)
	{
		VeritixManager.user_pic = url;

		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREFERENCE_USER_PIC, VeritixManager.user_pic);
		editor.commit();
	}

	public static void setUserEmail(Context context, String email)
	{
		VeritixManager.user_email = email;

		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREFERENCE_USER_EMAIL, VeritixManager.user_email);
		editor.commit();
	}

	public static void logout(Context context)
	{
		DLog.v("Logging out of Veritix");
		VeritixManager.accessToken = null;
		VeritixManager.tokenExpiration = null;
		VeritixManager.authorized = false;
		VeritixManager.accountId = "";
		VeritixManager.user_pic = "";
		VeritixManager.user_email = "";

		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Removing the keys, rather than writing defaults, makes the next initialize fall back to
		// the same defaults this method has just set in memory.
		editor.remove(PREFERENCE_ACCESS_TOKEN);
		editor.remove(PREFERENCE_EXPIRATION);
		editor.remove(PREFERENCE_AUTHORIZED);
		editor.remove(PREFERENCE_USERNAME);
		editor.remove(PREFERENCE_USER_PIC);
		editor.remove(PREFERENCE_USER_EMAIL);
		editor.commit();
	}
}
