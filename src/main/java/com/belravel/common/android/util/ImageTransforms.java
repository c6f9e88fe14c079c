package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.view.View;

import com.squareup.picasso.Transformation;

/** Picasso transformations that fit an image to the view it goes into. */
public class ImageTransforms
{
	/** Scales the image to the view's width, keeping its aspect ratio. */
	public static Transformation fullWidth(final View view)
	{
		return new Transformation()
		{
			@Override
			public Bitmap transform(Bitmap source)
			{
				int width = view.getWidth();
				if (width <= 0 || source.getWidth() <= 0 || width == source.getWidth())
					return source;
				int height = Math.max(1, Math.round(source.getHeight() * (width / (float) source.getWidth())));
				Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
				if (result != source)
					source.recycle();
				return result;
			}

			@Override
			public String key()
			{
				return "fullWidth(" + view.getWidth() + ")";
			}
		};
	}

	/** Cuts the image to the view's aspect ratio, keeping its top. */
	public static Transformation topCrop(final View view)
	{
		return new Transformation()
		{
			@Override
			public Bitmap transform(Bitmap source)
			{
				int vw = view.getWidth();
				int vh = view.getHeight();
				if (vw <= 0 || vh <= 0)
					return source;
				int height = Math.min(source.getHeight(), Math.round(source.getWidth() * (vh / (float) vw)));
				if (height <= 0 || height == source.getHeight())
					return source;
				Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), height);
				if (result != source)
					source.recycle();
				return result;
			}

			@Override
			public String key()
			{
				return "topCrop(" + view.getWidth() + "x" + view.getHeight() + ")";
			}
		};
	}
}
