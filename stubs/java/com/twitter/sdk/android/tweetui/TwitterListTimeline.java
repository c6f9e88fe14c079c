// Stand-in for Twitter Kit's TwitterListTimeline: Twitter Kit is not served by any registry.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.List;

/** Tweets of a Twitter list: GET lists/statuses.json?slug=&owner_screen_name=, answered with an array of tweets. */
public class TwitterListTimeline extends ApiTimeline {
    final String slug;
    final String ownerScreenName;

    TwitterListTimeline(String slug, String ownerScreenName) {
        this.slug = slug;
        this.ownerScreenName = ownerScreenName;
    }

    @Override
    String request() throws UnsupportedEncodingException {
        return "/lists/statuses.json?slug=" + encode(slug) + "&owner_screen_name=" + encode(ownerScreenName);
    }

    @Override
    List<Tweet> tweets(String json) throws JSONException {
        return tweets(new JSONArray(json));
    }

    public static class Builder {
        private String slug;
        private String ownerScreenName;

        public Builder slugWithOwnerScreenName(String slug, String ownerScreenName) {
            this.slug = slug;
            this.ownerScreenName = ownerScreenName;
            return this;
        }

        public TwitterListTimeline build() {
            if (slug == null || ownerScreenName == null) {
                throw new IllegalStateException("list slug and owner must be set");
            }
            return new TwitterListTimeline(slug, ownerScreenName);
        }
    }
}
