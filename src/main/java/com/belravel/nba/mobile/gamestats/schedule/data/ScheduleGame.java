/*
 * Parses one schedule entry from XML on top of the fields Event reads: opponent, game state,
 * client team, scores, broadcasts, tickets, an optional action button, media items, and date and
 * time. The game type comes from a Type attribute when present and from GameState otherwise, and a
 * bye ends parsing right after that. Dates are turned into display strings here, falling back to
 * the raw text when the timestamp won't parse, so list rows only read finished strings.
 */
package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.home.data.Team;
import com.belravel.nba.mobile.util.config.Config;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("serial")
public class ScheduleGame extends Event
{
	private static final String ATTR_NAME = "Name";
	private static final String ATTR_TRI = "TriCode";
	private static final String ATTR_TYPE = "Type";
	private static final String ATTR_HOME = "Home";
    private static final String ATTR_ID = "Id";
    private static final String ATTR_TV = "TV";
    private static final String ATTR_RADIO = "Radio";
    private static final String ATTR_RESULT = "Result";

    private static final String NODE_OPPONENT = "Opponent";
    private static final String NODE_TEAM = "Team";
    
    /**
     * Stays null unless the Buttons child has children; the list adapter then shows this button in
     * place of the tickets link.
     */
    public BoxScoreData.HeadlineButton itemButton = null;

    public Type type;
    public enum Type
    {
    	CURRENT, SCHEDULED, FINAL, BYE;

        /**
         * Short codes S, C and B must match exactly while full names ignore case, so "s" becomes
         * FINAL but "scheduled" becomes SCHEDULED; any unmatched text maps to FINAL, and a null
         * argument throws.
         */
        public static Type fromString(String str)
        {
            if (str.equals("S") || str.equalsIgnoreCase("Scheduled"))
                return Type.SCHEDULED;

            else if (str.equals("C") || str.equalsIgnoreCase("Current"))
                return Type.CURRENT;

            else if (str.equals("B") || str.equalsIgnoreCase("Bye"))
                return Type.BYE;

            else
                return Type.FINAL;
        }
    }

    /**
     * Also read by the list adapter, where true makes the row unselectable.
     */
    public boolean disable_boxscore;

    public String sport;

    public String homeScore;
    public String awayScore;

    public String homeScoreDetail;
    public String awayScoreDetail;

    public String gameStateString;
    public String id;

    public String time_formatted;
    public String date_formatted;
    public String broadcasts;
    public String numeric_date;
    public String time;
    public String text_date;

    public String tickets_url;
    public String tickets_label;

    public Team team;
	
	public String opponent;	
	public String opponentFull;	
	public String opponentTriCode;	
	public String opponentRecord;	
	public String opponentLogoUrl;	
	public String opponentLadderPosition;	
	
	public boolean home;
	
	public String venue;
	
	public boolean has_tickets_link;
	
	public boolean isTBA;
	
	public String round;
	
	public boolean is_clickable;

    public String homeLogoUrl;
    public String tv;
    public String radio;
    public String result;
    /**
     * Holds the parsed timestamp, or the time of parsing when the timestamp can't be parsed.
     */
    public Calendar timeStamp;
    
    public ArrayList<MediaItem> mediaList;

    private static final String NODE_MEDIA = "GameMedia";
	
