/*
 * Maps a NEWS link to the intent built by NewsActivity for the parsed article id, adding a button
 * label.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.news.NewsActivity;

public class NewsResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures() {return new String[]{"NEWS"};}

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        parseYCUrl(url);
        // id is the inherited field that parseYCUrl fills, so that call must come first.
        Intent i = NewsActivity.getIntent(context, id);
        i.putExtra("Extra default button link label", context.getString(R.string.news_open_link_label));
        return i;
    }
}
