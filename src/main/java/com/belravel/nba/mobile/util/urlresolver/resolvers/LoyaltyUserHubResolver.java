/*
 * Opens the loyalty user hub, or the account landing page first when loyalty uses SSO and the user
 * is either not logged in or has not accepted the terms. The link's linkLabel, or a fixed default,
 * becomes the button label.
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
import com.belravel.nba.mobile.rewards.LoyaltyManager;

public class LoyaltyUserHubResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        parseYCUrl(url);
        Intent i = null;
        // All three checks are made against the LOYALTY feature type.
        boolean acceptedTandCs = BelravelAccountManager.userHasAcceptedTnCs(SSOConfigData.SSOFeatureType.LOYALTY);
        boolean isSSO = BelravelAccountManager.isSSOFeature(SSOConfigData.SSOFeatureType.LOYALTY);
        boolean isLoggedIn = BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.LOYALTY);

        DLog.v("LoyaltyUserHub", "Launching Loyalty: logged in: " + isLoggedIn + " accepted terms: " + acceptedTandCs);

        // Example: with SSO on, a logged-in user who has not accepted the terms gets the landing
        // page; with SSO off, the hub always opens.
        if (isSSO && (!isLoggedIn || !acceptedTandCs)) {
            // The original link is passed to the landing page.
            i = BelravelAccountManager.initLandingPage(context, SSOConfigData.SSOFeatureType.LOYALTY, url, false);
        } else {
            i = LoyaltyManager.initUserHub(context, false, false, this.title);
        }
        String label = url.getQueryParameter("linkLabel");
        if(TextUtils.isEmpty(label)){
            // Used when linkLabel is missing or empty.
            label = "GO TO HUB";
        }
        i.putExtra("Extra default button link label", label);

        return i;
    }

    @Override
    public String[] getFeatures() {return new String[]{"LOYALTY_USER_HUB", "LOYALTY"};}

}
