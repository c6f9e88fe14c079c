package com.belravel.nba.mobile.rewards;

import com.belravel.common.android.xml.Node;

/**
 * A loyalty achievement the server reported: its title and the points it earned.
 */
public class Achievement
{
	public final String title;
	public final int pointValue;

	public Achievement(Node node)
	{
		title = node.getTextForChild("Title");
		int points = 0;
		try
		{
			points = Integer.parseInt(node.getTextForChild("PointValue").trim());
		}
		catch (NumberFormatException e)
		{
			// no or unreadable points count as none
		}
		pointValue = points;
	}
}
