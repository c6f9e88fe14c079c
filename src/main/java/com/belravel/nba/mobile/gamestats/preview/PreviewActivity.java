/*
 * Shows a game preview article inside the shared game stats screen and lets the user share it.
 * loadWithNode builds the preview data from a parsed XML node. populate then fills in the text and
 * image, or shows an overlay when the preview is not available. The share button opens a popup
 * that is given this activity as the Shareable, and the share methods below build the email, SMS,
 * Facebook and tweet content from the preview's social fields. A tweet is counted for analytics
 * and loyalty only when the composer returns RESULT_OK.
 */
package com.belravel.nba.mobile.gamestats.preview;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nhl.gc1314.buf.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;

import java.net.MalformedURLException;
import java.net.URL;

public class PreviewActivity extends GameStatsActivity implements ImageCache.ImageCacheListener, View.OnClickListener, Shareable {

	/**
	 * populate uses this value as the dip size for the body and date and adds 16 for the title. At
	 * 14, for example, the body is 14 dip and the title is 30 dip.
	 */
	public static int ARTICLE_TEXT_SIZE = -1; //static so it sticks around between Articles

    // request code for tweet composer
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

	private View buttonShare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean usesRefreshButton() {
		return false;
	}
	
	@Override
	protected void populateViews() {
		super.populateViews();
		setContentView(R.layout.preview_activity);
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		// Keeps the returned button so onClick can tell a share tap apart from other clicks sent
		// to this listener.
		buttonShare = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);
	}

	@Override
	protected GameStatsActivityType getType() {
		return GameStatsActivityType.PREVIEW;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_GAMESTATS_PREVIEW;
	}

	@Override
	protected void loadWithNode(Node node) {
		// Only builds the data here; the views are filled later in populate, which reads its
		// available flag.
		dataPreview = new PreviewData(node, gameId); 
	}
	
	@Override
	protected void populate() {
		super.populate();
		
		if (dataPreview.available) {
			overlayView.setVisibility(View.GONE);
			// All three text views take their size from ARTICLE_TEXT_SIZE, so changing it resizes
			// the article the next time populate runs.
			format.formatTextView(this, R.id.preview_content, dataPreview.story).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
			format.formatTextView(this, R.id.preview_date, dataPreview.date).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
			format.formatTextView(this, R.id.preview_title, dataPreview.headline).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE+16);
			
			View imageLayout = findViewById(R.id.preview_layout);
			
			// A cached image is set at once. Otherwise the image view is made INVISIBLE so it
			// keeps its space, and this activity is passed as listener so onImageRetreived can
			// show the image when it arrives.
			if (ImageCache.containsImageForUrl(dataPreview.imageUrl)) {
				format.formatImageView(imageLayout, R.id.preview_image, ImageCache.cachedImageForUrl(dataPreview.imageUrl));
			}
			else {
                ImageView previewImage = (ImageView)imageLayout.findViewById(R.id.preview_image);
				format.setViewVisibility(imageLayout, R.id.preview_image, View.INVISIBLE);
				ImageCache.retreiveImage(this.mainHandler, dataPreview.imageUrl, this, previewImage);
			}
		} 
		else {
			overlayView.setVisibility(View.VISIBLE);
			overlayLabel.setText(R.string.text_preview_not_available);
		}
		
		enableTitlebarButtons();
	}
	
	@Override
	public void onImageRetreived (String url, Bitmap image, Object target) {
        // target is the ImageView handed to retreiveImage in populate. The image and the whole
        // preview layout are made visible together.
        if (target instanceof ImageView) {
            ImageView v = (ImageView) target;
            if (v != null) {
                v.setImageBitmap(image);
                v.setVisibility(View.VISIBLE);
                View imageLayout = findViewById(R.id.preview_layout);
                imageLayout.setVisibility(View.VISIBLE);
            }
        }
	}
	
	// BUTTONS
	
	@Override
	public void onClick(View v) {
		DLog.v("PREVIEW ONCLICK TYPE IS: " + getType());
		
		// Only the share button is handled here. Every click, this one included, is also passed to
		// the base class below.
		if (v.equals(buttonShare)) {
			// Until loadWithNode has run, dataPreview is null and a share tap does nothing.
			if (dataPreview != null) {
				if (dataPreview.available) {
					Popup.sharePopup(this, this);
				}
				else {
					// When the preview exists but is not available, a message is shown instead of
					// the share popup.
					Popup.popup (this, "Preview Unavailable", "This game preview will be available for sharing as soon as the article becomes available.");
				}
			}
		}
		
		super.onClick(v);
	}
	
	@Override
	public void shareInEmail() {
		String minorType = getResources().getString(R.string.analytics_event_minor_email_share); 
		// The analytics event is sent before the chooser opens, so it is counted even if the user
		// backs out.
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minorType);
		
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.preview_email_share_subject));
		// The body is the social text and URL joined by one space, the same as the SMS body.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, dataPreview.social.text + " " + dataPreview.social.url);
		startActivity(Intent.createChooser(emailIntent, "Send email via"));
	}

	@Override
	public void shareInTextMessage() {
		String minorType = getResources().getString(R.string.analytics_event_minor_sms_share); 
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minorType);
	    
	    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
	    smsIntent.putExtra("address", ""); // the number to send to should be specified here
	    smsIntent.putExtra("sms_body", dataPreview.social.text + " " + dataPreview.social.url);
	    smsIntent.setType("vnd.android-dir/mms-sms");
		startActivity(smsIntent);
	}

	@Override
	public void shareOnFacebook() {

        String minorType = getResources().getString(R.string.analytics_event_minor_facebook_submit);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minorType);

        Resources res = getResources();
        String picture = dataPreview.imageUrl;
        // A null or empty image URL falls back to a default image taken from resources.
        if(picture == null || picture.length() == 0) {
            picture = res.getString(R.string.facebook_url_default_image);
        }

        // If the dialog cannot show link content, nothing is shared, but the analytics event above
        // has already been sent.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(dataPreview.headline)
                    .setContentDescription(dataPreview.social.facebook)
                    .setImageUrl(Uri.parse(picture))
                    .setContentUrl(Uri.parse(dataPreview.social.url))
                    .build();

            shareDialog.show(linkContent);
        }
    }


	@Override
	public void shareOnTwitter() {
	    TweetComposer.Builder builder = new TweetComposer.Builder(this)
	            .text(dataPreview.social.twitter);
	    // If the URL is malformed, the exception is ignored and the composer opens with the text
	    // only.
	    try {
			builder.url(new URL(dataPreview.social.url));
		} catch (MalformedURLException e) {
		}
	    startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code, or a result other than OK, records nothing, so a cancelled tweet
        // is not counted.
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));

                // One sent tweet reports two loyalty actions, one as a tweet and one as shared
                // content.
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
            }
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_preview;
    }

    @Override
    protected String getAnalyticsMinorString() {
        // The game id serves as the minor analytics string for every event this screen registers.
        return this.gameId;
    }
}
