package com.belravel.nba.mobile.media.audio;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.wallpapers.Downloadable;

import java.util.ArrayList;

/**
 * The ringtones of the audio download feed: one Downloadable per Download child, in order.
 */
public class AudioDownloadData extends ArrayList<Downloadable> {
	private static final long serialVersionUID = 1L;

	public AudioDownloadData(Node node) {
		super(node.countChildrenWithName("Download"));
		for (Node d : node.getChildrenWithName("Download")) {
			super.add(new Downloadable(d));
		}
	}
}
