package com.belravel.common.android.analytics;

import java.util.HashMap;

/**
 * Page-view hooks of an outside analytics service; an Application may implement it beside
 * ThirdPartyAnalyticsInterface. assembleExtras turns a screen's data object into the values sent.
 */
public interface ExtendedThirdPartyAnalytics
{
	HashMap<String, Object> assembleExtras(Object data);

	void startPageView(String pageName, HashMap<String, Object> extras);

	void endPageView(String pageName, HashMap<String, Object> extras);
}
