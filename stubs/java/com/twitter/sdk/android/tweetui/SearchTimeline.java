// Stand-in for Twitter Kit's SearchTimeline: Twitter Kit is not served by any registry.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.List;

/** Tweets that match a search query: GET search/tweets.json?q=, whose answer holds them in "statuses". */
public class SearchTimeline extends ApiTimeline {
    final String query;

    SearchTimeline(String query) {
        this.query = query;
    }

    @Override
    String request() throws UnsupportedEncodingException {
        return "/search/tweets.json?q=" + encode(query);
    }

    @Override
    List<Tweet> tweets(String json) throws JSONException {
        return tweets(new JSONObject(json).getJSONArray("statuses"));
    }

    public static class Builder {
        private String query;

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public SearchTimeline build() {
            if (query == null) {
                throw new IllegalStateException("query must not be null");
            }
            return new SearchTimeline(query);
        }
    }
}
