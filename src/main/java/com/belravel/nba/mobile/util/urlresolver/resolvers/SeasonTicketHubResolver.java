/*
 * Routes STH_HUB, TM_HUB and STH_EXCLUSIVES URLs to the ticket hub screens. Sign-on status is
 * always checked for the STH_HUB type. If sign-on is needed and the user lacks it, AFL apps get
 * their own landing screen and other apps get the account landing page for featureID. Otherwise
 * the barcode, exclusive content or hub home screen opens.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.register.AflSSOLandingActivity;
import com.belravel.nba.mobile.tickets.hub.ExclusiveContentHomeActivity;
import com.belravel.nba.mobile.tickets.hub.STHBarcodeActivity;
import com.belravel.nba.mobile.tickets.hub.TicketHubHomeActivity;
import com.belravel.nba.mobile.util.config.Config;

public class SeasonTicketHubResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures() {
		return new String[]{"STH_HUB", "TM_HUB", "STH_EXCLUSIVES"};
	}

	@Override
	public Intent resolve(YCUrl ycurl, Context ctx) {
		boolean is_sso_feature = BelravelAccountManager.isSSOFeature(SSOConfigData.SSOFeatureType.STH_HUB);
		boolean is_authed = BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.STH_HUB);

		parseYCUrl(ycurl);

		// Calling equalsIgnoreCase on the constant tolerates null, so a missing parameter means
		// false.
		boolean shouldLaunchBarCode= "TRUE".equalsIgnoreCase(ycurl.getQueryParameter("shouldLaunchBarCode"));
		String featureId = ycurl.getQueryParameter("featureID");
		// A missing or empty featureID falls back to "STH_HUB", which matters only in the landing
		// page branch.
		if(TextUtils.isEmpty(featureId)){
			featureId = "STH_HUB";
		}
                
		DLog.v("SSO", "Loading sth hub from yc url, isSSOFeature?: " + is_sso_feature + " is authed: " + is_authed);

		//Gather intent information
		Intent intent;
		//If this feature requires authentication and the user is not authenticated, take them to the landing page instead
		if (is_sso_feature && !is_authed) {
			if(Config.isAFLApp()){
				intent = new Intent(ctx, AflSSOLandingActivity.class);
				intent.putExtra(AflSSOLandingActivity.EXTRA_FEATURE_ID, featureId);
				if(url != null){
					intent.putExtra("AflSSOLandingActivity Extra YC Url", ycurl.toStringUrl());
				}
			}else{
				intent = BelravelAccountManager.initLandingPage(ctx, featureId, ycurl, false);
			}
		}
		else{ 
			// shouldLaunchBarCode takes precedence over the feature, so an STH_EXCLUSIVES URL with
			// shouldLaunchBarCode=true still opens the barcode screen.
			if(shouldLaunchBarCode){
				intent = new Intent(ctx, STHBarcodeActivity.class);
			}else if(feature.equals("STH_EXCLUSIVES")){
				intent = new Intent(ctx, ExclusiveContentHomeActivity.class);
			}else{
				intent = new Intent(ctx, TicketHubHomeActivity.class);
			}	
			if(!TextUtils.isEmpty(title)){
				intent.putExtra("Ticket hub home activity title", title);
			}
			if(!TextUtils.isEmpty(url)){
				// The url is stored in a static field rather than passed as an extra, so it stays
				// set for later hub screens. An empty url leaves the previous value in place.
				TicketHubHomeActivity.HUB_CONFIG_URL = url;
			}
		}
		
		
		return intent;
	}

}
