// Stand-in for Twitter Kit's Twitter kit: Twitter Kit is not served by any registry (and its service can't be reached).
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Kit;

/** The Twitter kit the Application starts through Fabric. */
public class Twitter extends Kit {

    private static final SessionManager<TwitterSession> SESSION_MANAGER = new SessionManager<>();

    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    /** Sessions of signed-in users: none here, as sign-in always answers "not signed in". */
    public static SessionManager<TwitterSession> getSessionManager() {
        return SESSION_MANAGER;
    }
}
