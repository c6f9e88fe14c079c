package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.reporting.NotificationActivity;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;

/**
 * Opens the problem report form (NOTIFY) or the push notification settings.
 */
public class NotificationResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"NOTIFY", "NOTIFICATION_SETTINGS"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        parseYCUrl(ycurl);
        // NOTIFICATION_SETTINGS opens the push settings; NOTIFY opens the problem report form.
        if ("NOTIFICATION_SETTINGS".equals(feature))
            return new Intent(context, NotificationSettingsActivity.class);
        Intent intent = new Intent(context, NotificationActivity.class);
        // Without a config URL the form falls back to the problem_reporting_config.
        String config = ycurl.getQueryParameter("config");
        if (!TextUtils.isEmpty(config))
            intent.putExtra(NotificationActivity.EXTRA_CONFIG_URL, config);
        if (!TextUtils.isEmpty(title))
            intent.putExtra(NotificationActivity.EXTRA_TITLE, title);
        if (!TextUtils.isEmpty(majorResource))
            intent.putExtra(NotificationActivity.EXTRA_RES_MAJOR, majorResource);
        if (!TextUtils.isEmpty(minorResource))
            intent.putExtra(NotificationActivity.EXTRA_RES_MINOR, minorResource);
        return intent;
    }
}
