/*
 * Answers every REPLAYS URL with the highlight screen, whatever its parameters.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;

public class ReplaysResolver extends AbstractYcUrlResolver{

	@Override
	public String[] getFeatures() {
		return new String[]{"REPLAYS"};
	}

	@Override
	public Intent resolve(YCUrl ycurl, Context ctx) {
		// No parseYCUrl call is made here, because nothing from the URL is read.
		return HighlightActivity.getIntent(ctx, true);
	}

}
