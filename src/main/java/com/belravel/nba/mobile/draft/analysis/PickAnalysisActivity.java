/*
 * Shows one draft pick's analysis, loaded by the LoadingActivity base class using the pick id from
 * the intent, and lets the user share it or rate it once. onCreate reads the id, the sponsor
 * settings and the locally stored list of rated picks before calling the base onCreate.
 * populateViews then inflates the layout and wires the listeners, and populate fills it from the
 * loaded PickDetailData. Rating runs as a small state machine in onClick. The first tap on the
 * rate button opens star selection, and the next tap sends a POST on a worker thread. The result
 * comes back on the UI thread, and on success the pick is saved in SharedPreferences so it cannot
 * be rated again.
 */
package com.belravel.nba.mobile.draft.analysis;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nhl.gc1314.buf.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.draft.results.data.Rating;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Receives clicks from the titlebar share button, the rate button and the five user stars. It
 * implements Shareable for the share popup's targets. The flags rated, is_rating and sending
 * together hold where the rating flow stands.
 */
public class PickAnalysisActivity extends LoadingActivity implements View.OnClickListener, Shareable, AdobeManager.LoadingAdobeTracker
{
	/**
	 * Intent extra holding the pick id, which serves both as the loading id and as the analytics
	 * minor string.
	 */
	public static final String EXTRA_ID = "pick analysis article extra pick id";
	/**
	 * Key under which the rated picks are stored as one XML string of the form
	 * <RatedPicks><Pick>id:rating</Pick>...</RatedPicks>.
	 */
	public static final String PREF_RATED_IDS = "pickanalysis activity preference draft pick ids";
	public static final String PREFS_FILE_NAME = "pick analysis activity preferences";

	public static final String SAVE_INSTANCE_ARTICLE_ID = "Draft Pick Activity pick id";
	public static final String SAVE_INSTANCE_NEWS_DATA = "Draft Pick Activity pick data";
	public static final String PREFERENCE_ARTICLE_TEXT_SIZE = "Application settings preference article text size";
	public static final String CONFIG_CHANGE_NEWS_IMAGE = "Draft Pick Activity pick image bitmap";

	/**
	 * Matched in onActivityResult to recognise the result coming back from the tweet composer.
	 */
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

	/**
	 * Passed as the dip size to the three text views in populate; it is static, so every instance
	 * shares it.
	 */
	public static int ARTICLE_TEXT_SIZE = -1;
	public static final int DEFAULT_ARTICLE_TEXT_SIZE = 14;

	private String pickId;
	private PickDetailData data;

    private LinearLayout ratingView;

    private ImageView logoView;
    private ImageView sponsorView;
    private View rate1;
    private View rate2;
    private View rate3;
    private View rate4;
    private View rate5;
    private View shareButton;
    private View rateButton;
    private View rateWidget;
    private View rootView;
	private View playerInfo;

	private boolean sponsor;
	private String sponsor_image;

	/**
	 * The user's own rating: either the stored one found by hasBeenRated or the one being picked
	 * on the stars; sendAsync sends this value. STARS_0_0 means no stars chosen.
	 */
	private Rating.Stars rating = Rating.Stars.STARS_0_0;
	/**
	 * ratedIds is the parsed list of Pick nodes, and rated_id_string is the raw XML that
	 * addRatedPick extends and writes back.
	 */
	private ArrayList<Node> ratedIds;
	private String rated_id_string;

	/**
	 * rated is true once the pick is in the stored list or a send has succeeded; is_rating is true
	 * while stars are being chosen; sending is true while the POST is running.
	 */
	private boolean rated = false;
    private boolean is_rating = false;
	private boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		//Load info about the data that this activity is supposed to display,
		//if this is an new instance of the activity
        final Intent intent = this.getIntent();
		// Taken from the intent first, then overwritten below when a saved instance state exists.
		pickId = intent.getStringExtra(EXTRA_ID);

		// sponsor_image is a URI string that setDraftSponsor opens through the content resolver.
		Node config = ConfigLoader.retrieveConfig("draft_config");
		sponsor = config.getBooleanChildWithName("Sponsor");
		sponsor_image = config.getTextForChild("SponsorImage");
		//Load saved data, if applicable
		if (savedInstanceState != null)
		{
			// A restored data object makes loadRequired return false, so the pick is not fetched
			// again after a configuration change.
			data = (PickDetailData) savedInstanceState.getSerializable(SAVE_INSTANCE_NEWS_DATA);
			pickId = savedInstanceState.getString(SAVE_INSTANCE_ARTICLE_ID);
		}

