/*
 * Shows a hockey game's shots and goals as icons on a rink image, filtered by team and period,
 * with a line giving the shot count and average distance. The RxLoadingFragment base loads the
 * data using the loading path and the GAME_ID argument supplied here, then calls onDataAvailable.
 * That method labels the team buttons, copies the selection state onto the buttons, builds one
 * icon per event and shows the view. Each team or period click changes which buttons are selected.
 * updateSelections then rebuilds the filter sets from the buttons, and restrictIcons recomputes
 * icon visibility and the stats label.
 */
package com.belravel.nba.mobile.gamestats.icetracker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.nba.mobile.gamestats.icetracker.data.IceTrackerEvent;
import com.belravel.nba.mobile.gamestats.icetracker.data.IcetrackerData;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;

public class IceTrackerFragment extends RxLoadingFragment<IcetrackerData> implements View.OnClickListener
{

    /**
     * Set to SHOT in onCreateView and not changed anywhere here; in restrictIcons, SHOT also
     * matches goal events.
     */
    private IceTrackerEvent.Type selectedType;
    private Set<IceTrackerEvent.Team> selectedTeams;
    private Set<IceTrackerEvent.Period> selectedPeriods;

    private View buttonAway;
    private View buttonHome;

    private TextView buttonAwayText;
    private TextView buttonHomeText;

    private View buttonFirst;

    private View buttonSecond;

    private View buttonThird;

    private View buttonOT;

    private View buttonHits;

    private TextView buttonHitsText;

    private View buttonShots;

    private TextView buttonShotsText;

    private View buttonPenalties;

    private TextView buttonPenaltiesText;

    private TextView buttonFirstText;

    private TextView buttonSecondText;

    private TextView buttonThirdText;

    private TextView buttonOTText;

    protected IcetrackerData dataIcetracker;

    private AbsoluteIconView rink;

    /**
     * Chooses which team populateState marks as selected on the two team buttons.
     */
    private boolean homeSelected = true;

    /**
     * Maps each event to the icon drawn for it, so restrictIcons can toggle visibility without
     * adding icons again; it stays null until data first arrives, which restrictIcons checks.
     */
    private Map<IceTrackerEvent, AbsoluteIconView.Icon> icons;

    private View rootView;

    /**
     * Filled from the GAME_ID argument, either by the loading id observable or lazily by
     * getAnalyticsMinorString.
     */
    private String gameId;
    
    public static Fragment newInstance(String gameId)
    {
        Bundle args = new Bundle();
        // This GAME_ID key must match the two getString reads further down.
        args.putSerializable("GAME_ID", gameId);
        IceTrackerFragment iceTrackerFragment = new IceTrackerFragment();
        iceTrackerFragment.setArguments(args);
        return iceTrackerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // The starting filters are shots (which include goals), the client team only and all four
        // periods; this agrees with homeSelected starting as true.
        selectedType = IceTrackerEvent.Type.SHOT;

        selectedTeams = new HashSet<>();
        selectedTeams.add(IceTrackerEvent.Team.CLIENT);

        selectedPeriods = new HashSet<>();
        selectedPeriods.add(IceTrackerEvent.Period.ONE);
        selectedPeriods.add(IceTrackerEvent.Period.TWO);
        selectedPeriods.add(IceTrackerEvent.Period.THREE);
        selectedPeriods.add(IceTrackerEvent.Period.OT);

        rootView = inflater.inflate(R.layout.icetracker_activity, container, false);

        // Kept hidden until onDataAvailable receives non-null data, so the blank team labels and
        // the unsized rink are never shown.
        rootView.setVisibility(View.INVISIBLE);

        buttonAway = rootView.findViewById(R.id.icetracker_button_home);
        buttonAwayText = (TextView) buttonAway.findViewById(R.id.button_page_seg2_r_text);
        buttonAway.setOnClickListener(this);

        buttonHome = rootView.findViewById(R.id.icetracker_button_away);
        buttonHomeText = (TextView) buttonHome.findViewById(R.id.button_page_seg2_l_text);
        buttonHome.setOnClickListener(this);

        buttonFirst = rootView.findViewById(R.id.icetracker_button_first);
        buttonFirstText = (TextView) buttonFirst.findViewById(R.id.button_page_seg4_l_text);
        // Period labels are fixed and set here, while the team labels wait for the data.
        buttonFirstText.setText("1");
        buttonFirst.setOnClickListener(this);

        buttonSecond = rootView.findViewById(R.id.icetracker_button_second);
        buttonSecondText = (TextView) buttonSecond.findViewById(R.id.button_page_seg4_c_text);
        buttonSecondText.setText("2");
        buttonSecond.setOnClickListener(this);

        buttonThird = rootView.findViewById(R.id.icetracker_button_third);
        buttonThirdText = (TextView) buttonThird.findViewById(R.id.button_page_seg4_c_text);
        buttonThirdText.setText("3");
        buttonThird.setOnClickListener(this);

        buttonOT = rootView.findViewById(R.id.icetracker_button_ot);
        buttonOTText = (TextView) buttonOT.findViewById(R.id.button_page_seg4_r_text);
        buttonOTText.setText("OT");
        buttonOT.setOnClickListener(this);

        rink = (AbsoluteIconView) rootView.findViewById(R.id.icetracker_rink);

        return rootView;
    }

