package com.belravel.common.android.util;

import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The phone layout's stats rows: the same StatsGroup children as util.tablet.StatsGroups, of
 * which column is the index of the one shown; currentColumn() gives its values as text.
 */
public class StatsGroups extends com.belravel.common.android.util.tablet.StatsGroups
{
	private static final long serialVersionUID = 1L;

	/** The values (or, in a header, the labels) of one stats group, as text. */
	public static class Columns implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public final String name;
		public final ArrayList<String> columns;

		Columns(StatsGroup group)
		{
			name = group.name;
			columns = new ArrayList<String>(group.size());
			for (SortStat stat : group)
				columns.add(stat.value);
		}
	}

	/** The index of the stats group shown. */
	public int column;

	public StatsGroups(Node node)
	{
		super(node);
	}

	public StatsGroups(Node node, String primaryColor)
	{
		super(node, primaryColor);
	}

	public Columns currentColumn()
	{
		setCurrentGroup(column);
		return new Columns(getCurrentGroup());
	}
}
