package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.YCForgotPasswordActivity;

/**
 * Opens the password reset flow.
 */
public class ChangePasswordResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"CHANGE_PASSWORD"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        // The password reset screen runs without a loyalty config and falls back to its own texts.
        return new Intent(context, YCForgotPasswordActivity.class);
    }
}
