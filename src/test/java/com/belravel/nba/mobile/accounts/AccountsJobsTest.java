package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.register.DemographicsFragment;
import com.belravel.nba.mobile.accounts.register.EmailFragment;
import com.belravel.nba.mobile.accounts.register.YCRegisterAccountActivity;
import com.belravel.nba.mobile.tickets.hub.TicketHubHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.nhl.gc1314.buf.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import standin.StandInRunner;
import standin.StandInServer;

import static com.belravel.nba.mobile.accounts.AccountsTestSupport.EMAIL;
import static com.belravel.nba.mobile.accounts.AccountsTestSupport.PASSWORD;
import static com.belravel.nba.mobile.accounts.AccountsTestSupport.dialogMessage;
import static com.belravel.nba.mobile.accounts.AccountsTestSupport.login;
import static com.belravel.nba.mobile.accounts.AccountsTestSupport.tap;
import static com.belravel.nba.mobile.accounts.AccountsTestSupport.texts;
import static com.belravel.nba.mobile.accounts.AccountsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, from the app's start, against the sign-in stand-in. */
@RunWith(StandInRunner.class)
public class AccountsJobsTest {

    private Application app;

    @Before
    public void accountsOn() throws Exception {
        app = AccountsTestSupport.accountsOn();
        StandInServer.clearPosts();
    }

    /** The body last posted to this path, or null. */
    private static String posted(String path) {
        String body = null;
        for (StandInServer.Post p : StandInServer.posts()) if (p.path.equals(path)) body = p.bodyText();
        return body;
    }

    @After
    public void signOut() {
        AccountsTestSupport.logout();
    }

    /** Job 1 and the gate: a gated feature goes to the landing page until the user signs in. */
    @Test
    public void gatedFeatureSendsTheSignedOutUserToTheLandingPage() throws Exception {
        assertTrue(BelravelAccountManager.isSSOFeature(SSOConfigData.SSOFeatureType.STH_HUB));
        assertFalse(BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.STH_HUB));
        YCUrl hub = new YCUrl("yc://feature/STH_HUB?url=http://127.0.0.1:18080/config/sth_hub.xml");

        Intent gated = YCUrlResolver.get().resolveUrl(hub, app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(SSOLandingActivity.class.getName(), gated.getComponent().getClassName());
        assertEquals("STH_HUB", gated.getStringExtra(SSOLandingActivity.EXTRA_FEATURE_ID));
        // the "please log in" prompt's action opens the landing page too
        Intent prompt = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/SSO_LANDING?type=REFRESH_TICKET"), app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(SSOLandingActivity.class.getName(), prompt.getComponent().getClassName());

        login();
        assertTrue(BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.STH_HUB));
        Intent open = YCUrlResolver.get().resolveUrl(hub, app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(TicketHubHomeActivity.class.getName(), open.getComponent().getClassName());
    }

