/*
 * Opens the card list for a CARDS link, first sending users to the landing page when the featureID
 * names an SSO feature they are not authenticated for. The loading path, title and analytics
 * resources are forwarded as extras.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.home.CardListActivity;

public class CardsListResolver extends AbstractYcUrlResolver {
	@Override
	public String[] getFeatures() {
		return new String[]{"CARDS"};
	}


	@Override
	public Intent resolve(YCUrl ycurl, Context context) {

		parseYCUrl(ycurl);

		Intent result;

		String featureId = ycurl.getQueryParameter("featureID");
		boolean isSSO = false,
				isAuthed = false;

		// With no featureID both flags stay false, so the list opens without any gate.
		if(!TextUtils.isEmpty(featureId)){
			isSSO = BelravelAccountManager.isSSOFeature(featureId);
			isAuthed = BelravelAccountManager.isFeatureAuthenticated(featureId);
		}

		if(isSSO && !isAuthed){
			result = BelravelAccountManager.initLandingPage(context, featureId, ycurl, false);
		}
		else {
			result = new Intent(context, CardListActivity.class);

			String cardLoadingPath = ycurl.getQueryParameter("path");
			// Each extra is set only when non-empty, so the activity sees a missing key rather
			// than an empty string.
			if (!TextUtils.isEmpty(cardLoadingPath)) {
				result.putExtra("loading path", cardLoadingPath);
			}

			if (!TextUtils.isEmpty(title)) {
				result.putExtra("activity title", title);
			}
			if (!TextUtils.isEmpty(majorResource)) {
				result.putExtra("analytics major", majorResource);
			}
			if (!TextUtils.isEmpty(minorResource)) {
				result.putExtra("analytics minor", minorResource);
			}
		}

		return result;
	}
}
