/*
 * Maps MHOME and HOME links to an intent for whichever home activity YCUrlResolver reports, with a
 * button label.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

public class HomeResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures() {return new String[]{"MHOME", "HOME"};}

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        // parseYCUrl is not called, so any parameters on the link are ignored.
        Intent i = new Intent(context, YCUrlResolver.get().getHomeActivityClass());
        i.putExtra("Extra default button link label", context.getString(R.string.home_link_label));
        return i;
    }
}
