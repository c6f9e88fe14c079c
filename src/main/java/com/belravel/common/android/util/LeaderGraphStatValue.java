package com.belravel.common.android.util;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A stat category with the leading player of each team, read from a Category node:
 * <pre>
 * &lt;Category0 Title="Points" Name="PTS"&gt;
 *   &lt;HomeLeader Id="" Name="" Stat0="" Stat1="" StatLine=""&gt;&lt;ImageUrl&gt;...&lt;/ImageUrl&gt;&lt;/HomeLeader&gt;
 *   &lt;AwayLeader .../&gt;
 * &lt;/Category0&gt;
 * </pre>
 */
public class LeaderGraphStatValue implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** One team's leader in the category. */
	public static class Leader implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String id;
		public String name;
		public String imageUrl;
		public String stat0Text;
		public String stat1Text;
		public String statLineText;

		public Leader(Node node)
		{
			id = node.getAttributeWithName("Id");
			name = node.getAttributeWithName("Name");
			imageUrl = node.hasChildWithName("ImageUrl") ? node.getTextForChild("ImageUrl") : node.getAttributeWithName("ImageUrl");
			stat0Text = node.getAttributeWithName("Stat0");
			stat1Text = node.getAttributeWithName("Stat1");
			statLineText = node.getAttributeWithName("StatLine");
		}
	}

	public String title;
	public String name;
	public Leader homeLeader;
	public Leader awayLeader;

	public LeaderGraphStatValue(Node node)
	{
		title = node.getAttributeWithName("Title");
		name = node.getAttributeWithName("Name");
		homeLeader = new Leader(node.getChildWithName("HomeLeader"));
		awayLeader = new Leader(node.getChildWithName("AwayLeader"));
	}
}
