package com.belravel.common.android.util;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/** A stat's home and away values, as in &lt;Stat Name="" Home="" Away=""/&gt;. */
public class TeamValue implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String name;
	public String home;
	public String away;

	public TeamValue(String name, String home, String away)
	{
		this.name = name;
		this.home = home;
		this.away = away;
	}

	public TeamValue(Node node)
	{
		this(node.getAttributeWithName("Name"), node.getAttributeWithName("Home"), node.getAttributeWithName("Away"));
	}
}
