/*
 * Keeps one Cleeng sign-in in static fields: token, expiry, an authorized flag, user name, picture
 * and email, each mirrored in one SharedPreferences file. initialize loads every stored value,
 * plus the acknowledgement flag, into those fields; the getters then read only the fields and
 * never touch the file. Each setter changes its field and commits its key at once, so memory and
 * file stay in step. logout resets the fields to the same fallbacks initialize uses and deletes
 * the matching keys. The password is held in memory only and is never loaded or saved.
 */
package com.belravel.nba.mobile.settings.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.AccountUtils;

/**
 * Manage important Cleeng data/information/preferences
 */
public class CleengManager {

    /**
     * Only the file name and the acknowledgement key are public, so other code can open this file
     * and read or write that one flag; the session keys stay private to this class.
     */
    public static final String PREFERENCES_FILE_NAME = "Cleeng manager pref file name";
    private static final String PREFERENCE_ACCESS_TOKEN = "Cleeng manager pref access token";
    private static final String PREFERENCE_EXPIRATION = "Cleeng manager pref expires in";
    private static final String PREFERENCE_AUTHORIZED = "Cleeng manager pref Authorized";
    private static final String PREFERENCE_USERNAME = "Cleeng manager pref username";
    private static final String PREFERENCE_USER_PIC = "Cleeng manager pref user pic";
    private static final String PREFERENCE_USER_EMAIL = "Cleeng manager pref user email";

    public static final String PREFERENCE_HAS_ACKED = "Cleeng manager pref has acked";

    /**
     * Until initialize or a setter runs, these keep Java defaults (null and false), so a getter
     * called too early returns null rather than "" or the stored value.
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
        // Mode 0 is Context.MODE_PRIVATE. For a missing key the token and expiry fall back to
        // null, the flags to false, and name, picture and email to "", matching what logout leaves
        // behind.
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        accessToken = prefs.getString(PREFERENCE_ACCESS_TOKEN, null);
        tokenExpiration = prefs.getString(PREFERENCE_EXPIRATION, null);
        authorized = prefs.getBoolean(PREFERENCE_AUTHORIZED, false);
        accountId = prefs.getString(PREFERENCE_USERNAME, "");
        user_pic = prefs.getString(PREFERENCE_USER_PIC, "");
        user_email = prefs.getString(PREFERENCE_USER_EMAIL, "");

        // HAS_ACKED is read here but no method in this class writes it.
        HAS_ACKED = prefs.getBoolean(PREFERENCE_HAS_ACKED, false);

        AccountUtils.printAuthData("Cleeng", accessToken, tokenExpiration, true);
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
     * authorized becomes true whatever the token holds, even null or "". All three keys go into
     * one editor and one commit, so the stored flag never gets ahead of the stored token.
     */
    public static void setAuthInfo(Context context, String token, String expiresIn) {
        accessToken = token;
        tokenExpiration = expiresIn;
        authorized = true;

        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PREFERENCE_ACCESS_TOKEN, token);
        editor.putString(PREFERENCE_EXPIRATION, expiresIn);
        editor.putBoolean(PREFERENCE_AUTHORIZED, authorized);

        // commit() writes to disk on the calling thread before it returns.
        editor.commit();
    }

    public static String getPwd() {
        return pwd;
    }

    public static void setPwd(String password) {
        pwd = password;
    }

    /**
     * The user name is kept in accountId, which getAccountId returns. Like the picture and email
     * setters, it writes only its own key and leaves the authorization state alone.
     */
    public static void setUserName(Context context, String userName){
        accountId = userName;
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCE_USERNAME, userName);
        editor.commit();
    }

    public static void setUserPic(Context context, String userPic){
        user_pic = userPic;
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCE_USER_PIC, userPic);
        editor.commit();
    }

    public static void setUserEmail(Context context, String email) {
        user_email = email;
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCE_USER_EMAIL, email);
        editor.commit();
    }

    /**
     * logout does not touch HAS_ACKED or its key, so the acknowledgement outlives a logout. After
     * it, isAuthorized is false and getAccessToken is null, the same as on a fresh install.
     */
    public static void logout(Context context) {
        DLog.v("Logging out of Cleeng");
        accessToken = null;
        tokenExpiration = null;
        authorized = false;
        accountId = "";
        user_pic = "";
        user_email = "";
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();

        // The keys are removed rather than overwritten, so a later initialize falls back to its
        // defaults. All six removals go through one commit.
        editor.remove(PREFERENCE_ACCESS_TOKEN);
        editor.remove(PREFERENCE_EXPIRATION);
        editor.remove(PREFERENCE_AUTHORIZED);
        editor.remove(PREFERENCE_USERNAME);
        editor.remove(PREFERENCE_USER_PIC);
        editor.remove(PREFERENCE_USER_EMAIL);

        editor.commit();
    }
}
