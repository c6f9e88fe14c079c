/*
 * Parses Level children in document order and records the Count attribute, which defaults to -1
 * when absent.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class Levels extends ArrayList<Level> implements Serializable
{
	private static final long serialVersionUID = -941979402774498923L;
	
	private static final String ATTR_COUNT = "Count";
	private static final String NODE_LEVEL = "Level";
	
	public int count;
	
	public Levels(Node node)
	{
		// count comes from the attribute, not from size(), so it can differ from the number of
		// levels parsed below.
		count = node.getIntAttributeWithName(ATTR_COUNT, -1);
		
		for(Node n : node.getChildrenWithName(NODE_LEVEL))
		{
			super.add(new Level(n));
		}
	}
	
	public ArrayList<String> getNamesArray()
	{
		ArrayList<String> arr = new ArrayList<String>();
		
		for (Level l : this)
		{
			arr.add(l.name);
		}
		
		return arr;
	}
	
}
