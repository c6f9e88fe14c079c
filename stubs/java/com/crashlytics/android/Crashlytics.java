// Stand-in for Crashlytics (com.crashlytics.android): no registry serves it; as a Fabric kit it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** Crash reporting kit: there is no crash server here, so it only lets the Application start. */
public class Crashlytics extends Kit {
}
