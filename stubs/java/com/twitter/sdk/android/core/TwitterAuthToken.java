// Stand-in for Twitter Kit's TwitterAuthToken: Twitter Kit is not served by any registry.
package com.twitter.sdk.android.core;

import java.io.Serializable;

/** OAuth token and secret of a signed-in user. */
public class TwitterAuthToken implements Serializable {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    @Override
    public String toString() {
        return "token=" + token;
    }
}
