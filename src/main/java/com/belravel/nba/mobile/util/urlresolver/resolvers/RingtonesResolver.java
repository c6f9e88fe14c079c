package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.audio.AudioDownloadActivity;

/**
 * Opens the downloadable ringtones list.
 */
public class RingtonesResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"RINGTONES", "AUDIO_DL"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        parseYCUrl(ycurl);
        Intent intent = new Intent(context, AudioDownloadActivity.class);
        String path = ycurl.getQueryParameter("path");
        if (!TextUtils.isEmpty(path))
            intent.putExtra(AudioDownloadActivity.EXTRA_PATH, path);
        if (!TextUtils.isEmpty(title))
            intent.putExtra(AudioDownloadActivity.EXTRA_TITLE, title);
        if (!TextUtils.isEmpty(majorResource))
            intent.putExtra(AudioDownloadActivity.EXTRA_ANALYTICS_RES_MAJOR, majorResource);
        return intent;
    }
}
