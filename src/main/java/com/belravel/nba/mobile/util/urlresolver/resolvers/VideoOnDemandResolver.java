/*
 * Decides how a video link is played. A link with no url but with a localFilename plays a bundled
 * raw resource in the plain player. Every other link goes to the IMA player with a MediaItem
 * carrying an ad channel and title. parseYCUrl runs first so the inherited url, title and resource
 * fields are set before use.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;

public class VideoOnDemandResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {

        parseYCUrl(ycurl);

        DLog.v("YCUrl", "Video url found: " + url);
        Intent intent;
        boolean useDefaultPlayer = false;

        if (TextUtils.isEmpty(url)) {
            // If url is empty and there is no localFilename either, useDefaultPlayer stays false.
            // The IMA player is then built with the empty url.
            if (!TextUtils.isEmpty(ycurl.getQueryParameter("localFilename"))) {
                url = "android.resource://"
                        + context.getPackageName()
                        + "/raw/" + ycurl.getQueryParameter("localFilename");
                useDefaultPlayer = true;
            }
        }

        if (useDefaultPlayer) {
            intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("Video player activity extra url", url);
        } else {
            intent = new Intent(context, ImaVideoPlayerActivity.class);

            String ad_channel = ycurl.getQueryParameter("adChannel");

            // A link without adChannel falls back to the default ad channel string resource.
            if (TextUtils.isEmpty(ad_channel)) {
                ad_channel = context.getString(R.string.vod_default_ad_channel);
            }

            MediaItem item = new MediaItem(url);
            item.ad_channel = ad_channel;
            item.title = title;

            intent.putExtra(
                    "Video player activity extra media item",
                    item);
            // The analytics major and minor resources are forwarded only on the IMA path. The
            // plain player receives only the url.
            intent.putExtra(
                    "Video player activity extra analytics major res",
                    majorResource);
            intent.putExtra(
                    "Video player activity extra analytics minor res",
                    minorResource);
            intent.putExtra(
                    "Extra default button link label",
                    context.getString(R.string.vod_open_link_label));
        }

        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{
                "VOD"
        };
    }

}
