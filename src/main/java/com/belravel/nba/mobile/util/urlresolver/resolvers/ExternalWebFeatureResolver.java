/*
 * Turns a web-feature link into an ACTION_VIEW intent for its parsed address, logging the address
 * and adding a button label.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;

public class ExternalWebFeatureResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures() {return new String[]{"EXTERNAL", "BROWSER", "EXTERNAL_URL"};}

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        this.parseYCUrl(url);
        DLog.v("YCUrlResolver", "Found web url: " + this.url);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        // The label comes from a string resource here, not from the link.
        i.putExtra("Extra default button link label", context.getString(R.string.external_web_feature_link_label));
        return i;
    }
}
