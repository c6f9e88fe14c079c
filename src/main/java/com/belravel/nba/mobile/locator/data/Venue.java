package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A venue of the locator feed (LOADING_PATH_VENUE + id): its Amenities, the Keywords that find
 * them, its Levels and its Seating, each from the child node of that name.
 */
public class Venue implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final Amenities amenities;
	public final Keywords keywords;
	public final Levels levels;
	public final Seating seating;

	public Venue(Node node)
	{
		amenities = new Amenities(node.getChildWithName("Amenities"));
		keywords = new Keywords(node.getChildWithName("Keywords"), amenities);
		levels = new Levels(node.getChildWithName("Levels"));
		seating = new Seating(node.getChildWithName("Seating"));
	}
}
