/*
 * Shows a hockey game's shot and goal locations as icons on a rink image, with team and period
 * toggle buttons that filter which icons are visible and a label that sums shots and average shot
 * distance for the chosen periods. Loading fills dataIcetracker from an XML node, and populate
 * then syncs the button states, builds one icon per event and applies the filters. Clicks on the
 * team or period buttons change the buttons' selected flags, rebuild the selection sets from those
 * flags and filter the existing icons again without rebuilding them. The titlebar's segmented
 * control swaps this screen for the box score, passing state through the Intent.
 */
package com.belravel.nba.mobile.gamestats.icetracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NHLBoxScoreActivity;
import com.belravel.nba.mobile.gamestats.icetracker.data.IceTrackerEvent;
import com.belravel.nba.mobile.gamestats.icetracker.data.IcetrackerData;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implements icetracker screen
 *
 */
public class IcetrackerActivity extends GameStatsActivity
{	
	/**
	 * Tracks which team button is selected; populateState copies it onto the two team buttons, and
	 * toggleButtonClicked updates it.
	 */
	private boolean homeSelected = true;
	private TextView buttonAwayText, buttonHomeText, buttonFirstText, buttonSecondText, buttonThirdText, buttonOTText, buttonHitsText, buttonShotsText, buttonPenaltiesText;
	private View buttonAway, buttonHome, buttonFirst, buttonSecond, buttonThird, buttonOT, buttonHits, buttonShots, buttonPenalties;
	
