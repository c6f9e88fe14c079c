/*
 * When the platform refreshes the instance ID token, starts RegistrationIntentService with the
 * register flag set so that a new token is fetched and stored.
 */
package com.belravel.nba.mobile.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class YinzInstanceIDListenerService extends InstanceIDListenerService {


    private static final String TAG = "YinzInstanceIDLS";

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra(RegistrationIntentService.EXTRA_REGISTER, true);
        startService(intent);
    }
}
