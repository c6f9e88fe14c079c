package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.cheerleaders.calendar.CheerleaderCalendarActivity;

/**
 * Opens the cheerleader calendar (the menu's CHEER_CAL entry); its gallery and videos tabs are
 * reached from there.
 */
public class CheerleaderCalendarResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"CHEER_CAL"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        // The calendar loads its own data when no calendar or gallery extras are given.
        return new Intent(context, CheerleaderCalendarActivity.class);
    }
}
