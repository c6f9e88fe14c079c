// Stand-in base for Twitter Kit's timelines: Twitter Kit is not served by any registry and Twitter's API can't be reached.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.Collections;

/** A timeline whose source is Twitter's API: it asks nothing of the network and answers an empty page. */
abstract class EmptyTimeline implements Timeline<Tweet> {
    @Override
    public void next(Long sinceId, Callback<TimelineResult<Tweet>> cb) {
        cb.success(new Result<>(new TimelineResult<>(Collections.<Tweet>emptyList())));
    }

    @Override
    public void previous(Long maxId, Callback<TimelineResult<Tweet>> cb) {
        cb.success(new Result<>(new TimelineResult<>(Collections.<Tweet>emptyList())));
    }
}
