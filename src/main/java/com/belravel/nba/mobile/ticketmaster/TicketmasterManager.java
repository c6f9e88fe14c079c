/*
 * Holds the Ticketmaster sign-in state in static fields and mirrors most of it in one private
 * SharedPreferences file. initialize loads the fields from that file and should run before the
 * getters are read. setAuthInfo and the profile setters update fields and commit the matching
 * keys, and logout clears both. Sign-in and logout also switch the push tag on or off, but only
 * when the push manager already reports a registration.
 */
package com.belravel.nba.mobile.ticketmaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.accounts.AccountUtils;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;

public class TicketmasterManager 
{
	// Loaded from preferences on initialize
	public static boolean HAS_ACKED = false;
	
	public static final String PUSH_TAG_NAME = "STH";
	/**
	 * Public so other classes can use the same key; logout removes the six sign-in keys but leaves
	 * this flag in the file.
	 */
	public static final String PREFERENCE_HAS_ACKED = "Ticketmaster manager pref has acked";
	
    /**
     * Every method opens this same file name with MODE_PRIVATE, so all keys below live in one
     * preference file private to the app.
     */
    public static final String PREFERENCES_FILE_NAME = "Ticketmaster manager pref file name";
    private static final String PREFERENCE_ACCESS_TOKEN = "Ticketmaster manager pref access token";
    private static final String PREFERENCE_EXPIRATION = "Ticketmaster manager pref expires in";
    private static final String PREFERENCE_AUTHORIZED = "Ticketmaster manager pref Authorized";
    private static final String PREFERENCE_USERNAME = "Ticketmaster manager pref username";
    private static final String PREFERENCE_USER_PIC = "Ticketmaster manager pref user pic";
    private static final String PREFERENCE_USER_EMAIL = "Ticketmaster manager pref user email";
    
    private static String accessToken;
    private static String tokenExpiration;
    private static boolean authorized;
    /**
     * Kept only in memory: no preference key stores it, initialize does not set it, and logout
     * leaves it unchanged.
     */
    private static String pin;
    private static String accountId;
    private static String user_pic;
    private static String user_email;
    
    /**
     * Until this runs, the getters return the Java field defaults: null for the strings and false
     * for authorized. Missing keys fall back to null for the token and expiration and "" for the
     * profile strings, so an empty file reads as signed out.
     */
    public static void initialize(Context context)
    {
    	SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
    	accessToken = preferences.getString(PREFERENCE_ACCESS_TOKEN, null);
    	tokenExpiration = preferences.getString(PREFERENCE_EXPIRATION, null);
    	authorized = preferences.getBoolean(PREFERENCE_AUTHORIZED, false);
    	accountId = preferences.getString(PREFERENCE_USERNAME, "");
    	user_pic = preferences.getString(PREFERENCE_USER_PIC, "");
    	user_email = preferences.getString(PREFERENCE_USER_EMAIL, "");
    	HAS_ACKED = preferences.getBoolean(PREFERENCE_HAS_ACKED, false);
    	
    	AccountUtils.printAuthData("Ticketmaster", accessToken, tokenExpiration, true);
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
    
    public static String getAccountId(){
    	return accountId;
    }
    
    public static String getUserPic(){
    	return user_pic;
    }
    
    public static String getUserEmail(){
    	return user_email;
    }
    
    /**
     * Any call sets authorized to true, whatever token and expires_in hold, and leaves the account
     * id, picture and email unchanged. The fields change before the commit, so the getters see the
     * new values even if the write fails.
     */
    public static void setAuthInfo(Context context, String token, String expires_in){
    	
    	accessToken = token;
    	tokenExpiration = expires_in;
    	
    	authorized = true;
    	
    	// Also register with tag
    	// If we're already registered
    	if (BetterC2DMManager.isRegistered())
    		BetterC2DMManager.updateSetting(PUSH_TAG_NAME, true, null);
    	
    	SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
    	
    	SharedPreferences.Editor edit = preferences.edit();
    	edit.putString(PREFERENCE_ACCESS_TOKEN, accessToken);
    	edit.putString(PREFERENCE_EXPIRATION, tokenExpiration);
    	edit.putBoolean(PREFERENCE_AUTHORIZED, authorized);
    	// commit writes synchronously on the calling thread, and its boolean result is ignored.
    	edit.commit();
    	
    }
    

	public static String getPin() {
		return pin;
	}

	public static void setPin(String pin) {
		TicketmasterManager.pin = pin;
	}

	/**
	 * The name is stored under PREFERENCE_USERNAME and comes back through getAccountId after the
	 * next initialize.
	 */
	public static void setUserName(Context context, String userName) {
		accountId = userName;
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
    	
    	SharedPreferences.Editor edit = preferences.edit();
    	edit.putString(PREFERENCE_USERNAME, accountId);
    	edit.commit();
	}
	
	public static void setUserPic(Context context, String user_pic) {
		TicketmasterManager.user_pic = user_pic;
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
    	
    	SharedPreferences.Editor edit = preferences.edit();
    	edit.putString(PREFERENCE_USER_PIC, user_pic);
    	edit.commit();
	}

	public static void setUserEmail(Context context, String user_email) {
		TicketmasterManager.user_email = user_email;
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
    	
    	SharedPreferences.Editor edit = preferences.edit();
    	edit.putString(PREFERENCE_USER_EMAIL, user_email);
    	edit.commit();
	}

	/**
	 * Leaves the fields as initialize sets them for an empty file: null token and expiration,
	 * authorized false, and "" for the three profile strings.
	 */
	public static void logout(Context context)
    {
    	DLog.v("Logging out of Ticketmaster");
    	
    	accessToken = null;
    	tokenExpiration = null;
    	authorized = false;
    	accountId = "";
    	user_pic = "";
    	user_email = "";
    	
    	SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
    	SharedPreferences.Editor edit = preferences.edit();
    	
    	// Keys are removed rather than overwritten, so the next initialize falls back to its
    	// defaults; PREFERENCE_HAS_ACKED is not among them.
    	edit.remove(PREFERENCE_ACCESS_TOKEN);
    	edit.remove(PREFERENCE_EXPIRATION);
    	edit.remove(PREFERENCE_AUTHORIZED);
    	edit.remove(PREFERENCE_USERNAME);
    	edit.remove(PREFERENCE_USER_PIC);
    	edit.remove(PREFERENCE_USER_EMAIL);
    	// The push tag is turned off only after the commit, and only when registered; otherwise no
    	// push call is made.
    	edit.commit();
    	
    	// Also remove from push notifications if we're registered
    	if (BetterC2DMManager.isRegistered())
    		BetterC2DMManager.updateSetting(PUSH_TAG_NAME, false, null);
    }
    
    /**
     * Returns false without reading authorized, so callers should test isAuthorized first to avoid
     * prompting a user who is already signed in. The login activity is started only from the
     * Authorize action.
     */
    public static boolean checkAuthorization(final Activity activity)
    {
    	Popup.actionPopup(activity, "Not authorized", "You have not yet authorized a Ticketmaster account.  Would you like to do so now?", new Runnable(){
			@Override
			public void run() {
				Intent intent = new Intent(activity, TicketmasterLoginActivity.class);
        		activity.startActivity(intent);
			}}, "Authorize", new Runnable(){
				// Cancel's action is empty, so that choice starts nothing.
				@Override
				public void run(){
					
				}
			}, "Cancel");
		
		return false;
    }
}
