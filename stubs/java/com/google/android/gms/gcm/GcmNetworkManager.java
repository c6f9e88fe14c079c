// Stand-in for Play services gcm's GcmNetworkManager: play-services-gcm is not served by any registry and this device has no Play services scheduler.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The task scheduler. With no Play services here, scheduled tasks are kept for the start command to
 * run (it does the scheduler's part); a task with the tag of a kept one replaces it when it asks to
 * update the current one.
 */
public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    private final List<Task> tasks = new ArrayList<>();

    private GcmNetworkManager() {
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager();
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        for (int i = 0; i < tasks.size(); i++) {
            Task kept = tasks.get(i);
            if (kept.getTag().equals(task.getTag()) && kept.getServiceName().equals(task.getServiceName())) {
                if (task.isUpdateCurrent() || task instanceof OneoffTask) {
                    tasks.set(i, task);
                }
                return;
            }
        }
        tasks.add(task);
    }

    /** The tasks kept so far, for the start command to run and tests to read. */
    public synchronized List<Task> getScheduledTasks() {
        return Collections.unmodifiableList(new ArrayList<>(tasks));
    }
}
