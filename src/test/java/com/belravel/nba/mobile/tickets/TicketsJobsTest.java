package com.belravel.nba.mobile.tickets;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.AccountsTestSupport;
import com.belravel.nba.mobile.accounts.SSOLandingActivity;
import com.belravel.nba.mobile.privacy.PrivacyPolicyActivity;
import com.belravel.nba.mobile.ticketmaster.TMAccountLinkActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterLoginActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.tickets.hub.ExclusiveCategoryActivity;
import com.belravel.nba.mobile.tickets.hub.ExclusiveContentHomeActivity;
import com.belravel.nba.mobile.tickets.hub.STHBarcodeActivity;
import com.belravel.nba.mobile.tickets.hub.TicketHubHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.nhl.gc1314.buf.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInRunner;

import static com.belravel.nba.mobile.accounts.AccountsTestSupport.tap;
import static com.belravel.nba.mobile.accounts.AccountsTestSupport.texts;
import static com.belravel.nba.mobile.accounts.AccountsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tickets list, season ticket hub, exclusives, season card, Ticketmaster link and the privacy policy. */
@RunWith(StandInRunner.class)
public class TicketsJobsTest {

    private Application app;

    @Before
    public void accountsOn() throws Exception {
        app = AccountsTestSupport.accountsOn();
    }

    private Intent resolve(String url) {
        return YCUrlResolver.get().resolveUrl(new YCUrl(url), app, URLResolver.LaunchType.DO_NOT_LAUNCH);
    }

