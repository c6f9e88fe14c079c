/*
 * Serializable list of headline photos parsed from Image nodes, with a list-level blur radius,
 * that hands out photos in turn. nextPhoto starts at a random position on its first call and then
 * walks the list cyclically.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HeadlinePhotoData extends ArrayList<HeadlinePhotoData.HeadlinePhoto> implements Serializable {

	private static final long serialVersionUID = -835108121642485013L;

	public static int MAX_COUNT = 5;

	private int index = -1;
	public int blurRadius = -1;
	private Random random;

	public HeadlinePhotoData(Node home_node){
		super(home_node.countChildrenWithName("Image"));

		// A missing BlurRadius child leaves the radius at -1.
		blurRadius = home_node.getIntChildWithName("BlurRadius", -1);

		List<Node> image_nodes = home_node.getChildrenWithName("Image");

		for(Node image_node : image_nodes){
			super.add(new HeadlinePhotoData.HeadlinePhoto(image_node));
		}

		random = new Random(System.currentTimeMillis());
	}


	/**
	 * With three photos and a random start of 1, successive calls return photos 1, 2, 0, 1 and so
	 * on. On an empty list the start is 0, which is past the end, so every call returns a new
	 * empty HeadlinePhoto.
	 */
	public HeadlinePhoto nextPhoto() {

		if (index == -1) {
			int len = size() > 0 ? size() : 1;
			index = random.nextInt(len);
		}

		if (index >= this.size()) {
			return new HeadlinePhoto();
		}

		HeadlinePhoto h = this.get(index);
		index++;
		// Wraps back to the first photo after the last one.
		index = index % size();

		if (h == null) {
			h = new HeadlinePhoto();
		}

		return h;
	}

	public static class HeadlinePhoto implements Serializable {
		public String id;
		public String url;
		@Deprecated
		public String blurredUrl;
        int blurRadius;

		public HeadlinePhoto() {
			// empty headline photo
		}

		public HeadlinePhoto(Node home_node) {
			id = home_node.getAttributeWithName("Id");
			url = home_node.getTextForChild("Url");
			blurredUrl = home_node.getTextForChild("BlurredUrl");
			blurRadius = home_node.getIntChildWithName("BlurRadius", 8); // Default blur radius is 8
		}
	}
}
