package com.belravel.nba.mobile.fish;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.barcodescanner.BarcodeScannerActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.StandInRunner;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fan scan from its links: register, the QR code saved and shown, a scan POSTed. */
@RunWith(StandInRunner.class)
public class FishJobTest {

    private static boolean waitFor(Callable<Boolean> ready) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ready.call()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    private static Intent resolve(String link) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        return YCUrlResolver.get().resolveUrl(new YCUrl(link), a, URLResolver.LaunchType.DO_NOT_LAUNCH);
    }

    @Test
    public void registersShowsTheQrCodeAndPostsAScan() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");

        Intent qr = resolve("yc://feature/FISH_SHOW_QR");
        assertEquals(FishWebActivity.class.getName(), qr.getComponent().getClassName());
        try (ActivityController<FishWebActivity> c = Robolectric.buildActivity(FishWebActivity.class, qr).setup()) {
            final FishWebActivity a = c.get();
            WebView web = (WebView) a.findViewById(R.id.web_activity_web);
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(StandInServer.BASE + "/fish/appreg/?device_id="));
            // The registration page ends with the fish: callback carrying the new id.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fish:register?fishid=42"));
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return a.findViewById(R.id.fish_qr_image) != null;
                }
            }));
            assertTrue(Arrays.asList(a.fileList()).contains("fish_qr_42.png"));
        }

        Intent scan = resolve("yc://feature/FISH_QR_READER");
        try (ActivityController<FishWebActivity> c = Robolectric.buildActivity(FishWebActivity.class, scan).setup()) {
            FishWebActivity a = c.get();
            Intent camera = shadowOf(a).getNextStartedActivity();
            assertEquals(BarcodeScannerActivity.class.getName(), camera.getComponent().getClassName());
            StandInServer.clearPosts();
            a.onActivityResult(876, Activity.RESULT_OK, new Intent().putExtra(BarcodeScannerActivity.EXTRA_BARCODE,
                    "http://127.0.0.1:18080/fish/gate?app_event_id=7&app_event_detail=gate"));
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    for (StandInServer.Post p : StandInServer.posts())
                        if (p.path.equals("/fish/scan")) return true;
                    return false;
                }
            }));
            String body = null;
            for (StandInServer.Post p : StandInServer.posts())
                if (p.path.equals("/fish/scan")) body = p.bodyText();
            assertTrue(body, body.contains("\"app_event_id\":\"7\"") && body.contains("\"fish_id\":\"42\"")
                    && body.contains("\"auth_id\":\"standin-fish-auth\""));
        }
    }
}
