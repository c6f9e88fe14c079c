package com.belravel.common.android.ads;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad server's answer for one screen:
 * <pre>
 * &lt;Ads&gt;
 *   &lt;Config&gt;&lt;DFP&gt;&lt;CustomParameter Key="" Value=""/&gt;&lt;/DFP&gt;&lt;/Config&gt;
 *   &lt;InlineAds Frequency="5" StartingIndex="2"&gt;&lt;Ad Id="" Title="" Type="" Height=""&gt;
 *       &lt;ImageUrl/&gt;&lt;ClickthroughUrl/&gt;&lt;DoubleclickId/&gt;&lt;/Ad&gt;&lt;/InlineAds&gt;
 *   &lt;SlideshowAds ...same as InlineAds.../&gt;
 *   &lt;GalleryTileAd&gt;&lt;Ad .../&gt;&lt;/GalleryTileAd&gt;
 *   &lt;GameSponsors&gt;&lt;GameSponsor Id="gameId"&gt;&lt;ImageUrl/&gt;&lt;/GameSponsor&gt;&lt;/GameSponsors&gt;
 *   &lt;GameWatermark&gt;&lt;ImageUrl/&gt;&lt;/GameWatermark&gt;
 *   &lt;Preroll AdUnitId="" Size=""/&gt;
 * &lt;/Ads&gt;
 * </pre>
 * Every part may be missing; an empty answer means no ads.
 */
public class AdsData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static String textOrAttribute(Node node, String name)
	{
		return node.hasChildWithName(name) ? node.getTextForChild(name) : node.getAttributeWithName(name);
	}

	/** One ad. */
	public static class Ad implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String id;
		public String title;
		public String type;
		public String image_url;
		public String clickthrough_url;
		public String doubleclick_id;
		/** The height the ad asks for, in dips; 0 when it leaves that to the layout. */
		public int height;
		/** Gallery tile ads: the layout ("2x2"), the row it starts at and its images (Image children). */
		public String configuration;
		public int start_row;
		public ArrayList<String> images;

		public Ad(Node node)
		{
			id = node.getAttributeWithName("Id");
			title = node.getAttributeWithName("Title");
			type = node.getAttributeWithName("Type");
			height = node.getIntAttributeWithName("Height", 0);
			image_url = textOrAttribute(node, "ImageUrl");
			clickthrough_url = textOrAttribute(node, "ClickthroughUrl");
			doubleclick_id = textOrAttribute(node, "DoubleclickId");
			configuration = node.getAttributeWithName("Configuration");
			start_row = Math.max(0, node.getIntAttributeWithName("StartRow", 0));
			images = new ArrayList<String>();
			for (Node image : node.getChildrenWithName("Image"))
				images.add(image.text);
		}

		public boolean hasNetworkHeight()
		{
			return height > 0;
		}
	}

	/** Ads to put into a list: from starting_index on, one every frequency rows. */
	public static class InlineAds implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public Ad[] ads;
		public int frequency;
		public int starting_index;

		public InlineAds()
		{
			ads = new Ad[0];
			frequency = 1;
			starting_index = 0;
		}

		public InlineAds(Node node)
		{
			ArrayList<Node> adNodes = node.getChildrenWithName("Ad");
			ads = new Ad[adNodes.size()];
			for (int i = 0; i < ads.length; i++)
				ads[i] = new Ad(adNodes.get(i));
			frequency = Math.max(1, node.getIntAttributeWithName("Frequency", 1));
			starting_index = Math.max(0, node.getIntAttributeWithName("StartingIndex", 0));
		}

		public boolean isEmpty()
		{
			return ads == null || ads.length == 0;
		}
	}

	/** A sponsor logo shown with a game. */
	public static class GameSponsor implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String id;
		public String image_url;

		public GameSponsor(Node node)
		{
			id = node.getAttributeWithName("Id");
			image_url = textOrAttribute(node, "ImageUrl");
		}
	}

	/** DoubleClick settings: the custom targeting parameters sent with ad requests. */
	public static class DfpConfig implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public Map<String, List<String>> custom_parameters;

		public DfpConfig(Node node)
		{
			custom_parameters = new HashMap<String, List<String>>();
			for (Node p : node.getChildrenWithName("CustomParameter"))
			{
				String key = p.getAttributeWithName("Key");
				List<String> values = custom_parameters.get(key);
				if (values == null)
				{
					values = new ArrayList<String>();
					custom_parameters.put(key, values);
				}
				values.add(p.getAttributeWithName("Value"));
			}
		}
	}

	public static class AdsConfig implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public DfpConfig dfp;

		public AdsConfig(Node node)
		{
			dfp = node.hasChildWithName("DFP") ? new DfpConfig(node.getChildWithName("DFP")) : null;
		}
	}

	public AdsConfig config;
	public InlineAds inlineAds;
	public InlineAds slideshowAds;
	public Ad galleryTileAd;
	public Map<String, GameSponsor> gameSponsors;
	public String gameWatermarkUrl;
	public PrerollConfig preroll;

	/** No ads. */
	public AdsData()
	{
		this(new Node());
	}

	public AdsData(Node node)
	{
		if (node == null)
			node = new Node();
		config = node.hasChildWithName("Config") ? new AdsConfig(node.getChildWithName("Config")) : null;
		inlineAds = node.hasChildWithName("InlineAds") ? new InlineAds(node.getChildWithName("InlineAds")) : new InlineAds();
		slideshowAds = node.hasChildWithName("SlideshowAds") ? new InlineAds(node.getChildWithName("SlideshowAds")) : new InlineAds();
		Node tile = node.getChildWithName("GalleryTileAd");
		galleryTileAd = tile.hasChildWithName("Ad") ? new Ad(tile.getChildWithName("Ad")) : null;
		gameSponsors = new HashMap<String, GameSponsor>();
		for (Node s : node.getChildWithName("GameSponsors").getChildrenWithName("GameSponsor"))
		{
			GameSponsor sponsor = new GameSponsor(s);
			gameSponsors.put(sponsor.id, sponsor);
		}
		gameWatermarkUrl = textOrAttribute(node.getChildWithName("GameWatermark"), "ImageUrl");
		preroll = node.hasChildWithName("Preroll") ? new PrerollConfig(node.getChildWithName("Preroll")) : null;
	}
}
