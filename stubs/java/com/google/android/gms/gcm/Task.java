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
    private final Bundle extras;

    Task(Builder<?> b) {
        if (b.service == null) {
            throw new IllegalArgumentException("Must provide an endpoint for this task by calling setService(ComponentName).");
        }
        if (b.tag == null) {
            throw new IllegalArgumentException("Must provide a tag for this task.");
        }
        this.serviceName = b.service.getName();
        this.tag = b.tag;
        this.updateCurrent = b.updateCurrent;
        this.extras = b.extras;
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

    public Bundle getExtras() {
        return extras;
    }

    /** What both kinds of task are built with; B is the builder's own type, so calls chain. */
    public abstract static class Builder<B extends Builder<B>> {
        Class<? extends GcmTaskService> service;
        String tag;
        boolean updateCurrent;
        boolean persisted;
        int requiredNetworkState = NETWORK_STATE_CONNECTED;
        Bundle extras;

        abstract B self();

        public B setExtras(Bundle extras) {
            this.extras = extras;
            return self();
        }

        public B setPersisted(boolean persisted) {
            this.persisted = persisted;
            return self();
        }

        public B setRequiredNetwork(int requiredNetworkState) {
            this.requiredNetworkState = requiredNetworkState;
            return self();
        }

        public B setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return self();
        }

        public B setTag(String tag) {
            this.tag = tag;
            return self();
        }

        public B setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return self();
        }
    }
}
