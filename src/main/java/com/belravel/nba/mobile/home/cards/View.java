/*
 * Builds one home-screen card description from an XML Node: the type, ID, optional layout size,
 * text fields, candidate URLs and key/value URL parameters go into public fields. pickValidUrl can
 * later replace URL with the first candidate that YCUrlResolver supports, so callers needing a
 * usable link should call it before reading URL.
 */
package com.belravel.nba.mobile.home.cards;

import android.content.Context;
import android.text.TextUtils;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;

public class View
{
	/**
	 * Constant names must match the Type attribute text exactly, since the constructor maps it
	 * with valueOf.
	 */
	public enum ViewType
	{
		Player,
		GameMatchup,
		ShotTracker,
		GameFlow,
		Thumbnail,
		Standings,
        Drive,
        MenuItem
	}
	
	public String id;
	public String title;
	public String description;
	public String imageUrl;
	
	public String URL;

	public String analyticsId;
	
	public URLParam[] URLParams;
	
	/**
	 * -1 means no Layout/Size was given, and is also the fallback when Width or Height is absent.
	 */
	public int layoutWidth = -1;
	public int layoutHeight = -1;
	
	public ViewType type;

	public String[] urls;

	public View(Node view, String id)
	{
		ViewType type;
		
		try
		{
			// An unrecognised Type string throws IllegalArgumentException, which leaves type null
			// rather than failing the whole card.
			type = ViewType.valueOf(view.getAttributeWithName("Type"));
		}
		catch (IllegalArgumentException e)
		{
			type = null;
			e.printStackTrace();
		}
		
		this.type = type;
		
		this.id = view.getAttributeWithName("ID");
		if(TextUtils.isEmpty(this.id))
		{
			this.id = id;
		}
		
		if(view.hasChildWithName("Layout"))
		{
			Node layout = view.getChildWithName("Layout");
			Node size = layout.getChildWithName("Size");
			
			this.layoutWidth = size.getIntAttributeWithName("Width", -1);
			this.layoutHeight = size.getIntAttributeWithName("Height", -1);
		}
		
		this.title = view.getTextForChild("Title");
		this.description = view.getTextForChild("Description");
		this.imageUrl = view.getTextForChild("ImageURL");
		this.URL = view.getTextForChild("URL");
		this.analyticsId = view.getTextForChild("AnalyticsID");

		if(view.hasChildWithName("URLs"))
		{
			ArrayList<Node> urlNodes = view.getChildWithName("URLs").getChildrenWithName("URL");
			this.urls = new String[urlNodes.size()];
			for(int i = 0; i < urlNodes.size(); i++)
			{
				this.urls[i] = urlNodes.get(i).text;
			}
		}
		
		if(view.hasChildWithName("URLParams"))
		{
			this.URLParams = new URLParam[view.getChildWithName("URLParams").countChildrenWithName("Entry")];
			
			int i = 0;
			
			for(Node param : view.getChildWithName("URLParams").getChildrenWithName("Entry"))
			{
				this.URLParams[i] = new URLParam(param);
				i++;
			}
		}
	}
	
	/**
	 * Returns true after storing the first entry of urls that the resolver supports in URL; if
	 * none qualifies or urls is null, URL keeps its parsed value and its own support decides the
	 * result.
	 */
	public boolean pickValidUrl(Context context)
	{
		if(this.urls != null)
		{
			for(String url : urls)
			{
				if(YCUrlResolver.get().isYCUrlSupported(new YCUrl(url), context))
				{
					this.URL = url;
					return true;
				}
			}
		}
		return YCUrlResolver.get().isYCUrlSupported(new YCUrl(this.URL), context);
	}
	
	public class URLParam
	{
		String key;
		String value;
		
		public URLParam(Node node)
		{
			this.key = node.getTextForChild("Key");
			this.value = node.getTextForChild("Value");
		}
 	}
}
