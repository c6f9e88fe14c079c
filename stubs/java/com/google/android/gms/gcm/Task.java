// Stand-in for Play services gcm's Task: play-services-gcm is not served by any registry.
package com.google.android.gms.gcm;

import android.os.Bundle;

/** A job for a GcmTaskService, as built by OneoffTask.Builder or PeriodicTask.Builder. */
public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    private final String serviceName;
    private final String tag;
    private final boolean updateCurrent;
    private final boolean persisted;
    private final int requiredNetworkState;
    private final Bundle extras;

    Task(Class<? extends GcmTaskService> service, String tag, boolean updateCurrent, boolean persisted,
         int requiredNetworkState, Bundle extras) {
        if (service == null) {
            throw new IllegalArgumentException("Must provide an endpoint for this task by calling setService(ComponentName).");
        }
        if (tag == null) {
            throw new IllegalArgumentException("Must provide a tag for this task.");
        }
        this.serviceName = service.getName();
        this.tag = tag;
        this.updateCurrent = updateCurrent;
        this.persisted = persisted;
        this.requiredNetworkState = requiredNetworkState;
        this.extras = extras;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public int getRequiredNetwork() {
        return requiredNetworkState;
    }

    public Bundle getExtras() {
        return extras;
    }
}
