package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A media feed: its header image, the message shown when it has nothing, and its sections
 * (MediaSection or Section children; Item children directly under the root form one untitled
 * section).
 */
public class Media implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String headerImage;
	public String unavailable;
	public ArrayList<MediaSection> mediaSections = new ArrayList<MediaSection>();

	public Media(Node node)
	{
		if (node == null)
			node = new Node();
		headerImage = node.hasChildWithName("HeaderImage") ? node.getTextForChild("HeaderImage") : node.getAttributeWithName("HeaderImage");
		unavailable = node.hasChildWithName("Unavailable") ? node.getTextForChild("Unavailable") : node.getAttributeWithName("Unavailable");
		for (Node section : node.getAllChildren())
			if (section.name.equals("MediaSection") || section.name.equals("Section"))
				mediaSections.add(new MediaSection(section));
		if (node.hasChildWithName("Item"))
			mediaSections.add(0, new MediaSection(node));
	}
}
