package com.belravel.common.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/** Small helpers for URLs. */
public class NetworkUtilities
{
	/** The decoded value of the URL's query parameter, or null when the URL or parameter is missing. */
	public static String getQueryParameterValue(URL url, String name)
	{
		if (url == null || url.getQuery() == null || name == null)
			return null;
		for (String pair : url.getQuery().split("&"))
		{
			int eq = pair.indexOf('=');
			String key = (eq >= 0) ? pair.substring(0, eq) : pair;
			if (name.equals(decode(key)))
				return (eq >= 0) ? decode(pair.substring(eq + 1)) : "";
		}
		return null;
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException | IllegalArgumentException e)
		{
			return s;
		}
	}
}
