package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.web.DownloadWebActivity;

/**
 * Opens a season ticket holder file for download.
 */
public class SeasonTicketHolderFileResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"STH_FILE"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        parseYCUrl(ycurl);
        // A web page with a download button for the file; the screen itself checks the subscription.
        Intent intent = new Intent(context, DownloadWebActivity.class);
        intent.putExtra("Web activity extra url", ycurl.getQueryParameter("url"));
        if (!TextUtils.isEmpty(title))
            intent.putExtra("Web activity extra title", title);
        String file = ycurl.getQueryParameter("file");
        intent.putExtra(DownloadWebActivity.EXTRA_DOWNLOAD_URL, TextUtils.isEmpty(file) ? ycurl.getQueryParameter("url") : file);
        intent.putExtra("Web activity extra is sso", true);
        return intent;
    }
}
