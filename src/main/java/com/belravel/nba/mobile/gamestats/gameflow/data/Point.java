/*
 * Holds one scoring event parsed from a Point XML node: chart position x, values a and h, id, time
 * and text lines, image URL, team side, and per-team names and scores. All fields are public and
 * filled once in the constructor; GameFlowData later sets type and may replace imageUrl.
 */
package com.belravel.nba.mobile.gamestats.gameflow.data;

import android.util.Log;

import com.belravel.common.android.xml.Node;

public class Point {

    public enum Type {
        FIRST,
        POINT,
        LAST
    }


    public static final String TAG = Point.class.getSimpleName();

    /**
     * Defaults to POINT; GameFlowData marks the first and last points FIRST and LAST.
     */
    public Type type = Type.POINT;

    public double x, a, h;
    public int id;
    public String time, description;
    public String away_team;

    public String home_team, home_score, away_score;

    public String awayScoreDetail;
    public String homeScoreDetail;

    public String awayAflScore;
    public String homeAflScore;

    public String line1;
    public String line2;
    public String imageUrl;
    public boolean is_home;
    public String playerName;
    public String playerDetail;

    public Point(Node pt) {
        // The three numbers share one try, so a bad value stops the rest: if A fails, x is set but
        // a and h stay 0.0, and the point is still built after a logged warning.
        try {
            x = Double.parseDouble(pt.getAttributeWithName("X"));
            a = Double.parseDouble(pt.getAttributeWithName("A"));
            h = Double.parseDouble(pt.getAttributeWithName("H"));
        } catch (NumberFormatException e) {
            Log.w(TAG, "Error parsing number", e);
        }

        // 0 is passed as the fallback value for Id.
        id          = pt.getIntAttributeWithName("Id", 0);
        time        = pt.getTextForChild("Time");
        description = pt.getTextForChild("Description");
        line1 = pt.getTextForChild("Line1");
        line2 = pt.getTextForChild("Line2");
        imageUrl = pt.getTextForChild("ImageUrl");
        playerName = pt.getTextForChild("PlayerName");
        playerDetail = pt.getTextForChild("PlayerDetail");

        // The point belongs to the home team when Team reads "H" in any case.
        is_home     = pt.getAttributeWithName("Team").toUpperCase().equals("H");

        Node away_node = pt.getChildWithName("AwayScore");
        Node home_node = pt.getChildWithName("HomeScore");

        away_team   = away_node.getAttributeWithName("Name");
        away_score  = away_node.getAttributeWithName("Value");
        awayScoreDetail  = away_node.getAttributeWithName("ScoreDetail");
        // Score detail and value are joined for display, so detail "9.12" and value "66" give
        // "9.12 (66)"; a null detail reads "null (66)" through string concatenation.
        awayAflScore = awayScoreDetail + " (" + away_score + ")";

        home_team   = home_node.getAttributeWithName("Name");
        home_score  = home_node.getAttributeWithName("Value");
        homeScoreDetail  = home_node.getAttributeWithName("ScoreDetail");
        homeAflScore = homeScoreDetail + " (" + home_score + ")";
    }

    @Override
    public String toString() {
        // Debug text of the parsed fields; type and the score-detail fields are left out.
        return "Point{" +
                "x=" + x +
                ", a=" + a +
                ", h=" + h +
                ", id='" + id + '\'' +
                ", time='" + time + '\'' +
                ", description='" + description + '\'' +
                ", away_team='" + away_team + '\'' +
                ", home_team='" + home_team + '\'' +
                ", home_score='" + home_score + '\'' +
                ", away_score='" + away_score + '\'' +
                ", line1='" + line1 + '\'' +
                ", line2='" + line2 + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", is_home=" + is_home +
                ", playerName='" + playerName + '\'' +
                ", playerDetail='" + playerDetail + '\'' +
                '}';
    }
}
