/*
 * Maps a LIVE_MEDIA link to MediaActivity in live mode, with a fixed live loading path and the
 * link's title.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.MediaActivity;

public class LiveMediaResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"LIVE_MEDIA"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        parseYCUrl(url);
        Intent i = new Intent(context, MediaActivity.class);
        // The path always comes from the live media resource; a path on the link is not read.
        i.putExtra("Media Activity extra path", context.getResources().getString(R.string.LOADING_PATH_MEDIA_LIVE));
        i.putExtra("Media Activity screen title", title);
        i.putExtra("Media Activity extra is live", true);
        // The raw IncludeLiveMedia string is passed on, whereas MediaResolver reads
        // includeLiveMedia and stores a boolean under the same key.
        i.putExtra("Media Activity extra include live media seg button", url.getQueryParameter("IncludeLiveMedia"));
        return i;
    }
}
