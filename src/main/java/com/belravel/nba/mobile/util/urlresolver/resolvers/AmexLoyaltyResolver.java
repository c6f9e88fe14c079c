/*
 * Chooses where a loyalty deep link goes: the account landing page when loyalty is an SSO feature
 * and the user is either not authenticated for it or has not accepted its terms, otherwise the
 * loyalty user hub. Both intents then carry a button link label taken from the URL.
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

public class AmexLoyaltyResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"AMEX_LOYALTY_PAGE"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);

        boolean accepted = BelravelAccountManager.userHasAcceptedTnCs(SSOConfigData.SSOFeatureType.LOYALTY),
                isSSO = BelravelAccountManager.isSSOFeature(SSOConfigData.SSOFeatureType.LOYALTY),
                isAuthed = BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.LOYALTY);

        DLog.v("Amex|Loyalty", "Launching Amex Loyalty: logged in: " + isAuthed + " accepted terms: " + accepted);

        Intent res_intent;

        // Example: with SSO on, the user authenticated and terms not accepted, the landing page is
        // built; when loyalty is not an SSO feature the hub opens whatever the auth state.
        if(isSSO && (!isAuthed || !accepted)) {
            res_intent = BelravelAccountManager.initLandingPage(context, SSOConfigData.SSOFeatureType.LOYALTY, ycUrl, false);
        }
        else {
            res_intent = LoyaltyManager.initUserHub(context, false, false, title);
        }

        String link_label = ycUrl.getQueryParameter("linkLabel");
        // A missing or empty linkLabel falls back to the fixed "GO TO HUB" label.
        if (TextUtils.isEmpty(link_label)) {
            link_label = "GO TO HUB";
        }
        res_intent.putExtra("Extra default button link label", link_label);


        return res_intent;
    }
}
