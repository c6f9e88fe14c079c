package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

/**
 * Resolves the NOOP feature to no intent, so following such a link
 * does nothing.
 */
public class NoOpFeatureResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl url, Context context) { return null; }

    @Override
    public String[] getFeatures()
    {
        // A fresh array is built on each call, so a caller changing it affects no later call.
        return new String[]{"NOOP"};
    }
}
