/*
 * Builds a standings screen whose tabs come from the loaded data. loadWithNode parses the node
 * into StandingsData, rebuilds the parallel lists of tab types and titles and the tab count, then
 * asks the pager adapter to refresh. The inner adapter reads those lists to create one
 * StandingsTabFragment per tab, all sharing the same StandingsData, and to place existing
 * fragments after a reload. Data is fetched only while standingsData is null, and auto-update is
 * off.
 */
package com.belravel.nba.mobile.standings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.standings.fragment.StandingsTabFragment;
import com.belravel.nba.mobile.util.TabSegmentedLoadingActivity;

import java.util.ArrayList;
import java.util.List;

public class StandingsTabActivity extends TabSegmentedLoadingActivity {
	
	/**
	 * Number of tabs, kept equal to the sizes of titles and types, which hold one entry per tab at
	 * the same index.
	 */
	private int standingCount = 0;
	private StandingsData standingsData;
	private List<String> titles = new ArrayList<String>();
	private List<StandingsTabFragment.Type> types = new ArrayList<StandingsTabFragment.Type>();
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_STANDINGS;
	}
	
	@Override
	protected boolean loadRequired() {
		// True only until the first load assigns standingsData.
		return null == standingsData;
	}
	
	@Override
	public boolean shouldAutoupdate() {
		return false;
	}
	
	@Override
	protected void loadWithNode(Node node) {
		DLog.v("CALLED LOAD WITH NODE IN STANDINGS TAB");
		
		standingsData = new StandingsData(node);

		// set standing count
		// set types
		// set titles

		synchronized (standingsData) {
			// Reset before adding so a second load replaces the tabs instead of appending to them.
			// Tabs go in a fixed order (division, competitions, conference, playoffs, league), and
			// a group gets a tab only when its list is non-null and non-empty; competitions stays
			// null when Config.isNRLApp() is false.
			this.standingCount = 0;
			titles.clear();
			types.clear();
			
			if (null != standingsData.divisions && !standingsData.divisions.isEmpty()) {
				standingCount++;
				types.add(StandingsTabFragment.Type.DIVISION);
				titles.add("DIVISION");
			}
			
			// competitions get a tab without a title
			if (null != standingsData.competitions && !standingsData.competitions.isEmpty()) {
				standingCount++;
				types.add(StandingsTabFragment.Type.COMPETITIONS);
				titles.add("");
			}
			
			if (null != standingsData.conferences && !standingsData.conferences.isEmpty()) {
				standingCount++;
				types.add(StandingsTabFragment.Type.CONFERENCE);
				titles.add("CONFERENCE");
			}
			
			if (null != standingsData.playoffs && !standingsData.playoffs.isEmpty()) {
				standingCount++;
				types.add(StandingsTabFragment.Type.PLAYOFFS);
				titles.add("PLAYOFFS");
			}

			if (null != standingsData.leagues && !standingsData.leagues.isEmpty()) {
				standingCount++;
				types.add(StandingsTabFragment.Type.LEAGUE);
				titles.add(getString(R.string.standings_tab_league));
			}
		
			// adapter comes from the base class and may not exist yet. The refresh is posted to
			// the UI thread because the pager must be changed there.
			if (null != adapter) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
		
	}

	@Override
	protected FragmentStatePagerAdapter getFragmentPagerAdapter() {
		// With no tabs, no adapter is returned.
		return types.isEmpty() ? null : new StandingsFragmentPagerAdapter(getSupportFragmentManager());
	}

	@Override
	protected boolean createsTabsFromWebCall() {
		return true;
	}

	protected class StandingsFragmentPagerAdapter extends FragmentStatePagerAdapter{

		public StandingsFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return standingCount;
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a new fragment. The position indexes types, so it must be below
			// getCount.
			return StandingsTabFragment.newInstance(types.get(position), standingsData);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// titles holds one entry per type; competitions add an empty title. Positions past
			// its end get an empty title.
			return titles.size() > position ? titles.get(position) : "";
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Lets a reload keep or drop existing fragments by type. If types goes from [DIVISION,
			// CONFERENCE] to [CONFERENCE], the conference fragment moves to 0, and the division
			// fragment gets POSITION_NONE and is removed.
			StandingsTabFragment frag = (StandingsTabFragment) object;
			StandingsTabFragment.Type type = frag.getType();
			int position = types.indexOf(type);
			if (position < 0) {
				position = POSITION_NONE;
			}
			return position;
		}
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_standings;
	}

}
