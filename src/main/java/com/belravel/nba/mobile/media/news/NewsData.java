/*
 * Holds one news article parsed from an XML Node, plus navigation state, and is serialized whole
 * into the activity's saved state. The constructor copies child texts into public fields,
 * reformats the Timestamp into display date and time strings, and parses the Links child into
 * linkMap. createLinkMapFromMediaItem can later replace that map with one built from a media
 * item's neighbours. The getters expose the fields needed for sharing.
 */
package com.belravel.nba.mobile.media.news;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.ShareData;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NewsData implements Serializable, ShareData {

	/**
	 * A fixed value keeps a NewsData saved into a Bundle readable across compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -5238252246546280856L;

	private static final String NODE_ID = "Id";
	
	private static final String NODE_URL = "Url";
	private static final String NODE_HEAD = "Headline";
	private static final String NODE_SOCIAL = "Social";
	private static final String NODE_SOCIAL_URL = "SocialUrl";
	private static final String NODE_DATE = "Date";
	private static final String NODE_AUTH = "Author";
	private static final String NODE_IMG = "ImageUrl";
	private static final String NODE_STORY = "Story";
	private static final String NODE_STORY_HTML = "StoryHtml";
	private static final String NODE_DISCLAIMER = "Disclaimer";
	
	public String id;
	public String socialUrl;

	public SocialShareData social;
	public String date;
	public String time;
	public String author;
	public String imageUrl;
	public String storyUrl;
	public String headline;
	public String story;
	public String storyHtml;
	public String baseUrl;
	public String disclaimer;
	public String timestamp;
	public String date_formatted;
	
	/**
	 * A map of different categorized links, where the key is
	 * the type of the link (prev, next, etc.) and the value 
	 * is the link itself with a title, id, timestamp and image url
	 */
	public Map<String, Link> linkMap = new HashMap<String, Link>();

	public MediaItem nextMedia;
	public MediaItem prevMedia;
	
	public ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
	
	public NewsData(Node node) {
		
		this.id = node.getTextForChild(NODE_ID);
		this.socialUrl = node.getTextForChild(NODE_SOCIAL_URL);
		
		Node social_node = node.getChildWithName(NODE_SOCIAL);
		this.social = new SocialShareData(social_node);
		
		this.date = node.getTextForChild(NODE_DATE);
		this.author = node.getTextForChild(NODE_AUTH);
		this.imageUrl = node.getTextForChild(NODE_IMG);
		this.storyUrl = node.getTextForChild(NODE_URL);
		headline = node.getTextForChild(NODE_HEAD);
		this.story = node.getTextForChild(NODE_STORY);
		this.storyHtml = node.getTextForChild(NODE_STORY_HTML);
		this.baseUrl = node.getTextForChild("BaseUrl");
		this.disclaimer = node.getTextForChild(NODE_DISCLAIMER);
		timestamp = node.getTextForChild("Timestamp");
		// This keeps the raw Date text before date is overwritten with a formatted value below, so
		// it must run before the try.
		date_formatted = date;
		try{
			// Both time and the short date come from Timestamp, not from the Date child; isAFLApp
			// and isAllBlacksApp use the DATE_FORMATTER_DOW_SHORT_NO_YEAR_AUS pattern and every
			// other configuration uses the plain one. A ParseException leaves both as empty
			// strings, while date_formatted still holds the raw text.
			Date articleDate = DateFormatter.parseIso8601(timestamp);
			time = DateFormatter.formatTime(articleDate, false);
			if(Config.isAFLApp() || Config.isAllBlacksApp())
			{
				date = DateFormatter.formatDate(articleDate, DateFormatter.DATE_FORMATTER_DOW_SHORT_NO_YEAR_AUS);
			}
			else{
				date = DateFormatter.formatDate(articleDate, DateFormatter.DATE_FORMATTER_DOW_SHORT_NO_YEAR);
			}
		}catch (ParseException e) {
			time = "";
			date = "";
		}

		// Builds one Link per child of Links, keyed by tag name, so a repeated tag keeps only its
		// last entry; this replaces the empty map from the field initializer.
		this.linkMap = Link.parseLinkMap(node);
	}

	/**
	 * Always starts a new map, so a null item or one with no neighbours leaves linkMap empty, and
	 * populate then hides navigation; Previous and Next entries are added only for non-null
	 * neighbours.
	 */
	public void createLinkMapFromMediaItem(MediaItem item){
		this.linkMap = new HashMap<String, Link>();
			
		if(item!= null) {
			Link link;
			if(item.prevItem!=null){
				link = new Link();
				link.type = Link.PREVIOUS;
				link.id = item.prevItem.id;
				link.title = item.prevItem.title;
				link.timestamp = item.prevItem.dateObject;
				link.imageUrl = item.prevItem.getImageUrl();
				this.linkMap.put(link.type, link);
			}
			
			if(item.nextItem!=null){
				link = new Link();
				link.type = Link.NEXT;
				link.id = item.nextItem.id;
				link.title = item.nextItem.title;
				link.timestamp = item.nextItem.dateObject;
				link.imageUrl = item.nextItem.getImageUrl();
				this.linkMap.put(Link.NEXT, link);
			}
			
		}
		
	}

	@Override
	public String getImageUrl(){
		return this.imageUrl;
	}

	@Override
	public SocialShareData getSocial(){
		return this.social;
	}

	@Override
	public String getHeadline(){
		return this.headline;
	}

	@Override
	public String getId(){
		return this.id;
	}
	
	public String getShortDate(){
		// Reads timestamp with Link.DATE_PATTERN, whose Z is a quoted literal, so the value is
		// parsed in the default time zone. It is then rendered as an abbreviated month in the
		// default locale, an unpadded day, a comma and a four-digit year. A ParseException is
		// logged and yields an empty string.
		SimpleDateFormat df = new SimpleDateFormat(Link.DATE_PATTERN);
		SimpleDateFormat df2 = new SimpleDateFormat("MMM d',' yyyy");
		String result;
		try {
			Date dt = df.parse(this.timestamp);
			result = df2.format(dt);
				
		} catch (ParseException e) {
			DLog.e("Could not format timestamp", e);
			result = "";
		}
		
		return result;
	}
}
