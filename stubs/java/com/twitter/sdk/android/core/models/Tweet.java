// Stand-in for Twitter Kit's Tweet model: Twitter Kit is not served by any registry.
package com.twitter.sdk.android.core.models;

/** One tweet: its id, text, author and time as Twitter gives them. */
public class Tweet {
    public final long id;
    public final String createdAt;
    public final String text;
    public final User user;

    public Tweet(long id, String createdAt, String text, User user) {
        this.id = id;
        this.createdAt = createdAt;
        this.text = text;
        this.user = user;
    }
}
