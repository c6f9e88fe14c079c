/*
 * Holds one box-score statistic read from an XML Stat node: a display type, a name, raw home and
 * away text with their values, maxima and descriptions, a reverse flag and a numeric max. The
 * constructor copies every attribute once. Value and max strings stay as text until the four
 * getters convert them through one shared helper.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import android.text.TextUtils;
import android.util.Log;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class BoxScoreStat implements Serializable
{
	public static final String TAG = BoxScoreStat.class.getSimpleName();
	/**
	 * Holds the string values named for the type field, which carries this annotation. Nothing in
	 * this class checks that the parsed Type attribute is one of them.
	 */
	public @interface Type
	{
		public static final String TEXT = "Text";
		public static final String BAR = "Bar";
		public static final String FULL_BAR = "FullBar";
		public static final String PERCENT_CIRCLE = "PercentCircle";
		public static final String VS_CIRCLE = "VSCircle";
		public static final String FULL_VS_CIRCLE = "FullVSCircle";
		public static final String TEXT_PAIR = "TextPair";
		public static final String TEXT_HEADER = "TextHeader";
		public static final String STAT_HEADER = "StatHeader";
	}
	private static final long serialVersionUID = 3482264756002192364L;

	@Type public String type;
	public String name;
	public String home;
	public String homeValue;
	public String homeMax;
	public String homeDescription;
	public String away;
	public String awayValue;
	public String awayMax;
	public String awayDescription;
	public boolean reverse;
	/**
	 * Unlike homeMax and awayMax, which stay as text, Max is converted to a float once, at
	 * construction.
	 */
	public float max;

	public BoxScoreStat(Node node)
	{
		type = node.getAttributeWithName("Type");
		name = node.getAttributeWithName("Name");

		home = node.getAttributeWithName("Home");
		homeValue = node.getAttributeWithName("HomeValue");
		homeMax = node.getAttributeWithName("HomeMax");


		away = node.getAttributeWithName("Away");
		awayValue = node.getAttributeWithName("AwayValue");
		awayMax = node.getAttributeWithName("AwayMax");

		homeDescription = node.getAttributeWithName("HomeDescription");
		awayDescription = node.getAttributeWithName("AwayDescription");

		reverse = node.getBooleanAttributeWithName("Reverse");
		max = node.getFloatAttributeWithName("Max");


	}

	public float getHomeValueAsFloat()
	{
		return getValueAsFloat(homeValue);
	}

	public float getAwayValueAsFloat()
	{
		return getValueAsFloat(awayValue);
	}

	public float getHomeMaxAsFloat()
	{
		return getValueAsFloat(homeMax);
	}

	public float getAwayMaxAsFloat()
	{
		return getValueAsFloat(awayMax);
	}

	/**
	 * All four getters use this helper. Null or empty text yields 0 without parsing, and text such
	 * as "12.5" yields 12.5. Text such as "n/a" is logged as a warning and also yields 0, so
	 * callers cannot tell a real zero from a missing or bad value.
	 */
	private float getValueAsFloat(String toFormat)
	{
		float toRet = 0;

		if (!TextUtils.isEmpty(toFormat))
		{
			try
			{
				toRet = Float.parseFloat(toFormat);
			}
			catch (NumberFormatException e)
			{
				// unparsable values fall back to 0
				Log.w(TAG, "Error formatting BoxScoreStat", e);
			}
		}

		return toRet;
	}
}
