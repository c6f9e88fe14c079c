package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One entry of the box score's RecentGames list.
 */
public class RecentGame implements Serializable {

	private static final long serialVersionUID = -1837465520394755126L;

	public String id, date, opponent, result, score;

	public RecentGame(Node node) {
		id = node.getAttributeWithName("Id");
		date = node.getAttributeWithName("Date");
		opponent = node.getAttributeWithName("Opponent");
		result = node.getAttributeWithName("Result");
		score = node.getAttributeWithName("Score");
	}
}
