package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.bracket.BracketActivity;

/**
 * Opens the playoff bracket.
 */
public class BracketResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"BRACKET"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        return new Intent(context, BracketActivity.class);
    }
}
