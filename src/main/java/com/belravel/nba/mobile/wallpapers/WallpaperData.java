/*
 * Holds the wallpaper list built from an XML node, adding one Downloadable per "Download" child in
 * child order. Serializing it also serializes each Downloadable in the list, so that type must be
 * Serializable too.
 */
package com.belravel.nba.mobile.wallpapers;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class WallpaperData implements Serializable {

	private static final long serialVersionUID = -3964007831264338087L;

	public ArrayList<Downloadable> wallpapers = new ArrayList<Downloadable>();
	
	public WallpaperData(Node node) {
		for(Node keep : node.getChildrenWithName("Download")) {
			wallpapers.add(new Downloadable(keep));
		}		
	}
	
}
