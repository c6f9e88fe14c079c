/*
 * Holds one entry of the scores list and exposes it through the ScoresRecyclerViewAdapter.Item
 * getters. The node constructor fills a real game: id, state, timing, teams, media, buttons and
 * tickets. The ad constructor fills only ad and isInlineAd. The team getters read the teams, which
 * only the node constructor sets, and the ad getters read ad, which only the ad constructor sets.
 * Callers use isInlineAd to tell which group applies.
 */
package com.belravel.nba.mobile.gamestats.scores;

import android.text.TextUtils;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.home.recycler.ScoresRecyclerViewAdapter;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Structure class for storing a game's data.
 *
 */
public class ScoresGame implements ScoresRecyclerViewAdapter.Item, Serializable
{
	private static final long serialVersionUID = -1645593220660644186L;
	private static final String NODE_HOME = "HomeTeam";
	private static final String NODE_AWAY = "AwayTeam";
	
	private static final String ATTR_ID = "Id";
	
	private static final String NODE_LINE1 = "Line1";
	private static final String NODE_LINE2 = "Line2";
	
	/**
	 * Also used as the list view tag that ScoresActivity searches for when placing logos.
	 */
	public String game_id;
	public Team home_team, away_team;
	public String timestamp;
	public String time_formatted;
	public String date_formatted;
	/**
	 * Stays null when the timestamp cannot be parsed.
	 */
	public GregorianCalendar timestamp_cal;
	public boolean isTBA;
	public boolean disableMatchCentre;
	public enum GameState {
	    PREVIEW,
	    CURRENT,
	    FINAL;
        /**
         * Matching is case-sensitive and exact. For example, "F" gives FINAL, while "f" or ""
         * gives CURRENT. The argument must not be null, because equals is called on it.
         */
        public static GameState fromString(String string) {
            if (string.equals("P") || string.equals("S")) { //"P" and "S" are both treated as preview
                return PREVIEW;
            } else if (string.equals("F")) {
                return FINAL;
            } else { //any other value is assumed to be a live game
                return CURRENT;
            }
        }
	}
	public GameState state;
	public String state_string;
	public String period;
	public String clock;
	public String venue;
    public List<BoxScoreData.HeadlineButton> gameButtons;
    public List<BoxScoreData.HeadlineButton> buttons;
    public ArrayList<MediaItem> gameMedia;
    public AdsData.GameSponsor sponsor; //a game sponsor

    /**
     * Private and read only through the ticket getters below.
     */
    private boolean hasTickets;
    private String ticketsLabel;
    private String ticketsUrl;
    public AdsData.Ad ad;
    public boolean isInlineAd;

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public String getId() {
        return this.game_id;
    }

    @Override
    public boolean isInlineAd() {
        return isInlineAd;
    }

    @Override
    public boolean hasTicketsLink() {
        // Needs both the HasLink flag and a non-empty Link. For example, HasLink true with an
        // empty Link yields false.
        return hasTickets && !TextUtils.isEmpty(ticketsUrl);
    }

    @Override
    public String getTicketsLabel() {
        return ticketsLabel;
    }

    @Override
    public String getTicketsUrl() {
        return ticketsUrl;
    }

    @Override
    public String getAdImageUrl() {
        // This getter and the three below read ad, so they apply only to items built with the ad
        // constructor.
        return ad.image_url;
    }

    @Override
    public String getAdUrl() {
        return ad.clickthrough_url;
    }

    @Override
    public String getAdTitle() {
        return ad.title;
    }

    @Override
    public String getAdId() {
        return ad.id;
    }

    @Override
    public ArrayList<MediaItem> getMediaItems() {
        return gameMedia;
    }

    @Override
	public String getHomeTricode() {
	    return home_team.triCode;
	}

    @Override
    public String getAwayTricode() {
        return away_team.triCode;
    }

    @Override
    public String getHomeScore() {
        return home_team.score;
    }

    @Override
    public String getAwayScore() {
        return away_team.score;
    }

    @Override
    public String getHomeScoreDetail() {
        // This feed gives no score detail, round, ladder position or result, so these getters
        // always return null.
        return null;
    }

    @Override
    public String getAwayScoreDetail() {
        return null;
    }

    @Override
    public boolean isCurrentGame() {
        return state == GameState.CURRENT;
    }

    @Override
    public boolean isGamePreview() {
        return state == GameState.PREVIEW;
    }

    @Override
    public boolean isGameFinal() {
        return state == GameState.FINAL;
    }

    @Override
    public String getGameState() {
        // The feed's GameState text (e.g. "2nd 10:12"), as the other score rows show it.
        return state_string;
    }

    @Override
    public String getHomeTeamName() {
        return home_team.name;
    }

    @Override
    public String getAwayTeamName() {
        return away_team.name;
    }

    @Override
    public String getGameTime() {
        return time_formatted;
    }

    @Override
    public String getGameDate() {
        return date_formatted;
    }

    @Override
    public String getRoundText() {
        return null;
    }

    @Override
    public String getHomeLadderPosition() {
        return null;
    }

    @Override
    public String getAwayLadderPosition() {
        return null;
    }

    @Override
    public String getResult() {
        return null;
    }

