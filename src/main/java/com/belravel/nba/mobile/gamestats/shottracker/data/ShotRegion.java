package com.belravel.nba.mobile.gamestats.shottracker.data;

/**
 * A court region's figures for the selected quarters: "made/attempted", the percentage text and
 * the fill opacity (0 to 1).
 */
public class ShotRegion {

	public String line1, line2;
	public float opacity;

	public ShotRegion(String line1, String line2, float opacity) {
		this.line1 = line1;
		this.line2 = line2;
		this.opacity = opacity;
	}
}
