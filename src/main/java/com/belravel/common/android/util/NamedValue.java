package com.belravel.common.android.util;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/** A name and its value, as in &lt;NamedValue Name="" Value=""/&gt;. */
public class NamedValue implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String name;
	public String value;

	public NamedValue(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public NamedValue(Node node)
	{
		this(node.getAttributeWithName("Name"), node.getAttributeWithName("Value"));
	}

	@Override
	public String toString()
	{
		return name + ": " + value;
	}
}
