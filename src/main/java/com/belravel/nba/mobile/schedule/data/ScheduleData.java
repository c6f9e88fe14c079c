/*
 * Holds a team's schedule parsed from one XML node. The "Team" child becomes the team, and each
 * "GameSection" child becomes a GameSection of games, kept in document order. gameForId then
 * searches the games across all sections.
 */
package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Iterator;

public class ScheduleData extends ArrayList<GameSection>
{
    private static final long serialVersionUID = 8666166939389463076L;

    public Team team;

    public ScheduleData(Node el)
    {
        super(el.countChildrenWithName(NODE_SECTION));

        Node team = el.getChildWithName("Team");
        this.team = new Team(team);

        for (Node section : el.getChildrenWithName(NODE_SECTION))
        {
            super.add(new GameSection(section));
        }
    }

    /**
     * Scans the sections in order, and each section's games in order. Returns the first game whose
     * id equals the given id, or null when none matches.
     */
    public ScheduleGame gameForId(String id)
    {
        ScheduleGame game;

        for ( GameSection section : this )
        {
            Iterator<ScheduleGame> iter = section.iterator();
            while ( iter.hasNext() )
            {
                game = iter.next();

                if ( game.id.equals(id) )
                {
                    return game;
                }
            }
        }

        return null;
    }

    private static final String NODE_SECTION    = "GameSection";
}
