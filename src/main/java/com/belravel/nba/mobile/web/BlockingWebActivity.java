package com.belravel.nba.mobile.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.NetworkUtilities;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.locator.WebLocatorActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BlockingWebActivity extends YinzActivity {        
	
	public static final String EXTRA_DEFAULT_ZOOM = "Blocking Web Activity extra default zoom", EXTRA_CALLBACK_URL = "Blocking Web activity extra callback url";
	public static final String EXTRA_TITLE = "Blocking Web activity extra title", EXTRA_URL = "Blocking Web activity extra url", EXTRA_LOCK_PORTRAIT = "Blocking Web Activity extra lock portrait";
	public static final String EXTRA_HTTP_POST = "Blocking Web activity http post", EXTRA_HTTP_POST_DATA = "Blocking Web activity http post data";
	public static final String EXTRA_WIDE_VIEWPORT = "Blocking Web Activity extra wide viewport", EXTRA_OVERVIEW_MODE = "Blocking Web Activity extra overview mode";
    public static final String EXTRA_ENABLE_GEO = "Blocking Web Activity extra enable geolocation", EXTRA_ENABLE_STORAGE = "Blocking Web Activity extra enable storage";
	public static final String EXTRA_MAP =  "Blocking Web activity extra map";
	public static final String EXTRA_HEADERS= "Blocking Web activity extra headers";
	public static final String EXTRA_ANALYTICS_MAJOR_RES = "Blocking Web activity extra analytics major res", EXTRA_ANALYTICS_MINOR_RES = "Blocking Web activity extra analytics minor res";
	protected String analyticsMajorRes, analyticsMinorRes;    
    
	protected String url, title, callback_url;
	protected byte[] postData;
	protected HashMap<String,String> map;

    protected WebSettings.ZoomDensity default_zoom = null;
    
	protected boolean isPost, lock_portrait, wide_viewport, overview_mode, enable_geo, enable_storage, popup;  
		 
    protected WebView webView;
    private ImageView splashView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {        
		Intent intent = this.getIntent();    
		url = intent.getStringExtra(EXTRA_URL);
		title = intent.getStringExtra(EXTRA_TITLE);
		isPost = intent.getBooleanExtra(EXTRA_HTTP_POST, false);
		// A null result means no POST body was supplied; it is passed through to postUrl
		// unchanged.
		postData = (byte[])intent.getSerializableExtra(EXTRA_HTTP_POST_DATA);
		analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
		if(analyticsMajorRes != null) DLog.v("AnalyticsMajorRes: " + analyticsMajorRes);

        if(intent.hasExtra(EXTRA_DEFAULT_ZOOM)){
            // The extra must be the exact name of a ZoomDensity constant such as "MEDIUM"; any
            // other string makes valueOf throw IllegalArgumentException.
            default_zoom = WebSettings.ZoomDensity.valueOf(intent.getStringExtra(EXTRA_DEFAULT_ZOOM));
        }
		wide_viewport = intent.getBooleanExtra(EXTRA_WIDE_VIEWPORT, false);
        overview_mode = intent.getBooleanExtra(EXTRA_OVERVIEW_MODE, false);
        enable_geo = intent.getBooleanExtra(EXTRA_ENABLE_GEO, false);
        // Unlike the other flags, DOM storage is on unless the caller turns it off.
        enable_storage = intent.getBooleanExtra(EXTRA_ENABLE_STORAGE, true);
		lock_portrait = intent.getBooleanExtra(EXTRA_LOCK_PORTRAIT, false);

        callback_url = intent.getStringExtra(EXTRA_CALLBACK_URL);

        map = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_MAP);

        if(map != null){
            // When a map is given, url must be non-null, because the StringBuffer constructor
            // throws NullPointerException on null. The separator is "&" if the URL already has a
            // query, else "?".
            StringBuffer UrlBuffer = new StringBuffer(url);
            UrlBuffer.append(url.contains("?") ? "&" : "?");
            for (Map.Entry param : map.entrySet()) {
                    // A null map value makes fromString's switch throw NullPointerException.
                    if (ParamType.fromString((String)param.getValue()) == ParamType.TYPE_VENUE) {
                        Log.d("param", "type venue");
                        Log.d("param", "In Venue = " + GeoFencedVenueActivity.inVenue());
                        String text="";
                        // The venue flag is read once, here, so the loaded URL does not follow
                        // later changes to it.
                        if(GeoFencedVenueActivity.inVenue())
                            text = "=1&";
                        else
                            text = "=0&";
                        UrlBuffer.append((String)param.getKey()).append(text);

                    } else if (ParamType.fromString((String)param.getValue()) == ParamType.TYPE_UNIQUE) {
                        Log.d("param", "type unique id");

                        UrlBuffer.append((String)param.getKey()).append("=").append(AnalyticsManager.getUserId(this)).append("&");
                    } else {
                        Log.d("param", "custom type");

                        UrlBuffer.append((String)param.getKey()).append("=").append((String)param.getValue()).append("&");
                    }

            }
            // Drops the trailing "&" left by the last entry. The guard covers a buffer that holds
            // no "&" at all.
            int lastAmp = UrlBuffer.lastIndexOf("&");
            if (lastAmp >= 0) {
                UrlBuffer.deleteCharAt(lastAmp);
            }
            url = UrlBuffer.toString();
            Log.d("param", "url = " + url);
        }

        // Must run before super.onCreate and onResume, because onResume and onPause call
        // CookieSyncManager.getInstance(), which needs an instance to already exist.
        CookieSyncManager.createInstance(this);
		super.onCreate(savedInstanceState);
		// Requested after super.onCreate and before the layout is set.
		if (lock_portrait) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		populateViews();
	}

    @Override
    protected void onResume(){
        CookieSyncManager.getInstance().startSync();
        super.onResume();
    }
    @Override
    protected void onPause(){
        CookieSyncManager.getInstance().stopSync();
        super.onPause();
    }
              
    @SuppressLint("NewApi")
	private void populateViews()
    {
    	// The splash starts before the WebView is configured, so it covers the page's first four
    	// seconds of loading.
    	setContentView(R.layout.web_home_blocking_activity);    	
    	splashView = (ImageView) this.findViewById(R.id.splash_image);
        showSplash();
    	webView = (WebView) this.findViewById(R.id.web_activity_web);
    	WebSettings settings = webView.getSettings();
    	settings.setSupportZoom(true);

    	settings.setBuiltInZoomControls(true);
    	// FAR is the fallback when no zoom extra was given.
    	settings.setDefaultZoom(default_zoom != null ? default_zoom : WebSettings.ZoomDensity.FAR);
    	settings.setUseWideViewPort(wide_viewport);
        settings.setLoadWithOverviewMode(overview_mode);
    	settings.setDomStorageEnabled(enable_storage);
    	settings.setJavaScriptEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so the call is skipped on
        // older devices.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    	
    	/* Enable geo if needed. */
    	if(enable_geo){
    		DLog.v("Enabling geo in webview");
    		settings.setGeolocationEnabled(true);
    		// The chrome client, and with it the JS console logging, is installed only when
    		// geolocation is enabled.
    		webView.setWebChromeClient(new WebChromeClient() {
    				@Override
    				public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    					DLog.v("JS Console: " + message + " -- From line " 
    							+ lineNumber + " of "
    							+ sourceID);
    				}

    				@Override
    				public void onGeolocationPermissionsShowPrompt(String origin,
    						GeolocationPermissions.Callback callback) {
    					DLog.v("Calling back onGeoLocationPermissionShowPrompt: origin: " + origin);
    					// The prompt and the grant or refusal passed to callback are left to
    					// WebActivity.askToShareLocation.
    					WebActivity.askToShareLocation(BlockingWebActivity.this, origin, callback);
    				}
    			});
    	}else{
    		DLog.v("NOT enabling geo in webview");
    	}
    	
    	settings.setPluginState(WebSettings.PluginState.ON);
    	
    	/* Sets up client for callback url checks etc. */
    	webView.setWebViewClient(new YinzWebViewClient());
    	
    	this.webView.setVerticalScrollbarOverlay(true);
    	webView.overlayVerticalScrollbar();
    	/* Request either the post or the regular get request. */
    	if(isPost){    		
    		DLog.v("Calling postUrl is WebVew: url:" + 
    				" postData is null:" + (postData == null) );
    		webView.postUrl(url, postData);
    	}else{
    		DLog.v("Calling url in WebView: url: " + url);
    		webView.loadUrl(url);  
    	}
    }   

    /**
     * Empty hook that a subclass may override to set the wide-viewport setting itself.
     */
    protected void setUseWideViewPort(WebSettings settings) {
    	/* for override */    	
    }

    /**
     * Empty hook that a subclass may override to set the overview-mode setting itself.
     */
    protected void setLoadWithOverviewMode(WebSettings settings) {
    	/* for override */
    }

    @Override
    public void onBackPressed()
    {
    	
    	// Back moves through the WebView's own history first, and leaves only when no earlier page
    	// remains.
    	if (webView.canGoBack()) {
	    	webView.goBack();
	    }
    	else {
    		NavigationManager.exit();
    	}
    	
    }
    
    private void showSplash() {
        if (splashView != null) {
        	splashView.setVisibility(View.VISIBLE);
        	// The background thread waits 4000 ms and then hides the splash on the UI thread. An
        	// interrupt only ends the wait early.
        	Thread splashThread = new Thread() {

				@Override
				public void run() {					
					try {
						sleep(4000);
					}
					catch (InterruptedException e) {}
					
					runOnUiThread(new Runnable() {
						public void run() {
							splashView.setVisibility(View.GONE);
						}
					});
				}         		
        	};        	      	
        	splashThread.start();
        }
    }
    
    @Override
    protected String getAnalyticsMajorString() {
        return this.analyticsMajorRes;
    }
    
    @Override
    protected String getAnalyticsMinorString() {
        return this.analyticsMinorRes;
    }
    
    private class YinzWebViewClient extends WebViewClient {
    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		boolean overrode_url = true;
    		DLog.v("Blocking WebViewActivity callback shouldOverride for url: " + url);
            if (url.startsWith("yc://action/JS_ALERT")) {
            	
                final URL parsedUrl;
                // A malformed alert URL is still reported as handled, so nothing is loaded and no
                // popup appears.
                try {
                    parsedUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return overrode_url;
                }
                String title = NetworkUtilities.getQueryParameterValue(parsedUrl, "title");
                String message = NetworkUtilities.getQueryParameterValue(parsedUrl, "message");
                // The js_callback value is JavaScript source that runs in the page when the user
                // taps OK.
                final String callback = NetworkUtilities.getQueryParameterValue(parsedUrl, "js_callback");

                Popup.actionPopup(BlockingWebActivity.this, title, message, new Runnable() {
                    
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + callback);
                    }
                }, "OK");
            }
            else if (url.startsWith("yc://feature/LOC")) {
                startActivity(new Intent(BlockingWebActivity.this, WebLocatorActivity.class));
            }
            else {
                overrode_url = false;
            }
            return overrode_url;
        }

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        // The comparison is exact string equality, so a callback URL with extra query text or
	        // a different scheme does not match. finish() is called before super.onPageStarted,
	        // and the page still proceeds to start loading.
	        if(callback_url != null && callback_url.length() > 0){
	        	/* Close the Activity once the callback url is reached. */
	            if(url.equals(callback_url)){
	            	DLog.v("***Found callback and handling it");	            	
	                HomeActivity.setLoggedIn(BlockingWebActivity.this, true);	            	
	            	finish();	
	            }
	        }	        
	        super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String url) {
			// Load errors are only logged; the WebView keeps whatever error page it shows.
			DLog.v("Blocking WebView Error: code: " + errorCode 
					+ " description: " + description
					+ " failing url: " + url);
		}
    }
    
    /* Wrapper class that allows Javascript in HTML pages to communicate with our
     * application.
     */
    public class WebInterface {
        /**
         * The cast in nativeAlert requires this context to be an Activity.
         */
        private Context mContext;
        
        /** Instantiate the interface and set the context */
        WebInterface(Context c) {
            mContext = c;
        }
        
        /**
         * The dialog is built here but shown on the UI thread, so the method can be called from
         * any thread. A BadTokenException, raised when the activity's window is gone, is ignored.
         */
        public void nativeAlert(final String message){
        	final AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        	ab.setTitle("Colts Points");
        	ab.setMessage(message);
        	ab.setPositiveButton("OK", null);
        	((Activity)mContext).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					try{
					ab.create().show();
					}catch(WindowManager.BadTokenException e){
						
					}
				}
        	});
        }
    }

    /**
     * Tells fromString which value to put in the query for each map entry: the venue flag, the
     * analytics user id, or the literal value.
     */
    public enum ParamType {
        TYPE_UNIQUE,
        TYPE_VENUE,
        TYPE_CUSTOM;

        /**
         * Matches only the exact strings "TYPE_UNIQUE" and "TYPE_VENUE"; any other text, including
         * a lowercase spelling, maps to TYPE_CUSTOM.
         */
        public static ParamType fromString(String s) {
            ParamType type;
            switch (s) {
                case "TYPE_UNIQUE":
                    type = TYPE_UNIQUE;
                    break;
                case "TYPE_VENUE":
                    type = TYPE_VENUE;
                    break;
                default:
                    type = TYPE_CUSTOM;
                    break;
            }
            return type;
        }
    }

}
