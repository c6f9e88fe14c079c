/*
 * Loads one game's box score data and turns the "GT_BOX" resource's buttons into tabs, each backed
 * by a fragment served through a state pager adapter. onCreate records the game id, the requested
 * tab type and the saved state before the parent's creation runs. loadWithNode stores the parsed
 * BoxScoreData, which populate, the adapter and onDestroy all read. On tablets the first button's
 * fragment goes into a separate left frame and only the remaining buttons become pager pages, so
 * pager indexes there are one less than button indexes. A click on the refresh button reloads only
 * the fragment of the page currently shown.
 */
package com.belravel.nba.mobile.gamestats;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventGameDetail;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.drive.DriveFragment;
import com.belravel.nba.mobile.gamestats.fragment.BoxScoreFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.BoxScoreTabFragment;
import com.belravel.nba.mobile.gamestats.fragment.InjuriesFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.NewsFragment;
import com.belravel.nba.mobile.gamestats.fragment.OverviewFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.PlayByPlayFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.ShotTrackerFragment;
import com.belravel.nba.mobile.gamestats.fragment.TeamsFragmentFactory;
import com.belravel.nba.mobile.gamestats.icetracker.IceTrackerFragment;
import com.belravel.nba.mobile.gamestats.plays.MLSPlayByPlayFragment;
import com.belravel.nba.mobile.gamestats.plays.TabletPlayByPlayFragment;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.TabSegmentedLoadingActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameStatsTabActivity extends TabSegmentedLoadingActivity implements View.OnClickListener   {

	/**
	 * Intent extra carrying the game id; when absent, gameId becomes an empty string, and that
	 * string is what getLoadingId returns.
	 */
	public static final String EXTRA_GAME_ID = "Game stats tab activity extra game id";
	
	/**
	 * Intent extra carrying a Type constant that chooses the starting page; when absent,
	 * selectedType keeps its default of 0, which is Type.OVERVIEW.
	 */
	public static final String EXTRA_SELECTED_TYPE = "Game stats tab activity extra selected type";

	/**
	 * Bundle key under which onSaveInstanceState stores the pager position that populate reads
	 * back after a recreation.
	 */
	private static final String BUNDLE_SELECTED_TYPE = "BUNDLE_SELECTED_TYPE";

	/**
	 * Null until loadWithNode runs; the adapter's getCount checks for that, while onDestroy posts
	 * it either way.
	 */
	private BoxScoreData data;

	/**
	 * Tabs in pager order; on tablets the first button is left out because it is shown in the left
	 * frame.
	 */
	private List<Tab> mTabs;

    private int selectedType;

	/**
	 * Kept because populate runs after onCreate and needs the saved page position.
	 */
	private Bundle savedInstanceState;
	
	/**
	 * Ensures the loyalty box score view action is reported only once per activity instance, even
	 * if populate runs more than once.
	 */
	private boolean reported_box_score_view = false;
	
    protected String gameId;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate so gameId and selectedType are set before anything
		// the parent runs during creation.
		Intent intent = getIntent();
		this.savedInstanceState = savedInstanceState;
		if (intent.hasExtra(EXTRA_GAME_ID)) {
			gameId = intent.getStringExtra(EXTRA_GAME_ID);
		} else {
			gameId = "";
		}

		if (intent.hasExtra(EXTRA_SELECTED_TYPE)) {
			selectedType = intent.getIntExtra(EXTRA_SELECTED_TYPE, Type.OVERVIEW);
		}
		DLog.v("Game id passed into game stats activity: " + gameId);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sent after the parent's teardown; data is still null here if loading never completed.
		RxBus.getInstance().post(new AnalyticsEventGameDetail(data));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Stores currentPosition, which is a pager index rather than a Type constant; on tablets
        // that index is already shifted by one.
        outState.putInt(BUNDLE_SELECTED_TYPE, currentPosition);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Null or empty titles are dropped, so the title already shown stays in place.
		if (!TextUtils.isEmpty(title))
			super.setTitle(title);
	}

	@Override
	public boolean shouldAutoupdate() {
		return false;
	}
	
	@Override
	protected boolean loadRequired() {
		return true;
	}
	
	@Override
	protected boolean shouldRefreshOnResume() {
		return false;
	}
	
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
	}


	@Override
	protected String getLoadingId() {
		return gameId;
	}

	@Override
	protected void loadWithNode(Node node) {
        data = new BoxScoreData(node);
	}
	
	@Override
	protected void populate() {
        if (BaseConfig.isTabletApp) {
            populateTablet();
        } else {
            mTabs = new ArrayList<Tab>();

            // Each button becomes a tab at the same index, and startingPosition ends as the last
            // index whose type matches selectedType; for buttons GT_BOX, GT_PBP, GT_PLAYER and a
            // selected type of PLAYBYPLAY (4), it becomes 1.
            BoxScoreData.Resource resource = data.resources.get("GT_BOX");
            for (int i = 0; i < resource.buttons.size(); i++) {
                Tab tab = new Tab(resource.buttons.get(i));
                if (tab.mType == selectedType) {
                    startingPosition = i;
                }
                mTabs.add(tab);
            }
            // After a recreation the page the user was on wins over the selected type.
            if (savedInstanceState != null) startingPosition = savedInstanceState.getInt(BUNDLE_SELECTED_TYPE, startingPosition);

            // Called only after mTabs and startingPosition are set, because the adapter reads
            // mTabs to build its pages and titles.
            super.populate();
            if (!reported_box_score_view) {
                reported_box_score_view = true;
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_BOX_SCORE));
            }
        }
	}

    private void populateTablet() {
        mTabs = new ArrayList<Tab>();

        BoxScoreData.Resource resource = data.resources.get("GT_BOX");
        for (int i = 0; i < resource.buttons.size(); i++) {
            Tab tab = new Tab(resource.buttons.get(i));

            if (tab.mType == selectedType) {
                // Button 0 goes to the left frame, so pager positions are one less than button
                // indexes; a match at button 2 starts at page 1, and a match at button 0 is
                // clamped to page 0.
                startingPosition = Math.max(0, i - 1);
            }

            if (i > 0) {
                mTabs.add(tab);
            } else {
                populateLeftFrameForTab(tab);
            }
        }

        super.populate();

        if (!reported_box_score_view) {
            reported_box_score_view = true;
            LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_BOX_SCORE));
        }
    }

    /**
     * The existing left-frame fragment is kept if the fragment manager already holds one, for
     * example one restored after recreation, and a new one is built only otherwise.
     */
    private void populateLeftFrameForTab(Tab tab) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment firstFragment = fm.findFragmentById(R.id.tab_segmented_left_frame);
        if (firstFragment == null) {
            firstFragment = getFragmentForTab(tab);
        }

        fm.beginTransaction().replace(R.id.tab_segmented_left_frame, firstFragment).commit();
    }

    private Fragment getFragmentForTab(Tab tab) {
        Fragment fragment = null;
        // PLAYER and BOX_SCORE share the same box score fragment.
        switch (tab.mType) {
            case Type.PLAYER:
            case Type.BOX_SCORE:
                fragment = BoxScoreFragmentFactory.createFragment(gameId);
                break;
            case Type.OVERVIEW:
                fragment = OverviewFragmentFactory.createFragment(gameId);
                break;
            case Type.PLAYBYPLAY:
                // The MLS app takes priority, then tablets outside the AFL app; every other case
                // builds play-by-play from the whole loaded data rather than from the game id.
                if (Config.isMLSApp()) {
                    fragment = MLSPlayByPlayFragment.newInstance(gameId);
                } else if (Config.isTABLET && !Config.isAFLApp()) {
                    fragment = TabletPlayByPlayFragment.newInstance(gameId);
                } else {
                    fragment = PlayByPlayFragmentFactory.createFragment(data);
                }
                break;
            case Type.SHOT_TRACKER:
                fragment = ShotTrackerFragment.newInstance(gameId);
                break;
            case Type.DRIVES:
                fragment = DriveFragment.newInstance(gameId);
                break;
            case Type.TEAM_STATS:
                fragment = BoxScoreTabFragment.newInstance(gameId);
                break;
            case Type.TEAMS:
                // Teams and news also receive the box state taken from the loaded data.
                fragment = TeamsFragmentFactory.createFragment(gameId, data.box_state);
                break;
            case Type.NEWS:
                fragment = NewsFragment.newInstance(gameId, data.box_state);
                break;
            case Type.INJURIES:
                fragment = InjuriesFragmentFactory.createFragment(gameId);
                break;
        }
        return fragment;
	}
	
	@Override
	protected FragmentStatePagerAdapter getFragmentPagerAdapter() {
		return new GameStatsFragmentPagerAdapter(getSupportFragmentManager());
	}

	@Override
	protected boolean createsTabsFromWebCall() {
		return true;
	}
	
	protected class GameStatsFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public GameStatsFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
            // Before data has loaded, the pager reports three pages.
            if (data == null || data.resources == null) {
                return 3;
            }

            // Tablets report one page fewer, to match mTabs without the left-frame button; for
            // example, 5 buttons give 4 pages.
            return (BaseConfig.isTabletApp) ? data.resources.get("GT_BOX").buttons.size() - 1 : data.resources.get("GT_BOX").buttons.size();
		}

		@Override
		public Fragment getItem (int position) {
            // The position is a pager index, so on tablets mTabs index 0 holds the second button.
            Tab tab = mTabs.get(position);
            // The ice tracker is only offered as a pager tab, never in the tablet left frame
            if (tab.mType == Type.ICE_TRACKER) {
                return IceTrackerFragment.newInstance(gameId);
            }

            return getFragmentForTab(tab);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Returns an empty title when the pager asks for a position past the end of mTabs.
			return mTabs.size() > position ? mTabs.get(position).mTitle : "";
		}
	}

    /**
     * Pairs a Type constant with the title shown on the tab.
     */
    private static class Tab {
        public final int mType;
        public final String mTitle;

        public Tab(int type, String title) {
            mType = type;
            mTitle = title;
        }

        public Tab(BoxScoreData.Resource.Button button) {
            mTitle = button.Title;
            // The type is resolved from the button's type string, so the same button can map to a
            // different type depending on which app is running.
            mType = getTypeForString(button.Type);
        }

        // Unknown types map to the overview; NHL apps show the ice tracker in place of the shot tracker
        int getTypeForString(String typeString) {
            // This default survives only for "GT_ICE" or for "GT_SHOT" in the NHL app, because
            // every other branch overwrites it; "GT_SHOT" gives 12 in NHL and 5 elsewhere, and a
            // null string falls to the final branch and gives 0.
            int type = Type.ICE_TRACKER;
            if ("GT_BOX".equals(typeString)) {
                type = Type.OVERVIEW;
            } else if ("AFL_TEAMS".equals(typeString)) {
                type = Type.TEAMS;
            } else if ("MEDIA".equals(typeString)) {
                type = Type.NEWS;
            } else if ("GT_PBP".equals(typeString)) {
                type = Type.PLAYBYPLAY;
            } else if ("INJ".equals(typeString)) {
                type = Type.INJURIES;
            } else if ("GT_DRIVE".equals(typeString)) {
                type = Type.DRIVES;
            } else if ("GT_PLAYER".equals(typeString)) {
                type = Type.PLAYER;
            } else if ("GT_ICE".equals(typeString)) {
                type = Type.ICE_TRACKER;
            } else if ("GT_SHOT".equals(typeString)) {
                if (!Config.isNHLApp()) {
                    type = Type.SHOT_TRACKER;
                }
            } else {
                type = Type.OVERVIEW;
            }
            return type;
        }
    }

    @Override
    public void onClick(View v) {
        // instantiateItem with the current position returns the fragment for the page on screen;
        // fragments that are neither loading type get neither the refresh animation nor a reload.
        if (v.equals(refreshButton)) {
            Object fragment = adapter.instantiateItem(viewPager, currentPosition);
            if (fragment instanceof LoadingSupportFragment) {
                LoadingSupportFragment currentFragment = (LoadingSupportFragment) adapter.instantiateItem(viewPager, currentPosition);

                animateRefreshButton();
                if (currentFragment != null) {
                    currentFragment.refresh();
                } else {
                    DLog.v("Couldn't call refresh because current fragment is null");
                }
            } else if (fragment instanceof RxLoadingFragment) {
                // Rx-based fragments have no refresh method, so the spinner is shown first and
                // then the load is started directly.
                RxLoadingFragment currentFragment = (RxLoadingFragment) fragment;

                animateRefreshButton();
                currentFragment.showSpinner();
                currentFragment.loadData();
            }
        } else {
            // Clicks on any other view are passed to the parent activity.
            super.onClick(v);
        }
    }

    @Override
    public boolean getLockToPortrait() {
        return false;
    }

    @Override
    public HashMap<String, Object> getLoadedAdobeExtraVars() {
        // Analytics extras for this screen contain only the game id.
        HashMap<String, Object> vars = new HashMap<String, Object>();

        vars.put("gameID", gameId);

        return vars;
    }

    /**
     * These values are matched against EXTRA_SELECTED_TYPE and against the types produced by
     * getTypeForString, so renumbering one changes which page a caller's extra selects; with
     * source retention, only compile-time tooling checks them.
     */
    @IntDef({Type.OVERVIEW, Type.PLAYER, Type.SCORE, Type.BOX_SCORE, Type.PLAYBYPLAY, 
    		Type.TRACKER, Type.SHOT_TRACKER, Type.TEAM_STATS, Type.DRIVES, Type.TEAMS, 
    		Type.NEWS, Type.INJURIES, Type.ICE_TRACKER,
            Type.GAME_BLOG, Type.GAME_HIGHLIGHTS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int OVERVIEW = 0;
        int PLAYER = 1;
        int SCORE = 2;
        int BOX_SCORE = 3;
    	int PLAYBYPLAY = 4;
    	int TRACKER = 6;
    	// SHOT_TRACKER is 5 and TRACKER is 6, so the declarations are out of numeric order.
    	int SHOT_TRACKER = 5;
        int TEAM_STATS = 7;
    	int DRIVES = 8;
        int TEAMS = 9;
        int NEWS = 10;
        int INJURIES = 11;
        int ICE_TRACKER = 12;
        int GAME_BLOG = 13;
        int GAME_HIGHLIGHTS = 14;
    }
}
