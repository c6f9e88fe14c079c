package com.belravel.common.android.util.tablet;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/** One row of cells of a stats table: the Stat children of a StatsGroup node, in order. */
public class StatsGroup extends ArrayList<SortStat>
{
	private static final long serialVersionUID = 1L;

	public String name;
	/** The number of stats in the row. */
	public int count;
	/** The last column that stays fixed (PrimaryColumn of the group, else of its parent). */
	public int primary;

	public StatsGroup()
	{
		name = "";
	}

	public StatsGroup(Node node, int defaultPrimary)
	{
		super(node.countChildrenWithName("Stat"));
		name = node.getAttributeWithName("Name");
		primary = node.getIntAttributeWithName("PrimaryColumn", defaultPrimary);
		for (Node stat : node.getChildrenWithName("Stat"))
			add(new SortStat(stat));
		count = size();
	}
}
