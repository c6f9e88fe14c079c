/*
 * Stores a user's profile as a map from field key to a ProfileValue, which carries the value and
 * the segment it came from, and keeps a separate record of keys changed since the last save.
 * Values loaded from XML start untracked, while the overridden put, the typed setters and merge
 * all mark keys as modified. toKeyValuePairs reads that record to export either all fields or just
 * the changed non-empty ones. changesSaved clears the record, so a later modified-only export
 * carries only edits made after it.
 */
package com.belravel.nba.mobile.accounts.data;

import android.text.TextUtils;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ProfileData extends HashMap<String, ProfileValue> implements SSOResource, Serializable
{
	private static final long serialVersionUID = -2064885718332593670L;

	public final static String KEY_YINZ_ID = "yinzid";
	public final static String KEY_EMAIL = "email";
	public final static String KEY_PHONE = "phone";
	public final static String KEY_FIRST_NAME = "first_name";
	public final static String KEY_NAME = "name";
	public final static String KEY_LAST_NAME = "last_name";
	public final static String KEY_DOB = "birth_date";
	public final static String KEY_GENDER = "gender";
	public final static String KEY_PROFILE_PIC = "profile_pic";
	public final static String KEY_VIDEO_FILTER_PRESETS = "filter_presets";
    public final static String KEY_URBAN_AIRSHIP_CARD_URL = "wgu_card_android_url";
    public final static String KEY_URBAN_AIRSHIP_CARD_TIMESTAMP = "wgu_card_android_timestamp";
    /**
     * This key corresponds to the "id_links" field in a user's profile data
     */
    public final static String KEY_TM_ID_LINKS = "id_links";
	public final static String KEY_SEGMENT = "segment";

	public static final String KEY_ADDRESS_STREET_1 = "address_street_1";
	public static final String KEY_ADDRESS_STREET_2 = "address_street_2";
	public static final String KEY_ADDRESS_CITY = "address_city";
	public static final String KEY_ADDRESS_DIVISION_1 = "profile_division_1";
	public static final String KEY_ADDRESS_POSTAL = "profile_postal";
	public static final String KEY_ABI_OPT_OUT = "abi_optout";
	/**
	 * 500Friends account key
	 */
	public final static String KEY_FF_LOGIN_TOKEN = "token_login_dcg";
	/**
	 * FF hub url key
	 */
	public final static String KEY_FF_HUB_URL = "url_login_dcg";

	/**
	 * Invision token
	 */
	public final static String KEY_INVISION_TOKEN = "token_auth";
	public final static String KEY_STH_PLAN_NAME = "sth_plan_name";
	public final static String KEY_STH_PLAN_NAME_LONG = "sth_plan_name_long";

	public final static String KEY_TIMESTAMP_EXPIRATION = "timestamp_expiration";

    /**
     * Minimum of the facebook age range
     */
    public final static String KEY_FACEBOOK_AGE_RANGE_MIN = "age_range_min";
	
	public final static String SEGMENT_BELRAVEL = "BELRAVEL";
	public final static String SEGMENT_USER = "USER";
	public final static String SEGMENT_COMBINED = "COMBINED";
	public final static String SEGMENT_FACEBOOK = "FACEBOOK";
	public final static String SEGMENT_TICKETMASTER = "TICKETMASTER";
	public final static String SEGMENT_FIVEHUNDREDFRIENDS = "FIVEHUNDREDFRIENDS";
	public final static String SEGMENT_INVISION = "INVISION";
	public final static String SEGMENT_PHX_SIXTHMAN = "SIXTHMAN-NBA_PHX";

	/**
	 * Keys changed since creation or the last changesSaved; only key presence is checked, and the
	 * Boolean values stored are always true.
	 */
	private HashMap<String, Boolean> modifiedFields;
	
	public ProfileData()
	{
		super();
		modifiedFields = new HashMap<String, Boolean>();
	}
	
	/**
	 * Each "Entry" child gives a key and value, all tagged with the same segment; a repeated key
	 * keeps the last entry.
	 */
	public ProfileData(Node xml_root, String segment)
	{
		super();
		
		ArrayList<Node> entries = xml_root.getChildrenWithName("Entry");
		for (Node n: entries)
		{
			ProfileValue v = new ProfileValue(n.getTextForChild("Value"), segment);
			String k = n.getTextForChild("Key");
			// super.put bypasses the tracking override, so freshly loaded fields do not count as
			// modified; modifiedFields is not yet created at this point.
			super.put(k, v);
		}
		modifiedFields = new HashMap<String, Boolean>();
	}
	
	/**
	 * Copies entries from pd, letting a new value replace an existing one only when the key is
	 * new, the value is from the COMBINED segment, or it is from the same segment as the stored
	 * value. For example, a stored email from FACEBOOK is kept when pd offers one from USER, but
	 * replaced if pd's value is from COMBINED or FACEBOOK.
	 */
	public void merge(ProfileData pd)
	{
		DLog.v("Profile", "Merging Profile data");
		
		for (String k: pd.keySet())
		{
			ProfileValue new_value = pd.get(k);
			ProfileValue old_value = super.get(k);
			
			boolean is_combined;
			boolean is_new;
			boolean is_same_segment;
			
			is_combined = ((new_value.segment).equals(SEGMENT_COMBINED));
			is_new = (!(this.containsKey(k))); 
			// A key mapped to null counts as neither new nor same segment, so only a COMBINED
			// value replaces it.
			is_same_segment = ((old_value == null) ? false : ((new_value.segment).equals(old_value.segment)));
			
			DLog.v("Profile", "Key: " +k+ " segment: " +new_value.segment); 
			DLog.v("Profile", "Profile merge logic: "+" is combined segment?: " +is_combined+ " new data?: " +is_new+ " same segment?: " +is_same_segment);
				
			if (is_combined || is_new || is_same_segment)
				super.put(k, new_value);
			// Every key in pd is marked modified, including keys whose incoming value was not
			// stored.
			modifiedFields.put(k, true);
		}
	}

	/**
	 * Marks the key modified when it is new or its text value differs from the stored one; putting
	 * an identical value stores it but leaves tracking as it was. Only the value text is compared,
	 * so a change of segment alone is not tracked.
	 */
	@Override
	public ProfileValue put(String key, ProfileValue val)
	{
		ProfileValue old = get(key);
		if(old != null)
		{
			if(!old.value.equals(val.value))
				modifiedFields.put(key, true);
		}
		else
			modifiedFields.put(key, true);
		
		return super.put(key, val);
	}
	
	public String getYinzId()
	{
		// Absent keys yield an empty string rather than null, as in every String getter below.
		String ret = "";
		ProfileValue yinzId = super.get(KEY_YINZ_ID);
		
		if(yinzId != null)
			ret = yinzId.value;
		
		return ret;
	}
	
	public String getEmail()
	{
		String ret = "";
		ProfileValue email = super.get(KEY_EMAIL);
		
		if(email != null)
			ret = email.value;
		
		return ret;
	}
	
	public void setEmail(String email, String segment)
	{
		// The setters write through super.put and mark the key modified unconditionally, even when
		// the value is unchanged.
		super.put(KEY_EMAIL, new ProfileValue(email, segment));		
		modifiedFields.put(KEY_EMAIL, true);
	}
	
	public String getPhoneNo()
	{
		String ret = "";
		ProfileValue phone = super.get(KEY_PHONE);
		
		if(phone != null)
			ret = phone.value;
		
		return ret;
	}
	
	public void setPhoneNo(String phoneNo, String segment)
	{
		super.put(KEY_PHONE, new ProfileValue(phoneNo, segment));
		modifiedFields.put(KEY_PHONE, true);
	}
	
	public String getFirst()
	{
		String ret = "";
		ProfileValue first = super.get(KEY_FIRST_NAME);
		
		if(first != null)
			ret = first.value;
		
		return ret;
	}

	public String getName()
	{
		String ret = "";
		ProfileValue name = super.get(KEY_NAME);

		if(name != null) {
			ret = name.value;
		}
		
		return ret;
	}
	
	public void setFirst(String first, String segment)
	{
		super.put(KEY_FIRST_NAME, new ProfileValue(first, segment));	
		modifiedFields.put(KEY_FIRST_NAME, true);
	}
	
	public String getLast()
	{
		String ret = "";
		ProfileValue last = super.get(KEY_LAST_NAME);
		
		if(last != null)
			ret = last.value;
		
		return ret;
	}
	
	public void setLast(String last, String segment)
	{
		super.put(KEY_LAST_NAME, new ProfileValue(last, segment));
		modifiedFields.put(KEY_LAST_NAME, true);
	}
	
	public String getDob()
	{
		String ret = "";
		ProfileValue dob = super.get(KEY_DOB);
		
		if(dob != null)
			ret = dob.value;
		
		return ret;
	}

	public String getGender()
	{
		String ret = "";
		ProfileValue gender = super.get(KEY_GENDER);
		
		if(gender != null)
			ret = gender.value;
		
		return ret;
	}
	
	public String getProfilePic()
	{
		String ret = "";
		ProfileValue profile_pic = super.get(KEY_PROFILE_PIC);
		
		if(profile_pic != null)
			ret = profile_pic.value;
		
		return ret;
	}
	
	public void setProfilePic(String url, String segment)
	{
		super.put(KEY_PROFILE_PIC, new ProfileValue(url, segment));
		modifiedFields.put(KEY_PROFILE_PIC, true);
	}
	
	public String getVideoFilterPresets() {
		String ret = "";
		ProfileValue val = super.get(KEY_VIDEO_FILTER_PRESETS);
		if(val != null)
			ret = val.value;
		return ret;
	}

    /**
     * Used to get the wallet card url
     * @return The card url
     */
	public String getWalletURL() {
		String ret = "";
		ProfileValue walletURL = super.get(KEY_URBAN_AIRSHIP_CARD_URL);
		if(walletURL != null)
			ret = walletURL.value;
		return ret;
	}

    /**
     * Used to get the wallet card timestamp
     * @return The card timestamp
     */
	public String getWalletTimestamp(){
		String ret = "";
		ProfileValue walletTimestamp = super.get(KEY_URBAN_AIRSHIP_CARD_TIMESTAMP);
		if(walletTimestamp != null)
			ret = walletTimestamp.value;
		return ret;
	}
	
	public String getTMIdLinks()
	{
	    String ret = "";
	    // These lookups call get directly rather than super.get; get is not overridden here, so
	    // the result is the same.
	    ProfileValue tm_id_links = get(KEY_TM_ID_LINKS);
	    if(tm_id_links != null)
	        ret = tm_id_links.value;
	    return ret;
	}
	
	public String getFFLoginToken()
    {
        String ff_login_token = "";
        ProfileValue val = get(KEY_FF_LOGIN_TOKEN);
        
        if (val != null)
            ff_login_token = val.value; 
        
        return ff_login_token;
    }
	
	public String getFFHubUrl()
	{
	    String ff_hub_url = "";
	    ProfileValue val = get(KEY_FF_HUB_URL);
	    if (val != null)
	        ff_hub_url = val.value;

	    return ff_hub_url;
	}

	// Invision key
	public String getInvisionToken()
	{
		String invision_token = "";
		ProfileValue val = get(KEY_INVISION_TOKEN);
		if (val != null)
			invision_token = val.value;

		return invision_token;
	}

	public String getSthPlanName()
	{
		String sth_plan_name = "";
		ProfileValue val = get(KEY_STH_PLAN_NAME);
		if (val != null)
			sth_plan_name = val.value;

		return sth_plan_name;
	}

	public String getSthPlanNameLong()
	{
		String sth_plan_name_long = "";
		ProfileValue val = get(KEY_STH_PLAN_NAME_LONG);
		if (val != null)
			sth_plan_name_long = val.value;

		return sth_plan_name_long;
	}

	public String getTimestampExpiration()
	{
		String ts_expiration = "";
		ProfileValue val = get(KEY_TIMESTAMP_EXPIRATION);
		if (val != null)
			ts_expiration = val.value;

		return ts_expiration;
	}

    /**
     * Get the value of the key {@link #KEY_FACEBOOK_AGE_RANGE_MIN}
     */
    public int getFacebookAgeRangeMin()
    {
        // Returns 0 when the key is absent or its value is not an integer, so "21" gives 21 and
        // "21+" gives 0.
        int ageRangeMin = 0;
        ProfileValue val = get(KEY_FACEBOOK_AGE_RANGE_MIN);

        if (val != null) {
            try{
                ageRangeMin = Integer.parseInt(val.value);
            } catch (NumberFormatException e){
                // keep the default of 0
            }
        }

        return ageRangeMin;
    }
	
	/**
	 * True once the key has been marked by put, merge or a setter, and it stays true until
	 * changesSaved.
	 */
	private boolean isFieldModified(String key)
	{
        boolean ret = false;
        
        if (modifiedFields.containsKey(key))
            ret = true;
        
        return ret;
	}
	
	/**
	 * Exports entries as key/value pairs, skipping any with a null or empty value; with
	 * modified_only true, only tracked keys are included. Pair order follows the map's iteration
	 * order, which HashMap does not define.
	 */
	public ArrayList<KeyValuePair> toKeyValuePairs(boolean modified_only)
	{
		// Sized for every entry, though filtering can leave the list smaller.
		ArrayList<KeyValuePair> ret = new ArrayList<KeyValuePair>(size());
		for(String key: keySet())
		{
			ProfileValue val = get(key);
			if(modified_only)
			{
				if(isFieldModified(key) && !TextUtils.isEmpty(val.value))
                {
                    ret.add(new KeyValuePair(key, val.value));
                }
			}
			else
			{
				if(!TextUtils.isEmpty(val.value))
				{
					ret.add(new KeyValuePair(key, val.value));
				}
			}
		}
		return ret;
	}
	
	/**
	 * Clears tracking so the next modified-only export is empty until further changes; stored
	 * values are kept.
	 */
	public void changesSaved()
	{
		modifiedFields.clear();
	}
}
