package com.belravel.common.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravel.common.android.util.config.BaseConfig;

/** Sizes image views to the images they show. */
public class ImageFormatter
{
	/** The size an image was given on screen, in pixels. */
	public static class ImageSpecs
	{
		public int width;
		public int height;

		public ImageSpecs(int width, int height)
		{
			this.width = width;
			this.height = height;
		}
	}

	private static int screenWidth(Context context)
	{
		int width = BaseConfig.DISPLAY_WIDTH;
		return (width > 0) ? width : context.getResources().getDisplayMetrics().widthPixels;
	}

	private static void setSize(View view, int width, int height)
	{
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null)
		{
			view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		}
		else
		{
			lp.width = width;
			lp.height = height;
			view.setLayoutParams(lp);
		}
	}

	/** Shows the bitmap across the screen's width, as tall as its aspect ratio makes it. */
	public static ImageSpecs setFullWidthImage(Bitmap bitmap, ImageView view, Context context)
	{
		if (bitmap == null || bitmap.getWidth() <= 0)
			return new ImageSpecs(0, 0);
		int width = screenWidth(context);
		int height = Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth()));
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageBitmap(bitmap);
		setSize(view, width, height);
		return new ImageSpecs(width, height);
	}

	/** Shows the bitmap across the screen's width at the given height and scale type. */
	public static ImageSpecs setImageWithHeight(Context context, Bitmap bitmap, ImageView view, int height, ImageView.ScaleType scaleType)
	{
		if (bitmap == null)
			return new ImageSpecs(0, 0);
		int width = screenWidth(context);
		view.setScaleType(scaleType);
		view.setImageBitmap(bitmap);
		setSize(view, width, height);
		return new ImageSpecs(width, height);
	}

	/** Gives the view the drawable as background, across the screen's width at its aspect ratio. */
	public static ImageSpecs setFullWidthViewBackgroundDrawable(int drawableId, View view, Context context)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), drawableId, options);
		view.setBackgroundResource(drawableId);
		if (options.outWidth <= 0)
			return new ImageSpecs(0, 0);
		int width = screenWidth(context);
		int height = Math.round(options.outHeight * (width / (float) options.outWidth));
		setSize(view, width, height);
		return new ImageSpecs(width, height);
	}

	/** Shows the whole bitmap as large as fits inside the viewport, centred; a viewport with no height yet (not laid out) fits it by its width alone. */
	public static ImageSpecs fillInsidePortraitViewport(Bitmap bitmap, ImageView view, Rect viewport, Context context)
	{
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || viewport.width() <= 0)
			return new ImageSpecs(0, 0);
		float scale = Math.min(viewport.width() / (float) bitmap.getWidth(), viewport.height() > 0 ? viewport.height() / (float) bitmap.getHeight() : Float.MAX_VALUE);
		int width = Math.round(bitmap.getWidth() * scale);
		int height = Math.round(bitmap.getHeight() * scale);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setImageBitmap(bitmap);
		setSize(view, width, height);
		return new ImageSpecs(width, height);
	}
}
