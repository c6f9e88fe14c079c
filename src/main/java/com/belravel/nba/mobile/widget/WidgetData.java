package com.belravel.nba.mobile.widget;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The widget feed (LOADING_PATH_WIDGET):
 * {@code <Widget State="PREVIEW|GAME|FINAL|OFFSEASON" UpdatePeriod="ms">} with a Game child (the
 * next or current game), a Score child (the same game as the scoreboard gives it) and a Media
 * child (headline, description and Headlines/Headline items). Game and Score are null when
 * missing; Media is always set.
 */
public class WidgetData implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum State {
        PREVIEW, GAME, FINAL, OFFSEASON;

        /** The named state (any case); OFFSEASON when missing or unknown. */
        static State fromString(String s) {
            if (s != null) {
                String v = s.trim().toUpperCase(Locale.US);
                for (State state : values()) {
                    if (state.name().equals(v)) return state;
                }
            }
            return OFFSEASON;
        }
    }

    /** One side of a game: {@code <AwayTeam TriCode="" Record="" Score=""/>}. */
    public static class Team implements Serializable {
        public final String triCode;
        public final String record;
        public final String score;

        Team(Node node) {
            triCode = node.getAttributeWithName("TriCode");
            record = node.getAttributeWithName("Record");
            score = node.getAttributeWithName("Score");
        }
    }

    /**
     * A game: {@code <Game Date="" Time="" State1="" Quarter="" Clock="" Line="">} with AwayTeam
     * and HomeTeam children.
     */
    public static class Game implements Serializable {
        public final Team awayTeam;
        public final Team homeTeam;
        public final String date;
        public final String time;
        public final String state1;
        public final String quarter;
        public final String clock;
        public final String line;

        Game(Node node) {
            awayTeam = new Team(node.getChildWithName("AwayTeam"));
            homeTeam = new Team(node.getChildWithName("HomeTeam"));
            date = node.getAttributeWithName("Date");
            time = node.getAttributeWithName("Time");
            state1 = node.getAttributeWithName("State1");
            quarter = node.getAttributeWithName("Quarter");
            clock = node.getAttributeWithName("Clock");
            line = node.getAttributeWithName("Line");
        }
    }

    /** An off-season headline: {@code <Headline TriCode=""><Title/><Description/></Headline>}. */
    public static class Headline implements Serializable {
        public final String triCode;
        public final String headline;
        public final String description;

        Headline(Node node) {
            triCode = node.getAttributeWithName("TriCode");
            headline = text(node, "Title");
            description = text(node, "Description");
        }
    }

    /** {@code <Media><Headline/><Description/><Headlines>...</Headlines></Media>}. */
    public static class Media implements Serializable {
        public final String headline;
        public final String description;
        public final ArrayList<Headline> headlines = new ArrayList<>();

        Media(Node node) {
            headline = text(node, "Headline");
            description = text(node, "Description");
            for (Node n : node.getChildWithName("Headlines").getChildrenWithName("Headline")) {
                headlines.add(new Headline(n));
            }
        }
    }

    public final State state;
    public final long updatePeriod;
    public final Game gameData;
    public final Game scoreData;
    public final Media mediaData;

    public WidgetData(Node node) {
        state = State.fromString(node.getAttributeWithName("State"));
        long period;
        try {
            period = Long.parseLong(node.getAttributeWithName("UpdatePeriod").trim());
        } catch (NumberFormatException e) {
            period = 0;
        }
        updatePeriod = period;
        gameData = node.hasChildWithName("Game") ? new Game(node.getChildWithName("Game")) : null;
        scoreData = node.hasChildWithName("Score") ? new Game(node.getChildWithName("Score")) : null;
        mediaData = new Media(node.getChildWithName("Media"));
    }

    private static String text(Node node, String child) {
        String s = node.getTextForChild(child);
        return s == null ? "" : s.trim();
    }
}
