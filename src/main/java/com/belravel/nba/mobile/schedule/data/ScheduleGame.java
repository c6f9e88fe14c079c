/*
 * Turns one "Game" XML node into a record of display-ready values for a schedule row: the
 * opponent, an optional team, raw attributes such as scores, state, week and network, date and
 * time text built from an ISO 8601 timestamp, and ticket link details. Everything is read once in
 * the constructor, and the public fields are not recomputed afterwards.
 */
package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScheduleGame
{
    public String home_score;
    public String away_score;
    public String id;
    public String date;
    public String time;
    /**
     * Time text formatted from timestamp; holds the raw Time attribute instead when the timestamp
     * fails to parse.
     */
    public String time_formatted;
    /**
     * Date text produced by DateFormatter with the US-locale pattern EEE',' MMM d; holds the raw
     * Date attribute instead when the timestamp fails to parse.
     */
    public String date_formatted;
    public String timestamp;
    public String result;
    public String network;
    public String tv;
    public String week;
    public String weekLabel;
    public boolean home;

    public boolean has_tickets_link;
    public String  tickets_url;
    public String  tickets_label;

    public String state;

    public Opponent opponent;
    /**
     * Set only when the Game node has a Team child, otherwise null; the list adapter then falls
     * back to its own team.
     */
    public Team team;

    public Type type;
    public enum Type
    {
        SCHEDULED,
        FINAL,
        BYE;

        /**
         * Maps "S" to SCHEDULED and "B" to BYE. Every other string becomes FINAL, so a game counts
         * as finished unless it is marked otherwise.
         */
        public static Type fromString(String str)
        {
            if ( str.equals("S") )
            {
                return SCHEDULED;
            }
            else if (str.equals("B") )
            {
                return BYE;
            }
            else
            {
                return FINAL;
            }
        }
    }

    public ScheduleGame(final Node el)
    {
        Node opponent = el.getChildWithName(NODE_OPPONENT);
        this.opponent = new Opponent(opponent);

        if (el.hasChildWithName("Team")){
            Node team = el.getChildWithName("Team");
            this.team = new Team(team);
        }

        home = el.getBooleanAttributeWithName(ATTR_HOME);
        type = Type.fromString(el.getAttributeWithName(ATTR_TYPE));
        id = el.getAttributeWithName(ATTR_ID);
        date = el.getAttributeWithName(ATTR_DATE);
        time = el.getAttributeWithName(ATTR_TIME);
        network = el.getAttributeWithName(ATTR_NET);
        tv = el.getAttributeWithName(ATTR_TV);
        result = el.getAttributeWithName(ATTR_RESULT);
        home_score = el.getAttributeWithName(ATTR_HOME_SCORE);
        away_score = el.getAttributeWithName(ATTR_AWAY_SCORE);
        state = el.getAttributeWithName(ATTR_STATE);
        // week is read from the Label attribute and weekLabel from the Week attribute. The list
        // adapter prints week on bye rows and weekLabel on game rows.
        week = el.getAttributeWithName(ATTR_WEEK);
        weekLabel =el.getAttributeWithName(ATTR_WEEK_LABEL);
        //parse the raw timestamp attribute
        timestamp = el.getChildWithName(ATTR_DATE).getAttributeWithName(ATTR_TIMESTAMP);

        //Format the time and date from the timestamp
        //If anything goes wrong, set the formatted time and date to the values given by the XML
        try {
            // Only a ParseException takes the fallback path. Both formatted fields then hold the
            // feed's own Time and Date text, so the row still has something to show.
            Date d = DateFormatter.parseIso8601(this.timestamp);
            time_formatted = DateFormatter.formatTime(d, false);
            date_formatted = DateFormatter.formatDate(d, new SimpleDateFormat("EEE',' MMM d", Locale.US));
        } catch (ParseException e){
            time_formatted = time;
            date_formatted = date;
        }

       // Parse the Tickets Element
        Node tickets = el.getChildWithName(ATTR_TICKETS);
        // All ticket values come from the Tickets child: HasLink decides whether the button
        // appears, the text of the Link child is the URL, and Label is the button text.
        has_tickets_link = tickets.getBooleanAttributeWithName(ATTR_HAS_LINK);
        tickets_url = tickets.getTextForChild(ATTR_LINK);
        tickets_label = tickets.getAttributeWithName(ATTR_LABEL);
        //use default text if we don't get any to display
        if ( tickets_label.length() == 0)
            tickets_label = "BUY TICKETS";
    }

    private static final String ATTR_TRI      = "TriCode";
    private static final String ATTR_ID       = "Id";
    private static final String ATTR_DATE     = "Date";
    private static final String ATTR_TIME     = "Time";
    private static final String ATTR_HOME     = "Home";
    private static final String ATTR_TYPE     = "Type";
    private static final String ATTR_NET      = "Network";
    private static final String ATTR_RESULT   = "Result";
    private static final String ATTR_NAME     = "Name";
    /**
     * ATTR_WEEK and ATTR_LABEL both name "Label", but one is read from the Game node and the other
     * from the Tickets child, so they do not clash.
     */
    private static final String ATTR_WEEK     = "Label";
    private static final String ATTR_WEEK_LABEL = "Week";

    private static final String ATTR_HOME_SCORE = "HomeScore";
    private static final String ATTR_AWAY_SCORE = "AwayScore";
    private static final String ATTR_STATE      = "GameState";
    private static final String ATTR_TIMESTAMP  = "Timestamp";

    private static final String ATTR_HAS_LINK   = "HasLink";
    private static final String ATTR_LINK       = "Link";
    private static final String ATTR_LABEL      = "Label";
    private static final String ATTR_TICKETS    = "Tickets";
    private static final String ATTR_TV    = "TV";

    private static final String NODE_OPPONENT = "Opponent";
}
