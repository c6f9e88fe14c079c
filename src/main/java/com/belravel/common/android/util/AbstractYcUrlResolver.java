package com.belravel.common.android.util;

import android.content.Context;
import android.content.Intent;

/**
 * Resolves the app links of one or more features (or actions) to Intents. parseYCUrl fills the
 * fields most resolvers need from the link's query parameters: url, id, title, the analytics
 * major and minor resources; and feature, the link's feature (or action) name. Missing values
 * are "".
 */
public abstract class AbstractYcUrlResolver
{
	/** The action of the Intent a resolver returns to hand the link to an integration resolver. */
	public static final String ACTION_DEFER_TO_INTEGRATION = "Defer resolving to external integrations";

	protected String url = "";
	protected String id = "";
	protected String title = "";
	protected String feature = "";
	protected String majorResource = "";
	protected String minorResource = "";

	/** The feature (or action) names this resolver handles. */
	public abstract String[] getFeatures();

	public abstract Intent resolve(YCUrl url, Context context);

	protected void parseYCUrl(YCUrl url)
	{
		this.url = url.getQueryParameter("url");
		this.id = url.getQueryParameter("id");
		this.title = url.getQueryParameter("title");
		this.feature = url.getFirstPathSegment();
		this.majorResource = firstOf(url, "major", "resource_major", "majorResource");
		this.minorResource = firstOf(url, "minor", "resource_minor", "minorResource");
	}

	private static String firstOf(YCUrl url, String... names)
	{
		for (String name : names)
		{
			String value = url.getQueryParameter(name);
			if (value.length() > 0)
				return value;
		}
		return "";
	}

	/** An Intent that tells the YCUrlResolver to let an integration resolver handle the link. */
	protected Intent getDeferToIntegrationIntent()
	{
		return new Intent(ACTION_DEFER_TO_INTEGRATION);
	}
}
