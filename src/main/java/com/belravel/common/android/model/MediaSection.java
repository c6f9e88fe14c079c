package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/** A titled group of media items: a MediaSection (or Section) node with Item children. */
public class MediaSection implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String title;
	private final ArrayList<MediaItem> items = new ArrayList<MediaItem>();

	public MediaSection(Node node)
	{
		title = node.hasAttributeWithName("Title") ? node.getAttributeWithName("Title") : node.getAttributeWithName("Heading");
		for (Node item : node.getChildrenWithName("Item"))
			items.add(new MediaItem(item));
	}

	public ArrayList<MediaItem> getItems()
	{
		return items;
	}
}
