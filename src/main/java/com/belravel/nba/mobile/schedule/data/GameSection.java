/*
 * Builds one headed group of schedule games from an XML section node. It keeps the section's
 * "Heading" attribute and turns each "Game" child into a ScheduleGame, in document order.
 */
package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class GameSection extends ArrayList<ScheduleGame>
{
    private static final long serialVersionUID = -3962017135366217501L;

    public String heading;

    public GameSection(final Node el)
    {
        // Pre-sizes the list to the number of Game children, so the loop below fills it without
        // regrowing.
        super(el.countChildrenWithName(NODE_GAME));

        heading = el.getAttributeWithName(ATTR_HEAD);

        for (Node game : el.getChildrenWithName(NODE_GAME))
        {
            super.add(new ScheduleGame(game));
        }
    }

    private static final String ATTR_HEAD = "Heading";
    private static final String NODE_GAME = "Game";
}
