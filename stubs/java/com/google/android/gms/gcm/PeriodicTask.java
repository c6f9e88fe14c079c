// Stand-in for Play services gcm's PeriodicTask: play-services-gcm is not served by any registry.
package com.google.android.gms.gcm;

import android.os.Bundle;

/** A task to run every period seconds, within a flex window at the end of each period. */
public class PeriodicTask extends Task {
    private final long period;
    private final long flex;

    private PeriodicTask(Builder b) {
        super(b.service, b.tag, b.updateCurrent, b.persisted, b.requiredNetworkState, b.extras);
        this.period = b.period;
        this.flex = b.flex < 0 ? Math.min(b.period, Math.max(b.period / 10, 30)) : b.flex;
    }

    public long getPeriod() {
        return period;
    }

    public long getFlex() {
        return flex;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private boolean updateCurrent;
        private boolean persisted;
        private int requiredNetworkState = NETWORK_STATE_CONNECTED;
        private Bundle extras;
        private long period = -1;
        private long flex = -1;

        public Builder setPeriod(long periodSeconds) {
            this.period = periodSeconds;
            return this;
        }

        public Builder setFlex(long flexSeconds) {
            this.flex = flexSeconds;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            this.requiredNetworkState = requiredNetworkState;
            return this;
        }

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public PeriodicTask build() {
            if (period <= 0) {
                throw new IllegalArgumentException("Must call setPeriod(long) to establish an execution interval for this periodic task.");
            }
            return new PeriodicTask(this);
        }
    }
}
