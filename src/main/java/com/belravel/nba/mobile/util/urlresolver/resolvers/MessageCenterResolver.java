package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gimbal.MessageCenterActivity;

/**
 * Opens the beacon message center.
 */
public class MessageCenterResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"GIMBAL_MESSAGES", "MESSAGE_CENTER"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        return new Intent(context, MessageCenterActivity.class);
    }
}
