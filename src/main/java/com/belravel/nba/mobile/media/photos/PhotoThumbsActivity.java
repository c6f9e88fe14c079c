package com.belravel.nba.mobile.media.photos;

import java.util.Locale;

/**
 * The earlier photo thumbs screen. Only its gallery types and its page size remain in use
 * (RedesignPhotoThumbsActivity shows the thumbs).
 */
public class PhotoThumbsActivity
{
	/** Thumbs per page; Config sets it per app. */
	public static int PAGE_MAX_THUMB_COUNT = 20;

	public enum GalleryType {
		MEDIA, PLAYER, INSTAGRAM, CHEER_ROSTER, CHEER_GALLERY;

		/**
		 * Reads a type by its name, in any case. A missing or unknown name gives MEDIA.
		 */
		public static GalleryType fromString(String s) {
			if (s != null) {
				for (GalleryType t : values()) {
					if (t.name().equalsIgnoreCase(s)) return t;
				}
			}
			return MEDIA;
		}
	}
}
