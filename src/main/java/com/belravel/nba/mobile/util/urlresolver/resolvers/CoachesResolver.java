/*
 * Opens the coach roster for a COACHES link, forwarding the URL's whole request query string
 * unparsed as a single extra.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.roster.CoachRosterActivity;

public class CoachesResolver extends AbstractYcUrlResolver {

	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		Intent dcIntent = new Intent(context, CoachRosterActivity.class);

		String params = ycUrl.getRequestQueryString();
		// An empty or absent query string adds no extra at all.
		if(!TextUtils.isEmpty(params)){
			dcIntent.putExtra("Coach Roster Activity param string", params);
		}

		return dcIntent;
	}

	@Override
	public String[] getFeatures() {
		return new String[]{"COACHES"};
	}
}
