package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.tickets.TicketsActivity;

/**
 * Opens the tickets screen.
 */
public class TicketsResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"TICKETS"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        parseYCUrl(ycurl);
        // The tickets screen builds its rows from the config URL (the config parameter, else the link's url).
        Intent intent = new Intent(context, TicketsActivity.class);
        String config = ycurl.getQueryParameter("config");
        intent.putExtra(TicketsActivity.EXTRA_CONFIG_URL, TextUtils.isEmpty(config) ? ycurl.getQueryParameter("url") : config);
        intent.putExtra(TicketsActivity.EXTRA_ACTIVITY_TITLE, title);
        intent.putExtra(TicketsActivity.EXTRA_RES_MAJOR, majorResource);
        intent.putExtra(TicketsActivity.EXTRA_RES_MINOR, minorResource);
        return intent;
    }
}
