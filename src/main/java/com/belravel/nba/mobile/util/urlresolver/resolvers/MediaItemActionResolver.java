package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.MediaItemResolverActivity;

/**
 * Action that opens one media item by id.
 */
public class MediaItemActionResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"MEDIA_ITEM"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        parseYCUrl(ycurl);
        // The resolver screen loads the media item by id and opens it.
        Intent intent = new Intent(context, MediaItemResolverActivity.class);
        if (!TextUtils.isEmpty(id))
            intent.putExtra(MediaItemResolverActivity.EXTRA_MEDIA_ID, id);
        return intent;
    }
}
