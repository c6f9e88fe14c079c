/*
 * Shows a web page in a WebView and hands video links off to the native player. onCreate reads the
 * URL, title and analytics extras from the launching Intent and prepares the cookie sync manager,
 * while populateViews configures the WebView, appends lat/lng query parameters to the URL and
 * loads it. The chrome client moves HTML5 fullscreen video into a black overlay container in
 * landscape and restores the page when it hides. onBackPressed leaves that overlay before walking
 * back through web history. The view client sends .mp4, .3gp, .m3u8 and rtsp links to
 * MediaActivity instead of loading them in the page.
 */
package com.belravel.nba.mobile.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.media.MediaActivity;

import java.net.URI;
import java.net.URISyntaxException;

public class NBAVideoWebActivity extends LandscapeEligibleActivity {
    public static final String EXTRA_URL = "Web activity extra url";
    public static final String EXTRA_TITLE = "Web activity extra title";
    public static final String EXTRA_HEADERS = "Web activity extra headers";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "Web activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "Web activity extra analytics minor res";

    private static final boolean scraping = true;

    protected String url;
    protected String title;
    protected WebView webView;
    protected String analyticsMajorRes;
    protected String analyticsMinorRes;

    /**
     * Kept in a field so onBackPressed can call onHideCustomView on the same client that showed
     * the fullscreen view.
     */
    private WebChromeClient customClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();

        // EXTRA_URL must be present, because populateViews calls url.contains on it without a null
        // check.
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        if (analyticsMajorRes != null) {
            DLog.v("AnalyticsMajorRes: " + analyticsMajorRes);
        }


        // Must run before onResume, which calls CookieSyncManager.getInstance(); getInstance is
        // only valid once createInstance has been called.
        CookieSyncManager.createInstance(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // startSync and stopSync are paired with the resume/pause lifecycle, so cookies are synced
        // only while the activity is in the foreground.
        CookieSyncManager.getInstance().startSync();
        super.onResume();
    }

    @Override
    protected void onPause() {
        CookieSyncManager.getInstance().stopSync();
        super.onPause();
    }


    @Override
    protected void populateViews() {
        setContentView(R.layout.web_activity);


        webView = (WebView) findViewById(R.id.web_activity_web);

        // JavaScript, DOM storage, plugins and geolocation are all enabled because the loaded
        // pages run scripts and embedded players.
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setGeolocationEnabled(true);

        webView.setWebViewClient(new YinzWebViewClient());

        customClient = new WebChromeClient() {
            // One MATCH_PARENT params object is shared by the overlay container, the video view
            // and addContentView, so the fullscreen video fills the whole window.
            FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                DLog.v("JS CONSOLE: " + message + " -- From line "
                        + lineNumber + " of "
                        + sourceID);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                DLog.v("Calling back onGeoLocationPermissionShowPrompt: origin: " + origin);
                // Delegates to the default WebChromeClient handling; the override only adds
                // logging of the requesting origin.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // if a view already exists then immediately terminate the new one
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The page's root layout is captured here so onHideCustomView can make it visible
                // again and restore it as the content view.
                mContentView = (RelativeLayout) findViewById(R.id.web_activity_root);

                mCustomViewContainer = new FrameLayout(NBAVideoWebActivity.this);
                mCustomViewContainer.setLayoutParams(LayoutParameters);
                mCustomViewContainer.setBackgroundResource(android.R.color.black);
                view.setLayoutParams(LayoutParameters);
                mCustomViewContainer.addView(view);
                mCustomView = view;
                mCustomViewCallback = callback;
                mCustomViewContainer.setVisibility(View.VISIBLE);
                // addContentView layers the black container over the existing layout instead of
                // replacing it, so the WebView keeps its state underneath.
                addContentView(mCustomViewContainer, LayoutParameters);

                // Fullscreen video is forced to landscape and the title bar is hidden;
                // onHideCustomView reverses both, going back to portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                titlebar.setVisibility(View.GONE);

            }

            @Override
            public void onHideCustomView() {
                // Guards against a second hide, for example from both the back button and the
                // WebView, after the view has already been torn down.
                if (mCustomView == null)
                    return;

                // Hide the custom view.
                mCustomView.setVisibility(View.GONE);

                // Remove the custom view from its container.
                mCustomViewContainer.removeView(mCustomView);
                mCustomView = null;
                mCustomViewContainer.setVisibility(View.GONE);
                mCustomViewContainer = null;
                // Tells the WebView the fullscreen view is gone so its player can return to inline
                // mode.
                mCustomViewCallback.onCustomViewHidden();

                // Show the content view.
                mContentView.setVisibility(View.VISIBLE);
                // Setting the saved root as the content view again replaces the window content,
                // which drops the overlay container added by addContentView.
                setContentView(mContentView);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                titlebar.setVisibility(View.VISIBLE);
            }

        };

