package com.belravel.common.android.util;

import java.util.ArrayList;

/** Splits the comma separated lists the app keeps in preferences and feeds. */
public class Tokenizer
{
	/** The comma separated values of the string, trimmed, empty ones left out; null gives none. */
	public static ArrayList<String> tokenizeString(String s)
	{
		return tokenizeString(s, ",");
	}

	/** The values of the string between the separators, trimmed, empty ones left out. */
	public static ArrayList<String> tokenizeString(String s, String separator)
	{
		ArrayList<String> tokens = new ArrayList<String>();
		if (s == null)
			return tokens;
		for (String token : s.split(java.util.regex.Pattern.quote(separator)))
		{
			token = token.trim();
			if (token.length() > 0)
				tokens.add(token);
		}
		return tokens;
	}
}
