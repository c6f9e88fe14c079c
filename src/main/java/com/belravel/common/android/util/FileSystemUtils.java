package com.belravel.common.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Where the app keeps files of its own and the media it saves for the user. */
public class FileSystemUtils
{
	/** A folder of that name in the app's files, made if needed. */
	public static File getApplicationFileDirectory(Context context, String name)
	{
		File dir = new File(context.getFilesDir(), name);
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	/**
	 * A file of that name in the folder of that name under the user's pictures (the app's own
	 * pictures folder when shared storage cannot be written), the folder made if needed; null
	 * when no folder can be made.
	 */
	public static File getOutputMediaFile(Context context, String directoryName, String fileName)
	{
		File base = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File dir = (base == null) ? null : new File(base, directoryName);
		if (dir == null || (!dir.exists() && !dir.mkdirs()))
		{
			File own = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (own == null)
				own = context.getFilesDir();
			dir = new File(own, directoryName);
			if (!dir.exists() && !dir.mkdirs())
				return null;
		}
		return new File(dir, fileName);
	}
}
