/*
 * Shows a web page inside a WebView, configured entirely by Intent extras that onCreate copies
 * into fields. onCreate may append query parameters from a map extra to the URL. populateViews
 * then builds the WebView, applies initWebSettings, installs the chrome and view clients, and
 * calls load unless a subclass defers it. load chooses between an HTTP POST, a GET carrying an
 * access ticket header for single sign-on, or a plain GET with optional extra headers.
 * YinzWebViewClient decides per link whether the WebView loads it or it goes to the dialer, mail,
 * the yc link resolver, a document viewer or another app. Camera capture for file inputs keeps the
 * WebView's callback and the target file Uri in fields until onActivityResult hands the picture
 * back.
 */
package com.belravel.nba.mobile.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.NetworkUtilities;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WebActivity extends LandscapeEligibleActivity {

	/**
	 * Keys for the Intent extras that onCreate reads; a missing boolean extra falls back to the
	 * default given in onCreate.
	 */
	public static final String EXTRA_TITLE = "Web activity extra title";
	public static final String EXTRA_URL = "Web activity extra url";
	public static final String EXTRA_HTTP_POST = "Web activity http post";
	public static final String EXTRA_ANALYTICS_MAJOR_RES = "Web activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR_RES = "Web activity extra analytics minor res";
	public static final String EXTRA_USE_CACHE = "Web activity extra use cache";
	public static final String EXTRA_CALLBACK_URL = "Web activity extra callback url";
	public static final String EXTRA_IS_SSO = "Web activity extra is sso";
	public static final String EXTRA_HTTP_POST_DATA = "Web activity http post data";
	public static final String EXTRA_HEADERS = "Web activity extra headers";
	public static final String EXTRA_MAP = "Web activity extra map";
	public static final String EXTRA_DEFAULT_ZOOM = "Web Activity extra default zoom";
	public static final String EXTRA_WIDE_VIEWPORT ="Web Activity extra wide viewport";
	public static final String EXTRA_OVERVIEW_MODE ="Web Activity extra overview mode";
	public static final String EXTRA_ENABLE_GEO = "Web Activity extra enable geolocation";
	public static final String EXTRA_ENABLE_STORAGE = "Web Activity extra enable storage";
	public static final String EXTRA_LOCK_PORTRAIT = "Web Activity extra lock portrait";
	public static final String EXTRA_ENABLE_CAMERA_CAPTURE = "Web Activity extra enable camera capture";

	/**
	 * Set from EXTRA_HTTP_POST; when true, load posts postData and ignores the SSO and header
	 * options.
	 */
	protected boolean isPost;

	protected WebView webView;
	protected String title;
	protected String url;
	/**
	 * Replaced in onCreate by EXTRA_USE_CACHE, which defaults to true; false makes initWebSettings
	 * turn off the WebView cache.
	 */
	protected boolean useCache = true;
	protected boolean isSSO;
	protected byte [] postData;
	protected boolean popup;

	protected String analyticsMajorRes;
	protected String analyticsMinorRes;
	protected String callback_url;

	/**
	 * Maps query parameter names to a ParamType name or a literal value; onCreate turns each entry
	 * into URL text.
	 */
	protected HashMap<String, String> map;
	/**
	 * Extra request headers for the plain GET path of load; after onCreate it is never null, only
	 * empty when the extra is absent.
	 */
	private HashMap<String, String> headers;

	/**
	 * Null means initWebSettings falls back to FAR.
	 */
	protected WebSettings.ZoomDensity default_zoom = null;
	protected boolean wide_viewport;
	protected boolean overview_mode;
	protected boolean enable_geo;
	protected boolean enable_storage;
	protected boolean enable_camera_capture;
	protected boolean lock_portrait;


	/**
	 * One of the two callbacks is set by the chrome client's file chooser handlers, together with
	 * currentPictureUrl; onActivityResult answers the callback and clears both.
	 */
	protected ValueCallback<Uri[]> cameraCaptureCallback = null;
	protected ValueCallback<Uri> oldApiCameraCaptureCallback = null;
	protected Uri currentPictureUrl = null;
	/**
	 * Request code that ties the camera Intent to its result in onActivityResult.
	 */
	private static final int PICURE_CAPTURE_REQUEST = 99;

	public static enum ParamType {
		TYPE_UNIQUE, TYPE_VENUE, TYPE_CUSTOM;

		/**
		 * Matches only the exact names TYPE_UNIQUE and TYPE_VENUE; any other string counts as
		 * TYPE_CUSTOM, which onCreate sends as the literal value.
		 */
		public static ParamType fromString(String s) {
			return s.equals("TYPE_UNIQUE") ? TYPE_UNIQUE : 
				(s.equals("TYPE_VENUE") ? TYPE_VENUE : TYPE_CUSTOM);
		}
	};

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		url = intent.getStringExtra(EXTRA_URL);
		title = intent.getStringExtra(EXTRA_TITLE);
		isPost = intent.getBooleanExtra(EXTRA_HTTP_POST, false);
		postData = (byte[])intent.getSerializableExtra(EXTRA_HTTP_POST_DATA);
		analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
		if (intent.hasExtra(EXTRA_HEADERS))
			headers = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_HEADERS);
		else
			headers = new HashMap<String, String>();

		isSSO = intent.getBooleanExtra(EXTRA_IS_SSO, false);

		if(analyticsMajorRes != null){
			DLog.v("AnalyticsMajorRes: " + analyticsMajorRes);
		}
		if(intent.hasExtra(EXTRA_DEFAULT_ZOOM)) {
			// valueOf needs an exact ZoomDensity constant name such as FAR, MEDIUM or CLOSE; any
			// other string throws IllegalArgumentException.
			default_zoom = WebSettings.ZoomDensity.valueOf(intent.getStringExtra(EXTRA_DEFAULT_ZOOM));	
		}

		wide_viewport = intent.getBooleanExtra(EXTRA_WIDE_VIEWPORT, false);
		overview_mode = intent.getBooleanExtra(EXTRA_OVERVIEW_MODE, false);
		enable_geo = intent.getBooleanExtra(EXTRA_ENABLE_GEO, false);
		// Storage is on unless the caller turns it off, while geolocation, camera capture and
		// portrait locking stay off unless requested.
		enable_storage = intent.getBooleanExtra(EXTRA_ENABLE_STORAGE, true);
		enable_camera_capture = intent.getBooleanExtra(EXTRA_ENABLE_CAMERA_CAPTURE, false);
		lock_portrait = intent.getBooleanExtra(EXTRA_LOCK_PORTRAIT, false);

		useCache = intent.getBooleanExtra(EXTRA_USE_CACHE, true);
		callback_url = intent.getStringExtra(EXTRA_CALLBACK_URL);
		map = (HashMap<String, String>)intent.getSerializableExtra(EXTRA_MAP);

		if (map != null) {
			StringBuffer UrlBuffer = new StringBuffer(url);

			// check for a query param on url
			if(!url.contains("?")) {
				UrlBuffer.append("?");
			} else {
				UrlBuffer.append("&");
			}
			String s;
			for(Map.Entry<String, String> param : map.entrySet()) {
				// check the value and decide what to send from there
				if (ParamType.fromString(param.getValue()) == ParamType.TYPE_VENUE) {
					Log.d("param", "type venue");
					Log.d("param", "In Venue = " + GeoFencedVenueActivity.userIsInVenue());
					// A venue parameter sends 1 or 0 depending on whether the user is currently in
					// the venue.
					s = GeoFencedVenueActivity.userIsInVenue() ? "=1&" : "=0&";
					UrlBuffer.append(param.getKey()).append(s);

				} else if (ParamType.fromString(param.getValue()) == ParamType.TYPE_UNIQUE) {
					Log.d("param", "type unique id");
					// A unique parameter sends the analytics user id instead of the map value.
					UrlBuffer.append(param.getKey()).append("=").append(AnalyticsManager.getUserId(getApplicationContext())).append("&");

				} else {
					Log.d("param", "custom type"); 
					UrlBuffer.append(param.getKey()).append("=").append(param.getValue()).append("&");
				}
			}
			// Removes the trailing & left by the last entry. With an empty map it removes the lone
			// separator, so the URL comes out unchanged.
			UrlBuffer.deleteCharAt(UrlBuffer.length() - 1);

			url = UrlBuffer.toString();
			Log.d("param", "url = " + url );	
		}

		// The CookieSyncManager instance must exist before onResume and onPause call getInstance,
		// which throws otherwise.
		CookieSyncManager.createInstance(this);
		super.onCreate(savedInstanceState);
		if (lock_portrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onResume() {
		// The WebView is resumed and paused with the activity; webView stays null until
		// populateViews assigns it.
		CookieSyncManager.getInstance().startSync();
		if (webView != null)
			webView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		CookieSyncManager.getInstance().stopSync();
		if (webView != null)
			webView.onPause();
		super.onPause();
	}

	/**
	 * Run from populateViews once webView exists and before load, so these settings apply to the
	 * first page.
	 */
	protected void initWebSettings() {
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDefaultZoom( (default_zoom != null) ? default_zoom : WebSettings.ZoomDensity.FAR );
		settings.setUseWideViewPort(wide_viewport);
		settings.setLoadWithOverviewMode(overview_mode); 
		// These hooks run after the values from the extras, so a subclass override of either has
		// the last word; both are empty here.
		setUseWideViewPort(settings);
		setLoadWithOverviewMode(settings);
		settings.setJavaScriptEnabled(true);

		if (!useCache)
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		if (enable_storage) {
			settings.setDatabaseEnabled(true);
			// Built from the package name; for package a.b the path is /data/data/a.b/databases.
			String db_path = "/data/data/" + getApplicationContext().getPackageName() + "/databases";
			DLog.v("Loyalty|Hub", "Setting loyalty hub db path to: " + db_path);
			settings.setDatabasePath(db_path);
			settings.setDomStorageEnabled(true);
		}
		if (enable_geo) {
			DLog.v("Enabling geo in webview");
			settings.setGeolocationEnabled(true);
		} else {
			DLog.v("NOT enabling geo in webview");
		}
		settings.setPluginState(WebSettings.PluginState.ON);
	}

	/**
	 * Asks the user whether the page's origin may use the device's location, and answers the
	 * WebView with the choice, for this one request.
	 */
	public static void askToShareLocation(Activity activity, final String origin, final GeolocationPermissions.Callback callback) {
		new AlertDialog.Builder(activity)
			.setMessage(origin + " wants to use your location.")
			.setCancelable(false)
			.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, true, false);
				}
			})
			.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			})
			.show();
	}

	/**
	 * JavaScript console output goes to the debug log, and location prompts go to
	 * askToShareLocation when geolocation is enabled. File inputs open the camera when camera
	 * capture is enabled.
	 */
	protected WebChromeClient getWebChromeClient() {
		return new WebChromeClient() {
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				DLog.v("JS Console: " + message + " -- From line " + lineNumber + " of " + sourceID);
			}
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				// When enable_geo is false, no dialog is shown and the callback is not invoked
				// here.
				if (enable_geo) {
					DLog.v("Calling back onGeoLocationPermissionShowPrompt: origin: " + origin);
					askToShareLocation(WebActivity.this, origin, callback);
				}
			}
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Returning true tells the WebView that filePathCallback will be answered later,
				// from onActivityResult; otherwise the default handling is used.
				if (enable_camera_capture) {
					cameraCaptureCallback = filePathCallback;
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					Calendar cal = Calendar.getInstance();
					cal.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
					// The file is named from the time of day, so at 14:05:09 it is 140509.jpg in
					// the external storage root; the camera writes the image there.
					File photo = new File(Environment.getExternalStorageDirectory(),  sdf.format(cal.getTime()) + ".jpg");
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));

					// Kept so onActivityResult can hand the same Uri back to the page.
					currentPictureUrl =  Uri.fromFile(photo);
					WebActivity.this.startActivityForResult(cameraIntent, PICURE_CAPTURE_REQUEST);
					return true;
				} else {
					return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
				}
			}

			// Same camera flow for the older single-Uri file chooser callback; it has no @Override
			// because it is not part of the public WebChromeClient API.
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				if (enable_camera_capture) {
					oldApiCameraCaptureCallback = uploadFile;
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					Calendar cal = Calendar.getInstance();
					cal.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
					File photo = new File(Environment.getExternalStorageDirectory(),  sdf.format(cal.getTime()) + ".jpg");
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));

					currentPictureUrl =  Uri.fromFile(photo);
					WebActivity.this.startActivityForResult(cameraIntent, PICURE_CAPTURE_REQUEST);
				}
			}
		};
	}

	/**
	 * Subclasses can override this to supply their own client.
	 */
	protected WebViewClient getWebViewClient() {
		return new YinzWebViewClient();
	}

	/**
	 * webView must be looked up before initWebSettings and the clients use it. The clients must be
	 * installed before load, so the first navigation goes through them.
	 */
	@Override
	protected void populateViews() {
		setContentView(R.layout.web_activity);
		webView = (WebView) findViewById(R.id.web_activity_web);
		initWebSettings();
		webView.setWebChromeClient(getWebChromeClient());
		webView.setWebViewClient(getWebViewClient());

		webView.setVerticalScrollbarOverlay(true);
		webView.overlayVerticalScrollbar();
		
		// The spinner stays up until the client's onPageFinished hides it.
		showSpinner();
		if (!deferLoad())
			load();
	}

	/**
	 * Returns true if any of the given accept types mentions "image".
	 */
	private static boolean isImageAcceptType( String accept[] ) {
		if ( accept != null && accept.length > 0 ) {
			for ( String s: accept ) {
				if ( s.contains( "image" ))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Subclasses return true to skip the initial load and call load themselves later.
	 */
	protected boolean deferLoad() {
		return false;
	}

	/**
	 * Exactly one branch runs: POST takes priority over SSO, and SSO over the plain GET.
	 */
	protected void load() {
		if (isPost) {
			DLog.v("Calling postUrl is WebVew: url: postData is null:" + (postData == null));
			webView.postUrl(url, postData);
		} else if (isSSO) {
			// The SSO page opens only when the user is authenticated and has a non-empty cached
			// access ticket, which is sent as a request header; otherwise the activity closes.
			if (BelravelAccountManager.isUserAuthenticated()) {
				String accessTicket = BelravelAccountManager.getCachedAccessTicket();
				if(!TextUtils.isEmpty(accessTicket)) {
					// This local map shadows the headers field, so headers from EXTRA_HEADERS are
					// not sent on the SSO path.
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("X-BelraVel-Ticket", accessTicket);
					webView.loadUrl(url, headers);
					return;
				}
			}
			finish();
		}
		else{
			DLog.v("Calling url in WebView: url: " + url);
			// A missing URL closes the activity; extra headers are passed only when there is at
			// least one.
			if (url == null){
				finish();
			}
			else if (headers.size() > 0) {
				webView.loadUrl(url, headers);
			} else {
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * Empty hook called by initWebSettings; subclasses override it to change the wide viewport
	 * setting.
	 */
	protected void setUseWideViewPort(WebSettings settings) {

	}

	protected void setLoadWithOverviewMode(WebSettings settings) {

	}

	/**
	 * parsedUrl holds the current link for handleStandardUrl and is cleared when a page finishes.
	 */
	public class YinzWebViewClient extends WebViewClient {
		URL parsedUrl;
		/**
		 * Reads title, message and js_callback from the link and shows a popup with one OK button.
		 * On OK, js_callback runs in the page as a javascript: URL.
		 */
		protected boolean handleJavaScriptAlert(String openedUrl) {
			// The alert's parameters are on its yc:// link; parsedUrl is not set for yc:// links.
			YCUrl alert = new YCUrl( openedUrl );
			String title = alert.getQueryParameter( "title" );
			String message = alert.getQueryParameter( "message" );
			final String callback = alert.getQueryParameter( "js_callback" );			
			DLog.v("Foudn parameters: " + title + " " + message + " " + callback );
			Popup.actionPopup( WebActivity.this, title, message, new Runnable() { public void run() {
				webView.loadUrl( "javascript:" + callback );
			}}, "OK");
			return true;
		}

		/**
		 * Wraps the PDF address as the url parameter of a DOC_VIEWER feature link and hands it to
		 * the resolver, so the WebView does not load the PDF itself.
		 */
		protected boolean handlePDFUrl( String openedUrl ) {
			YCUrl ycUrl = new YCUrl( "yc://feature/DOC_VIEWER/?url=" + openedUrl );
			YCUrlResolver.get().resolveUrl(ycUrl, WebActivity.this);
			return true;
		}

		/**
		 * Returns false only for an http or https link without target=_blank, letting the WebView
		 * load it in place. Other schemes go to any app that can view them, and _blank links open
		 * in a new task.
		 */
		protected boolean handleStandardUrl( String openedUrl ) {
			YCUrl ycurl = new YCUrl(openedUrl);
			if (ycurl != null && ycurl.isYCLink()) {
				YCUrlResolver.get().resolveUrl(ycurl, WebActivity.this);
			} else if ( !openedUrl.startsWith("http:") && !openedUrl.startsWith("https:") ) {
				Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( openedUrl ) );
				startActivity( intent );
			} else {
				// parsedUrl was set by shouldOverrideUrlLoading for this same link.
				String target = NetworkUtilities.getQueryParameterValue( parsedUrl, "target" );
				if ( "_blank".equals( target ) ){
					Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( openedUrl ) );
					intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity( intent );
				}
				else
					return false;
			}
			return true;
		}

		/**
		 * tel and mailto links open the dialer or mail composer. A link that is neither a yc link
		 * nor a parseable URL returns false, so the WebView handles it. Otherwise JS alerts, other
		 * yc links, links containing .pdf and then handleStandardUrl are tried in that order.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			DLog.v("WebViewActivity callback shouldOverride for url: " + url);
			boolean handled = true;
			//the url prefix tel: or mailto: signals that the rest of the url is a phone number or email address
			if ( url.startsWith( "tel:" )){
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity( intent );
			} else if ( url.startsWith( "mailto:")) {	
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				startActivity(intent);
			} else {	
				YCUrl ycUrl = new YCUrl(url);
				if (!ycUrl.isYCLink()) {
					try {
						parsedUrl = new URL( url );
					}
					catch (MalformedURLException e){
						parsedUrl = null;
						e.printStackTrace();
						return false;
					}
				}
				// Tested before the general yc branch, so alert links reach handleJavaScriptAlert
				// rather than the resolver.
				if ( url.startsWith( "yc://action/JS_ALERT" )) {
					DLog.v("FOund callback for popup");
					handled = handleJavaScriptAlert( url );
				} else if (ycUrl.isYCLink()) {
					YCUrlResolver.get().resolveUrl(ycUrl, WebActivity.this);
				} else if ( url.contains( ".pdf" )) {
					handled = handlePDFUrl( url );
				} else {
					handled = handleStandardUrl( url );
				}
			}
			return handled;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			DLog.v("WebViewActivity callback onPageStarted for url: " + url);
			if (callback_url != null && callback_url.length() > 0) {
				URL callback = null;
				URL page_url = null;

				try {
					callback = new URL(callback_url);
					page_url = new URL(url);
				}
				catch (MalformedURLException e) {
					DLog.v("Problem creating callback URL");
					callback = null;
					page_url = null;
					e.printStackTrace();
				}
				if (callback != null) {
					String auth = callback.getAuthority();
					String url_auth = page_url.getAuthority();
					DLog.v("Callback Url authority: " + auth);
					DLog.v("Page Url authority: " + url_auth);

					if (auth.equals(url_auth)) {
						DLog.v("***Found callback and handling it");
					}
				}
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			DLog.v("WebViewActivity callback onPageFinished for url: " + url);
			// Hides the spinner shown in populateViews.
			postHideSpinner();

			// The page's own title is shown only when no title extra was given.
			if (TextUtils.isEmpty(title)){
				setTitle(view.getTitle());
			}

			// Each finished page load reports a view action to LoyaltyManager with the title field
			// and the minor analytics string.
			LoyaltyManager.reportAction(WebActivity.this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_ARTICLE, title, analyticsMinorRes));
			super.onPageFinished(view, url);
			// Cleared so a later link cannot reuse this page's parsed URL.
			parsedUrl = null;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String url) {
			DLog.v( "WebView Error: code: " + errorCode + " description: " + description + " failing url: " + url );
		}
	}

	/**
	 * mContext must be an Activity, since nativeAlert casts it to post work to the UI thread.
	 */
	public class WebInterface {
		private Context mContext;
		WebInterface(Context c) {
			mContext = c;
		}

		public void nativeAlert(String message){
			final AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
			ab.setTitle("Club Rewards");
			ab.setMessage(message);
			ab.setPositiveButton("OK", null);
			((Activity)mContext).runOnUiThread(new Runnable() {
				public void run() {
					try {
						ab.create().show();
					} catch (WindowManager.BadTokenException e) {
						// Window is no longer valid; skip showing the dialog.
					}
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView's history first and leaves the activity only when there
		// is no earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Hands the camera result to whichever callback is pending, checking the newer Uri[] one
	 * first; a cancelled or failed capture passes null. The answered callback and
	 * currentPictureUrl are cleared so the next file chooser starts fresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(requestCode == PICURE_CAPTURE_REQUEST) {
			if (resultCode == RESULT_OK) {
				if (cameraCaptureCallback != null) {
					cameraCaptureCallback.onReceiveValue(new Uri []{currentPictureUrl});
					currentPictureUrl = null;
					cameraCaptureCallback = null;
				} else if (oldApiCameraCaptureCallback != null) {
					oldApiCameraCaptureCallback.onReceiveValue(currentPictureUrl);
					currentPictureUrl = null;
					oldApiCameraCaptureCallback = null;
				}
			} else {
				if (cameraCaptureCallback != null) {
					cameraCaptureCallback.onReceiveValue(null);
					currentPictureUrl = null;
					cameraCaptureCallback = null;
				} else if (oldApiCameraCaptureCallback != null) {
					oldApiCameraCaptureCallback.onReceiveValue(null);
					currentPictureUrl = null;
					oldApiCameraCaptureCallback = null;
				}
			}
		}
	}
	
	@Override
	protected void populateTitlebar() {
		// setTitle receives the title extra, which may be null; onPageFinished later shows the
		// page's own title when the extra is empty.
		super.populateTitlebar();
		setTitle(title);
	}

	@Override
	protected String getAnalyticsMajorString() {
		return analyticsMajorRes;
	}

	@Override
	protected String getAnalyticsMinorString() {
		return analyticsMinorRes;
	}

	@Override
	protected HashMap<String, Object> getAdobeExtraVars() {
		// Starts from the superclass map, or a new one when it returns null. It then adds fixed
		// page type keys plus the major analytics string and the title.
		HashMap<String, Object> extras=  super.getAdobeExtraVars();
		if (extras == null) {
			extras = new HashMap<String, Object>();
		}
		extras.put("page_id", analyticsMajorRes);
		extras.put("page_type", "dynamic");
		extras.put("dynamic_type", "webpage");
		extras.put("page_name_friendly", title);
		return extras;
	}

	private boolean isWebNewsStory() {
		return getAnalyticsMajorString().equals(getResources().getString(R.string.analytics_res_major_web_news));
	}
}
