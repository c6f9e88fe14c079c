package com.belravel.common.android.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One element of an XML document: a name, its attributes, its text and its child elements.
 * Lookups never return null: a missing child comes back as an empty Node and a missing text or
 * attribute as "", so callers can chain them.
 */
public class Node implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String name;
	public String text;
	public LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
	public ArrayList<Node> children = new ArrayList<Node>();

	public Node()
	{
		this("", "");
	}

	public Node(String name)
	{
		this(name, "");
	}

	public Node(String name, String text)
	{
		this.name = (name == null) ? "" : name;
		this.text = (text == null) ? "" : text;
	}

	/** A node whose text is the value's string form ("" for null). */
	public Node(String name, Object value)
	{
		this(name, value == null ? null : String.valueOf(value));
	}

	// ---- children ----

	public Node addChild(Node child)
	{
		if (child != null)
			children.add(child);
		return child;
	}

	public Node addChild(String name, String text)
	{
		return addChild(new Node(name, text));
	}

	public boolean hasChildren()
	{
		return !children.isEmpty();
	}

	public int getChildCount()
	{
		return children.size();
	}

	public Node getChildAt(int index)
	{
		if (index < 0 || index >= children.size())
			return new Node();
		return children.get(index);
	}

	public ArrayList<Node> getAllChildren()
	{
		return children;
	}

	public boolean hasChildWithName(String name)
	{
		for (Node child : children)
			if (name != null && name.equals(child.name))
				return true;
		return false;
	}

	/** The first child of that name, or an empty Node when there is none. */
	public Node getChildWithName(String name)
	{
		for (Node child : children)
			if (name != null && name.equals(child.name))
				return child;
		return new Node();
	}

	public ArrayList<Node> getChildrenWithName(String name)
	{
		ArrayList<Node> result = new ArrayList<Node>();
		for (Node child : children)
			if (name != null && name.equals(child.name))
				result.add(child);
		return result;
	}

	public int countChildrenWithName(String name)
	{
		int count = 0;
		for (Node child : children)
			if (name != null && name.equals(child.name))
				count++;
		return count;
	}

	public String getText()
	{
		return text;
	}

	/** The text of the first child of that name, or "". */
	public String getTextForChild(String name)
	{
		String t = getChildWithName(name).text;
		return (t == null) ? "" : t;
	}

	/** The comma separated values of a child's text, trimmed, empty values left out. */
	public ArrayList<String> getCSVTextForChild(String name)
	{
		ArrayList<String> values = new ArrayList<String>();
		for (String value : getTextForChild(name).split(","))
		{
			value = value.trim();
			if (value.length() > 0)
				values.add(value);
		}
		return values;
	}

	public boolean getBooleanChildWithName(String name)
	{
		return parseBoolean(getTextForChild(name));
	}

	public int getIntChildWithName(String name, int defaultValue)
	{
		try
		{
			return Integer.parseInt(getTextForChild(name).trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	public long getLongChildWithName(String name, long defaultValue)
	{
		try
		{
			return Long.parseLong(getTextForChild(name).trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	public float getFloatChildWithName(String name, float defaultValue)
	{
		try
		{
			return Float.parseFloat(getTextForChild(name).trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	// ---- attributes ----

	public void addAttribute(String name, String value)
	{
		attributes.put(name, (value == null) ? "" : value);
	}

	public boolean hasAttributeWithName(String name)
	{
		return attributes.containsKey(name);
	}

	/** The attribute's value, or "" when it is missing. */
	public String getAttributeWithName(String name)
	{
		String value = attributes.get(name);
		return (value == null) ? "" : value;
	}

	public boolean getBooleanAttributeWithName(String name)
	{
		return parseBoolean(getAttributeWithName(name));
	}

	public int getIntAttributeWithName(String name, int defaultValue)
	{
		try
		{
			return Integer.parseInt(getAttributeWithName(name).trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	public float getFloatAttributeWithName(String name)
	{
		return getFloatAttributeWithName(name, 0f);
	}

	public float getFloatAttributeWithName(String name, float defaultValue)
	{
		try
		{
			return Float.parseFloat(getAttributeWithName(name).trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	private static boolean parseBoolean(String value)
	{
		value = value.trim();
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equals("1");
	}

	// ---- output ----

	/** The node and its children as an XML string, as sent to the servers. */
	public String toNetworkString()
	{
		StringBuilder sb = new StringBuilder();
		appendTo(sb);
		return sb.toString();
	}

	private void appendTo(StringBuilder sb)
	{
		sb.append('<').append(name);
		for (Map.Entry<String, String> attribute : attributes.entrySet())
			sb.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
		String body = (text == null) ? "" : text;
		if (children.isEmpty() && body.length() == 0)
		{
			sb.append("/>");
			return;
		}
		sb.append('>');
		sb.append(escape(body));
		for (Node child : children)
			child.appendTo(sb);
		sb.append("</").append(name).append('>');
	}

	private static String escape(String s)
	{
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public String toString()
	{
		return toNetworkString();
	}
}
