package com.belravel.nba.mobile.gamestats.drive.play;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;

/**
 * One play of a drive. Type uses the highlight codes (NFL or NBA set by app), so the list shows
 * the same icon as the highlights; a play with a replay opens the camera selection.
 */
public class Play implements Serializable {

	private static final long serialVersionUID = -6401193757031512287L;

	public boolean has_replay;
	public String replay_id, description, down, start, time;
	public Highlight.Type type;

	public Play(Node node) {
		String code = node.getAttributeWithName("Type");
		type = Config.isNFLApp() ? Highlight.Type.fromNflString(code) : Highlight.Type.fromNbaString(code);
		down = node.getAttributeWithName("Down");
		start = node.getAttributeWithName("Start");
		time = node.getAttributeWithName("Time");
		description = node.getTextForChild("Description");
		has_replay = Boolean.valueOf(node.getChildWithName("Replay").getTextForChild("Available"));
		replay_id = node.getChildWithName("Replay").getTextForChild("Id");
	}
}
