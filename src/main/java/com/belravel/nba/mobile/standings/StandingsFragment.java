/*
 * Loads standings XML through a DataLoader, keeps the parsed StandingsData across saved instance
 * state, and renders it as StatsGroupView tables. The tables go into four frames: league,
 * division, conference and playoffs. loadWithNode stores the parsed data, and populate then builds
 * every table and picks the visible frame. The three button setters receive views from
 * StandingsActivity, and onClick switches between the division, conference and playoffs frames
 * through selectType. The league frame is never hidden by selectType, and the root view stays
 * invisible until populate runs with an attached activity.
 */
package com.belravel.nba.mobile.standings;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.fragment.LoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.League;
import com.belravel.nba.mobile.standings.data.Playoff;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.util.config.Config;

public class StandingsFragment extends LoadingFragment implements View.OnClickListener
{
	/**
	 * Bundle key under which the serializable StandingsData is saved and restored.
	 */
	public static final String SAVE_INSTANCE_DATA = "Standings data";
	
	private static final int LOADER_TYPE_STANDINGS = 2;

	/**
	 * Null until restored or loaded; loadRequired reports a load as needed only while it is null.
	 */
	private StandingsData standingsData;
	private DataLoader standingsLoader;
	
	public enum StandingsType
	{
		LEAGUE, DIVISION, CONFERENCE, PLAYOFFS
	}
	
	private LinearLayout leagueFrame, divFrame, confFrame, playoffsFrame;
	private View rootView, divButton, confButton, playoffsButton;	
	
	/**
	 * Stays null until populate defaults it to DIVISION; selectType and onClick update it
	 * afterwards.
	 */
	public StandingsType selectedType;
		
	public void onCreate(Bundle savedInstanceState)
	{
		if(savedInstanceState != null)
		{
			// Restored before super.onCreate, so standingsData is already set during any
			// base-class work in that call.
			standingsData = (StandingsData) savedInstanceState.getSerializable(SAVE_INSTANCE_DATA);
		}
		
		super.onCreate(savedInstanceState);
	}
	

	public void onSaveInstanceState(Bundle outState)
	{
		if(standingsData != null)
			outState.putSerializable(SAVE_INSTANCE_DATA, standingsData);
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{		
		super.onActivityCreated(savedInstanceState);
	}


	public void onResume()
	{
		super.onResume();
	}


	public void onAttach(Activity act)
	{
		super.onAttach(act);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.standings_fragment, container, false);
		// Kept invisible until populate has added the tables.
		rootView.setVisibility(View.INVISIBLE);

		leagueFrame = (LinearLayout) rootView.findViewById(R.id.league_frame);
		divFrame = (LinearLayout) rootView.findViewById(R.id.division_frame);
		confFrame = (LinearLayout) rootView.findViewById(R.id.conference_frame);
		playoffsFrame = (LinearLayout) rootView.findViewById(R.id.playoffs_frame);
		
		return rootView;
	}

	public void setDivisionButton(View v) {
		divButton = v;
		divButton.setOnClickListener(this);
		// Marked selected at once to match the DIVISION default that populate applies.
		divButton.setSelected(true);
	}

	public void setConferenceButton(View v) {
		confButton = v;
		confButton.setOnClickListener(this);
	}

	public void setPlayoffsButton(View v) {
		playoffsButton = v;
		// Only NHL and AHL apps get a clickable playoffs button; elsewhere it is set to GONE.
		if(Config.isNHLApp() || Config.isAHLApp())
			playoffsButton.setOnClickListener(this);
		else
			playoffsButton.setVisibility(View.GONE);
	}

	@Override
	protected void populateViews() 
	{}
	
	@Override
	protected void initLoaders() 
	{
		super.initLoaders();
		standingsLoader = new DataLoader(LOADER_TYPE_STANDINGS, this) 
		{
			@Override
			protected int getLoadingPath() 
			{
				return R.string.LOADING_PATH_STANDINGS;
			}
			
			@Override
			protected boolean loadRequired()
			{
				// Restored or already loaded data makes this false.
				return standingsData == null;
			}
		};
		
	}
	
	@Override
	protected void dispatchLoaders() 
	{
		super.dispatchLoaders();
		standingsLoader.dispatchLoad(true);			
	}
	
	@Override
	protected void dispatchLoadersRefresh(boolean showPopup) 
	{
		super.dispatchLoadersRefresh(showPopup);
		standingsLoader.refresh(showPopup);
	}
	
	@Override
	public boolean isLoading() 
	{
		return standingsLoader.isLoading();
	}
	
	@Override
	protected void loadWithNode(int type, Node responseNode) 
	{
		// The type argument is not checked; each response replaces the previous data.
		this.standingsData = new StandingsData(responseNode);			
	}
	
