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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its manifest and carries out the steps of -Dsteps (separated by ";"):
 *   open yc://feature/SCORES     resolve a link as the menu does (DO_NOT_LAUNCH, then start it)
 *   tap Some Text | tap @id_name click the visible view with that text or id
 *   tap @id_name N               click row N (from 1) of that list, or of the list shown in that view
 *   type @id_name some text      type into a field
 *   back                         press back
 *   pick some/file.jpg           answer the app's request to another app for an image with a file of stubs/server/data
 *   link URL                     a tap on a link in the shown WebView's page
 *   push k=v&k=v                 a push message to the app's receiver, as the push service sends it
 *   notification                 open the last notification
 *   widget NAME [HEIGHT]         add the app's home-screen widget NAME, as the launcher does (of HEIGHT dp)
 *   broadcast ACTION             a system broadcast to the app's receivers
 *   swipe @id [N] left|right     page a pager, or flick a finger across another view (row N of a list)
 * A showing dialog is printed after the activity's texts and takes taps first; an activity started
 * for a result hands its result back when it finishes; a permission request is answered "allow";
 * services the app starts and tasks scheduled with GcmNetworkManager are run; a WebView's client is
 * told that its page started and finished; tap scrolls a list to a row below the visible ones.
 * After the start and after each step it prints the current activity, its visible texts, the POSTs
 * the stand-in received since the last print and an open dialog's texts, and
 * saves target/appstart/NN.png where Robolectric's native graphics can draw.
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="open yc://feature/SCORES;back"
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a common phone's screen (Robolectric's default is smaller than the phones the app is made for)
@Config(qualifiers = "w411dp-h891dp", shadows = {AppStart.StandInWebView.class, AppStart.StandInCamera.class, AppStart.StandInActivity.class})
public class AppStart {

