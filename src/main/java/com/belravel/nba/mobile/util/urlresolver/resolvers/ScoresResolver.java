/*
 * Answers every SCORES URL with the scores screen, whatever its parameters.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.scores.ScoresActivity;

public class ScoresResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures() {
		return new String[]{"SCORES"};
	}

	@Override
	public Intent resolve(YCUrl ycurl, Context ctx) {
		Intent intent = new Intent(ctx, ScoresActivity.class);
		// The default link button label comes from the scores string resource and is read through
		// ctx, so it follows the current locale.
		intent.putExtra("Extra default button link label", ctx.getString(R.string.scores_link_label));
		return intent;
	}

}
