package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.os.Handler;

/** Like ImageCache, for the small images of lists and grids. */
public class ThumbnailCache
{
	private static final BitmapCacheStore STORE = new BitmapCacheStore("ThumbnailCache", 800,
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8), false);

	public static void retreiveImage(Handler handler, String url, ImageCache.ImageCacheListener listener, Object object)
	{
		STORE.retrieve(handler, url, listener, object);
	}

	public static boolean containsImageForUrl(String url)
	{
		return STORE.contains(url);
	}

	public static Bitmap cachedImageForUrl(String url)
	{
		return STORE.get(url);
	}

	public static void clearCache()
	{
		STORE.clear();
	}

	public static void setMaxImageSize(int size)
	{
		STORE.setMaxImageSize(size);
	}
}
