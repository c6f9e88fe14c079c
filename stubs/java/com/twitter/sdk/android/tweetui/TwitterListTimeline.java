// Stand-in for Twitter Kit's TwitterListTimeline: Twitter Kit is not served by any registry and Twitter's API can't be reached.
package com.twitter.sdk.android.tweetui;

/** Tweets of a Twitter list (none here: no Twitter API). */
public class TwitterListTimeline extends EmptyTimeline {
    final String slug;
    final String ownerScreenName;

    TwitterListTimeline(String slug, String ownerScreenName) {
        this.slug = slug;
        this.ownerScreenName = ownerScreenName;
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
