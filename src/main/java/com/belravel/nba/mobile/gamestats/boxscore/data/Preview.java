package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The box score's Preview block for a game not yet played: date, time, network, week and location.
 */
public class Preview implements Serializable {

	private static final long serialVersionUID = -3305128832174409231L;

	public String date, time, network, week, location;

	public Preview(Node node) {
		date = node.getTextForChild("Date");
		time = node.getTextForChild("Time");
		network = node.getTextForChild("Network");
		week = node.getTextForChild("Week");
		location = node.getTextForChild("Location");
	}
}
