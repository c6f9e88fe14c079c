// The start command (README "## Start"): runs the app under Robolectric against the stand-in server and carries out steps.
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its manifest and carries out the steps of -Dsteps (separated by ";"):
 *   open yc://feature/SCORES     resolve a link as the menu does (DO_NOT_LAUNCH, then start it)
 *   tap Some Text | tap @id_name click the visible view with that text or id
 *   type @id_name some text      type into a field
 *   back                         press back
 * A showing dialog is printed after the activity's texts and takes taps first; an activity started
 * for a result hands its result back when it finishes; a permission request is answered "allow";
 * services the app starts are run.
 * After the start and after each step it prints the current activity, its visible texts, the POSTs
 * the stand-in received since the last print and an open dialog's texts, and
 * saves target/appstart/NN.png where Robolectric's native graphics can draw.
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="open yc://feature/SCORES;back"
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shot;
    private int postsSeen;
    private final java.util.Map<Activity, Intent> startedForResult = new java.util.IdentityHashMap<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        // the media player is the host's: Robolectric's plays any source as a minute of silence
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // a player asked for its duration before it has a source answers instead of failing
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(org.robolectric.shadows.util.DataSource.toDataSource("idle")));
        // a device has an id (Robolectric's has none): push registration derives the device id from it
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        String launcher = found.isEmpty() ? "com.belravel.nba.mobile.home.NBAHomeActivity" : found.get(0).activityInfo.name;
        launch.setClassName(app, launcher);
        push(launch);
        settle();
        print("start");

        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            try {
                perform(step);
            } catch (Throwable t) {
                System.out.println("!! step failed: " + step + ": " + t);
                t.printStackTrace(System.out);
            }
            settle();
            print(step);
        }
        while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
    }

    private void perform(String step) {
        Activity a = current();
        if (step.startsWith("open ")) {
            String url = step.substring(5).trim();
            Intent i = YCUrlResolver.get().resolveUrl(new YCUrl(url), a, URLResolver.LaunchType.DO_NOT_LAUNCH);
            if (i == null) {
                System.out.println("-- " + url + " resolves to nothing");
                return;
            }
            a.startActivity(i);
        } else if (step.startsWith("tap ")) {
            View v = find(a, step.substring(4).trim());
            if (v == null) throw new IllegalArgumentException("no visible view " + step.substring(4).trim());
            // a finger on a disabled view clicks nothing
            if (!v.isEnabled()) throw new IllegalArgumentException("disabled view " + step.substring(4).trim());
            // a tap on an @id lands on the view that takes clicks around it (an icon's button)
            while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
            if (v.getParent() instanceof android.widget.AdapterView && !v.hasOnClickListeners()) {
                // a list row: the list hands the tap to its item click listener
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
            } else {
                v.performClick();
            }
        } else if (step.startsWith("type ")) {
            String rest = step.substring(5).trim();
            int sp = rest.indexOf(' ');
            String id = sp < 0 ? rest : rest.substring(0, sp);
            View v = find(a, id.startsWith("@") ? id : "@" + id);
            if (!(v instanceof EditText)) throw new IllegalArgumentException("no field " + id);
            ((EditText) v).setText(sp < 0 ? "" : rest.substring(sp + 1));
        } else if ("back".equals(step)) {
            a.onBackPressed();
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    private void push(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) stack.peek().pause().stop();
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent);
            stack.push(ctl);
            ctl.setup();
        } catch (Throwable t) {
            System.out.println("!! could not start " + intent + ": " + t);
            t.printStackTrace(System.out);
            if (!stack.isEmpty() && stack.peek().get() == null) stack.pop();
        }
    }

    /** Runs the main looper and waits for background loads until the screen stops changing. */
    private void settle() throws InterruptedException {
        String last = null;
        int same = 0;
        for (int round = 0; round < 100 && same < 6; round++) {
            // the clock moves as on a device, so delayed work (the splash time, fades) runs too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            followStarts();
            runServices();
            Thread.sleep(100);
            String now = stack.isEmpty() ? "" : current().getClass().getName() + texts(current());
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
    }

    /** Runs the services of the app that were started, as a device would (the ones of another app are left). */
    private void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() == null) continue;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> c = (Class<? extends android.app.Service>) Class.forName(started.getComponent().getClassName());
                System.out.println("-- service: " + started);
                Robolectric.buildService(c, started).create().startCommand(0, 1);
            } catch (Throwable t) {
                System.out.println("!! service " + started + ": " + t);
            }
        }
    }

    /** Picks up activities the current one started and pops finished ones. */
    private void followStarts() {
        while (!stack.isEmpty()) {
            Activity a = current();
            // both lists get every start, in the same order; the one for results keeps the request code
            org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() == null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    // the system's permission dialog (host-bound): the user allows
                    String[] perms = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                    shadowOf(a.getApplication()).grantPermissions(perms);
                    System.out.println("-- permission dialog: allowed " + java.util.Arrays.toString(perms));
                    a.onRequestPermissionsResult(forResult != null ? forResult.requestCode : 0, perms, new int[perms.length]);
                    continue;
                }
                if (next.getComponent() == null) {
                    System.out.println("-- leaves the app: " + next);
                    continue;
                }
                push(next);
                if (forResult != null && forResult.requestCode >= 0 && current() != a) startedForResult.put(current(), next);
                continue;
            }
            if (a.isFinishing() && stack.size() > 1) {
                stack.pop().pause().stop().destroy();
                // an activity started for a result hands it back to the one below, as on a device
                Intent request = startedForResult.remove(a);
                if (request != null) shadowOf(current()).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                stack.peek().restart().resume();
                continue;
            }
            break;
        }
    }

    private void print(String step) {
        System.out.println("== after: " + step);
        if (stack.isEmpty()) {
            System.out.println("   (no activity)");
            return;
        }
        Activity a = current();
        System.out.println("   activity: " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
        for (String t : texts(a)) System.out.println("   | " + t);
        List<StandInServer.Post> posts = StandInServer.posts();
        for (int i = postsSeen; i < posts.size(); i++) System.out.println("   posted: " + posts.get(i));
        postsSeen = posts.size();
        android.app.Dialog d = openDialog();
        if (d != null) {
            System.out.println("   dialog:");
            for (String t : collectFrom(d.getWindow().getDecorView())) System.out.println("   | " + t);
        }
        png(a);
    }

    /** The dialog on top of the activity, if one is showing: taps go to it first. */
    private static android.app.Dialog openDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.getWindow() != null ? d : null;
    }

    private static List<String> collectFrom(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        if (a.getWindow() != null) collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** A visible view whose text equals the given one, or whose id name is given as @name. */
    private static View find(Activity a, String what) {
        android.app.Dialog d = openDialog();
        View inDialog = d == null ? null : find(d.getWindow().getDecorView(), a, what);
        return inDialog != null ? inDialog : find(a.getWindow().getDecorView(), a, what);
    }

    private static View find(View v, Activity a, String what) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (what.startsWith("@")) {
            if (v.getId() != View.NO_ID) {
                try {
                    if (a.getResources().getResourceEntryName(v.getId()).equals(what.substring(1))) return v;
                } catch (Exception ignored) {
                    // ids made at runtime have no name
                }
            }
        } else if (v instanceof TextView && what.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) {
            View c = v;
            while (c != null && !c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof android.widget.AdapterView)) c = (View) c.getParent();
            if (c != null && c.getParent() instanceof android.widget.AdapterView) return c;
            return c != null && c.isClickable() ? c : v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), a, what);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void png(Activity a) {
        try {
            View root = a.getWindow().getDecorView();
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 800);
            }
            int w = root.getWidth(), h = root.getHeight();
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File dir = new File("target/appstart");
            dir.mkdirs();
            File f = new File(dir, String.format("%02d.png", shot++));
            try (FileOutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   png: " + f.getPath());
        } catch (Throwable t) {
            System.out.println("   (no png: " + t + ")");
        }
    }
}
