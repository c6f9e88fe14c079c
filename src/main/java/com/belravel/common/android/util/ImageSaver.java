package com.belravel.common.android.util;

/** A screen that can save the image it shows to the user's pictures. */
public interface ImageSaver
{
	void saveImage();
}