		//Load users rated picks
		loadRatedPicks();
		//Check if the current pick id is from a rated pick
		rated = hasBeenRated(ratedIds,pickId);

		// Called last so that pickId, data and rated are already set when the base class runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		DLog.v("Calling Saving intances state for NewsActivity");
		if (data != null)
		{
			outState.putSerializable(SAVE_INSTANCE_NEWS_DATA,data);
		}
		// The id is always saved but data only once loaded; a missing data on restore leaves
		// loadRequired true.
		outState.putString(SAVE_INSTANCE_ARTICLE_ID, pickId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void populateTitlebar() 
	{
		super.populateTitlebar();

		//Set the share button to appear
		shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);
		shareButton.findViewById(R.id.view_button_titlebar_icon).
							setContentDescription(getString(R.string.acc_titlebar_button_share));
	}

	@Override
	protected int getLoadingPath()
	{
		// Resource id of the loading path; getLoadingId pairs it with the pick id.
		return R.string.LOADING_PATH_DRAFT_PICK;
	}


	@Override
	protected String getLoadingId()
	{
		return pickId;
	}


	@Override
	protected void loadWithNode(Node parsed)
	{
		// The parsed node becomes the PickDetailData that populate and the share methods read.
		data = new PickDetailData(parsed);
	}


	@Override
	protected boolean loadRequired() 
	{
		DLog.v(((data == null) ? "Data is null" : "Data NOT null: articleId: "+ pickId));
		// A load is needed only while no data exists, either fetched or restored.
		return (data == null);
	}


	@Override
	protected void populateViews()
	{
		this.setContentView(R.layout.draft_pick_analysis_activity);
		rootView = findViewById(R.id.root);
		// Hidden until populate has filled every field and makes it visible again.
		rootView.setVisibility(View.INVISIBLE);

        sponsorView = (ImageView) this.findViewById(R.id.draft_sponsor_image);

		logoView = (ImageView) rootView.findViewById(R.id.draft_player_team_logo);
		playerInfo = this.findViewById(R.id.draft_player_info);

		ratingView = (LinearLayout) this.findViewById(R.id.draft_pick_rating);
        // Stays hidden until populate shows or removes it according to data.rating.show.
        ratingView.setVisibility(View.INVISIBLE);

		rateWidget = this.findViewById(R.id.draft_pick_rating_widget);

		rate1 = rateWidget.findViewById(R.id.draft_player_row_dot_user_1);
		rate2 = rateWidget.findViewById(R.id.draft_player_row_dot_user_2);
		rate3 = rateWidget.findViewById(R.id.draft_player_row_dot_user_3);
		rate4 = rateWidget.findViewById(R.id.draft_player_row_dot_user_4);
		rate5 = rateWidget.findViewById(R.id.draft_player_row_dot_user_5);

		//Rating Button
		rateButton = rateWidget.findViewById(R.id.draft_player_rate_button);
		rateButton.setOnClickListener(this);
		// Gone until populate applies the same show flag as the average rating.
		rateWidget.setVisibility(View.GONE);

		//Set Rating View Selectors
		if (!rated) {
			rate1.setOnClickListener(this);
			rate2.setOnClickListener(this);
			rate3.setOnClickListener(this);
			rate4.setOnClickListener(this);
			rate5.setOnClickListener(this);
		}

		// The stars are clickable only while the pick is unrated; onClick enables them again when
		// the rate button opens selection.
		enableRating(!rated);

		//If they have rated this pick, set the stars
		if (rated)
		{
			//set the stars
			setUserStars(rating);
		}

        setDraftSponsor();
	}

