/*
 * Reports rewarded user actions to a remote rewards API and keeps the linked user email in shared
 * preferences. init must run first: it sets prefs and loads the stored id into the static USER_ID,
 * and setUserId and removeUserId write through to prefs. requestReward starts a background thread
 * that builds a JSON event, signs it with HMAC-SHA256 using SECRET_KEY, POSTs it with vendor and
 * site headers, and maps the reply to one of the LISTENER_RESPONSE codes. A "No Matching User"
 * reply clears the stored id, so later requests send nothing until a new id is set.
 */
package com.belravel.nba.mobile.rewards;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Row27Manager {
	
	
	/**
	 * Result codes handed to RewardListener.onRewardReceived.
	 */
	public static final int LISTENER_RESPONSE_SUCCESS = 1;
	public static final int LISTENER_RESPONSE_NO_MATCHING_USER = 2;
	public static final int LISTENER_RESPONSE_UNKNOWN_PROBLEM = 3;
	
	/**
	 * Path prefixes and query parameter names that Row27WebActivity matches against the URLs its
	 * web view loads.
	 */
	public static final String SIGNUP_PATH = "/mobile/home/validator";
	public static final String LOGOUT_PATH = "/mobile/settings/logout";
	public static final String NEW_USER_EMAIL_PARAM = "email";
	public static final String RETURNING_USER_EMAIL_PARAM = "user";
	
	/**
	 * Must be assigned before any request: they fill the X-Rewards-Vendor and X-Rewards-Site
	 * headers and supply the signing key.
	 */
	public static String VENDOR_ID, SITE_ID, SECRET_KEY;
	
	public static boolean ROW_27_SERVICE_ENABLED = false;

	private static final String PREF_ROW_27_USER = "Preferences row 27 user id";
	private static final String PREF_NAME = "Preferences social settings activity";

	private static final String REQUEST_URL = "https://rewards.fanmaker.com/api/actions";
	private static final String SIGN_ALGORITHM = "HMACSHA256";
	private static final String EVENT_OPEN_APP_SUBJECT = "opened the app";
	private static final String EVENT_LINK_ACCOUNT_SUBJECT = "linked account";
	private static final String EVENT_SUBTYPE_OPEN_APP = "mobile-app-open";
	private static final String EVENT_SUBTYPE_LINK_ACCOUNT = "mobile-link-email";
	private static final String EVENT_TYPE = "belravel";
	
	private static Context context;
	private static SharedPreferences prefs;
	/**
	 * Mirrors the stored preference; null means no linked user, and sendSyncRewardRequest then
	 * sends nothing.
	 */
	private static String USER_ID = null;
	
	public static void init(Context context) {
		Row27Manager.context = context;
		// The context must be non-null, and init must be called before setUserId or removeUserId,
		// since both dereference prefs.
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		USER_ID = prefs.getString(PREF_ROW_27_USER, null);
	}

	public static void setUserId(String userId) {
		USER_ID = userId;
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(PREF_ROW_27_USER, userId);
		// commit writes synchronously, so the id is on disk before the method returns.
		edit.commit();
	}
	
	public static void removeUserId() {
		USER_ID = null;
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove(PREF_ROW_27_USER);
		edit.commit();
	}
	
	public static String getUserId() {
		return USER_ID;
	}
	
	public static void requestReward(final RewardedAction action) {
		requestReward(action, null);
	}
		
	/**
	 * The request runs on a new thread, so listener callbacks arrive on that background thread
	 * rather than the caller's.
	 */
	public static void requestReward(final RewardedAction action, final RewardListener listener) {
		new Thread() {
			public void run() {
				sendSyncRewardRequest(action, listener);
			}
		}.start();
	}
	
	private static void sendSyncRewardRequest(RewardedAction action, RewardListener listener) {
		
		// With no user id the method returns without contacting the server or calling the
		// listener.
		if(USER_ID != null) {
			String message = null;
			try {
				message = getMessageString(action);
			} catch (JSONException e) {
				e.printStackTrace();
				DLog.v("Threw JSONException building message");
			}
			
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("X-Rewards-Vendor", VENDOR_ID);
			headers.put("X-Rewards-Site", SITE_ID);
			// The signature covers the exact string sent as the body, so both must come from the
			// same getMessageString call; hashMessage gives "" if the algorithm or key is
			// rejected.
			headers.put("X-Rewards-Auth", hashMessage(SIGN_ALGORITHM, message, SECRET_KEY));
			headers.put("Connection", "Close");


			Connection connection = ConnectionFactory.getConnection(REQUEST_URL, ConnectionFactory.RequestMethod.POST, message.getBytes(), headers, null, false, false, true, 30000, 30000);

			int retval = LISTENER_RESPONSE_UNKNOWN_PROBLEM;
			DLog.v("Row 27 Response code: " + connection.code);
			if(connection.data != null) DLog.v("Row 27 response message: " + new String(connection.data));
			// Only a 200 reply with a parseable JSON body can yield SUCCESS or NO_MATCHING_USER;
			// every other outcome stays UNKNOWN_PROBLEM.
			if(connection.code == 200) {

				JSONObject object = null;
				if(connection.data != null) {
					try {
						object = new JSONObject(new String(connection.data));
					} catch (JSONException e) {
						retval = LISTENER_RESPONSE_UNKNOWN_PROBLEM;
						e.printStackTrace();
					}
				}

				if(object != null) {
					try {
						// The reply is read under key "1", the same value sent as internal_id; a
						// missing key makes get throw JSONException, which ends in
						// UNKNOWN_PROBLEM.
						Object obj = object.get("1");
						boolean no_user_found = false;
						if(obj != null) {
							// The marker may arrive as a plain string or as the first element of
							// an array; any other value counts as success.
							if(obj instanceof JSONArray) {
								JSONArray arr = (JSONArray)obj;
								if(arr.length() > 0 && arr.get(0).equals("No Matching User")) no_user_found = true;
							} else if(obj instanceof String) {
								if(obj.equals("No Matching User")) no_user_found = true;
							}
						}
						
						if(no_user_found) {
							retval = LISTENER_RESPONSE_NO_MATCHING_USER;
						} else {
							retval = LISTENER_RESPONSE_SUCCESS;
						}

					} catch (JSONException e) {
						DLog.v("JSON EXCEPTION");
						e.printStackTrace();
						retval = LISTENER_RESPONSE_UNKNOWN_PROBLEM;
					}
				}
			} else {

				retval = LISTENER_RESPONSE_UNKNOWN_PROBLEM;
			}
			
			// Only NO_MATCHING_USER changes state, by clearing the stored id; the other codes
			// leave it as it is.
			switch(retval) {
				case LISTENER_RESPONSE_NO_MATCHING_USER:
					removeUserId();
					break;
				case LISTENER_RESPONSE_SUCCESS:
				case LISTENER_RESPONSE_UNKNOWN_PROBLEM:
			}
			
			if(listener != null) listener.onRewardReceived(retval);

		}
	}
	
	private static String getMessageString(RewardedAction action) throws JSONException {
		
		
		// Builds {"data":[{"internal_id":"1","user":{...},"event":{...}}]}, with one event per
		// call and a fresh random UUID as its identifier.
		JSONObject message = new JSONObject();
		JSONArray data = new JSONArray();
		JSONObject obj = new JSONObject();
		JSONObject user = new JSONObject();
		user.put("identity", USER_ID);
		user.put("identity_type", "email");
		
		JSONObject event = new JSONObject();
		event.put("identifier", UUID.randomUUID().toString());
		event.put("points", "0");
		
		Calendar calendar = Calendar.getInstance();
		// Adds the zone and daylight offsets in milliseconds and converts the sum to minutes: at
		// UTC-5 with daylight time, (-18000000 + 3600000) / 60000 = -240.
		int utc_offset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 60000;
		
		event.put("utc_offset", utc_offset);
		event.put("timestamp", System.currentTimeMillis());
		
		event.put("type", EVENT_TYPE);
		switch(action) {
			case OPEN_APP:
				event.put("subject", EVENT_OPEN_APP_SUBJECT);
				event.put("subtype", EVENT_SUBTYPE_OPEN_APP);
				break;
			
			case LINK_ACCOUNT:
				event.put("subject", EVENT_LINK_ACCOUNT_SUBJECT);
				event.put("subtype", EVENT_SUBTYPE_LINK_ACCOUNT);
				break;
		}
		obj.put("internal_id", "1");
		obj.put("user", user);
		obj.put("event", event);
		data.put(obj);

		message.put("data", data);

		return message.toString();
	}
	
	private static String hashMessage(String algorithm, String message, String secret) {
		
		DLog.v("hashing Row27 message: message: " + message);
		
		// The key bytes use the platform default charset, and so do the message bytes below.
		SecretKeySpec signingKey = new SecretKeySpec(secret.getBytes(), algorithm);
		
		Mac mac;
		try {
			mac = Mac.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e1) {
			DLog.v("NoSuchAlgorithmException thrown");
			e1.printStackTrace();
			return "";
		}
		try {
			mac.init(signingKey);
		} catch (InvalidKeyException e1) {
			DLog.v("InvalidKeyException thrown");
			e1.printStackTrace();
			return "";
		}
		
		// HMAC-SHA256 yields 32 bytes, which bytesToHex turns into 64 characters.
		byte[] rawHmac = mac.doFinal(message.getBytes());
		
		String result = bytesToHex(rawHmac);
		DLog.v("hash result to hex: " + result);
		return result;
	}
	
	/**
	 * Writes each byte as two lowercase hex digits, high nibble first. Masking with 0xFF keeps
	 * negative bytes from indexing below zero, so byte -1 becomes 255 and then "ff", and 0x3A
	 * becomes "3a".
	 */
	private static String bytesToHex(byte[] bytes) {
		final char[] hexArray = "0123456789abcdef".toCharArray();
	 
	    char[] hexChars = new char[bytes.length * 2];
	    for(int j = 0; j < bytes.length; j++ ) {
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	
	public static enum RewardedAction { OPEN_APP, LINK_ACCOUNT };
	
	public static interface RewardListener {
		public void onRewardReceived(int responseCode);
	}
	
}
