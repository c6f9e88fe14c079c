package com.belravel.nba.mobile.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Opens the part's screens the way the app does and waits for their background loads. */
final class Screens {
    private Screens() {
    }

    /** The intent a yc:// link resolves to, as the navigation menu resolves it. */
    static Intent link(String url) {
        return YCUrlResolver.get().resolveUrl(new YCUrl(url), RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (loads run on their own threads), at most 10 s. */
    static void waitFor(Callable<Boolean> condition) {
        for (int i = 0; i < 200; i++) {
            idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(50);
            } catch (Exception e) {
                // not there yet
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Texts of the visible text views of the screen. */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** Texts of the visible text views under a view. */
    static List<String> textsOf(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    static boolean shows(Activity activity, String text) {
        for (String t : texts(activity)) if (t.contains(text)) return true;
        return false;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The activity the screen started last, or null. */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String startedClass(Activity activity) {
        Intent i = started(activity);
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }
}