	/**
	 * When the sponsor flag is on, decodes the image at sponsor_image, scales it to the display
	 * width keeping its aspect ratio, and shows it. Otherwise the sponsor view stays as the layout
	 * defines it.
	 */
	private void setDraftSponsor() {
		if (sponsor)
		{
			try
			{
				InputStream in = getContentResolver().openInputStream(Uri.parse(sponsor_image));
				Bitmap b;
				try
				{
					b = BitmapFactory.decodeStream(in);
				}
				finally
				{
					try
					{
						// Closes the stream whether or not decoding succeeded; a failed close is
						// ignored because the bitmap is already decoded.
						if (in != null) in.close();
					}
					catch (IOException ignored)
					{
					}
				}
				// decodeStream returns null for data it cannot decode, so the view is left
				// untouched in that case.
				if (b != null)
				{
					// Height is scaled by the same ratio as the width, multiplying before dividing
					// to keep integer precision. Example: a display 1080 wide and a 600x150 image
					// give 1080*150/600 = 270.
					b = Bitmap.createScaledBitmap(b, BaseConfig.DISPLAY_WIDTH, BaseConfig.DISPLAY_WIDTH * b.getHeight() / b.getWidth(), true);
					if (b != null)
					{
						sponsorView.setImageBitmap(b);
                        sponsorView.setVisibility(View.VISIBLE);
					}
				}

			}
			catch (FileNotFoundException e)
			{
				// A missing image only logs the trace, and the sponsor view keeps its layout
				// visibility.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void populate() 
	{
        // Upper-casing with Locale.US gives the same letters on every device, whatever its locale.
        format.formatTextView(this, R.id.draft_player_name, data.name.toUpperCase(Locale.US)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
		format.formatTextView(this, R.id.draft_player_description, data.description.toUpperCase(Locale.US)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
		format.formatTextView(this, R.id.draft_player_analysis, data.analysis, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
		
		// Removes the analysis header when there is no analysis text, so no empty section shows.
		if (data.analysis == null || "".equals(data.analysis))
		{
			this.findViewById(R.id.draft_player_analysis_header).setVisibility(View.GONE);
		}

		format.formatTextView(playerInfo, R.id.college, data.college);
		format.formatTextView(playerInfo, R.id.height, data.height);
		format.formatTextView(playerInfo, R.id.weight, data.weight);

		// The light-background team logo is set at once when cached. Otherwise it is fetched
		// asynchronously and set in the callback, which runs through mainHandler.
		String url = LogoFactory.logoUrl(data.team.tricode, LogoFactory.BackgroundType.LIGHT);
		if (ImageCache.containsImageForUrl(url))
		{
			logoView.setImageBitmap(ImageCache.cachedImageForUrl(url));
		}
		else ImageCache.retreiveImage(mainHandler, url, new ImageCache.ImageCacheListener()
		{
			@Override
			public void onImageRetreived(String url, Bitmap bm, Object parameter)
			{
				logoView.setImageBitmap(bm);
			}
		}, null);

		// The title is set only when a titlebar exists.
		if(titlebar != null)
		{
			setTitle(data.title.toUpperCase(Locale.US));
		}

        // The average rating and vote count come from the server data, separate from the user's
        // own stars drawn by setUserStars.
        format.formatTextView(ratingView, R.id.draft_pick_rating_votes, data.rating.votes);
        setAverageStars(ratingView, data.rating.stars);

		//Set the rate view correctly if user has previously rated this pick
		if (rated) {
			setRated();
		}


		// One flag from the data decides whether both the average rating and the rating widget
		// appear.
		ratingView.setVisibility((data.rating.show) ? View.VISIBLE : View.GONE );
		rateWidget.setVisibility((data.rating.show) ? View.VISIBLE : View.GONE );

		// All fields are filled, so the root hidden in populateViews can now be shown.
		rootView.setVisibility(View.VISIBLE);
		
		if (AdobeManager.ADOBE_ENABLED) super.loadedAdobeExtraVarsReady();
	}

	/**
	 * Changes only the five user stars; setRated handles the rate button separately.
	 */
	private void enableRating(boolean enable) {
		rate1.setEnabled(enable);
		rate2.setEnabled(enable);
		rate3.setEnabled(enable);
		rate4.setEnabled(enable);
		rate5.setEnabled(enable);
	}

	/**
	 * Rating flow on an unrated pick: the first rate tap sets rating to three stars, enables the
	 * stars and relabels the button SUBMIT. Star taps then change rating. The next rate tap clears
	 * is_rating and sends. Example: rate, star 4, SUBMIT sends STARS_4_0.
	 */
	@Override
	public void onClick(View v) 
	{
		//user clicked to share
		if (v.equals(shareButton) && data != null)
		{
			Popup.sharePopup(this, this);
		}
		else if (v.equals(rateButton)) {
			//pop up that lets the user select their rating
			if (!rated) {
				//if rating is not enabled user is trying to enable rating
				if (!is_rating) {
                    enableRating(true);

                    //start the user rating at three stars
                    is_rating = true;
                    // Selection always starts at three stars, even when an earlier send failed
                    // with a different value.
                    rating = Rating.Stars.STARS_3_0;
                    setUserStars(rating);

                    ((Button) rateButton).setText("SUBMIT");
                    Popup.popup(this, "Rate the Pick", "Rate the pick by tapping 1-5 stars below.");
                } else {
                    //Disable and send the rating to the server for processing
                    is_rating = false;

                    //send the rating off to the server
                    sendRating();
                }
			}
			else {
				//Display popup to let the user know they have already rated this pick
				
				Popup.popup(this, "Already Rated", "You have already rated this draft pick.");
			}
		}
		else if (v.equals(rate1)) {
			// Each star tap marks selection as active and redraws only when the value actually
			// changes.
			is_rating = true;
			if (rating != Rating.Stars.STARS_1_0) {
				//Save the rating enum here
				rating = Rating.Stars.STARS_1_0;
				setUserStars(Rating.Stars.STARS_1_0);
			}
		}
		else if (v.equals(rate2)) {
			is_rating = true;
			if (rating != Rating.Stars.STARS_2_0) {
				//Save the rating enum here
				rating = Rating.Stars.STARS_2_0;
				setUserStars(Rating.Stars.STARS_2_0);
			}
		}
		else if (v.equals(rate3)) {
			is_rating = true;
			if (rating != Rating.Stars.STARS_3_0) {
				//Save the rating enum here
				rating = Rating.Stars.STARS_3_0;
				setUserStars(Rating.Stars.STARS_3_0);
			}
		}
		else if (v.equals(rate4)) {
			is_rating = true;
			if (rating != Rating.Stars.STARS_4_0) {
				//Save the rating enum here
				rating = Rating.Stars.STARS_4_0;
				setUserStars(Rating.Stars.STARS_4_0);
			}
		}
		else if (v.equals(rate5)) {
			is_rating = true;
			if (rating != Rating.Stars.STARS_5_0) {
				//Save the rating enum here
				rating = Rating.Stars.STARS_5_0;
				setUserStars(Rating.Stars.STARS_5_0);
			}
		}

		// Every click is also passed on to the base class, after this method's own handling.
		super.onClick(v);
	}

	/**
	 * Builds a tweet from the pick's social text and opens the composer for a result.
	 */
	@Override
	public void shareOnTwitter()
	{
        final TweetComposer.Builder builder = new TweetComposer.Builder(this)
                .text(data.social.twitter);

        try {
            URL url = new URL(data.social.url);
            builder.url(url);
        } catch (MalformedURLException e) {
            //share without a link
        }

        Intent intent = builder.createIntent();
        // Started for a result so that onActivityResult can credit only a tweet that was actually
        // sent.
        startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the composer counts: it logs an analytics event and reports both a
        // TWEET and a SHARE_CONTENT loyalty action.
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
            }
        }
    }

	@Override
	public void shareOnFacebook()
	{
		// In CANNED mode a confirmation popup is shown and nothing is shared.
		if (Config.CANNED)
		{
			Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
		}
		else
		{
			String minor = getResources().getString(R.string.analytics_event_minor_facebook_submit);  //share
			AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);

			Resources r = this.getResources();
			// The preview image comes from the facebook_url_default_image string resource.
			String url = null;
			if (url == null || url.length() == 0)
				url = r.getString(R.string.facebook_url_default_image);

			Bundle params = new Bundle();
			params.putString("link", data.social.url);
			params.putString("name", data.name);
			params.putString("description", data.social.facebook);
			params.putString("picture", url);
			// When the dialog cannot show link content, only the analytics event above is
			// recorded.
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				ShareLinkContent linkContent = new ShareLinkContent.Builder()
						.setContentTitle(data.name)
						.setContentDescription(data.social.facebook)
						.setImageUrl(Uri.parse(url))
						.setContentUrl(Uri.parse(data.social.url))
						.build();

				// shareDialog is inherited from the base class.
				shareDialog.show(linkContent);
			}
			
		}
	}

	@Override
	public void shareInEmail()
	{
		String minor = getResources().getString(R.string.analytics_event_minor_email_share);  //email share
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);

		//An intent to use email:
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, "");
		// The subject comes from resources, and the body is the social text and URL joined by one
		// space.
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.news_email_share_subject));
		//append the article info
		intent.putExtra(Intent.EXTRA_TEXT, data.social.text + " " + data.social.url);
		// The chooser lets the user pick the email app.
		startActivity(Intent.createChooser(intent, "Send email via"));
	}

	@Override
	public void shareInTextMessage()
	{
		String minor = getResources().getString(R.string.analytics_event_minor_sms_share);  //sms share
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);

		//An intent to use SMS:
		Intent sms_intent = new Intent(Intent.ACTION_VIEW);
		// SMS is opened with ACTION_VIEW and the sms_body extra, using the same text and URL as
		// the email.
		sms_intent.putExtra("address", "");
		//Append the article info
		sms_intent.putExtra("sms_body", data.social.text + " "+  data.social.url);
		sms_intent.setType("vnd.android-dir/mms-sms");
		startActivity(sms_intent);
	}

	//Rating Logic and functions
	private void loadRatedPicks() {
		// Reads the stored XML. An empty value becomes an empty root element, so parsing yields an
		// empty list and hasBeenRated returns false.
		SharedPreferences prefs = super.getSharedPreferences(PREFS_FILE_NAME,MODE_PRIVATE);
		rated_id_string = prefs.getString(PREF_RATED_IDS, "");
		DLog.v("Rated string: " + rated_id_string);
		if (rated_id_string.length() == 0) {
			rated_id_string = "<RatedPicks></RatedPicks>";
		}
		
		//Load the nodes from bytes
		Node node = NodeFactory.nodeFromBytes(rated_id_string.getBytes());
		ratedIds = node.getChildrenWithName("Pick");
	}

	/**
	 * Splices the new Pick element right after the opening tag, so the newest comes first.
	 * Example: "<RatedPicks><Pick>12:R</Pick></RatedPicks>" plus "<Pick>15:R</Pick>" gives
	 * "<RatedPicks><Pick>15:R</Pick><Pick>12:R</Pick></RatedPicks>".
	 */
	private void addRatedPick(String node_string) {
		SharedPreferences prefs = super.getSharedPreferences(PREFS_FILE_NAME,MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		rated_id_string = rated_id_string.replace("<RatedPicks>", "<RatedPicks>" + node_string);
		// ratedIds is not updated here; the rated flag set by onSendSuccess covers the rest of
		// this instance's life.
		edit.putString(PREF_RATED_IDS,rated_id_string);
		//Save it
		edit.commit();
	}
	
	/**
	 * Splits each "id:rating" text on its colon. The first id matching the given one sets the
	 * rating field through Rating.Stars.fromString and returns true; no match returns false and
	 * leaves rating unchanged.
	 */
	private boolean hasBeenRated(ArrayList<Node> nodes, String id) {
		for (Node n: nodes) {
			DLog.v("Node text found: " + n.text);
			String [] subs = n.text.split(":");
			String pid = subs[0];
			String rate = subs[1];

			DLog.v("Pick id: " + pid + " rating: " + rate);

			if (id.equals(pid)){
				rating = Rating.Stars.fromString(rate);
				return true;
			}
		}

		return false;
	}

	/**
	 * Shows the spinner, then runs the request on a new thread because Android does not allow
	 * network calls on the main thread.
	 */
	private void  sendRating() {
		//Is actually doing something, make sure no other fucntion
		//thinks this guy isnt doing anything
		sending = true;
		postShowSpinner();
	
		Thread thread = new Thread()
		{
			@Override
			public void run(){
				sendAsync();
			}
		};
		thread.start();
	}

	private void sendAsync() {
		// The URL is the rate path plus the pick's id and a rating query. Example: id 15 gives
		// ".../15?rating=" followed by rating.toNetworkString().
		final String path = BaseConfig.urlWithPath(this.getResources().getString(R.string.LOADING_PATH_DRAFT_PICK_RATE)) + data.id + "?rating=" + rating.toNetworkString();
		DLog.v("Sending rating to: " + path);

		Connection connection = ConnectionFactory.getConnection(path, ConnectionFactory.RequestMethod.POST, null, null, null, true, false, true);

		// Only HTTP 200 counts as success. Both outcomes go back through runOnUiThread because
		// they show popups and change views.
		if(connection.code == 200){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onSendSuccess();
				}
			});
		}
		else{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onSendFailure();
				}
			});
		}
	}

	/**
	 * Hides the spinner, saves "<Pick>id:rating</Pick>" to preferences, locks the stars, sets
	 * rated, hides the rate button, and refreshes the pick to fetch the new average.
	 */
	private void onSendSuccess() {
		Popup.popup(this, "Rating Sent", "Thank you for rating this draft pick!");
		
		//End the sending spinner
		endSend();

		//Add it to the list of rated pick ids
		addRatedPick("<Pick>" + data.id + ":" + rating.toNetworkString() + "</Pick>");

		//Disable the rating from happening again here
		enableRating(false);
		rated = true;

		//Update the rating for the user
		setRated();

		//Refresh to updated rating
        super.refresh(false);
	}

	/**
	 * On failure rated stays false and is_rating is already false, so another tap on the rate
	 * button starts selection again at three stars.
	 */
	private void onSendFailure() {
		Popup.serverError(this);
		endSend();
	}

	/**
	 * Shared by success and failure to hide the spinner and clear sending.
	 */
	private void endSend()  {
		postHideSpinner();
		sending = false;
	}
	
	/**
	 * Locks and removes the rate button so no second rating can start.
	 */
	private void setRated() {
		((Button) rateButton).setText("RATED");
		//disable rating updates for user
		rateButton.setEnabled(false);
		//Make it go away
		rateButton.setVisibility(View.GONE);
	}
	
	//UI to set stars passed in here
	private void setAverageStars(View ratingView, Rating.Stars stars) {
		// Draws the small average stars in half steps, from STARS_0_0 to STARS_5_0. Example:
		// STARS_3_5 gives three full stars, one half star and one empty star.
		switch (stars) {
		case STARS_0_0:
			{
				format.formatImageView(ratingView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_empty);
				format.formatImageView(ratingView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
				format.formatImageView(ratingView, R.id.draft_player_row_star_avg_3,R.drawable.rating_star_s_empty);
				format.formatImageView(ratingView, R.id.draft_player_row_star_avg_4,R.drawable.rating_star_s_empty);
				format.formatImageView(ratingView, R.id.draft_player_row_star_avg_5,R.drawable.rating_star_s_empty);
			}
			break;
		case STARS_0_5:
		{
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_1,R.drawable.rating_star_s_half);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_2,R.drawable.rating_star_s_empty);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_3,R.drawable.rating_star_s_empty);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_4,R.drawable.rating_star_s_empty);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_5,R.drawable.rating_star_s_empty);
		}
			break;
		case STARS_1_0:
		{
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_1,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_2,R.drawable.rating_star_s_empty);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_3,R.drawable.rating_star_s_empty);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_4,R.drawable.rating_star_s_empty);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_5,R.drawable.rating_star_s_empty);
		}
			break;
		case STARS_1_5:
		{
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_1,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_2,R.drawable.rating_star_s_half);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_3,R.drawable.rating_star_s_empty);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_4,R.drawable.rating_star_s_empty);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_5,R.drawable.rating_star_s_empty);
		}
			break;
		case STARS_2_0:
		{
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_1,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_2,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_3,R.drawable.rating_star_s_empty);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_4,R.drawable.rating_star_s_empty);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_5,R.drawable.rating_star_s_empty);
		}
			break;
		case STARS_2_5:
		{
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_1,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_2,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_3,R.drawable.rating_star_s_half);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_4,R.drawable.rating_star_s_empty);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_5,R.drawable.rating_star_s_empty);
		}
			break;
		case STARS_3_0:
		{
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_1,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_2,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_3,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_4,R.drawable.rating_star_s_empty);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_5,R.drawable.rating_star_s_empty);
		}
			break;
		case STARS_3_5:
		{
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_1,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_2,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_3,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_4,R.drawable.rating_star_s_half);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_5,R.drawable.rating_star_s_empty);
		}
			break;
		case STARS_4_0:
		{
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_1,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_2,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_3,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_4,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_5,R.drawable.rating_star_s_empty);
		}
			break;
		case STARS_4_5:
		{
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_1,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_2,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_3,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_4,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_5,R.drawable.rating_star_s_half);
		}
			break;
		case STARS_5_0:
		{
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_1,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_2,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_3,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_4,R.drawable.rating_star_s_full);
			format.formatImageView(ratingView,R.id.draft_player_row_star_avg_5,R.drawable.rating_star_s_full);
		}
			break;
		}
	}
	//UI to set the user's own stars, as opposed to the average stars
	private void setUserStars(Rating.Stars stars) {
		// Draws the large user stars for whole values only, matching the five tappable stars. The
		// views are looked up from the activity, so they are the rating widget's stars.
		switch (stars) {
		case STARS_0_0:
			{
			format.formatImageView(this,R.id.draft_player_row_dot_user_1,R.drawable.rating_star_l_empty);
			format.formatImageView(this,R.id.draft_player_row_dot_user_2,R.drawable.rating_star_l_empty);
			format.formatImageView(this,R.id.draft_player_row_dot_user_3,R.drawable.rating_star_l_empty);
			format.formatImageView(this,R.id.draft_player_row_dot_user_4,R.drawable.rating_star_l_empty);
			format.formatImageView(this,R.id.draft_player_row_dot_user_5,R.drawable.rating_star_l_empty);
			}
			break;
		case STARS_1_0:
		{
			format.formatImageView(this,R.id.draft_player_row_dot_user_1,R.drawable.rating_star_l_full);
			format.formatImageView(this,R.id.draft_player_row_dot_user_2,R.drawable.rating_star_l_empty);
			format.formatImageView(this,R.id.draft_player_row_dot_user_3,R.drawable.rating_star_l_empty);
			format.formatImageView(this,R.id.draft_player_row_dot_user_4,R.drawable.rating_star_l_empty);
			format.formatImageView(this,R.id.draft_player_row_dot_user_5,R.drawable.rating_star_l_empty);
		}
			break;
		case STARS_2_0:
		{
			format.formatImageView(this,R.id.draft_player_row_dot_user_1,R.drawable.rating_star_l_full);
			format.formatImageView(this,R.id.draft_player_row_dot_user_2,R.drawable.rating_star_l_full);
			format.formatImageView(this,R.id.draft_player_row_dot_user_3,R.drawable.rating_star_l_empty);
			format.formatImageView(this,R.id.draft_player_row_dot_user_4,R.drawable.rating_star_l_empty);
			format.formatImageView(this,R.id.draft_player_row_dot_user_5,R.drawable.rating_star_l_empty);
		}
			break;
		case STARS_3_0:
		{
			format.formatImageView(this,R.id.draft_player_row_dot_user_1,R.drawable.rating_star_l_full);
			format.formatImageView(this,R.id.draft_player_row_dot_user_2,R.drawable.rating_star_l_full);
			format.formatImageView(this,R.id.draft_player_row_dot_user_3,R.drawable.rating_star_l_full);
			format.formatImageView(this,R.id.draft_player_row_dot_user_4,R.drawable.rating_star_l_empty);
			format.formatImageView(this,R.id.draft_player_row_dot_user_5,R.drawable.rating_star_l_empty);
		}
			break;
		case STARS_4_0:
		{
			format.formatImageView(this,R.id.draft_player_row_dot_user_1,R.drawable.rating_star_l_full);
			format.formatImageView(this,R.id.draft_player_row_dot_user_2,R.drawable.rating_star_l_full);
			format.formatImageView(this,R.id.draft_player_row_dot_user_3,R.drawable.rating_star_l_full);
			format.formatImageView(this,R.id.draft_player_row_dot_user_4,R.drawable.rating_star_l_full);
			format.formatImageView(this,R.id.draft_player_row_dot_user_5,R.drawable.rating_star_l_empty);
		}
			break;
		case STARS_5_0:
		{
			format.formatImageView(this,R.id.draft_player_row_dot_user_1,R.drawable.rating_star_l_full);
			format.formatImageView(this,R.id.draft_player_row_dot_user_2,R.drawable.rating_star_l_full);
			format.formatImageView(this,R.id.draft_player_row_dot_user_3,R.drawable.rating_star_l_full);
			format.formatImageView(this,R.id.draft_player_row_dot_user_4,R.drawable.rating_star_l_full);
			format.formatImageView(this,R.id.draft_player_row_dot_user_5,R.drawable.rating_star_l_full);
		}
			break;
		}
	}


	@Override
	protected int getAnalyticsMajorResource()
	{
		// Analytics major resource for a draft player page; the minor string below is the pick id.
		return R.string.analytics_res_major_draft_player;
	}
	@Override
	protected String getAnalyticsMinorString()
	{
		return pickId;
	}
	@Override
	protected String getAdobePageDetail() 
	{
		// Reads data, so it relies on the pick having been loaded.
		return data.name;
	}
	@Override
	public HashMap<String, Object> getLoadedAdobeExtraVars() 
	{
		// No extra tracking variables are sent; a new empty map is returned on every call.
		return new HashMap<String, Object>();
	}
	
}
