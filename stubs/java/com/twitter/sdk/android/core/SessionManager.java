// Stand-in for Twitter Kit's SessionManager: Twitter Kit is not served by any registry.
package com.twitter.sdk.android.core;

/** Keeps the active session; with no Twitter service here nobody signs in, so it stays null. */
public class SessionManager<T> {
    private volatile T activeSession;

    public T getActiveSession() {
        return activeSession;
    }
}
