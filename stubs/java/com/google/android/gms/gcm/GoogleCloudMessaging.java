// Stand-in for Play services gcm's GoogleCloudMessaging: play-services-gcm is not served by any registry.
package com.google.android.gms.gcm;

import android.content.Context;

/** GCM entry point; the app only takes the instance and the InstanceID scope. */
public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }
}
