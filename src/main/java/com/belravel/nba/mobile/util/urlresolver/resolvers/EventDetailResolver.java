package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.calendar.events.EventDetailActivity;

/**
 * Opens one event by the link's id.
 */
public class EventDetailResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"EVENT_DETAIL"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        parseYCUrl(ycurl);
        // The event id is required by the detail screen; createIntent honours a customized detail.
        return EventDetailActivity.createIntent(context, id);
    }
}
