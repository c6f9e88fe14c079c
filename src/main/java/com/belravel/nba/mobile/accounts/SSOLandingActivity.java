/*
 * Shows a configurable landing page for a gated feature and runs the steps that sign the user in,
 * or link an outside account, before opening that feature. onCreate reads the feature id and URL
 * from the intent and loads the promo config. populate fills in the text and images and adds one
 * button per configured auth button. Clicks start a Facebook or Twitter SDK login, or a login or
 * registration activity for result. onActivityResult and the SDK callbacks then authenticate, link
 * or register through the account manager, and every request reports to the shared mSSOCallback
 * listener. A set of workflow flags records which flow is running and routes each result;
 * endSequence clears a flag and launchFeature opens the feature by its type.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.nhl.gc1314.buf.R;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.register.YCRegisterAccountActivity;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogin;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as the click listener for the generic auth buttons and the alert close button, and as the
 * image cache listener for promo images fetched over the network.
 */
public class SSOLandingActivity extends YinzMenuActivity implements View.OnClickListener, ImageCache.ImageCacheListener
{

	//result code keys
	public static final String YC_SSO_RESULT_CODE = "YC SSO auth result code"; 
	/**
	 * Login activities return a SSOResultCode name under YC_SSO_RESULT_CODE. With
	 * THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION they also return serialized AccountCredentials under
	 * this key, which onActivityResult reads.
	 */
	public static final String YC_SSO_SERVICE_CREDS = "YC SSO third party service auth credentials";

	/**
	 * Nothing in this class sets it true; dismissUserTnCs removes the UserTnC fragment only while
	 * it is true.
	 */
	protected boolean termsShowing;

	/**
	 * Width-to-height ratio of the header carousel; populateViews divides the display width by it
	 * to get the header height.
	 */
	public static final float orig_thumb_aspect_ratio = 1.8214285F;

	protected ImageView background;
	protected ImageView foreground;

	protected View rootFrame;
	protected View alertView;
	protected View alertCloseButton;
	protected TextView alertTextView;
	protected TextView description;
	protected TextView pageTitle;

	private PageControl page_indicator;

	/**
	 * Both are set in populate from whether the config URLs are non-empty. hasBackgroundImage also
	 * chooses white or black text, and decides which finished image reveals the page.
	 */
	private boolean hasBackgroundImage;
	private boolean hasForegroundImage;
	private boolean loaded;

	private Bitmap image;
	private Bitmap bgImage;

	private int portraitDisplayWidth, headline_height;

	private String title;

	protected LoginButton buttonFacebook;
	private TwitterLoginButton buttonTwitter;
	/**
	 * Workflow flags. Each one is set when its flow starts and routes later results in
	 * onActivityResult and endAuthSequence; endSequence clears the matching one. Several can be
	 * true at once, and then the first matching branch in those if-chains wins.
	 */
	private boolean is500FriendsLoginWorkflow;
	private boolean is500FriendsRegisterWorkflow;
	private boolean isTicketmasterWorkflow;
	private boolean isOnesportWorkflow;
	private boolean isCleengWorkflow;
	private boolean isFacebookWorkflow;
	private boolean isVeritixWorkflow;
	private boolean isInvisionWorkflow;
	private boolean isTwitterWorkflow;
	/**
	 * Not set in this class. When it is true, an OK result from login or registration
	 * authenticates with the AMEX type.
	 */
	protected boolean isAmexWorkflow;

    private boolean hasAcceptedTerms;

	/**
	 * Facebook SDK callback manager; the default branch of onActivityResult forwards results to it
	 * so the SDK can finish its login.
	 */
	private CallbackManager callbackManager;
	/**
	 * Created when a Facebook button is inflated and stopped in onDestroy. Its profile-change
	 * event starts Facebook authentication or linking.
	 */
	private ProfileTracker profileTracker;

	protected LinearLayout buttonFrame;

	public static final String EXTRA_FEATURE_YC_URL = "sso feature ycurl";
	public static final String EXTRA_FEATURE_ID = "sso feature id";

	private FrameLayout carouselFrame;

	private static final String PREFS_FILE_NAME = "Home activity shared preferences";

	public static String CONFIG_URL = "";
	private YCUrl featureYCUrl;
	private String featureType;
	private SSOConfigData.PromoConfig promoConfig;

	/**
	 * True from the start of an authenticate or link request until its callback. The profile
	 * tracker checks it so that a profile change during a request does not start a second one.
	 */
	private boolean authenticating;

	/**
	 * onActivityResult routes these two codes by workflow flag; any other request code is treated
	 * as a Facebook or Twitter SDK result.
	 */
	public static final int REQUEST_CODE_REGISTER = 10;
	public static final int REQUEST_CODE_PW_LOGIN = 12;
	/**
	 * Type of the last authenticateWithThirdPartyCreds call; onFailure uses it to pick the
	 * registration workflow when no account exists.
	 */
	private AuthenticationType mAuthType;
	/**
	 * Credentials of the last link request; the LINK_ACCOUNT branches of mSSOCallback read
	 * accountType from them.
	 */
	private AccountCredentials mLinkCreds;
	/**
	 * Credentials returned with THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION. They are kept while the
	 * registration activity runs and linked when it reports THIRD_PARTY_YC_REGISTRATION_SUCCESS.
	 */
	private AccountCredentials mLoginCreds;

	public static final String KEY_FEATURE_TITLE = "sso feature title";

	public static final String TWITTER_LABEL_OFFSET = "          ";

