// Stand-in for Twitter Kit's CollectionTimeline: Twitter Kit is not served by any registry.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Tweets of a collection: GET collections/entries.json?id=custom-ID; the answer lists tweet ids in order, tweets and users apart. */
public class CollectionTimeline extends ApiTimeline {
    final Long collectionId;

    CollectionTimeline(Long collectionId) {
        this.collectionId = collectionId;
    }

    @Override
    String request() {
        return "/collections/entries.json?id=custom-" + collectionId;
    }

    @Override
    List<Tweet> tweets(String json) throws JSONException {
        JSONObject answer = new JSONObject(json);
        JSONObject tweets = answer.getJSONObject("objects").getJSONObject("tweets");
        JSONObject users = answer.getJSONObject("objects").getJSONObject("users");
        JSONArray timeline = answer.getJSONObject("response").getJSONArray("timeline");
        List<Tweet> out = new ArrayList<>();
        for (int i = 0; i < timeline.length(); i++) {
            JSONObject t = tweets.getJSONObject(timeline.getJSONObject(i).getJSONObject("tweet").getString("id"));
            out.add(tweet(t, users.getJSONObject(t.getJSONObject("user").getString("id_str"))));
        }
        return out;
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
