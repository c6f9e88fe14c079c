/*
 * Opens the season ticket holder barcode screen for STH_CARD URLs after checking whether the
 * STH_CARD feature needs single sign-on and is authenticated. If it needs sign-on and the user
 * lacks it, the account landing page built from the URL is returned instead.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.tickets.hub.STHBarcodeActivity;

public class STHBarcodeResolver extends AbstractYcUrlResolver {

	@Override
	public Intent resolve(YCUrl ycurl, Context ctx) {
		// Both checks run before parseYCUrl and use the fixed STH_CARD type, so no URL parameter
		// can change which feature is checked.
		boolean is_sso_feature = BelravelAccountManager.isSSOFeature(SSOConfigData.SSOFeatureType.STH_CARD);
		boolean is_authed = BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.STH_CARD);

		parseYCUrl(ycurl);

		//Gather intent information
		Intent intent;
		
		DLog.v("SSO", "Loading sth hub from yc url, isSSOFeature?: " + is_sso_feature + " is authed: " + is_authed);

		//If this feature requires authentication and the user is not authenticated, take them to the landing page instead
		if (is_sso_feature && !is_authed) {
			intent = BelravelAccountManager.initLandingPage(ctx, SSOConfigData.SSOFeatureType.STH_CARD, ycurl, false);
		}
		else{
			intent = new Intent(ctx, STHBarcodeActivity.class);	
		}

		return intent;
	}

	@Override
	public String[] getFeatures() {
		return new String[]{"STH_CARD"};
	}

}
