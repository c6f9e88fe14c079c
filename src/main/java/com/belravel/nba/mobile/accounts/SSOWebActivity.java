/*
 * Web page host that registers an SSOWebInterface on its WebView under the name
 * "YinzNativeApplication". Page script can then request the cached account ticket, selected stored
 * profile fields, a logout, a native alert or the launch of a YCUrl. Answers go back by loading
 * "javascript:" URLs that call setHubValidTicket or setProfileFields in the page, on the UI
 * thread. populateViews registers the interface before calling load(), and deferLoad returns true.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.ProfileValue;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Web activity that exposes SSO account functions to the page's JavaScript.
 */

public class SSOWebActivity extends WebActivity {

    private SSOWebInterface ssoWebInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    protected void populateViews() {
        super.populateViews();

        // Context and WebView are set before registration because the bridge methods use both.
        ssoWebInterface = new SSOWebInterface();
        ssoWebInterface.setContext(this);
        ssoWebInterface.setWebView(webView);
        // Page scripts reach the interface's @JavascriptInterface methods through this global
        // name.
        webView.addJavascriptInterface(ssoWebInterface, "YinzNativeApplication");

        load();
    }

    @Override
    protected boolean deferLoad() {
        return true;
    }

    public static void launchLandingPage(Context c, String title) {
        // Replaces the top activity with LoyaltyManager's landing intent.
        Intent i = LoyaltyManager.initLandingPage(c, false);
        NavigationManager.replaceTopActivity(c, i, true);
    }

    public class SSOWebInterface {

        private Context mContext;
        private WebView web;

        public void setWebView(WebView w) {
            web = w;
        }

        public void setContext(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void getAppValidTicket() {
            DLog.v("YCAuth|SSO|Web", "Calling getAppValidTicket() in SSO Web activity");
            // The ticket lookup runs on its own thread and the call returns to the page at once;
            // the answer arrives later through setHubValidTicket.
            Thread t = new Thread() {
                @Override
                public void run() {
                    BelravelAccountManager.getCachedUserTicket(new BelravelAccountManager.AccountRequestListener() {
                        @Override
                        public void onSuccess(AccountRequestType request, Object returnValue) {
                            AuthTicketInfo ticketInfo = (AuthTicketInfo) returnValue;
                            DLog.v("YCAuth|SSO|Web", "Setting valid ticket in SSO Web");
                            setValidTicket(ticketInfo);
                        }

                        @Override
                        public void onFailure(AccountRequestType request, int response_code, SSOErrorResponse error) {
                            DLog.v("YCAuth|SSO|Web", "Failed to get SSO Web ticket.  setting empties");
                            // On failure the page callback still fires, with two empty strings.
                            setValidTicket("","");
                        }
                    }, true);
                }
            };
            t.start();
        }

        @JavascriptInterface
        public void logoutUser() {
            DLog.v("YCAuth|SSO|Web", "Calling logoutUser() in SSO Web");
            BelravelAccountManager.logoutSync(SSOWebActivity.this);
            // title is the field inherited from WebActivity.
            launchLandingPage(SSOWebActivity.this, title);
        }

        @JavascriptInterface
        public void getProfileFields(String csvNames) {
            DLog.v("YCAuth|SSO|Web", "Calling getBasicUserProfile in SSO Web");

            // Reads the stored profile; no request is made.
            final ProfileData profileData = BelravelAccountManager.getStoredUserProfile();
            HashMap<String, String> profile_details = new HashMap<String, String>();

            // For input "a,b" where only "a" exists in the profile, the JSON becomes {"a":<its
            // value>,"b":""}, because missing names map to an empty value.
            ArrayList<String> tokens = Tokenizer.tokenizeString(csvNames, ",");

            ProfileValue v;
            for(String name : tokens) {
                v = profileData.get(name);
                if(v == null) {
                    v = new ProfileValue("","");
                }
                profile_details.put(name, v.value);
            }

            Gson gson = new Gson();
            String data = gson.toJson(profile_details);

            DLog.v("SSO|Web|Profile", "Passing in profile data to Web: " + data);

            // The JSON is embedded inside single quotes in the javascript: URL.
            setProfileFields(data);
        }

        private void setValidTicket(final AuthTicketInfo info) {
            SSOWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // expiration_abs_millis is joined into the script as text, inside quotes.
                    web.loadUrl("javascript:setHubValidTicket('" + info.ticket + "','" + info.expiration_abs_millis + "')");
                }
            });
        }

        private void setValidTicket(final String ticket, final String expiration) {
            DLog.v("YCAuth|SSO|Web", "Passing ticket to SSO Web  via setValidTicket(): \n" + ticket + "\nExpires: " + expiration);
            SSOWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    web.loadUrl("javascript:setHubValidTicket('" + ticket + "','" + expiration + "')");
                }
            });
        }

        private void setProfileFields(final String json) {
            DLog.v("YCAuth|SSO|Web", "Setting user profile name: " + json);
            SSOWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    web.loadUrl("javascript:setProfileFields('" + json + "')");
                }
            });
        }

        @JavascriptInterface
        public void launchFeature(String ycUrlStr) {
            DLog.v("YCAuth|SSO|Web", "Calling launchFeature() in SSO Web for uri: " + ycUrlStr);
            YCUrl ycurl = new YCUrl(ycUrlStr);
            if(ycurl.isLinkTicketmasterFeature()) {
                DLog.v("SSO|Web", "Found TM link click");
                if(BelravelAccountManager.getAuthType() == AuthenticationType.AMEX) {
                }
            }

            // DO_NOT_LAUNCH returns the resolved intent without starting it; the intent is started
            // on the UI thread below.
            final Intent i = YCUrlResolver.get().resolveUrl(ycurl, mContext, URLResolver.LaunchType.DO_NOT_LAUNCH);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(i);
                }
            });
        }

        @JavascriptInterface
        public void nativeAlert(String subject, String message) {
            DLog.v("SSO|Web", "Calling nativeAlert() in SSO Web: " + subject + " : " + message);
            // The builder is filled on the bridge thread, but create and show run on the UI
            // thread.
            final AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
            ab.setTitle(subject);
            ab.setMessage(message);
            ab.setPositiveButton("OK",null);

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AlertDialog dialog = ab.create();
                        dialog.show();
                    } catch(WindowManager.BadTokenException e) {
                        //bad exception where activity is no longer running
                    }
                }
            });
        }
    }
}
