// Stand-in for Fabric (io.fabric.sdk.android): no registry serves Fabric, so the Application starts its kits here.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Holds the kits the Application starts; nothing is sent anywhere. */
public class Fabric {

    private static volatile Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = Collections.unmodifiableList(Arrays.asList(kits));
    }

    /** Starts the given kits once; a second call keeps the first set, as Fabric does. */
    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    singleton = new Fabric(context.getApplicationContext() != null ? context.getApplicationContext() : context, kits);
                }
            }
        }
        return singleton;
    }
}
