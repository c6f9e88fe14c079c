/*
 * Opens the Twitter screen for a link and forwards its group parameter as an extra when present.
 * The title and url fields are not used here, so parseYCUrl is not called.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.social.TwitterKitActivity;

/**
 * Resolver for Twitter links.
 */
public class TwitterKitResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {

        Intent intent = new Intent(context, TwitterKitActivity.class);

        String group = ycUrl.getQueryParameter("group");
        // A missing or empty group leaves the extra unset, so the Intent carries no group key at
        // all.
        if (!TextUtils.isEmpty(group)) {
            intent.putExtra("Extra string group id parameter value",group);
        }

        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{
                "TWITTER",
        };
    }

}
