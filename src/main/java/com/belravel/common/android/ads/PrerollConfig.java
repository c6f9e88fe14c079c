package com.belravel.common.android.ads;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * When video pre-roll ads play, as in
 * &lt;Preroll AdUnitId="" Size="" DefaultInterval="3" PersistCounter="true" InitialGracePeriod="2"&gt;
 * &lt;Channel Name="" Interval=""/&gt;&lt;/Preroll&gt;: an ad every interval plays (per channel, else the
 * default; 0 means never), after a grace period of plays when the count is kept. The empty
 * config (no server answer) plays no ads.
 */
public class PrerollConfig implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String ad_unit_id;
	public String size;
	public int default_interval;
	public boolean persistCounter;
	public int initialGracePeriod;
	public Map<String, Integer> channel_interval;

	public PrerollConfig()
	{
		ad_unit_id = "";
		size = "";
		default_interval = 0;
		channel_interval = new HashMap<String, Integer>();
	}

	public PrerollConfig(Node node)
	{
		ad_unit_id = node.getAttributeWithName("AdUnitId");
		size = node.getAttributeWithName("Size");
		default_interval = Math.max(0, node.getIntAttributeWithName("DefaultInterval", 1));
		persistCounter = node.getBooleanAttributeWithName("PersistCounter");
		initialGracePeriod = Math.max(0, node.getIntAttributeWithName("InitialGracePeriod", 0));
		channel_interval = new HashMap<String, Integer>();
		for (Node channel : node.getChildrenWithName("Channel"))
			channel_interval.put(channel.getAttributeWithName("Name"), Math.max(0, channel.getIntAttributeWithName("Interval", default_interval)));
	}

	public boolean isEmpty()
	{
		return ad_unit_id == null || ad_unit_id.length() == 0;
	}
}
