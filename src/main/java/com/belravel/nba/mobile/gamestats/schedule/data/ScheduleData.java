/*
 * Parses a whole schedule response into its GameSection children in order, plus the client team, a
 * default game id and an unavailable message, and finds a game by id across those sections.
 */
package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class ScheduleData extends ArrayList<GameSection>
{
	private static final long serialVersionUID = -7238045963990528855L;
	
	private static final String NODE_SECTION = "GameSection";
	
	public ClientTeam client;
	
	public String defaultGameId;
	
	public String unavailableText;
	
	public ScheduleData(Node node)
	{
		super(node.countChildrenWithName(NODE_SECTION));
		
		defaultGameId = node.getTextForChild("DefaultGameId");
		unavailableText = node.getTextForChild("Unavailable");

		client = new ClientTeam(node.getChildWithName("Team"));
		
		for (Node sectionNode : node.getChildrenWithName(NODE_SECTION))
		{
			GameSection gs = new GameSection(sectionNode);
			add(gs);
		}
	}
	
	/**
	 * Walks sections, then the games in each, in list order and returns the first match, so a
	 * duplicated id resolves to its earliest game; a null or unmatched id yields null.
	 */
	public ScheduleGame gameForId(String id)
	{
		for (GameSection section : this)
		{
			for (ScheduleGame game : section)
			{
				// Bye games carry no id
				if (game.id != null && game.id.equals(id))
				{
					return game;
				}
			}
		}
		return null;
	}
}
