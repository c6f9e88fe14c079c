/*
 * Opens the home activity for a CARDS_HOME link with a localized button label, ignoring the URL's
 * parameters.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.home.NBAHomeActivity;

public class CardHomeResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures() {
		return new String[]{"CARDS_HOME"};
	}

	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		Intent hub = new Intent(context, NBAHomeActivity.class);
		hub.putExtra("Extra default button link label", context.getString(R.string.cards_home_link_label));
		// CLEAR_TOP with SINGLE_TOP reuses a running home activity and finishes any activities
		// above it instead of stacking a new copy.
		hub.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return hub;
	}		
}
