/*
 * Parses the Amenity children of a node into Amenity objects, keeping them keyed by id in this map
 * and in document order in a list, and sorts amenity lists by closeness to a seat. Sorting takes
 * two passes: each amenity's locations are first ordered by LocationComparator, then
 * AmenityComparator orders the amenities by their now-first location. The per-amenity pass must
 * therefore come before the outer sort.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class Amenities extends HashMap<String, Amenity> implements Serializable
{
	private static final long serialVersionUID = -5936630567525739957L;

	private static final String NODE_AMEN = "Amenity";
	
	/**
	 * Holds every parsed amenity in document order; if two nodes share an id, both stay here while
	 * the map keeps only the later one.
	 */
	private ArrayList<Amenity> amenities = new ArrayList<Amenity>();
	
	public Amenities (Node node)
	{
		for(Node amen_node : node.getChildrenWithName(NODE_AMEN))
		{
			Amenity a = new Amenity(amen_node);
			amenities.add(a);
			super.put(a.id, a);
		}
	}
	
	public ArrayList<Amenity> getAllAmenities()
	{
		return amenities;
	}
	
	public static void sortAmenities(ArrayList<Amenity> amenities, SeatingLocation user_location)
	{                  
		LocationComparator locationComp = new LocationComparator(user_location);
		
		for (Amenity amenity : amenities) 
    	{
			Collections.sort(amenity,locationComp);
		}
		
		Collections.sort(amenities, new AmenityComparator(user_location));
	}
	
	private static class AmenityComparator implements Comparator<Amenity>{
    	private LocationComparator location_comp;
    	
    	public AmenityComparator(SeatingLocation user_location){
    		location_comp = new LocationComparator(user_location);
    	}
    	
		public int compare(Amenity object1, Amenity object2) {
			// Amenities with locations come first. Two amenities without locations go by name.
			if (object1.size() >= 1 && object2.size() >= 1)
				return location_comp.compare(object1.get(0), object2.get(0));
			else if (object1.size() >= 1)
				return -1;
			else if (object2.size() >= 1)
				return 1;
			else return object1.name.compareTo(object2.name);
		}
    	
    }

	private static class LocationComparator implements Comparator<Location>{
		private SeatingLocation user_location;
		private int user_radial;

		public LocationComparator(SeatingLocation user_location) {
			this.user_location = user_location;
			this.user_radial = user_location.radial;
		}

		/**
		 * Falls back to name order when the user's radial is outside 0–360 or both locations'
		 * radials are. Otherwise a location on the user's level beats one elsewhere, two off-level
		 * locations go by name, and two on the user's level go by angular distance, with ties
		 * again by name.
		 */
		public int compare(Location object1, Location object2) {
			if (user_radial < 0 || user_radial > 360
					|| (object1.radial < 0 || object1.radial > 360) && (object2.radial < 0 || object2.radial > 360)) {
				return object1.name.compareTo(object2.name);
			} else {
				int floor = user_location.level;
				int f1 = object1.level;
				int f2 = object2.level;
				if (floor == f1 && floor != f2)
					return -1;
				else if (floor == f2 && floor != f1)
					return 1;
				else 
					if (floor != f1 && floor != f2)
						return object1.name.compareTo(object2.name);
					else
					{
						int s1 = object1.radial;
						int s2 = object2.radial;

						int d1 = getDistance(user_radial, s1);
						int d2 = getDistance(user_radial, s2);

						if (d1 < d2)
							return -1;
						else if (d2 < d1)
							return 1;
						else
							return object1.name.compareTo(object2.name);

					}
			}
		}

		/**
		 * Returns the shorter way round a 360-degree circle, folding a gap over 180 back when the
		 * bearings lie in different halves: user 10 and radial 350 give 340, folded to 20, while
		 * 90 and 200 give 110 unchanged.
		 */
		private static int getDistance(int user_radial, int radial)
		{
			int distance;

			if(user_radial >= 0 && user_radial < 180)
			{
				if(radial >= 0 && radial < 180)
					distance = Math.abs(user_radial - radial);
				else
				{
					distance = Math.abs(user_radial - radial);

					if(distance > 180)
						distance = 360 - distance;
				}
			}
			else
			{
				if(radial >= 180 && radial < 360)
					distance = Math.abs(user_radial - radial);
				else
				{
					distance = Math.abs(user_radial - radial);

					if(distance > 180)
						distance = 360 - distance;
				}
			}

			return distance;
		}
	}
}
