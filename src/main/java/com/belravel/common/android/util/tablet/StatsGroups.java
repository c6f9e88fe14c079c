package com.belravel.common.android.util.tablet;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The stats of one table row (a player, a team) or of a table's header: its StatsGroup children,
 * one per stats view (e.g. totals, averages), of which one is current. PrimaryColumn is the last
 * column that stays fixed while the others scroll.
 *
 * <pre>
 * &lt;PlayerStats PrimaryColumn="1"&gt;
 *   &lt;StatsGroup Name="Averages"&gt;&lt;Stat Value="J. Smith"/&gt;&lt;Stat Value="21.3" Width="S"/&gt;&lt;/StatsGroup&gt;
 * &lt;/PlayerStats&gt;
 * </pre>
 */
public class StatsGroups extends ArrayList<StatsGroup>
{
	private static final long serialVersionUID = 1L;

	protected int primaryColumn;
	protected int currentGroup;
	public String primaryColor;

	public StatsGroups()
	{
		primaryColor = "";
	}

	public StatsGroups(Node node)
	{
		this(node, "");
	}

	public StatsGroups(Node node, String primaryColor)
	{
		super(node.countChildrenWithName("StatsGroup"));
		this.primaryColor = (primaryColor == null) ? "" : primaryColor;
		this.primaryColumn = node.getIntAttributeWithName("PrimaryColumn", 0);
		for (Node group : node.getChildrenWithName("StatsGroup"))
			add(new StatsGroup(group, primaryColumn));
		if (isEmpty())
			add(new StatsGroup());
	}

	public int getPrimaryColumn()
	{
		return primaryColumn;
	}

	public void setPrimaryColumn(int column)
	{
		primaryColumn = column;
	}

	/** The stats view shown now (the first until another is chosen). */
	public StatsGroup getCurrentGroup()
	{
		return get(Math.min(Math.max(currentGroup, 0), size() - 1));
	}

	public int getCurrentGroupIndex()
	{
		return currentGroup;
	}

	public void setCurrentGroup(int index)
	{
		currentGroup = index;
	}
}
