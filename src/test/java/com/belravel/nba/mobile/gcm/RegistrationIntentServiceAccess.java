package com.belravel.nba.mobile.gcm;

import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;

/** Runs RegistrationIntentService's work on the calling thread (its onHandleIntent is protected). */
public class RegistrationIntentServiceAccess {
    public static void register(Context context) {
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        Intent intent = new Intent(context, RegistrationIntentService.class);
        intent.putExtra(RegistrationIntentService.EXTRA_REGISTER, true);
        service.onHandleIntent(intent);
    }
}
