/*
 * Extends Event with one game's details, read from a game node and its Opponent and Tickets
 * children. After the Event constructor has set the dates, it reads the Date child's Timestamp
 * again and builds display strings for the time, with and without zone, and for the date through
 * DateFormatter. When that timestamp does not parse, the display strings fall back to the raw Time
 * and Text attributes.
 */
package com.belravel.nba.mobile.calendar.data;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class Game extends Event {

	// NODE NAMES
    private static final String NODE_OPPONENT = "Opponent";

    // ATTRIBUTE NAMES
    private static final String ATTR_ID = "Id";
    private static final String ATTR_TYPE = "Type";
    private static final String ATTR_HOME = "Home";
    private static final String ATTR_HAS_REPLAYS = "HasReplays";
    private static final String ATTR_RESULT = "Result";
    private static final String ATTR_TIME = "Time";
    private static final String ATTR_NETWORK = "Network";
    private static final String ATTR_COUNT = "ReplayCount";

    /**
     * The type of game
     */
    public enum Type {
        SCHEDULED, FINAL;
        public static Type fromString(String s){
            // Only the exact code "S" maps to SCHEDULED; every other non-null value, including
            // lowercase "s", maps to FINAL.
            return s.equals("S") ? SCHEDULED : FINAL;
        }
    }

    public String id;
    public Type type;
    public boolean is_home;
    public boolean has_replays;
    public String replay_count;
    public String result;
    public String tv;
    public String radio;
    public String venue;
    public Opponent opponent;
    public boolean has_tickets_link;
    public String tickets_label;
    public String tickets_url;
    public String time_formatted;
    public String time_formatted_tz;
    public String date_formatted;

    public Game(Node node) throws ParseException{
        super(node);
        this.id = node.getAttributeWithName(ATTR_ID);
        this.type = Type.fromString(node.getAttributeWithName(ATTR_TYPE));
        // Upper-casing with Locale.US makes the match case-insensitive, so "true" and "True" both
        // count, and the result does not depend on the device locale.
        this.is_home = node.getAttributeWithName(ATTR_HOME).toUpperCase(Locale.US).equals("TRUE");
        this.result = node.getAttributeWithName(ATTR_RESULT);

        // Both replay fields are optional: when absent, has_replays keeps its default false and
        // replay_count stays null.
        if(node.hasAttributeWithName(ATTR_HAS_REPLAYS)){
            this.has_replays = node.getAttributeWithName(ATTR_HAS_REPLAYS).toUpperCase(Locale.US).equals("TRUE");
        }
        if(node.hasAttributeWithName(ATTR_COUNT)){
            this.replay_count = node.getAttributeWithName(ATTR_COUNT);
        }

        this.opponent = new Opponent(node.getChildWithName(NODE_OPPONENT));

        this.venue = node.getAttributeWithName("Venue");
        this.tv = node.getAttributeWithName("TV");
        this.radio = node.getAttributeWithName("Radio");

        Node tickets = node.getChildWithName("Tickets");
        this.has_tickets_link = tickets.getBooleanAttributeWithName("HasLink");
        this.tickets_label = tickets.getAttributeWithName("Label");
        this.tickets_url =  tickets.getTextForChild("Link");

        Node datenode = node.getChildWithName("Date");
        this.text_date = datenode.getAttributeWithName("Text");
        this.numeric_date = datenode.getAttributeWithName("Numeric");
        this.time = datenode.getAttributeWithName("Time");

        String timestamp = datenode.getAttributeWithName("Timestamp");
        // The boolean passed to formatTime picks the variant: true is stored in time_formatted_tz,
        // false in time_formatted.
        try {
            Date d = DateFormatter.parseIso8601(timestamp);
            this.time_formatted_tz = DateFormatter.formatTime(d, true);
            this.time_formatted = DateFormatter.formatTime(d, false);
            this.date_formatted = DateFormatter.formatDate(d, false);
        } catch (ParseException e) {
            this.time_formatted = this.time;
            this.time_formatted_tz = this.time;
            this.date_formatted = this.text_date;
        }
    }
}
