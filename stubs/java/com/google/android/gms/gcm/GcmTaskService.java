// Stand-in for Play services gcm's GcmTaskService: play-services-gcm is not served by any registry.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service that runs scheduled tasks; with no Play services here the start command (or a test) calls onRunTask. */
public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    /** Called when the scheduler lost its tasks (after an update of Play services or the app). */
    public void onInitializeTasks() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
