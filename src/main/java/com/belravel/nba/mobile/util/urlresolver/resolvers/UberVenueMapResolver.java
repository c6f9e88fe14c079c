package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.uber.UberMapActivity;

/**
 * Opens the venue map with ride requests.
 */
public class UberVenueMapResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"UBER_VENUE_MAP", "UBER"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        parseYCUrl(ycurl);
        // The map's places come from the config URL (the config parameter, else the link's url).
        Intent intent = new Intent(context, UberMapActivity.class);
        String config = ycurl.getQueryParameter("config");
        intent.putExtra(UberMapActivity.EXTRA_CONFIG, TextUtils.isEmpty(config) ? ycurl.getQueryParameter("url") : config);
        intent.putExtra(UberMapActivity.EXTRA_TITLE, title);
        intent.putExtra(UberMapActivity.EXTRA_ANALYTICS_MAJOR_RES, majorResource);
        intent.putExtra(UberMapActivity.EXTRA_ANALYTICS_MINOR_RES, minorResource);
        return intent;
    }
}
