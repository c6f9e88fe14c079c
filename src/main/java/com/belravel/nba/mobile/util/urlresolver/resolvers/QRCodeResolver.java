package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.qr.QrActivity;

/**
 * Opens the QR code scanner screen.
 */
public class QRCodeResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"QR"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        return new Intent(context, QrActivity.class);
    }
}
