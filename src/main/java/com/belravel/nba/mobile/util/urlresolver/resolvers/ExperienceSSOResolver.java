/*
 * Gates EXPERIENCE links: an SSO-enabled experience the user is not authenticated for goes to the
 * landing page with the original URL, and every other case gets the inherited defer-to-integration
 * intent.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

public class ExperienceSSOResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[]{"EXPERIENCE"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);
        Intent ssoIntent;

        boolean isSSO = BelravelAccountManager.isSSOFeature(SSOConfigData.SSOFeatureType.EXPERIENCE),
                isAuthed = BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.EXPERIENCE);

        // The parsed url is only logged below; neither branch uses it.
        String exp_url = url;

        DLog.v("SSO", "Loading experience from yc url, isSSOFeature?: "+isSSO +" is authed: " + isAuthed);
        DLog.v("YCUrl", "Raw url query param found: "+exp_url);

        // No terms acceptance is checked, and a non-SSO experience opens without authentication.
        if(isSSO && !isAuthed){
            ssoIntent = BelravelAccountManager.initLandingPage(context, SSOConfigData.SSOFeatureType.EXPERIENCE, ycUrl, false);
        }
        else {
            ssoIntent = getDeferToIntegrationIntent();
        }

        return ssoIntent;
    }
}
