package com.belravel.nba.mobile.gameday;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.home.CardListActivity;
import com.belravel.nba.mobile.home.CardOptionsCardListActivity;

/**
 * Opens a card list with a card options chooser.
 */
public class CardOptionsListResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"CARD_OPTIONS_LIST"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        parseYCUrl(ycurl);
        // A card list whose options menu opens the chooser built from the config URL.
        Intent intent = new Intent(context, CardOptionsCardListActivity.class);
        String path = ycurl.getQueryParameter("path");
        if (!TextUtils.isEmpty(path))
            intent.putExtra(CardListActivity.LOADING_PATH, path);
        if (!TextUtils.isEmpty(title))
            intent.putExtra(CardListActivity.ACTIVITY_TITLE, title);
        if (!TextUtils.isEmpty(majorResource))
            intent.putExtra(CardListActivity.ANALYTICS_MAJOR, majorResource);
        if (!TextUtils.isEmpty(minorResource))
            intent.putExtra(CardListActivity.ANALYTICS_MINOR, minorResource);
        String config = ycurl.getQueryParameter("config");
        if (!TextUtils.isEmpty(config))
            intent.putExtra(CardOptionsCardListActivity.CONFIG_FILE_LOCATION, config);
        String configTitle = ycurl.getQueryParameter("configTitle");
        if (!TextUtils.isEmpty(configTitle))
            intent.putExtra(CardOptionsCardListActivity.CONFIG_PAGE_TITLE, configTitle);
        return intent;
    }
}
