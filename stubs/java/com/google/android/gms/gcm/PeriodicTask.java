// Stand-in for Play services gcm's PeriodicTask: play-services-gcm is not served by any registry.
package com.google.android.gms.gcm;

/** A task to run every period seconds, within a flex window at the end of each period. */
public class PeriodicTask extends Task {

    private PeriodicTask(Builder b) {
        super(b);
    }

    public static class Builder extends Task.Builder<Builder> {
        private long period = -1;
        private long flex = -1;

        @Override
        Builder self() {
            return this;
        }

        public Builder setPeriod(long periodSeconds) {
            this.period = periodSeconds;
            return this;
        }

        public Builder setFlex(long flexSeconds) {
            this.flex = flexSeconds;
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