        webView.setWebChromeClient(customClient);

        showSpinner();


        // For example a URL "page" becomes "page?lat=…&lng=…", while "page?id=7" becomes
        // "page?id=7&lat=…&lng=…", because the separator is chosen by whether a '?' is already
        // present.
        String coordinate_locator = "lat=" + BaseConfig.BEST_LAT + "&lng=" + BaseConfig.BEST_LONG;
        String append_char = "?";
        if (url.contains("?"))
            append_char = "&";

        url += append_char + coordinate_locator;

        webView.loadUrl(url);

    }

    /**
     * State shared by the chrome client and onBackPressed: mCustomView and mCustomViewContainer
     * are non-null only while a fullscreen view is showing.
     */
    private View mCustomView;
    private RelativeLayout mContentView;
    private FrameLayout mCustomViewContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    @Override
    public void onBackPressed() {
        // A non-null container means fullscreen video is up, so back exits fullscreen first; only
        // after that does it step back through web history and then close the activity.
        if (mCustomViewContainer != null) {
            customClient.onHideCustomView();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    protected void populateTitlebar() {
        // The title comes from EXTRA_TITLE and may be null if the extra was not supplied.
        titlebar.setCenterTitle(title);
    }

    /**
     * WebViewClient used to display the contents of the page
     */
    private class YinzWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            URI check_url = null;

            boolean handled = false;

            try {
                // A URL that fails to parse leaves check_url null, so it is never intercepted and
                // the WebView loads it normally.
                check_url = new URI(url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            String path = null;
            String protocol = null;


            if (check_url != null) {
                path = check_url.getPath();
                protocol = check_url.getScheme();


                Log.v("LiveStream", "Check Url path: " + path);

                Log.v("LiveStream", "Check Url protocol: " + protocol);

            }

            // Both parts are required, so a URI without a scheme is never diverted to the player.
            if (path != null && protocol != null) {
                if (path.endsWith(".mp4") || path.endsWith(".3gp")) {
                    MediaItem media_item = new MediaItem(MediaItem.Type.VIDEO, url);
                    media_item.video_type = MediaItem.VideoType.NATIVE;
                    MediaActivity.playMediaItem(NBAVideoWebActivity.this, media_item, "NBA_VOD");
                    handled = true;
                } else if (protocol.contains("rtsp") || path.endsWith(".m3u8")) {
                    MediaItem media_item = new MediaItem(MediaItem.Type.VIDEO, url);
                    media_item.video_type = MediaItem.VideoType.NATIVE;
                    MediaActivity.playMediaItem(NBAVideoWebActivity.this, media_item, "NBA_LIVE_MEDIA");
                    handled = true;
                }
            }

            // Returning true stops the WebView from loading the link; false lets it load in the
            // page as usual.
            return handled;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DLog.v("errorcode: " + errorCode + " description: " + description + " Failing url: " + failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            DLog.v("WebViewActivity callback onPageStarted for url: " + url);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the spinner started in populateViews once a page has finished loading.
            postHideSpinner();
            super.onPageFinished(view, url);
        }

    }


    @Override
    protected String getAnalyticsMajorString() {
        return analyticsMajorRes;
    }

    @Override
    protected String getAnalyticsMinorString() {
        return analyticsMinorRes;
    }

}
