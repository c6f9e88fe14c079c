package com.belravel.nba.mobile.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nhl.gc1314.buf.R;

/**
 * The WEBSITE home tab: shows the tab's path in a web view. A path that is not an absolute URL is
 * taken relative to base_url.
 */
public class HomeWebsiteFragment extends Fragment {
    private static final String ARG_URL = "website url";

    public static Fragment newInstance(String url) {
        HomeWebsiteFragment fragment = new HomeWebsiteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url.startsWith("http") ? url : getString(R.string.base_url) + url);
        }
        return webView;
    }
}
