package com.belravel.common.android.onboarding;

import android.content.Context;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.util.config.ConfigLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The onboarding pages from the config, less those viewed or already opted into. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnboardingConfigTest.TestApp.class)
public class OnboardingConfigTest {

    /** A BaseApplication with no config of its own, so the onboarding config can read its preferences. */
    public static class TestApp extends BaseApplication {
        @Override
        public void loadConfig() {
        }
    }

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void pagesFromTheConfigLessViewedAndOptedInOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigLoader.init(context, Collections.singletonList(new ConfigLoader.Batch(StandInServer.BASE + "/config/team/",
                new ArrayList<>(Arrays.asList("onboarding")))));
        ConfigLoader.loadConfigs();

        // already opted in to push: that page is left out
        OnboardingConfig.setSettingsChecker(new OnboardingSettingsChecker() {
            @Override
            public boolean hasOptedIn(OnboardingPage.PageActionType action) {
                return action == OnboardingPage.PageActionType.PUSH;
            }
        });
        java.lang.reflect.Field instance = OnboardingConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        OnboardingConfig config = OnboardingConfig.getInstance();
        assertTrue(config.hasOnBoardingPagesToShow());
        assertEquals(3, config.getNumberOfPages());
        OnboardingPage first = config.getPage(0);
        assertSame(OnboardingPage.PageActionType.LOCATION, first.action);
        assertEquals("ENABLE LOCATION", first.actionButtonTitle);
        assertTrue(config.hasPage(OnboardingPage.PageActionType.OPEN_URL));
        assertFalse(config.hasPage(OnboardingPage.PageActionType.PUSH));
        assertEquals("yc://feature/SCORES", config.getPage(2).url);

        // viewed pages are not shown again on the next start
        config.viewedPage(context, first.id);
        instance.set(null, null);
        OnboardingConfig.setSettingsChecker(null);
        OnboardingConfig next = OnboardingConfig.getInstance();
        assertEquals(3, next.getNumberOfPages());
        assertFalse(next.hasPage(OnboardingPage.PageActionType.LOCATION));

        assertFalse(OnboardingConfig.preSDK23IsLocationOptedIn(context));
        OnboardingConfig.preSDK23OptInLocation(context, true);
        assertTrue(OnboardingConfig.preSDK23IsLocationOptedIn(context));
        instance.set(null, null);
    }
}
