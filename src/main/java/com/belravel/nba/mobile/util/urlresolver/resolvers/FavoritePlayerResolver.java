package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.personalization.FavoritePlayerListActivity;
import com.belravel.nba.mobile.personalization.MyFeedActivity;

/**
 * Opens the favourite players' feed or their picker.
 */
public class FavoritePlayerResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"FAVORITE_PLAYERS", "MY_FEED"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        parseYCUrl(ycurl);
        // MY_FEED opens the feed of the favourite players; FAVORITE_PLAYERS opens their picker.
        if ("MY_FEED".equals(feature)) {
            Intent intent = new Intent(context, MyFeedActivity.class);
            if (!TextUtils.isEmpty(title))
                intent.putExtra(MyFeedActivity.EXTRA_NAME, title);
            return intent;
        }
        return new Intent(context, FavoritePlayerListActivity.class);
    }
}
