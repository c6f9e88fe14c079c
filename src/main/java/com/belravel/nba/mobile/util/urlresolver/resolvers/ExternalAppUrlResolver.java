/*
 * Picks a view intent for an EXTERNAL_APP_URL link: the url parameter when packageName is
 * installed, otherwise installUrl.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

public class ExternalAppUrlResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[] { "EXTERNAL_APP_URL" };
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        String packageName = ycUrl.getQueryParameter("packageName");
        String openUrl = ycUrl.getQueryParameter("url");
        String installUrl = ycUrl.getQueryParameter("installUrl");

        Intent i;
        try {
            // Used only as an installed check; NameNotFoundException sends control to the install
            // branch, so a packageName of an absent app gives a view intent for installUrl.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            i = new Intent(android.content.Intent.ACTION_VIEW);
            i.setData(Uri.parse(openUrl));
        } catch (PackageManager.NameNotFoundException e) {
            i = new Intent(android.content.Intent.ACTION_VIEW);
            i.setData(Uri.parse(installUrl));
        }
        // Unlike the EXTERNAL_APP path, this returns the intent instead of starting anything
        // itself.
        return i;
    }
}
