package com.belravel.common.android.radio;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Locale;

/**
 * The market fence of a stream, from a feed node
 * {@code <Fence Enabled="true" MarketStatus="IN_MARKET"><Alert><Title/><Description/></Alert></Fence>}:
 * whether the stream is fenced, the market status the server found for the user's location
 * (UNKNOWN until a location check told it), and the alert shown outside the market. A missing
 * node gives an unfenced stream with an unknown status and empty alert texts.
 */
public class Fence implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final boolean enabled;
	public final BaseConfig.MarketMode marketStatus;
	public final String alertTitle;
	public final String alertDescription;

	public Fence(Node node)
	{
		this.enabled = node.getBooleanAttributeWithName("Enabled");
		this.marketStatus = marketModeFromString(node.getAttributeWithName("MarketStatus"));
		Node alert = node.getChildWithName("Alert");
		this.alertTitle = textOrEmpty(alert.getTextForChild("Title"));
		this.alertDescription = textOrEmpty(alert.getTextForChild("Description"));
	}

	private static BaseConfig.MarketMode marketModeFromString(String s)
	{
		if (s != null)
		{
			String v = s.trim().toUpperCase(Locale.US).replace(' ', '_');
			for (BaseConfig.MarketMode mode : BaseConfig.MarketMode.values())
				if (mode.name().equals(v))
					return mode;
		}
		return BaseConfig.MarketMode.UNKNOWN;
	}

	private static String textOrEmpty(String s)
	{
		return (s == null) ? "" : s.trim();
	}
}
