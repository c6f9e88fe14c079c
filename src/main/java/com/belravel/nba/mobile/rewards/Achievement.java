package com.belravel.nba.mobile.rewards;

import com.belravel.common.android.xml.Node;

/**
 * A loyalty achievement the server reported: its title and the points it earned (as sent).
 */
public class Achievement
{
	public final String title;
	public final String pointValue;

	public Achievement(Node node)
	{
		title = node.getTextForChild("Title");
		pointValue = node.getTextForChild("PointValue");
	}
}
