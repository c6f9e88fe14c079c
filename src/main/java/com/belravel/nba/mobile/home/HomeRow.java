/*
 * Models one row of a home-style list. The type field says what kind of row it is and which of the
 * other fields holds its content. Each constructor takes one kind of source object, stores it and
 * picks the matching type, so a renderer must switch on type before reading any content field.
 * Fields that belong to other row types stay null or false.
 */
package com.belravel.nba.mobile.home;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.schedule.data.ClientTeam;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.social.hub.SocialHubItem;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.util.SubMenuEntry;
import com.belravel.nba.mobile.util.config.Config;

public class HomeRow {

    public enum Type {TWEET, TWEET_THUMB, NEWS, NEWS_LG, AUDIO, AUDIO_LG, PHOTOS, PHOTOS_LG, VIDEO, VIDEO_LG, HEADER,
            HIGHLIGHT, NO_HIGLIGHTS, REPLAYS_UNAVAILABLE, DRIVES, HOME_PLAY, AWAY_PLAY, NEUTRAL_PLAY, NO_PLAYS,
            PLAY_HEADER, SCHEDULE, SCORES_GAME, PADDING, TEAM_FEATURE, SUBMENU_ITEM, CAMERAS, REWIND, INLINE_AD
    };

    public Type type;
    public String header;
    public SocialHubItem tweet;
    public MediaItem mediaItem;
    public Highlight highlight;
    public TeamData teamData;
    public ScheduleGame game;
    public ClientTeam team;
    public ScoresGame scoresGame;
    public SubMenuEntry menuEntry;
    // for no highlights
    public String unavailableText;
    public String unavailableImageUrl;

    /**
     * Set only by the media item constructor; false for every other row.
     */
    public boolean top_crop_image;
    public AdsData.Ad ad;

    public boolean twitter_thumb = false;
    public Play play;

    public HomeRow(AdsData.Ad ad){
        this.type = Type.INLINE_AD;
        this.ad = ad;
    }

    /**
     * NEWS and BLOG items share the news row types, and isLarge picks the _LG variant of each; any
     * other media type falls back to a small NEWS row. item must not be null, since its type is
     * read.
     */
    public HomeRow(MediaItem item, boolean isLarge, boolean top_crop_image) {
        this.mediaItem = item;
        this.top_crop_image = top_crop_image;
        switch (item.type) {
            case NEWS:
            case BLOG:
                this.type = isLarge ? Type.NEWS_LG : Type.NEWS;
                break;
            case VIDEO:
                this.type = isLarge ? Type.VIDEO_LG : Type.VIDEO;
                break;
            case AUDIO:
                this.type = isLarge ? Type.AUDIO_LG : Type.AUDIO;
                break;
            case PHOTOS:
                this.type = isLarge ? Type.PHOTOS_LG : Type.PHOTOS;
                break;
            default:
                this.type = Type.NEWS;
        }
    }

    /**
     * AWAY and HOME plays get their own row types; every other play type becomes NEUTRAL_PLAY.
     */
    public HomeRow( Play play) {
        this.play = play;
        if (play.type == Play.PlayType.AWAY) {
            this.type = Type.AWAY_PLAY;
        } else if (play.type == Play.PlayType.HOME) {
            this.type = Type.HOME_PLAY;
        } else {
            this.type = Type.NEUTRAL_PLAY;
        }
    }

    public HomeRow( ScheduleGame game) {
        this.game = game;
        this.type = Type.SCHEDULE;
    }

    /**
     * Same as the single-game row but also carries the client team; the type stays SCHEDULE.
     */
    public HomeRow( ScheduleGame game, ClientTeam clientTeam) {
        this.game = game;
        this.team = clientTeam;
        this.type = Type.SCHEDULE;
    }
    
    public HomeRow( ScoresGame scoresGame ) {
    	this.scoresGame = scoresGame;
    	this.type = Type.SCORES_GAME;

        // The swap changes the given ScoresGame itself, not a copy, so building a second row from
        // the same object swaps the teams back.
        if(Config.isNRLApp() || Config.isNBLApp()) {
            Team temp = this.scoresGame.away_team;
            this.scoresGame.away_team = this.scoresGame.home_team;
            this.scoresGame.home_team = temp;
        }
    }


    /**
     * Builds a row that carries no content, only its type.
     */
    public HomeRow(Type type) {
        this.type = type;
    }

    /**
     * Stores the text in header whatever the type is.
     */
    public HomeRow(Type type, String text){
        this.type = type;
        this.header = text;
    }


    /**
     * Used to display the "Replays Unavailable" or "No Highlights" messages with corresponding images
     */
    public HomeRow(Type type, String text, String url){
        this.type = type;
        this.unavailableText = text;
        this.unavailableImageUrl = url;
    }

    public HomeRow(Highlight highlight) {
        this.highlight = highlight;
        this.type = Type.HIGHLIGHT;
    }

    /**
     * Keeps only the section heading; the highlights themselves are not stored in the row.
     */
    public HomeRow( HighlightSection section ) {
        this.header = section.heading;
        this.type = Type.HEADER;
    }

    /**
     * Keeps only the group heading, as a HEADER row.
     */
    public HomeRow( MediaGroup group ) {
        this.header = group.heading;
        this.type = Type.HEADER;
    }


    /**
     * The flag picks between TWEET_THUMB and TWEET.
     */
    public HomeRow( SocialHubItem tweet, boolean twitter_thumb ) {
        this.tweet = tweet;
        this.type = twitter_thumb ? Type.TWEET_THUMB : Type.TWEET;
    }
	
	public HomeRow(TeamData teamData) {
		this.teamData = teamData;
		this.type = Type.TEAM_FEATURE;
	}
	
	public HomeRow(SubMenuEntry sme) {
		this.menuEntry = sme;
		this.type = Type.SUBMENU_ITEM;
	}

    /**
     * Builds a HEADER row from plain text.
     */
    public HomeRow( String header ) {
        this.header = header;
        this.type = Type.HEADER;
    }

}
