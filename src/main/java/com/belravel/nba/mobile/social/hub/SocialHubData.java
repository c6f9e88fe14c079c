/*
 * Parses a JSON document into ordered social streams for one group. The object parses the whole
 * string as itself, then walks team_root, groups, the given group id and its streams, and sorts
 * the stream keys numerically. For each stream it builds a SocialStream that holds its items both
 * as a list and in a map keyed by item id. It also records the largest created value across all
 * items, sets the first sorted stream as the default, and reads the compose hashtag string from
 * appConfig, falling back to "". getStream looks streams up by string id.
 */
package com.belravel.nba.mobile.social.hub;

import com.belravel.common.android.util.DLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialHubData extends JSONObject implements Serializable
{
	
	private static final long serialVersionUID = 6118209723168654233L;
	
	public String groupId;
	/**
	 * Starts at 0, so only positive created values raise it.
	 */
	public long mostRecentCreated = 0;
	public String defaultStreamId = "";
	
	public HashMap<String, SocialStream> streamMap;
	public static class SocialStream extends ArrayList<SocialHubItem>
	{
		private static final long serialVersionUID = -3165168719773663938L;
		public String id, name;
		/**
		 * Indexes the stream's items by id; if two items share an id, the map keeps the later one
		 * while the list keeps both.
		 */
		public HashMap<String, SocialHubItem> map;
		public SocialStream(String id, String name)
		{
			super();
			this.id = id;
			this.name = name;
			this.map = new HashMap<String, SocialHubItem>();
		}
		
	}
	public int stream_count;
	public ArrayList<SocialStream> streamArray;
	public ArrayList<String> streamNameArray;
	public JSONObject streams;
	public String group_name;
	public JSONObject group;
	public String hashtag_append_string;
	
	public SocialHubData(String s, String groupId, String team_root) throws JSONException
	{
		super(s);

		this.groupId = groupId;
		streamMap = new HashMap<String, SocialStream>();
		streamArray = new ArrayList<SocialStream>();
		streamNameArray = new ArrayList<String>();
		
		JSONObject team = this.getJSONObject(team_root);
		JSONObject groups;
		groups = team.getJSONObject("groups");
		group = groups.getJSONObject(groupId);
		group_name = group.getString("name");
		streams = group.getJSONObject("streams");
		
		Iterator<String> it = streams.keys();
		
		ArrayList<Integer> keys = new ArrayList<Integer>(streams.length());
		while(it.hasNext() )
		{
			// A key that is not an integer is logged and kept as Integer.MAX_VALUE, so it sorts
			// after every numeric key.
			Integer i = Integer.MAX_VALUE;
		    try
			{
		    	i = Integer.parseInt(it.next() );
			}
		    catch( NumberFormatException e )
			{DLog.e("Error parsing key to int: ", e);}
		    keys.add(i);
		}
		// Sorting as integers orders keys "10", "2", "1" as 1, 2, 10, not in string order.
		Collections.sort(keys);
		
		for (Integer stream_id_int : keys)
		{
			String stream_id = stream_id_int.toString();
			String stream_name;
			JSONObject stream;
			JSONArray content;
			
			stream = streams.getJSONObject(stream_id);
			stream_name = stream.getString("name");
			
			SocialStream stream_array = new SocialStream(stream_id, stream_name);
			
			content = stream.getJSONArray("content");
			
			for (int i = 0; i < content.length(); i++)
			{
				JSONObject item = content.getJSONObject(i);
				SocialHubItem item_data = null;
				// getLong throws when an item has no numeric created value, which aborts the whole
				// constructor.
				long item_created = item.getLong("created");
				if(item_created > this.mostRecentCreated)
				{
					this.mostRecentCreated = item_created;
				}
				item_data = new SocialHubItem(item);
				stream_array.add(item_data);
				stream_array.map.put(item_data.id, item_data);
			}
			
			streamMap.put(stream_id, stream_array);
			streamArray.add(stream_array);
			streamNameArray.add(stream_array.name);
		}
		
		// With no streams, defaultStreamId stays "".
		if(streamArray.size() > 0)
		{
			this.defaultStreamId = streamArray.get(0).id;
		}
		
		// A missing appConfig or twitterComposeHashTags leaves the hashtag string as "" rather
		// than null.
		try
		{
			JSONObject appConfig = team.getJSONObject("appConfig");
			hashtag_append_string = appConfig.getString("twitterComposeHashTags");
		} 
		catch (JSONException e)
		{
			hashtag_append_string = "";
			e.printStackTrace();
		}
		
	}
	
	public SocialHubData(byte[] data, String groupId, String team_root) throws JSONException
	{
		// Decodes the bytes with the platform default charset.
		this(new String(data), groupId, team_root);
	}
	
	/**
	 * Pushes every element onto a stack, leaving i equal to the size, then pops i times; for
	 * example ["a", "b", "c"] becomes ["c", "b", "a"].
	 */
	private void reverseStrings(ArrayList<String> array)
	{
		Stack<String> stack = new Stack<String>();
		
		int i;
		
		for( i=0; i<array.size(); i++ )
		{
			stack.push(array.get(i));
		}
		
		array.clear();
		
		while( i>0 )
		{
			array.add(stack.pop());
			i--;
		}
	}
	
	/**
	 * Same stack reversal as reverseStrings, applied to streams.
	 */
	private void reverseStreams(ArrayList<SocialStream> array)
	{
		Stack<SocialStream> stack = new Stack<SocialStream>();
		
		int i;
		
		for( i=0; i<array.size(); i++ )
		{
			stack.push(array.get(i));
		}
		
		array.clear();
		
		while( i>0 )
		{
			array.add(stack.pop());
			i--;
		}
	}
	
	public SocialStream getStream(String stream_id)
	{
		// Returns null for an unknown stream id.
		return streamMap.get(stream_id);
	}
	

}
