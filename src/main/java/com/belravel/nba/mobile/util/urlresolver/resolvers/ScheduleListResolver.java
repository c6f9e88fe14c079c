package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.schedule.ScheduleActivity;

/**
 * Opens the schedule as a list.
 */
public class ScheduleListResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"SCHED_LIST"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        // With no team extra the list shows the app's own team.
        return new Intent(context, ScheduleActivity.class);
    }
}
