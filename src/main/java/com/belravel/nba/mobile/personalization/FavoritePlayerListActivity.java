/*
 * Lets the user pick up to five favorite players from a team roster and keeps that choice across
 * sessions. onCreate restores the chosen list from a private file by Java serialization, and
 * onPause writes it back so other screens can read the same file. A two-page pager shows the
 * roster on the first tab and the chosen players on the second, and both fragments reach the one
 * shared list through the FavPlayerInterface methods. populateViews posts the roster load.
 * parseNode turns that XML answer into a sorted list with initial-letter headers, which is handed
 * to the roster fragment.
 */
package com.belravel.nba.mobile.personalization;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.personalization.fragment.FavoritePlayerListFragment;
import com.belravel.nba.mobile.personalization.fragment.PlayerListFragment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FavoritePlayerListActivity extends YinzMenuActivity implements PlayerListFragment.FavPlayerInterface, ViewPager.OnPageChangeListener {


    /**
     * getSelectedPlayers hands out this same list object, so a change made through either fragment
     * is seen by the other. addFavoritePlayer caps the list at five.
     */
    public ArrayList<FavoritePlayer> selectedFavorites;

    /**
     * Roster built by parseNode from the load's answer; null until that answer arrives.
     */
    ArrayList<FavoritePlayer> teamPlayers;

    /**
     * Point at the fragments the pager currently shows; the adapter sets them, and they stay null
     * until the pager builds its pages.
     */
    PlayerListFragment playerListFragment;

    FavoritePlayerListFragment favoritePlayerFragment;

    TabLayout tabLayout;

    private DataLoader.LoadFunctionWrapper wrapper;

    private DataLoader loader;

    /**
     * Private file name shared with MyFeedActivity, which reads the list this activity saves.
     */
    public static final String favPlayerFileName = "fav_players";

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Stays an empty list if the file is missing or can't be read or deserialized, for example
        // on first launch before anything was saved.
        selectedFavorites = new ArrayList<>(5);
        try {
            FileInputStream fis = openFileInput(favPlayerFileName);
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                selectedFavorites = (ArrayList<FavoritePlayer>) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        } catch (IOException| ClassNotFoundException e) {
            e.printStackTrace();
        }


        // Loader with id 0 and the sort-roster path; populateViews dispatches it once the pager
        // has laid out.
        loader = new DataLoader(0, this) {
            @Override
            protected int getLoadingPath()
            {
                return R.string.LOADING_PATH_SORT_ROSTER;
            }
        };

        // Only the XML path is used: loadCallback parses the roster and populateCallback hands it
        // to the first tab.
        wrapper = new DataLoader.LoadFunctionWrapper() {
            @Override
            public void loadJSONCallback(String jsonString) {

            }

            @Override
            public void loadCallback(Node node) {
                teamPlayers = parseNode(node);
            }

            @Override
            public void populateCallback() {
                // The load starts once the pager has made its pages, so the first tab's fragment
                // exists here.
                if(playerListFragment != null)
                playerListFragment.setPlayers(teamPlayers);

            }
        };

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        try {
            // MODE_PRIVATE replaces the previous file with the current selection. Saving in
            // onPause puts it on disk before a screen resumed after this one, such as
            // MyFeedActivity, reads it.
            FileOutputStream fos = openFileOutput(favPlayerFileName, MODE_PRIVATE);
            try {
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(selectedFavorites);
                os.close();
            } finally {
                fos.close();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.favorite_player_list_activity);

        FavoritePlayerListFragmentPagerAdapter adapter = new FavoritePlayerListFragmentPagerAdapter(getSupportFragmentManager(), this);


        tabLayout = (TabLayout) findViewById(R.id.fav_player_tabs);


        ViewPager pager = (ViewPager) findViewById(R.id.fav_player_content_area);

        pager.addOnPageChangeListener(this);

        pager.setAdapter(adapter);

        // setupWithViewPager takes each tab's label from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(pager);

        // The pager makes its fragments on its first layout: an answer before that had no list.
        pager.post(new Runnable() {
            @Override
            public void run() {
                loader.dispatchLoad(wrapper, false);
            }
        });
    }

    @Override
    public ArrayList<FavoritePlayer> getSelectedPlayers() {
        return selectedFavorites;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Refreshes the page coming into view so it reflects changes made to the shared list on
        // the other tab. Positions match getItem: 0 is the roster and 1 is the favorites page.
        if (position == 1){
            favoritePlayerFragment.updateFavorites();
        }else if (position == 0){
            playerListFragment.updateFavorites();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void addFavoritePlayer(FavoritePlayer favoritePlayer) {
        // Silently adds nothing once five players are chosen; callers can check canAddMoreFav
        // first. Duplicates are not checked here.
        if (selectedFavorites.size() < 5)
            selectedFavorites.add(favoritePlayer);
    }

    @Override
    public void removeFavoritePlayer(FavoritePlayer favoritePlayer) {
        // remove matches by equals and drops only the first matching entry.
        if (selectedFavorites.contains(favoritePlayer))
            selectedFavorites.remove(favoritePlayer);
    }

    @Override
    public boolean canAddMoreFav() {
        return selectedFavorites.size() < 5;
    }

    @Override
    public boolean containsFav(String playerId) {
        // Matches by playerID string, unlike removeFavoritePlayer, which relies on the object's
        // equals.
        for (FavoritePlayer player: selectedFavorites){
            if (player.playerID.equals(playerId))
                return true;
        }
        return false;
    }

    public class FavoritePlayerListFragmentPagerAdapter extends FragmentPagerAdapter {
        final int PAGE_COUNT = 2;

        private String tabTitles[];

        public FavoritePlayerListFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            // Titles are indexed by pager position: the app name labels the roster page and the
            // favorites string labels the second page.
            tabTitles = new String[] { getString(R.string.app_name), getString(R.string.tab_title_favorites) };
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 builds the favorites page; getCount limits positions to 0
            // and 1.
            if (position == 0) {
                playerListFragment = (PlayerListFragment) PlayerListFragment.getInstance();
                return playerListFragment;
            } else {
                favoritePlayerFragment = (FavoritePlayerListFragment) FavoritePlayerListFragment.getInstance();
                return favoritePlayerFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter calls getItem only for a page it doesn't already hold in the
            // FragmentManager, for example after the activity is recreated. The fields are
            // therefore refreshed from the instance it actually returns.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                playerListFragment = (PlayerListFragment) fragment;
            } else {
                favoritePlayerFragment = (FavoritePlayerListFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

    /**
     * Walks the PlayerStats children of each Group element and builds one FavoritePlayer from each
     * player's attributes. It then sorts them by sortField and returns the list with header
     * entries inserted. An answer with no players gives an empty list with no headers.
     */
    private ArrayList<FavoritePlayer> parseNode(Node node) {
        ArrayList<FavoritePlayer> playerArray = new ArrayList<>();
        ArrayList<Node> groups = node.getChildrenWithName("Group");

        for(Node group : groups)
        {
            ArrayList<Node> players = group.getChildrenWithName("PlayerStats");
            for(Node player : players)
            {
                playerArray.add(new FavoritePlayer(
                        player.getAttributeWithName("Id"),
                        player.getAttributeWithName("ExternalId"),
                        player.getAttributeWithName("FirstName"),
                        player.getAttributeWithName("LastName"),
                        player.getAttributeWithName("NameRank")
                ));
            }
        }

        Collections.sort(playerArray, new Comparator<FavoritePlayer>() {
            @Override
            public int compare(FavoritePlayer lhs, FavoritePlayer rhs) {
                // Puts nulls first and treats the same object as equal before comparing sortField.
                return lhs == rhs ? 0 : lhs == null ? -1 : rhs == null ? 1 : lhs.sortField.compareTo(rhs.sortField);
            }
        });

        // Insert a header entry (id "-1") before each new last-name initial
        ArrayList<FavoritePlayer> finalArray = new ArrayList<>();
        // Example: sorted last names Adams, Allen, Brown give header A, Adams, Allen, header B,
        // Brown. Each header carries the initial in the last-name slot and null in the other
        // fields.
        for (int i = 0; i < playerArray.size(); i++) {
            if (i == 0){
                finalArray.add(new FavoritePlayer("-1",null,null,playerArray.get(0).lastName.substring(0,1),null));
            }else if (!playerArray.get(i).lastName.substring(0,1).equals(playerArray.get(i-1).lastName.substring(0,1))){
                finalArray.add(new FavoritePlayer("-1",null,null,playerArray.get(i).lastName.substring(0,1),null));
            }
            finalArray.add(playerArray.get(i));
        }

        return finalArray;
    }
}