	/**
	 * The Twitter login button calls this after its own login finishes; its activity result
	 * reaches the button through the default branch of onActivityResult.
	 */
	private Callback twitterCallback = new Callback<TwitterSession>() {
		@Override
		public void success(Result<TwitterSession> result) {
			DLog.v("SSO|Twitter|Fabric", "Successful Twitter Callback");

			TwitterSession session = result.data;
			DLog.v("SSO|Twitter|Fabric", "Twitter session found: \n" + session.getUserName() + " User Id: "
					+ session.getUserId());
			buttonTwitter.setText("TWITTER" + TWITTER_LABEL_OFFSET);
			// A signed-in user gets the Twitter session linked to their account. Otherwise Twitter
			// credentials are used to sign in, and a NO_YC_ACCOUNT failure leads to registration.
			if (BelravelAccountManager.isUserAuthenticated()) {
				DLog.v("SSO", "Found user already authed, just Linking Twitter");
				linkTwitterAccount();
			} else {
				authenticateWithThirdPartyCreds(AuthenticationType.TWITTER);
			}
		}

		@Override
		public void failure(TwitterException exception) {
			DLog.v("SSO|Twitter|Fabric", "FAILED Twitter Callback.  Exception: " + exception.getMessage());
		}
	};

	/**
	 * The single listener for every account manager request made here; the request type says which
	 * step finished. A successful AUTHENTICATE or LINK_ACCOUNT leads to a profile fetch, and a
	 * GET_COMBINED_PROFILE result ends the sequence and launches the feature.
	 */
	private BelravelAccountManager.AccountRequestListener mSSOCallback = new BelravelAccountManager.AccountRequestListener() {
		@Override
		public void onSuccess(AccountRequestType type, Object extra) {
			switch (type) {
				case AUTHENTICATE: {
					// Cleared first so the Facebook profile tracker may act again.
					authenticating = false;
					DLog.v("Facebook|SSO|Twitter|Amex",
							"Successful FB/Twit/Amex login, so account exists.  loading user data now.");
					updateProfileAndEnterFeature();
					break;
				}
				case LINK_ACCOUNT: {
					authenticating = false;
					DLog.v("Facebook|Ticketmaster|SSO", "Successfully linked account, retrieving user data.");
					// Every account type, listed or not, takes the same path into the profile
					// fetch.
					switch (mLinkCreds.accountType) {
						case ONESPORT:
						case CLEENG:
						case FACEBOOK:
						case TICKETMASTER:
						case TWITTER:
						case VERITIX:
						case FIVE_HUNDRED_FRIENDS:
						case INVISION:
						case AMEX:
							updateProfileAndEnterFeature();
							break;
						default:
							updateProfileAndEnterFeature();
							break;
					}
					break;
				}
				case GET_COMBINED_PROFILE: {
					DLog.v("SSO", "User profile successfully updated.  moving on to seat info");
					ProfileData profile = (ProfileData) extra;
					endAuthSequence();
					break;
				}
				default:
					postHideSpinner();
					break;
			}
		}

		@Override
		public void onFailure(AccountRequestType type, int response_code, SSOErrorResponse error) {
			SSOErrorResponse.APIErrorCode code = error.errorCode;
			DLog.v("SSO", "FOund no YC account logging in with 3P.  api error: " + code);
			if (response_code == 403) {
				switch (type) {
					case AUTHENTICATE: {
						authenticating = false;
						SSOErrorResponse.APIErrorCode error_code = error.errorCode;
						DLog.v("SSO", "FOund no YC account logging in with 3P.  api error: " + code);
						// NO_YC_ACCOUNT means the social login worked but has no account behind
						// it. Registration then starts with the Facebook or Twitter workflow that
						// matches mAuthType; other auth types start nothing.
						if (error_code == SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT) {
							final SSOConfigData.Workflow workflow;
							switch (mAuthType) {
								case FACEBOOK: {
									workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.FACEBOOK);
									break;
								}
								case TWITTER: {
									workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.TWITTER);
									break;
								}
								default:
									workflow = null;
									break;
							}
							if (workflow != null) {
								// startBelravelRegistration starts an activity, so it goes through
								// runOnUiThread whatever thread delivers this callback.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										startBelravelRegistration(workflow, null);
									}
								});
							}
						} else if (error_code == SSOErrorResponse.APIErrorCode.INVALID_CREDS
								|| error_code == SSOErrorResponse.APIErrorCode.LOOKUP_FAILED) {
							// For bad or unverifiable credentials the server's message is shown,
							// dismissing it does nothing more, and the spinner is hidden at the
							// end of onFailure.
							Popup.actionPopup(SSOLandingActivity.this, mainHandler, error.errorTitle,
									error.errorMessage, new Runnable() {
										@Override
										public void run() {

										}
									}, "OK");
						}
						break;
					}

					case LINK_ACCOUNT: {
						authenticating = false;
						DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Failure linking account.  Response code: "
								+ response_code + " title: " + title + " message: " + error.errorMessage);
						DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Moving on to load user data.");
						// The popup appears only while the feature is still not authenticated.
						// Dismissing it clears the flag for the failed account type without
						// launching the feature.
						if (!BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.fromString(featureType))) {
							Popup.actionPopup(SSOLandingActivity.this, mainHandler, error.errorTitle,
									error.errorMessage, new Runnable() {
										@Override
										public void run() {
											endSequence(mLinkCreds.accountType, false);
										}
									}, "OK");
						}
						break;
					}
					// A failed profile update still ends the sequence, so the feature is launched
					// anyway.
					case GET_COMBINED_PROFILE:
						DLog.v("SSO", "User profile failed to update.  moving on to set info");
						endAuthSequence();
						break;
					default:
						if (code == SSOErrorResponse.APIErrorCode.INVALID_CREDS
								|| code == SSOErrorResponse.APIErrorCode.LOOKUP_FAILED) {
							Popup.actionPopup(SSOLandingActivity.this, mainHandler, error.errorTitle,
									error.errorMessage, new Runnable() {
										@Override
										public void run() {

										}
									}, "OK");
						}
						break;
				}
			} else {
				switch (type) {
					case AUTHENTICATE:
					case LINK_ACCOUNT: {
						authenticating = false;
						break;
					}
					case GET_COMBINED_PROFILE:
						DLog.v("SSO", "User profile failed to update.  moving on to set info");
						endAuthSequence();
						postHideSpinner();
						// Returns early so that profile failures skip the generic error popup
						// below.
						return;
					default:
						break;
				}
				postHideSpinner();
				Popup.actionPopup(SSOLandingActivity.this, mainHandler, error.errorTitle, error.errorMessage,
						new Runnable() {
							@Override
							public void run() {

							}
						}, "OK");
			}
			postHideSpinner();
		}
	};

	/**
	 * Values that the login and registration activities return, as a string extra under
	 * YC_SSO_RESULT_CODE; onActivityResult turns them back into constants with valueOf.
	 */
	public enum SSOResultCode {
		THIRD_PARTY_LOGIN_SUCCESS,
		THIRD_PARTY_LOGIN_FAILED_LOOKUP,
		THIRD_PARTY_LOGIN_INVALID_CREDENTIALS,
		THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION,
		THIRD_PARTY_YC_REGISTRATION_SUCCESS,
		LINK_ACCOUNT_SUCCESS,
		LINK_ACCOUNT_FAILURE
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras and promo config are read before super.onCreate. populate runs last because
		// it needs both promoConfig and the views.
		String url = getIntent().getStringExtra(EXTRA_FEATURE_YC_URL);
		if (url != null) {
			featureYCUrl = new YCUrl(url);
		}
		featureType = getIntent().getStringExtra(EXTRA_FEATURE_ID);
		hasAcceptedTerms = BelravelAccountManager.userHasAcceptedTnCs(SSOConfigData.SSOFeatureType.fromString(featureType));

		DLog.v("SSO", "COnfiguring sso landing page for type: " + featureType);
		DLog.v("SSO", "User has accepted necessary terms: " + hasAcceptedTerms);

		// promoConfig is dereferenced at once, so getLandingPromoConfig must return a config for
		// this feature id.
		promoConfig = BelravelAccountManager.getLandingPromoConfig(featureType);
		DLog.v("SSO", "Found promoConfig image url: " + promoConfig.imageUrl);
		DLog.v("SSO", "Found promoConfig description: " + promoConfig.description);
		DLog.v("SSO", "Found promoConfig buttons: " + promoConfig.buttons.size());

		//init the facebook callback manager
		callbackManager = CallbackManager.Factory.create();

		super.onCreate(savedInstanceState);
		// The spinner stays until populate or the image callback shows the page.
		showSpinner();
		populate();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the profile tracker so it no longer delivers profile changes to this activity
		// after it is destroyed.
		if (profileTracker != null) {
			profileTracker.stopTracking();
		}
		super.onDestroy();
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		getResources();
		String title = this.title != null ? this.title : "";
		setTitle(title);
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.sso_landing_activity);

		rootFrame = findViewById(R.id.loyalty_landing_root_frame);
		// The root and button frames start invisible and are revealed once the page content is
		// ready.
		rootFrame.setVisibility(View.INVISIBLE);

		buttonFrame = (LinearLayout) findViewById(R.id.button_frame);
		buttonFrame.setVisibility(View.INVISIBLE);

		foreground = (ImageView) findViewById(R.id.foreground_image);
		background = (ImageView) findViewById(R.id.background_image);

		alertView = rootFrame.findViewById(R.id.amex_alert_view);
		alertCloseButton = alertView.findViewById(R.id.alert_button_close);
		alertCloseButton.setOnClickListener(this);
		alertTextView = (TextView) alertView.findViewById(R.id.alert_text);
		alertView.setVisibility(View.GONE);

		description = (TextView) findViewById(R.id.description);
		pageTitle = (TextView) findViewById(R.id.page_title);

		portraitDisplayWidth = BaseConfig.DISPLAY_WIDTH;
		UiUtils.pixelsFromDips(44, this);
		// Header height is the display width divided by the aspect ratio, truncated. For example,
		// 1080 px gives (int)(1080 / 1.8214285) = 592 px.
		int orig_image_height = (int) (portraitDisplayWidth / orig_thumb_aspect_ratio);
		headline_height = orig_image_height;

		carouselFrame = (FrameLayout) findViewById(R.id.dashboard_carousel_frame);

		page_indicator = (PageControl) findViewById(R.id.detail_page_indicator);
		page_indicator.setVisibility(View.GONE);

		// The carousel frame is sized to the full width and the derived height, then hidden along
		// with the page indicator.
		carouselFrame.setLayoutParams(new RelativeLayout.LayoutParams(portraitDisplayWidth, headline_height));
		carouselFrame.setVisibility(View.GONE);
	}

	/**
	 * Fills in the title and text from promoConfig, builds the buttons, then takes each image from
	 * the cache or requests it. A cached image shows the page at once; otherwise onImageRetreived
	 * shows it when the fetch completes.
	 */
	private void populate() {

		title = promoConfig.title;
		populateTitlebar();
		// An empty URL means no image. The config strings must be non-null because length() is
		// called on them.
		hasBackgroundImage = promoConfig.mobileBackgroundUrl.length() > 0;
		hasForegroundImage = promoConfig.imageUrl.length() > 0;

		if (pageTitle != null) {
			if (promoConfig.pageTitle.length() > 0) {
				pageTitle.setText(promoConfig.pageTitle);
				pageTitle.setVisibility(View.VISIBLE);
			} else {
				pageTitle.setVisibility(View.GONE);
			}
			// White text over a background image, black on the plain page.
			pageTitle.setTextColor(hasBackgroundImage ? getResources().getColor(R.color.text_white) : getResources()
					.getColor(R.color.text_black));
		}

		if (description != null) {
			if (promoConfig.description.length() > 0) {
				description.setText(promoConfig.description);
				description.setVisibility(View.VISIBLE);
			} else {
				description.setVisibility(View.GONE);
			}
			description.setTextColor(hasBackgroundImage ? getResources().getColor(R.color.text_white) : getResources()
					.getColor(R.color.text_black));
		}

		inflateButtons(promoConfig.buttons, buttonFrame);

		if (hasBackgroundImage) {
			if (ImageCache.containsImageForUrl(promoConfig.mobileBackgroundUrl)) {
				bgImage = ImageCache.cachedImageForUrl(promoConfig.mobileBackgroundUrl);
				background.setImageBitmap(bgImage);
				loaded = true;
				buttonFrame.setVisibility(View.VISIBLE);
				rootFrame.setVisibility(View.VISIBLE);
			} else {
				// The root frame is passed as the tag; onImageRetreived treats a tag that is a
				// View but not an ImageView as the background.
				ImageCache.retreiveImage(mainHandler, promoConfig.mobileBackgroundUrl, this, rootFrame);
			}

		}

		if (hasForegroundImage) {
			if (ImageCache.containsImageForUrl(promoConfig.imageUrl)) {
				image = ImageCache.cachedImageForUrl(promoConfig.imageUrl);
				ImageFormatter.setFullWidthImage(image, foreground, this);
				foreground.setVisibility(View.VISIBLE);
				// When there is a background image, the background alone decides when the page is
				// revealed.
				if (!hasBackgroundImage) {
					loaded = true;
					buttonFrame.setVisibility(View.VISIBLE);
					rootFrame.setVisibility(View.VISIBLE);
				}
			} else {
				// The foreground ImageView is the tag, so the callback scales the bitmap into it.
				ImageCache.retreiveImage(mainHandler, promoConfig.imageUrl, this, foreground);
			}

		}

		alertView.setVisibility(View.GONE);

		if (loaded) {
			hideSpinner();
		}

		hideSpinner();
		buttonFrame.setVisibility(View.VISIBLE);
		rootFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds one view per configured button, in config order, each followed by a spacer one pixel
	 * wide and activity_content_margin_2x high. Facebook, Twitter and all other types each get
	 * their own kind of view.
	 */
	private void inflateButtons(final ArrayList<SSOConfigData.AuthButton> buttons, LinearLayout buttonFrame) {
		DLog.v("SSO", "Button count: " + buttons.size());
		for (final SSOConfigData.AuthButton authButton : buttons) {
			// BELRAVEL_LOGIN and BELRAVEL_REGISTER buttons are left out once the user is
			// authenticated; every other type is always added. For example, a signed-in user sees
			// only the third-party buttons.
			if ((authButton.type != SSOConfigData.WorkflowType.BELRAVEL_LOGIN && authButton.type != SSOConfigData.WorkflowType.BELRAVEL_REGISTER)
					|| !BelravelAccountManager.isUserAuthenticated()) {
				if (authButton.type == SSOConfigData.WorkflowType.FACEBOOK) {
					// Facebook uses a colored button that calls the SDK's LoginManager directly.
					// The result returns through onActivityResult and then the profile tracker
					// below.
					View b = inflate.inflate(getNativeColorButtonResId(), null);
					getAppCustomizations().overrideTextColor((TextView) b.findViewById(R.id.button_text));
					((TextView) b.findViewById(R.id.button_text)).setText(authButton.label);
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SSOConfigData.AuthAccount fb_account = BelravelAccountManager
									.getAuthAccountConfig(AuthenticationType.FACEBOOK);
							// Requests the configured read permissions, or just email when that
							// list is empty.
							if (fb_account.permissions.size() > 0) {
								for (String s : fb_account.permissions) {
									DLog.v("SSO|Facebook", "Facebook LoginButton Permission: " + s);
								}
								LoginManager.getInstance().logInWithReadPermissions(SSOLandingActivity.this,
										fb_account.permissions);
							} else {
								LoginManager.getInstance().logInWithReadPermissions(SSOLandingActivity.this,
										Arrays.asList("email"));
							}

						}
					});
					b.setTag(authButton);

					buttonFrame.addView(b);

					// A new tracker is created for each Facebook button and the field keeps the
					// last one, which onDestroy stops.
					profileTracker = new ProfileTracker() {
						@Override
						protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
							// Skip while an authentication request is already running
							if (isFacebookWorkflow && !authenticating) {
								// Acts only after onActivityResult has set isFacebookWorkflow
								// because an access token exists. The decision runs on the UI
								// thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										DLog.v("Facebook|SSO",
												"Facebook access token present: "
														+ (AccessToken.getCurrentAccessToken() != null));
										if (BelravelAccountManager.isUserAuthenticated()) {
											DLog.v("SSO|Facebook", "Found user already authed, just Linking Facebook");
											linkFacebookAccount();
										} else {
											DLog.v("SSO|Facebook",
													"Found user NOT authed, calling authenticateWithThirdPartyCreds for Facbeook");
											authenticateWithThirdPartyCreds(AuthenticationType.FACEBOOK);
										}
									}
								});
							}
						}
					};
				} else if (authButton.type == SSOConfigData.WorkflowType.TWITTER) {
					// Twitter uses the SDK's own login button with twitterCallback, inside its own
					// layout frame.
					View frame = inflate.inflate(R.layout.twitter_login_button, null);
					buttonTwitter = (TwitterLoginButton) frame.findViewById(R.id.twitter_login_button);
					buttonTwitter.setCallback(twitterCallback);

					BelravelAccountManager.getAuthAccountConfig(AuthenticationType.TWITTER);

					if (BelravelAccountManager.isAccountLinked(AuthenticationType.TWITTER)) {
						TwitterSession s = Twitter.getSessionManager().getActiveSession();
						if (s != null) {
							buttonTwitter.setText("TWITTER" + TWITTER_LABEL_OFFSET);
						}
					} else {
						buttonTwitter.setText("TWITTER" + TWITTER_LABEL_OFFSET);
					}

					buttonTwitter.setTextSize(15);
					buttonFrame.addView(frame);
				} else {
					// Every other type is a colored button tagged with its AuthButton and handled
					// by this activity's onClick.
					View b = inflate.inflate(getNativeColorButtonResId(), null);
					((TextView) b.findViewById(R.id.button_text)).setText(authButton.label);
					getAppCustomizations().overrideTextColor((TextView) b.findViewById(R.id.button_text));
					b.setOnClickListener(this);
					b.setTag(authButton);

					buttonFrame.addView(b);
				}

				TextView tv = new TextView(this);
				tv.setLayoutParams(new ViewGroup.LayoutParams(1, (int) getResources().getDimension(
						R.dimen.activity_content_margin_2x)));
				buttonFrame.addView(tv);

			}
		}
	}

	/**
	 * Layout for the colored auth buttons; a subclass can override this to supply another.
	 */
	protected int getNativeColorButtonResId() {
		return R.layout.color_button_full;
	}

	/**
	 * Ignores the full overlay view. Tagged buttons look up their workflow, and a missing workflow
	 * returns before the base handler runs. Known types set their flag and start a login or
	 * registration activity. Every other click, including the alert close button, goes to
	 * super.onClick.
	 */
	@Override
	public void onClick(View v) {

		if (!v.equals(fullOverlayView)) {
			if (v.getTag() instanceof SSOConfigData.AuthButton) {
				SSOConfigData.AuthButton button = (SSOConfigData.AuthButton) v.getTag();
				SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(button.type);
				if (workflow == null) {
					DLog.v("SSO", "Found null workflow for type: " + button.type);
					return;
				}
				DLog.v("SSO", "Calling onClick() for auth button type: " + button.type);
				switch (button.type) {
					case BELRAVEL_LOGIN:
						startBelravelLogin(workflow);
						break;
					case BELRAVEL_REGISTER:
						startBelravelRegistration(workflow, null);
						break;
					case TICKETMASTER:
						isTicketmasterWorkflow = true;
						// The user's current sign-in state is passed along so the login activity
						// receives it as its link-account extra.
						startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
						break;
					case ONESPORT:
						isOnesportWorkflow = true;
						startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
						break;
					case CLEENG:
						isCleengWorkflow = true;
						startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
						break;
					case FF_LOGIN:
						is500FriendsLoginWorkflow = true;
						startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
						break;
					case FF_REGISTER:
						// This is the only button type that opens the registration screen directly
						// instead of a login screen.
						is500FriendsRegisterWorkflow = true;
						startThirdPartyNativeRegistration(workflow);
						break;
					case VERITIX:
					// Both variants share one flag; onActivityResult chooses the registration
					// workflow later.
					case VERITIX2:
						isVeritixWorkflow = true;
						startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
						break;
					case INVISION:
						isInvisionWorkflow = true;
						startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
						break;
					case YC_URL:
						launchYCurl(button);
						break;
					default:
						break;
				}
			}
			super.onClick(v);
		}
	}

	private void launchYCurl(SSOConfigData.AuthButton button) {
		// Resolves and launches the button's URL in the default way.
		YCUrlResolver.get().resolveUrl(button.ycurl, this);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DLog.v("SSO|Facebook", "onActivityResult request code: " + requestCode + " result code: " + resultCode
				+ " isFacebook workflow: " + isFacebookWorkflow + " isTicketmasterWorkflow: " + isTicketmasterWorkflow
				+ " isOnesportWorkflow " + isOnesportWorkflow + " isAmexWorkflow " + isAmexWorkflow
				+ " isCleengWorkflow " + isCleengWorkflow);

		String result = null;
		if(data != null) {
            result = data.getStringExtra(YC_SSO_RESULT_CODE);
            DLog.v("SSO", "Found SSO result code: " + result);
        }

		SSOResultCode sso_result = null;
		if (result != null) {
			// valueOf throws IllegalArgumentException if the extra is not an SSOResultCode name.
			sso_result = SSOResultCode.valueOf(result);
		}
		switch (requestCode) {
			case REQUEST_CODE_PW_LOGIN:
			case REQUEST_CODE_REGISTER: {

				if(resultCode == Activity.RESULT_OK) {
                    DLog.v("SSO", "Found SSO resultCode OK");
                    // Facebook and Twitter reach here after the registration started on
                    // NO_YC_ACCOUNT, so the social account is now linked to the new account.
                    if (isFacebookWorkflow) {
                        DLog.v("SSO|Facebook", "Successful FB auth, now linking FB Account from onActivityResult()");
                        linkFacebookAccount();
                    } else if (isTwitterWorkflow) {
                        DLog.v("SSO", "Successful Twitter auth, now linking Twitter Account");
                        linkTwitterAccount();
                    } else if (isAmexWorkflow) {
                        DLog.v("SSO", "Successful remote Amex auth, now authenticating with YC SSO server");
                        authenticateWithThirdPartyCreds(AuthenticationType.AMEX);
                    } else if (isTicketmasterWorkflow || isOnesportWorkflow || isCleengWorkflow
                            || is500FriendsLoginWorkflow || is500FriendsRegisterWorkflow || isVeritixWorkflow
                            || isInvisionWorkflow) {
                        // A null result code changes nothing here, even with a native flag set.
                        if (sso_result != null) {
                            switch (sso_result) {
                                case THIRD_PARTY_LOGIN_SUCCESS:
                                case LINK_ACCOUNT_SUCCESS:
                                    DLog.v("SSO", "Successful 3P link, launching sso feature");
                                    updateProfileAndEnterFeature();
                                    break;
                                case LINK_ACCOUNT_FAILURE:
                                    Popup.popup(this, "Authentication Error",
                                            "There was a problem authenticating this account.  Please try again later.");
                                    break;
                                // The returned credentials are saved and passed into registration
                                // for the workflow that matches the first set flag.
                                case THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION: {
                                    DLog.v("SSO", "Successful 3P auth but no existing account, so proceed to registration");
                                    mLoginCreds = (AccountCredentials) data
                                            .getSerializableExtra(YC_SSO_SERVICE_CREDS);
                                    if (isTicketmasterWorkflow) {
                                        SSOConfigData.Workflow tm_workflow = BelravelAccountManager
                                                .getWorkflow(SSOConfigData.WorkflowType.TICKETMASTER);
                                        startBelravelRegistration(tm_workflow, mLoginCreds);
                                    } else if (isOnesportWorkflow) {
                                        SSOConfigData.Workflow os_workflow = BelravelAccountManager
                                                .getWorkflow(SSOConfigData.WorkflowType.ONESPORT);
                                        startBelravelRegistration(os_workflow, mLoginCreds);
                                    } else if (isCleengWorkflow) {
                                        SSOConfigData.Workflow os_workflow = BelravelAccountManager
                                                .getWorkflow(SSOConfigData.WorkflowType.CLEENG);
                                        startBelravelRegistration(os_workflow, mLoginCreds);
                                    } else if (is500FriendsLoginWorkflow) {
                                        SSOConfigData.Workflow ff_workflow = BelravelAccountManager
                                                .getWorkflow(SSOConfigData.WorkflowType.FF_LOGIN);
                                        startBelravelRegistration(ff_workflow, mLoginCreds);
                                    } else if (is500FriendsRegisterWorkflow) {
                                        // The login and register flags both register with the
                                        // FF_LOGIN workflow.
                                        SSOConfigData.Workflow ff_workflow = BelravelAccountManager
                                                .getWorkflow(SSOConfigData.WorkflowType.FF_LOGIN);
                                        startBelravelRegistration(ff_workflow, mLoginCreds);
                                    } else if (isVeritixWorkflow) {
                                        // Falls back to the VERITIX2 workflow when the VERITIX
                                        // lookup returns one of type UNKNOWN, so that lookup must
                                        // not return null.
                                        SSOConfigData.Workflow veritix_workflow = BelravelAccountManager
                                                .getWorkflow(SSOConfigData.WorkflowType.VERITIX).type != SSOConfigData.WorkflowType.UNKNOWN ? BelravelAccountManager
                                                .getWorkflow(SSOConfigData.WorkflowType.VERITIX)
                                                : BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.VERITIX2);
                                        startBelravelRegistration(veritix_workflow, mLoginCreds);
                                    } else if (!isAmexWorkflow && isInvisionWorkflow) {
                                        SSOConfigData.Workflow invision_workflow = BelravelAccountManager
                                                .getWorkflow(SSOConfigData.WorkflowType.INVISION);
                                        startBelravelRegistration(invision_workflow, mLoginCreds);
                                    }
                                    break;
                                }
                                // Registration has finished, so the credentials saved earlier are
                                // linked to the new account.
                                case THIRD_PARTY_YC_REGISTRATION_SUCCESS:
                                    DLog.v("SSO", "Successful YC SSO registration, try to link 3P account");
                                    if (isTicketmasterWorkflow) {
                                        if (mLoginCreds != null) {
                                            DLog.v("SSO", "Found TM account credentials: account: "
                                                    + mLoginCreds.accountId);
                                        } else {
                                            DLog.v("SSO", "TM CREDS NULL");
                                        }
                                        linkTMAccount(mLoginCreds);
                                    } else if (isOnesportWorkflow) {
                                        if (mLoginCreds != null) {
                                            DLog.v("SSO", "Found Onesport account credentials: account: "
                                                    + mLoginCreds.accountId);
                                        } else {
                                            DLog.v("SSO", "Onesport CREDS NULL");
                                        }
                                        linkOnesportAccount(mLoginCreds);
                                    } else if (isCleengWorkflow) {
                                        if (mLoginCreds != null) {
                                            DLog.v("SSO", "Found Cleeng account credentials: account: "
                                                    + mLoginCreds.accountId);
                                        } else {
                                            DLog.v("SSO", "Cleeng CREDS NULL");
                                        }
                                        linkCleengAccount(mLoginCreds);
                                    } else if (is500FriendsLoginWorkflow) {
                                        DLog.v("SSO", "Found login wrkflow flag");
                                        if (mLoginCreds != null) {
                                            DLog.v("SSO", "Found 500F account credentials: account: "
                                                    + mLoginCreds.accountId);
                                        }
                                        linkFFAccount(mLoginCreds);
                                    } else if (is500FriendsRegisterWorkflow) {
                                        DLog.v("SSO", "Found 500f register workflow flag");
                                        // The register flow takes its credentials from this result
                                        // rather than from mLoginCreds.
                                        mLoginCreds = (AccountCredentials) data
                                                .getSerializableExtra(YC_SSO_SERVICE_CREDS);
                                        if (mLoginCreds != null) {
                                            DLog.v("SSO", "Found 500F account credentials: account: "
                                                    + mLoginCreds.accountId);
                                        }
                                        linkFFAccount(mLoginCreds);
                                    } else if (isVeritixWorkflow) {
                                        if (mLoginCreds != null) {
                                            DLog.v("SSO", "Found Veritix account credentials: account: "
                                                    + mLoginCreds.accountId);
                                        } else {
                                            DLog.v("SSO", "TM CREDS NULL");
                                        }
                                        linkVeritixAccount(mLoginCreds);
                                    } else if (!isAmexWorkflow && isInvisionWorkflow) {
                                        if (mLoginCreds != null) {
                                            DLog.v("SSO", "Found INVISION account credentials: account: "
                                                    + mLoginCreds.accountId);
                                        } else {
                                            DLog.v("SSO", "INVISION CREDS NULL");
                                        }
                                        linkAccount(mLoginCreds);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // With no workflow flag set, as after a plain login or registration, the
                        // profile is fetched and the feature entered.
                        updateProfileAndEnterFeature();
                    }
                }
                else {
                        DLog.v("SSO", "onActivityResult returned with code RESULT_CANCEL");
                        // A cancelled or failed child activity only hides the spinner; the flags
                        // stay as they were.
                        postHideSpinner();
                }
				break;
			}
			default: {
				DLog.v("SSO|Facebook", "onActivityResult() for FACEBOOK or possibly TWITTER.  Entry point for social button click");
				// The Facebook SDK processes the result first. A current token afterwards marks
				// the Facebook workflow, which the profile tracker needs before it acts.
				callbackManager.onActivityResult(requestCode, resultCode, data);
				if (AccessToken.getCurrentAccessToken() != null) {
					DLog.v("SSO|Facebook", "onActivityResult() for FACEBOOK");
					isFacebookWorkflow = true;
				}
				if (buttonTwitter != null) {
					buttonTwitter.onActivityResult(requestCode, resultCode, data);
				}
				break;
			}
		}
	}

	/**
	 * The user's sign-in state goes under the link-account extra, and the result returns with
	 * REQUEST_CODE_PW_LOGIN.
	 */
	private void startThirdPartyNativeLogin(SSOConfigData.Workflow workflow, boolean isUserAuthed) {

		Intent i = new Intent(this, YCLoginActivity.class);
		i.putExtra("LoginActivity workflow config", workflow);
		i.putExtra("Login Activity is link account", isUserAuthed);
		startActivityForResult(i, REQUEST_CODE_PW_LOGIN);
	}

	private void startThirdPartyNativeRegistration(SSOConfigData.Workflow workflow) {
		DLog.v("SSO", "Starting registration activity for result");
		Intent i = new Intent(this, YCRegisterAccountActivity.class);
		i.putExtra("belravel registration workflow", workflow);
		startActivityForResult(i, REQUEST_CODE_REGISTER);
	}

	private void startBelravelLogin(SSOConfigData.Workflow workflow) {
		Intent i = new Intent(this, YCLoginActivity.class);
		i.putExtra("LoginActivity workflow config", workflow);
		startActivityForResult(i, REQUEST_CODE_PW_LOGIN);
	}

	/**
	 * Credentials are attached only when non-null; the result returns with REQUEST_CODE_REGISTER.
	 */
	private void startBelravelRegistration(SSOConfigData.Workflow workflow, AccountCredentials creds) {
		DLog.v("SSO", "Starting registration activity for result");
		Intent i = new Intent(this, YCRegisterAccountActivity.class);
		i.putExtra("belravel registration workflow", workflow);
		if (creds != null) {
			i.putExtra("belravel registration workflow third party credentials", creds);
		}
		startActivityForResult(i, REQUEST_CODE_REGISTER);
	}

	/**
	 * Sets the Facebook and Twitter flags from authType, which clears whichever does not match. It
	 * marks authenticating before the request so the profile tracker cannot start another. The
	 * outcome arrives in mSSOCallback as AUTHENTICATE.
	 */
	private void authenticateWithThirdPartyCreds(AuthenticationType authType) {
		DLog.v("SSO|Facebook|Twitter|Ticketmaster", "Calling /ticket for auth type: " + authType);
		postShowSpinner();
		isFacebookWorkflow = authType == AuthenticationType.FACEBOOK;
		isTwitterWorkflow = authType == AuthenticationType.TWITTER;
		authenticating = true;
		mAuthType = authType;
		RxBus.getInstance().post(new AnalyticsEventSSOLogin(AuthenticationType.BELRAVEL));
		BelravelAccountManager.authenticateUser(authType, mSSOCallback, null);
	}

	private void linkAccount(AccountCredentials creds) {
		// The credentials are stored before the request because the LINK_ACCOUNT callbacks read
		// their account type.
		authenticating = true;
		mLinkCreds = creds;
		BelravelAccountManager.linkAccount(mSSOCallback, creds);
	}

	/*
	 * Fetches the user profile once the feature's TnCs are accepted; otherwise
	 * shows the TnCs and hides the spinner
	 */
	private void updateProfileAndEnterFeature() {
		if (checkTnCs(SSOConfigData.SSOFeatureType.fromString(featureType))) {
			DLog.v("SSO", "Beginning user data retrieval");
			// The profile result is delivered to mSSOCallback.
			BelravelAccountManager.getBasicUserProfile(mSSOCallback);
		}
		else {
			postHideSpinner();
		}
	}

	/**
	 * Needs a current Facebook access token, since getToken is called on it directly.
	 */
	private void linkFacebookAccount() {
		AccountCredentials creds = new AccountCredentials(AuthenticationType.FACEBOOK, AccessToken
				.getCurrentAccessToken().getToken());
		linkAccount(creds);
	}

	/**
	 * Without an active Twitter session and auth token, no request starts and authenticating stays
	 * unchanged.
	 */
	private void linkTwitterAccount() {
		TwitterSession session = Twitter.getSessionManager().getActiveSession();
		if (session != null) {
			TwitterAuthToken authToken = session.getAuthToken();
			if (authToken != null) {
				AccountCredentials creds = new AccountCredentials(authToken);
				linkAccount(creds);
			}
		}
	}

	/**
	 * These per-service methods all pass their credentials straight to linkAccount.
	 */
	private void linkTMAccount(AccountCredentials creds) {
		linkAccount(creds);
	}

	private void linkOnesportAccount(AccountCredentials creds) {
		linkAccount(creds);
	}

	private void linkCleengAccount(AccountCredentials creds) {
		linkAccount(creds);
	}

	private void linkFFAccount(AccountCredentials creds) {
		linkAccount(creds);
	}

	private void linkVeritixAccount(AccountCredentials creds) {
		linkAccount(creds);
	}

	/**
	 * Hides the spinner, clears the first matching flag in this fixed order and launches the
	 * feature. Flags outside the chain, such as onesport, cleeng and invision, reach the last
	 * branch, which launches without clearing them.
	 */
	private void endAuthSequence() {
		postHideSpinner();
		if (isFacebookWorkflow) {
			endSequence(AuthenticationType.FACEBOOK, true);
		} else if (isTicketmasterWorkflow) {
			endSequence(AuthenticationType.TICKETMASTER, true);
		} else if (isTwitterWorkflow) {
			endSequence(AuthenticationType.TWITTER, true);
		} else if (is500FriendsLoginWorkflow || is500FriendsRegisterWorkflow) {
			endSequence(AuthenticationType.FIVE_HUNDRED_FRIENDS, true);
		} else if (isVeritixWorkflow) {
			endSequence(AuthenticationType.VERITIX, true);
		} else if (isAmexWorkflow) {
			endSequence(AuthenticationType.AMEX, true);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					launchFeature(featureType, featureYCUrl);
				}
			});
		}
	}

	/**
	 * Clears the flag for one type and hides the spinner. With proceed set it launches the feature
	 * on the UI thread; false only resets after a failed link.
	 */
	private void endSequence(AuthenticationType type, boolean proceed) {
		switch (type) {
			case ONESPORT:
				isOnesportWorkflow = false;
				break;
			case CLEENG:
				isCleengWorkflow = false;
				break;
			case FACEBOOK:
				isFacebookWorkflow = false;
				break;
			case TICKETMASTER:
				isTicketmasterWorkflow = false;
				break;
			case TWITTER:
				isTwitterWorkflow = false;
				break;
			case VERITIX:
				isVeritixWorkflow = false;
				break;
			case FIVE_HUNDRED_FRIENDS:
				is500FriendsLoginWorkflow = false;
				is500FriendsRegisterWorkflow = false;
				break;
			case INVISION:
				isInvisionWorkflow = false;
				break;
			case AMEX:
				isAmexWorkflow = false;
				break;
			default:
				break;
		}
		postHideSpinner();

		if (proceed) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					launchFeature(featureType, featureYCUrl);
				}
			});
		}
	}

	/**
	 * Chooses the destination by feature type. Refresh-ticket and settings just finish this
	 * activity; the others open the feature, mostly by replacing the top activity. Most URL-based
	 * types do nothing when the URL is null, but GATED_OOYALA and the default pass it on.
	 */
	private void launchFeature(final String featureType, final YCUrl ycurl) {
		final SSOConfigData.SSOFeatureType type = SSOConfigData.SSOFeatureType.fromString(featureType);
		switch (type) {
			case REFRESH_TICKET:
			case SETTINGS:
				finish();
				break;
			case EXPERIENCE:
				if (ycurl != null) {
					ycurl.getQueryParameter("url");
					ycurl.getQueryParameter("title");
					launchExperience(this, ycurl);
				}
				break;
			case GATED_OOYALA:
				launchOoyala(this, ycurl);
				break;
			case APPETIZE:
				if (ycurl != null) {
					ycurl.getQueryParameter("title");
					launchAppetize(this, ycurl);
				}
				break;
			case PROMOTIONS_WEB:
				if (ycurl != null)
					launchPromotions(this, ycurl);
				break;
			case STH_HUB:
				if (ycurl != null)
					launchSTHHub(this, ycurl);
				break;
			case LOYALTY:
				if (ycurl != null) {
					String title = ycurl.getQueryParameter("title");
					launchLoyaltyHub(this, title);
				}
				break;
			case FF_LOYALTY:
				if (ycurl != null) {
					YCUrlResolver.get().resolveUrl(ycurl, this, URLResolver.LaunchType.REPLACE_TOP);
				}
				break;
			default:
				YCUrlResolver.get().resolveUrl(ycurl, this, URLResolver.LaunchType.REPLACE_TOP);
				break;
		}
	}

	public static void launchExperience(Context context, YCUrl ycurl) {
		// Resolves the URL into an intent without launching it, then puts that intent in place of
		// the top activity.
		Intent intent = YCUrlResolver.get().resolveUrl(ycurl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
		NavigationManager.replaceTopActivity(context, intent, true);
	}

	public static void launchOoyala(Context context, YCUrl ycurl) {

		// Same resolve-then-replace path as launchExperience.
		Intent intent = YCUrlResolver.get().resolveUrl(ycurl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);

		NavigationManager.replaceTopActivity(context, intent, true);
	}

	public static void launchAppetize(Context context, YCUrl ycurl) {
		// Same resolve-then-replace path as launchExperience.
		Intent intent = YCUrlResolver.get().resolveUrl(ycurl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
		NavigationManager.replaceTopActivity(context, intent, true);
	}

	protected void launchLoyaltyHub(Context c, String title) {
		// Builds the loyalty hub intent with the given title and puts it in place of the top
		// activity.
		Intent loyalty = LoyaltyManager.initUserHub(c, false, false, title);
		NavigationManager.replaceTopActivity(c, loyalty, true);
	}

	public static void launchPromotions(Context c, YCUrl ycurl) {
		// The resolver launches the URL itself, replacing the top activity.
		YCUrlResolver.get().resolveUrl(ycurl, c, URLResolver.LaunchType.REPLACE_TOP);
	}

	public static void launchSTHHub(Context c, YCUrl ycurl) {
		// The resolver launches the URL itself, replacing the top activity.
		YCUrlResolver.get().resolveUrl(ycurl, c, URLResolver.LaunchType.REPLACE_TOP);
	}

	/**
	 * Returns true when the terms for the type are accepted. Otherwise it posts showUserTnCs to
	 * the UI thread and returns false, so the caller stops before the profile fetch.
	 */
	protected boolean checkTnCs(final SSOConfigData.SSOFeatureType type) {
		boolean terms_showing = false;
		if (!BelravelAccountManager.userHasAcceptedTnCs(type)) {
			DLog.v("SSO|Amex", "Showing TnCs");
			terms_showing = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showUserTnCs();
				}
			});
		} else {
			terms_showing = false;
		}

		return !terms_showing;
	}

	/**
	 * Does nothing in this class; an override supplies the terms display.
	 */
	protected void showUserTnCs() {
	}

	/**
	 * Removes the fragment tagged UserTnC only while termsShowing is set; if no such fragment is
	 * found, the flag is still cleared.
	 */
	protected void dismissUserTnCs() {
		if (termsShowing) {
			Fragment tnc = getFragmentManager().findFragmentByTag("UserTnC");
			if (tnc != null) {
				getFragmentManager().beginTransaction().remove(tnc).commit();
			}
			termsShowing = false;
		}
	}

	@Override
	public void onImageRetreived(String url, Bitmap image, Object tag) {
		if (tag instanceof ImageView) {
			ImageView v = (ImageView) tag;
			if (v != null) {
				this.image = image;
				ImageFormatter.setFullWidthImage(image, v, this);
				v.setVisibility(View.VISIBLE);
			}
			if (!hasBackgroundImage) {
				loaded = true;
				buttonFrame.setVisibility(View.VISIBLE);
				rootFrame.setVisibility(View.VISIBLE);
				hideSpinner();
			}
		} else if (tag instanceof View) {
			View view = (View) tag;
			bgImage = image;
			background.setImageBitmap(bgImage);
			loaded = true;
			buttonFrame.setVisibility(View.VISIBLE);
			rootFrame.setVisibility(View.VISIBLE);
			hideSpinner();
		}

		hideSpinner();
		buttonFrame.setVisibility(View.VISIBLE);
		rootFrame.setVisibility(View.VISIBLE);
	}

	@Override
	protected String getAnalyticsMajorString() {
		// Fixed screen key reported to analytics for this page.
		return "SSO_LANDING";
	}

}
