package com.belravel.nba.mobile.stats;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Waits for the screens' background loads and reads what they show. */
final class StatsTestSupport {

    private StatsTestSupport() {}

    /** Idles the main looper until the condition holds or about 8 seconds pass. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return waitFor(condition, 80);
    }

    /** Idles the main looper until the condition holds or the given number of tenths of a second pass. */
    static boolean waitFor(Callable<Boolean> condition, int tenths) throws Exception {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }

    /** Waits until a visible text of the activity contains the given text (ignoring case). */
    static boolean waitForText(final Activity a, final String text) throws Exception {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(a.getWindow().getDecorView(), text) != null;
            }
        });
    }

    static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().toLowerCase().contains(text.toLowerCase())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Waits until some row of the activity's list (on screen or not) shows the text. */
    static boolean waitForRow(final Activity a, final int listId, final String text) throws Exception {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.widget.ListView list = (android.widget.ListView) a.findViewById(listId);
                if (list == null || list.getAdapter() == null) return false;
                for (int i = 0; i < list.getAdapter().getCount(); i++)
                    if (findText(list.getAdapter().getView(i, null, list), text) != null) return true;
                return false;
            }
        });
    }

    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The activity the given one started last (null when none). */
    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }
}
