package com.belravel.common.android.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/** Makes a file the app saved show up in the gallery by handing it to the media scanner. */
public class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient
{
	private final File file;
	private final MediaScannerConnection connection;

	public MediaFileScanner(Context context, File file)
	{
		this.file = file;
		this.connection = new MediaScannerConnection(context.getApplicationContext(), this);
	}

	public void scanFile()
	{
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected()
	{
		connection.scanFile(file.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri)
	{
		connection.disconnect();
	}
}
