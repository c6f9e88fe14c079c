// Stand-in for Twitter Kit's Result: Twitter Kit is not served by any registry.
package com.twitter.sdk.android.core;

/** The value a successful call hands to its Callback. */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
