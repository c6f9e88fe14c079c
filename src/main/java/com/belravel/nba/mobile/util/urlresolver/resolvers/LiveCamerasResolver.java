package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;

/**
 * Opens the live camera angles.
 */
public class LiveCamerasResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"CAMS_LIVE"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        // The path parameter (e.g. /Live/Cameras/Rewind) is the cameras feed under the base URL.
        String path = ycurl.getQueryParameter("path");
        if (!TextUtils.isEmpty(path))
            return FencedCameraSelectionActivity.buildIntent(context, path, false);
        return FencedCameraSelectionActivity.buildIntent(context, false);
    }
}
