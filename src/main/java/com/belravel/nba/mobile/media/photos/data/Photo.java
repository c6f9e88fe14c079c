package com.belravel.nba.mobile.media.photos.data;

import android.graphics.Bitmap;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;

/**
 * A gallery item. It is either parsed from a feed node or built as an ad by the other
 * constructors, which leave the description, social and purchase fields null.
 */
public class Photo
{

	private static final String NODE_ID = "Id";
	private static final String NODE_DESC = "Description";
	private static final String NODE_DESC_HTML = "DescriptionHTML";
	private static final String NODE_SOCIAL_URL = "SocialUrl";
	private static final String NODE_SOCIAL = "Social";
	private static final String NODE_IMG = "ImageUrl";
	private static final String NODE_THUMB = "ThumbUrl";
	
	public String id;
	public String description;
	public String descriptionHTML;
	public SocialShareData social;
	public String socialUrl;
	public String imageUrl;
	public String thumbUrl;
	public String purchaseUrl;
	
	public Bitmap image;
	public Bitmap thumb;
	
	public int counter;

    public boolean isAd = false;
    /**
     * Only the ad constructors set this; parsed photos keep 0.
     */
    public int index; //number in gallery sequence
    public String clickthroughUrl;
    public String doubleClickId;

	public Photo(Node node)
	{
		this.id = node.getTextForChild(NODE_ID);
		this.description = node.getTextForChild(NODE_DESC);
		this.descriptionHTML = node.getTextForChild(NODE_DESC_HTML);
		this.socialUrl = node.getTextForChild(NODE_SOCIAL_URL);
		this.social = new SocialShareData(node.getChildWithName(NODE_SOCIAL));
		this.imageUrl = node.getTextForChild(NODE_IMG);
		this.thumbUrl = node.getTextForChild(NODE_THUMB);
		this.purchaseUrl = node.getTextForChild("PurchaseUrl");
	}

	/**
	 * Create an ad
	 * @param imageUrl - High-resolution image
	 * @param index - Number in sequence of gallery
	 */
	public Photo(String imageUrl, int index)
	{
		this.imageUrl = imageUrl;
		// Ads have no separate thumbnail, so the full image URL also serves as the thumb.
		this.thumbUrl = imageUrl;
        this.isAd = true;
        this.index = index;
	}

	/**
	 *
	 * @param imageUrl - High-resolution image
	 * @param clickthroughUrl - Clickthrough
	 * @param id - Asset Id
	 * @param index - Number in sequence of gallery
	 */
	public Photo(String imageUrl, String clickthroughUrl, String id, int index)
	{
		// Chaining here keeps isAd true and thumbUrl equal to imageUrl for every ad variant.
		this(imageUrl, index);
		this.id = id;
		this.clickthroughUrl = clickthroughUrl;
	}

	/**
	 *
	 * @param imageUrl - High-resolution image
	 * @param doubleclick_id - DoubleClick ID
	 * @param clickthroughUrl - Clickthrough
	 * @param id - Asset ID
	 * @param index - Number in sequence of gallery
	 */
	public Photo(String imageUrl, String doubleclick_id, String clickthroughUrl, String id, int index)
	{
		// Chains through the clickthrough constructor, so id, clickthrough and the ad flags are
		// all set before the DoubleClick id.
		this(imageUrl, clickthroughUrl, id, index);
		this.doubleClickId = doubleclick_id;
	}
}
