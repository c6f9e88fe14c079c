// Stand-in for Play services iid's InstanceIDListenerService: play-services-iid is not served by any registry.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Told when the instance's tokens must be fetched again; nothing refreshes them here. */
public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
