// Stand-in base for Twitter Kit's timelines: Twitter Kit is not served by any registry. The timelines ask Twitter's
// REST API (1.1) at the base URL the system property twitter.api names; by default the stand-in server on this machine.
package com.twitter.sdk.android.tweetui;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A timeline read from the API: the request runs off the main thread, the callback on it, as Twitter Kit does. */
abstract class ApiTimeline implements Timeline<Tweet> {

    static final String API = System.getProperty("twitter.api", "http://127.0.0.1:18080/twitter/1.1");

    /** The request's path and query under the API's base URL. */
    abstract String request() throws UnsupportedEncodingException;

    /** The tweets of the API's answer. */
    abstract List<Tweet> tweets(String json) throws JSONException;

    @Override
    public void next(final Long sinceId, final Callback<TimelineResult<Tweet>> cb) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(API + request()
                            + (sinceId == null ? "" : "&since_id=" + sinceId)).openConnection();
                    if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
                    final List<Tweet> items = tweets(read(c.getInputStream()));
                    main.post(new Runnable() {
                        public void run() {
                            cb.success(new Result<>(new TimelineResult<>(items)));
                        }
                    });
                } catch (final IOException | JSONException e) {
                    main.post(new Runnable() {
                        public void run() {
                            cb.failure(new TwitterException(e.toString()));
                        }
                    });
                }
            }
        }, "twitter timeline").start();
    }

    /** Older tweets: none (nothing calls this). */
    @Override
    public void previous(Long maxId, Callback<TimelineResult<Tweet>> cb) {
        cb.success(new Result<>(new TimelineResult<>(Collections.<Tweet>emptyList())));
    }

    static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Tweets that carry their author, as search and list answers give them. */
    static List<Tweet> tweets(JSONArray statuses) throws JSONException {
        List<Tweet> out = new ArrayList<>();
        for (int i = 0; i < statuses.length(); i++)
            out.add(tweet(statuses.getJSONObject(i), statuses.getJSONObject(i).getJSONObject("user")));
        return out;
    }

    static Tweet tweet(JSONObject t, JSONObject user) {
        return new Tweet(t.optLong("id"), t.optString("created_at"), t.optString("text"),
                new User(user.optString("name"), user.optString("screen_name")));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
