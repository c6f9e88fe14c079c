package com.belravel.nba.mobile.media.list;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.media.data.MediaGroup;

/**
 * One row of the media list: a section header, a media item (small or large), the no-media
 * placeholder or an inline ad.
 */
public class MediaRow {
	public enum Type {
		HEADER,
		NEWS, NEWS_LG,
		PHOTOS, PHOTOS_LG,
		AUDIO, AUDIO_LG,
		VIDEO, VIDEO_LG,
		NO_MEDIA,
		INLINE_AD
	}

	public Type type;
	public MediaItem item;
	public String heading;
	public AdsData.Ad ad;
	public boolean top_crop_image;

	public MediaRow(MediaGroup group) {
		type = Type.HEADER;
		heading = group.heading;
	}

	/**
	 * The row type follows the item type; blogs and items of several types show as news.
	 */
	public MediaRow(MediaItem item, boolean large, boolean topCrop) {
		this.item = item;
		this.top_crop_image = topCrop;
		switch (item.type) {
		case PHOTOS:
			type = large ? Type.PHOTOS_LG : Type.PHOTOS;
			break;
		case AUDIO:
			type = large ? Type.AUDIO_LG : Type.AUDIO;
			break;
		case VIDEO:
			type = large ? Type.VIDEO_LG : Type.VIDEO;
			break;
		default:
			type = large ? Type.NEWS_LG : Type.NEWS;
			break;
		}
	}

	public MediaRow(Type type) {
		this.type = type;
	}

	public MediaRow(AdsData.Ad ad) {
		type = Type.INLINE_AD;
		this.ad = ad;
	}
}
