package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * Represents a collection of locations
 *
 */
public class Amenity extends ArrayList<Location> implements Serializable
{
	private static final long serialVersionUID = 1101639718288496056L;
	
	private static final String NODE_FOOD = "Food";
	private static final String NODE_BEV = "Beverages";
	private static final String NODE_IMG = "ImageUrl";
	private static final String NODE_LOC = "Location";
	
	private static final String ATTR_ID = "Id";
	private static final String ATTR_NAME = "Name";
	private static final String ATTR_TYPE = "Type";
	
	public String id, name, imgUrl;
	public Type type;
	public ArrayList<String> food, beverages;
	
	/**
	 * Creates a facility by parsing a node
	 * 
	 * @param node Node to parse
	 */
	public Amenity(Node node)
	{
		// Pre-sizes the list to the number of Location children.
		super(node.countChildrenWithName(NODE_LOC));
		
		this.id = node.getAttributeWithName(ATTR_ID);
		this.name = node.getAttributeWithName(ATTR_NAME);
		// A missing or unknown type becomes EAT, because fromString catches every exception.
		this.type = Amenity.Type.fromString(node.getAttributeWithName(ATTR_TYPE));
		this.imgUrl = node.getTextForChild(NODE_IMG);
		
		// Food and beverages are never null, so hasMenu works. They must be set before the
		// Location children below are built, since each one copies hasMenu() at construction.
		if(node.hasChildWithName(NODE_FOOD))
			food = node.getCSVTextForChild(NODE_FOOD);
		else
			food = new ArrayList<String>();
		
		if(node.hasChildWithName(NODE_BEV))
			beverages = node.getCSVTextForChild(NODE_BEV);
		else
			beverages = new ArrayList<String>();
		
		/*
		 * Add a location for each Location child of node
		 */
		for(Node loc_node : node.getChildrenWithName(NODE_LOC))
			super.add(new Location(loc_node,this));
	}
	
	/**
	 * Equality is by id alone; the locations are not compared.
	 */
	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof Amenity))
			return false;
		else
		{
			Amenity otherAmentiy = (Amenity)other;
			return (otherAmentiy.id.equals(id));
		}
	}

	/**
	 * Hashes by id alone, to match equals.
	 */
	@Override
	public int hashCode()
	{
		return (id == null) ? 0 : id.hashCode();
	}

	public boolean hasMenu()
	{
		return(food.size() > 0 || beverages.size() > 0);
	}

	/**
	 * Joins the sections with ", ", as in "101, 102". With no locations it returns "".
	 */
	public String getAllSections()
	{
		if(super.size() == 0)
			return "";
		else
		{
			StringBuffer sb = new StringBuffer();
			for(int i=0; i < super.size() - 1; i++)
			{
				sb.append(super.get(i).section);
				sb.append(", ");
			}
			sb.append(super.get(super.size() - 1).section);
			return sb.toString();
		}
	}
	
	
	public static enum Type
	{
		EAT, // food
		MER, // merchandise
		GUE, // guest services
		MED, // medical
		MEN, // men's restroom
		WOM, // women's restroom
		ELE, // elevator
		STA, // stairway
		ATM, // ATM
		MET, // Metro
		ESC, // Escalator
		TEL, // Phone
		FAM, // family room
		UNI, // unisex room
		WTR, // water
		SMK, // smoking location
		ENT, // entrance
		WHL, // accessible entrance
		RAM; // Ramp
		
		public static Type fromString(String s)
		{
			try
			{
				return Type.valueOf(s.toUpperCase());
			}
			catch(Exception e)
			{
				return Type.EAT;
			}
		}
	}
}
