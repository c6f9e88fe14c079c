/*
 * Splits Location nodes by their IsSuite flag into suites and arena sections, each kept as a
 * name-to-SeatingLocation map plus a list of names in document order. A repeated name keeps only
 * the later location in the map but appears twice in the list.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Seating implements Serializable
{	
	private static final long serialVersionUID = -6389230650038217972L;

	private static final String NODE_LOCATION = "Location";
	
	public HashMap<String, SeatingLocation> suites_map = new HashMap<String, SeatingLocation>();
	public HashMap<String, SeatingLocation> sections_map = new HashMap<String, SeatingLocation>();
	
	public ArrayList<String> suites_list = new ArrayList<String>();
	public ArrayList<String> sections_list = new ArrayList<String>();
	
	public Seating(Node node)
	{
		int i = 0, j = 0;
		
		for(Node loc_node : node.getChildrenWithName(NODE_LOCATION))
		{
			SeatingLocation location = new SeatingLocation(loc_node);
			
			if(location.is_suite)
			{
				suites_map.put(location.name,location);
				suites_list.add(location.name);
				
				i++;
			}
			else
			{
				sections_map.put(location.name,location);    
				sections_list.add(location.name);
				
				j++;
			}
		}
	}
}
