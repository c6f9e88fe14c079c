/*
 * Parses a game-flow XML node into an ordered list of Points plus game-level names, scores, state,
 * sections and scale lines. The constructor fills the list, a parallel array of x values and an id
 * map in one pass over the Point children, and marks the first and last points. getClosestPoint
 * then searches the x array to map a touch position to a point, assuming the x values ascend in
 * document order.
 */
package com.belravel.nba.mobile.gamestats.gameflow.data;

import android.text.TextUtils;
import android.util.Log;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class GameFlowData extends ArrayList<Point> {



    private static final long serialVersionUID = -6617594917882366140L;
    public String away_team;
    public String away_score;
    public String home_team;
    public String home_score;
    public String title;
    public String awayFullName;
    public String homeFullName;
    public String awayTriCode;
    public String homeTriCode;
    public String awayRecord;
    public String homeRecord;
    public String unavailable;
    public BoxScoreData.BoxState box_state;
    public boolean client_is_home;
    public ArrayList<Section>    sections;
    public ArrayList<ScaleLine>  scaleLines;
    private double[] x_vals;

    public HashMap<Integer, Point> point_map; // map of all points, indexed by a field 'id'

    public GameFlowData(Node flow) {
        // Initial capacity is the number of Point children, the same count used to size x_vals.
        super(flow.getChildWithName("Points").countChildrenWithName("Point"));
        Node away_node = flow.getChildWithName("AwayScore");
        Node home_node = flow.getChildWithName("HomeScore");
        Node sec_nodes  = flow.getChildWithName("Sections");
        Node scale_nodes= flow.getChildWithName("ScaleLines");
        Node point_nodes= flow.getChildWithName("Points");

        title       = flow.getTextForChild("Title");
        away_team   = away_node.getAttributeWithName("Name");
        away_score  = away_node.getAttributeWithName("Value");
        home_team   = home_node.getAttributeWithName("Name");
        home_score  = home_node.getAttributeWithName("Value");

        awayFullName   = away_node.getAttributeWithName("FullName");
        homeFullName   = home_node.getAttributeWithName("FullName");

        awayTriCode   = away_node.getAttributeWithName("TriCode");
        homeTriCode   = home_node.getAttributeWithName("TriCode");

        awayRecord  = away_node.getAttributeWithName("Record");
        homeRecord  = home_node.getAttributeWithName("Record");

        unavailable = flow.getTextForChild("Unavailable");

        box_state   = BoxScoreData.BoxState.fromString(flow.getTextForChild("State"));
        // The client team is home when ClientTeam reads "H" in any case.
        client_is_home = flow.getTextForChild("ClientTeam").toUpperCase().equals("H");
        sections    = new ArrayList<Section>();
        scaleLines  = new ArrayList<ScaleLine>();
        point_map   = new HashMap<Integer, Point>();
        x_vals      = new double[flow.getChildWithName("Points").countChildrenWithName("Point")];

        for (Node n : sec_nodes.getChildrenWithName("Section")) { sections.add(new Section(n));   }
        for (Node n : scale_nodes.getChildrenWithName("ScaleLine")) { scaleLines.add(new ScaleLine(n)); }

        // Light-background logos serve as the image for the first and last points and for any
        // point without an ImageUrl.
        String home_logoUrl = LogoFactory.logoUrl(homeTriCode, LogoFactory.BackgroundType.LIGHT);
        String away_logoUrl  = LogoFactory.logoUrl(awayTriCode, LogoFactory.BackgroundType.LIGHT);

        int i = 0;
        Point last = null;
        for (Node p: point_nodes.getChildrenWithName("Point")) {
            Point pnt = new Point(p);
            add(pnt);
            x_vals[i] = pnt.x;
            // A repeated id replaces the earlier entry, so the map keeps the last point with that
            // id.
            point_map.put(pnt.id, pnt);

            // The first point is tagged FIRST and shows its team's logo whatever ImageUrl it had.
            if (i==0) {
                pnt.type = Point.Type.FIRST;
                pnt.imageUrl = pnt.is_home ? home_logoUrl : away_logoUrl;
            }

            if (TextUtils.isEmpty(pnt.imageUrl)) {
                pnt.imageUrl = pnt.is_home ? home_logoUrl : away_logoUrl;
            }

            i++;

            last = pnt;

        }

        // The last point gets its team's logo and LAST; with a single point this overrides FIRST.
        if (last != null) {
            last.imageUrl = last.is_home ? home_logoUrl : away_logoUrl;
            last.type     = Point.Type.LAST;
        }

    }


    // Return the last point in the set
    public Point getLatestPoint() {
        return (isEmpty()) ? null : get(super.size()-1);
    }

    // compares the latest point with the given one by x, a and h
    public boolean isLatestPoint(Point p) {
        // Matching is by value, so an equal copy of the latest point also counts.
        Point latest = getLatestPoint();
        return ((latest.x == p.x) && (latest.a == p.a) && (latest.h == p.h));
    }

    public Point getClosestPoint(float x) {

        Log.d("GameFlowData", "X: "+x);

        // Positions at or left of 0 go to the first point, or null when there are none.
        if (x <= 0) {
            Log.d("GameFlowData", "returned 0");
            return (isEmpty()) ? null : get(0);
        }

        // Finds the first x value at or beyond x and returns whichever of it and its left
        // neighbour is nearer, ties going right; with x values 0, 0.2, 0.5 and x 0.3, 0.5 is 0.2
        // away and 0.2 is 0.1 away, so index 1 is returned.
        for (int i=1; i < x_vals.length; i++) {
            double n = x_vals[i];
            double m = x_vals[i-1];
            if (x <= n) {
                if (x == n) {
                    Log.d("GameFlowData", "returned "+i);
                    return get(i);
                }

                if ((n - x) > (x - m)) {
                    Log.d("GameFlowData", "returned "+(i-1));
                    return get(i-1);
                } else {
                    Log.d("GameFlowData", "returned "+i);
                    return get(i);
                }

            }
        }

        // Past the last x value the last point is returned, or null when the list is empty.
        Log.d("GameFlowData", "returned last");
        return (super.size() > 0) ? get(super.size()-1) : null;
    }

}
