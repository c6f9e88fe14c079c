/*
 * Builds a search index from Keyword nodes: each lowercased keyword and each of its prefixes maps
 * to the set of amenities named by id in its Locations text, so a partial word finds the same
 * amenities as the full one. The original-case keywords are also kept in a list in document order.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

public class Keywords extends HashMap<String, HashSet<Amenity>> implements Serializable
{	
	private static final long serialVersionUID = -3093044720122442369L;
	
	private static final String NODE_WORD = "Keyword";
	private static final String NODE_LOC = "Locations";
	private static final String ATTR_NAME = "Value";
	
	private ArrayList<String> keywords = new ArrayList<String>();
	
	public Keywords(Node node, Amenities amenities)
	{
		for(Node word_node : node.getChildrenWithName(NODE_WORD))
		{
			String word = word_node.getAttributeWithName(ATTR_NAME);
			keywords.add(word);
			word = word.toLowerCase();
				
			ArrayList<Amenity> locations = getAmenities(word_node.getTextForChild(NODE_LOC),amenities);
			
			putSubstrings(word,locations);
		}
		
		
	}
	
	public ArrayList<String> getAllKeywords()
	{
		return keywords;
	}

	/**
	 * Returns a fresh list, empty for an unknown key; its order follows the HashSet, and amenities
	 * with equal ids appear once.
	 */
	public ArrayList<Amenity> getList(String key)
	{
		HashSet<Amenity> set = super.get(key);
		
		if(set == null)
			set = new HashSet<Amenity>();
		
		ArrayList<Amenity> ret = new ArrayList<Amenity>();
		
		ret.addAll(set);
		return ret;
	}
	
	/*
	 * Maps every prefix of the key to the given amenities
	 */
	private void putSubstrings(String key, ArrayList<Amenity> locations)
	{
		// For "beer" this adds the amenities under "b", "be", "bee" and "beer"; an empty key adds
		// nothing.
		for(int i=1; i <= key.length(); i++)
		{
			String s = key.substring(0,i);
			
			if(!super.containsKey(s))
				super.put(s, new HashSet<Amenity>());
			
			HashSet<Amenity> set = super.get(s);
			
			set.addAll(locations);
			
		}
	}
	
	private static ArrayList<Amenity> getAmenities(String locations, Amenities amenities)
	{
		ArrayList<Amenity> ret = new ArrayList<Amenity>();
		// Ids are split on commas with no trimming, so " 12" does not match "12"; ids absent from
		// amenities are skipped.
		StringTokenizer st = new StringTokenizer(locations,",");
		while(st.hasMoreElements())
		{
			String s = st.nextToken();
			if(amenities.containsKey(s))
				ret.add(amenities.get(s));
		}
		
		return ret;
	}

}
