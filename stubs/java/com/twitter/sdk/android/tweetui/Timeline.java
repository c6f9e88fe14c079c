// Stand-in for Twitter Kit's Timeline: Twitter Kit is not served by any registry.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;

/** A source of items, paged by id. */
public interface Timeline<T> {
    /** Items newer than sinceId (null: the newest page). */
    void next(Long sinceId, Callback<TimelineResult<T>> cb);

    /** Items older than maxId. */
    void previous(Long maxId, Callback<TimelineResult<T>> cb);
}
