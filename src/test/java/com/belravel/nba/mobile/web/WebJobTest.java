package com.belravel.nba.mobile.web;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages open from their link; links inside a third-party page leave it only for another host. */
@RunWith(StandInRunner.class)
public class WebJobTest {

    private static final String PAGE = "http://127.0.0.1:18080/web/terms.html";

    @Test
    public void websiteLinkLoadsThePageAndRoutesItsLinks() {
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/WEBSITE?url=" + PAGE,
                RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertNotNull(intent);
        try (ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, intent).setup()) {
            WebView web = (WebView) c.get().findViewById(R.id.web_activity_web);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(PAGE));

            // tel: goes to the dialer
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:7168555000");
            Intent dial = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());

            // a page alert shows its title and message
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yc://action/JS_ALERT?title=Gates&message=Doors%20open%20at%206&js_callback=done()");
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertNotNull(alert);
            assertTrue(texts(alert.getWindow().getDecorView()).contains("Doors open at 6"));

            // a yc:// link opens its screen
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yc://feature/SCORES");
            assertEquals("com.belravel.nba.mobile.scores.ScoresActivity", shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void restrictedThirdPartyPageOpensOtherHostsOutside() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdPartyIdWebActivity.class)
                .putExtra(WebActivity.EXTRA_URL, PAGE)
                .putExtra(ThirdPartyIdWebActivity.THIRD_PARTY_RESTRICT_DOMAIN, true);
        try (ActivityController<ThirdPartyIdWebActivity> c = Robolectric.buildActivity(ThirdPartyIdWebActivity.class, intent).setup()) {
            WebView web = (WebView) c.get().findViewById(R.id.web_activity_web);
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page"));
            Intent out = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals("elsewhere.example", out.getData().getHost());

            // the page's own host stays inside
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/web/other.html");
            assertNull(shadowOf(c.get()).getNextStartedActivity());
        }
    }

    @Test
    public void anEmptyParameterMapLoadsThePlainPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.EXTRA_URL, PAGE)
                .putExtra(WebActivity.EXTRA_MAP, new java.util.HashMap<String, String>());
        try (ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, intent).setup()) {
            WebView web = (WebView) c.get().findViewById(R.id.web_activity_web);
            assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void theSeasonTicketPageClosesWhenSignedOut() {
        com.belravel.nba.mobile.accounts.AccountsTestSupport.logout();
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/STH_WEBSITE?url=" + PAGE,
                RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, intent).setup()) {
            assertTrue(c.get().isFinishing());
        }
    }

    private static String texts(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
