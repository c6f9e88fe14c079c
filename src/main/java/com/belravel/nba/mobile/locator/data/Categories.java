/*
 * Reads Category children into a map from category name to its comma-separated subcategory names,
 * plus a list of the names in document order, and lets callers remove categories or subcategories.
 * The keyword-aware constructor keeps only subcategories that Keywords resolves to at least one
 * amenity, and drops a category left with none.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Categories extends HashMap<String, ArrayList<String>> implements Serializable
{
	private static final long serialVersionUID = 12394123748512L;
	
	private static final String NODE_SUB = "Subcategories";
	private static final String ATTR_NAME = "Name";
	private static final String NODE_CAT = "Category";
	
	private ArrayList<String> categories = new ArrayList<String>();
	
	public Categories(Node node)
	{
		for(Node cat_node : node.getChildrenWithName(NODE_CAT))
		{
			ArrayList<String> subs = cat_node.getCSVTextForChild(NODE_SUB);
			String name = cat_node.getAttributeWithName(ATTR_NAME);
			categories.add(name);
			super.put(name, subs);
		}
	}

	public Categories(Node node, Keywords keywords)
	{
		for(Node cat_node : node.getChildrenWithName(NODE_CAT))
		{
			ArrayList<String> subs = cat_node.getCSVTextForChild(NODE_SUB);
			String name = cat_node.getAttributeWithName(ATTR_NAME);
			
			ArrayList<String> filtered_subs = new ArrayList<String>();
			
			for(String sub : subs)
			{
				String query = sub.toLowerCase();
				// Because Keywords holds every prefix of each keyword, a subcategory also passes
				// when it is only the start of a keyword, e.g. "bee" for "beer".
				ArrayList<Amenity> amenities = new ArrayList<Amenity>(keywords.getList(query));
				
				if(!amenities.isEmpty())
					filtered_subs.add(sub);
			}
		
			if(!filtered_subs.isEmpty())
			{
				categories.add(name);
				super.put(name, filtered_subs);
			}

			
		}
	}
	
	public ArrayList<String> getCategories()
	{
		return categories;
	}
	
	public void removeCategory(String cat)
	{
		categories.remove(cat);
		super.remove(cat);
	}
	
	/**
	 * The category must already be a key here, since its list is used without a null check.
	 */
	public void removeSubcategory(String cat, String sub)
	{
		ArrayList<String> subs = super.get(cat);
		subs.remove(sub);
	}
}
