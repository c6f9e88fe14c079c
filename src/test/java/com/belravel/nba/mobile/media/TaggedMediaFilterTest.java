package com.belravel.nba.mobile.media;

import android.support.v7.widget.RecyclerView;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.AccountsTestSupport;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.media.filter.FilterMediaActivity;
import com.belravel.nba.mobile.media.filter.FilterMediaDisplayFragment;
import com.belravel.nba.mobile.media.filter.data.MediaFilter;
import com.belravel.nba.mobile.media.filter.data.Preset;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.LinkedList;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: tagged media (TAGGED_MEDIA_LIST): filters from the feed, chosen values query the items, presets. */
@RunWith(StandInRunner.class)
public class TaggedMediaFilterTest {

    @Test
    public void chosenValuesQueryTheTaggedItemsAndPresetsAreSavedAndDeleted() {
        final FilterMediaActivity a = Screens.start(FilterMediaActivity.class,
                Screens.link("yc://feature/TAGGED_MEDIA_LIST?title=VIDEO&path=/Media/Filter/&presetBucket=TEST"));
        final FilterMediaDisplayFragment display = FilterMediaDisplayFragment.getInstance();
        // The feed's suggested presets make the preset button appear.
        Screens.waitFor(() -> a.findViewById(R.id.filter_media_preset_button).isShown());

        HashMap<String, LinkedList<String>> chosen = new HashMap<>();
        chosen.put("Team", new LinkedList<>(java.util.Arrays.asList("BUF")));
        chosen.put("Topic", new LinkedList<>(java.util.Arrays.asList("GOALS")));
        display.setData(chosen, "BUF, GOALS");
        // The list's help overlay, shown until tapped once, has a picture.
        android.widget.ImageView overlay = (android.widget.ImageView) a.findViewById(R.id.filter_video_display_overlay);
        assertTrue(overlay.isShown() && overlay.getDrawable() != null);
        final RecyclerView results = (RecyclerView) a.findViewById(R.id.filter_video_recycler_view);
        // Team/BUF gives a1 and v1, Topic/GOALS gives v1 and a1: the same two items once.
        Screens.waitFor(() -> results.getAdapter().getItemCount() == 2);

        a.filterDataAdd("Team", "TOR");
        a.addPreset("Rivals only");
        assertEquals("Rivals only", a.getPresets().get(a.getPresets().size() - 1).name);
        a.filterDataAdd("Team", "BOS");
        assertEquals("a saved preset keeps its values", 1, a.getPresets().get(a.getPresets().size() - 1).data.get("Team").size());
        a.addPreset("Rivals only");
        assertEquals("the same name replaces the preset", 1, count(a, "Rivals only"));
        a.removePreset(a.getPresets().size() - 1);
        assertEquals(0, count(a, "Rivals only"));

        // FILTER opens the filter with its saved presets hidden; PRESETS slides them in from off-screen to the right edge.
        org.robolectric.Shadows.shadowOf(a).clickMenuItem(R.id.filter_button);
        Screens.idle();
        android.view.View presetList = a.findViewById(R.id.filter_video_preset_list);
        assertTrue(!presetList.isShown());
        org.robolectric.Shadows.shadowOf(a).clickMenuItem(R.id.preset_button);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(presetList.isShown());
        assertEquals(((android.view.View) presetList.getParent()).getWidth(), Math.round(presetList.getX()) + presetList.getWidth());
        a.onBackPressed();
        Screens.idle();
    }

    /** Signed in, presets go to the user's profile segment and come back from it after signing in again. */
    /** After a rotation the tagged media fragment the system recreated is the one the screen fills, and no second one is stacked on it. */
    @Test
    public void taggedMediaResultsGoToTheRecreatedFragment() {
        try (ActivityController<FilterMediaActivity> c = Robolectric.buildActivity(FilterMediaActivity.class,
                Screens.link("yc://feature/TAGGED_MEDIA_LIST?title=VIDEO&path=/Media/Filter/&presetBucket=TURN")).setup()) {
            Screens.idle();
            c.recreate();
            Screens.idle();
            assertEquals(java.util.Collections.singletonList(FilterMediaDisplayFragment.getInstance()), c.get().getSupportFragmentManager().getFragments());
        }
    }

