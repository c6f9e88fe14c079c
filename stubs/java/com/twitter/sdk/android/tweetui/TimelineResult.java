// Stand-in for Twitter Kit's TimelineResult: Twitter Kit is not served by any registry.
package com.twitter.sdk.android.tweetui;

import java.util.List;

/** One page of a timeline. */
public class TimelineResult<T> {
    public final List<T> items;

    public TimelineResult(List<T> items) {
        this.items = items;
    }
}