	protected void populate(int dataType) 
	{
		super.populate(dataType);

		int divider;
		// Passed unchanged as the last argument of every setStandingsData call below: -1 for NFL
		// and WNBA, View.GONE otherwise.
		if(Config.isNFLApp() || Config.isWNBAApp())
			divider = -1;
		else
			divider = View.GONE;
			
		Activity act = getActivity();
		// Without an attached activity nothing is built and the root view stays invisible.
		if(act != null)
		{
			//League tables
			for(League l : standingsData.leagues)
			{
				StatsGroupView category = new StatsGroupView(act, true);
				category.setStandingsData(l, l.teams, l.getPrimaryColumn(), (int) getResources().getDimension(R.dimen.team_name_column_width), false, divider);
				leagueFrame.addView(category);
			}
			
			//Division tables 
			for(Division d : standingsData.divisions)
			{
				StatsGroupView category = new StatsGroupView(act, true);
				category.setStandingsData(d, d.teams, d.getPrimaryColumn(), (int) getResources().getDimension(R.dimen.team_name_column_width), false, divider);
				divFrame.addView(category);
			}
			
			//Conference tables 
			for(Conference c : standingsData.conferences)
			{				
				// Conference tables size their name column from the widest bold team name instead
				// of the fixed team_name_column_width used by the other tables.
				float densityMultiplier = getResources().getDisplayMetrics().density;
				int contentSize = 14;
				TextPaint paint = new TextPaint();
				paint.setTextSize(contentSize);
				paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				float maxSize = 0;
				for(Standing st : c.conf_teams)
				{
					float curSize = paint.measureText(st.team);
					if(curSize > maxSize) maxSize = curSize;
				}
				
				// Example: if the widest name measures 100, maxSize becomes 150 here and 300 after
				// scaling at density 2.0; the int cast below drops any fraction.
				maxSize += 50; //to compensate for the x and space in between

				// px = dp * (dpi / 160)
				maxSize *= densityMultiplier;

				DLog.v("STANDINGS", "maxSize = " + maxSize);
				
				StatsGroupView category = new StatsGroupView(act, false);
				category.setStandingsData(c, c.conf_teams, c.getPrimaryColumn(), (int) maxSize, false, divider);
				confFrame.addView(category);
			}
			
			//Playoff tables 
			for(Playoff p : standingsData.playoffs)
			{
				StatsGroupView category = new StatsGroupView(act, false);
				category.setStandingsData(p, p.playoff_teams, p.getPrimaryColumn(), (int) getResources().getDimension(R.dimen.team_name_column_width), false, divider);
				playoffsFrame.addView(category);
			}
			
			if(selectedType == null)
				selectedType = StandingsType.DIVISION;
			// selectType calls into all three buttons, which StandingsActivity creates only for
			// apps other than NRL, WNBA and MLS; for the skipped apps the frames keep their layout
			// visibility.
			if(!Config.isNRLApp() && !Config.isWNBAApp() && !Config.isNBLApp() && !Config.isMLSApp())
				selectType(selectedType);

			rootView.setVisibility(View.VISIBLE);

		}
	}

	// Updates the button selection and shows only the frame of the selected type
	private void selectType(StandingsType selected)
	{
		selectedType = selected;
		
		divButton.setSelected(selectedType == StandingsType.DIVISION);
		confButton.setSelected(selectedType == StandingsType.CONFERENCE);
		playoffsButton.setSelected(selectedType == StandingsType.PLAYOFFS);
		
		divFrame.setVisibility(selectedType == StandingsType.DIVISION ? View.VISIBLE : View.GONE);
		confFrame.setVisibility(selectedType == StandingsType.CONFERENCE ? View.VISIBLE : View.GONE);
		playoffsFrame.setVisibility(selectedType == StandingsType.PLAYOFFS ? View.VISIBLE : View.GONE);
	}



	// ---------------------------BUTTON HANDLING -----------------
	
	@Override
	public void onClick(View buttonView) 
	{
		
		// A tap on the button that is already selected does nothing, and so does a view that
		// matches none of the three buttons.
		if(buttonView.equals(divButton))
		{
			if(selectedType != StandingsType.DIVISION)
				selectType(StandingsType.DIVISION);
		}
		else if(buttonView.equals(confButton))
		{
			if(selectedType != StandingsType.CONFERENCE)
				selectType(StandingsType.CONFERENCE);
		}
		else if(buttonView.equals(playoffsButton))
		{
			if(selectedType != StandingsType.PLAYOFFS)
				selectType(StandingsType.PLAYOFFS);
		}
		
	}

}
