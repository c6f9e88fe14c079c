package com.belravel.nba.mobile.c2dm;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.belravel.common.android.util.DLog;

/**
 * Runs the task PushAddTagResolver schedules for a geofence tag: adds the tag in its extras
 * ("PushAddTagGcmTaskService extra tag") to the geofence push tags.
 */
public class AddGeofenceTagGcmTaskService extends GcmTaskService {

    public static final String EXTRA_TAG = "PushAddTagGcmTaskService extra tag";

    @Override
    public int onRunTask(TaskParams taskParams) {
        String tag = taskParams.getExtras() == null ? null : taskParams.getExtras().getString(EXTRA_TAG);
        if (tag == null || tag.isEmpty()) {
            return GcmNetworkManager.RESULT_FAILURE;
        }
        DLog.v("PUSH", "Adding geofence tag " + tag);
        BetterC2DMManager.addGeofenceTag(tag);
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
