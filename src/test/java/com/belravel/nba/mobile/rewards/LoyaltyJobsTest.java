package com.belravel.nba.mobile.rewards;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.AccountsTestSupport;
import com.belravel.nba.mobile.accounts.SSOLandingActivity;
import com.belravel.nba.mobile.barcodescanner.BarcodeScannerActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.nhl.gc1314.buf.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import standin.StandInRunner;
import standin.StandInServer;

import static com.belravel.nba.mobile.accounts.AccountsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: loyalty, on as the config's YCLoyalty would turn it, against the loyalty stand-in. */
@RunWith(StandInRunner.class)
public class LoyaltyJobsTest {

    private static String posted(String path) {
        String body = null;
        for (StandInServer.Post p : StandInServer.posts()) if (p.path.equals(path)) body = p.bodyText();
        return body;
    }

    @After
    public void signOut() {
        AccountsTestSupport.logout();
    }

    @Test
    public void signedInActionsAreReportedAndTheHubOpens() throws Exception {
        Application app = AccountsTestSupport.accountsOn();
        LoyaltyManager.YC_LOYALTY_ENABLED = false;
        assertFalse(LoyaltyManager.reportAction(app, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.OPEN_APP)));

        YCUrl hub = new YCUrl("yc://feature/LOYALTY?title=REWARDS");
        Intent gated = YCUrlResolver.get().resolveUrl(hub, app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(SSOLandingActivity.class.getName(), gated.getComponent().getClassName());

        LoyaltyManager.YC_LOYALTY_ENABLED = true;
        LoyaltyManager.SERVER_URL = StandInServer.BASE + "/loyalty";
        LoyaltyManager.HUB_URL = StandInServer.BASE + "/web/loyalty_hub.html";
        LoyaltyManager.init(app);
        AccountsTestSupport.login();
        StandInServer.clearPosts();
        // the hub's first step: the account ticket is exchanged for a loyalty ticket
        LoyaltyManager.getValidUserTicket(null, false, true);
        assertTrue(LoyaltyManager.isAuthenticated());

        assertTrue(LoyaltyManager.reportAction(app, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.OPEN_APP)));
        assertTrue("action not reported", waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String body = posted("/loyalty/app/submit");
                return body != null && body.contains("Open Application");
            }
        }));
        assertTrue(posted("/loyalty/ticket").contains("<UMS><Ticket>" + com.belravel.nba.mobile.accounts.BelravelAccountManager.getCachedAccessTicket()));

        Intent open = YCUrlResolver.get().resolveUrl(hub, app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(LoyaltyHubWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(LoyaltyManager.HUB_URL, open.getStringExtra("Loyalty Hub Web Activity extra url"));
        assertEquals("REWARDS", open.getStringExtra("Loyalty Hub Web Activity extra title"));
    }

    @Test
    public void pointCodeIsSubmittedAndAnswered() throws Exception {
        AccountsTestSupport.accountsOn();
        LoyaltyManager.SERVER_URL = StandInServer.BASE + "/loyalty";
        final String[] uuid = new String[1];
        LoyaltyManager.validateLoyaltyCode(null, "SPRING10", new LoyaltyManager.ValidateLoyaltyCodeListener() {
            public void success(com.belravel.common.android.xml.Node response) {
                uuid[0] = response.getTextForChild("UUID");
            }

            public void failure(com.belravel.common.android.xml.Node response) {
                uuid[0] = "failed";
            }
        });
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return uuid[0] != null;
            }
        }));
        assertEquals("code-7f3a", uuid[0]);
        assertTrue(posted("/loyalty/pointcode/submit").contains("<Pointcode>SPRING10</Pointcode><CodeType>alphanum</CodeType>"));
    }

    @Test
    public void updatesCountPointsAndNewestSequence() {
        Updates updates = new Updates(com.belravel.common.android.xml.NodeFactory.nodeFromString(
                "<U><Update><ServerSequenceNumber>4</ServerSequenceNumber><Type>achievement</Type>"
                        + "<Achievement><Title>A</Title><PointValue>10</PointValue></Achievement></Update>"
                        + "<Update><ServerSequenceNumber>7</ServerSequenceNumber><Type>notification</Type>"
                        + "<Notification><Title>N</Title><Message>M</Message><Type>rejected_achievement</Type></Notification></Update></U>"));
        assertEquals(7, updates.latestUpdateSequenceNumber());
        assertEquals(10, updates.totalPointsAwarded());
        assertEquals("A", updates.getLatestAchievementName());
        assertTrue(updates.hasNotifications());
        assertFalse(updates.hasMultipleAchievements());
    }

    /** LOYALTY_LAND opens the loyalty landing with its promotion, as LOYALTY does when signed out. */
    @Test
    public void loyaltyLandShowsTheLoyaltyLanding() throws Exception {
        Application app = AccountsTestSupport.accountsOn();
        Intent land = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/LOYALTY_LAND"), app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<SSOLandingActivity> c = Robolectric.buildActivity(SSOLandingActivity.class, land).setup()) {
            final android.view.View root = c.get().getWindow().getDecorView();
            assertTrue("landing empty: " + AccountsTestSupport.texts(root), waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return AccountsTestSupport.texts(root).contains("Earn points for using the app and at the arena.");
                }
            }));
        }
    }

    /** Opening the landing from a rewards screen replaces that screen, so Back does not lead to it. */
    @Test
    public void launchingTheLandingReplacesTheTopScreen() throws Exception {
        Application app = AccountsTestSupport.accountsOn();
        Intent land = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/LOYALTY_LAND"), app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<SSOLandingActivity> c = Robolectric.buildActivity(SSOLandingActivity.class, land).setup()) {
            LoyaltyHubWebActivity.launchLandingPage(c.get(), "REWARDS");
            assertTrue(c.get().isFinishing());
        }
    }

    /** The hub's scanner link opens the barcode scanner; the scanned code it returns is submitted, and a wrong one refused. */
    @Test
    public void hubScannerResultIsSubmitted() throws Exception {
        Application app = AccountsTestSupport.accountsOn();
        LoyaltyManager.SERVER_URL = StandInServer.BASE + "/loyalty";
        LoyaltyManager.HUB_URL = StandInServer.BASE + "/web/loyalty_hub.html";
        AccountsTestSupport.login();
        Intent open = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/LOYALTY?title=REWARDS"), app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<LoyaltyHubWebActivity> c = Robolectric.buildActivity(LoyaltyHubWebActivity.class, open).setup()) {
            WebView web = (WebView) c.get().findViewById(R.id.web_activity_web);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yc://feature/LOYALTY_SCANNER");
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult scan = shadowOf(c.get()).getNextStartedActivityForResult();
            assertEquals(BarcodeScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
            StandInServer.clearPosts();
            shadowOf(c.get()).receiveResult(scan.intent, Activity.RESULT_OK,
                    new Intent().putExtra(BarcodeScannerActivity.EXTRA_BARCODE, "http://127.0.0.1/code?y_code=SPRING10"));
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    String body = posted("/loyalty/pointcode/submit");
                    return body != null && body.contains("<Pointcode>SPRING10</Pointcode>");
                }
            }));

            // a code the loyalty server does not list is refused with its message
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yc://feature/LOYALTY_SCANNER");
            shadowOf(Looper.getMainLooper()).idle();
            scan = shadowOf(c.get()).getNextStartedActivityForResult();
            shadowOf(c.get()).receiveResult(scan.intent, Activity.RESULT_OK,
                    new Intent().putExtra(BarcodeScannerActivity.EXTRA_BARCODE, "http://127.0.0.1/code?y_code=WINTER99"));
            assertEquals("That code is not valid.", AccountsTestSupport.dialogMessage());
        }
    }

    /** A web page opened without a title (the menu's STH_WEBSITE link) is reported with an empty title instead of crashing. */
    @Test
    public void anUntitledPageViewIsStoredWithAnEmptyTitle() {
        String xml = new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_ARTICLE, null, "WEB").toXmlString();
        assertTrue(xml, xml.contains("ResourceTitle"));
    }
}
