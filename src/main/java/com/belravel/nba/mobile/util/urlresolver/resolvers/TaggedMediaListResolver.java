/*
 * Turns a tagged-media link into an Intent for the filtered media screen. It copies the optional
 * title and path from the link and always supplies a preset bucket. parseYCUrl must run before the
 * inherited title field is read.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.filter.FilterMediaActivity;
import com.belravel.nba.mobile.util.config.Config;

public class TaggedMediaListResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {

        parseYCUrl(ycurl);

        Intent intent = new Intent(context, FilterMediaActivity.class);

        // A null or empty title is skipped, so the screen gets no title extra rather than a blank
        // one.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(
                    FilterMediaActivity.EXTRA_TITLE,
                    title);
        }

        String path = ycurl.getQueryParameter("path");
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra("extra filter media path", path);
        }

        // When the link names no bucket, the extra is set to the app id followed by _MY_FEED.
        // Either way the Intent always carries a preset bucket.
        String presetBucket = ycurl.getQueryParameter("presetBucket");
        if (!TextUtils.isEmpty(presetBucket)) {
            intent.putExtra(
                    FilterMediaActivity.EXTRA_PRESET_BUCKET,
                    presetBucket);
        } else {
            intent.putExtra(
                    FilterMediaActivity.EXTRA_PRESET_BUCKET,
                    Config.APP_ID + "_MY_FEED");
        }

        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{
                "TAGGED_MEDIA_LIST",
        };
    }

}
