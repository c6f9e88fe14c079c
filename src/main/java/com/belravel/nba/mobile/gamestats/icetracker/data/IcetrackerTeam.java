package com.belravel.nba.mobile.gamestats.icetracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A side of the ice tracker (ClientTeam or OtherTeam). mascot stays null when the feed has none,
 * so the buttons fall back to name.
 */
public class IcetrackerTeam implements Serializable {

	private static final long serialVersionUID = -2049115380452283164L;

	public String name, mascot;

	public IcetrackerTeam(Node node) {
		name = node.getAttributeWithName("Name");
		if (node.hasAttributeWithName("Mascot")) {
			mascot = node.getAttributeWithName("Mascot");
		}
	}
}
