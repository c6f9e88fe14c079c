package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.feedback.GenericAskActivity;

/**
 * Opens a question form (the menu's GENERIC_ASK entry) whose fields come from a config URL.
 */
public class GenericAskResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"GENERIC_ASK"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        parseYCUrl(ycurl);
        // The form's config is XML at the config parameter, else the link's url.
        Intent intent = new Intent(context, GenericAskActivity.class);
        String config = ycurl.getQueryParameter("config");
        intent.putExtra(GenericAskActivity.EXTRA_CONFIG_URL, TextUtils.isEmpty(config) ? ycurl.getQueryParameter("url") : config);
        intent.putExtra(GenericAskActivity.EXTRA_TITLE, title);
        intent.putExtra(GenericAskActivity.EXTRA_RES_MAJOR, majorResource);
        intent.putExtra(GenericAskActivity.EXTRA_RES_MINOR, minorResource);
        return intent;
    }
}
