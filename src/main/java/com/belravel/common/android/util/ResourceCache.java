package com.belravel.common.android.util;

import android.content.Context;

import java.util.HashMap;

/**
 * Looks resource ids up by name (as configs and feeds name them) and remembers the answers. A
 * name with no resource gives 0.
 */
public class ResourceCache
{
	private static final HashMap<String, Integer> cache = new HashMap<String, Integer>();

	private static int retrieve(Context context, String name, String type)
	{
		if (context == null || name == null || name.length() == 0)
			return 0;
		String key = type + "/" + name;
		synchronized (cache)
		{
			Integer id = cache.get(key);
			if (id != null)
				return id;
		}
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		synchronized (cache)
		{
			cache.put(key, id);
		}
		return id;
	}

	public static int retrieveStringResourceId(Context context, String name)
	{
		return retrieve(context, name, "string");
	}

	public static int retrieveDrawableResourceId(Context context, String name)
	{
		return retrieve(context, name, "drawable");
	}

	public static int retrieveRawResourceId(Context context, String name)
	{
		return retrieve(context, name, "raw");
	}

	public static int retrieveAnimationResourceId(Context context, String name)
	{
		return retrieve(context, name, "anim");
	}

	public static int retrieveLayoutResourceId(Context context, String name)
	{
		return retrieve(context, name, "layout");
	}
}
