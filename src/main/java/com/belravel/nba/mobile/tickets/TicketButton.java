package com.belravel.nba.mobile.tickets;

import com.belravel.common.android.xml.Node;

/**
 * One button of the tickets screen, from an Item (or Button) of its config: a phone call, an app
 * launch, a BelraVel link or a web page.
 */
public class TicketButton
{
	public String label, url, alt_name;
	public boolean is_call_button;
	public String formatted_phone, unformatted_phone;
	public String appLaunchName, appLaunchPackageName;
	public boolean wide_viewport, overview_mode;
	public String analyticsMajor, analyticsMinor;

	public TicketButton(Node n)
	{
		label = n.getTextForChild("Title");
		url = n.getTextForChild("Url");
		// The web page's title prefers AltTitle and falls back to the label.
		alt_name = n.hasChildWithName("AltTitle") ? n.getTextForChild("AltTitle") : label;
		is_call_button = n.getBooleanAttributeWithName("Call");
		formatted_phone = n.getTextForChild("FormattedPhone");
		unformatted_phone = n.getTextForChild("Phone");
		appLaunchName = n.getTextForChild("AppLaunchAppName");
		appLaunchPackageName = n.getTextForChild("AppLaunchPackageName");
		wide_viewport = n.getBooleanAttributeWithName("WideViewport");
		overview_mode = n.getBooleanAttributeWithName("OverviewMode");
		analyticsMajor = n.getTextForChild("AnalyticsMajorResource");
		analyticsMinor = n.getTextForChild("AnalyticsMinorResource");
	}

	/**
	 * A button with an app package launches that app (or offers to install it).
	 */
	public boolean isAppLaunch()
	{
		return appLaunchPackageName != null && appLaunchPackageName.length() > 0;
	}
}
