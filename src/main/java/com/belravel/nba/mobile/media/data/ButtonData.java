package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * Class containing data about buttons to display on media homepage
 */
public class ButtonData extends ArrayList<ButtonItem> {
	private static final long serialVersionUID = 5576264325230127869L;
	
	/**
	 * Build wrapper for all button items
	 * @param node XML node containing list of buttons
	 */
	public ButtonData(Node node) {
		// Presizes the list to the number of Button children, so adding them below never grows the
		// backing array.
		super(node.countChildrenWithName("Button"));
		ArrayList<Node> buttons = node.getChildrenWithName("Button");
		for(Node n: buttons) {
			super.add(new ButtonItem(n));
		}
	}
}
