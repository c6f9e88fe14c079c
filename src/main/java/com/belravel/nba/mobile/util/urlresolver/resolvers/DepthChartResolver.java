/*
 * Opens the depth chart for a DEPTH link, passing the teamID query parameter through when present.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.depth.DepthChartActivity;

public class DepthChartResolver extends AbstractYcUrlResolver {

	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		Intent dcIntent = new Intent(context, DepthChartActivity.class);
		
		String teamId = ycUrl.getQueryParameter("teamID");
		// Without a teamID the intent carries no team extra; a given value is forwarded as a
		// string, unparsed.
		if(!TextUtils.isEmpty(teamId)){
			dcIntent.putExtra("depth chart activity extra team id", teamId);
		}

		return dcIntent;
	}

	@Override
	public String[] getFeatures() {
		return new String[]{"DEPTH"};
	}
}
