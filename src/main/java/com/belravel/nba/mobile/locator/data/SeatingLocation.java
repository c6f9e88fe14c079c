/*
 * Describes a section or suite with x/y coordinates, radial, level and name, parsed from a node or
 * copied, and builds prefixed ids for either kind.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class SeatingLocation implements Serializable
{
	private static final long serialVersionUID = -8508936927876951192L;
	private static final String ATTR_NAME = "Name";
	private static final String ATTR_X = "X";
	private static final String ATTR_Y = "Y";
	private static final String ATTR_LEVEL = "Level";
	private static final String ATTR_RAD = "Radial";
	private static final String ATTR_SUITE = "IsSuite";
	
	public float x;
	public float y;
	public int radial;
	public int level;
	
	public String name;
	public boolean is_suite;
	public int int_name;
	
	public SeatingLocation (Node node)
	{
		this.x = node.getFloatAttributeWithName(ATTR_X,0);
		this.y = node.getFloatAttributeWithName(ATTR_Y,0);
		this.radial = node.getIntAttributeWithName(ATTR_RAD,-1);
		this.level = node.getIntAttributeWithName(ATTR_LEVEL,-1);
		this.name = node.getAttributeWithName(ATTR_NAME);
		is_suite = node.getBooleanAttributeWithName(ATTR_SUITE);
		
		try
		{
			// int_name is the name read as an integer, e.g. "112" gives 112; a name that is absent
			// or not a plain integer gives 0.
			this.int_name = Integer.parseInt(name);
		}
		catch(NumberFormatException e)
		{
			int_name = 0;
		}
	}
	
	public SeatingLocation(SeatingLocation loc)
	{
		this.x = loc.x;
		this.y = loc.y;
		this.radial = loc.radial;
		this.level = loc.level;
		this.name = loc.name;
		this.is_suite = loc.is_suite;
		this.int_name = loc.int_name;
	}
	
	/**
	 * Fields not set here, as in the no-argument constructor, keep Java defaults, so radial and
	 * level are 0 rather than -1, and LocationComparator treats a radial of 0 as a valid bearing.
	 */
	public SeatingLocation(String name, int int_name, boolean is_suite)
	{
		this.name = name;
		this.is_suite = is_suite;
		this.int_name = int_name;
	}
	
	public SeatingLocation()
	{
		this.name = "0";
		this.is_suite = false;
		this.int_name = 0;
	}
	
	/*
	 * Creates a unique id for a seating location based off of its name and whether or not it is a suite or an arena section
	 */
	public static String getLocationId(String number, SeatingLocationType type)
	{
		// Prefixes the number by kind: SECTION with "112" gives "SEC_112", and SUITE with "5"
		// gives "SUI_5".
		String s = "";
    	
    	switch(type)
    	{
	    	case SUITE:
	    		s = "SUI_";
	    		break;
    		
	    	case SECTION:
	    		s = "SEC_";
    			break;
    	}
    	
    	s += number;
    	     	
    	return s;
	}
	
	public static enum SeatingLocationType
	{
		SECTION, SUITE;
	}
}
