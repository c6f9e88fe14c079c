/*
 * Opens the fenced camera selection screen for a REPLAY_ANGLES URL, passing the replay id and
 * title as extras.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;

public class ReplayAnglesResolver extends AbstractYcUrlResolver{

	@Override
	public String[] getFeatures() {
		return new String[]{"REPLAY_ANGLES"};
	}

	@Override
	public Intent resolve(YCUrl ycurl, Context ctx) {
		parseYCUrl(ycurl);
		
		Intent intent = new Intent(ctx, FencedCameraSelectionActivity.class);

		// The id and title are inherited fields read after parseYCUrl, and both are put without
		// any empty check.
		intent.putExtra("Camera selection extra replay id", id);
		intent.putExtra("Camera selection extra replay title", title);
		
		return intent;
	}

}
