// Stand-in for Play services iid's InstanceID: play-services-iid is not served by any registry and there is no Play services push here.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * The app instance's id and its push tokens. The id is made and kept locally, as Play services
 * does; a token, which Play services would fetch from Google, is made locally from the id, the
 * sender and the scope, so that the app's registration with its own push server can go on.
 */
public class InstanceID {
    private static final String PREFS = "com.google.android.gms.iid.InstanceID";
    private static final String KEY_ID = "id";

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public synchronized String getId() {
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        return getId() + ":" + scope + "-" + authorizedEntity;
    }

    /** Forgets the id, so its tokens no longer hold; the next getId makes a new one. */
    public synchronized void deleteInstanceID() throws IOException {
        prefs.edit().remove(KEY_ID).commit();
    }
}
