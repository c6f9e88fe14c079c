package com.belravel.nba.mobile.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nhl.gc1314.buf.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.ShareData;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * setShareData must be called before any share method, because each one reads mShareData. The only
 * exception is shareOnFacebook in canned mode.
 */
public class ShareLauncher implements Shareable {

    private final YinzActivity mActivity;
    private ShareData mShareData;
    private String mAnalyticsMajor;
    private String mAnalyticsMinor;
    /**
     * Defaults to 100, the same value TwitterKitActivity uses for its composer. Change it with
     * setTweetRequestCode if the host activity already uses 100.
     */
    private int mTweetRequestCode = 100;


    /**
     * Construct a ShareLauncher object
     *
     * @param activity The activity which will display the share result message
     * @param analyticsMajor The analytics major event for the share actions
     * @param analyticsMinor The analytics minor event for the share actions
     */
    public ShareLauncher(YinzActivity activity, String analyticsMajor, String analyticsMinor) {
        mActivity = activity;
        mAnalyticsMajor = analyticsMajor;
        mAnalyticsMinor = analyticsMinor;
    }

    /**
     * Shares the story on facebook
     */
    @Override
    public void shareOnFacebook() {
        // Canned mode only shows a confirmation popup. No analytics event is sent and no dialog is
        // opened.
        if (Config.CANNED) {
            Popup.popup(mActivity, "Posted to Facebook", "Thanks for sharing on Facebook!");
        } else {
            String resource = mActivity.getString(R.string.analytics_event_minor_facebook_submit);
            AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, resource);

            // A null or empty image URL is replaced with the default image from resources.
            String url = mShareData.getImageUrl();
            if (url == null || url.length() == 0) {
                url = mActivity.getString(R.string.facebook_url_default_image);
            }

            // If the dialog cannot show link content, nothing is shown, but the analytics event
            // above has already been registered.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
               final ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(mShareData.getHeadline())
                        .setContentDescription(mShareData.getSocial().facebook)
                        .setImageUrl(Uri.parse(url))
                        .setContentUrl(Uri.parse(mShareData.getSocial().url))
                        .build();

                mActivity.shareDialog.show(linkContent);
            }
        }
    }

    /**
     * Shares the story on twitter
     */
    @Override
    public void shareOnTwitter() {
        // No analytics are sent here. The submit event and loyalty actions are reported only in
        // onActivityResult on RESULT_OK.
        final TweetComposer.Builder builder = new TweetComposer.Builder(mActivity)
                .text(mShareData.getSocial().twitter);
        // A malformed URL is logged and the composer opens with the text alone.
        try {
            builder.url(new URL(mShareData.getSocial().url));
        } catch (MalformedURLException exception) {
            DLog.e("Invalid Share url", exception);
        }
        mActivity.startActivityForResult(builder.createIntent(), mTweetRequestCode);
    }

    /**
     * Opens the email client (if present on the phone) to share the story
     */
    @Override
    public void shareInEmail() {
        final String resource = mActivity.getResources().getString(R.string.analytics_event_minor_email_share);
        AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, resource);

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        email.putExtra(Intent.EXTRA_EMAIL, "");
        email.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.news_email_share_subject));
        // The body is the social text, a space, then the URL. For example, text "Big win" and URL
        // u give "Big win u".
        email.putExtra(Intent.EXTRA_TEXT, mShareData.getSocial().text + " " + mShareData.getSocial().url);

        mActivity.startActivity(Intent.createChooser(email, "Send email via"));
    }

    /**
     * Opens the default SMS client to share the story
     */
    @Override
    public void shareInTextMessage() {
        final String resource = mActivity.getString(R.string.analytics_event_minor_sms_share);
        AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, resource);

        Intent sms = new Intent(Intent.ACTION_VIEW);
        sms.putExtra("address", "");
        sms.putExtra("sms_body", mShareData.getSocial().text + " " + mShareData.getSocial().url);
        sms.setType("vnd.android-dir/mms-sms");

        // ACTION_VIEW with no matching app throws ActivityNotFoundException. It is only logged, so
        // the user sees nothing.
        try {
            mActivity.startActivity(sms);
        } catch (ActivityNotFoundException exception) {
            DLog.e("Could not launch activity to sent SMS.", exception);
        }
    }

    /**
     * Sets the request code for tweet requests
     *
     * @param requestCode The request code which should be returned for tweet requests result
     */
    public void setTweetRequestCode(int requestCode) {
        this.mTweetRequestCode = requestCode;
    }

    /**
     * Handles the activity result for tweet shares
     *
     * @param requestCode The return code for this request
     * @param resultCode The result code of the response
     * @param data The return intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the host can forward every result here.
        // A successful tweet reports both TWEET and SHARE_CONTENT.
        if(requestCode == mTweetRequestCode) {
            if(resultCode == Activity.RESULT_OK) {
                String resource = mActivity.getString(R.string.analytics_event_minor_tweet_submit);
                AnalyticsManager.registerEvent(mAnalyticsMajor, mAnalyticsMinor, resource);
                LoyaltyManager.reportAction(mActivity, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
                LoyaltyManager.reportAction(mActivity, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
            }
        }
    }

    /**
     * Sets the share data from which the share content is derived
     *
     * @param shareData The share data
     */
    public void setShareData(ShareData shareData) {
        this.mShareData = shareData;
    }

    /**
     * Sets the analytics minor event
     *
     * @param analyticsMinor The analytics minor event name
     */
    public void setAnalyticsMinor(String analyticsMinor) {
        this.mAnalyticsMinor = analyticsMinor;
    }

    /**
     * Sets the analytics major event
     *
     * @param analyticsMajor The analytics major event name
     */
    public void setAnalyticsMajor(String analyticsMajor) {
        this.mAnalyticsMajor = analyticsMajor;
    }

}
