/*
 * Shows a team roster in a RecyclerView that can be re-sorted by number, name or position. The
 * roster response is parsed into SortRosterData. populate flattens its sections into one list of
 * StatisticsPlayer entries, adding header entries when there are several sections, and hands that
 * list to RosterRecyclerViewAdapter. The tabs and the hidden segmented buttons both go through
 * selectList, which records the choice in selectedList, tells the adapter how to sort and updates
 * the button states. When Config.isNBADLeagueApp() is true, a separate DataLoader also fetches a
 * league player list into teamPlayers, which is passed to the player screen on taps. The layout
 * manager depends on the device type and, on tablets, on orientation.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.roster.adapter.RosterRecyclerViewAdapter;
import com.belravel.nba.mobile.roster.data.SortRosterData;
import com.belravel.nba.mobile.roster.data.SortRosterSection;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortRosterActivity extends LoadingActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Enumeration that indicates what the roster is sorted by
     */
    public enum SortSelection {
        NUMBER,
        NAME,
        POSITION
    }

    /**
     * This Intent key carries the team id that getLoadingId adds to the roster request. In the
     * league-players configuration, the same id is reported as the analytics minor string.
     */
    public static final String EXTRA_TEAM_ID = "sort roster activity extra team id";
    private DataLoader loader;
    private DataLoader.LoadFunctionWrapper wrapper;
    private String tabViewKey = null;


    private View rootView;


    private SortRosterData dataRoster;
    private View buttonName, buttonNumber, buttonPosition;
    /**
     * Holds the current sort order. selectList sets it, populate reapplies it after each data
     * refresh, and onClick compares against it to ignore taps on the button that is already
     * selected.
     */
    private SortSelection selectedList;
    private String teamId;
    private RosterRecyclerViewAdapter adapter;
    //all players, no logic to determine starters or not, used for returning the player list to the player activity
    ArrayList<FavoritePlayer> teamPlayers;

    private RecyclerView.LayoutManager layoutManager;


    protected void onCreate(Bundle savedInstanceState) {
        // teamId and adapter are both set before super.onCreate, so they are ready if the base
        // class runs getLoadingId or populateViews during that call.
        teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);
        adapter = new RosterRecyclerViewAdapter(this);
        super.onCreate(savedInstanceState);


        if (Config.isNBADLeagueApp()) {
            // This lookup relies on the layout having been set during super.onCreate. The list
            // stays invisible until the league player list has loaded and populateCallback shows
            // it.
            final RecyclerView rosterRecyclerView = (RecyclerView) findViewById(R.id.roster_frame);
            rosterRecyclerView.setVisibility(View.INVISIBLE);
            loader = new DataLoader(0, this) {
                @Override
                protected int getLoadingPath() {
                    return R.string.LOADING_PATH_LEAGUE_PLAYERS;
                }

            };

            wrapper = new DataLoader.LoadFunctionWrapper() {
                @Override
                public void loadJSONCallback(String data) {
                }

                @Override
                public void loadCallback(Node node) {
                    // Fills teamPlayers, which onClick passes to the player screen in this
                    // configuration.
                    teamPlayers = parseNode(node);
                }

                @Override
                public void populateCallback() {
                    rosterRecyclerView.setVisibility(View.VISIBLE);
                }
            };
            loader.dispatchLoad(wrapper, false);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // NRL has no number tab, so its tab positions are offset by one
        if (!Config.isNRLApp()) {
            // Tab positions 0, 1 and 2 map straight onto NUMBER, NAME and POSITION.
            selectList(SortSelection.values()[tab.getPosition()]);
        } else {
            // For example, tab 0 is labelled NAME here and becomes values()[1], which is NAME.
            selectList(SortSelection.values()[tab.getPosition() + 1]);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        if (!Config.isNRLApp()) {
            setTitle("ROSTER");
        } else {
            setTitle("SQUAD");
        }
    }

    @Override
    protected String getLoadingId() {
        // For a team id of 12, the three branches give "?teamId=12", "12" and "/12". The last two
        // give an empty string when teamId is null.
        if (Config.isBigEastApp()) { // big east
            return "?teamId=" + teamId;
        } else {
            if (Config.isNBADLeagueApp() || Config.isNBLApp()) { // nbadleague or nbl
                return (teamId == null ? "" : ("" + teamId));
            } else { // default
                return (teamId == null ? "" : ("/" + teamId));
            }
        }
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.roster_activity);

        rootView = findViewById(R.id.root);

        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sort_roster_activity_tab_layout);

        if(tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setOnTabSelectedListener(this);
        }

        TabLayout.Tab tabNumber = null;

        if (!Config.isNRLApp()) {
            // When Config.isNRLApp() is true there is no number tab, so tabNumber stays null and
            // is never added.
            tabNumber = tabLayout.newTab();
            tabNumber.setText("NUMBER");
        }

        TabLayout.Tab tabName = tabLayout.newTab();
        tabName.setText("NAME");

        TabLayout.Tab tabPosition = tabLayout.newTab();
        tabPosition.setText("POSITION");

        RecyclerView rosterRecyclerView = (RecyclerView) findViewById(R.id.roster_frame);
        if (rosterRecyclerView != null) {
            rosterRecyclerView.setAdapter(adapter);
            //setting linear layout manager for phones, and grid layout manager for tablets.
            if (!Config.isTABLET) {
                layoutManager = new LinearLayoutManager(this);
                rosterRecyclerView.setLayoutManager(layoutManager);
            } else if (isPortraitOrientation()) {
                // Portrait tablets use two columns. The lookup compares each view type with the
                // header layout id and makes section headers span both columns, so each section
                // starts on its own row.
                layoutManager = new GridLayoutManager(this, 2);
                ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = adapter.getItemViewType(position);
                        switch (viewType) {
                            case R.layout.roster_section_header:
                                return 2;
                            default:
                                return 1;
                        }
                    }
                });
                rosterRecyclerView.setLayoutManager(layoutManager);
            } else {
                // Landscape tablets use three columns, and headers span all three.
                layoutManager = new GridLayoutManager(this, 3);

                ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        //make headers take up the entire span
                        int viewType = adapter.getItemViewType(position);
                        switch (viewType) {
                            case R.layout.roster_section_header:
                                return 3;
                            default:
                                return 1;
                        }
                    }
                });

                rosterRecyclerView.setLayoutManager(layoutManager);
            }
            rosterRecyclerView.setHasFixedSize(true);
        }

		
		View buttons = findViewById(R.id.roster_seg_buttons);
		if (buttons != null) {
            // The segmented buttons stay hidden, but they are still looked up and given listeners,
            // because setButtons and onClick use them.
            buttons.setVisibility(View.GONE);
        }

		if (buttons != null) {
            buttonName = buttons.findViewById(R.id.button_segmented_center);
        }
		buttonName.setOnClickListener(this);
		if (buttons != null) {
            buttonNumber = buttons.findViewById(R.id.button_segmented_left);
        }
		buttonNumber.setOnClickListener(this);
		if (buttons != null) {
            buttonPosition = buttons.findViewById(R.id.button_segmented_right);
        }
		buttonPosition.setOnClickListener(this);

        if (!Config.isNRLApp()) {
            // Tabs are added only after the buttons are found. Adding the first tab selects it and
            // reports it to the listener, and that path reaches setButtons, which needs the
            // buttons to exist.
            tabLayout.addTab(tabNumber);
        }


        tabLayout.addTab(tabName);
        tabLayout.addTab(tabPosition);
	}

	@Override
	protected int getLoadingPath() 	{
		return R.string.LOADING_PATH_SORT_ROSTER;
	}

	@Override
	protected void loadWithNode(Node node) {
	// The roster is parsed fresh on every load, since loadRequired always returns true.
	dataRoster = new SortRosterData(node);
}

	@Override
	protected boolean loadRequired() {
		return true;
	}

	@Override
	protected void populate() 	{
        boolean showHeaders = true;
        ArrayList<StatisticsPlayer> players = new ArrayList<StatisticsPlayer>();

        // With one section or none, headers are left out, so a single-section roster is a plain
        // list of players.
        if (dataRoster.sections.size() <= 1) {
            showHeaders = false;
        }

        int sectionCounter =  0;
        for (SortRosterSection section : dataRoster.sections) {
            if (showHeaders) {
                // Header entries are StatisticsPlayer objects built from the heading and the
                // section index. For example, sections of 3 and 2 players give 7 entries: header
                // 0, three players, header 1, two players.
                players.add(new StatisticsPlayer(section.heading, sectionCounter));
            }
            for (StatisticsPlayer player : section.players) {
                // Each player is stamped with its section index, which ties it to its section
                // within the flattened list.
                player.sectionOrder = sectionCounter;
                players.add(player);
            }
            sectionCounter++;
        }

        adapter.updatePlayers(players);

        // Every populate keeps the sort of the selected tab (the first tab's until another is tapped).
        selectList(selectedList);

        adapter.notifyDataSetChanged();

        rootView.setVisibility(View.VISIBLE);
	}

    /**
     * Lets ther recyclerview adapter know which form to sort the players in
     * @param type Name, Position or Number enum value
     */
	private void selectList(SortSelection type) {

        // registerTabChange receives the enum name, such as "NAME".
        registerTabChange(type.name());

        selectedList = type;

        adapter.updateSort(type);

        adapter.notifyDataSetChanged();

        setButtons(selectedList);
	}

	private void setButtons(SortSelection selected) {
		// Exactly one of the three buttons ends up selected: the one that matches the given sort.
		buttonName.setSelected(selected == SortSelection.NAME);
		buttonNumber.setSelected(selected == SortSelection.NUMBER);
		buttonPosition.setSelected(selected == SortSelection.POSITION);
	}



    @Override
    public void onClick(View v) {
        if (v.equals(buttonName)) {
            if (selectedList != SortSelection.NAME) {
                setButtons(SortSelection.NAME);
                selectList(SortSelection.NAME);
            }
        } else if (v.equals(buttonNumber)) {
            if (selectedList != SortSelection.NUMBER) {
                setButtons(SortSelection.NUMBER);
                selectList(SortSelection.NUMBER);
            }
        } else if (v.equals(buttonPosition)) {
            if (selectedList != SortSelection.POSITION) {
                setButtons(SortSelection.POSITION);
                selectList(SortSelection.POSITION);
            }
        } else if (v.getTag() != null) {
            // Player rows carry their StatisticsPlayer as the tag. Tapping one opens a player
            // screen unless Config.isBigEastApp() is true.
            if (v.getTag() instanceof StatisticsPlayer && !Config.isBigEastApp()) {
                StatisticsPlayer player = (StatisticsPlayer) v.getTag();
                // The target is TabletPlayerActivity unless Config.isNHLApp() or Config.isNRLApp()
                // is true, in which case it is PlayerActivity.
                Intent i = new Intent(this, !Config.isNHLApp() && !Config.isNRLApp() ? TabletPlayerActivity.class : PlayerActivity.class);
                // The row's thumbnail is shared with the next screen under the transition name
                // "playerImage", and the image URL is passed along as an extra.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, v.findViewById(R.id.roster_player_thumb), "playerImage");
                i.putExtra("Player activity extra player id", player.id);

                if (Config.isNBADLeagueApp()) {
                    // teamPlayers is filled only in this configuration, by the DataLoader
                    // callback.
                    i.putExtra("Player activity extra player list", teamPlayers);
                }
                i.putExtra(TabletPlayerActivity.IMAGE_URL, player.imageUrl);
                startActivity(i, options.toBundle());
            }
        }

        // super.onClick runs for every click, after any handling above.
        super.onClick(v);
    }

    private ArrayList<FavoritePlayer> parseNode(Node node) {
        final ArrayList<FavoritePlayer> playerArray = new ArrayList<FavoritePlayer>();
        ArrayList<Node> playerNodes;

        playerNodes = node.getChildrenWithName("Player");

        for (Node player : playerNodes) {
            playerArray.add(new FavoritePlayer(player.getAttributeWithName("Id"),player.getAttributeWithName("ExternalId"),player.getAttributeWithName("FirstName"),player.getAttributeWithName("LastName"),player.getAttributeWithName("NameRank")));
        }

        // Sorts by sortField in ascending order. Null entries come first, and the same reference
        // compares as equal.
        Collections.sort(playerArray, new Comparator<FavoritePlayer>() {
            @Override
            public int compare(FavoritePlayer lhs, FavoritePlayer rhs) {
                return lhs == rhs ? 0 : lhs == null ? -1 : rhs == null ? 1 : lhs.sortField.compareTo(rhs.sortField);
            }
        });



        final ArrayList<FavoritePlayer> finalArray = new ArrayList<FavoritePlayer>();

        // insert a letter header entry before each new last-name initial
        for (int i = 0; i < playerArray.size(); i++) {
            if (i == 0) {
                // Header entries use the id "-1" and hold the initial in the last-name slot. For
                // example, Adams, Allen and Brown become A, Adams, Allen, B, Brown.
                finalArray.add(new FavoritePlayer("-1", null, null, playerArray.get(0).lastName.substring(0, 1), null));
            } else if (!playerArray.get(i).lastName.substring(0, 1).equals(playerArray.get(i - 1).lastName.substring(0, 1))) {
                finalArray.add(new FavoritePlayer("-1", null, null, playerArray.get(i).lastName.substring(0, 1), null));
            }
            finalArray.add(playerArray.get(i));
        }
        return finalArray;
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_sort_roster;
    }

    @Override
    protected String getAnalyticsMinorString() {
        // In the league-players configuration the team id is the analytics minor string. Other
        // configurations defer to the base class.
        return  Config.isNBADLeagueApp() ? teamId : super.getAnalyticsMinorString();
    }
}
