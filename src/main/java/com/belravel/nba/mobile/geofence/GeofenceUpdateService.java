/*
 * Runs the daily geofence refresh that GcmNetworkManager triggers for the task GeofenceManager
 * schedules. onInitializeTasks runs when scheduled tasks were cleared, such as after an app or
 * Play Services update, and reruns GeofenceManager.init, gated by the config flag.
 */
package com.belravel.nba.mobile.geofence;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.util.config.Config;

/**
 * updates the geofence config in background
 */
public class GeofenceUpdateService extends GcmTaskService {

    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
        try {
            if( Config.GEOFENCED_APP_EVENTS_ENABLED ) {
                DLog.v(GeofenceManager.TAG, "GeofenceUpdateService woke up for onInitializeTasks");
                GeofenceManager.init(this);
            }
        } catch (Exception e) {
            DLog.e("Error running geofence update task", e);
        }
    }

    /**
     * Success is reported once updateGeofences returns, before the download thread finishes, so
     * only exceptions during connection setup yield RESULT_FAILURE.
     */
    @Override
    public int onRunTask(TaskParams taskParams) {
        int ret;
        try {
            DLog.v(GeofenceManager.TAG, "GeofenceUpdateService woke up for onRunTask");
            GeofenceManager.updateGeofences(this);
            ret = GcmNetworkManager.RESULT_SUCCESS;
        } catch(Exception e){
            DLog.e("Error running geofence update task", e);
            // There was an error. Report failure to the task scheduler.
            ret = GcmNetworkManager.RESULT_FAILURE;
        }
        return ret;
    }
}
