package com.belravel.nba.mobile.gamestats.gameflow.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A period band of the game flow chart. start and end are fractions of the chart width (0 to 1).
 */
public class Section implements Serializable {

	private static final long serialVersionUID = 4470203711846260528L;

	public double start, end;
	public String label;

	public Section(Node node) {
		start = node.getFloatAttributeWithName("Start");
		end = node.getFloatAttributeWithName("End");
		label = node.getAttributeWithName("Label");
	}
}
