/*
 * Shows one news article: populateData fills the bound header views, prev/next links, disclaimer
 * and image from a NewsData object, then renders the story either as HTML with an injected font
 * head in a scroll-reporting WebView or as plain text. The WebView is loaded hidden and becomes
 * visible only when the page calls back through NewsWebInterface (ycWebViewDidLoad), which then
 * pushes header, footer and screen sizes to the page in dp. Scrolling in the WebView is mirrored
 * onto the native header so both move together. A static NewsWebInterface reference is shared with
 * the advertising-id task and cleared in onDestroyView only when it still belongs to this
 * instance. The share callbacks build Facebook, tweet, email and SMS intents from the article's
 * social data and report analytics and loyalty actions.
 */
package com.belravel.nba.mobile.media.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageTransforms;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.NewsWebInterface;
import com.belravel.nba.mobile.web.WebActivity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ArticleFragment extends YinzSupportFragment implements ScrollingCallbackWebView.OnScrollChangeListener, NewsWebInterface.WebViewDidLoadCallback, Shareable, NewsWebInterface.ParallaxAdCallbacks, NewsWebInterface.AdvIdCallback {

	/**
	 * Size in dp that plain-text story content finally ends up at, whatever ARTICLE_TEXT_SIZE
	 * holds.
	 */
	public static final int DEFAULT_ARTICLE_TEXT_SIZE = 16;
	/**
	 * Static, so it is shared by every ArticleFragment and carries over between articles. It
	 * starts at -1, the larger and smaller buttons change it by 2, and it is passed to the WebView
	 * as its default font size.
	 */
	public static int ARTICLE_TEXT_SIZE = -1;

	@BindView(R.id.news_header)
	View header;

	/**
	 * Native content above the WebView; onScrollChange scrolls it by the WebView's own scroll
	 * deltas.
	 */
	@BindView(R.id.news_all_but_webview)
	View allButWebview;

	@BindView(R.id.news_image)
	ImageView mNewsImage;

	@BindView(R.id.prev_layout)
	LinearLayout prevLayout;

	@BindView(R.id.next_layout)
	LinearLayout nextLayout;

	@BindView(R.id.prev_story_heading)
	TextView prevStoryHeading;

	@BindView(R.id.prev_story_date)
	TextView prevStoryDate;

	@BindView(R.id.next_story_heading)
	TextView nextStoryHeading;

	@BindView(R.id.next_story_date)
	TextView nextStoryDate;
	
	@BindView(R.id.news_disclaimer)
	TextView mDisclaimer;

	@BindView(R.id.news_date)
	TextView mNewsDate;
	
	@BindView(R.id.news_time)
	TextView mNewsTime;

	@BindView(R.id.news_title)
	TextView mNewsTitle;

	@BindView(R.id.news_content)
	TextView mNewsContent;

	/**
	 * Story WebView; it reports its scroll changes back to this fragment through
	 * OnScrollChangeListener.
	 */
	@BindView(R.id.news_content_html)
	ScrollingCallbackWebView mNewsContentHtml;
	
	@BindView(R.id.news_author)
	TextView mNewsAuthor;
	
	@BindView(R.id.news_content_scrollview)
	ScrollView mNewsContentScroll;

	@BindView(R.id.news_web_button)
	View mWebButton;

	@BindView(R.id.prevnextlayout)
	LinearLayout prevnextLayout;

	@BindView(R.id.news_article_text_larger)
	View textLargerButton;
	@BindView(R.id.news_article_text_smaller)
	View textSmallerButton;


	private MediaActivity mediaActivity;

	private NewsData mNewsData;

	private String analyticsMajor;

	/**
	 * Non-null only between onCreateView and onDestroyView; populateData checks it to tell whether
	 * the views are bound yet.
	 */
	private Unbinder unbinder;
	/**
	 * Pending delayed reload from loadNewsWebView, cancelled in onDestroyView so it cannot reach
	 * the views after they are unbound.
	 */
	private Subscription mLoadNewsSubscription;
	/**
	 * Read from the hosting activity's intent and used as the minor analytics value for parallax
	 * ad impressions and clicks.
	 */
	private String mArticleId;
	/**
	 * Request code that onActivityResult matches to recognise the tweet composer's result.
	 */
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;	
	/**
	 * Creates a new article fragment
	 * 
	 * @return ArticleFragment
	 */
	public static ArticleFragment getInstance() {
		return new ArticleFragment();
	}

	/**
	 * Shared across instances so the static GetAdvertisingIdTask can reach the current page
	 * bridge; mNewsWebInterface records which bridge this fragment owns.
	 */
	static NewsWebInterface newsWebInterface;
	private NewsWebInterface mNewsWebInterface;
	public static final String DEBUG_HTML = "<script type=\"text/javascript\">var isAndroidDebug = true;</script>";
	/**
	 * Declares the app font from the bundled asset and sets page-side flags for embedded content;
	 * populateData inserts it right after the <html> tag.
	 */
	public static final String HEAD_HTML = "<head><style>@font-face {font-family: 'AppFont';  src: url('file:///android_asset/fonts/Maven%20Pro%20Regular.otf') format('opentype');}body {font-family: 'AppFont'; color: black; }</style></head><script type=\"text/javascript\"> var android_embed_content = true; var can_player_deeplink = true;</script>";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		if (getArguments() != null) 
		{
			// Article passed by the caller under the "data" key; when present, the views are
			// filled from it in onCreateView.
			mNewsData =  (NewsData)getArguments().getSerializable("data");
		}
		
		mArticleId = getActivity().getIntent().getStringExtra("news activity extra article id");	
		// Retained across configuration changes, so mNewsData survives and onCreateView
		// repopulates the new views from it.
		setRetainInstance(true);
		analyticsMajor = getString(R.string.analytics_res_major_news);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.news_article_fragment, container, false);

		unbinder = ButterKnife.bind(this, rootView);

		// Data may arrive before the views exist; populateData then stores it and returns early,
		// and this call renders it once binding is done.
		if(mNewsData != null) {
			populateData(mNewsData);
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Stops a pending delayed reload so it cannot fire after the WebView field has been
		// unbound.
		if(mLoadNewsSubscription != null && !mLoadNewsSubscription.isUnsubscribed()) {
			mLoadNewsSubscription.unsubscribe();
			mLoadNewsSubscription = null;
		}

		// Clears the shared bridge only if no other fragment has replaced it in the meantime.
		if (newsWebInterface == mNewsWebInterface) newsWebInterface = null;
		mNewsWebInterface = null;
		
		unbinder.unbind();
		unbinder = null;
	}

	@OnClick(R.id.news_web_button)
	void webButtonOnClick() {

		// Opens the full story URL in WebActivity, tagged with the web-news analytics major and
		// the article id as the minor value.
		Intent webActivity = new Intent(getContext(), WebActivity.class);

		webActivity.putExtra("Web activity extra title", mNewsData.headline);
		webActivity.putExtra("Web activity extra url", mNewsData.storyUrl);
		webActivity.putExtra("Web activity extra analytics major res",
				getResources().getString(R.string.analytics_res_major_web_news));
		webActivity.putExtra("Web activity extra analytics minor res", mNewsData.id);

		startActivity(webActivity);

	}
	@Nullable
	@OnClick(R.id.news_share_button)
	void onClickShare() {
		// The chosen option in the popup calls back into one of the Shareable methods below.
		Popup.sharePopup(getActivity(), this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void populateData(final NewsData newsData) {
		// Stored before the binding check so onCreateView can render it later if this runs before
		// the views exist.
		mNewsData = newsData;


		if(unbinder == null) {
			return;
		}


		final Activity activity = getActivity();
		if (activity != null && activity.getApplicationContext() instanceof ThirdPartyAnalyticsInterface) {
			// Key and value entries alternate, so three pairs need a capacity of six; the event is
			// sent only when the application context implements ThirdPartyAnalyticsInterface.
			ArrayList<String> extras = new ArrayList<>(6);
			extras.add("article.title");
			extras.add(mNewsData.headline);
			extras.add("article.author");
			extras.add(mNewsData.author);
			extras.add("article.id");
			extras.add(mNewsData.id);

			((ThirdPartyAnalyticsInterface)activity.getApplicationContext()).trackEventWithExtras("match centre:pre match:news", extras);
		}

		format.formatTextView(mNewsDate, mNewsData.date, true);
		format.formatTextView(mNewsTime, mNewsData.time, true);
		format.formatTextView(mNewsAuthor, mNewsData.author, true);
		format.formatTextView(mNewsTitle, mNewsData.headline);
		// The row stays hidden when there is no neighbour on either side and is shown as soon as
		// one exists.
		if (mNewsData.prevMedia == null && mNewsData.nextMedia == null) prevnextLayout.setVisibility(View.INVISIBLE);
		if (mNewsData.prevMedia != null) {
			prevnextLayout.setVisibility(View.VISIBLE);
			prevStoryHeading.setText(mNewsData.prevMedia.getHeadline());
			prevStoryDate.setText(mNewsData.prevMedia.date_string);
			prevLayout.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					// Opens the previous article in a fresh NewsActivity and passes the full media
					// list so the new screen can find its own neighbours.
					Intent intent = new Intent(getActivity(), NewsActivity.class);
					intent.putExtra("news activity extra article id", mNewsData.prevMedia.id);
					intent.putExtra("newsMediaItemsList", mNewsData.mediaItems);
					NavigationManager.popActivity();//NOTE: Pop the activity from the stack before we create and then push it again in the next line
					getActivity().startActivity(intent);
			   }
			});
		}
		if (mNewsData.nextMedia != null) {
			prevnextLayout.setVisibility(View.VISIBLE);
			nextStoryHeading.setText(mNewsData.nextMedia.getHeadline());
			nextStoryDate.setText(mNewsData.nextMedia.date_string);
			nextLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), NewsActivity.class);
					intent.putExtra("news activity extra article id", mNewsData.nextMedia.id);
					intent.putExtra("newsMediaItemsList", mNewsData.mediaItems);
					NavigationManager.popActivity();//NOTE: Pop the activity from the stack before we create and then push it again in the next line
					getActivity().startActivity(intent);
				}
			});
		}
		if(mNewsData.storyHtml != null && !"".equals(mNewsData.storyHtml)) {
			mNewsContentHtml.setVisibility(View.VISIBLE);
			mNewsContent.setVisibility(View.GONE);

			// Change injected font
			String html_tag = "<html>";
			// The contains check keeps a retained, already-modified storyHtml from getting the
			// head twice. For example, "<p>Hi</p>" has no <html>, so the index is -1, the prefix
			// is empty and the insert point is 0, giving "<html>" + HEAD_HTML + "<p>Hi</p>". For
			// "<!DOCTYPE html><html><body>" the index is 15, the prefix is the doctype and the
			// insert point is 21, so HEAD_HTML lands between <html> and <body>.
			if (!mNewsData.storyHtml.contains(HEAD_HTML)) {
				int html_index = mNewsData.storyHtml.indexOf(html_tag);
				int insert_index = html_index >= 0 ? html_index + html_tag.length() : 0;
				String prefix = html_index >= 0 ? mNewsData.storyHtml.substring(0, html_index) : "";

				mNewsData.storyHtml = prefix + html_tag + HEAD_HTML  + mNewsData.storyHtml.substring(insert_index);
			}
			mNewsContentHtml.setOnScrollChangeListener(this);
			// Remote WebView debugging is turned on only for debuggable builds on API 19 and
			// above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && activity != null
					&& (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
				ScrollingCallbackWebView.setWebContentsDebuggingEnabled(true);
			}

			// JavaScript is needed because the page reports back through the YinzNativeApplication
			// bridge added below.
			mNewsContentHtml.getSettings().setJavaScriptEnabled(true);
			mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
			mNewsContentHtml.getSettings().setDomStorageEnabled(true);
			mNewsContentHtml.getSettings().setPluginState(WebSettings.PluginState.ON);
			mNewsContentHtml.setBackgroundColor(Color.TRANSPARENT);
			mNewsContentHtml.setWebViewClient(new WebViewClient() {
				// Returning true keeps every non-null link out of this WebView: YC links are
				// resolved in the app by YCUrlResolver and all others open in WebActivity. A null
				// URL returns false and leaves the WebView to handle it.
				@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean retVal = true;
					DLog.v("WebViewActivity callback shouldOverride for url: " + url);
					if (url != null) {
						YCUrl urlYC = new YCUrl(url);
						if (urlYC.isYCLink() && getActivity() != null) {
							YCUrlResolver.get().resolveUrl(urlYC, getActivity());
						} else {
							Intent webAct = new Intent(getActivity(), WebActivity.class);
							webAct.putExtra("Web activity extra url", url);
							startActivity(webAct);
						}
					}
					else {
						retVal = false;
					}
					return retVal;
				}
			});
			// The bridge delivers load, parallax ad and advertising-id callbacks to this fragment,
			// and it is stored both statically and on this instance.
			newsWebInterface = mNewsWebInterface = new NewsWebInterface(mNewsContentHtml);
			newsWebInterface.setYcWebViewDidLoadCallback(this);
			newsWebInterface.setYcParallaxAdCallbacks(this);
			// The page gets the advertising id known at this moment; ycSetAdvertisingId can send
			// it again later.
			cachedAdvertisingId = AnalyticsManager.advertisingId;
			newsWebInterface.ycSetAdvertisingId(AnalyticsManager.advertisingId);
			newsWebInterface.setAdvIdCallback(this, AnalyticsManager.advertisingId);
			mNewsContentHtml.addJavascriptInterface(newsWebInterface, "YinzNativeApplication");
			mNewsContentHtml.setVerticalScrollbarOverlay(true);
			mNewsContentHtml.overlayVerticalScrollbar();
			// The base URL lets relative links and resources in the story resolve. The view stays
			// hidden until ycWebViewDidLoad makes it visible.
			mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl, mNewsData.storyHtml, "text/html", "utf-8", null);
			mNewsContentHtml.setVisibility(View.INVISIBLE);
		}
		else
		{
			mNewsContent.setVisibility(View.VISIBLE);
			mNewsContentScroll.setVisibility(View.VISIBLE);
			// The first size set here is overwritten two lines below. The text-size buttons only
			// update the WebView, so they do not affect plain-text stories.
			format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
			mNewsContent.setText(mNewsData.story);
			// force it to default size
			format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARTICLE_TEXT_SIZE);
		}

		if (activity instanceof YinzActivity)
		{
		}

		// The disclaimer is shown only for a non-empty string, and at ARTICLE_TEXT_SIZE.
		if (mNewsData.disclaimer != null && !"".equals(mNewsData.disclaimer)) {
			format.formatTextView(mDisclaimer, mNewsData.disclaimer, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

		} else {
			mDisclaimer.setVisibility(View.GONE);
		}
		formatImage();
		// The web button is hidden when Config.isAFLApp() is true. Otherwise it needs both a
		// non-empty story URL and a non-empty headline.
		if(Config.isAFLApp())
		{
			mWebButton.setVisibility(View.GONE);
		}
		else
		{

			mWebButton.setVisibility(mNewsData.storyUrl.length() > 0 && !TextUtils.isEmpty(mNewsData.headline) ? View.VISIBLE : View.GONE);
		}

		// Each populate that gets past the binding check reports an article view, including the
		// repopulation done in onCreateView.
		LoyaltyManager.reportAction(getActivity(), new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_ARTICLE, mNewsData.headline, mNewsData.id));

	}

	private void loadNewsWebView() {
		// Reloads the same HTML 500 ms later on the main thread and hides the WebView again until
		// the page signals it has loaded. It is called only after the portrait header image
		// finishes, whether it succeeded or failed, so the next ycWebViewDidLoad reads the header
		// height with the image in place.
		mLoadNewsSubscription = Observable.just(mNewsData)
				.delay(500, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<NewsData>() {
					@Override
					public void call(NewsData newsData) {
						// The field is null once ButterKnife has unbound the views.
						if(mNewsContentHtml != null) {
							mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl, mNewsData.storyHtml, "text/html", "utf-8", null);
							mNewsContentHtml.setVisibility(View.INVISIBLE);
						}
					}
				});
	}

	private void formatImage() {
		if (!TextUtils.isEmpty(mNewsData.imageUrl)) {
			// Posted so it runs after the current layout pass; it does nothing if the fragment has
			// lost its activity by then.
			mNewsImage.post(new Runnable()
			{
				@Override
				public void run() 
				{
					if(getActivity() != null )
					{
						// Landscape adds a top crop and does not trigger the delayed reload.
						// Portrait reloads the WebView once the image has loaded or failed.
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							Picasso.with(getActivity()).load(mNewsData.imageUrl).transform(ImageTransforms
									.fullWidth(mNewsImage)).transform(ImageTransforms.topCrop(mNewsImage)).into(mNewsImage);
						}
						else
						{
							Picasso.with(getActivity()).load(mNewsData.imageUrl).transform(ImageTransforms
									.fullWidth(mNewsImage)).into(mNewsImage, new Callback() {
								@Override
								public void onSuccess() {
									loadNewsWebView();
								}
								@Override
								public void onError() {
									loadNewsWebView();
								}
							});
						}
					}

				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A confirmed tweet logs the submit event and reports both a tweet action and a general
		// share action to the loyalty system.
		if(requestCode == TWEET_COMPOSER_REQUEST_CODE) {
			if(resultCode == Activity.RESULT_OK) {
				AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
				LoyaltyManager.reportAction(getActivity(), new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
				LoyaltyManager.reportAction(getActivity(), new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
			}
		}
	}

	@Override
	public void onScrollChange(WebView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		// For example, if the WebView scrolls from y=100 to y=140, then dy=40 and the native
		// content above also moves 40 px, keeping the two aligned.
		int dx = scrollX - oldScrollX;
		int dy = scrollY - oldScrollY;
		allButWebview.scrollBy(dx, dy);
	}

	@Override
	public void ycWebViewDidLoad() {
		// Runs when the page reports through the bridge that it has loaded. Nothing happens if the
		// bridge has been cleared or the fragment is detached.
		if (newsWebInterface != null && getActivity() != null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


			// The page receives sizes in dp, converted with pxToDp.
			newsWebInterface.ycSetArticleHeaderHeight(pxToDp(header.getHeight()));
			// The footer height arrives later from NewsNavigationFragment. The listener checks the
			// shared bridge again because the view may have been destroyed in between.
			NewsNavigationFragment.setNewsNavigationHeightListener(new NewsNavigationFragment
					.NewsNavigationHeightListener() {
				@Override
				public void onNavigationHeightReceived(int height) {
					if (newsWebInterface != null) {
						newsWebInterface.ycSetArticleFooterHeight(pxToDp(height));
					}
				}
			});

			// Visibility and view sizes are handled on the main thread, whichever thread delivered
			// this callback.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					String deviceString = (Config.isTabletApp ? "tablet" : "mobile");
					newsWebInterface.ycSetWindowOsandFF("Android", deviceString);
					newsWebInterface.ycSetAppId(AdService.PARAM_VALUE_APP_ID);
					mNewsContentHtml.setVisibility(View.VISIBLE);
					DLog.v("METRICS", "width = " + mNewsContentHtml.getWidth() + " and height = " + mNewsContentHtml.getHeight());
					DLog.v("METRICS", "Header height= = " + header.getHeight());
					newsWebInterface.ycSetScreenDimensions(pxToDp(mNewsContentHtml.getWidth()), pxToDp(mNewsContentHtml.getHeight()));

				}
			});
		}
	}

	public float pxToDp(int px) {
		float dp = px;
		if (getContext() != null) {
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			// Divides by the density factor. For example, densityDpi 480 gives a factor of 3, so
			// 300 px becomes 100 dp. Without a context, the pixel value is returned unchanged.
			dp = px / (metrics.densityDpi / 160f);
		}
		return dp;
	}

	/**
	 * Returns the status bar height
	 *
	 * @return the status bar height in pixels, or 0 if unknown
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		// getIdentifier returns 0 when the platform has no such dimen, which leaves the result at
		// 0.
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		DLog.v("METRICS", "Status bar height = " + result);
		return result;
	}

	@OnClick(R.id.news_article_text_larger)
	void makeTextLarger() {
		// Because the size is static, the change carries over to later articles. Only the WebView
		// is updated, not the plain-text view.
		ARTICLE_TEXT_SIZE +=2;
		mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
	}

	@OnClick(R.id.news_article_text_smaller)
	void makeTextSmaller() {
		ARTICLE_TEXT_SIZE -=2;
		mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
	}

	@Override
	public void shareOnFacebook() {
		// The dialog is shown only when ShareDialog can handle link content; otherwise nothing
		// happens.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentTitle(mNewsData.headline)
					.setImageUrl(Uri.parse(mNewsData.imageUrl))
					.setContentUrl(Uri.parse(mNewsData.social.url))
					.build();
			shareDialog.show(content);
		}
	}

	@Override
	public void shareOnTwitter() {
		TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
				.text(mNewsData.social.twitter);
		try {
			// A malformed URL is ignored and the tweet is composed with the text alone.
			builder.url(new URL(mNewsData.social.url));
		} catch (MalformedURLException e) {
		}

		// Started for a result so onActivityResult can record a completed tweet.
		startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
	}

	@Override
	public void shareInEmail() {
		// Register email event into Analytics: Minor Res
		String minor = getResources().getString(R.string.analytics_event_minor_email_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);

		// Plain-text send through a chooser; the body is the social text followed by the link.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.news_email_share_subject));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mNewsData.social.text + " " + mNewsData.social.url);
		startActivity(Intent.createChooser(emailIntent, "Send email via"));
	}

	@Override
	public void shareInTextMessage() {
		// Register SMS event into Analytics: Minor Res
		String minor = getResources().getString(R.string.analytics_event_minor_sms_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);

		// API 23 and above use ACTION_SENDTO with an sms: URI; older versions use ACTION_VIEW with
		// the mms-sms type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
			smsIntent.setData(Uri.parse("sms:"));
			smsIntent.putExtra("sms_body", mNewsData.social.text + " " + mNewsData.social.url);
			startActivity(smsIntent);
		} else {
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.putExtra("address", "");
			smsIntent.putExtra("sms_body", mNewsData.social.text + " " + mNewsData.social.url);
			smsIntent.setType("vnd.android-dir/mms-sms");
			startActivity(smsIntent);
		}
	}

	@Override
	public void ycAdImpression(String id) {
		// Ad events use the news analytics major and the article id from the activity intent, not
		// mNewsData.id.
		AnalyticsManager.registerParallaxAdImpression(analyticsMajor, mArticleId, id, null);
	}

	@Override
	public void ycAdClick(String id) {
		AnalyticsManager.registerParallaxAdClick(analyticsMajor, mArticleId, id, null);
	}
	public static String taboolaAdvertisingId;
	/**
	 * Fetches the advertising id off the main thread through Google Play Services, and any of the
	 * caught failures leaves it null. onPostExecute runs on the main thread, stores the result
	 * statically and forwards it to the shared bridge.
	 */
	private static class GetAdvertisingIdTask extends AsyncTask<Context, Void, String> {

		Context context;

		@Override
		protected String doInBackground(Context... params) {

			String advertisingId = null;
			DLog.v("Taboola", "in GetAdvertisingIdTask doInBackground");
			try {
				context = params[0];

				AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
				advertisingId = adInfo.getId();
			} catch (GooglePlayServicesRepairableException e) {
				DLog.v("Taboola","GooglePlayServicesRepairableException");
				e.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException e) {
				DLog.v("Taboola","GooglePlayServicesNotAvailableException");
				e.printStackTrace();
			} catch (IOException e) {
				DLog.v("Taboola","IOException");
				e.printStackTrace();
			} catch (IllegalStateException e) {
				DLog.v("Taboola","IllegalStateException");
				e.printStackTrace();
			}

			DLog.v("Analytics", "doInBackround returning "+advertisingId);
			return advertisingId;
		}

		@Override
		protected void onPostExecute(String advertisingId) {
			taboolaAdvertisingId = advertisingId;
			DLog.v("Analytics", "GetAdvertisingId setting advertisingId to " + taboolaAdvertisingId);
			newsWebInterface.ycSetAdvertisingId(taboolaAdvertisingId);
		}
	}

	/**
	 * Set from AnalyticsManager.advertisingId each time HTML content is populated.
	 */
	private static String cachedAdvertisingId;



	@Override
	public void ycSetAdvertisingId(String adId) {
		// Forwards AnalyticsManager.advertisingId rather than the argument, and only when both
		// that id and the shared bridge are non-null.
		if(AnalyticsManager.advertisingId != null && newsWebInterface != null) {

			newsWebInterface.ycSetAdvertisingId(AnalyticsManager.advertisingId);

		}

	}
}
