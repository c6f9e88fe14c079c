// Stand-in for Twitter Kit's TwitterAuthClient: Twitter Kit is not served by any registry and its sign-in service can't be reached.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterSession;

/** Twitter sign-in. There is no Twitter service here: every sign-in answers "not signed in". */
public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (callback != null) {
            callback.failure(new TwitterAuthException("Not signed in: no Twitter service"));
        }
    }

    /** Sign-in results would come back here; no sign-in is ever in progress. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
