package com.belravel.nba.mobile.settings;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.belravel.nba.mobile.personalization.FavoritePlayerListActivity;
import com.belravel.nba.mobile.personalization.MyFeedActivity;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.personalization.fragment.PlayerListFragment;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ObjectOutputStream;
import java.util.ArrayList;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** My feed merges the stand-in media of the favourite players; at most five favourites. */
@RunWith(StandInRunner.class)
public class MyFeedTest {

    @Test
    public void feedMergesTheFavouritesMedia() throws Exception {
        ArrayList<FavoritePlayer> favs = new ArrayList<>();
        favs.add(new FavoritePlayer("8479420", "8479420", "Tage", "Thompson", "Thompson"));
        favs.add(new FavoritePlayer("8480839", "8480839", "Rasmus", "Dahlin", "Dahlin"));
        try (ActivityController<MyFeedActivity> c = feedOf(favs, 4)) {
            assertEquals(4, items(c));       // two items per player
        }
    }

    private static void save(ArrayList<FavoritePlayer> favs) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput(FavoritePlayerListActivity.favPlayerFileName, Context.MODE_PRIVATE))) {
            out.writeObject(favs);
        }
    }

    private static int items(ActivityController<MyFeedActivity> c) {
        return ((RecyclerView) c.get().findViewById(R.id.media_content)).getAdapter().getItemCount();
    }

    private static ActivityController<MyFeedActivity> feedOf(ArrayList<FavoritePlayer> favs, int items) throws Exception {
        save(favs);
        ActivityController<MyFeedActivity> c = Robolectric.buildActivity(MyFeedActivity.class).setup();
        for (int i = 0; i < 50 && items(c) < items; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return c;
    }

    @Test
    public void feedEmptiesWhenTheLastFavouriteIsRemoved() throws Exception {
        ArrayList<FavoritePlayer> favs = new ArrayList<>();
        favs.add(new FavoritePlayer("8480839", "8480839", "Rasmus", "Dahlin", "Dahlin"));
        try (ActivityController<MyFeedActivity> c = feedOf(favs, 2)) {
            assertEquals(2, items(c));
            save(new ArrayList<FavoritePlayer>());   // the picker saved no favourites
            c.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, items(c));
        }
    }

    @Test
    public void rosterFillsThePickListAndNoMoreThanFiveFavourites() throws Exception {
        try (ActivityController<FavoritePlayerListActivity> c = Robolectric.buildActivity(FavoritePlayerListActivity.class).setup()) {
            FavoritePlayerListActivity a = c.get();
            ListFragment picks = loadedPicks(a);
            assertEquals(11, picks.getListAdapter().getCount());      // the stand-in roster: 6 players under 5 initial rows
            for (int i = 0; i < 6; i++) a.addFavoritePlayer(new FavoritePlayer("p" + i, "p" + i, "F", "L" + i, "L" + i));
            assertFalse(a.canAddMoreFav());
            a.removeFavoritePlayer(new FavoritePlayer("p5", "p5", "F", "L5", "L5"));   // never added
            assertFalse(a.canAddMoreFav());
        }
    }

    /** The picker's first list, once the roster load has filled it (or after about five seconds). */
    private static ListFragment loadedPicks(FavoritePlayerListActivity a) throws InterruptedException {
        ListFragment picks = (ListFragment) a.getSupportFragmentManager().getFragments().get(0);
        for (int i = 0; i < 50 && picks.getListAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return picks;
    }

    @Test
    public void recreatedPickerFillsItsListAndSwitchesTabs() throws Exception {
        try (ActivityController<FavoritePlayerListActivity> c = Robolectric.buildActivity(FavoritePlayerListActivity.class).setup()) {
            loadedPicks(c.get());   // the first load is in before the rotation
            c.recreate();   // e.g. a rotation: the pager gets back the fragments the system restored
            FavoritePlayerListActivity a = c.get();
            assertEquals(11, loadedPicks(a).getListAdapter().getCount());
            ((ViewPager) a.findViewById(R.id.fav_player_content_area)).setCurrentItem(1);   // the favourites tab
            ((ViewPager) a.findViewById(R.id.fav_player_content_area)).setCurrentItem(0);
        } finally {
            // the picker's first screen hands out one shared list fragment: give it back without this test's list
            ((ListFragment) PlayerListFragment.getInstance()).setListAdapter(null);
        }
    }
}
