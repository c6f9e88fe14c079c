package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;

import java.util.ArrayList;

/**
 * A method for reading or updating subsets of the Belravel user profile.
 */
public class ProfileSegmentMethod extends AbstractSSORestMethod<ProfileData> {
	
	private static final String PATH_GET_PROFILE_SEGMENT = "/profile2/user/segments/";

	private ConnectionFactory.RequestMethod method;
	private String mSegment;
	private String mBody;
	private boolean isMerge;
	
	public ProfileSegmentMethod(String segment) {
		// Passes no fields, so this constructor always builds a GET of the segment.
		this(segment, (ArrayList<KeyValuePair>) null);
	}
	
	/**
	 * Used to get or update more loosely structured profile data in designated segments
	 * @param segment Name of the segment to get/update
	 * @param fields If null or empty, get the data for the segment, otherwise current fields will either be completely replaced (merge == false) or merged with current data (merge == true)
	 * @param isMerge Determines if this request should merge or replace any existing data
	 */
	public ProfileSegmentMethod(String segment, ArrayList<KeyValuePair> fields, boolean isMerge) {
		
		// A null segment becomes "", so the URL ends at the segments path and never contains the
		// text "null".
		mSegment = (segment == null) ? "" : segment;
		this.isMerge = isMerge;
		
		// A null or empty list means a read: GET with mBody left null. Any field turns this into a
		// POST update carrying the XML body.
		if(fields == null || fields.size() == 0) {
			mRequestType = AccountRequestType.GET_PROFILE_SEGMENT;
			method = ConnectionFactory.RequestMethod.GET;
		}
		else {
			mRequestType = AccountRequestType.UPDATE_PROFILE_SEGMENT;
			method = ConnectionFactory.RequestMethod.POST;
			
			mBody = getSpecificFieldsRequestXml(fields);
		}
	}
	
	/**
	 * Used to get or update profile segments
	 * Using this method will replace any current data in the designated segments with the fields provided
	 * @param segment Name of the segment to get/update
	 * @param fields If null or empty, get the data for the segment, otherwise completely replace the current data with these fields
	 */
	public ProfileSegmentMethod(String segment, ArrayList<KeyValuePair> fields){
		this(segment, fields, false);
	}
	
	@Override
	protected Request buildRequest() {
		        
        // The segment is appended as-is. For example, segment "prefs" gives the base URL +
        // "/profile2/user/segments/prefs".
        String url = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_GET_PROFILE_SEGMENT + mSegment;
        url = ConnectionFactory.addQueryParameters(url, ConnectionFactory.DEFAULT_PARAMETERS);
		
        Request request = new Request(method, url, getDefaultHeaders(), null, mBody);
		
		return request;
	}
	
	@Override
	protected ProfileData handleSuccessfulResponse(SSOResponse response) {

		DLog.v("SSO|RestMethod", "Successful response for /profile2/user/" + mSegment);
		// The segment name is passed along so ProfileData knows which segment the response node
		// holds.
		return new ProfileData(response.getResponseNode(), mSegment);
	}
	
	/**
	 * Writes one Entry per pair, in list order. Duplicate keys produce duplicate Entry elements.
	 */
	private String getSpecificFieldsRequestXml(ArrayList<KeyValuePair> fields) {
		
		Node rootNode = new Node("Profile2PostRequest");
		
		for (KeyValuePair<String> pair : fields) {
			
			Node entry = new Node("Entry");
			entry.addChild(new Node("Key", pair.getKey()));
			entry.addChild(new Node("Value", pair.getValue()));
			rootNode.addChild(entry);
		}
		
		// The Operation element is present only when merging. Without it the server receives a
		// plain replace of the segment.
		if(isMerge) {
			Node operation = new Node("Operation", "MERGE");
			rootNode.addChild(operation);
		}
		
		DLog.v("YCAuth", "Profile xml: " + rootNode.toNetworkString());
		
		
		return "<?xml version=\"1.0\"?>" + rootNode.toNetworkString();
	}
	
}