	private AbsoluteIconView rink;
	/**
	 * Filter sets that restrictIcons checks each event against; updateSelections rebuilds them
	 * from the buttons' selected flags.
	 */
	private Set<IceTrackerEvent.Period> selectedPeriods;
	private Set<IceTrackerEvent.Team> selectedTeams;
	/**
	 * Only SHOT is ever assigned here, and under that type GOAL events also pass the type filter.
	 */
	private IceTrackerEvent.Type selectedType;
	/**
	 * Links each event to its drawn icon so filtering can flip visibility without re-adding icons;
	 * stays null until populateIcons runs, which restrictIcons checks for.
	 */
	private Map<IceTrackerEvent, AbsoluteIconView.Icon> icons;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Defaults are set before the inherited onCreate, so any callback it triggers already sees
		// non-null selection sets: client team only, all four periods.
		this.selectedType = IceTrackerEvent.Type.SHOT;
		this.selectedTeams = new HashSet<IceTrackerEvent.Team>();
		this.selectedTeams.add(IceTrackerEvent.Team.CLIENT);
		this.selectedPeriods = new HashSet<IceTrackerEvent.Period>();
		this.selectedPeriods.add(IceTrackerEvent.Period.ONE);
		this.selectedPeriods.add(IceTrackerEvent.Period.TWO);
		this.selectedPeriods.add(IceTrackerEvent.Period.THREE);
		this.selectedPeriods.add(IceTrackerEvent.Period.OT);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateViews()
	{
		super.populateViews();
		
		// Set up content view
		setContentView(R.layout.icetracker_activity);
		
		// Set up the accessory buttons
		this.buttonAway = findViewById(R.id.icetracker_button_home);
		// Each segmented button holds its own label view, found inside that button rather than in
		// the whole layout.
		this.buttonAwayText = (TextView)this.buttonAway .findViewById(R.id.button_page_seg2_r_text);
		this.buttonAway.setOnClickListener(this);
		this.buttonHome = findViewById(R.id.icetracker_button_away);
		this.buttonHomeText = (TextView)this.buttonHome.findViewById(R.id.button_page_seg2_l_text);
		this.buttonHome.setOnClickListener(this);
		
		this.buttonFirst = findViewById(R.id.icetracker_button_first);
		this.buttonFirstText = (TextView)this.buttonFirst.findViewById(R.id.button_page_seg4_l_text);
		this.buttonFirstText.setText("1");
		this.buttonFirst.setOnClickListener(this);
		this.buttonSecond = findViewById(R.id.icetracker_button_second);
		this.buttonSecondText = (TextView)this.buttonSecond.findViewById(R.id.button_page_seg4_c_text);
		this.buttonSecondText.setText("2");
		this.buttonSecond.setOnClickListener(this);
		this.buttonThird = findViewById(R.id.icetracker_button_third);
		this.buttonThirdText = (TextView)this.buttonThird.findViewById(R.id.button_page_seg4_c_text);
		this.buttonThirdText.setText("3");
		this.buttonThird.setOnClickListener(this);
		this.buttonOT = findViewById(R.id.icetracker_button_ot);
		this.buttonOTText = (TextView)this.buttonOT.findViewById(R.id.button_page_seg4_r_text);
		this.buttonOTText.setText("OT");
		this.buttonOT.setOnClickListener(this);
	
		// View that holds the drawn icons
		this.rink = (AbsoluteIconView)this.findViewById(R.id.icetracker_rink);
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
				
		// Set up titlebar for doing box score / ice tracker switch
		View titlebarSegmented = this.inflate.inflate(R.layout.nhl_box_score_titlebar_segmented, null);
		// Both segments start disabled; populate re-enables them through enableTitlebarButtons
		// once tracker data exists.
		titlebar.setCenterView(titlebarSegmented);
		titlebarButtonLeft = (TextView) titlebarSegmented.findViewById(R.id.nhl_boxscore_activity_titlebar_segmented_left);
		titlebarButtonLeft.setText(getResources().getString(R.string.box_score));
		titlebarButtonLeft.setOnClickListener(this);
		titlebarButtonLeft.setEnabled(false);
		titlebarButtonRight = (TextView) titlebarSegmented.findViewById(R.id.nhl_boxscore_activity_titlebar_segmented_right);
		titlebarButtonRight.setText(getResources().getString(R.string.ice_tracker));
		titlebarButtonRight.setOnClickListener(this);
		titlebarButtonRight.setEnabled(false);
		// Marks the segment for this screen's type, which getType gives as TRACKER.
		setSegButtons(this.getType());
	}

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_GAMETRACKER_ICETRACKER;
	}

	@Override
	protected void loadWithNode(Node node)
	{
		// Data is parsed before the inherited handling runs, so loadRequired turns false and
		// populate finds data to show.
		this.dataIcetracker = new IcetrackerData(node, this.gameId);
		
		super.loadWithNode(node);
	}

	@Override
	protected boolean loadRequired()
	{
		return this.dataIcetracker == null;
	}

	@Override
	protected void populate()
	{
		super.populate();
		
		if(dataIcetracker != null)
		{
			// A team label uses the mascot in upper case when there is one, and falls back to the
			// team name otherwise.
			if(dataIcetracker.otherTeam.mascot != null)
				this.buttonAwayText.setText(dataIcetracker.otherTeam.mascot.toUpperCase());
			else
				this.buttonAwayText.setText(dataIcetracker.otherTeam.name);
			if(dataIcetracker.clientTeam.mascot != null)
				this.buttonHomeText.setText(dataIcetracker.clientTeam.mascot.toUpperCase());
			else
				this.buttonHomeText.setText(dataIcetracker.clientTeam.name);
			
			// Make the rink the same size as the rink in the background image
			rink.post(new Runnable()
			{
				// Runs from the view's message queue, after the UI thread handles the current
				// work, then sizes the icon layer to match the background rink image's measured
				// size.
				public void run()
				{
					ImageView shotCourtImage = (ImageView)findViewById(R.id.st_shot_court_image);
					
					int courtWidth = shotCourtImage.getMeasuredWidth();
					int courtHeight = shotCourtImage.getMeasuredHeight();
					
					rink.setLayoutParams(new RelativeLayout.LayoutParams(courtWidth, courtHeight));
				}
			});
			
			// State must come before icons, because restrictIcons reads buttonHome's selected flag
			// to choose which team's totals go into the label.
			populateState();
			populateIcons();
			enableTitlebarButtons();
		}
	}
	
	/**
	 * Clears and rebuilds every icon from the event list, using the goal drawable for GOAL events
	 * and the shot drawable for all others, then applies the current filters.
	 */
	private void populateIcons()
	{
		// Clear the current icons
		this.rink.clearIcons();
		
		// Add all the icons
		this.icons = new HashMap<IceTrackerEvent, AbsoluteIconView.Icon>();
		for(IceTrackerEvent event : dataIcetracker.events)
		{
			boolean goal = (event.type == IceTrackerEvent.Type.GOAL);
			int resId = -1;
			
			if (event.team == IceTrackerEvent.Team.CLIENT)
			{
			}
			if(goal)
				resId = R.drawable.tracker_goal_mob;
			else
				resId = R.drawable.tracker_shot_mob;
			
			// Icon coordinates are passed as the event's y first and twice its x second.
			AbsoluteIconView.Icon icon = this.rink.addIcon(resId, event.y, 2.0F * event.x);
			icons.put(event, icon);
		}
		
		// Restrict the icons
		this.restrictIcons();
	}

	/**
	 * Sets icon visibility from the selection sets and recomputes the stats label; does nothing
	 * before icons exist.
	 */
	private void restrictIcons()
	{
		if(icons != null)
		{
			// Make _any_ restricted shots hidden
			for(Map.Entry<IceTrackerEvent, AbsoluteIconView.Icon> entry : icons.entrySet())
			{
				// By default, show everything
				AbsoluteIconView.Icon current = entry.getValue();
				// Visibility starts true and each filter can only clear it. Example: with type
				// SHOT, client team and periods {ONE, TWO}, a client GOAL in period TWO stays
				// visible, while an other-team shot or a period THREE event is hidden.
				current.visible = true;
			
				// Hide, if required
				current.visible &= (this.selectedTeams.contains(entry.getKey().team));
				current.visible &= (this.selectedPeriods.contains(entry.getKey().period));
				current.visible &= ((this.selectedType == entry.getKey().type) || ((this.selectedType == IceTrackerEvent.Type.SHOT) && (entry.getKey().type == IceTrackerEvent.Type.GOAL)));
			}
			
			// Update the statistics label
			int shots = 0;
			// The totals come from per-period fields in dataIcetracker, not from the icons, so
			// they follow the period buttons and the home button's selected flag only.
			float dist = 0;
			if(this.buttonHome.isSelected())
			{
				if(this.selectedPeriods.contains(IceTrackerEvent.Period.ONE))
				{
					shots += dataIcetracker.shots1H;
					dist += dataIcetracker.shotDist1H;
				}
				if(this.selectedPeriods.contains(IceTrackerEvent.Period.TWO))
				{
					shots += dataIcetracker.shots2H;
					dist += dataIcetracker.shotDist2H;
				}
				if(this.selectedPeriods.contains(IceTrackerEvent.Period.THREE))
				{
					shots += dataIcetracker.shots3H;
					dist += dataIcetracker.shotDist3H;
				}
				if(this.selectedPeriods.contains(IceTrackerEvent.Period.OT))
				{
					shots += dataIcetracker.shotsOH;
					dist += dataIcetracker.shotDistOH;
				}
			}
			else
			{
				if(this.selectedPeriods.contains(IceTrackerEvent.Period.ONE))
				{
					shots += dataIcetracker.shots1A;
					dist += dataIcetracker.shotDist1A;
				}
				if(this.selectedPeriods.contains(IceTrackerEvent.Period.TWO))
				{
					shots += dataIcetracker.shots2A;
					dist += dataIcetracker.shotDist2A;
				}
				if(this.selectedPeriods.contains(IceTrackerEvent.Period.THREE))
				{
					shots += dataIcetracker.shots3A;
					dist += dataIcetracker.shotDist3A;
				}
				if(this.selectedPeriods.contains(IceTrackerEvent.Period.OT))
				{
					shots += dataIcetracker.shotsOA;
					dist += dataIcetracker.shotDistOA;
				}
			}
			
			// Shots 10 with total distance 250 gives "10 SHOTS - AVG DISTANCE 25.0 ft"; in metric,
			// 25 × 0.3048 = 7.62 prints as "7.6 meters". When shots is 0 the label is empty, and
			// the division is never reached.
			String trackerText = "";
			if(shots > 0)
			{
				trackerText += shots + " SHOTS";
				
				float avgDist = dist / shots;
				if(Config.USE_METRIC)
					avgDist = avgDist * 0.3048f;
				
				// A zero average leaves only the shot count in the label.
				if(avgDist > 0)
				{
					trackerText += " - AVG DISTANCE " + String.format("%.01f", avgDist);
					if(Config.USE_METRIC)
						trackerText += " meters";
					else
						trackerText += " ft";
				}
			}
			
			format.formatTextView(this, R.id.icetracker_shot_stats, trackerText);
			// Icon visibility is a plain field, so the rink has to be redrawn to show the change.
			this.rink.postInvalidate();
		}
	}
	
	private void populateState()
	{
		this.buttonAway.setSelected(!this.homeSelected);
		this.buttonHome.setSelected(this.homeSelected);
		
		this.buttonFirst.setSelected(this.selectedPeriods.contains(IceTrackerEvent.Period.ONE));
		this.buttonSecond.setSelected(this.selectedPeriods.contains(IceTrackerEvent.Period.TWO));
		this.buttonThird.setSelected(this.selectedPeriods.contains(IceTrackerEvent.Period.THREE));
		// Without overtime, the OT button and its label are disabled and shown as unselected.
		if(dataIcetracker.hasOT)
		{
			this.buttonOT.setEnabled(true);
			this.buttonOTText.setEnabled(true);
			
			this.buttonOT.setSelected(this.selectedPeriods.contains(IceTrackerEvent.Period.OT));
		}
		else
		{
			this.buttonOT.setEnabled(false);
			this.buttonOTText.setEnabled(false);
			
			this.buttonOT.setSelected(false);
		}
	}
	
	// Check the button type
	private boolean isRestrictButton(View v)
	{
		return (v.equals(this.buttonAway) || v.equals(this.buttonHome) || v.equals(this.buttonFirst) || v.equals(this.buttonSecond) || v.equals(this.buttonThird) || v.equals(this.buttonOT));
	}
	
	// Handle clicks and updating state
	private void toggleButtonClicked(View v)
	{
		// Clicking home while it is already selected changes nothing, so one team button stays
		// selected; clicking away always selects away and clears home.
		if(v.equals(this.buttonHome) && !this.buttonHome.isSelected())
		{
			this.homeSelected = true;
			
			this.buttonHome.setSelected(true);
			this.buttonAway.setSelected(false);
		}
		else if(v.equals(this.buttonAway))
		{
			this.homeSelected = false;
			
			this.buttonHome.setSelected(false);
			this.buttonAway.setSelected(true);
		}
		else if(v.equals(this.buttonFirst) || v.equals(this.buttonSecond) || v.equals(this.buttonThird) || v.equals(this.buttonOT))
		{
			// Period buttons toggle on their own, so any mix of periods, including none, can be
			// chosen.
			v.setSelected(!(v.isSelected()));
		}
		
		this.updateSelections();
	}
	
	/**
	 * Rebuilds both filter sets from the buttons' selected flags instead of tracking each change,
	 * so the sets always match what the buttons show.
	 */
	private void updateSelections()
	{
		this.selectedTeams = new HashSet<IceTrackerEvent.Team>();
		if(this.buttonAway.isSelected())
			this.selectedTeams.add(IceTrackerEvent.Team.OTHER);
		if(this.buttonHome.isSelected())
			this.selectedTeams.add(IceTrackerEvent.Team.CLIENT);
		
		this.selectedPeriods = new HashSet<IceTrackerEvent.Period>();
		if(this.buttonFirst.isSelected())
			this.selectedPeriods.add(IceTrackerEvent.Period.ONE);
		if(this.buttonSecond.isSelected())
			this.selectedPeriods.add(IceTrackerEvent.Period.TWO);
		if(this.buttonThird.isSelected())
			this.selectedPeriods.add(IceTrackerEvent.Period.THREE);
		if(this.buttonOT.isSelected())
			this.selectedPeriods.add(IceTrackerEvent.Period.OT);
		
		this.restrictIcons();
	}
	
	@Override
	public boolean shouldAutoupdate() {
		return true;
	}
	
	@Override
	public void onClick(View v)
	{
		// Handle icon switch
		if(this.isRestrictButton(v))
			this.toggleButtonClicked(v);
		
		// Handle screen transition
		GameStatsActivityType type = this.getType();
		// A segment click opens the other screen only when it differs from this one's type; with
		// this class's getType returning TRACKER, the right-segment branch does not fire.
		if (v.equals(titlebarButtonLeft) && type != GameStatsActivity.GameStatsActivityType.BOX)
		{
			setSegButtons(GameStatsActivity.GameStatsActivityType.BOX);
			Intent intent = new Intent(this, NHLBoxScoreActivity.class);
			writeState(intent);
			// Replaces this activity instead of stacking a new one, so switching between the box
			// score and the tracker adds no back-stack entries.
			NavigationManager.replaceTopActivity(this, intent);
		}
		else if (v.equals(titlebarButtonRight) && type != GameStatsActivity.GameStatsActivityType.TRACKER)
		{
			setSegButtons(GameStatsActivity.GameStatsActivityType.TRACKER);
			Intent intent = new Intent(this, IcetrackerActivity.class);
			writeState(intent);
			NavigationManager.replaceTopActivity(this, intent);
		}
	}

	@Override
	protected GameStatsActivityType getType()
	{
		return GameStatsActivity.GameStatsActivityType.TRACKER;
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_gt_ice;
	}

	@Override
	protected String getAnalyticsMinorString()
	{
		// The game id is reported as the analytics minor value.
		return gameId;
	}
		
}
