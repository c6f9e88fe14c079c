// Stand-in for Twitter Kit's SearchTimeline: Twitter Kit is not served by any registry and Twitter's API can't be reached.
package com.twitter.sdk.android.tweetui;

/** Tweets that match a search query (none here: no Twitter API). */
public class SearchTimeline extends EmptyTimeline {
    final String query;

    SearchTimeline(String query) {
        this.query = query;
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
