package com.belravel.nba.mobile.onboarding;

import android.app.Activity;
import android.util.Log;

import com.belravel.common.android.onboarding.Action0;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.OnboardingPageAction;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.lang.ref.WeakReference;

/**
 * Handler for OPEN_URL action types.  When an onboarding flow item includes
 * a URL parameter and the URL is specified as the action, then this class takes
 * care of firing the UrlResolver
 */
class OpenUrlAction implements OnboardingPageAction {

    private static final String TAG = OpenUrlAction.class.getSimpleName();

    private OnboardingPage page;

    /**
     * Held weakly so the action does not keep the Activity alive.
     */
    private WeakReference<Activity> mContext;

    public OpenUrlAction(Activity context, OnboardingPage page) {
        this.page = page;
        mContext = new WeakReference<>(context);
    }

    @Override
    public void call( Action0 callback) {
        Log.v(TAG, "Url: " + page.url);
        // The URL is resolved only when it is non-empty and the Activity still exists. Otherwise
        // it is skipped without notice.
        if (page != null && page.url != null && !page.url.isEmpty() && mContext != null && mContext.get() != null) {
            YCUrlResolver.get().resolveUrl(new YCUrl(page.url), mContext.get());
        }
        // The callback runs even when nothing opened, so the flow always advances.
        callback.call();
    }

}
