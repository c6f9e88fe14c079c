/*
 * Gates a nested deep link, passed in the ycURL query parameter, behind authentication. When the
 * user is signed in and either no featureID is given or that feature is authenticated, the nested
 * URL is resolved through the shared YCUrlResolver; otherwise the landing page is built for the
 * feature and the nested URL.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

public class AuthGateActionResolver extends AbstractYcUrlResolver{

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {

        Intent pendingIntent = null;

        parseYCUrl(ycUrl);

        String feature = ycUrl.getQueryParameter("featureID");
        String featureUrl = ycUrl.getQueryParameter("ycURL");
        // With no ycURL the method returns null.
        if(!TextUtils.isEmpty(featureUrl)){
            YCUrl featureYCUrl = new YCUrl(featureUrl);
            if(BelravelAccountManager.isUserAuthenticated() && (TextUtils.isEmpty(feature) || BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.fromString(feature)))){
                // Requested with DO_NOT_LAUNCH, and the returned intent is handed back as this
                // gate's result.
                pendingIntent = YCUrlResolver.get().resolveUrl(featureYCUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);

            }else{
                pendingIntent = BelravelAccountManager.initLandingPage(context, feature, featureYCUrl, false);
            }
        }


        return pendingIntent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"AUTH_GATE"};
    }
}
