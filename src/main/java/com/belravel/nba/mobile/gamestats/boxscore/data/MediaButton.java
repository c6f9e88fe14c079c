package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A watch or listen button of the box score: its title and yc:// link.
 */
public class MediaButton implements Serializable {

	private static final long serialVersionUID = 6012750861312097541L;

	public String title;
	public String url;

	public MediaButton(Node node) {
		title = node.getTextForChild("Title");
		url = node.getTextForChild("URL");
	}
}
