/*
 * Holds one game parsed from a Game node: its attributes, home and away teams, the media image URL
 * and a timestamp read as ISO 8601. From the timestamp it derives a calendar plus formatted time
 * and date strings.
 */
package com.belravel.nba.mobile.bracket.data;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class BracketGame {

	public String id;
	public String name;
	public boolean disableBoxScore;
	public String timestamp;
	public String time_formatted;
	public String date_formatted;
	public GregorianCalendar timestamp_cal;
	public BracketTeam home;
	public BracketTeam away;
	public String image_url;
	
	public BracketGame(Node node){
		// Id is what the activity passes on to open the stats screens.
		id = node.getAttributeWithName("Id");
		name = node.getAttributeWithName("Name");
		disableBoxScore = node.getBooleanAttributeWithName("DisableBoxscore");
		timestamp = node.getTextForChild("Timestamp");
		try {
			Date d = DateFormatter.parseIso8601(timestamp);
			timestamp_cal = new GregorianCalendar();
			timestamp_cal.setTime(d);
			time_formatted = DateFormatter.formatTime(d, false);
			date_formatted = DateFormatter.formatDate(d, new SimpleDateFormat("EEE',' d MMM"));
		} catch (ParseException e) {
			time_formatted = "";
			date_formatted = "";
		}
		home = new BracketTeam(node.getChildWithName("HomeTeam"));
		away = new BracketTeam(node.getChildWithName("AwayTeam"));
		image_url = node.getChildWithName("GameMedia").getChildWithName("Item").getTextForChild("ImageUrl");
	}
	
	
}
