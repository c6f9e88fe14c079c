/*
 * Turns an EXTERNAL_URL link into an ACTION_VIEW intent for the web address it carries, so the
 * system picks the app that opens it.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

public class ExternalUrlActionResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures() {return new String[]{"EXTERNAL_URL"};}

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        parseYCUrl(url);
        // this.url is the inherited field read after parseYCUrl runs, so that call must come
        // first.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        i.putExtra("Extra default button link label", context.getString(R.string.external_url_link_label));
        return i;
    }
}
