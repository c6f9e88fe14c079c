/*
 * Handles push registration requests for Google Cloud Messaging on the intent service's worker
 * thread. A register request fetches an instance ID token and stores it. An unregister request
 * deletes the instance ID. Each outcome, success or IOException, is reported to BetterC2DMManager.
 */
package com.belravel.nba.mobile.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    public static final String EXTRA_REGISTER = "RegIntentService Register";
    public static final String EXTRA_UNREGISTER = "RegIntentService Unregister";

    public RegistrationIntentService() {
        super(TAG);
        DLog.v("PUSH", "RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DLog.v("PUSH", "RegistrationIntentService onHandleIntent");


        // The unregister extra is checked first, so an intent carrying both extras only
        // unregisters. An extra that is present with the value false does nothing.
        if (intent.hasExtra(EXTRA_UNREGISTER)) {
            boolean unregister = intent.getBooleanExtra(EXTRA_UNREGISTER, false);
            if (unregister) {

                DLog.v("PUSH", "RegistrationIntentService UNREGISTER");

                GoogleCloudMessaging.getInstance(getBaseContext());
                try {
                    InstanceID instanceid = InstanceID.getInstance(this);
                    instanceid.deleteInstanceID();

                    // After the instance ID is deleted, the manager is told that registration is
                    // now off by passing false.
                    BetterC2DMManager.onRegistrationComplete(false);
                } catch (IOException e) {
                    DLog.v("PUSH", "UNregistration error");
                    e.printStackTrace();
                    BetterC2DMManager.onRegistrationError();
                }
            }

        } else if (intent.hasExtra(EXTRA_REGISTER)) {
            boolean register = intent.getBooleanExtra(EXTRA_REGISTER, false);

            if (register) {
                try {
                    InstanceID instanceID = InstanceID.getInstance(this);
                    // The token is requested for the sender ID held in the google_api_project_id
                    // string resource. getToken blocks, which onHandleIntent allows because it
                    // runs off the main thread.
                    String token = instanceID.getToken(getString(R.string.google_api_project_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                    // Save the registration token locally
                    DLog.v("PUSH", "GCM Registration Token received");
                    SharedPreferences.Editor editor = getSharedPreferences("C2DM Preferences File Name", MODE_PRIVATE).edit();
                    editor.putString("Pref Registration Key", token);
                    // commit writes synchronously, so the token is stored before the static key is
                    // set and the manager is told of success.
                    editor.commit();
                    BetterC2DMManager.REGISTRATION_KEY = token;

                    BetterC2DMManager.onRegistrationComplete(true);

                } catch (IOException e) {
                    DLog.v("PUSH", e.toString());
                    // On an IOException the stored token and the static key are left unchanged and
                    // only an error is reported.
                    BetterC2DMManager.onRegistrationError();
                }
            }

        }

    }

}
