package com.belravel.nba.mobile.gamestats.gameflow.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A horizontal guide line of the game flow chart with its label. From the feed, y is a fraction
 * of the chart height; NewGameFlowView builds its own lines in pixels.
 */
public class ScaleLine implements Serializable {

	private static final long serialVersionUID = -6181622316651016035L;

	public float y;
	public String label;

	public ScaleLine(Node node) {
		this(node.getFloatAttributeWithName("Y"), node.getAttributeWithName("Label"));
	}

	public ScaleLine(float y, String label) {
		this.y = y;
		this.label = label;
	}
}
