package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The texts used when sharing an item, read from its Social node: Facebook and Twitter texts, a
 * plain text and the link to share (each a child element or an attribute of that name).
 */
public class SocialShareData implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String facebook;
	public String twitter;
	public String text;
	public String url;

	public SocialShareData(Node node)
	{
		if (node == null)
			node = new Node();
		facebook = read(node, "Facebook");
		twitter = read(node, "Twitter");
		text = read(node, "Text");
		url = read(node, "Url");
	}

	public SocialShareData(String text, String url)
	{
		this.facebook = text;
		this.twitter = text;
		this.text = text;
		this.url = url;
	}

	private static String read(Node node, String name)
	{
		return node.hasChildWithName(name) ? node.getTextForChild(name) : node.getAttributeWithName(name);
	}
}
