/*
 * Gates both APPETIZE and APPETIZE_ORDERS links behind the APPETIZE SSO check, so the two features
 * share one authentication state. Unauthenticated users of an SSO-enabled feature get the landing
 * page with the original URL; everyone else gets the inherited defer-to-integration intent.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

/**
 * Resolves the APPETIZE and APPETIZE_ORDERS features.
 */

public class AppetizeSSOResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"APPETIZE", "APPETIZE_ORDERS"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {

        Intent res_intent;
        boolean isSSO = BelravelAccountManager.isSSOFeature(SSOConfigData.SSOFeatureType.APPETIZE),
                isAuthed = BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.APPETIZE);

        DLog.v("SSO", "Loading appetize from yc url, isSSOFeature?: "+isSSO +" is authed: " + isAuthed);

        // Unlike the loyalty gate, no terms acceptance is checked here, and a non-SSO feature
        // skips the gate even when the user is not authenticated.
        if(isSSO && !isAuthed){
            res_intent = BelravelAccountManager.initLandingPage(context, SSOConfigData.SSOFeatureType.APPETIZE, ycUrl, false);
        }
        else {
            res_intent = getDeferToIntegrationIntent();
        }

        return res_intent;
    }
}
