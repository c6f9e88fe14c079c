/*
 * Parses one venue calendar entry from an XML node into public fields: identity and text, type
 * codes mapped to enums, ticket data, team, result and opponent details, plus display strings for
 * month, day and weekday-time. The superclass constructor runs first and supplies the date those
 * display strings are formatted from. The other two constructors do the same parse and then add a
 * feature flag or an attached schedule game.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Opponent;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class VenueEvent extends UtcEvent implements Serializable
{
    private static final long serialVersionUID = 8382331811780044193L;

    public String month_short = "";
    public String day = "";

    public String id;
    public String title;
    public String description;
    public String image_url;
    public String icon_url;
    public String url;

    public Type type;
    public EventType event_type;
    public String subVenue;

    public boolean has_tickets_link;
    public String tickets_label, tickets_url, team;
    public boolean is_home;
    public String network;

    public String result, short_result;
    public Opponent opponent;

    public boolean show_time;
    public String dow_time;

    public DetailType detail_type;
    public boolean thumb_loaded;

    public boolean is_feature;


    public enum Type {
        EVENT, SCHEDULED_GAME, FINAL_GAME;
        /**
         * Codes "E", "S" and "F" map directly; any other code falls back to SCHEDULED_GAME rather
         * than failing.
         */
        public static Type fromString(String s) {
            Type t;
            switch (s) {
                case "E": t = EVENT; break;
                case "S": t = SCHEDULED_GAME; break;
                case "F": t = FINAL_GAME; break;
                default: t = SCHEDULED_GAME; break;
            }
            return t;
        }
    }

    public enum DetailType {
        WEB, NATIVE;
        /**
         * Only an exact "W" selects WEB; every other value selects NATIVE.
         */
        public static DetailType fromString(String s) {
            DetailType t;
            if (s.equals("W")) {
                t = WEB;
            } else {
                t = NATIVE;
            }
            return t;
        }
    }

    public enum EventType {
        NFL, NHL, NBA, MLL, HOCKEY, BASKETBALL, SPECIAL, MLS, ALL;
        /**
         * Matches are exact and case-sensitive; an unrecognised code yields SPECIAL, and ALL is
         * never returned here.
         */
        public static EventType fromString(String s) {
            if (s.equals("NHL"))
                return NHL;
            if (s.equals("NBA"))
                return NBA;
            if (s.equals("NFL"))
                return NFL;
            if (s.equals("MLL"))
                return MLL;
            if (s.equals("H"))
                return HOCKEY;
            if (s.equals("B"))
                return BASKETBALL;
            if (s.equals("MLS"))
                return MLS;
            return SPECIAL;
        }
    }

    public ScheduleGame game;

    public VenueEvent(Node n) throws ParseException
    {
        // This must come first, because the inherited date used below for month_short, day and
        // dow_time is set by the superclass from the same node.
        super(n);

        this.id = n.getAttributeWithName("Id");
        this.title = n.getAttributeWithName("Title");
        this.description = n.getAttributeWithName("Description");
        this.image_url = n.getTextForChild("ImageUrl");
        this.icon_url = n.getTextForChild("IconUrl");
        this.url = n.getTextForChild("Url");

        this.type = Type.fromString(n.getAttributeWithName("Type"));
        this.event_type = EventType.fromString(n.getAttributeWithName("EventType"));
        this.subVenue = n.getTextForChild("SubVenue");

        // The Tickets child is read without a null check, so every Event node is expected to carry
        // one.
        Node tickets = n.getChildWithName("Tickets");
        this.has_tickets_link = tickets.getBooleanAttributeWithName("HasLink");
        this.tickets_label = tickets.getAttributeWithName("Label");
        this.tickets_url = tickets.getTextForChild("Link");

        this.team = n.getAttributeWithName("Team");
        this.is_home = n.getBooleanAttributeWithName("Home");
        this.network = n.getAttributeWithName("Network");
        this.result = n.getAttributeWithName("Result");
        this.short_result = n.getAttributeWithName("ShortResult");

        this.opponent = new Opponent(n.getChildWithName("Opponent"));
        this.show_time = n.getBooleanAttributeWithName("ShowTime");

        this.detail_type = DetailType.fromString(n.getAttributeWithName("DetailType"));

        // Locale.US keeps the month abbreviation in English whatever the device locale, as in
        // "Jan", and "d" gives the day without a leading zero, as in "5".
        month_short = DateFormatter.formatDate(date, new SimpleDateFormat("MMM", Locale.US));
        day = DateFormatter.formatDate(date, new SimpleDateFormat("d", Locale.US));

        // When the time is hidden, the weekday is dropped too and the text is the literal "TBA";
        // otherwise the pattern yields text such as "Friday 7:30 PM".
        if(show_time)
            dow_time = DateFormatter.formatDateCustom(date,"EEEE h':'mm a");
        else
            dow_time = "TBA";
    }

    public VenueEvent(Node n, boolean is_feature) throws ParseException
    {
        this(n);

        // Set after the full parse; the one-argument constructor leaves it false.
        this.is_feature = is_feature;
    }

    public VenueEvent(Node n, ScheduleGame game) throws ParseException
    {
        this(n);

        this.game = game;
    }


}
