package com.belravel.common.android.radio;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One radio stream: its id and the URL the RadioService plays. From a feed node
 * {@code <Stream Id="..."><Url>...</Url></Stream>}.
 */
public class Stream implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final String id;
	public final String url;

	public Stream(Node node)
	{
		this.id = node.getAttributeWithName("Id");
		String u = node.getTextForChild("Url");
		this.url = (u == null) ? "" : u.trim();
	}

	public Stream(String url, String id)
	{
		this.url = url;
		this.id = id;
	}
}
