package com.belravel.nba.mobile.core;

import android.app.Activity;
import android.content.Intent;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.statistics.team.TeamActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** YCUrlResolver's branches: feature, action, plain web link, unsupported link, missing parameter. */
@RunWith(StandInRunner.class)
public class YCUrlResolverTest {

    private Activity activity;
    private YCUrlResolver resolver;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        resolver = YCUrlResolver.get();
    }

    private Intent resolve(String url, URLResolver.LaunchType type) {
        return resolver.resolveUrl(new YCUrl(url), activity, type);
    }

    @Test
    public void featureLinkWithLeagueAndLaunchTypes() {
        Intent i = resolve("yc://feature/TEAM?id=7&league=NHL", URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(TeamActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("7", i.getStringExtra(TeamActivity.EXTRA_ID));
        assertEquals("NHL", i.getStringExtra("YinzMenuActiivty override league param"));
        assertNull(shadowOf(activity).getNextStartedActivity());            // DO_NOT_LAUNCH starts nothing

        resolve("yc://feature/TEAM?id=7", URLResolver.LaunchType.PUSH_TOP);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("Yinz Menu Activity is low level feature", false));
    }

    @Test
    public void missingParameterAddsNoExtra() {
        Intent i = resolve("yc://feature/TEAM", URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(TeamActivity.class.getName(), i.getComponent().getClassName());
        assertFalse(i.hasExtra(TeamActivity.EXTRA_ID));
    }

    @Test
    public void actionLink() {
        Intent i = resolve("yc://action/PHONE_CALL?url=5551234", URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertNotNull(i);
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:5551234", i.getDataString());
        Intent unknown = resolve("yc://action/NO_SUCH_ACTION", URLResolver.LaunchType.DO_NOT_LAUNCH);   // unsupported: home
        assertEquals(NBAHomeActivity.class.getName(), unknown.getComponent().getClassName());
    }

    @Test
    public void plainWebLinkPrefersItsUrlParameter() {
        Intent i = resolve("http://127.0.0.1:18080/web/index.html", URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://127.0.0.1:18080/web/index.html", i.getDataString());
        i = resolve("http://127.0.0.1:18080/go?url=http://127.0.0.1:18080/web/faq.html", URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals("http://127.0.0.1:18080/web/faq.html", i.getDataString());
    }

    @Test
    public void unsupportedAndEmptyLinksGoHomeAndStartOnlyWhenAsked() {
        Intent i = resolve("yc://feature/NO_SUCH_FEATURE", URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(NBAHomeActivity.class.getName(), i.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(resolver.isYCUrlSupported(new YCUrl("yc://feature/NO_SUCH_FEATURE"), activity));
        assertTrue(resolver.isYCUrlSupported(new YCUrl("yc://feature/SCORES?id=1"), activity));

        resolve("yc://", URLResolver.LaunchType.PUSH_TOP);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());             // started once, not twice
    }

    @Test
    public void injuryLinkForAGameAsksForTheGameReport() {
        Intent i = resolve("yc://feature/INJ?gameID=2026020001", URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals("2026020001", i.getStringExtra("Injury Activity extra id"));
        assertEquals(2, i.getIntExtra("Injury Activity extra report type", 1));
    }
}
