package com.belravel.nba.mobile.live.highlights.list;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;

/**
 * One row of the replays lists: a fixed entry (cameras, rewind, drives), a section header, a
 * highlight, the no-highlights notice, or a link/image row that opens a yc:// url.
 */
public class HighlightRow {
	public enum Type {
		CAMERAS, HIGHLIGHT, HEADER, REWIND, DRIVES, NO_HIGHLIGHTS, YC_URL, IMAGE, HEADER_IMAGE
	}

	public Type type;
	public HighlightSection section;
	public Highlight highlight;
	public boolean showDescription;
	public String unavailableText;
	public String unavailableSponsorImage;

	/** YC_URL, IMAGE and HEADER_IMAGE rows: what they show and the links they open. */
	public String title, description, icon, imageUrl;
	public YCUrl ycUrl;
	public String titleLB, titleCA, titleAR;
	public YCUrl liveBroadcast, cameraAngles, allReplays;

	public HighlightRow(Type type) {
		this.type = type;
	}

	public HighlightRow(Type type, boolean showDescription) {
		this.type = type;
		this.showDescription = showDescription;
	}

	public HighlightRow(Type type, boolean showDescription, String unavailableText, String unavailableSponsorImage) {
		this.type = type;
		this.showDescription = showDescription;
		this.unavailableText = unavailableText;
		this.unavailableSponsorImage = unavailableSponsorImage;
	}

	public HighlightRow(HighlightSection section) {
		this.type = Type.HEADER;
		this.section = section;
	}

	public HighlightRow(Highlight highlight) {
		this.type = Type.HIGHLIGHT;
		this.highlight = highlight;
	}
}
