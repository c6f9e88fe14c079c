package com.belravel.common.integration.proximityintegrations;

import java.io.Serializable;

/** A message a proximity integration received, as kept in its message file. */
public class Message implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String description;
	public String url;
	public long time;

	public Message()
	{
	}

	public Message(String id, String title, String description, String url, long time)
	{
		this.id = id;
		this.title = title;
		this.description = description;
		this.url = url;
		this.time = time;
	}
}
