package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.xml.Node;

/**
 * One filter button of the media screen. type is the one-letter code read by
 * MediaActivity.SelectedType.fromString ("L", "N", "V", "G", "B"; anything else is audio).
 */
public class ButtonItem {
	public String type;
	public String title;

	public ButtonItem(Node n) {
		type = n.getAttributeWithName("Type");
		title = n.getAttributeWithName("Title");
	}
}
