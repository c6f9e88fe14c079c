package com.belravel.common.android.util;

import com.belravel.common.android.xml.Node;

/**
 * A stat with two values per team (e.g. made and attempted), as in
 * &lt;Stat Name="" Home="" Away="" Home2="" Away2=""/&gt;.
 */
public class TeamTwoValue extends TeamValue
{
	private static final long serialVersionUID = 1L;

	public String home2;
	public String away2;

	public TeamTwoValue(Node node)
	{
		super(node);
		home2 = node.getAttributeWithName("Home2");
		away2 = node.getAttributeWithName("Away2");
	}
}
