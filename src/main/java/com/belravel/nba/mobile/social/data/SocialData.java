/*
 * Builds, from a parsed XML node, the Twitter sources and compose texts used by the social
 * screens. The constructor reads each Item under TwitterKitItems and wraps those typed collection
 * or search in a SocialCollection, keeping XML order. For search items, the Term children are
 * joined with " OR " into one query string. getDefaultCollection then picks the first item flagged
 * Default, otherwise the first item, otherwise null.
 */
package com.belravel.nba.mobile.social.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class SocialData implements Serializable
{

	private static final long serialVersionUID = 5988029686894819772L;

	public enum SocialDataType
	{
		SEARCH, COLLECTION
	};
	
	public ArrayList<SocialCollection> twitterCollections;
	public ArrayList<String> hashtags;
	
	public SocialData(Node node)
	{
		twitterCollections = new ArrayList<SocialCollection>();
		hashtags = new ArrayList<String>();
		Node twitterKitNode = node.getChildWithName("TwitterKitItems");
		// Only items whose Type attribute equals exactly "collection" or "search" are kept; any
		// other type is skipped without error, and the list keeps document order.
		for(Node item : twitterKitNode.getChildrenWithName("Item"))
		{
			if(item.getAttributeWithName("Type").equals("collection"))
			{
				this.twitterCollections.add(new SocialCollection(item, SocialDataType.COLLECTION));
			}
			else if(item.getAttributeWithName("Type").equals("search"))
			{
				this.twitterCollections.add(new SocialCollection(item, SocialDataType.SEARCH));
			}
		}
		for(Node n : node.getChildrenWithName("ComposeText"))
		{
			// Each ComposeText child's text becomes one entry, in document order.
			hashtags.add(n.text);
		}
	}
	
	public class SocialCollection implements Serializable
	{
		public String title;
		public long id;
		public SocialDataType type;
		public boolean isDefault = false;
		public String query = "";
		public SocialCollection(Node itemNode, SocialDataType type)
		{
			// Without an Id attribute the id keeps its default of 0.
			if(itemNode.hasAttributeWithName("Id"))
			{
				this.id = Long.valueOf(itemNode.getAttributeWithName("Id"));
			}
			this.title = itemNode.getAttributeWithName("Title");
			this.type = type;
			// A missing Default attribute counts as false.
			isDefault = itemNode.hasAttributeWithName("Default") 
					? itemNode.getBooleanAttributeWithName("Default") : false;
			if(type == SocialDataType.SEARCH)
			{
				Node query = itemNode.getChildWithName("Terms");
				// isFirst suppresses the separator before the first term, so the terms a, b, c
				// give "a OR b OR c"; collection items keep the empty query.
				boolean isFirst = true;
				for(Node child : query.getChildrenWithName("Term"))
				{
					if(isFirst)
					{
						isFirst = false;
					}
					else
					{
						this.query += " OR ";
					}
					this.query += child.text;
				}
			}
		}
	}
	
	public SocialCollection getDefaultCollection()
	{
		// If several collections are flagged, the earliest in XML order wins.
		for(SocialCollection collection : twitterCollections)
		{
			if(collection.isDefault)
			{
				return collection;
			}
		}
		return twitterCollections.size() > 0 
				? twitterCollections.get(0) 
				: null;
	}
	
}