    @Test
    public void presetsComeBackFromTheUsersProfileAfterSigningInAgain() throws Exception {
        AccountsTestSupport.accountsOn();
        AccountsTestSupport.login();
        try {
            android.content.Intent link = Screens.link("yc://feature/TAGGED_MEDIA_LIST?title=VIDEO&path=/Media/Filter/&presetBucket=SAVED");
            try (ActivityController<FilterMediaActivity> c = Robolectric.buildActivity(FilterMediaActivity.class, link).setup()) {
                c.get().filterDataAdd("Team", "TOR");
                c.get().addPreset("Rivals only");
                Screens.waitFor(() -> BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets().contains("Rivals only"));
            }

            AccountsTestSupport.logout();
            AccountsTestSupport.login();
            assertEquals("", BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets());
            try (ActivityController<FilterMediaActivity> c = Robolectric.buildActivity(FilterMediaActivity.class, link).setup()) {
                Screens.waitFor(() -> count(c.get(), "Rivals only") == 1);
                assertEquals(java.util.Arrays.asList("TOR"), c.get().getPresets().get(0).data.get("Team"));
            }
        } finally {
            AccountsTestSupport.logout();
        }
    }

    /** A suggested preset's items stay listed after an item is opened and the list is shown again. */
    @Test
    public void presetResultsStayAfterComingBackToTheList() {
        FilterMediaDisplayFragment shared = FilterMediaDisplayFragment.getInstance();   // one instance: an earlier test's screen lets it go
        if (shared.isAdded()) shared.getFragmentManager().beginTransaction().remove(shared).commitNow();
        android.content.Intent link = Screens.link("yc://feature/TAGGED_MEDIA_LIST?title=VIDEO&path=/Media/Filter/&presetBucket=BACK");
        try (ActivityController<FilterMediaActivity> c = Robolectric.buildActivity(FilterMediaActivity.class, link).setup()) {
            final FilterMediaActivity a = c.get();
            Screens.waitFor(() -> a.findViewById(R.id.filter_media_preset_button).isShown());
            a.findViewById(R.id.filter_media_preset_button).performClick();
            java.util.List<android.view.View> windows = android.view.inspector.WindowInspector.getGlobalWindowViews();
            android.view.View list = windows.get(windows.size() - 1);   // the popup; its list lies under its frames
            while (!(list instanceof android.widget.ListView)) list = ((android.view.ViewGroup) list).getChildAt(0);
            Screens.idle();
            ((android.widget.ListView) list).performItemClick(null, 1, 1);   // row 0 is the Suggested Presets header, row 1 "Sabres goals"
            final RecyclerView results = (RecyclerView) a.findViewById(R.id.filter_video_recycler_view);
            Screens.waitFor(() -> results.getAdapter().getItemCount() == 2);
            c.pause().stop().restart().start().resume();
            Screens.idle();
            try { Thread.sleep(1000); } catch (InterruptedException e) { }
            Screens.idle();
            assertEquals(2, results.getAdapter().getItemCount());
        }
    }

    private static int count(FilterMediaActivity a, String name) {
        int n = 0;
        for (Preset p : a.getPresets()) if (p.name.equals(name)) n++;
        return n;
    }

    @Test
    public void filterAndPresetNodes() {
        MediaFilter dropdown = new MediaFilter(NodeFactory.nodeFromString(
                "<Filter Name=\"Team\" QueryParameter=\"team\" Type=\"Dropdown\"><FilterItems><Items Id=\"BUF\" Name=\"Buffalo\" /></FilterItems></Filter>"));
        assertEquals(MediaFilter.TEXT, dropdown.filterType);
        assertTrue(dropdown.isDropdown);
        assertEquals("BUF", dropdown.items.get(0).first);
        MediaFilter unknown = new MediaFilter(NodeFactory.nodeFromString(
                "<Filter Name=\"Kind\" Type=\"Other\"><FilterItems /></Filter>"));
        assertEquals(MediaFilter.RADIO, unknown.filterType);

        Preset preset = new Preset("P", NodeFactory.nodeFromString(
                "<Filters><Filter Name=\"Team\"><FilterItems><Items Id=\"TOR\" /></FilterItems></Filter>"
                        + "<Filter Name=\"Team\"><FilterItems><Items Id=\"BOS\" /></FilterItems></Filter></Filters>"));
        assertEquals(java.util.Arrays.asList("TOR", "BOS"), preset.data.get("Team"));
    }
}
