/*
 * Opens a roster screen for ROSTER_LIST and PLAYER_CARDS URLs. It chooses the CFL roster when the
 * app id starts with "CFL_" and the sortable roster otherwise.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.roster.CFLRosterActivity;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.util.config.Config;

public class RosterListResolver extends AbstractYcUrlResolver{

	@Override
	public String[] getFeatures() {
		return new String[]{"ROSTER_LIST", "PLAYER_CARDS"};
	}

	@Override
	public Intent resolve(YCUrl ycurl, Context ctx) {
		Intent intent;

		if(Config.APP_ID.startsWith("CFL_")){
			intent = new Intent(ctx, CFLRosterActivity.class);
			// Only the CFL roster receives the raw query string, and only when that string is
			// non-empty; the other roster screen gets no URL data.
			String params = ycurl.getRequestQueryString();
			if(!TextUtils.isEmpty(params)){
				intent.putExtra("CFL Roster Activity param string", params);
			}
		}else{
			intent = new Intent(ctx, SortRosterActivity.class);
		}
		return intent;
	}

}