    private static final String DANGEROUS = " READ_CALENDAR WRITE_CALENDAR CAMERA READ_CONTACTS WRITE_CONTACTS GET_ACCOUNTS"
            + " ACCESS_FINE_LOCATION ACCESS_COARSE_LOCATION RECORD_AUDIO READ_PHONE_STATE READ_PHONE_NUMBERS CALL_PHONE"
            + " ANSWER_PHONE_CALLS READ_CALL_LOG WRITE_CALL_LOG ADD_VOICEMAIL USE_SIP PROCESS_OUTGOING_CALLS BODY_SENSORS"
            + " SEND_SMS RECEIVE_SMS READ_SMS RECEIVE_WAP_PUSH RECEIVE_MMS READ_EXTERNAL_STORAGE WRITE_EXTERNAL_STORAGE ";
    private static final String PICTURE_REQUESTS = " " + Intent.ACTION_GET_CONTENT + " " + Intent.ACTION_PICK + " " + android.provider.MediaStore.ACTION_IMAGE_CAPTURE + " ";
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shot;
    private int postsSeen;
    /** Texts the current activity showed while settling, such as a snackbar that came and went. */
    private final java.util.Set<String> shown = new java.util.LinkedHashSet<>();
    private Activity shownOn;
    private final java.util.Map<Activity, Intent> startedForResult = new java.util.IdentityHashMap<>();
    /** The app's last request to another app for a result (a picture), and the activity that asked. */
    private Intent asked;
    private Activity askedBy;
    private final Map<android.webkit.WebView, String> rendered = new java.util.WeakHashMap<>();
    private final java.util.Set<View> surfaced = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
    private final Map<Integer, String> widgets = new java.util.TreeMap<>();
    private final Map<Integer, List<String>> widgetTexts = new java.util.HashMap<>();
    /** The post time of the last notification printed. */
    private long notificationsSeen;
    private int toastsSeen;
    /** The scheduled tasks run so far (a periodic one by its service and tag). */
    private final java.util.Set<Object> ranTasks = new java.util.HashSet<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        // the media player is the host's: Robolectric's plays any source as a minute of silence
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // a player asked for its duration before it has a source answers instead of failing
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(org.robolectric.shadows.util.DataSource.toDataSource("idle")));
        // the device is a fan's phone in the team's city: its clock shows Eastern time (the machine's is UTC)
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        // a device has an id (Robolectric's has none): push registration derives the device id from it
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // a device grants the manifest's permissions at install but the platform's dangerous ones, which are asked
        // for at run time (Robolectric's table of the platform's permissions lacks most), and its external storage is mounted
        for (String p : app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions)
            if (!p.startsWith("android.permission.") || !DANGEROUS.contains(" " + p.substring(19) + " ")) shadowOf(app).grantPermissions(p);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, android.provider.MediaStore.AUTHORITY);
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

    private void perform(String step) throws Exception {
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
            String what = step.substring(4).trim();
            // @id N: the list's row N, for rows with neither id nor text (an emoji grid's)
            boolean row = what.matches("@\\S+ \\d+");
            View v = row ? row(a, what.split(" ")[0], Integer.parseInt(what.split(" ")[1])) : find(a, what);
            if (v == null && !row) v = scrollTo(a, what);
            if (v == null) throw new IllegalArgumentException("no visible view " + what);
            // a finger on a disabled view clicks nothing
            if (!v.isEnabled()) throw new IllegalArgumentException("disabled view " + step.substring(4).trim());
            // a tap on an @id lands on the view that takes clicks around it (an icon's button)
            while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
            if (v.getParent() instanceof android.widget.AdapterView && !v.hasOnClickListeners()) {
                // a list row: the list hands the tap to its item click listener
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                // nor on a row its adapter disables (a header)
                if (list.getAdapter() instanceof android.widget.ListAdapter && !((android.widget.ListAdapter) list.getAdapter()).isEnabled(pos)) throw new IllegalArgumentException("disabled row " + what);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
            } else if (!(v.isFocusableInTouchMode() && !v.isFocused() && v.requestFocus())) {
                // a finger's first tap on a field only gives it focus, as on a device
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
            if (openDialog(a) != null) openDialog(a).onBackPressed();
            else {
                // the back key goes through the activity's key handling, as a device's does
                a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            }
        } else if (step.startsWith("pick ")) {
            File file = new File("stubs/server/data", step.substring(5).trim()).getAbsoluteFile();
            if (!file.isFile()) throw new IllegalArgumentException("no file " + file);
            android.hardware.Camera camera = StandInCamera.previewing;
            if (asked == null && camera != null) {
                // a scanner's camera sees the picture: a preview frame, its grey plane first
                java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(file);
                int w = picture.getWidth(), h = picture.getHeight();
                byte[] frame = new byte[w * h * 3 / 2];
                java.util.Arrays.fill(frame, (byte) 128);
                for (int y = 0; y < h; y++)
                    for (int x = 0; x < w; x++) {
                        int rgb = picture.getRGB(x, y);
                        frame[y * w + x] = (byte) (((rgb >> 16 & 255) * 299 + (rgb >> 8 & 255) * 587 + (rgb & 255) * 114) / 1000);
                    }
                android.hardware.Camera.Parameters size = camera.getParameters();
                size.setPreviewSize(w, h);
                camera.setParameters(size);
                System.out.println("-- the camera's preview shows " + file);
                shadowOf(camera).invokePreviewCallback(frame);
                return;
            }
            if (asked == null) throw new IllegalArgumentException("no gallery, camera or scanner was asked for a picture");
            android.net.Uri out = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            Intent result = null;
            if (out != null) {
                // the camera writes its picture where it was asked to
                try (java.io.OutputStream to = a.getContentResolver().openOutputStream(out)) {
                    java.nio.file.Files.copy(file.toPath(), to);
                }
            } else {
                // the gallery hands back the picked picture's address
                result = new Intent().setData(android.net.Uri.fromFile(file));
            }
            System.out.println("-- " + asked.getAction() + " answered with " + file + (out != null ? " written to " + out : ""));
            Activity by = askedBy;
            Intent request = asked;
            asked = null;
            shadowOf(by).receiveResult(request, Activity.RESULT_OK, result);
        } else if (step.startsWith("link ")) {
            String url = step.substring(5).trim();
            android.webkit.WebView w = webView(a.getWindow().getDecorView());
            if (w == null) throw new IllegalArgumentException("no WebView shown");
            android.webkit.WebViewClient client = shadowOf(w).getWebViewClient();
            // a tap on a link asks the client first; a link it leaves alone loads in the WebView
            if (client != null && client.shouldOverrideUrlLoading(w, url)) System.out.println("-- link taken by the page's client: " + url);
            else w.loadUrl(url);
        } else if (step.startsWith("push ")) {
            Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(a.getPackageName());
            for (String kv : step.substring(5).trim().split("&")) {
                int eq = kv.indexOf('=');
                message.putExtra(android.net.Uri.decode(kv.substring(0, eq)), android.net.Uri.decode(kv.substring(eq + 1)));
            }
            deliver(message);
        } else if ("notification".equals(step)) {
            List<android.service.notification.StatusBarNotification> shown = notifications(a);
            if (shown.isEmpty()) throw new IllegalArgumentException("no notification");
            shown.get(shown.size() - 1).getNotification().contentIntent.send();
        } else if (step.startsWith("widget ")) {
            String[] w = step.substring(7).trim().split("\\s+");
            addWidget(a.getApplication(), w[0], w.length > 1 ? Integer.parseInt(w[1]) : 0);
        } else if (step.startsWith("broadcast ")) {
            deliver(new Intent(step.substring(10).trim()));
        } else if (step.startsWith("swipe ")) {
            String[] w = step.substring(6).trim().split("\\s+");
            // swipe @id N left: row N of that list
            View v = w.length > 2 ? row(a, w[0], Integer.parseInt(w[1])) : find(a, w[0]);
            if (v == null && w.length < 3) v = scrollTo(a, w[0]);
            String dir = w[w.length - 1];
            if (v != null && !(v instanceof android.support.v4.view.ViewPager)) {
                // a view that is no pager gets a finger's flick across it: a paging scroll view (the home headline)
                // pages itself, a list row swipes away
                int[] at = new int[2];
                v.getLocationInWindow(at);
                float y = at[1] + v.getHeight() / 2f, from = at[0] + v.getWidth() * ("left".equals(dir) ? 0.8f : 0.2f), to = at[0] + v.getWidth() * ("left".equals(dir) ? 0.2f : 0.8f);
                long t = android.os.SystemClock.uptimeMillis();
                for (int i = 0; i <= 6; i++) {
                    int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 6 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                    android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 10, action, from + (to - from) * Math.min(i, 5) / 5, y, 0);
                    a.getWindow().getDecorView().dispatchTouchEvent(e);
                    e.recycle();
                }
                // the display's frames for a second: each moves the view's scroller on (Robolectric draws none)
                for (int f = 0; f < 60; f++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                    v.computeScroll();
                }
                if (v instanceof android.widget.HorizontalScrollView) System.out.println("-- " + w[0] + " shows page " + (v.getScrollX() / v.getWidth() + 1) + " of " + ((ViewGroup) v).getChildAt(0).getWidth() / v.getWidth());
                return;
            }
            if (v == null) throw new IllegalArgumentException("no view " + step.substring(6).trim());
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v;
            // a finger moving left brings the next page
            pager.setCurrentItem(pager.getCurrentItem() + ("left".equals(dir) ? 1 : -1), true);
            System.out.println("-- " + w[0] + " shows page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    /** The notifications shown, oldest first: the shadow keeps them in its ids' hash order. */
    private static List<android.service.notification.StatusBarNotification> notifications(Activity a) {
        List<android.service.notification.StatusBarNotification> shown = new ArrayList<>(java.util.Arrays.asList(
                shadowOf((android.app.NotificationManager) a.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getActiveNotifications()));
        shown.sort(java.util.Comparator.comparingLong(android.service.notification.StatusBarNotification::getPostTime));
        return shown;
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
            runTasks();
            renderPages();
            if (!stack.isEmpty() && current().getWindow() != null) showSurfaces(current().getWindow().getDecorView());
            Thread.sleep(100);
            String now = stack.isEmpty() ? "" : current().getClass().getName() + texts(current());
            if (!stack.isEmpty() && current() != shownOn) { shown.clear(); shownOn = current(); }
            if (!stack.isEmpty()) shown.addAll(texts(current()));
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

    /**
     * Runs the tasks scheduled with GcmNetworkManager on a worker thread, as Play services' scheduler would, and
     * prints each result: a one-off task once, a periodic one at its first period (its next lies past the run).
     */
    private void runTasks() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (com.google.android.gms.gcm.Task task : com.google.android.gms.gcm.GcmNetworkManager.getInstance(app).getScheduledTasks()) {
            if (!ranTasks.add(task instanceof com.google.android.gms.gcm.PeriodicTask ? task.getServiceName() + " " + task.getTag() : task)) continue;
            int[] result = {-1};
            com.google.android.gms.gcm.GcmTaskService service;
            try {
                service = (com.google.android.gms.gcm.GcmTaskService) Robolectric.buildService(
                        Class.forName(task.getServiceName()).asSubclass(android.app.Service.class)).create().get();
            } catch (ClassNotFoundException e) {
                System.out.println("!! task " + task.getTag() + ": " + e);
                continue;
            }
            Thread worker = new Thread(() -> result[0] = service.onRunTask(new com.google.android.gms.gcm.TaskParams(task.getTag(), task.getExtras())));
            worker.start();
            worker.join();
            System.out.println("-- task " + task.getTag() + " " + task.getExtras() + " run by " + task.getServiceName() + ": "
                    + (result[0] < 0 ? "threw" : new String[] {"RESULT_SUCCESS", "RESULT_RESCHEDULE", "RESULT_FAILURE"}[result[0]]));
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
                    // the dialog's answer comes back as its result, which ends the activity's pending request
                    Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[perms.length]);
                    shadowOf(a).receiveResult(next, Activity.RESULT_OK, answer);
                    continue;
                }
                if (next.getComponent() == null && forResult != null && forResult.requestCode >= 0 && PICTURE_REQUESTS.contains(" " + next.getAction() + " ")) {
                    // the gallery or the camera is asked for a picture: the step "pick" answers
                    asked = next;
                    askedBy = a;
                    System.out.println("-- asks another app: " + next);
                    continue;
                }
                if (next.getComponent() == null) {
                    // a chooser is told by the intent it offers (a share's ACTION_SEND) and what that carries
                    Intent offered = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : null;
                    System.out.println("-- leaves the app: " + next + (offered == null ? "" : " offering " + offered + " " + offered.getExtras()));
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
            // one below that finished meanwhile (it started this one, then finished) is gone, as on a device,
            // and one started for a result hands it back to the one below it, as the pop above does
            Activity gone = null;
            for (java.util.Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> below = it.next();
                Intent request = gone == null ? null : startedForResult.remove(gone);
                if (request != null) shadowOf(below.get()).receiveResult(request, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                gone = null;
                if (below != stack.peek() && below.get().isFinishing()) { it.remove(); below.destroy(); gone = below.get(); }
            }
            break;
        }
    }

    /** Hands a broadcast to the app's receivers that the manifest names for it, as the system does. */
    private void deliver(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        // alarms do not live through a reboot
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) alarms.cancel(alarm.operation);
        int alarmsBefore = shadowOf(alarms).getScheduledAlarms().size();
        List<String> syncsBefore = syncRequests(app);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers.isEmpty()) System.out.println("-- no receiver takes " + intent);
        for (ResolveInfo r : receivers) {
            System.out.println("-- " + intent + " to " + r.activityInfo.name);
            ((android.content.BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
        }
        List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
        for (int i = alarmsBefore; i < set.size(); i++)
            System.out.println("-- alarm set for " + new java.util.Date(set.get(i).getTriggerAtMs()) + ": " + shadowOf(set.get(i).operation).getSavedIntent());
        List<String> syncs = syncRequests(app);
        for (int i = syncsBefore.size(); i < syncs.size(); i++) System.out.println("-- sync requested: " + syncs.get(i));
    }

    /** The syncs requested of the app's providers so far, one entry a request. */
    private static List<String> syncRequests(Application app) throws Exception {
        List<String> out = new ArrayList<>();
        for (android.accounts.Account account : android.accounts.AccountManager.get(app).getAccounts())
            for (android.content.pm.ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
                org.robolectric.shadows.ShadowContentResolver.Status status = org.robolectric.shadows.ShadowContentResolver.getStatus(account, p.authority, false);
                for (int i = 0; status != null && i < status.syncRequests; i++) out.add(account.name + " on " + p.authority);
            }
        return out;
    }

    /**
     * Adds the app's widget NAME to the home screen, as the launcher does: the widget is enabled and updated; given a
     * height (dp), the launcher then tells the widget its size (its options' min and max height).
     */
    private void addWidget(Application app, String name, int height) throws Exception {
        for (android.content.pm.ActivityInfo r : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_RECEIVERS | android.content.pm.PackageManager.GET_META_DATA).receivers) {
            if (!r.name.endsWith("." + name)) continue;
            android.content.res.XmlResourceParser info = app.getResources().getXml(r.metaData.getInt(android.appwidget.AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
            while (info.next() != android.content.res.XmlResourceParser.START_TAG) ;
            int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            int id = shadowOf(android.appwidget.AppWidgetManager.getInstance(app)).createWidget(
                    Class.forName(r.name).asSubclass(android.appwidget.AppWidgetProvider.class), layout);
            widgets.put(id, name);
            if (height > 0) {
                android.os.Bundle size = new android.os.Bundle();
                size.putInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, height);
                size.putInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, height);
                // the options reach the widget's provider (onAppWidgetOptionsChanged) as the system's broadcast would
                android.appwidget.AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, size);
            }
            return;
        }
        throw new IllegalArgumentException("no widget " + name);
    }

    /** Robolectric's WebView renders nothing: as its renderer, tells the shown WebView's client each new page started and finished. */
    private void renderPages() {
        android.webkit.WebView w = stack.isEmpty() || current().getWindow() == null ? null : webView(current().getWindow().getDecorView());
        StandInWebView page = w == null ? null : Shadow.extract(w);
        if (page == null || page.page == null || page.page == rendered.get(w)) return;
        rendered.put(w, page.page);
        System.out.println("-- web page: " + page.page);
        android.webkit.WebViewClient client = page.getWebViewClient();
        if (client == null) return;
        client.onPageStarted(w, page.url, null);
        client.onPageFinished(w, page.url);
    }

    /** A shown SurfaceView gets its surface from the host: its holder's callbacks hear that it was created. */
    private void showSurfaces(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.view.SurfaceView && surfaced.add(v))
            for (android.view.SurfaceHolder.Callback c : new ArrayList<>(shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder().getCallbacks()))
                c.surfaceCreated(((android.view.SurfaceView) v).getHolder());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) showSurfaces(((ViewGroup) v).getChildAt(i));
    }

    private static android.webkit.WebView webView(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** Robolectric's WebView, keeping what its page was loaded with: the URL, a POST's body, the headers. */
    @Implements(android.webkit.WebView.class)
    public static class StandInWebView extends ShadowWebView {
        String url;
        String page;

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            load(url, headers == null || headers.isEmpty() ? "" : " headers " + headers);
        }

        @Implementation
        protected void postUrl(String url, byte[] body) {
            load(url, " POST " + (body == null ? "" : new String(body, java.nio.charset.StandardCharsets.UTF_8)));
        }

        @Implementation
        protected void loadDataWithBaseURL(String base, String data, String mime, String encoding, String history) {
            super.loadDataWithBaseURL(base, data, mime, encoding, history);
            load(base == null ? "about:blank" : base, " (" + (data == null ? 0 : data.length()) + " characters of " + mime + ")");
        }

        /** As a real WebView, the page's title, or its address when it has none (Robolectric's gives the address). */
        @Implementation
        protected String getTitle() {
            try (java.util.Scanner s = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
                return s.findWithinHorizon("(?is)<title>\\s*([^<]+?)\\s*</title>", 0) != null ? s.match().group(1) : url;
            } catch (Exception e) {
                return url;
            }
        }

        private void load(String url, String with) {
            // a javascript: URL runs in the page that is shown
            if (url.startsWith("javascript:")) return;
            this.url = url;
            page = url + with;
        }
    }

    /** Robolectric's activity, whose back press first pops the back stack of the platform's fragments, as a device's does (Robolectric's only finishes). */
    @Implements(Activity.class)
    public static class StandInActivity extends org.robolectric.shadows.ShadowActivity {
        @org.robolectric.annotation.RealObject
        private Activity activity;

        @Implementation
        protected void onBackPressed() {
            if (!activity.getFragmentManager().isStateSaved() && activity.getFragmentManager().popBackStackImmediate()) return;
            super.onBackPressed();
        }
    }

    /** Robolectric's camera, keeping the one whose preview frames are taken (a scanner's). */
    @Implements(android.hardware.Camera.class)
    public static class StandInCamera extends org.robolectric.shadows.ShadowCamera {
        static android.hardware.Camera previewing;
        @org.robolectric.annotation.RealObject
        private android.hardware.Camera camera;

        @Implementation
        protected void setPreviewCallback(android.hardware.Camera.PreviewCallback callback) {
            super.setPreviewCallback(callback);
            previewing = callback == null ? null : camera;
        }
    }

    /** A list row below the visible ones: scrolls each list to its rows in turn, as a finger would, until the view shows. */
    private static View scrollTo(Activity a, String what) {
        List<View> lists = new ArrayList<>();
        View drawer = openDrawer(a.getWindow().getDecorView());
        lists(drawer != null ? drawer : a.getWindow().getDecorView(), lists);
        for (View list : lists) {
            int n = list instanceof android.widget.AdapterView ? ((android.widget.AdapterView<?>) list).getCount()
                    : ((android.support.v7.widget.RecyclerView) list).getAdapter() == null ? 0 : ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount();
            for (int p = 0; p < n; p++) {
                scrollList(list, p);
                View v = find(a, what);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static void scrollList(View list, int p) {
        if (list instanceof android.widget.AdapterView) ((android.widget.AdapterView<?>) list).setSelection(p);
        // the row's top at the list's top, so a row that resizes as it fills stays shown
        else if (((android.support.v7.widget.RecyclerView) list).getLayoutManager() instanceof android.support.v7.widget.LinearLayoutManager)
            ((android.support.v7.widget.LinearLayoutManager) ((android.support.v7.widget.RecyclerView) list).getLayoutManager()).scrollToPositionWithOffset(p, 0);
        else ((android.support.v7.widget.RecyclerView) list).scrollToPosition(p);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Row n (from 1) of the list @id, or of the list shown in it (a pager's page), scrolled to as a finger would. */
    private static View row(Activity a, String id, int n) {
        View v = find(a, id);
        List<View> lists = new ArrayList<>();
        if (v != null) lists(v, lists);
        for (View list : lists) {
            // a pager's pages beside the shown one lie outside the screen
            if (!list.getGlobalVisibleRect(new android.graphics.Rect())) continue;
            scrollList(list, n - 1);
            if (list instanceof android.widget.AdapterView)
                return ((android.widget.AdapterView<?>) list).getChildAt(n - 1 - ((android.widget.AdapterView<?>) list).getFirstVisiblePosition());
            android.support.v7.widget.RecyclerView.ViewHolder holder = ((android.support.v7.widget.RecyclerView) list).findViewHolderForAdapterPosition(n - 1);
            return holder == null ? null : holder.itemView;
        }
        return null;
    }

    private static void lists(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // a spinner is a choice, not a list a finger scrolls
        if ((v instanceof android.widget.AdapterView && !(v instanceof android.widget.AbsSpinner)) || v instanceof android.support.v7.widget.RecyclerView) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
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
        for (String t : shown) if (!texts(a).contains(t)) System.out.println("   | (shown meanwhile) " + t);
        shown.clear();
        List<StandInServer.Post> posts = StandInServer.posts();
        for (int i = postsSeen; i < posts.size(); i++) {
            StandInServer.Post p = posts.get(i);
            // a picture's bytes are told by their count
            boolean text = p.bodyText().chars().allMatch(c -> c >= ' ' || Character.isWhitespace(c));
            System.out.println("   posted: " + (text ? p : "POST " + p.path + " (" + p.body.length + " bytes)"));
        }
        postsSeen = posts.size();
        long since = notificationsSeen;
        for (android.service.notification.StatusBarNotification n : notifications(a)) {
            if (n.getPostTime() <= since) continue;
            System.out.println("   notification: " + n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " | " + n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            notificationsSeen = n.getPostTime();
        }
        // a toast is the system's window, not the activity's: the last one shown meanwhile
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toastsSeen) System.out.println("   toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        toastsSeen = org.robolectric.shadows.ShadowToast.shownToastCount();
        for (Map.Entry<Integer, String> w : widgets.entrySet()) {
            // a widget is shown when it is added and when its texts change
            View widget = shadowOf(android.appwidget.AppWidgetManager.getInstance(a.getApplication())).getViewFor(w.getKey());
            List<String> texts = collectFrom(widget);
            if (texts.equals(widgetTexts.put(w.getKey(), texts)) && !step.equals("widget " + w.getValue())) continue;
            System.out.println("   widget " + w.getValue() + ":");
            for (String t : texts) System.out.println("   | " + t);
            png(widget, 240);
        }
        android.app.Dialog d = openDialog(a);
        if (d != null) {
            System.out.println("   dialog:");
            for (String t : collectFrom(d.getWindow().getDecorView())) System.out.println("   | " + t);
            png(d.getWindow().getDecorView(), 800);
        }
        for (View popup : popups(a)) {
            System.out.println("   popup:");
            for (String t : collectFrom(popup)) System.out.println("   | " + t);
            png(popup, 800);
        }
        png(a.getWindow().getDecorView(), 800);
    }

    /** The activity's open popup windows (a spinner's drop-down, suggested presets), topmost first. */
    private static List<View> popups(Activity a) {
        List<View> out = new ArrayList<>(), windows = android.view.inspector.WindowInspector.getGlobalWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            android.content.Context owner = windows.get(i).getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) owner = ((android.content.ContextWrapper) owner).getBaseContext();
            int type = ((android.view.WindowManager.LayoutParams) windows.get(i).getLayoutParams()).type;
            if (owner == a && type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW) out.add(windows.get(i));
        }
        return out;
    }

    /** The activity's dialog on top of it, if one is showing: taps and back go to it first. */
    private static android.app.Dialog openDialog(Activity a) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.content.Context owner = d == null ? null : d.getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) owner = ((android.content.ContextWrapper) owner).getBaseContext();
        return d != null && d.isShowing() && d.getWindow() != null && (owner == a || !(owner instanceof Activity)) ? d : null;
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
        // an open popup window (a spinner's drop-down, suggested presets) lies on top and takes a finger's tap first
        for (View popup : popups(a)) {
            View inPopup = find(popup, a, what);
            if (inPopup != null) return inPopup;
        }
        android.app.Dialog d = openDialog(a);
        View inDialog = d == null ? null : find(d.getWindow().getDecorView(), a, what);
        if (inDialog != null) return inDialog;
        // an open side menu lies over the screen and takes a finger's tap before what it covers
        View drawer = openDrawer(a.getWindow().getDecorView());
        return find(drawer != null ? drawer : a.getWindow().getDecorView(), a, what);
    }

    /** The drawer of a DrawerLayout (the side menu) that shows, if one does. */
    private static View openDrawer(View v) {
        if (!(v instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (v instanceof android.support.v4.widget.DrawerLayout && ((android.support.v4.widget.DrawerLayout.LayoutParams) c.getLayoutParams()).gravity != 0
                    && ((android.support.v4.widget.DrawerLayout) v).isDrawerVisible(c)) return c;
            View d = openDrawer(c);
            if (d != null) return d;
        }
        return null;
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
            // a spinner's shown entry: the finger lands on the spinner
            if (c != null && c.getParent() instanceof android.widget.AbsSpinner) return (View) c.getParent();
            if (c != null && c.getParent() instanceof android.widget.AdapterView) {
                // a row its adapter disables (a section header) takes no tap: the search goes on to the row a finger would tap
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c.getParent();
                return list.getAdapter() instanceof android.widget.ListAdapter && !((android.widget.ListAdapter) list.getAdapter()).isEnabled(list.getPositionForView(c)) ? null : c;
            }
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

    private void png(View root, int height) {
        try {
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, height);
            }
            int w = root.getWidth(), h = root.getHeight();
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // a device draws frame after frame: a view that settles while drawn (a closing drawer) shows its next frame
            bmp.eraseColor(0);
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
