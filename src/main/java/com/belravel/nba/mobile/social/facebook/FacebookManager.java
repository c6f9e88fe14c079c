/*
 * Keeps the signed-in Facebook user's name, email and picture URL in static fields and mirrors
 * them to a private SharedPreferences file. initializeFacebook must run first: it starts the SDK,
 * keeps the application context and registers a ProfileTracker, whose profile changes trigger a
 * Graph "me" request. The asynchronous response is handled by storeUserProfile, which fills the
 * statics, builds a ProfileData and writes everything to preferences. The getters return the
 * cached static when set and otherwise load it from preferences and cache it; logoutLocal logs out
 * of the SDK and clears both the statics and the preferences.
 */
package com.belravel.nba.mobile.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.data.ProfileData;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager extends Activity
{
	
	public static FacebookSdk.InitializeCallback callback;
	public static Profile profile;
	private static String username;
	private static String user_pic;
	private static String user_email;
	private static ProfileTracker tracker;
	/**
	 * Application context, so storeUserProfile can write preferences from the Graph callback
	 * without an Activity; while it is still null, storing is skipped.
	 */
	private static Context appContext;
	
	private static final String PREFERENCES_FILE_NAME = "Facebook manager pref file name";
	private static final String PREFERENCE_USER_NAME = "Facebook manager pref user name";
	private static final String PREFERENCE_USER_PIC = "Facebook manager pref user pic";
	private static final String PREFERENCE_USER_EMAIL = "Facebook manager pref user email";
	private static final String PREFERENCE_ACCESS_TOKEN = "Facebook manager pref access token";
	private static final String PREFERENCE_USER_FULL_PROFILE = "Facebook manager pref user full profile";
	
	public static void initializeFacebook(Context context)
	{
		FacebookSdk.sdkInitialize(context);
		appContext = context.getApplicationContext();
		// The tracker is held in a static field, so it stays reachable for the whole process.
		tracker = new ProfileTracker()
		{
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
			{
				onNewProfile(currentProfile);
			}
		};
	}
	
	private static void onNewProfile(Profile newProfile)
	{
		// The profile is replaced even when the new one is null, and the me request is issued in
		// both cases.
		profile = newProfile;
		if(profile != null)
		{
			DLog.v("Facebook", "onCurrentProfileChanged " + newProfile.getFirstName());
		}
		getUserFromMeRequest();
	}
	
	private static void getUserFromMeRequest()
	{
		GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
			new GraphRequest.GraphJSONObjectCallback()
			{
			@Override
			public void onCompleted(JSONObject object, GraphResponse response)
			{
				storeUserProfile(object);
			}
		});
		// Runs asynchronously, so the statics are not yet updated when onNewProfile returns.
		request.executeAsync();
	}
	
	public static String getStoredUserName(Context context)
	{
		DLog.v("Facebook", "getStoredUserName: username is currently: " + username);
	
		// A null or empty name both count as missing, so after logoutLocal sets "" the next call
		// re-reads preferences. The email and picture getters check only null, so after logout
		// they return "" from the static.
		if( username == null || username.length() <= 0 )
		{
			SharedPreferences sp = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			// Returns "" when no name was ever stored.
			username = ( sp.getString(PREFERENCE_USER_NAME, "") );
			return username;
		}
		else
		{
			return username;
		}
	}
	
	public static String getStoredUserEmail(Context context)
	{
		if ( user_email != null )
		{
			return user_email;
		}
		
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		user_email = ( sp.getString(PREFERENCE_USER_EMAIL, "") );
		
		return user_email;
	}
	
	public static String getStoredUserProfilePic(Context context)
	{
		if ( user_pic != null )
		{
			return user_pic;
		}
		
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		user_pic = ( sp.getString(PREFERENCE_USER_PIC, "") );
		
		return user_pic;
	}
	
	public static void logoutLocal(Context context)
	{
		DLog.v("SSO|Facebook", "Logging out of Facebook");
		LoginManager.getInstance().logOut();
		// Set to "" rather than null, so the email and picture getters return "" without reading
		// preferences.
		username = "";
		user_pic = "";
		user_email = "";
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(PREFERENCE_ACCESS_TOKEN);
		edit.remove(PREFERENCE_USER_NAME);
		edit.remove(PREFERENCE_USER_PIC);
		edit.remove(PREFERENCE_USER_EMAIL);
		edit.remove(PREFERENCE_USER_FULL_PROFILE);
		// commit is synchronous, so the preferences are cleared before this method returns.
		edit.commit();
	}
	
	private static void storeUserProfile(JSONObject user)
	{
		if(user != null)
		{
			Log.i("profile json", user.toString());
			ProfileData pd = new ProfileData();

		    try
		    {
		        // On a JSONException the previous email value, possibly null, is kept, and the
		        // null check below then decides whether ProfileData gets it.
		        user_email = user.getString("email");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if ( user_email != null )
			{
				pd.setEmail(user_email, "FACEBOOK");
			}
			
		    String profile_id = "";
			try {
				profile_id = user.getString("id")!=null?user.getString("id"):"";
			} catch (JSONException e) {}
		    
			// The picture URL is built by placing the user id between the Graph host and a
			// /picture suffix; no request is made here.
			user_pic = "https://graph.facebook.com/" + profile_id
					+ "/picture";
			
			pd.setProfilePic(user_pic, "FACEBOOK");

			try
			{
				// Both names share one try block, so a missing first_name also leaves the last
				// name unset.
				pd.setFirst(user.getString("first_name"), "FACEBOOK");
				pd.setLast(user.getString("last_name"), "FACEBOOK");
			}
			catch ( JSONException e )
			{
				DLog.v("YCAuth|Facebook", "Error getting first and last name");
			}
			Gson gson = new Gson();
			// optString keeps the previous username when the response has no "name".
			username = user.optString("name", username);
			// Stored so the getters find the user again after a restart.
			if (appContext != null) {
				// apply writes in the background; null name or email are stored as "", and the
				// whole ProfileData is saved as Gson JSON under the full-profile key.
				appContext.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit()
						.putString(PREFERENCE_USER_NAME, username == null ? "" : username)
						.putString(PREFERENCE_USER_EMAIL, user_email == null ? "" : user_email)
						.putString(PREFERENCE_USER_PIC, user_pic)
						.putString(PREFERENCE_USER_FULL_PROFILE, gson.toJson(pd))
						.apply();
			}
		}
	}
	
}
