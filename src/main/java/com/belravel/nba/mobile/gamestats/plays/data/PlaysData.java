/*
 * Holds a game's play-by-play: its title, default tab, period count, both teams' BoxScoreTeam
 * data, an unavailable message, and one Plays group for each "Plays" child in document order.
 * lastPlay reads the final entry of the last group.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreTeam;

import java.util.ArrayList;

public class PlaysData extends ArrayList<Plays> 
{
	private static final long serialVersionUID = -2046976448223702641L;

    public String full_name;
    public String mascot;
    public String record;
    public String triCode;

    public String title;
    public String defaultTab;

    public int totalPeriods;

    public BoxScoreTeam awayTeam;
    public BoxScoreTeam homeTeam;

    public String unavailable;

    public PlaysData(Node n) {
        this.title = n.getTextForChild("Title");

        this.defaultTab  = n.getTextForChild("DefaultPeriod");

        // totalPeriods stays 0 when the child is missing or empty; non-numeric text makes
        // Integer.parseInt throw out of the constructor.
        if(n.hasChildWithName( "TotalPeriods" ) && !n.getTextForChild( "TotalPeriods" ).isEmpty()){
            this.totalPeriods = Integer.parseInt(n.getTextForChild( "TotalPeriods" ));
        }

        homeTeam = new BoxScoreTeam(n.getChildWithName("HomeTeam"));
        awayTeam = new BoxScoreTeam(n.getChildWithName("AwayTeam"));

        unavailable = n.getTextForChild("Unavailable");

        for (Node plays : n.getChildrenWithName("Plays")) 
		{
            super.add(new Plays(plays));
        }
    }

    public Play lastPlay ()
    {
        // Returns null when there are no groups or when the last group is empty; earlier groups
        // are never searched.
        if( size() > 0 )
        {
            Plays p = this.get( this.size() - 1 );
            if( p.size() > 0 )
            {
                return p.get( p.size() - 1 );
            }
        }
        return null;
    }
}
