/*
 * Routes SSO_WEB and PROMOTIONS_WEB URLs by the feature type named in the featureID parameter. An
 * SSO feature that is not yet authenticated goes to the account landing page, which is built from
 * the whole URL. An authenticated one opens the SSO web screen. Anything else opens the plain web
 * screen; both web screens get the parsed title and url.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.SSOWebActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.web.WebActivity;

public class SSOWebResolver extends AbstractYcUrlResolver{
	
	@Override
	public Intent resolve(YCUrl ycurl, Context ctx) {
		//parse the url
		parseYCUrl(ycurl);
		
		String featureId = ycurl.getQueryParameter("featureID");

		// The featureID string is turned into a feature type, and both account checks below use
		// that type.
		SSOConfigData.SSOFeatureType feature_type = SSOConfigData.SSOFeatureType.fromString(featureId);
		
		DLog.v("SSO", "Found feature id for SSO_WEB: " + featureId + " : feature type found: " + feature_type);
		
		//check if this feature is even an SSO feature
		boolean is_sso_feature = BelravelAccountManager.isSSOFeature(feature_type);
		boolean is_authed = BelravelAccountManager.isFeatureAuthenticated(feature_type);
		
		DLog.v("SSO", "Loading sso web from yc url, isSSOFeature?: " + is_sso_feature + " is authed: " + is_authed);		

		Intent intent;

		if (is_sso_feature && !is_authed) {
			intent = BelravelAccountManager.initLandingPage(ctx, feature_type, ycurl, false);
		}
		else if(is_sso_feature){
			intent = new Intent(ctx, SSOWebActivity.class);
			// Extras are set only for non-empty values, so a missing title or url leaves that key
			// unset.
			if(!TextUtils.isEmpty(title)){
				intent.putExtra("Web activity extra title", title);
			}
			if(!TextUtils.isEmpty(url)){
				intent.putExtra("Web activity extra url", url);
			}
		}
		else {
			intent = new Intent(ctx, WebActivity.class);
			if (title.length() > 0)
				intent.putExtra("Web activity extra title", title);
			if (url.length() > 0)
				intent.putExtra("Web activity extra url", url);
		}

		return intent;
	}
	

	@Override
	public String[] getFeatures() {
		return new String[]{"SSO_WEB", "PROMOTIONS_WEB"};
	}

}