	public ScheduleGame(Node gameNode)
	{
		super(gameNode);

		Node opponent_node = gameNode.getChildWithName(NODE_OPPONENT);
		
		opponent = opponent_node.getAttributeWithName(ATTR_NAME);
		opponentFull = opponent_node.getAttributeWithName("FullName");
		opponentTriCode = opponent_node.getAttributeWithName(ATTR_TRI);
		opponentRecord = opponent_node.getAttributeWithName("Record");
		opponentLogoUrl = opponent_node.getAttributeWithName("LogoUrl");
		opponentLadderPosition = opponent_node.getAttributeWithName("LadderPosition");
        round = gameNode.getAttributeWithName("Week");
		
		disable_boxscore = gameNode.getBooleanAttributeWithName("DisableBoxscore");
		
		if (gameNode.hasAttributeWithName(ATTR_TYPE))
		{
            type = Type.fromString(gameNode.getAttributeWithName(ATTR_TYPE));
            // A bye returns here, leaving team, id, scores, dates, media and broadcasts unset and
            // is_clickable false, so readers must check type first.
            if (type == ScheduleGame.Type.BYE)
                return;
		}
        else
        {
            // GameState is read again below into gameStateString for display.
            type = Type.fromString(gameNode.getAttributeWithName("GameState"));
        }
		
		//Parse team node
		team = new Team(gameNode.getChildWithName(NODE_TEAM));

        // Football games are always clickable; basketball games only when the boxscore is not disabled.
        is_clickable = (team.sport_type.equals("football") || (team.sport_type.equals("basketball") && !disable_boxscore));

        // The same Team child is read again for its Name and LogoUrl attributes.
        Node t = gameNode.getChildWithName(NODE_TEAM);

        sport = t.getAttributeWithName(ATTR_NAME);
        homeLogoUrl = t.getAttributeWithName("LogoUrl");

		//All other data
		home = gameNode.getBooleanAttributeWithName(ATTR_HOME);
        gameStateString = gameNode.getAttributeWithName("GameState");
        homeScore = gameNode.getAttributeWithName("HomeScore");
        awayScore = gameNode.getAttributeWithName("AwayScore");
        homeScoreDetail = gameNode.getAttributeWithName("HomeScoreDetail");
        awayScoreDetail = gameNode.getAttributeWithName("AwayScoreDetail");
		venue = gameNode.getAttributeWithName("Venue");
        id = gameNode.getAttributeWithName(ATTR_ID);

        tv = gameNode.getAttributeWithName(ATTR_TV);
        radio = gameNode.getAttributeWithName(ATTR_RADIO);
        result = gameNode.getAttributeWithName(ATTR_RESULT);
        //button for item with boxscore
        Node buttons = gameNode.getChildWithName("Buttons");
        // A button is built from the Button child only when the Buttons node has children.
        if (buttons.hasChildren())
        {
            Node button = buttons.getChildWithName("Button");
            itemButton = new BoxScoreData.HeadlineButton(button);
        }

        //Tickets
		Node ticketsNode = gameNode.getChildWithName("Tickets");
		has_tickets_link = ticketsNode.getBooleanAttributeWithName("HasLink");
		tickets_label =  ticketsNode.getAttributeWithName("Label");
        tickets_url =  ticketsNode.getTextForChild("Link");

        //Media
        mediaList = new ArrayList<MediaItem>();
        // mediaList is non-null for every non-bye game and is empty when there is no GameMedia
        // child.
        if (gameNode.hasChildWithName(NODE_MEDIA))
        {
            Node mediaNode = gameNode.getChildWithName(NODE_MEDIA);
            for (Node node : mediaNode.getChildrenWithName("Item"))
            {
                MediaItem mediaItem = new MediaItem(node);
                mediaList.add(mediaItem);
            }
        }

        Node datenode = gameNode.getChildWithName("Date");

        isTBA = datenode.getBooleanAttributeWithName("IsTba");
        // The game is TBA if either the Date node's IsTba attribute or the game's IsTBA child is
        // true.
        isTBA = isTBA || gameNode.getBooleanChildWithName("IsTBA");
        text_date = datenode.getAttributeWithName("Text");
        numeric_date = datenode.getAttributeWithName("Numeric");
        time = datenode.getAttributeWithName("Time");
        String timestamp = datenode.getAttributeWithName("Timestamp");

        // Calendar starts at the current time, and that value stays as the timestamp if parsing
        // fails.
        timeStamp= Calendar.getInstance();
        try {
            Date d;
            d = DateFormatter.parseIso8601(timestamp);
            time_formatted = DateFormatter.formatTime(d, false);
            // Upper-casing and then stripping dots turns a time such as "7:30 p.m." into "7:30
            // PM".
            time_formatted = time_formatted.toUpperCase();
            time_formatted = time_formatted.replaceAll("\\.", "");
            DateFormat df;
            // AFL builds put the day before the month and others put the month before the day,
            // both after a short weekday name in the default locale.
            if (Config.isAFLApp()) {
                df = new SimpleDateFormat("EEE',' d MMM");
            } else {
                df = new SimpleDateFormat("EEE',' MMM d");
            }
            date_formatted = df.format(d);
            timeStamp.setTime(d);
        } catch (ParseException e) {
            time_formatted = time;
            date_formatted = text_date;
        }

        // Runs after both paths, so a TBA game shows no time however the date was built.
        if(isTBA) {
            time_formatted = "";
        }

        // With tv "A" and radio "B" this gives "A | B"; if only one is non-empty it is used alone,
        // and when both are empty broadcasts stays null.
        tv = gameNode.getAttributeWithName(ATTR_TV);
        radio = gameNode.getAttributeWithName(ATTR_RADIO);
        if (!tv.isEmpty() && !radio.isEmpty())
        {
             broadcasts = tv + " | " + radio;
        }
        else if (!tv.isEmpty())
        {
            broadcasts = tv;
        }
        else if (!radio.isEmpty())
        {
            broadcasts = radio;
        }
	}
}
