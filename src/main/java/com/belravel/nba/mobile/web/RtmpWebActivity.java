/*
 * Plays a stream by loading a Flash player bundled in the app's assets into a WebView with plugins
 * enabled. onCreate reads the stream URL, title and analytics extras from the Intent, sets up
 * cookie syncing and then calls populateViews itself. populateViews reads the display size and
 * builds the player URL from BASE_URL, the stream URL, height, width and autoPlay=true. The
 * activity manages its own loading spinner, which is shown before the load and hidden by the view
 * client when the page finishes, and it destroys the WebView in onDestroy.
 */
package com.belravel.nba.mobile.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.util.DLog;

public class RtmpWebActivity extends YinzActivity {
    public static final String EXTRA_URL = "Web activity extra url";
    public static final String EXTRA_TITLE = "Web activity extra title";
    public static final String EXTRA_HEADERS = "Web activity extra headers";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "Web activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "Web activity extra analytics minor res";
    /**
     * The stream URL is appended directly after "src=" without encoding, and the following
     * "&height=" and "&width=" parameters go to the same player.
     */
    public static final String BASE_URL = "file:///android_asset/media/strobe_media_playback.swf?src=";
    protected String url;
    protected String title;
    protected WebView webView;
    protected String analyticsMajorRes;
    protected String analyticsMinorRes;
    private ProgressSpinner spinner;
    private View spinnerFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();

        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        if (analyticsMajorRes != null) {
            DLog.v("AnalyticsMajorRes: " + analyticsMajorRes);
        }


        // Has to come before onResume, which calls CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);

        super.onCreate(savedInstanceState);

        // Called after super.onCreate so the activity is fully initialised before setContentView
        // and the WebView setup run.
        populateViews();
    }

    @Override
    protected void onResume() {
        CookieSyncManager.getInstance().startSync();
        super.onResume();
    }

    @Override
    protected void onPause() {
        CookieSyncManager.getInstance().stopSync();
        super.onPause();
    }


    protected void populateViews() {
        setContentView(R.layout.rtmp_web_activity);


        // Spinner views may be missing from the layout; showSpinner and hideSpinner null-check
        // both before use.
        spinner = (ProgressSpinner) super.findViewById(R.id.rtmp_activity_spinner);

        spinnerFrame = super.findViewById(R.id.rtmp_activity_frame_spinner);


        webView = (WebView) findViewById(R.id.rtmp_activity_web);

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        webView.setWebViewClient(new YinzWebViewClient());

        webView.setVerticalScrollbarOverlay(true);


        String height = "";
        String width = "";


        try {
            WindowManager wm = (WindowManager) getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            height = String.valueOf(display.getHeight());
            width = String.valueOf(display.getWidth());
        } catch (Exception e) {
            // If the screen size can't be read, pass empty dimensions and load normally
            width = "";
            height = width;
        }


        showSpinner();
        webView.loadUrl(BASE_URL + url + "&height=" + height + "&width=" + width + "&autoPlay=true");

        // A transparent background lets the layout behind the WebView show around the player.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        DLog.v("Calling onDestroy() in RtmpWebActivity");
        // The WebView is released before super.onDestroy so its plugin and memory are freed while
        // the activity still exists.
        webView.freeMemory();
        webView.destroy();

        super.onDestroy();
    }

    protected void showSpinner() {
        if (spinnerFrame != null && spinner != null) {
            spinnerFrame.setVisibility(View.VISIBLE);
            spinner.startAnimation();
        }
    }

    protected void hideSpinner() {
        if (spinnerFrame != null && spinner != null) {
            spinnerFrame.setVisibility(View.GONE);
            spinner.stopAnimation();
        }
    }

    protected void postShowSpinner() {
        // runOnUiThread runs the action at once when already on the UI thread and otherwise queues
        // it, so these helpers can be called from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                showSpinner();
            }
        });
    }

    protected void postHideSpinner() {
        runOnUiThread(new Runnable() {
            public void run() {
                hideSpinner();
            }
        });
    }

    /**
     * WebViewClient used to display the contents of the page
     */
    private class YinzWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String surl) {
            //URL Intercept not used here
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String surl, Bitmap favicon) {
            super.onPageStarted(view, surl, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String surl) {
            // Hides the spinner shown by populateViews once the player page has loaded.
            postHideSpinner();
            super.onPageFinished(view, surl);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failing_url) {
            DLog.v("Rtmp WebView Error: code: " + errorCode + " description: " + description + " failing url: " + failing_url);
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
