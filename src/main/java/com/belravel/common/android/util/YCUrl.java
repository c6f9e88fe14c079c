package com.belravel.common.android.util;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * A link as the app's menus, cards and feeds give it. App links look like
 * yc://feature/NAME?id=...&title=... or yc://action/NAME?...; anything else (http links) is kept
 * as it is. Lookups never return null: a missing query parameter, authority or path segment is "".
 */
public class YCUrl implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String SCHEME = "yc";

	private final String url;
	private String scheme = "";
	private String authority = "";
	private final ArrayList<String> pathSegments = new ArrayList<String>();
	private String query = "";
	private final LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

	public YCUrl(String url)
	{
		this.url = (url == null) ? "" : url.trim();
		parse();
	}

	public YCUrl(Uri uri)
	{
		this(uri == null ? null : uri.toString());
	}

	private void parse()
	{
		String rest = url;
		int hash = rest.indexOf('#');
		if (hash >= 0)
			rest = rest.substring(0, hash);
		int q = rest.indexOf('?');
		if (q >= 0)
		{
			query = rest.substring(q + 1);
			rest = rest.substring(0, q);
		}
		int schemeEnd = rest.indexOf("://");
		if (schemeEnd >= 0)
		{
			scheme = rest.substring(0, schemeEnd);
			rest = rest.substring(schemeEnd + 3);
			int slash = rest.indexOf('/');
			authority = (slash >= 0) ? rest.substring(0, slash) : rest;
			rest = (slash >= 0) ? rest.substring(slash) : "";
		}
		else
		{
			int colon = rest.indexOf(':');
			if (colon > 0 && rest.substring(0, colon).matches("[A-Za-z][A-Za-z0-9+.-]*"))
			{
				scheme = rest.substring(0, colon);
				rest = rest.substring(colon + 1);
			}
		}
		for (String segment : rest.split("/"))
			if (segment.length() > 0)
				pathSegments.add(Uri.decode(segment));
		if (query.length() > 0)
		{
			for (String pair : query.split("&"))
			{
				if (pair.length() == 0)
					continue;
				int eq = pair.indexOf('=');
				String key = Uri.decode(eq >= 0 ? pair.substring(0, eq) : pair);
				String value = (eq >= 0) ? Uri.decode(pair.substring(eq + 1)) : "";
				// the first value of a repeated key wins
				if (!parameters.containsKey(key))
					parameters.put(key, value);
			}
		}
	}

	/** True for links of the app's own yc:// scheme. */
	public boolean isYCLink()
	{
		return SCHEME.equalsIgnoreCase(scheme);
	}

	public boolean isEmpty()
	{
		return url.length() == 0;
	}

	public String getScheme()
	{
		return scheme;
	}

	/** "feature", "action" or "" (home) for app links; the host for web links. */
	public String getAuthority()
	{
		return authority;
	}

	public String getFirstPathSegment()
	{
		return pathSegments.isEmpty() ? "" : pathSegments.get(0);
	}

	/** The feature or action name of an app link: its first path segment. */
	public String getBelraVelId()
	{
		return getFirstPathSegment();
	}

	/** True when this is a yc://feature link to the named feature. */
	public boolean isBelraVelFeature(String feature)
	{
		return isYCLink() && "feature".equals(authority.toLowerCase(Locale.US))
				&& getFirstPathSegment().equalsIgnoreCase(feature);
	}

	/** True for app links to the Ticketmaster features (their names start with TM_). */
	public boolean isLinkTicketmasterFeature()
	{
		return isYCLink() && getFirstPathSegment().toUpperCase(Locale.US).startsWith("TM_");
	}

	/** The decoded value of the query parameter, or "" when it is missing. */
	public String getQueryParameter(String name)
	{
		String value = parameters.get(name);
		return (value == null) ? "" : value;
	}

	public boolean hasQueryParameter(String name)
	{
		return parameters.containsKey(name);
	}

	/** The raw query string after '?', or "". */
	public String getRequestQueryString()
	{
		return query;
	}

	public String toStringUrl()
	{
		return url;
	}

	@Override
	public String toString()
	{
		return url;
	}
}
