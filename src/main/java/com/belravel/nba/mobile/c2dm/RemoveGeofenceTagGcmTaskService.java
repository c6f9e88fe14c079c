package com.belravel.nba.mobile.c2dm;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.belravel.common.android.util.DLog;

/**
 * Runs the task PushRemoveTagResolver schedules for a geofence tag: removes the tag in its
 * extras ("PushRemoveTagGcmTaskService extra tag") from the geofence push tags.
 */
public class RemoveGeofenceTagGcmTaskService extends GcmTaskService {

    public static final String EXTRA_TAG = "PushRemoveTagGcmTaskService extra tag";

    @Override
    public int onRunTask(TaskParams taskParams) {
        String tag = taskParams.getExtras() == null ? null : taskParams.getExtras().getString(EXTRA_TAG);
        if (tag == null || tag.isEmpty()) {
            return GcmNetworkManager.RESULT_FAILURE;
        }
        DLog.v("PUSH", "Removing geofence tag " + tag);
        BetterC2DMManager.removeGeofenceTag(tag);
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
