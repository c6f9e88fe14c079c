/*
 * Parses one game's XML node into public fields for a box score screen: teams, logos, clock,
 * venue, broadcast info, line score, stats, scoring and penalty plays, leaders, dates, buttons,
 * events, recent games and tickets. All work happens in the constructor, which reads children in a
 * fixed order; the team fields and box_state must be set before BoxScoreBoxData is built, because
 * it receives their names, tricodes and state. Config flags change the result: NRL and NBL builds
 * swap home and away teams and logo sides, NBL takes the arena from Venue, and AFL uses Australian
 * day-of-week formats. Optional children such as Week, WatchButton or Events leave their fields
 * null when absent.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsData;
import com.belravel.nba.mobile.gamestats.plays.data.SoccerPlay;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BoxScoreData extends GameStatsData{

    /**
     * Attribute and Element names used in BoxScoreData XML
     */
    private static final String NODE_DETAIL = "GameDetail";
    private static final String NODE_SCORE = "Score";
    private static final String NODE_SCORES = "Scoring";
    private static final String NODE_SCORE_PER = "ScoringPeriod";
    private static final String NODE_PENALTIES = "Penalties";
    private static final String NODE_PENALTY_PER = "PenaltyPeriod";


    private static final String NODE_TV = "TV";
    private static final String NODE_RADIO = "Radio";
    private static final String NODE_STATS = "Stats";
    private static final String NODE_STAT = "Stat";
    private static final String NODE_EVENTS = "Events";

    private static final String NODE_STATE = "State";
    private static final String NODE_HOME = "HomeTeam";
    private static final String NODE_AWAY = "AwayTeam";
    private static final String NODE_CLOCK = "Clock";
    private static final String NODE_ARENA = "Arena";
    private static final String NODE_PREVIEW = "Preview";
    private static final String NODE_WEEK = "Week";

    private static final long serialVersionUID = -4721337836768728667L;

    /**
     * Being a non-static inner class, each Resource keeps a reference to the BoxScoreData that
     * created it, and each Button likewise keeps one to its Resource.
     */
    public class Resource implements Serializable {

        private static final long serialVersionUID = 9132124456259547395L;

        public class Button implements Serializable {

            private static final long serialVersionUID = 3360825948108853252L;

            public String Title;
            public String URL;
            public boolean Selected;
            public String Type;

            public Button(Node node) {

                this.Title = node.getAttributeWithName("Title");
                this.URL = node.getAttributeWithName("URL");
                this.Selected = node.getBooleanAttributeWithName("Selected");
                this.Type = node.getAttributeWithName("Type");

            }
        }

        public String Major;
        public ArrayList<Button> buttons;

        public Resource(Node node) {

            this.Major = node.getAttributeWithName("Major");

            // The list is pre-sized to the number of Button children, then filled in document
            // order.
            this.buttons = new ArrayList<Button>(node.countChildrenWithName("Button"));
            ArrayList<Node> buttons = node.getChildrenWithName("Button");
            for (Node b : buttons) {
                Button button = new Button(b);
                this.buttons.add(button);
            }
        }
    };


    public HashMap<String, Resource> resources;

    public boolean disableAutoRefresh, isTBA;
    public BoxScoreTeam homeTeam;
    public BoxScoreTeam awayTeam;
    public boolean isHome;
    public String home_logo_url, away_logo_url;

    public String left_logo_url;
    public String right_logo_url;

    public String arena;
    public String game_state;
    public String result;
    public Preview preview;
    public String sport, sport_label;
    public String detail, detail_label, detail_value, clock, period, quarter, week, venue, venueShort;
    public String tv;
    public String radio;
    public BoxState box_state;
    public BoxScoreBoxData boxData;
    public List<BoxScoreStatList> statsSections;
    public ArrayList<BoxScoreScoringPeriod> scoringPeriods;
    public ArrayList<BoxScoreScoringPeriod> penaltyPeriods;
    public String down, downDistance;
    public MediaButton watchButton;
    public MediaButton listenButton;

    public ArrayList<LeaderGraphStatValue> leaders;

    public String timestamp;

    public Date mGameDateTime;

    public String time_formatted, date_formatted, date_formatted_aus, date_time_formatted_dow, date_formatted_dow;

    public ArrayList<HeadlineButton> headlineButtons;

    public boolean hasXmlButtonSupport;

    public ArrayList<Event> events;
    public ArrayList<Event> homeGoals;
    public ArrayList<Event> awayGoals;

    public static class HeadlineButton implements Serializable {

        private static final long serialVersionUID = -48789401940601039L;

        public enum Type {
            DEFAULT, RADIO, IMAGE;

            public static Type fromString(String in) {
                // Comparison ignores case and any unknown value falls back to DEFAULT, so "image"
                // gives IMAGE and "LINK" gives DEFAULT; in must not be null.
                return in.equalsIgnoreCase("DEFAULT") ? DEFAULT : in.equalsIgnoreCase("RADIO") ? RADIO : in.equalsIgnoreCase("IMAGE") ? IMAGE : DEFAULT;
            }
        }

        public Type type;
        public String title;
        public YCUrl ycUrl;

        public String ImageURL;

        public HeadlineButton(Node node) {
            this.type = Type.fromString(node.getTextForChild("Type"));
            this.title = node.getTextForChild("Title");
            // An upper-case URL child takes priority over Url; with neither present, ycUrl stays
            // null.
            if (node.hasChildWithName("URL")) {
                this.ycUrl = new YCUrl(node.getTextForChild("URL"));
            }
            else if (node.hasChildWithName("Url")) {
                this.ycUrl = new YCUrl(node.getTextForChild("Url"));
            }

            this.ImageURL = node.getTextForChild("ImageURL");
        }
    }
    
    public static class Event implements Serializable {

        private static final long serialVersionUID = -8804416898818302127L;
        
        String time, typeDescription, description;
        SoccerPlay.PlayType type;

        public Event(Node node) {
            this.time = node.getAttributeWithName("Time");
            this.typeDescription = node.getAttributeWithName("TypeDescription");
            this.description = node.getAttributeWithName("Description");

            // Enum.valueOf needs the Type attribute to match a PlayType constant name exactly,
            // otherwise it throws IllegalArgumentException, which propagates out of the
            // BoxScoreData constructor.
            this.type =  SoccerPlay.PlayType.valueOf(node.getAttributeWithName("Type"));
        }
    }

    public static enum BoxState implements Serializable {
        PREVIEW, CURRENT, FINAL;

        public static BoxState fromString(String in) {
            // Only "P" and "F" are recognised; any other code, including null, is treated as a
            // game in progress.
            return "P".equals(in) ? PREVIEW : "F".equals(in) ? FINAL : CURRENT;
        }
    }

    public boolean showPregameCountdown;

    public boolean hasTickets;
    public String ticketLabel, ticketUrl;

    /**
     * Initialised at declaration so the constructor can append to it directly.
     */
    public List<RecentGame> recentGames = new ArrayList<RecentGame>();

    public BoxScoreData(Node node) {
        // Takes the game id from the text of the Id child.
        this(node, node.getTextForChild("Id"));
    }
    public BoxScoreData(Node node, String gameId) {
        super(gameId);

        /*********************************** SHARED **************************************/
        Node res = node.getChildWithName("Resources");

        // Resources are keyed by their Major attribute, so a later Resource with the same Major
        // replaces the earlier one.
        resources = new HashMap<String, Resource>(res.countChildrenWithName("Resource"));
        ArrayList<Node> resource_nodes = res.getChildrenWithName("Resource");

        for (Node n : resource_nodes) {
            resources.put(n.getAttributeWithName("Major"), new Resource(n));
        }

        this.disableAutoRefresh = node.getBooleanChildWithName("DisableAutoRefresh");
        this.isTBA = node.getBooleanChildWithName("IsTBA");

        this.homeTeam = new BoxScoreTeam(node.getChildWithName("HomeTeam"));
        this.awayTeam = new BoxScoreTeam(node.getChildWithName("AwayTeam"));

        // This branch decides the final team fields: in NRL and NBL builds homeTeam holds the XML
        // AwayTeam and awayTeam the XML HomeTeam, and boxData later receives names and tricodes in
        // this swapped order.
        if (!Config.isNRLApp() && !Config.isNBLApp())
        {
            this.awayTeam = new BoxScoreTeam(node.getChildWithName("AwayTeam"));
            this.homeTeam = new BoxScoreTeam(node.getChildWithName("HomeTeam"));

        }
        else // NRL and NBL apps swap the home and away teams
        {
            this.awayTeam = new BoxScoreTeam(node.getChildWithName("HomeTeam"));
            this.homeTeam = new BoxScoreTeam(node.getChildWithName("AwayTeam"));
        }

        // These two logo URLs follow the XML elements directly and are not swapped, unlike
        // homeTeam and awayTeam in NRL and NBL builds.
        this.home_logo_url = node.getChildWithName("HomeTeam").getAttributeWithName("LogoUrl");
        this.away_logo_url = node.getChildWithName("AwayTeam").getAttributeWithName("LogoUrl");

        this.isHome = node.getBooleanChildWithName("IsHome");


        // Normally left is the XML AwayTeam logo and right the XML HomeTeam logo; NRL and NBL
        // reverse this, matching their team swap.
        if (!Config.isNRLApp() && !Config.isNBLApp()) {

            this.left_logo_url = node.getChildWithName("AwayTeam").getAttributeWithName("LogoUrl");
            this.right_logo_url = node.getChildWithName("HomeTeam").getAttributeWithName("LogoUrl");
        }
        else {

            this.left_logo_url = node.getChildWithName("HomeTeam").getAttributeWithName("LogoUrl");
            this.right_logo_url = node.getChildWithName("AwayTeam").getAttributeWithName("LogoUrl");
        }

        this.arena = node.getTextForChild(NODE_ARENA);

        // The Arena value read just above is replaced with the Venue text in NBL builds.
        if (Config.isNBLApp()) { // NBL takes the arena from the venue

            this.arena = node.getTextForChild("Venue");
        }

        this.clock = node.getTextForChild(NODE_CLOCK);
        this.period = node.getTextForChild("Period");

        this.sport = node.getTextForChild("Sport");
        this.sport_label = this.sport;

        this.detail = node.getTextForChild(NODE_DETAIL);
        // Label and Value are attributes of the GameDetail element, while detail above is its
        // text.
        this.detail_label = node.getChildWithName(NODE_DETAIL).getAttributeWithName("Label");
        this.detail_value = node.getChildWithName(NODE_DETAIL).getAttributeWithName("Value");
        this.quarter = node.getTextForChild("Quarter");
        this.venue = node.getTextForChild("Venue");
        this.venueShort = node.getTextForChild("VenueShort");
        // week is left null when there is no Week child.
        if(node.hasChildWithName(NODE_WEEK)) {
            this.week = node.getTextForChild(NODE_WEEK);
        }

        // watchButton and listenButton are created only when their elements exist and are null
        // otherwise.
        if (node.hasChildWithName("WatchButton")) {
            watchButton = new MediaButton(node.getChildWithName("WatchButton"));
        }
        if (node.hasChildWithName("ListenButton")) {
            listenButton = new MediaButton(node.getChildWithName("ListenButton"));
        }

        this.box_state = BoxState.fromString(node.getTextForChild(NODE_STATE));
        this.game_state = node.getTextForChild("GameState");
        this.result = node.getTextForChild("Result");

        this.preview = new Preview(node.getChildWithName(NODE_PREVIEW));

        this.tv = node.getTextForChild(NODE_TV);
        this.radio = node.getTextForChild(NODE_RADIO);


        this.down = node.getTextForChild("Down");
        this.downDistance = node.getTextForChild("DownDistance");

        // Built from the Score child with the six-argument constructor, so its replay fields are
        // false and 0.
        this.boxData = new BoxScoreBoxData(node.getChildWithName(NODE_SCORE), this.homeTeam.name, this.awayTeam.name, this.box_state, this.homeTeam.triCode, this.awayTeam.triCode);

        this.statsSections  = new ArrayList<BoxScoreStatList>();
        final ArrayList<Node> statsNodes = node.getChildrenWithName(NODE_STATS);
        // One BoxScoreStatList per Stats child, kept in document order.
        for (Node stats : statsNodes) {
            this.statsSections.add(new BoxScoreStatList(stats));
        }

        // Scoring and penalty periods are both parsed as BoxScoreScoringPeriod lists, one per
        // ScoringPeriod or PenaltyPeriod child, in document order.
        Node scores = node.getChildWithName(NODE_SCORES);
        this.scoringPeriods = new ArrayList<BoxScoreScoringPeriod>();
        ArrayList<Node> scorePeriods = scores.getChildrenWithName(NODE_SCORE_PER);
        for (Node n : scorePeriods) {
            this.scoringPeriods.add(new BoxScoreScoringPeriod(n));
        }

        Node penalties = node.getChildWithName(NODE_PENALTIES);
        this.penaltyPeriods = new ArrayList<BoxScoreScoringPeriod>();
        ArrayList<Node> penaltyPeriods = penalties.getChildrenWithName(NODE_PENALTY_PER);
        for (Node n : penaltyPeriods) {
            this.penaltyPeriods.add(new BoxScoreScoringPeriod(n));
        }

        Node leads = node.getChildWithName("Leaders");
        Node cat0 = leads.getChildWithName("Category0");
        Node cat1 = leads.getChildWithName("Category1");
        Node cat2 = leads.getChildWithName("Category2");



        // leaders always has exactly three entries, for Category0, Category1 and Category2 in that
        // order.
        this.leaders = new ArrayList<LeaderGraphStatValue>();
        leaders.add(new LeaderGraphStatValue(cat0));
        leaders.add(new LeaderGraphStatValue(cat1));
        leaders.add(new LeaderGraphStatValue(cat2));

        this.timestamp = node.getTextForChild("Timestamp");
        DLog.v("NBATablet", "Timestamp: " + this.timestamp);

        // When parsing or formatting throws ParseException, time_formatted and date_formatted
        // become empty strings, while mGameDateTime and the other formatted fields keep what was
        // set before the throw, which is null if the timestamp itself failed to parse.
        try {
            mGameDateTime = DateFormatter.parseIso8601(this.timestamp);
            this.time_formatted = DateFormatter.formatTime(mGameDateTime, false);
            this.date_formatted = DateFormatter.formatDate(mGameDateTime, DateFormatter.DATE_FORMATTER_MONTH_SHORT_NO_YEAR);
            this.date_formatted_aus = DateFormatter.formatDate(mGameDateTime, DateFormatter.DATE_FORMATTER_MONTH_SHORT_NO_YEAR_AUS);

            if (Config.isAFLApp()) {
                this.date_formatted_dow = DateFormatter.formatDate(mGameDateTime, DateFormatter.DATE_FORMATTER_DOW_SHORT_NO_YEAR_AUS);
                this.date_time_formatted_dow = DateFormatter.formatDate(mGameDateTime, DateFormatter.DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR_AUS);
                // Meridiem markers are rewritten so that text such as "7:40 p.m." ends up as "7:40
                // PM".
                this.date_time_formatted_dow = this.date_time_formatted_dow.replace("a.m.", "AM");
                this.date_time_formatted_dow = this.date_time_formatted_dow.replace("p.m.", "PM");
            }
            else {
                this.date_time_formatted_dow = DateFormatter.formatDate(mGameDateTime, DateFormatter.DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR);
                this.date_formatted_dow = DateFormatter.formatDate(mGameDateTime, DateFormatter.DATE_FORMATTER_DOW_SHORT_NO_YEAR);
            }

        } catch (ParseException e) {
            this.time_formatted = "";
            this.date_formatted = "";
        }

        // Runs after the date block, so for a TBA game time_formatted is "TBA" whether parsing
        // succeeded or not.
        if (this.isTBA) {
            this.time_formatted = "TBA";
        }

        this.headlineButtons = new ArrayList<HeadlineButton>();

        // Records whether the HeadlineButtons child exists; the loop below reads its Button
        // children into headlineButtons in document order.
        hasXmlButtonSupport = node.hasChildWithName("HeadlineButtons");

        DLog.v("Radio", "Box scores have headline button xml: " + this.hasXmlButtonSupport);

        for (Node b : node.getChildWithName("HeadlineButtons").getChildrenWithName("Button")) {
            this.headlineButtons.add(new HeadlineButton(b));
        }

        if (node.hasChildWithName(NODE_EVENTS)) {
            Node eventsNode = node.getChildWithName(NODE_EVENTS);
            // events stays null when there is no Events child; otherwise the list is pre-sized to
            // the Event count.
            events = new ArrayList<Event>(eventsNode.countChildrenWithName("Event"));
            for (Node n : eventsNode.getChildrenWithName("Event")) {
                events.add(new Event(n));
            }
        }

        Node recentGamesXml = node.getChildWithName("RecentGames");
        for (Node game : recentGamesXml.getChildrenWithName("RecentGame")) {
            recentGames.add(new RecentGame(game));
        }
        
        this.showPregameCountdown = node.getBooleanChildWithName("ShowPregameCountdown");
        // Without a Tickets child, hasTickets stays false and ticketLabel and ticketUrl stay null;
        // with one, the link flag and label are attributes, while the URL is the text of its YCUrl
        // child.
        if (node.hasChildWithName("Tickets")) {
        	Node ticketNode = node.getChildWithName("Tickets");
        	this.hasTickets = ticketNode.getBooleanAttributeWithName("HasLink");
        	this.ticketLabel = ticketNode.getAttributeWithName("Label");
        	this.ticketUrl = ticketNode.getTextForChild("YCUrl");
        }

        // The field is declared below the constructor, but it is a plain field with no
        // initializer, so its position does not affect this assignment.
        hideStats = node.getBooleanChildWithName("HideStats");

    }

    public boolean hideStats;
}
