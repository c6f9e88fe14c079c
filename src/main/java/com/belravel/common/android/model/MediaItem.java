package com.belravel.common.android.model;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Date;
import java.util.Locale;

/**
 * One item of a media feed (news, video, audio, photos, blog) or an inline ad shown among them.
 * Read from an Item node:
 * <pre>
 * &lt;Item Id="" Type="VIDEO" Subtype="" VideoType="NATIVE" ThumbnailType="" GroupId=""
 *       LiveEvent="false" LiveNow="false" Exclusive="false" InMarketAd="false"&gt;
 *   &lt;Title/&gt;&lt;Description/&gt;&lt;Url/&gt;&lt;ThumbUrl/&gt; (or Thumbnail)&lt;ImageUrl/&gt;&lt;FeatureImageUrl/&gt;&lt;FullImageUrl/&gt;
 *   &lt;Date&gt;2024-03-05T19:30:00Z&lt;/Date&gt;&lt;SponsorUrl/&gt;&lt;SocialUrl/&gt;&lt;VideoId/&gt;&lt;CMSId/&gt;
 *   &lt;AdTagUrl/&gt;&lt;AdChannel/&gt;&lt;Social&gt;...&lt;/Social&gt;&lt;PrevItem .../&gt;&lt;NextItem .../&gt;
 * &lt;/Item&gt;
 * </pre>
 * Each value may also be given as an attribute of the same name.
 */
public class MediaItem implements Serializable, ShareData, Comparable<MediaItem>
{
	private static final long serialVersionUID = 1L;

	public enum Type
	{
		NEWS(1), VIDEO(2), AUDIO(4), PHOTOS(8), BLOG(16), MULTIPLE(31), INLINE_AD(0), UNKNOWN(0);

		private final int bitmask;

		Type(int bitmask)
		{
			this.bitmask = bitmask;
		}

		/** One bit per single type; MULTIPLE has every bit, so it counts as each type. */
		public int getBitmask()
		{
			return bitmask;
		}

		/** The letter that names the type in thumbnail file names: n, v, a, p, b, m... */
		public static char toChar(Type type)
		{
			return Character.toLowerCase(type.name().charAt(0));
		}

		public static Type fromString(String s)
		{
			if (s != null)
			{
				String v = s.trim().toUpperCase(Locale.US);
				if (v.equals("PHOTO") || v.equals("GALLERY"))
					return PHOTOS;
				if (v.equals("ARTICLE"))
					return NEWS;
				if (v.equals("BLOGS"))
					return BLOG;
				for (Type t : values())
					if (t.name().equals(v))
						return t;
			}
			return UNKNOWN;
		}

		/** The type as a reader sees it: "News", "Video"... */
		public static String toReadableType(Type type)
		{
			if (type == null)
				return "";
			switch (type)
			{
				case NEWS: return "News";
				case VIDEO: return "Video";
				case AUDIO: return "Audio";
				case PHOTOS: return "Photos";
				case BLOG: return "Blog";
				case MULTIPLE: return "Media";
				case INLINE_AD: return "Ad";
				default: return "";
			}
		}
	}

	/** How an item opens besides its type: a web page or an app link. */
	public enum Subtype
	{
		NONE, WEBSITE, YCURL;

		public static Subtype fromString(String s)
		{
			if (s != null)
			{
				String v = s.trim().toUpperCase(Locale.US);
				for (Subtype t : values())
					if (t.name().equals(v))
						return t;
			}
			return NONE;
		}
	}

	/** Where a video is played. */
	public enum VideoType
	{
		NATIVE, TURNER, YOUTUBE, FACEBOOK, OOYALA;

		public static VideoType fromString(String s)
		{
			if (s != null)
			{
				String v = s.trim().toUpperCase(Locale.US);
				for (VideoType t : values())
					if (t.name().equals(v))
						return t;
			}
			return NATIVE;
		}
	}

	public enum ThumbnailType
	{
		SMALL, LARGE;

		public static ThumbnailType fromString(String s)
		{
			return (s != null && s.trim().equalsIgnoreCase("LARGE")) ? LARGE : SMALL;
		}
	}

	public String id = "";
	public Type type = Type.UNKNOWN;
	public Subtype subtype = Subtype.NONE;
	public VideoType video_type = VideoType.NATIVE;
	public ThumbnailType thumbnailType = ThumbnailType.SMALL;
	public String title = "";
	public String description = "";
	public String url = "";
	public String thumbUrl = "";
	public String imageUrl = "";
	public String featureImageUrl = "";
	public String fullImageUrl = "";
	public String sponsorUrl = "";
	public String socialUrl = "";
	public String video_id = "";
	public String CMSId = "";
	public String ad_tag_url = "";
	public String ad_channel = "";
	public String groupId = "";
	/** The raw timestamp, the parsed date (null when it does not parse) and its display forms. */
	public String timestamp = "";
	public String date = "";
	public Date dateObject;
	public String date_string = "";
	public String date_formatted = "";
	public String time_formatted = "";
	public boolean live_event;
	public boolean live_now;
	public boolean exclusive;
	public boolean inMarketAd;
	public boolean showingSponsor;
	public boolean typeNoMedia;
	public SocialShareData social;
	/** Filter key to values (Filters/Filter Key="" Value=""), for the filtered media screens. */
	public HashMap<String, ArrayList<String>> filterItems = new HashMap<String, ArrayList<String>>();
	public MediaItem prevItem;
	public MediaItem nextItem;