    @Override
    public String getVenue() {
        return venue;
    }

    @Override
    public boolean isBye() {
        // Games from this feed are never byes.
        return false;
    }

    @Override
    public String getHomeTeamRecord() {
        return home_team.record;
    }

    @Override
    public String getAwayTeamRecord() {
        return away_team.record;
    }

    @Override
    public String getTVInfo() {
        return "";//TV info is not parsed
    }


    @Override
    public void setSponsor(AdsData.GameSponsor sponsor) {
	    this.sponsor = sponsor;
    }

    @Override
    public AdsData.GameSponsor getSponsor() {
	    return sponsor;
    }

	public ScoresGame(Node node)
	{
        this.game_id = node.getAttributeWithName(ATTR_ID);
        this.isTBA = node.getBooleanChildWithName("IsTBA");
        this.disableMatchCentre = node.getBooleanChildWithName("DisableMatchcentre");

        //populate game media
        this.gameMedia = new ArrayList<>();
        // gameMedia is non-null for every node-built game and stays empty when there is no
        // GameMedia child.
        if(node.hasChildWithName("GameMedia")) {
            for (Node item : node.getChildWithName("GameMedia").getChildrenWithName("Item")) {
                this.gameMedia.add(new MediaItem(item));
            }
        }

        this.state = GameState.fromString(node.getTextForChild("State"));
        this.state_string = node.getTextForChild("GameState");
        this.period = node.getTextForChild("Period");
        this.clock = node.getTextForChild("Clock");
        this.venue = node.getTextForChild("Venue");
        // Big East apps first read the Timestamp attribute of the Date child and fall back to the
        // Timestamp child's text when that attribute is empty. All other apps read the Timestamp
        // child's text directly.
        if(Config.isBigEastApp()) {
            this.timestamp = node.getChildWithName("Date").getAttributeWithName("Timestamp");
            if(this.timestamp.equals(""))
                this.timestamp = node.getTextForChild("Timestamp");
        }else
            this.timestamp = node.getTextForChild("Timestamp");

        // On ParseException, both display strings become empty. timestamp_cal also stays null,
        // because it is only created after a successful parse.
        try
        {
            Date timestamp_date = DateFormatter.parseIso8601(timestamp);
            timestamp_cal = new GregorianCalendar();
            timestamp_cal.setTime(timestamp_date);
            time_formatted = DateFormatter.formatTime(timestamp_date, false);
            // The pattern gives a short weekday, day and month, for example "Sat, 5 Mar", in the
            // default locale.
            date_formatted = DateFormatter.formatDate(timestamp_date,new SimpleDateFormat("EEE',' d MMM"));
        } catch (ParseException ex){
            time_formatted = "";
            date_formatted = "";
        }
        // TBA replaces the time even when the parse succeeded; the date is kept.
        if (isTBA) time_formatted = "TBA";

        // Two team layouts are handled. With Team and Opponent children, Team is treated as home
        // and Opponent as away, and the scores come from the game node's HomeScore and AwayScore
        // attributes. Otherwise the HomeTeam and AwayTeam children are used.
        if (node.hasChildWithName("Team") && node.hasChildWithName("Opponent"))
        {
            home_team = new Team(node.getChildWithName("Team"));
            away_team = new Team(node.getChildWithName("Opponent"));
            home_team.score = node.getAttributeWithName("HomeScore");
            away_team.score = node.getAttributeWithName("AwayScore");
        }
        else
        {
          	home_team = new Team(node.getChildWithName(NODE_HOME));
            away_team = new Team(node.getChildWithName(NODE_AWAY));
        }

        // gameButtons is always non-null. It is filled only when a GameButtons child exists and
        // has Button children.
        gameButtons = new ArrayList<>();
        Node button_node = node.getChildWithName("GameButtons");
        if (button_node != null && button_node.hasChildWithName("Button"))
        {
            for (Node child : button_node.getChildrenWithName("Button"))
                gameButtons.add(new BoxScoreData.HeadlineButton(child));
            
            DLog.v("Added " + gameButtons.size() + " game buttons");
        }

        buttons = new ArrayList<>();
        // The same variable is reused for the separate Buttons list, which follows the same rule.
        button_node = node.getChildWithName("Buttons");
        if (button_node != null && button_node.hasChildWithName("Button"))
        {
            for (Node child : button_node.getChildrenWithName("Button"))
                buttons.add(new BoxScoreData.HeadlineButton(child));

            DLog.v("Added " + buttons.size() + " buttons");
        }

        // Tickets is read without the null check used for the buttons, so a game node is expected
        // to carry a Tickets child.
        Node tickets_node = node.getChildWithName("Tickets");
        hasTickets = tickets_node.getBooleanAttributeWithName("HasLink");
        ticketsLabel = tickets_node.getAttributeWithName("Label");
        ticketsUrl = tickets_node.getTextForChild("Link");
	}

	/**
	 * Builds an ad slot for the list. Teams, state, media and tickets stay unset, so
	 * isCurrentGame, isGamePreview and isGameFinal all return false, and gameMedia is null.
	 */
	public ScoresGame(AdsData.Ad ad, boolean inline) {
	    this.ad = ad;
	    this.isInlineAd = inline;
    }
}