    /** Job 2: the landing page shows the feature's promo, signs in and then opens the feature. */
    @Test
    public void landingPageSignsInAndOpensTheFeature() throws Exception {
        Intent i = BelravelAccountManager.initLandingPage(app, "STH_HUB",
                new YCUrl("yc://feature/STH_HUB?url=http://127.0.0.1:18080/config/sth_hub.xml"), false);
        try (ActivityController<SSOLandingActivity> c = Robolectric.buildActivity(SSOLandingActivity.class, i).setup()) {
            View root = c.get().getWindow().getDecorView();
            assertTrue(texts(root).containsAll(java.util.Arrays.asList("SEASON TICKET HOLDERS", "SIGN IN", "CREATE ACCOUNT")));

            tap(root, "SIGN IN");
            ShadowActivity.IntentForResult login = shadowOf(c.get()).getNextStartedActivityForResult();
            assertEquals(YCLoginActivity.class.getName(), login.intent.getComponent().getClassName());
            SSOConfigData.Workflow workflow = (SSOConfigData.Workflow) login.intent.getSerializableExtra(YCLoginActivity.EXTRA_WORKFLOW_CONFIG);
            assertEquals(SSOConfigData.WorkflowType.BELRAVEL_LOGIN, workflow.type);

            login();
            shadowOf(c.get()).receiveResult(login.intent, Activity.RESULT_OK, null);
            final ShadowActivity shadow = shadowOf(c.get());
            assertTrue("feature not opened", waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    Intent next = shadow.peekNextStartedActivity();
                    return next != null && next.getComponent().getClassName().equals(TicketHubHomeActivity.class.getName());
                }
            }));
        }
    }

    private ActivityController<YCLoginActivity> loginScreen() {
        Intent i = new Intent(app, YCLoginActivity.class)
                .putExtra(YCLoginActivity.EXTRA_WORKFLOW_CONFIG, BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.BELRAVEL_LOGIN));
        return Robolectric.buildActivity(YCLoginActivity.class, i).setup();
    }

    /** Job 3: a wrong password shows the server's error; the right one stores the ticket and closes. */
    @Test
    public void loginShowsTheServersErrorOrStoresTheTicket() throws Exception {
        try (ActivityController<YCLoginActivity> c = loginScreen()) {
            View root = c.get().getWindow().getDecorView();
            assertTrue(texts(root).contains("Sign in with the email and password of your Sabres account."));
            // the form is the screen's base: back leaves it rather than emptying it
            assertEquals(0, c.get().getFragmentManager().getBackStackEntryCount());
            ((EditText) root.findViewById(R.id.input_email)).setText(EMAIL);
            ((EditText) root.findViewById(R.id.input_passwd)).setText("wrong-password");
            tap(root, "LOG IN");
            assertEquals("The email or password is incorrect.", dialogMessage());
            assertFalse(BelravelAccountManager.isUserAuthenticated());
        }
        try (final ActivityController<YCLoginActivity> c = loginScreen()) {
            View root = c.get().getWindow().getDecorView();
            ((EditText) root.findViewById(R.id.input_email)).setText(EMAIL);
            ((EditText) root.findViewById(R.id.input_passwd)).setText(PASSWORD);
            tap(root, "LOG IN");
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return c.get().isFinishing();
                }
            }));
            assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
            assertTrue(BelravelAccountManager.isUserAuthenticated());
            assertNotNull(BelravelAccountManager.getCachedAccessTicket());
            assertEquals(BelravelAccountManager.getCachedAccessTicket(), app.getSharedPreferences(
                    "Belravel account manager pref file name", 0).getString("Belravel account manager pref ticket", null));
        }
    }

    /** Job 4: email, PIN and new password each go to the server, in order. */
    @Test
    public void forgotPasswordWalksEmailPinAndNewPassword() throws Exception {
        try (ActivityController<YCForgotPasswordActivity> c = Robolectric.buildActivity(YCForgotPasswordActivity.class).setup()) {
            final View root = c.get().getWindow().getDecorView();
            ((EditText) root.findViewById(R.id.input_email)).setText(EMAIL);
            tap(root, "REQUEST PASSWORD");
            assertTrue("no PIN screen", waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return root.findViewById(R.id.input_pin) != null;
                }
            }));
            assertTrue(posted("/sso/password/reset/begin").contains("<Identity>" + EMAIL + "</Identity>"));

            ((EditText) root.findViewById(R.id.input_pin)).setText("123456");
            tap(root, "REQUEST PASSWORD RESET");
            assertTrue("no password screen", waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return root.findViewById(R.id.register_input_rePasswd) != null;
                }
            }));
            ((EditText) root.findViewById(R.id.register_input_passwd)).setText("NewPassword2");
            ((EditText) root.findViewById(R.id.register_input_rePasswd)).setText("NewPassword2");
            tap(root, "RESET PASSWORD");
            assertEquals("Your password has been successfully reset.", dialogMessage());
            assertTrue(posted("/sso/password/reset/validate").contains("<PIN>123456</PIN>"));
            assertTrue(posted("/sso/password/reset/end").contains("NewPassword2"));
        }
    }

    /** Job 4 with an address outside .com and the like: the PIN screen follows. */
    @Test
    public void forgotPasswordTakesAnyDomainsEmail() throws Exception {
        try (ActivityController<YCForgotPasswordActivity> c = Robolectric.buildActivity(YCForgotPasswordActivity.class).setup()) {
            final View root = c.get().getWindow().getDecorView();
            ((EditText) root.findViewById(R.id.input_email)).setText("fan@example.ca");
            tap(root, "REQUEST PASSWORD");
            assertTrue("no PIN screen", waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return root.findViewById(R.id.input_pin) != null;
                }
            }));
        }
    }

    /** Job 5: the workflow's fields, the availability check, the password, then the account. */
    @Test
    public void registerChecksAvailabilityAndCreatesTheAccount() throws Exception {
        Intent i = new Intent(app, YCRegisterAccountActivity.class).putExtra(YCRegisterAccountActivity.EXTRA_WORKFLOW_CONFIG,
                BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.BELRAVEL_REGISTER));
        try (ActivityController<YCRegisterAccountActivity> c = Robolectric.buildActivity(YCRegisterAccountActivity.class, i).setup()) {
            final View root = c.get().getWindow().getDecorView();
            assertEquals(View.VISIBLE, root.findViewById(R.id.input_fullname_group).getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.input_phone_group).getVisibility());
            String email = "new.fan" + System.currentTimeMillis() + "@example.com"; // new on a long-running stand-in too
            ((EditText) root.findViewById(R.id.register_input_email)).setText(email);
            ((EditText) root.findViewById(R.id.register_input_fName)).setText("New");
            ((EditText) root.findViewById(R.id.register_input_LName)).setText("Fan");
            tap(root, "NEXT");
            assertTrue("no password screen", waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return root.findViewById(R.id.register_input_rePasswd) != null;
                }
            }));
            ((EditText) root.findViewById(R.id.register_input_passwd)).setText("Buffalo2027");
            ((EditText) root.findViewById(R.id.register_input_rePasswd)).setText("Buffalo2027");
            root.findViewById(R.id.next_button).performClick();
            assertEquals("You have successfully created an account!", dialogMessage());
            assertTrue(BelravelAccountManager.isUserAuthenticated());
            String body = posted("/sso/register");
            assertTrue(body, body.contains("<Identity>" + email + "</Identity>") && body.contains("<Key>first_name</Key><Value>New</Value>"));
        }
    }

    /** After a taken email's OK, the email step added again covers the one under it and takes its taps. */
    @Test
    public void registerWithATakenEmailCoversTheFirstStep() throws Exception {
        Intent i = new Intent(app, YCRegisterAccountActivity.class).putExtra(YCRegisterAccountActivity.EXTRA_WORKFLOW_CONFIG,
                BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.BELRAVEL_REGISTER));
        try (ActivityController<YCRegisterAccountActivity> c = Robolectric.buildActivity(YCRegisterAccountActivity.class, i).setup()) {
            View root = c.get().getWindow().getDecorView();
            ((EditText) root.findViewById(R.id.register_input_email)).setText(EMAIL);
            ((EditText) root.findViewById(R.id.register_input_fName)).setText("Pat");
            ((EditText) root.findViewById(R.id.register_input_LName)).setText("Fan");
            tap(root, "NEXT");
            assertNotNull(dialogMessage());
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            android.view.ViewGroup steps = (android.view.ViewGroup) root.findViewById(R.id.place_holder);
            assertEquals(2, steps.getChildCount());
            View top = steps.getChildAt(1);
            assertTrue(top.isClickable() && top.getBackground() != null
                    && top.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);
        }
    }

    /** The email step made without a config shows; the email and demographics steps show and hide their tooltip. */
    @Test
    public void registerStepsShowAndHideTheirTooltip() throws Exception {
        Intent i = new Intent(app, YCRegisterAccountActivity.class).putExtra(YCRegisterAccountActivity.EXTRA_WORKFLOW_CONFIG,
                BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.BELRAVEL_REGISTER));
        try (ActivityController<YCRegisterAccountActivity> c = Robolectric.buildActivity(YCRegisterAccountActivity.class, i).setup()) {
            EmailFragment email = EmailFragment.newInstance();
            DemographicsFragment demo = new DemographicsFragment();
            c.get().getFragmentManager().beginTransaction().add(R.id.place_holder, email).add(R.id.place_holder, demo).commitNow();
            email.showTooltip("Your email");
            demo.showTooltip("Your phone");
            assertTrue(texts(email.getView()).contains("Your email") && texts(demo.getView()).contains("Your phone"));
            email.hideTooltip();
            demo.hideTooltip();
            assertFalse(texts(email.getView()).contains("Your email") || texts(demo.getView()).contains("Your phone"));
        }
    }

    /** The AFL landing's form registers through the Ticketmaster form (email as AccountId, password as Pin). */
    @Test
    public void aflLandingRegistersTheTicketmasterForm() throws Exception {
        String email = "afl.fan" + System.currentTimeMillis() + "@example.com";
        registerOnTheAflLanding(email);
        assertTrue(BelravelAccountManager.isUserAuthenticated());
        String body = posted("/sso/register");
        assertTrue(body, body.contains("<AccountId>" + email + "</AccountId><Pin>Buffalo2027</Pin>"));
    }

    /** The AFL landing's form takes an Australian .net.au address. */
    @Test
    public void aflLandingTakesANetAuEmail() throws Exception {
        String email = "afl.fan" + System.currentTimeMillis() + "@bigpond.net.au";
        registerOnTheAflLanding(email);
        assertTrue(posted("/sso/register").contains("<AccountId>" + email + "</AccountId>"));
    }

    private void registerOnTheAflLanding(String email) throws Exception {
        Intent i = new Intent(app, com.belravel.nba.mobile.accounts.register.AflSSOLandingActivity.class)
                .putExtra(com.belravel.nba.mobile.accounts.register.AflSSOLandingActivity.EXTRA_FEATURE_ID, "STH_HUB");
        try (final ActivityController<com.belravel.nba.mobile.accounts.register.AflSSOLandingActivity> c =
                     Robolectric.buildActivity(com.belravel.nba.mobile.accounts.register.AflSSOLandingActivity.class, i).setup()) {
            View root = c.get().getWindow().getDecorView();
            ((EditText) root.findViewById(R.id.first_name)).setText("New");
            ((EditText) root.findViewById(R.id.last_name)).setText("Fan");
            ((EditText) root.findViewById(R.id.email_address)).setText(email);
            ((EditText) root.findViewById(R.id.create_password)).setText("Buffalo2027");
            ((EditText) root.findViewById(R.id.confirm_password)).setText("Buffalo2027");
            root.findViewById(R.id.create_button).performClick();
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return c.get().isFinishing();
                }
            }));
        }
    }

    /** Job 6: linked accounts list the config's accounts; a linked one unlinks, another starts its login. */
    @Test
    public void linkedAccountsUnlinkAndStartTheLinkLogin() throws Exception {
        login();
        Intent i = new Intent(app, LinkAccountActivity.class).putExtra(LinkAccountActivity.EXTRA_ACCOUNTS_CONFIG, BelravelAccountManager.getSSOConfig());
        try (ActivityController<LinkAccountActivity> c = Robolectric.buildActivity(LinkAccountActivity.class, i).setup()) {
            View root = c.get().getWindow().getDecorView();
            assertTrue(texts(root).contains("Link your Ticketmaster account to see your seats."));

            tap(root, "LINK TICKETMASTER");
            Intent link = shadowOf(c.get()).getNextStartedActivityForResult().intent;
            assertEquals(YCLoginActivity.class.getName(), link.getComponent().getClassName());
            assertTrue(link.getBooleanExtra(YCLoginActivity.EXTRA_LINK_ACCOUNT, false));

            tap(root, "SIGN IN");
            assertEquals("Sign out of your Sabres account?", dialogMessage());
        }
    }

    /** Signed in with no Ticketmaster account linked, the team account's row still shows its linked mark. */
    @Test
    public void linkedAccountsMarkEachRowByItsOwnAccount() throws Exception {
        login();
        Intent i = new Intent(app, LinkAccountActivity.class).putExtra(LinkAccountActivity.EXTRA_ACCOUNTS_CONFIG, BelravelAccountManager.getSSOConfig());
        try (ActivityController<LinkAccountActivity> c = Robolectric.buildActivity(LinkAccountActivity.class, i).setup()) {
            View root = c.get().getWindow().getDecorView();
            assertEquals(View.VISIBLE, ((View) AccountsTestSupport.find(root, "SIGN IN").getParent()).findViewById(R.id.linked_icon).getVisibility());
            assertEquals(View.INVISIBLE, ((View) AccountsTestSupport.find(root, "LINK TICKETMASTER").getParent()).findViewById(R.id.linked_icon).getVisibility());
        }
    }

    /** Job 7: the SSO web page is gated; signed in, its JavaScript bridge hands the page profile fields. */
    @Test
    public void ssoWebPageBridgeGivesProfileFields() throws Exception {
        YCUrl web = new YCUrl("yc://feature/SSO_WEB?featureID=LOYALTY&url=http://127.0.0.1:18080/web/loyalty_hub.html&title=REWARDS");
        assertEquals(SSOLandingActivity.class.getName(),
                YCUrlResolver.get().resolveUrl(web, app, URLResolver.LaunchType.DO_NOT_LAUNCH).getComponent().getClassName());
        login();
        BelravelAccountManager.getBasicUserProfile(null);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Pat".equals(BelravelAccountManager.getUserFirstName());
            }
        }));
        Intent i = YCUrlResolver.get().resolveUrl(web, app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(SSOWebActivity.class.getName(), i.getComponent().getClassName());
        try (ActivityController<SSOWebActivity> c = Robolectric.buildActivity(SSOWebActivity.class, i).setup()) {
            android.webkit.WebView webView = findWebView(c.get().getWindow().getDecorView());
            SSOWebActivity.SSOWebInterface bridge = (SSOWebActivity.SSOWebInterface) shadowOf(webView).getJavascriptInterface("YinzNativeApplication");
            bridge.getProfileFields("first_name,email");
            shadowOf(android.os.Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastLoadedUrl();
            assertTrue(js, js.startsWith("javascript:setProfileFields(") && js.contains("\"first_name\":\"Pat\"") && js.contains(EMAIL));
        }
    }

    private static android.webkit.WebView findWebView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup)
            for (int n = 0; n < ((android.view.ViewGroup) v).getChildCount(); n++) {
                android.webkit.WebView found = findWebView(((android.view.ViewGroup) v).getChildAt(n));
                if (found != null) return found;
            }
        return null;
    }

    /** Job 10: a Ticketmaster login sends the account and PIN; a wrong PIN shows the server's error. */
    @Test
    public void ticketmasterLoginSendsAccountAndPin() throws Exception {
        com.belravel.nba.mobile.ticketmaster.TicketmasterManager.logout(app);
        try (final ActivityController<com.belravel.nba.mobile.ticketmaster.TicketmasterLoginActivity> c =
                     Robolectric.buildActivity(com.belravel.nba.mobile.ticketmaster.TicketmasterLoginActivity.class).setup()) {
            View root = c.get().getWindow().getDecorView();
            ((EditText) root.findViewById(R.id.ticketmaster_login_input_username)).setText("10012345");
            ((EditText) root.findViewById(R.id.ticketmaster_login_input_password)).setText("0000");
            root.findViewById(R.id.ticketmaster_login_button).performClick();
            assertEquals("The email or password is incorrect.", dialogMessage());
            assertFalse(com.belravel.nba.mobile.ticketmaster.TicketmasterManager.isAuthorized());

            ((EditText) root.findViewById(R.id.ticketmaster_login_input_password)).setText("4321");
            root.findViewById(R.id.ticketmaster_login_button).performClick();
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return c.get().isFinishing();
                }
            }));
            assertTrue(com.belravel.nba.mobile.ticketmaster.TicketmasterManager.isAuthorized());
            String body = posted("/sso/ticket");
            assertTrue(body, body.contains("<AccountId>10012345</AccountId>") && body.contains("<Pin>4321</Pin>"));
        }
    }

    /** Linking a Ticketmaster account with a wrong PIN shows the server's refusal and keeps the account id. */
    @Test
    public void ticketmasterLinkWithAWrongPinShowsTheRefusal() throws Exception {
        Intent i = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/TM_ACCOUNT_LINK"), app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<com.belravel.nba.mobile.ticketmaster.TMAccountLinkActivity> c =
                     Robolectric.buildActivity(com.belravel.nba.mobile.ticketmaster.TMAccountLinkActivity.class, i).setup()) {
            View root = c.get().getWindow().getDecorView();
            ((EditText) root.findViewById(R.id.input_tm_email)).setText("10012345");
            ((EditText) root.findViewById(R.id.input_tm_passwd)).setText("1111");
            tap(root, "LINK ACCOUNT");
            assertEquals("The account ID or PIN is incorrect.", dialogMessage());
            assertEquals("", ((EditText) root.findViewById(R.id.input_tm_passwd)).getText().toString());
        }
    }
}
