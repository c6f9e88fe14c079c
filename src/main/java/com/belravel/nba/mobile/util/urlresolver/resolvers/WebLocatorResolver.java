/*
 * Opens the web locator screen for locator links under any of the three feature names. It forwards
 * the venueId query parameter when it is non-empty; the title and url fields are not read.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.locator.WebLocatorActivity;

/**
 * Resolver for web locator links.
 */
public class WebLocatorResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {

        Intent intent = new Intent(context, WebLocatorActivity.class);

        String venue_id = ycUrl.getQueryParameter(
                "venueId"
        );
        // Without a venueId the extra is left out entirely rather than set empty, so the Intent
        // has no venue id key at all.
        if (!TextUtils.isEmpty(venue_id)) {
            intent.putExtra(
                    "extra venue id",
                    venue_id
            );
        }

        return intent;
    }

    /**
     * All three names go through the same resolve logic, so none of them changes the Intent that
     * is built.
     */
    @Override
    public String[] getFeatures() {
        return new String[]{
                "LOC",
                "LOCATOR",
                "WEB_LOCATOR"
        };
    }


}
