package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

/**
 * Resolves the NOOP feature to no intent, so following such a link
 * does nothing.
 */
public class NoOpActionResolver extends AbstractYcUrlResolver {
    /**
     * Shares the NOOP feature name with NoOpFeatureResolver, and both return null, so either gives
     * the same result.
     */
    @Override
    public String[] getFeatures()
    {
        return new String[]{"NOOP"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) { return null; }
}
