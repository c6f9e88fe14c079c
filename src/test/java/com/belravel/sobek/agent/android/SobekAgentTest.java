package com.belravel.sobek.agent.android;

import android.app.Application;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.util.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRunner;
import standin.StandInServer;

import static org.junit.Assert.fail;

/** The diagnostics agent as Config builds it from the stand-in's sobek_config, with tracking on. */
@RunWith(StandInRunner.class)
public class SobekAgentTest {

    @Test
    public void runsItsScriptAndReportsEntriesKeptFromTheLastRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Config.loadedConfigs = false;                                  // a new process loads its configs
        Config.loadContextConfig(app);
        FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED = true;   // the stand-in team config keeps it off
        try {
            Config.initSobekTracking(app);
            SobekAgent first = LoadingActivity.sobekAgent;
            awaitPost("/sobek/csae", first.getUuid());                   // the fetched script's postJson
            first.shutdown();
            // an entry queued as the app stops, not reported by it
            first.postLogEntry("test", "kept", SobekTags.newBuilder().addTag("run", "first").build());

            LoadingActivity.sobekAgent = null;                         // the next start
            Config.initSobekTracking(app);
            awaitPost("/sobek/report", "\"kept\"");
        } finally {
            if (LoadingActivity.sobekAgent != null) LoadingActivity.sobekAgent.shutdown();
            LoadingActivity.sobekAgent = null;
            FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED = false;
        }
    }

    private static void awaitPost(String path, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (StandInServer.Post p : StandInServer.posts())
                if (p.path.equals(path) && p.bodyText().contains(text)) return;
            Thread.sleep(100);
        }
        fail("no POST to " + path + " with " + text);
    }
}
