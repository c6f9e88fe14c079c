/*
 * Checks access only and never carries the incoming URL forward: any landing page it builds gets
 * an empty feature and a null target.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

/**
 * Handles YC_AUTH_LOCKOUT, and SSO_LANDING (the "please log in" prompt's action). It returns null
 * when the user may proceed, and a generic landing page intent when locked out.
 */
public class AuthLockoutResolver extends AbstractYcUrlResolver{
    /**
     * Query key naming the SSO feature to check.
     */
    private static final String FEATURE_PARAM = "featureID";

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {

        Intent pendingIntent = null;

        parseYCUrl(ycUrl);

        String feature = ycUrl.getQueryParameter(FEATURE_PARAM);
        // With a featureID, both the user and that feature must be authenticated; a signed-in user
        // whose feature is not authenticated is still sent to the landing page.
        if(!TextUtils.isEmpty(feature)){

            if(!BelravelAccountManager.isUserAuthenticated() || !BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.fromString(feature))){
                pendingIntent = BelravelAccountManager.initLandingPage(context, "", null, false);
            }
        }
        else if(!BelravelAccountManager.isUserAuthenticated()){
            pendingIntent = BelravelAccountManager.initLandingPage(context, "", null, false);
        }

        return pendingIntent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"YC_AUTH_LOCKOUT", "SSO_LANDING"};
    }
}
