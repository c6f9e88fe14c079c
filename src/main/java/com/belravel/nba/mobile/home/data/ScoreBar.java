/*
 * Parses one score bar node: the two teams, the quarter, clock and line from the Times child, the
 * network, and the game timestamp turned into display time and date strings. Two attributes
 * choose, through the nested enums, how the bar shows scores and times. Everything is read once in
 * the constructor into public fields.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScoreBar {
	
	private static final String NODE_HOME = "HomeTeam", 
			NODE_AWAY = "AwayTeam", 
			NODE_QUAR = "Quarter",
			NODE_CLOCK = "Clock",
			NODE_LINE = "Line",
			NODE_TIMES = "Times";

    private static final String NODE_NETWORK = "Network";
    private static final String ATTR_T_SC = "ScoreType";
    private static final String ATTR_T_TI = "TimeType";

    private static final String LIST_PREVIEW = "P";
    private static final String LIST_GAME = "G";
    private static final String LIST_LOGO = "L";

    /**
     * Built once at class load with the default locale and shared by every ScoreBar; it renders
     * the short weekday, a comma, the short month and the day number, and the result is
     * upper-cased afterwards.
     */
    public final static SimpleDateFormat DATE_FORMATTER_DOW_SHORTEST = new SimpleDateFormat("EEE',' MMM d");

    // Widget Time Strings
    private static final String NODE_TIME = "Time";
    private static final String NODE_DATE = "Date";

    private static final String NODE_TIMESTAMP = "Timestamp";

	
	public Team 
		homeTeam,
		awayTeam;
	
	public String 
		quarter,
		clock,
		line,
        network,
        time,
        date;

	public ScoreType 
        scoreType;
	public TimeType 
        timeType;

	public ScoreBar(Node scorebar_node) {
		homeTeam = new Team(scorebar_node.getChildWithName(NODE_HOME));
		awayTeam = new Team(scorebar_node.getChildWithName(NODE_AWAY));
		
		Node times_node = scorebar_node.getChildWithName(NODE_TIMES);
		
		quarter = times_node.getTextForChild(NODE_QUAR);
		clock = times_node.getTextForChild(NODE_CLOCK);
		line = times_node.getTextForChild(NODE_LINE);
        network = scorebar_node.getTextForChild(NODE_NETWORK);

        // A timestamp that fails ISO 8601 parsing is logged and leaves time and date as empty
        // strings rather than null.
        String timestamp = scorebar_node.getTextForChild(NODE_TIMESTAMP);
        try {
            Date d = DateFormatter.parseIso8601(timestamp);
            // Both strings are upper-cased in the default locale, so a time such as 7:30 pm shows
            // as 7:30 PM.
            time = DateFormatter.formatTime(d, false).toUpperCase(Locale.getDefault());
            date = DATE_FORMATTER_DOW_SHORTEST.format(d).toUpperCase(Locale.getDefault());
            DLog.v("Widget game date: " + date + " , time: " + time);
        } catch (ParseException e) {
            DLog.e("Error parsing widget game data from timestamp: " + timestamp, e);
            time = "";
            date = "";
        }

		scoreType = ScoreType.fromString(scorebar_node.getAttributeWithName(ATTR_T_SC));
		timeType = TimeType.fromString(scorebar_node.getAttributeWithName(ATTR_T_TI));
	}

    public enum TimeType {
        PREVIEW,
        GAME,
        LINE;
		
		/**
		 * P gives PREVIEW, G gives GAME, and any other code gives LINE; null throws
		 * NullPointerException.
		 */
		public static TimeType fromString(String str) {
			
			return str.equals(LIST_PREVIEW) ? PREVIEW : 
				str.equals(LIST_GAME) ? GAME : LINE;
		}
	}

	public enum ScoreType {
        SCORE,
        LOGO;
		
		/**
		 * Only L selects LOGO; every other code shows scores.
		 */
		public static ScoreType fromString(String str) {
			
			return str.equals(LIST_LOGO) ? LOGO : SCORE;
		}
	}
}
