/*
 * Maps a PLAYER URL to a player screen for the parsed id, choosing the tablet screen only in
 * card-style apps that are not the NHL app.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

public class PlayerResolver extends AbstractYcUrlResolver{

	@Override
	public String[] getFeatures() {
		return new String[]{"PLAYER"};
	}

	@Override
	public Intent resolve(YCUrl ycurl, Context ctx) {
		parseYCUrl(ycurl);
		
		// Both conditions must hold, so a card-style NHL app still gets PlayerActivity.
		if(Config.isCardsStyleApp() && !Config.isNHLApp()){
			return TabletPlayerActivity.getIntent(ctx, id);
		}else{
			return PlayerActivity.getIntent(ctx, id);
		}
	}

}
