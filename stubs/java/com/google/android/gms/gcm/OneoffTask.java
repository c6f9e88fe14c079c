// Stand-in for Play services gcm's OneoffTask: play-services-gcm is not served by any registry.
package com.google.android.gms.gcm;

/** A task to run once within an execution window (seconds from now). */
public class OneoffTask extends Task {

    private OneoffTask(Builder b) {
        super(b);
    }

    public static class Builder extends Task.Builder<Builder> {
        private long windowStart = -1;
        private long windowEnd = -1;

        @Override
        Builder self() {
            return this;
        }

        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            this.windowStart = windowStartDelaySeconds;
            this.windowEnd = windowEndDelaySeconds;
            return this;
        }

        public OneoffTask build() {
            if (windowStart < 0 || windowEnd < windowStart) {
                throw new IllegalArgumentException("Must specify a valid execution window using setExecutionWindow.");
            }
            return new OneoffTask(this);
        }
    }
}
