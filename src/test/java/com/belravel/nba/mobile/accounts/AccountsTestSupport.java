package com.belravel.nba.mobile.accounts;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.RegistrationData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the account tests: accounts on as the config's YCAccountEnabled would turn them, a login, views. */
public final class AccountsTestSupport {

    public static final String EMAIL = "fan@example.com";
    public static final String PASSWORD = "LetsGoBuffalo1";

    private AccountsTestSupport() {
    }

    /** What Config does when the app config enables accounts; waits for the SSO config to load. */
    public static Application accountsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BelravelAccountManager.YC_ACCOUNT_ENABLED = true;
        BelravelAccountManager.initializeBelraVelAccount(app);
        assertTrue("SSO config not loaded", waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BelravelAccountManager.getSSOConfig().accounts.size() > 0;
            }
        }));
        return app;
    }

    /** Signs in with the known email and password through the account manager. */
    public static void login() throws Exception {
        final Object[] result = new Object[1];
        RegistrationData creds = new RegistrationData();
        creds.setEmail(EMAIL);
        creds.setPassword(PASSWORD);
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, new BelravelAccountManager.AccountRequestListener() {
            public void onSuccess(AccountRequestType request, Object response) {
                result[0] = response;
            }

            public void onFailure(AccountRequestType request, int errorCode, SSOErrorResponse response) {
                result[0] = response;
            }
        }, creds);
        assertTrue("login did not answer", waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        }));
        assertTrue(BelravelAccountManager.isUserAuthenticated());
    }

    /** Signs out, so no signed-in state (and no loyalty reporting) is left for the tests that follow. */
    public static void logout() {
        BelravelAccountManager.logoutSync(RuntimeEnvironment.getApplication());
    }

    public static boolean waitFor(Callable<Boolean> ready) throws Exception {
        for (int i = 0; i < 300; i++) {
            // the clock moves too, so delayed messages (Picasso's batches, timed hides) come due
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (ready.call()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** The visible view showing this text, or null. */
    public static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the view showing this text (or its nearest clickable parent), as a user would. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertTrue("no view shows " + text + ": " + texts(root), v != null);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the latest dialog once one is showing, or null after waiting. */
    public static String dialogMessage() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