    @Override
    protected void onDataAvailable(IcetrackerData data)
    {
        dataIcetracker = data;
        // With null data nothing below runs and the view stays invisible.
        if(dataIcetracker != null)
        {
            // Uses the mascot in upper case and falls back to the team name when there is no
            // mascot.
            if (dataIcetracker.otherTeam.mascot != null)
                buttonAwayText.setText(dataIcetracker.otherTeam.mascot.toUpperCase());
            else
                buttonAwayText.setText(dataIcetracker.otherTeam.name);
            if (dataIcetracker.clientTeam.mascot != null)
                buttonHomeText.setText(dataIcetracker.clientTeam.mascot.toUpperCase());
            else
                buttonHomeText.setText(dataIcetracker.clientTeam.name);

            // size the rink overlay to the measured court image once laid out
            rink.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Copies the court image's measured width and height onto the rink overlay by
                    // replacing its layout params, so the overlay matches the image's size.
                    ImageView shotCourtImage = (ImageView) rootView.findViewById(R.id.st_shot_court_image);
                    int courtWidth = shotCourtImage.getMeasuredWidth();
                    int courtHeight = shotCourtImage.getMeasuredHeight();

                    rink.setLayoutParams(new RelativeLayout.LayoutParams(courtWidth, courtHeight));

                }
            });

            // State must be populated before icons, because populateIcons ends in restrictIcons,
            // which reads buttonHome's selected state to choose whose totals to sum.
            populateState();
            populateIcons();

            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pushes the team and period selections onto the buttons. When the game has no overtime, the
     * OT button and its text are disabled and the button is deselected.
     */
    private void populateState()
    {
        buttonAway.setSelected(!homeSelected);
        buttonHome.setSelected(homeSelected);

        buttonFirst.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.ONE));
        buttonSecond.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.TWO));
        buttonThird.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.THREE));
        if (dataIcetracker.hasOT)
        {
            buttonOT.setEnabled(true);
            buttonOTText.setEnabled(true);
            buttonOT.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.OT));
        }
        else
        {
            buttonOT.setEnabled(false);
            buttonOTText.setEnabled(false);
            buttonOT.setSelected(false);
        }
    }


    /**
     * Rebuilds every icon from scratch by clearing the rink, making a new map and adding one icon
     * per event. Goals get the goal drawable and every other type gets the shot drawable.
     */
    private void populateIcons()
    {
        rink.clearIcons();
        icons = new HashMap<IceTrackerEvent, AbsoluteIconView.Icon>();

        for (IceTrackerEvent event : dataIcetracker.events)
        {
            boolean goal = event.type == IceTrackerEvent.Type.GOAL;
            if (event.team == IceTrackerEvent.Team.CLIENT)
            {
            }

            // The event's y is passed as the first coordinate and its x, doubled, as the second;
            // an event at x 0.25, y 0.5 is added at (0.5, 0.5).
            AbsoluteIconView.Icon icon = rink.addIcon(goal ? R.drawable.tracker_goal_mob : R.drawable.tracker_shot_mob, event.y, event.x * 2.0f);
            icons.put(event, icon);
        }
        // Applies the current filters to the icons that were just added.
        restrictIcons();
    }

    /**
     * Works in two parts: it first sets each icon's visibility, then builds the shot summary label
     * for the selected team and periods. It does nothing before populateIcons has built the map.
     */
    private void restrictIcons()
    {
        if (this.icons != null)
        {
            for (Map.Entry<IceTrackerEvent, AbsoluteIconView.Icon> iconEntry : this.icons.entrySet())
            {
                AbsoluteIconView.Icon icon = iconEntry.getValue();
                // An icon is visible only when its team and its period are both selected and its
                // type equals selectedType; the SHOT filter also admits GOAL events.
                icon.visible = selectedTeams.contains(iconEntry.getKey().team)
                        && selectedPeriods.contains(iconEntry.getKey().period)
                        && ((selectedType == iconEntry.getKey().type || (selectedType == IceTrackerEvent.Type.SHOT && iconEntry.getKey().type == IceTrackerEvent.Type.GOAL)));

            }


            int count = 0;
            float distance = 0.0f;

            // The totals follow the home button, not selectedTeams; the two agree because the team
            // buttons are kept with exactly one selected.
            if (buttonHome.isSelected())
            {
                if (selectedPeriods.contains(IceTrackerEvent.Period.ONE))
                {
                    count += dataIcetracker.shots1H;
                    distance += dataIcetracker.shotDist1H;
                }
                if (selectedPeriods.contains(IceTrackerEvent.Period.TWO))
                {
                    count += dataIcetracker.shots2H;
                    distance += dataIcetracker.shotDist2H;
                }
                if (selectedPeriods.contains(IceTrackerEvent.Period.THREE))
                {
                    count += dataIcetracker.shots3H;
                    distance += dataIcetracker.shotDist3H;
                }
                if (selectedPeriods.contains(IceTrackerEvent.Period.OT))
                {
                    count += dataIcetracker.shotsOH;
                    distance += dataIcetracker.shotDistOH;
                }
            }
            else
            {
                if (selectedPeriods.contains(IceTrackerEvent.Period.ONE))
                {
                    count += dataIcetracker.shots1A;
                    distance += dataIcetracker.shotDist1A;
                }
                if (selectedPeriods.contains(IceTrackerEvent.Period.TWO))
                {
                    count += dataIcetracker.shots2A;
                    distance += dataIcetracker.shotDist2A;
                }
                if (selectedPeriods.contains(IceTrackerEvent.Period.THREE))
                {
                    count += dataIcetracker.shots3A;
                    distance += dataIcetracker.shotDist3A;
                }
                if (selectedPeriods.contains(IceTrackerEvent.Period.OT))
                {
                    count += dataIcetracker.shotsOA;
                    distance += dataIcetracker.shotDistOA;
                }
            }


            // The label stays empty when the selected periods hold no shots, which also keeps the
            // division below from running with a zero count.
            String label = "";
            if (count > 0)
            {
                label += count + " SHOTS";
                // Summed period distances are divided by the total count. Periods one and two with
                // 10 and 5 shots and distances 300 and 150 give 450 / 15 = 30.0 ft, or 9.1 meters
                // after conversion.
                distance /= count;

                if (Config.USE_METRIC)
                {
                    //convert to meters
                    distance *= 0.3048f;
                }

                // An average of zero or less leaves only the count, for example "15 SHOTS".
                if (distance > 0)
                {
                    label += " - AVG DISTANCE " + String.format("%.01f", distance);
                    if (Config.USE_METRIC)
                    {
                        label += " meters";
                    }
                    else
                    {
                        label += " ft";
                    }
                }
            }

            ((TextView) rootView.findViewById(R.id.icetracker_shot_stats)).setText(label);
            // Icon visibility is a plain field, so the rink has to be redrawn to show the change.
            rink.postInvalidate();
        }

    }


    /**
     * Only the team and period buttons register this listener, and only they are acted on.
     */
    public void onClick(View v)
    {
        if(isRestrictButton(v))
        {
            toggleButtonClicked(v);
        }
    }
    
    private boolean isRestrictButton(View v)
    {
        return v.equals(buttonAway) || v.equals(buttonHome) 
                || v.equals(buttonFirst) || v.equals(buttonSecond) || v.equals(buttonThird) || v.equals(buttonOT);
    }
    
    private void toggleButtonClicked(View v)
    {
        // Clicking home when it is already selected changes no button, while clicking away always
        // selects away; in each case exactly one team button stays selected, and updateSelections
        // still runs.
        if (v.equals(buttonHome) && !buttonHome.isSelected())
        {
            homeSelected = true;
            buttonHome.setSelected(true);
            buttonAway.setSelected(false);
        }
        else if (v.equals(buttonAway))
        {
            homeSelected = false;
            buttonHome.setSelected(false);
            buttonAway.setSelected(true);
        }
        else if (v.equals(buttonFirst)
                || v.equals(buttonSecond)
                || v.equals(buttonThird)
                || v.equals(buttonOT))
        {
            // Period buttons toggle independently, so any combination is allowed, including none,
            // which hides every icon and empties the label.
            v.setSelected(v.isSelected() ? false : true);
        }
        updateSelections();
    }

    /**
     * Rebuilds both filter sets from the buttons' selected states, so after the first click the
     * buttons decide the filters; it then refreshes the icons and the label.
     */
    private void updateSelections()
    {
        this.selectedTeams = new HashSet<IceTrackerEvent.Team>();
        if (buttonAway.isSelected()) this.selectedTeams.add(IceTrackerEvent.Team.OTHER);
        if (buttonHome.isSelected()) this.selectedTeams.add(IceTrackerEvent.Team.CLIENT);

        this.selectedPeriods = new HashSet<IceTrackerEvent.Period>();
        if (buttonFirst.isSelected()) this.selectedPeriods.add(IceTrackerEvent.Period.ONE);
        if (buttonSecond.isSelected()) this.selectedPeriods.add(IceTrackerEvent.Period.TWO);
        if (buttonThird.isSelected()) this.selectedPeriods.add(IceTrackerEvent.Period.THREE);
        if (buttonOT.isSelected()) this.selectedPeriods.add(IceTrackerEvent.Period.OT);

        restrictIcons();
    }

    @Override
    protected Class<IcetrackerData> getClazz() {
        return IcetrackerData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // fromCallable defers reading the resource string until the base subscribes, not when this
        // method is called.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_GAMETRACKER_ICETRACKER);
            }
        });
    }

    @Override
    protected Observable<String> getLoadingIdObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Bundle args = getArguments();
                // Also stores the id in gameId so that analytics can report it.
                gameId = args.getString("GAME_ID");
                return gameId;
            }
        });
    }

    @Override
    public int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_gt_ice;
    }

    @Override
    public String getAnalyticsMinorString()
    {
        // Falls back to the arguments when loading has not yet set gameId; with no arguments it
        // returns the null or empty value unchanged.
        if(TextUtils.isEmpty(gameId))
        {
            Bundle args = getArguments();
            if(args != null) {
                gameId = args.getString("GAME_ID");
            }
        }
        return gameId;
    }
}
