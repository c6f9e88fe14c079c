package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * All data for rendering main media view.
 * 
 * This includes the media groups, the buttons, and general image display parameters
 */
public class MediaData extends ArrayList<MediaGroup> {
	private static final long serialVersionUID = 6347397941190006926L;
	private static final String NODE_GROUP = "MediaSection";
	
	public boolean hasLargeImages, topCropImages;
	public ButtonData buttons;
	
	/**
	 * Build media data from XML node containing overall media
	 * It sets the image display flags, the buttons and a group for each media section
	 * @param n XML node containing main media info
	 */
	public MediaData(Node n) {
		// Capacity equals the number of MediaSection children, so each group added below fits
		// without resizing.
		super(n.countChildrenWithName(NODE_GROUP));
		hasLargeImages = n.getBooleanChildWithName("HasLargeImages");
		topCropImages = n.getBooleanChildWithName("TopCropImages");
		// buttons is assigned a new ButtonData here, so this constructor never leaves it null.
		buttons = new ButtonData(n.getChildWithName("Buttons"));
		ArrayList<Node> groups = n.getChildrenWithName(NODE_GROUP);
		for (Node group: groups) {
			super.add(new MediaGroup(group));
		}
	}
}
