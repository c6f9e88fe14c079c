package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;

/**
 * Opens the cheerleader roster.
 */
public class CheerleaderRosterResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"CHEER", "CHEERLEADERS"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        // The roster screen loads its own data when no gallery or roster extras are given.
        return new Intent(context, CheerleaderRosterActivity.class);
    }
}
