/*
 * Builds a photo gallery from an XML node. It reads the gallery's id, title, replay flag and
 * banner URL from named children, then turns each Photo child under the Photos child into a Photo
 * and appends it, so the list keeps the XML order.
 */
package com.belravel.nba.mobile.media.photos.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class PhotoData extends ArrayList<Photo>
{
	private static final long serialVersionUID = 94034295353973404L;
	
	private static final String NODE_ID = "Id";
	private static final String NODE_TITLE = "Title";
	private static final String NODE_PHOTOS = "Photos";
	private static final String NODE_PHOTO = "Photo";
	
	public String id;
	public String title;
	public boolean replay_photos;
	public String bannerUrl;
		
	public PhotoData(Node node)
	{
		this.id = node.getTextForChild(NODE_ID);
		this.title = node.getTextForChild(NODE_TITLE);
		this.replay_photos = node.getBooleanChildWithName("ReplayPhotos");
		this.bannerUrl = node.getTextForChild("BannerUrl");
		
		for(Node img : node.getChildWithName(NODE_PHOTOS).getChildrenWithName(NODE_PHOTO))
		{
			this.add(new Photo(img));
		}
	}
}
