package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One section of media items, with a heading and flags telling which item types occur anywhere in
 * it.
 */
public class MediaGroup extends ArrayList<MediaItem> {
	private static final long serialVersionUID = 8074093889154610609L;
	private static final String ATTR_HEAD = "Heading";
	private static final String NODE_ITEM = "Item";
	public String heading;
	public boolean hasPhotos, hasVideo, hasAudio, hasNews, hasBlogs;
	
	/**
	 * Build MediaGroup from an XML node containing data about the media
	 * This includes whether there is video, blogs, etc. available, as well
	 * as the header and the individual items themselves 
	 * @param n XML node containing Media info
	 */
	public MediaGroup(Node n) {
		super(n.countChildrenWithName(NODE_ITEM));
		heading = n.getAttributeWithName(ATTR_HEAD);
		
		hasPhotos = false;
		hasVideo = false;
		hasAudio = false;
		hasNews = false;
		hasBlogs = false;
		ArrayList<Node> items = n.getChildrenWithName(NODE_ITEM);
		
		for (Node no: items) {
			MediaItem mi = new MediaItem(no);
			super.add(mi);
			// Flags are only ever set to true, so one item of a type is enough to set its flag.
			// Types without a case set no flag.
			switch(mi.type) {
			case AUDIO:hasAudio = true;break;
			case BLOG:hasBlogs = true;break;
			case NEWS:hasNews = true;break;
			case PHOTOS:hasPhotos = true;break;
			case VIDEO:hasVideo = true;break;
			default:break;
			}
		}
	}
}
