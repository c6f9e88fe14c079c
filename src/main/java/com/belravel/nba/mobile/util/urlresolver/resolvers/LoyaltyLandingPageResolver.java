/*
 * Maps a LOYALTY_LAND link to the loyalty landing page intent built by LoyaltyManager, adding a
 * button label.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.rewards.LoyaltyManager;

public class LoyaltyLandingPageResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        // The link is not parsed; every LOYALTY_LAND link yields the same intent.
        Intent i = LoyaltyManager.initLandingPage(context, false);
        i.putExtra("Extra default button link label", context.getString(R.string.loyalty_landing_open_link_label));
        return i;
    }

    @Override
    public String[] getFeatures() {return new String[]{"LOYALTY_LAND"};}
}
