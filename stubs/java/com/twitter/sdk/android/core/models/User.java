// Stand-in for Twitter Kit's User model: Twitter Kit is not served by any registry.
package com.twitter.sdk.android.core.models;

/** The author of a tweet. */
public class User {
    public final String name;
    public final String screenName;

    public User(String name, String screenName) {
        this.name = name;
        this.screenName = screenName;
    }
}
