package com.belravel.nba.mobile.media;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belravel.nbamoji.EmojiManifest;
import com.belravel.nbamoji.EmojiSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 10: the emoji picker (EMOJI): categories from the manifest feed, an emoji shared. */
@RunWith(StandInRunner.class)
public class EmojiTest {

    @Test
    public void categoriesFromTheManifestAndAnEmojiShared() {
        Intent intent = Screens.link("yc://feature/EMOJI");
        assertEquals(EmojiSelectionActivity.class.getName(), intent.getComponent().getClassName());
        final EmojiSelectionActivity a = Screens.start(EmojiSelectionActivity.class, intent);
        Dialog onboarding = ShadowDialog.getLatestDialog();
        assertNotNull("the first launch shows the onboarding dialog", onboarding);
        assertTrue(onboarding.isShowing());
        onboarding.dismiss();

        final TabLayout tabs = (TabLayout) a.findViewById(com.belravel.nbamoji.R.id.tab_view);
        Screens.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Celebrate", tabs.getTabAt(0).getTag() == null ? null : ((com.belravel.nbamoji.Category) tabs.getTabAt(0).getTag()).name);

        ViewPager pager = (ViewPager) a.findViewById(com.belravel.nbamoji.R.id.viewpager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        Screens.idle();
        final RecyclerView grid = (RecyclerView) pager.getChildAt(0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        final Intent[] shared = new Intent[1];
        Screens.waitFor(() -> (shared[0] = Screens.started(a)) != null);
        assertEquals(Intent.ACTION_CHOOSER, shared[0].getAction());
        Intent send = shared[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void categoriesStayWhenTheScreenIsRecreated() {
        org.robolectric.android.controller.ActivityController<EmojiSelectionActivity> c =
                org.robolectric.Robolectric.buildActivity(EmojiSelectionActivity.class, Screens.link("yc://feature/EMOJI")).setup();
        final TabLayout first = (TabLayout) c.get().findViewById(com.belravel.nbamoji.R.id.tab_view);
        Screens.waitFor(() -> first.getTabCount() == 2);
        c.recreate();   // e.g. a rotation once the manifest has loaded
        Screens.idle();
        assertEquals(2, ((TabLayout) c.get().findViewById(com.belravel.nbamoji.R.id.tab_view)).getTabCount());
    }

    @Test
    public void manifestRules() {
        EmojiManifest m = EmojiManifest.fromJson("{\"categories\": [{\"id\": \"x\", \"name\": \"X\", \"emojis\": [\"a.png\"]}]}");
        assertEquals("X", m.categories.get(0).name);
        assertNull(EmojiManifest.fromJson("{}").categories);
    }
}
