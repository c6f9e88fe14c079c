/*
 * Image-cache listener that shows a retrieved bitmap in an ImageView and makes the view visible,
 * posting the update to the view so it runs on the UI thread. The view given to the constructor
 * takes precedence; without one, the object passed along with the request is used if it is an
 * ImageView. A null bitmap changes nothing.
 */
package com.belravel.nba.mobile.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.util.ImageCache;

public class ImageCacheSetter implements ImageCache.ImageCacheListener {

	private ImageView imageView;
	
	/**
	 * Without a view, only an ImageView passed as the per-request object can receive the image.
	 */
	public ImageCacheSetter()
	{
		
	}
	
	public ImageCacheSetter(ImageView v)
	{
		imageView = v;
	}
	
	@Override
	public void onImageRetreived(String url, final Bitmap bitmap, Object object) {
		if(bitmap != null)
		{
			if(imageView != null)
			{
				imageView.post(new Runnable() {
					@Override
					public void run() {
						if(imageView != null)
						{
							imageView.setImageBitmap(bitmap);
							imageView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			else if(object instanceof ImageView)
			{
				final ImageView iv = (ImageView)object;
				if(iv != null)
				{
					iv.post(new Runnable() {
						@Override
						public void run() {
							if(iv != null)
							{
								iv.setImageBitmap(bitmap);
								iv.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
		}
	}
}
