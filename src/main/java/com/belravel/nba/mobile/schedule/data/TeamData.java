/*
 * A list of teams parsed from every "Team" child of one XML node, with lookup by id.
 */
package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class TeamData extends ArrayList<Team>
{
    private static final long serialVersionUID = 2914920604824241168L;

    public TeamData(Node el)
    {
        super(el.countChildrenWithName("Team"));

        for ( Node team : el.getChildrenWithName("Team") )
        {
            super.add( new Team(team) );
        }
    }

    /**
     * Linear scan that returns the first team whose id equals the given one, or null if none does.
     */
    public Team teamForId(String id)
    {
        for (Team t : this)
        {
            if (id.equals(t.id))
            {
                return t;
            }
        }

        return null;
    }
}
