package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.calendar.events.EventsListActivity;

/**
 * Opens the events list.
 */
public class EventListResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"EVENTS_LIST", "EVENT_LIST"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        return new Intent(context, EventsListActivity.class);
    }
}
