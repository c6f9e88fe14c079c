/*
 * Parses one social feed entry from JSON into public fields: creation time, type, and for Twitter
 * entries the text, id, author name, screen name, avatar URL and a display date.
 */
package com.belravel.nba.mobile.social.hub;

import com.belravel.common.android.util.SocialStreamDateFormatter;

import java.io.Serializable;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialHubItem implements Serializable
{
	public enum ItemType
	{
		TWITTER;
		public static ItemType fromString( String string )
		{
			// Every string maps to TWITTER, so any type is parsed as a tweet and needs a twitter
			// object.
			if ( string.toLowerCase().equals( "twitter" ) )
				return TWITTER;

			return TWITTER;
		}
	}
	
	public SocialHubItem( JSONObject item ) throws JSONException
	{
		// A missing key in created, type, or the twitter and user objects throws JSONException out
		// of the constructor.
		this.created = item.getLong( "created" );
		this.type = ItemType.fromString( item.getString( "type" ) );
		
		switch (type)
		{
		case TWITTER:
			JSONObject json_tweet = item.getJSONObject( "twitter" );
			this.text = json_tweet.getString( "text" );
            this.id = json_tweet.getString("id_str");
			
			JSONObject json_user = json_tweet.getJSONObject( "user" );
			this.name = json_user.getString( "name" );
			this.screenName = json_user.getString( "screen_name" );
			this.imageUrl = json_user.getString( "profile_image_url" );
            try {
                // A date that can't be formatted leaves date_formatted empty instead of failing
                // the whole item.
                this.date_formatted = SocialStreamDateFormatter.formatTimeOrDate(created);
            } catch (ParseException e) {
                date_formatted = "";
                e.printStackTrace();
            }
			break;
		}
	}
	
	private static final long serialVersionUID = -2656788985157270929L;
	
	public String date_formatted;
	public long created;
	public ItemType type;
	
	public String text;
    public String id;
	public String name;
	public String screenName;
	public String imageUrl;
	
	public JSONObject jsonObject;

	
}
