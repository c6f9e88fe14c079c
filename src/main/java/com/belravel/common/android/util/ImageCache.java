package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * The app's cache of full images (player heads, logos, photos). retreiveImage fetches an image
 * off the main thread and hands it (null when it could not be had) with the caller's object to
 * the listener on the given handler.
 */
public class ImageCache
{
	public interface ImageCacheListener
	{
		void onImageRetreived(String url, Bitmap image, Object object);
	}

	private static final BitmapCacheStore STORE = new BitmapCacheStore("ImageCache", 1281,
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8), false);

	public static void retreiveImage(Handler handler, String url, ImageCacheListener listener, Object object)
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

	/** Images are scaled down so that neither side is larger than this. */
	public static void setMaxImageSize(int size)
	{
		STORE.setMaxImageSize(size);
	}

	/** The largest side an image of this cache keeps (the level argument is not used). */
	public static int getMaxImageSize(int level)
	{
		return STORE.getMaxImageSize();
	}
}
