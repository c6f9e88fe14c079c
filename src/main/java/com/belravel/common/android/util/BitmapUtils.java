package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

/** Decoding, scaling and cropping of bitmaps, and a watch on memory use. */
public class BitmapUtils
{
	private static final String TAG = "BitmapUtils";

	/** True when a decode ran out of memory; the app then keeps fewer images. */
	public static volatile boolean LOW_MEMORY = false;

	/**
	 * How a bitmap of some size is centre-cropped into a rectangle: the scale from bitmap pixels
	 * to rectangle pixels on each axis, and the fraction of the bitmap cut off at the left and top.
	 */
	public static class BitmapScaleCropData
	{
		public double x_scale_factor;
		public double y_scale_factor;
		public double x_crop_pct;
		public double y_crop_pct;
	}

	/** Logs the memory in use, and notes when it runs short. */
	public static void memoryCheck()
	{
		Runtime rt = Runtime.getRuntime();
		long used = rt.totalMemory() - rt.freeMemory();
		if (used > rt.maxMemory() * 0.9)
			LOW_MEMORY = true;
		DLog.v(TAG, "Memory in use: " + (used / 1024) + " KB of " + (rt.maxMemory() / 1024) + " KB");
	}

	/** Logs the bitmap's size along with the memory in use. */
	public static void memoryCheck(Bitmap bitmap)
	{
		if (bitmap != null)
			DLog.v(TAG, "Bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
		memoryCheck();
	}

	private static BitmapFactory.Options sampled(int sampleSize)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = Math.max(1, sampleSize);
		return options;
	}

	/** Decodes at 1/sampleSize of the size; null when it cannot (or memory runs out). */
	public static Bitmap decodeByteArray(byte[] data, int sampleSize)
	{
		if (data == null)
			return null;
		try
		{
			return BitmapFactory.decodeByteArray(data, 0, data.length, sampled(sampleSize));
		}
		catch (OutOfMemoryError e)
		{
			LOW_MEMORY = true;
			return null;
		}
	}

	public static Bitmap decodeFile(String path, int sampleSize)
	{
		if (path == null)
			return null;
		try
		{
			return BitmapFactory.decodeFile(path, sampled(sampleSize));
		}
		catch (OutOfMemoryError e)
		{
			LOW_MEMORY = true;
			return null;
		}
	}

	/** Decodes a camera photo and turns it upright as its EXIF orientation says. */
	public static Bitmap decodeFileFromCamera(String path, int sampleSize)
	{
		Bitmap bitmap = decodeFile(path, sampleSize);
		if (bitmap == null)
			return null;
		int degrees = 0;
		try
		{
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				degrees = 90;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				degrees = 180;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				degrees = 270;
		}
		catch (Exception e)
		{
			DLog.v(TAG, "No EXIF orientation for " + path);
		}
		if (degrees == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		try
		{
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (rotated != bitmap)
				bitmap.recycle();
			return rotated;
		}
		catch (OutOfMemoryError e)
		{
			LOW_MEMORY = true;
			return bitmap;
		}
	}

	public static BitmapScaleCropData getScaleCropData(int width, int height, Rect rect)
	{
		BitmapScaleCropData data = new BitmapScaleCropData();
		if (width <= 0 || height <= 0 || rect == null || rect.width() <= 0 || rect.height() <= 0)
		{
			data.x_scale_factor = data.y_scale_factor = 1;
			return data;
		}
		double scale = Math.max(rect.width() / (double) width, rect.height() / (double) height);
		data.x_scale_factor = scale;
		data.y_scale_factor = scale;
		double scaledWidth = width * scale;
		double scaledHeight = height * scale;
		data.x_crop_pct = ((scaledWidth - rect.width()) / 2) / scaledWidth;
		data.y_crop_pct = ((scaledHeight - rect.height()) / 2) / scaledHeight;
		return data;
	}

	/** The bitmap scaled to cover the rectangle and cut to its size, centred. */
	public static Bitmap getScaledCenterCropBitmap(Bitmap bitmap, Rect rect)
	{
		if (bitmap == null || rect == null || rect.width() <= 0 || rect.height() <= 0)
			return bitmap;
		BitmapScaleCropData data = getScaleCropData(bitmap.getWidth(), bitmap.getHeight(), rect);
		int x = (int) Math.round(data.x_crop_pct * bitmap.getWidth());
		int y = (int) Math.round(data.y_crop_pct * bitmap.getHeight());
		int w = Math.max(1, Math.min(bitmap.getWidth() - x, (int) Math.round(rect.width() / data.x_scale_factor)));
		int h = Math.max(1, Math.min(bitmap.getHeight() - y, (int) Math.round(rect.height() / data.y_scale_factor)));
		try
		{
			Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, w, h);
			return Bitmap.createScaledBitmap(cropped, rect.width(), rect.height(), true);
		}
		catch (OutOfMemoryError e)
		{
			LOW_MEMORY = true;
			return bitmap;
		}
	}
}
