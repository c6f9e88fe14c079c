// Stand-in for Twitter Kit's TwitterAuthException: Twitter Kit is not served by any registry.
package com.twitter.sdk.android.core;

/** A request that needs a signed-in user, or a sign-in that did not happen. */
public class TwitterAuthException extends TwitterException {
    public TwitterAuthException(String detailMessage) {
        super(detailMessage);
    }
}