	/** For inline ads: the ad, and whether it sits in a list. */
	public AdsData.Ad ad;
	public boolean isInlineAd;

	private String resourceMajor = "";
	private String resourceMinor = "";

	public MediaItem(Node node)
	{
		this(node, true);
	}

	private MediaItem(Node node, boolean withNeighbours)
	{
		if (node == null)
			node = new Node();
		id = read(node, "Id");
		type = Type.fromString(read(node, "Type"));
		subtype = Subtype.fromString(read(node, "Subtype"));
		video_type = VideoType.fromString(read(node, "VideoType"));
		thumbnailType = ThumbnailType.fromString(read(node, "ThumbnailType"));
		title = read(node, "Title");
		description = read(node, "Description");
		url = read(node, "Url");
		thumbUrl = read(node, "ThumbUrl");
		if (thumbUrl.length() == 0)
			thumbUrl = read(node, "Thumbnail");
		imageUrl = read(node, "ImageUrl");
		featureImageUrl = read(node, "FeatureImageUrl");
		fullImageUrl = read(node, "FullImageUrl");
		sponsorUrl = read(node, "SponsorUrl");
		socialUrl = read(node, "SocialUrl");
		video_id = read(node, "VideoId");
		CMSId = read(node, "CMSId");
		ad_tag_url = read(node, "AdTagUrl");
		ad_channel = read(node, "AdChannel");
		groupId = read(node, "GroupId");
		live_event = Boolean.parseBoolean(read(node, "LiveEvent"));
		live_now = Boolean.parseBoolean(read(node, "LiveNow"));
		exclusive = Boolean.parseBoolean(read(node, "Exclusive"));
		inMarketAd = Boolean.parseBoolean(read(node, "InMarketAd"));
		if (thumbUrl.length() == 0)
			thumbUrl = imageUrl;
		if (imageUrl.length() == 0)
			imageUrl = thumbUrl;
		setTimestamp(read(node, "Date"));
		social = new SocialShareData(node.getChildWithName("Social"));
		for (Node filter : node.getChildWithName("Filters").getChildrenWithName("Filter"))
		{
			String key = filter.getAttributeWithName("Key");
			ArrayList<String> values = filterItems.get(key);
			if (values == null)
			{
				values = new ArrayList<String>();
				filterItems.put(key, values);
			}
			values.add(filter.getAttributeWithName("Value"));
		}
		if (withNeighbours)
		{
			if (node.hasChildWithName("PrevItem"))
				prevItem = new MediaItem(node.getChildWithName("PrevItem"), false);
			if (node.hasChildWithName("NextItem"))
				nextItem = new MediaItem(node.getChildWithName("NextItem"), false);
		}
	}

	/** An item that only opens a URL (type from nothing: UNKNOWN). */
	public MediaItem(String url)
	{
		this(Type.UNKNOWN, url);
	}

	public MediaItem(Type type, String url)
	{
		this.type = type;
		this.url = (url == null) ? "" : url;
		this.social = new SocialShareData(new Node());
	}

	/** An inline ad shown as a media item. */
	public MediaItem(AdsData.Ad ad)
	{
		this(ad, true);
	}

	public MediaItem(AdsData.Ad ad, boolean isInlineAd)
	{
		this.type = Type.INLINE_AD;
		this.ad = ad;
		this.isInlineAd = isInlineAd;
		this.id = ad.id;
		this.title = ad.title;
		this.thumbUrl = ad.image_url;
		this.imageUrl = ad.image_url;
		this.url = ad.clickthrough_url;
		this.social = new SocialShareData(new Node());
	}

	private static String read(Node node, String name)
	{
		return node.hasChildWithName(name) ? node.getTextForChild(name) : node.getAttributeWithName(name);
	}

	private void setTimestamp(String ts)
	{
		timestamp = ts;
		date = ts;
		try
		{
			dateObject = DateFormatter.parseIso8601(ts);
			date_formatted = DateFormatter.formatDate(dateObject, false);
			time_formatted = DateFormatter.formatTime(dateObject, false);
			date_string = DateFormatter.formatDate(dateObject, true);
		}
		catch (ParseException e)
		{
			dateObject = null;
		}
	}

	public String getResourceMajor()
	{
		return resourceMajor;
	}

	public void setResourceMajor(String major)
	{
		resourceMajor = (major == null) ? "" : major;
	}

	public String getResourceMinor()
	{
		return resourceMinor;
	}

	public void setResourceMinor(String minor)
	{
		resourceMinor = (minor == null) ? "" : minor;
	}

	public String getAdId()
	{
		return ad != null ? ad.id : id;
	}

	// ---- ShareData ----

	@Override
	public String getHeadline()
	{
		return title;
	}

	@Override
	public String getImageUrl()
	{
		return imageUrl.length() > 0 ? imageUrl : thumbUrl;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public SocialShareData getSocial()
	{
		return social;
	}

	/** Newest first; items without a date come last. */
	@Override
	public int compareTo(MediaItem other)
	{
		if (dateObject == null)
			return (other.dateObject == null) ? 0 : 1;
		if (other.dateObject == null)
			return -1;
		return other.dateObject.compareTo(dateObject);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof MediaItem))
			return false;
		MediaItem other = (MediaItem) o;
		return type == other.type && id.equals(other.id) && url.equals(other.url);
	}

	@Override
	public int hashCode()
	{
		return (type.hashCode() * 31 + id.hashCode()) * 31 + url.hashCode();
	}
}
