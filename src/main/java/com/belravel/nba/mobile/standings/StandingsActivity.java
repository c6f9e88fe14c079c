/*
 * Hosts StandingsFragment and sets up the title bar for it. NRL apps get the ladder title, and
 * WNBA and MLS apps get the standings title. All other apps get a three-part segmented control
 * whose left, center and right views become the fragment's division, conference and playoffs
 * buttons. The fragment's load callbacks show and hide this activity's spinner.
 */
package com.belravel.nba.mobile.standings;

import android.os.Bundle;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.support.SupportLoadingFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Standings activity - hosts the standings fragment and its title bar controls. */

public class StandingsActivity extends YinzMenuActivity implements View.OnClickListener, SupportLoadingFragment.LoadListener {
	
	/**
	 * Set in populateViews; the segmented branch of populateTitlebar calls into it, so
	 * populateViews must already have run for those apps.
	 */
	private StandingsFragment standingsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		
		super.onCreate(savedInstanceState);	
		
	}
	
	protected void populateTitlebar() 
	{
		super.populateTitlebar();
		if (Config.isNRLApp()) 
		{
			setTitle(R.string.ladder);
		}
		else if (Config.isWNBAApp() || Config.isMLSApp())
		{
			setTitle(R.string.standings);
		}
		else 
		{
			//create the standings segmented control
			View titlebarSegmented = inflate.inflate(R.layout.standings_segmented_l_c_r, titlebar, false);
			// The segmented control takes the title's place in the center of the bar.
			if(getSupportActionBar()!=null) getSupportActionBar().setDisplayShowTitleEnabled(false);
			titlebar.setCenterView(titlebarSegmented);
			View titlebarLeft = titlebarSegmented.findViewById(R.id.standings_segmented_left);
			View titlebarCenter = titlebarSegmented.findViewById(R.id.standings_segmented_center);
			View titlebarRight = titlebarSegmented.findViewById(R.id.standings_segmented_right);
			standingsFragment.setDivisionButton(titlebarLeft);
			standingsFragment.setConferenceButton(titlebarCenter);
			standingsFragment.setPlayoffsButton(titlebarRight);
		}	
	}

	protected void populateViews() 
	{
		// The fragment can be found only after setContentView has inflated the layout that
		// declares it.
		setContentView(R.layout.standings_activity);
		standingsFragment = (StandingsFragment)getFragmentManager().findFragmentById(R.id.standings_fragment);
	}
	
	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_standings;
	}

	@Override
	public void onLoadBegin() 
	{
		// LoadListener callbacks only toggle the activity spinner.
		postShowSpinner();
	}

	@Override
	public void onLoadComplete() 
	{
		postHideSpinner();
	}
	
}
