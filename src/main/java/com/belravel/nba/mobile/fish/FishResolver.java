/*
 * Turns a YC URL into an Intent for FishWebActivity. The constructor's base URL, scan endpoint and
 * auth token are passed as extras, and the parsed feature name picks the action extra.
 */
package com.belravel.nba.mobile.fish;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

public class FishResolver extends AbstractYcUrlResolver {

    private String baseUrl;
    private String scanEndpoint;
    private String authToken;

    public FishResolver(String baseUrl, String scanEndpoint, String authToken) {
        this.baseUrl = baseUrl;
        this.scanEndpoint = scanEndpoint;
        this.authToken = authToken;
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // The switch below reads the inherited feature field after this call.
        super.parseYCUrl(ycUrl);

        Intent ret = new Intent(context, FishWebActivity.class);
        ret.putExtra(FishWebActivity.EXTRA_BASE_URL, baseUrl);
        ret.putExtra(FishWebActivity.EXTRA_FISH_SCAN_ENDPOINT, scanEndpoint);
        ret.putExtra(FishWebActivity.EXTRA_FISH_AUTH_TOKEN,authToken);

        // A feature that matches no case adds no action extra, so FishWebActivity falls back to
        // its default FISH_ACTION_QR.
        switch (feature) {
            case "FISH_SHOW_QR":
                ret.putExtra(FishWebActivity.EXTRA_FISH_ACTION, FishWebActivity.FISH_ACTION_QR);
                break;
            case "FISH_SHOW_BADGES":
                ret.putExtra(FishWebActivity.EXTRA_FISH_ACTION, FishWebActivity.FISH_ACTION_BADGES);
                break;
            case "FISH_QR_READER":
                ret.putExtra(FishWebActivity.EXTRA_FISH_ACTION, FishWebActivity.FISH_ACTION_SCAN);
                break;
        }

        return ret;
    }

    @Override
    public String[] getFeatures() {
        // The same three names the switch in resolve handles.
        return new String[]{"FISH_QR_READER", "FISH_SHOW_BADGES", "FISH_SHOW_QR"};
    }
}
