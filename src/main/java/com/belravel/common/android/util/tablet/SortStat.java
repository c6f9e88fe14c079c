package com.belravel.common.android.util.tablet;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One cell of a stats table, read from a Stat node: its text (Value), how it sorts (Rank, else
 * the value), how it is shown (Type, Width: S, M or L) and the column's descriptions.
 */
public class SortStat implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** TEXT is plain text, LOGO a team tricode shown as its logo, WL a string of W/L results. */
	public enum Type
	{
		TEXT, LOGO, WL;

		public static Type fromString(String s)
		{
			if (s != null)
			{
				String v = s.trim().toUpperCase(java.util.Locale.US);
				for (Type t : values())
					if (t.name().equals(v))
						return t;
			}
			return TEXT;
		}
	}

	/**
	 * A sort key: numbers compare as numbers and sort before text; text compares ignoring case.
	 */
	public static class Rank implements Comparable<Rank>, Serializable
	{
		private static final long serialVersionUID = 1L;

		public final String text;
		private final Double number;

		public Rank(String text)
		{
			this.text = (text == null) ? "" : text.trim();
			Double n = null;
			try
			{
				String cleaned = this.text.replace(",", "").replace("%", "");
				if (cleaned.startsWith("."))
					cleaned = "0" + cleaned;
				if (cleaned.length() > 0)
					n = Double.valueOf(cleaned);
			}
			catch (NumberFormatException e)
			{
				n = null;
			}
			this.number = n;
		}

		@Override
		public int compareTo(Rank other)
		{
			if (number != null && other.number != null)
				return Double.compare(number, other.number);
			if (number != null)
				return -1;
			if (other.number != null)
				return 1;
			return text.compareToIgnoreCase(other.text);
		}

		@Override
		public String toString()
		{
			return text;
		}
	}

	public String value;
	public Rank rank;
	public Type type;
	public String width;
	public String singluarDesc;
	public String pluralDesc;
	public String color;

	public SortStat(String value)
	{
		this.value = (value == null) ? "" : value;
		this.rank = new Rank(this.value);
		this.type = Type.TEXT;
		this.width = "M";
		this.singluarDesc = "";
		this.pluralDesc = "";
		this.color = "";
	}

	public SortStat(Node node)
	{
		this(node.hasAttributeWithName("Value") ? node.getAttributeWithName("Value") : node.text);
		if (node.hasAttributeWithName("Rank"))
			this.rank = new Rank(node.getAttributeWithName("Rank"));
		this.type = Type.fromString(node.getAttributeWithName("Type"));
		if (node.getAttributeWithName("Width").length() > 0)
			this.width = node.getAttributeWithName("Width");
		this.singluarDesc = node.getAttributeWithName("SingularDesc");
		this.pluralDesc = node.getAttributeWithName("PluralDesc");
		this.color = node.getAttributeWithName("Color");
	}

	/** What a screen reader says after the value: the column's plural description, or null. */
	public String getContentDesc()
	{
		return (pluralDesc == null || pluralDesc.length() == 0) ? null : pluralDesc;
	}

	@Override
	public String toString()
	{
		return value;
	}
}
