/*
 * Holds the line-score grid for one game. The constructor reads the game state and overtime flag
 * from a score node, then turns each ScorePeriod child into a BoxScoreBoxPeriod keyed by its
 * column. Team names, tricodes, replay info and box state are passed in by the caller rather than
 * parsed here. The getters pick home or away values by Team, and getScore looks up one period by
 * column.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BoxScoreBoxData implements Serializable {

    private static final long serialVersionUID = 4851125019283494177L;
    
    /**
     * Enum for a team
     */
    public static enum Team {
        HOME, AWAY;
    }

    /**
     * Enum for sport
     */
    public static enum Sport {
        BASEBALL, FOOTBALL, BASKETBALL;
        public static Sport fromString(String in) {
            // Checks for Baseball first, then Basketball, and falls back to FOOTBALL for anything
            // else; for example "College Basketball" gives BASKETBALL and "Hockey" gives FOOTBALL.
            // The match is case-sensitive, and a null in throws NullPointerException.
            return in.contains("Baseball") ? BASEBALL : in.contains("Basketball") ? BASKETBALL : FOOTBALL;
        }
    }

    /**
     * Attribute and Elements names used in BoxScore XML
     */
    private static final String NODE_PER = "ScorePeriod";
    private static final String ATTR_STATE = "State";
    private static final String ATTR_OT = "HasOT";

    /**
     * State of the game
     */
    public String state;

    /**
     * Indicates if game has/went-into OT
     */
    public boolean hasOT;

    /**
     * Name of the home and away team
     */
    public String homeTeam;
    public String awayTeam;

    public String homeTricode;
    public String awayTricode;

    /**
     * Indicates if super goals has data
     */
    public boolean hasSuperGoals;

    public BoxScoreData.BoxState box_state;
    public boolean hasReplays;
    public int numReplays;

    /**
     * The period data
     */
    public Map<BoxScoreBoxPeriod.Column, BoxScoreBoxPeriod> periods;

    public BoxScoreBoxData(Node node, String homeTeam, String awayTeam, boolean hasReplays, int numReplays, BoxScoreData.BoxState boxState, String homeTricode, String awayTricode) {
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
        this.hasReplays = hasReplays;
        this.numReplays = numReplays;
        this.homeTricode = homeTricode;
        this.awayTricode = awayTricode;

        box_state = boxState;
        state = node.getAttributeWithName(ATTR_STATE);
        hasOT = node.getBooleanAttributeWithName(ATTR_OT);

        periods = new HashMap<BoxScoreBoxPeriod.Column, BoxScoreBoxPeriod>();
        // Periods are keyed by column, so a later node with the same column replaces an earlier
        // one; for example two nodes whose Column strings fromString does not recognise both map
        // to TOTAL, and only the last is kept.
        for (Node perNode : node.getChildrenWithName(NODE_PER))
        {
            BoxScoreBoxPeriod period = new BoxScoreBoxPeriod(perNode);
            // This loop only ever sets hasSuperGoals to true, so it ends true when any one period
            // has super goals and stays false otherwise.
            if (period.hasSuperGoals)
                hasSuperGoals = true;
            periods.put(period.column, period);
        }
    }

    public BoxScoreBoxData(Node node,  String homeTeam, String awayTeam, BoxScoreData.BoxState boxState, String homeTricode, String awayTricode) {
        // Convenience form for callers without replay data: hasReplays is false and numReplays is
        // 0.
        this(node, homeTeam, awayTeam, false, 0, boxState, homeTricode, awayTricode) ;
    }

    /**
     * Retrieve score for specified team
     * @param col The column type
     * @param team The team
     * @return The score for the specified team
     */
    public String getScore(BoxScoreBoxPeriod.Column col, Team team) {
        String score;

        // col must have been parsed into periods, because a missing column makes get return null
        // and the field access then throws NullPointerException.
        switch (team) {
            // default is grouped with HOME, so any team value other than AWAY reads the home side.
            default:
            case HOME:
                score = periods.get(col).home;
                break;
            case AWAY:
                score = periods.get(col).away;
                break;
        }

        return score;
    }

    public String getTeamName(Team team) {
        String name;
        
        switch (team) {
            default:
            case HOME:
                name = this.homeTeam;
                break;
            case AWAY:
                name = this.awayTeam;
                break;
        }
        
        return name;
    }

    public String getTeamTricode(Team team) {
        String name;

        switch (team) {
            case AWAY:
                name = this.awayTricode;
                break;
            default:
                name = this.homeTricode;
                break;
        }

        return name;
    }
}
