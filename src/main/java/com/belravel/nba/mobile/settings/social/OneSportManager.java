/*
 * Stores the OneSport sign-in state, namely token, expiry, authorized flag, user name, picture and
 * email, as static fields backed by a private SharedPreferences file. initialize must run first:
 * it fills every field, plus the acknowledgement flag, from the file, and the getters then serve
 * only those in-memory copies. Each setter changes its field and commits its own key at once.
 * logout clears both copies of the session values but keeps the acknowledgement flag. The password
 * lives only in a static field and is never read from or written to the file.
 */
package com.belravel.nba.mobile.settings.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.AccountUtils;

/**
 * Manage important OneSport data/information/preferences
 */
public class OneSportManager {

    /**
     * The public file name and acknowledgement key let other classes open the same file and reach
     * that flag. The session keys are private, so they change only through the setters and logout.
     */
    public static final String PREFERENCES_FILE_NAME = "OneSport manager pref file name";
    private static final String PREFERENCE_ACCESS_TOKEN = "OneSport manager pref access token";
    private static final String PREFERENCE_EXPIRATION = "OneSport manager pref expires in";
    private static final String PREFERENCE_AUTHORIZED = "OneSport manager pref Authorized";
    private static final String PREFERENCE_USERNAME = "OneSport manager pref username";
    private static final String PREFERENCE_USER_PIC = "OneSport manager pref user pic";
    private static final String PREFERENCE_USER_EMAIL = "OneSport manager pref user email";

    public static final String PREFERENCE_HAS_ACKED = "OneSport manager pref has acked";

    /**
     * The fields start as null and false. A getter called before initialize or a setter therefore
     * returns null, not the "" fallback that initialize gives for name, picture and email.
     */
    private static String accessToken;
    private static String tokenExpiration;
    private static boolean authorized;
    private static String accountId;
    private static String user_pic;
    private static String user_email;

    public static boolean HAS_ACKED = false;

    private static String pwd; //kept in memory only, never written to the shared preferences

    public static void initialize(Context context) {
        // Missing keys yield null for token and expiry, false for both flags, and "" for the three
        // profile strings. logout resets the fields to these same values.
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        accessToken = prefs.getString(PREFERENCE_ACCESS_TOKEN, null);
        tokenExpiration = prefs.getString(PREFERENCE_EXPIRATION, null);
        authorized = prefs.getBoolean(PREFERENCE_AUTHORIZED, false);
        accountId = prefs.getString(PREFERENCE_USERNAME, "");
        user_pic = prefs.getString(PREFERENCE_USER_PIC, "");
        user_email = prefs.getString(PREFERENCE_USER_EMAIL, "");

        // This class reads HAS_ACKED from the file but never writes it back.
        HAS_ACKED = prefs.getBoolean(PREFERENCE_HAS_ACKED, false);

        AccountUtils.printAuthData("OneSport", accessToken, tokenExpiration, true);
    }

    public static boolean isAuthorized() {
        return authorized;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static String getTokenExpiration() {
        return tokenExpiration;
    }

    public static String getAccountId() {
        return accountId;
    }

    public static String getUserPic() { return user_pic; }

    public static String getUserEmail() { return user_email; }

    /**
     * The flag is set to true whether or not the token is null or empty. Token, expiry and flag
     * are written in a single commit, so the file holds all three new values or none of them.
     */
    public static void setAuthInfo(Context context, String token, String expiresIn) {
        accessToken = token;
        tokenExpiration = expiresIn;
        authorized = true;

        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PREFERENCE_ACCESS_TOKEN, token);
        editor.putString(PREFERENCE_EXPIRATION, expiresIn);
        editor.putBoolean(PREFERENCE_AUTHORIZED, authorized);

        // commit() is synchronous, so the keys are on disk before this method returns.
        editor.commit();
    }

    public static String getPwd() {
        return pwd;
    }

    public static void setPwd(String password) {
        pwd = password;
    }

    /**
     * userName is stored as accountId. Each profile setter commits only its own key and leaves the
     * token and authorized flag as they were.
     */
    public static void setUserName(Context context, String userName){
        accountId = userName;
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCE_USERNAME, userName);
        editor.commit();
    }

    public static void setUserPic(Context context, String userPic){
        user_pic = userPic;
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCE_USER_PIC, userPic);
        editor.commit();
    }

    public static void setUserEmail(Context context, String email) {
        user_email = email;
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCE_USER_EMAIL, email);
        editor.commit();
    }

    /**
     * Clears the in-memory session and deletes six keys in one commit. The acknowledgement flag
     * and its key are left alone, so it survives a logout.
     */
    public static void logout(Context context) {
        DLog.v("Logging out of OneSport");
        accessToken = null;
        tokenExpiration = null;
        authorized = false;
        accountId = "";
        user_pic = "";
        user_email = "";
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(PREFERENCE_ACCESS_TOKEN);
        editor.remove(PREFERENCE_EXPIRATION);
        editor.remove(PREFERENCE_AUTHORIZED);
        editor.remove(PREFERENCE_USERNAME);
        editor.remove(PREFERENCE_USER_PIC);
        editor.remove(PREFERENCE_USER_EMAIL);

        editor.commit();
    }
}
