package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BoxScoreStatList implements Serializable
{
	public static final String TAG = BoxScoreStatList.class.getSimpleName();
	private static final long serialVersionUID = -4750533172529525309L;

	public String heading;
	public List<BoxScoreStat> stats;

	/**
	 * Builds a BoxScoreStatList from the root node of the given &lt;Stats&gt; XML element.
	 *
	 * @param node The root of an XML element representing a &lt;Stats&gt; block.
	 */
	public BoxScoreStatList(Node node)
	{
		// Created before parsing, so stats is never null and is simply empty when there are no
		// <Stat> children.
		stats = new ArrayList<>();
		heading = node.getAttributeWithName("Heading");

		// One BoxScoreStat per <Stat> child, kept in the order the node returns them.
		List<Node> statNodes = node.getChildrenWithName("Stat");
		for (Node statNode : statNodes)
			stats.add(new BoxScoreStat(statNode));
	}
}