    private static List<String> shown(final ActivityController<?> c, final String expected) throws Exception {
        final List<String>[] seen = new List[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                seen[0] = texts(((android.app.Activity) c.get()).getWindow().getDecorView());
                return seen[0].contains(expected);
            }
        });
        return seen[0];
    }

    @After
    public void signOut() {
        AccountsTestSupport.logout();
    }

    /** Job 11: the menu's TICKETS entry lists the config's buttons; they dial, open a page, open a link. */
    @Test
    public void ticketsListButtonsDialOpenPagesAndLinks() throws Exception {
        Intent i = resolve("yc://feature/TICKETS?config=http://127.0.0.1:18080/config/tickets.xml&title=TICKETS");
        try (ActivityController<TicketsActivity> c = Robolectric.buildActivity(TicketsActivity.class, i).setup()) {
            List<String> seen = shown(c, "TICKET EXCHANGE APP");
            assertTrue(seen.toString(), seen.containsAll(java.util.Arrays.asList("CALL THE BOX OFFICE", "SINGLE GAME TICKETS", "SEASON TICKET HUB")));
            View root = c.get().getWindow().getDecorView();

            tap(root, "CALL THE BOX OFFICE");
            Intent dial = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:17165550100", dial.getDataString());

            tap(root, "SINGLE GAME TICKETS");
            Intent web = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("http://127.0.0.1:18080/web/tickets.html", web.getStringExtra("Web activity extra url"));
            assertEquals("SINGLE GAMES", web.getStringExtra("Web activity extra title"));

            // the hub is gated: signed out, its link goes to the landing page
            tap(root, "SEASON TICKET HUB");
            Intent hub = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(SSOLandingActivity.class.getName(), hub.getComponent().getClassName());
        }
    }

    /** A tickets config that fails to load ends the spinner on the main thread. */
    @Test
    public void failedTicketsConfigHidesTheSpinner() throws Exception {
        Intent i = resolve("yc://feature/TICKETS?config=http://127.0.0.1:18080/config/missing.xml&title=TICKETS");
        try (final ActivityController<TicketsActivity> c = Robolectric.buildActivity(TicketsActivity.class, i).setup()) {
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return !c.get().findViewById(R.id.yinz_menu_activity_spinner_frame).isShown(); }
            }));
        }
    }

    /** Job 12: signed in, the hub shows the user, the plan from the profile and the config's rows. */
    @Test
    public void seasonTicketHubShowsTheUserThePlanAndItsRows() throws Exception {
        AccountsTestSupport.login();
        TicketmasterManager.setUserEmail(app, "fan@example.com");
        Intent i = resolve("yc://feature/STH_HUB?url=http://127.0.0.1:18080/config/sth_hub.xml&title=SEASON%20TICKETS");
        assertEquals(TicketHubHomeActivity.class.getName(), i.getComponent().getClassName());
        try (ActivityController<TicketHubHomeActivity> c = Robolectric.buildActivity(TicketHubHomeActivity.class, i).setup()) {
            List<String> seen = shown(c, "Full Season Plan");
            assertTrue(seen.toString(), seen.containsAll(java.util.Arrays.asList("fan@example.com", "Pat Fan", "Bruins")));
            // the rows kept for this device: the iPhone-only row is left out
            ListView list = (ListView) c.get().findViewById(R.id.ticket_home_list_view);
            List<String> titles = new java.util.ArrayList<>();
            for (int n = 0; n < list.getAdapter().getCount(); n++)
                titles.add(((com.belravel.common.android.xml.Node) list.getAdapter().getItem(n)).getTextForChild("Title"));
            assertEquals(java.util.Arrays.asList("", "", "Next Game", "My Season Card", "Member Exclusives", "Link Ticketmaster"), titles);
            // a menu row's icon stands off the screen's left edge
            assertTrue(list.getAdapter().getView(3, null, list).getPaddingStart() > 0);
        }
    }

    /** Job 12: exclusives need a Ticketmaster login; then they list categories and open one. */
    @Test
    public void exclusivesNeedTicketmasterThenListCategories() throws Exception {
        TicketmasterManager.logout(app);
        try (ActivityController<ExclusiveContentHomeActivity> c = Robolectric.buildActivity(ExclusiveContentHomeActivity.class).setup()) {
            assertEquals(TicketmasterLoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        }
        TicketmasterManager.setAuthInfo(app, "tm-ticket", String.valueOf(System.currentTimeMillis() + 60000));
        try (ActivityController<ExclusiveContentHomeActivity> c = Robolectric.buildActivity(ExclusiveContentHomeActivity.class).setup()) {
            List<String> seen = shown(c, "Member Videos");
            assertTrue(seen.toString(), seen.contains("Wallpapers"));
            tap(c.get().getWindow().getDecorView(), "Wallpapers");
            Intent category = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(ExclusiveCategoryActivity.class.getName(), category.getComponent().getClassName());
            try (ActivityController<ExclusiveCategoryActivity> cat = Robolectric.buildActivity(ExclusiveCategoryActivity.class, category).setup()) {
                assertTrue(shown(cat, "Arena Night").contains("Home Opener"));
            }
        }
    }

    /** Job 12: the season card screen loads the barcode image from the sign-in server. */
    @Test
    public void seasonCardLoadsTheBarcode() throws Exception {
        AccountsTestSupport.login();
        Intent i = resolve("yc://feature/STH_CARD");
        assertEquals(STHBarcodeActivity.class.getName(), i.getComponent().getClassName());
        try (final ActivityController<STHBarcodeActivity> c = Robolectric.buildActivity(STHBarcodeActivity.class, i).setup()) {
            boolean shown = waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return c.get().findViewById(R.id.barcode).getVisibility() == View.VISIBLE
                            || org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null;
                }
            });
            android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertTrue("barcode not shown" + (d == null ? "" : ": " + shadowOf(d).getMessage()), shown && d == null);
        }
    }

    /** Job 10: the Ticketmaster link screen shows its config's header and links the account. */
    @Test
    public void ticketmasterLinkShowsItsHeaderAndLinks() throws Exception {
        AccountsTestSupport.login();
        Intent i = resolve("yc://feature/TM_ACCOUNT_LINK");
        try (final ActivityController<TMAccountLinkActivity> c = Robolectric.buildActivity(TMAccountLinkActivity.class, i).setup()) {
            assertTrue(shown(c, "Link your Ticketmaster account to see your seats and member offers.").size() > 0);
            View root = c.get().getWindow().getDecorView();
            ((android.widget.EditText) root.findViewById(R.id.input_tm_email)).setText("10012345");
            ((android.widget.EditText) root.findViewById(R.id.input_tm_passwd)).setText("4321");
            tap(root, "LINK ACCOUNT");
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return c.get().isFinishing();
                }
            }));
            String body = null;
            for (standin.StandInServer.Post p : standin.StandInServer.posts()) if (p.path.equals("/sso/link")) body = p.bodyText();
            assertTrue(body, body.contains("<Pin>4321</Pin><AccountId>10012345</AccountId>"));
        }
    }

    /** Job 10: a turned link screen keeps the one form the system restores. */
    @Test
    public void turnedTicketmasterLinkKeepsOneForm() throws Exception {
        try (ActivityController<TMAccountLinkActivity> c = Robolectric.buildActivity(TMAccountLinkActivity.class, resolve("yc://feature/TM_ACCOUNT_LINK")).setup()) {
            c.recreate();
            assertEquals(1, c.get().getFragmentManager().getFragments().size());
        }
    }

    /** Job 13: the privacy policy shows the bundled text. */
    @Test
    public void privacyPolicyShowsTheBundledText() throws Exception {
        try (ActivityController<PrivacyPolicyActivity> c = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup()) {
            String text = ((android.widget.TextView) c.get().findViewById(R.id.privacy_policy_text)).getText().toString();
            assertTrue(text, text.length() > 100);
        }
    }
}
