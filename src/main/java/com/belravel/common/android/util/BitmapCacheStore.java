package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The work behind ImageCache, ThumbnailCache and WallpaperCache: images fetched off the main
 * thread, scaled down to the store's largest size, kept in a memory LRU, and handed to the
 * listeners on their handlers. Requests for a URL already being fetched wait for that fetch.
 */
class BitmapCacheStore
{
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable r)
		{
			Thread t = new Thread(r, "ImageCache");
			t.setDaemon(true);
			return t;
		}
	});

	private final String name;
	private final LruCache<String, Bitmap> bitmaps;
	private final LruCache<String, byte[]> bytes;
	private final HashMap<String, List<Request>> pending = new HashMap<String, List<Request>>();
	private volatile int maxImageSize;

	private static class Request
	{
		final Handler handler;
		final ImageCache.ImageCacheListener listener;
		final Object opaque;

		Request(Handler handler, ImageCache.ImageCacheListener listener, Object opaque)
		{
			this.handler = handler;
			this.listener = listener;
			this.opaque = opaque;
		}
	}

	BitmapCacheStore(String name, int maxImageSize, int maxKilobytes, boolean keepBytes)
	{
		this.name = name;
		this.maxImageSize = maxImageSize;
		this.bitmaps = new LruCache<String, Bitmap>(maxKilobytes)
		{
			@Override
			protected int sizeOf(String key, Bitmap value)
			{
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
		this.bytes = keepBytes ? new LruCache<String, byte[]>(maxKilobytes)
		{
			@Override
			protected int sizeOf(String key, byte[] value)
			{
				return Math.max(1, value.length / 1024);
			}
		} : null;
	}

	void setMaxImageSize(int size)
	{
		maxImageSize = size;
	}

	int getMaxImageSize()
	{
		return maxImageSize;
	}

	boolean contains(String url)
	{
		return url != null && bitmaps.get(url) != null;
	}

	Bitmap get(String url)
	{
		return (url == null) ? null : bitmaps.get(url);
	}

	byte[] getBytes(String url)
	{
		return (url == null || bytes == null) ? null : bytes.get(url);
	}

	void clear()
	{
		bitmaps.evictAll();
		if (bytes != null)
			bytes.evictAll();
	}

	void retrieve(Handler handler, final String url, ImageCache.ImageCacheListener listener, Object opaque)
	{
		Request request = new Request(handler, listener, opaque);
		if (url == null || url.length() == 0)
		{
			deliver(request, url, null);
			return;
		}
		Bitmap cached = bitmaps.get(url);
		if (cached != null)
		{
			deliver(request, url, cached);
			return;
		}
		synchronized (pending)
		{
			List<Request> waiting = pending.get(url);
			if (waiting != null)
			{
				waiting.add(request);
				return;
			}
			waiting = new ArrayList<Request>();
			waiting.add(request);
			pending.put(url, waiting);
		}
		EXECUTOR.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Bitmap bitmap = fetch(url);
				List<Request> waiting;
				synchronized (pending)
				{
					waiting = pending.remove(url);
				}
				if (waiting != null)
					for (Request r : waiting)
						deliver(r, url, bitmap);
			}
		});
	}

	private Bitmap fetch(String url)
	{
		try
		{
			Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, false, false, false);
			if (!connection.successfulResponse() || connection.data == null)
			{
				DLog.v(name, "Image fetch failed (" + connection.code + "): " + url);
				return null;
			}
			byte[] data = connection.data;
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			int sample = 1;
			int max = maxImageSize;
			if (max > 0)
				while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= max)
					sample *= 2;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (bitmap == null)
				return null;
			if (max > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > max)
			{
				float scale = max / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
						Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			}
			bitmaps.put(url, bitmap);
			if (bytes != null)
				bytes.put(url, data);
			return bitmap;
		}
		catch (OutOfMemoryError e)
		{
			BitmapUtils.LOW_MEMORY = true;
			clear();
			return null;
		}
	}

	private static void deliver(final Request request, final String url, final Bitmap bitmap)
	{
		if (request.listener == null)
			return;
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				request.listener.onImageRetreived(url, bitmap, request.opaque);
			}
		};
		if (request.handler != null)
			request.handler.post(r);
		else
			r.run();
	}
}
