package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Like ImageCache, for wallpapers and downloads: images are kept at full size, and the bytes as
 * fetched are kept too so they can be saved unchanged.
 */
public class WallpaperCache
{
	private static final BitmapCacheStore STORE = new BitmapCacheStore("WallpaperCache", 0,
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8), true);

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

	/** The image's bytes as fetched, or null. */
	public static byte[] cachedBytesForUrl(String url)
	{
		return STORE.getBytes(url);
	}

	public static void clearCache()
	{
		STORE.clear();
	}
}
