/*
 * Bridges JavaScript in a news article WebView and native code in both directions. Page scripts
 * call the @JavascriptInterface methods, which forward to whichever load, ad and advertising-ID
 * callbacks have been registered through the setters; if no callback is registered, the call is
 * simply ignored. The remaining public methods push values into the page by posting javascript:
 * URLs onto the WebView's thread. An instance has to be registered with the WebView as a
 * JavaScript interface for the page to reach it.
 */
package com.belravel.nba.mobile.web;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;

public class NewsWebInterface {
    WebView web;
    WebViewDidLoadCallback callback;
    ParallaxAdCallbacks adCallbacks;

    AdvIdCallback advIdCallback;

    /**
     * Stored and logged by setAdvIdCallback; no other method here reads it.
     */
    String advertisingIDforTaboola;

    public NewsWebInterface(WebView web){
        this.web = web;
    }

    public void setAdvIdCallback(AdvIdCallback advIdcallback,String id){
        this.advIdCallback = advIdcallback;
        this.advertisingIDforTaboola = id;
        DLog.v("Taboola","Adv Id in NewsWebInterface is : "+ advertisingIDforTaboola);
    }

    public void setYcWebViewDidLoadCallback(WebViewDidLoadCallback callback){
        this.callback = callback;
    }

    public void setYcParallaxAdCallbacks(ParallaxAdCallbacks callbacks) {
        this.adCallbacks = callbacks;
    }

    @JavascriptInterface
    public void ycGetAdvertisingId() {
        // Nothing happens until both a callback is registered and AnalyticsManager.advertisingId
        // has been filled in, so page script may need to ask again later.
        if (advIdCallback != null && AnalyticsManager.advertisingId != null){
            advIdCallback.ycSetAdvertisingId(AnalyticsManager.advertisingId);
        }
    }

    @JavascriptInterface
    public void ycWebViewDidLoad(boolean didLoad) {
        if (callback != null)
            callback.ycWebViewDidLoad();
    }

    @JavascriptInterface
    public void ycAdImpression(String res_major, String id) {
        if (adCallbacks != null)
            adCallbacks.ycAdImpression(id);
    }

    @JavascriptInterface
    public void ycAdClick(String res_major, String id) {
        if (adCallbacks != null)
            adCallbacks.ycAdClick(id);
    }

    public void ycSetArticleHeaderHeight(final float height) {
        // Posting to the WebView moves loadUrl onto its UI thread, so this and the other setters
        // can be called from any thread. For example, 120f runs
        // "javascript:ycSetArticleHeaderHeight(120.0)".
        web.post(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:ycSetArticleHeaderHeight(" + height + ")");
            }
        });
    }

    public void ycSetArticleFooterHeight(final float height) {
        web.post(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:ycSetArticleFooterHeight(" + height + ")");
            }
        });
    }

    public void ycSetAppId(final String appId) {
        web.post(new Runnable() {
            @Override
            public void run() {
                // The value is placed unescaped between double quotes in the script, so it must
                // not contain a double quote.
                web.loadUrl("javascript:ycSetAppId(\"" + appId + "\")");
            }
        });
    }

    public void ycSetScreenDimensions(final float width, final float height) {
        web.post(new Runnable() {
            @Override
            public void run() {
                // Example: (360f, 640f) runs "javascript:ycSetScreenDimensions(360.0,640.0)".
                web.loadUrl("javascript:ycSetScreenDimensions(" + width + "," + height + ")");
            }
        });
    }

    public void ycSetWindowOsandFF(final String os, final String ff) {
        web.post(new Runnable() {
            @Override
            public void run() {
                // The Java method name differs from the page function it calls,
                // ycSetOsAndFormFactor, which is the name the page script must define.
                web.loadUrl("javascript:ycSetOsAndFormFactor(\"" +  os + "\", \"" + ff+ "\")");
            }
        });
    }

    public void ycSetAdvertisingId(final String adId) {
        web.post(new Runnable() {
            @Override
            public void run() {
                DLog.v("Taboola","Adv Id in JS is : "+ adId);
                web.loadUrl("javascript:ycSetAdvertisingId(\"" +  adId + "\")");
            }
        });
    }

    public interface WebViewDidLoadCallback {
        public void ycWebViewDidLoad();
    }

    public interface ParallaxAdCallbacks {
        public void ycAdImpression(String id);
        public void ycAdClick(String id);
    }

    public interface AdvIdCallback{
        public void ycSetAdvertisingId(String adId);
    }

}
