package com.belravel.nba.mobile.media.news;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable because it is held inside NewsData, which is stored in saved instance state.
 */
public class Link implements Serializable{
	
	public static final String NEXT = "Next";
	public static final String PREVIOUS = "Previous";
	/**
	 * The 'Z' is quoted, so it is matched as a literal and not read as a zone.
	 * "2015-03-01T18:30:00Z" parses as 18:30 in the device's default zone.
	 */
	public static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	
	/**
	 * The tag name of the xml node, this is also the type of the link
	 * Example types are Previous and Next
	 */
	public String type;
	
	/**
	 * The id of the linked article
	 */
	public String id;
	
	/**
	 * The title of the linked article 
	 */
	public String title;
	
	/**
	 * The timestamp of the linked article 
	 */
	public Date timestamp;
	
	/**
	 * The image url of the linked article
	 */
	public String imageUrl;
	
	/**
	 * Used when links are built from media items rather than XML.
	 */
	public Link() {}

	/**
	 * Creates a new instance of a link based on the XML values
	 * @param node The xml node holding the values
	 */
	public Link(Node node) {
		type = node.name;
		id = node.getTextForChild("ID");
		title = node.getTextForChild("Title");
		
		/* 
		 * Parse the date timestamp into the Java Date object 
		 */
		DateFormat df = new SimpleDateFormat(DATE_PATTERN);
		String ts = node.getTextForChild("Timestamp");
		// A missing or empty timestamp leaves the field null. A parse failure is logged and also
		// leaves it null.
		if ((ts != null) && !ts.equals("")) {
			try {
				timestamp = df.parse(ts);
			} catch (ParseException e) {
				DLog.e("Unable to parse a date in the link", e);
			}
		}
		
		imageUrl = node.getTextForChild("ImageURL");
	}
	
	/**
	 * Parses the Link entries of a whole article
	 * @param articleNode The xml container for a whole article
	 * @return Returns a generated map of links where the key is the
	 * 		   type and value is the link object.
	 */
	public static Map<String, Link> parseLinkMap(Node articleNode) {
		Map<String, Link> result = new HashMap<String, Link>();
		
		Node container = articleNode.getChildWithName("Links");
		for (Node child : container.getAllChildren()) {
			/* Skip children whose name starts with '#' */
			if(child.name.startsWith("#")) continue;
			
			Link link = new Link(child);
			result.put(link.type, link);
		}
		
		return result;
	}

}
