/*
 * Builds a list of notification tags from an XML node's Tag children, leaving out test tags, and
 * looks tags up by ID.
 */
package com.belravel.nba.mobile.c2dm;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class NotificationTags extends ArrayList<NotificationTag>
{
	private static final long serialVersionUID = 3987770023894583885L;

	public NotificationTags(Node node)
	{
		// The capacity counts every Tag child, including test tags that are skipped below.
		super(node.countChildrenWithName("Tag"));
		
		for (Node n:node.getChildrenWithName("Tag"))
		{
			NotificationTag tag = new NotificationTag(n);
			
			//dont add tags marked for test purposes
			
			if(!tag.isTest)
			{
				super.add(tag);
			}
		}
	}
	
	/**
	 * Linear search by tag_id. A miss returns a new tag built from an empty Node, never null.
	 */
	public NotificationTag getTag(String tag_id)
	{
		for (NotificationTag tag:this)
		{
			if (tag.tag_id.equals(tag_id)) return tag;
		}
		
		return new NotificationTag(new Node());
	}
}
