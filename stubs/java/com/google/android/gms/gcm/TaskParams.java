// Stand-in for Play services gcm's TaskParams: play-services-gcm is not served by any registry.
package com.google.android.gms.gcm;

import android.os.Bundle;

/** What a GcmTaskService is given for one run of a task: its tag and extras. */
public class TaskParams {
    private final String tag;
    private final Bundle extras;

    public TaskParams(String tag) {
        this(tag, null);
    }

    public TaskParams(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }
}
