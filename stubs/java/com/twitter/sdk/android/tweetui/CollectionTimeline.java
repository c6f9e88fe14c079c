// Stand-in for Twitter Kit's CollectionTimeline: Twitter Kit is not served by any registry and Twitter's API can't be reached.
package com.twitter.sdk.android.tweetui;

/** Tweets of a collection (none here: no Twitter API). */
public class CollectionTimeline extends EmptyTimeline {
    final Long collectionId;

    CollectionTimeline(Long collectionId) {
        this.collectionId = collectionId;
    }

    public static class Builder {
        private Long collectionId;

        public Builder id(Long collectionId) {
            this.collectionId = collectionId;
            return this;
        }

        public CollectionTimeline build() {
            if (collectionId == null) {
                throw new IllegalStateException("collection id must not be null");
            }
            return new CollectionTimeline(collectionId);
        }
    }
}
