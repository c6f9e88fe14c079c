package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.SubMenuActivity;

/**
 * Opens a submenu whose items come from a config URL.
 */
public class SubmenuResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"SUBMENU"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        parseYCUrl(ycurl);
        // The submenu's items are XML at the config URL (the config parameter, else the link's url).
        Intent intent = new Intent(context, SubMenuActivity.class);
        String config = ycurl.getQueryParameter("config");
        intent.putExtra(SubMenuActivity.EXTRA_CONFIG, TextUtils.isEmpty(config) ? ycurl.getQueryParameter("url") : config);
        intent.putExtra(SubMenuActivity.EXTRA_TITLE, title);
        intent.putExtra(SubMenuActivity.EXTRA_ANALYTICS_MAJOR_RES, majorResource);
        intent.putExtra(SubMenuActivity.EXTRA_ANALYTICS_MINOR_RES, minorResource);
        return intent;
    }
}
