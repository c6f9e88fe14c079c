/*
 * Displays an HTML fragment passed in the Intent inside the WebView layout used by WebActivity.
 * onCreate wraps the fragment in body and html tags when they are missing and stores the URL and
 * title before the superclass runs. populateViews loads the HTML with the URL as its base, so
 * relative links in the fragment resolve against it.
 */
package com.belravel.nba.mobile.web;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.DLog;

public class StaticHtmlWebActivity extends WebActivity {
    public static final String EXTRA_STATIC_HTML = "Static html chunk web activity extra";

    private String html;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        DLog.v("Calling onCreate() in Campaign Display Activity");

        Intent intent = getIntent();

        // EXTRA_STATIC_HTML must be present, since contains is called on it without a null check.
        html = intent.getStringExtra(EXTRA_STATIC_HTML);

        // Only the exact lowercase tags are matched, so "<p>Hi</p>" becomes
        // "<html><body><p>Hi</p></body></html>", while "<body class=x>" is not matched and gets
        // wrapped again.
        if (!html.contains("<body>")) {
            html = "<body>" + html + "</body>";
        }

        if (!html.contains("<html>")) {
            html = "<html>" + html + "</html>";
        }

        url = intent.getStringExtra(EXTRA_URL);

        title = intent.getStringExtra(EXTRA_TITLE);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.web_activity);

        webView = (WebView) findViewById(R.id.web_activity_web);

        // The empty last argument is the history URL recorded for this load.
        webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", "");

    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle(title);

    }

}
