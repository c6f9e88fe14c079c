/*
 * Shows a game's shot chart and shooting splits, loading ShotTrackerData through
 * GameLoadingFragment. onCreate selects all five quarters with no player filter, and onCreateView
 * keeps the view hidden with its buttons disabled until populate runs with data. populate builds
 * per-team player lists for the spinner and restores the team and player choice. It then calls
 * populateState, populateIcons and updateTableData before enabling the buttons and showing the
 * view. Later team, quarter and player changes all end in restrictIcons, populateState and
 * updateTableData, which read the shared fields teamSelection, selectedQuarters, filterType and
 * selectedPlayer to hide court icons and recompute made/attempt lines.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.shottracker.PlayerPopup;
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerActivity;
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerTable;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotBreakdown;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotRegion;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerShot;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ShotTrackerFragment extends GameLoadingFragment<ShotTrackerData> implements PlayerPopup.PlayerSelectionListener{
    public static final String TAG = ShotTrackerFragment.class.getSimpleName();
    /**
     * Loader type handed to the superclass constructor.
     */
    private static final int LOADER_TYPE_BOX_TRACKER = 3;

    public static final String EXTRA_GAME_ID = "play by play activity game id";

    private View rootView;

    /**
     * fromShotTrackerTeam maps AWAY to AWAY and every other value, null included, to HOME.
     */
    private enum TeamSelection{
        AWAY,
        HOME;

        public static TeamSelection fromShotTrackerTeam(ShotTrackerTeam.Team team){
            return team == ShotTrackerTeam.Team.AWAY ? AWAY : HOME;
        }
    }

    /**
     * ALL shows every shot of the selected team; PLAYER limits shots to selectedPlayer.
     */
    public enum FilterType{
        ALL,
        PLAYER
    }

    /**
     * Null until the first populate, which seeds it from clientTeam; it is kept across reloads so
     * the user's team choice survives a refresh.
     */
    private TeamSelection teamSelection;
    /**
     * Quarters whose shots are shown and whose stats are summed; updateSelections rebuilds it from
     * the quarter buttons' selected states.
     */
    private Set<ShotTrackerShot.Quarter> selectedQuarters;

    private FilterType filterType;
    /**
     * Null exactly when filterType is ALL; onPlayerSelected and resetFilter always change the two
     * fields together.
     */
    private ShotTrackerPlayer selectedPlayer;

    @BindView(R.id.flow_preview_text) TextView flowPreviewText;

    @BindView(R.id.st_button_team_away) FontButton buttonAway;
    @BindView(R.id.st_button_team_home) FontButton buttonHome;
    @BindView(R.id.st_button_1st) FontButton button1st;
    @BindView(R.id.st_button_2nd) FontButton button2nd;
    @BindView(R.id.st_button_3rd) FontButton button3rd;
    @BindView(R.id.st_button_4th) FontButton button4th;
    @BindView(R.id.st_button_ot) FontButton buttonOT;

    @BindView(R.id.st_shot_court_image) ImageView shotCourtImage;
    @BindView(R.id.st_shot_court) AbsoluteIconView shotCourt;

    /**
     * Spinner entries per team: the first is "All <team>" with value "0", followed by one entry
     * per player whose value is the player id.
     */
    private ArrayList<KeyValuePair<String>> awaySpinnerArray;
    private ArrayList<KeyValuePair<String>> homeSpinnerArray;

    @BindView(R.id.st_stat_table) ShotTrackerTable table;

    /**
     * Links each shot to its court icon, so restrictIcons can toggle visibility without re-adding
     * icons; populateIcons rebuilds it.
     */
    private HashMap<ShotTrackerShot, AbsoluteIconView.Icon> icons;

    /**
     * Looked up in populate rather than bound, so it stays null until the first populate;
     * resetFilter depends on it being set.
     */
    private Spinner spinnerFilter;
    private Unbinder unbinder;

    public ShotTrackerFragment() {
        super(LOADER_TYPE_BOX_TRACKER);
    }

    /**
     * The game id goes into the arguments under the key "ARG_GAME_ID".
     */
    public static Fragment newInstance(String gameId) {
        Bundle args = new Bundle();
        args.putSerializable("ARG_GAME_ID", gameId);
        ShotTrackerFragment fragment = new ShotTrackerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every quarter starts selected; populate later drops OT when the game has no overtime.
        selectedQuarters = new HashSet<>();
        selectedQuarters.add(ShotTrackerShot.Quarter.Q1);
        selectedQuarters.add(ShotTrackerShot.Quarter.Q2);
        selectedQuarters.add(ShotTrackerShot.Quarter.Q3);
        selectedQuarters.add(ShotTrackerShot.Quarter.Q4);
        selectedQuarters.add(ShotTrackerShot.Quarter.OT);

        filterType = FilterType.ALL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shot_tracker_activity, container, false);
        // Stays invisible until populate has data to show.
        rootView.setVisibility(View.INVISIBLE);
        unbinder = ButterKnife.bind(this, rootView);

        // Disabled so clicks cannot change selection state before data exists; populate enables
        // them.
        buttonAway.setEnabled(false);
        buttonHome.setEnabled(false);
        button1st.setEnabled(false);
        button2nd.setEnabled(false);
        button3rd.setEnabled(false);
        button4th.setEnabled(false);
        buttonOT.setEnabled(false);

        ImageView icon = ButterKnife.findById(rootView, R.id.shot_tracker_icon);
        icon.setColorFilter(getResources().getColor(R.color.team_primary), PorterDuff.Mode.SRC_IN);

        // Posted so it runs after layout, when the court image's measured size is known; the icon
        // overlay is sized to match the image so shot coordinates line up. isAdded guards against
        // the fragment detaching before the runnable runs.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if(isAdded()){
                    int courtWidth = shotCourtImage.getMeasuredWidth();
                    int courtHeight = shotCourtImage.getMeasuredHeight();
                    shotCourt.setLayoutParams(new LinearLayout.LayoutParams(courtWidth, courtHeight));
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_TRACKER;
    }

    @Override
    protected void loadWithNode(int type, Node node) {
        // Every load parses a fresh ShotTrackerData; because refresh on resume and auto-update
        // both return true, populate must reapply the retained selections to each new data set.
        setData(new ShotTrackerData(node, mGameId));
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    @Override
    protected void populate(int dataType) {
        if(getData() != null && isAdded()){
            if(getData().isAvailable()){
                flowPreviewText.setVisibility(View.GONE);
            } else {
                // An empty unavailable message leaves whatever text the view already shows.
                if(!TextUtils.isEmpty(getData().unavailable)){
                    flowPreviewText.setText(getData().unavailable);
                }
                flowPreviewText.setVisibility(View.VISIBLE);
            }

            buttonAway.setText(getData().awayTeam.name);
            buttonHome.setText(getData().homeTeam.name);

            // Set only once, so reloads do not override a team the user picked.
            if(teamSelection == null){
                teamSelection = TeamSelection.fromShotTrackerTeam(getData().clientTeam);
            }

            // Once removed, OT is not added back by a later reload that has overtime; the user
            // must toggle the OT button to include it.
            if(!getData().hasOT){
                selectedQuarters.remove(ShotTrackerShot.Quarter.OT);
            }

            spinnerFilter = (Spinner)rootView.findViewById(R.id.filter_spinner);
            spinnerFilter.setPrompt("Select Player");

            // The value "0" marks the "All" entry and clears the player filter; any other value is
            // a player id looked up in the currently selected team.
            AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    KeyValuePair<String> pair = (KeyValuePair<String>) spinnerFilter.getSelectedItem();
                    DLog.v("Called Spinner onItemSelected: selected item: pair key: " + pair.getKey() + " value: " + pair.getValue());
                    if("0".equals(pair.getValue())){
                        onPlayerSelected(null);
                    } else {
                        onPlayerSelected(teamSelection == TeamSelection.AWAY ? getData().awayTeam.get(pair.getValue()) : getData().homeTeam.get(pair.getValue()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            };

            setupSpinnerArrays();
            ArrayList<KeyValuePair<String>> array = teamSelection == TeamSelection.AWAY ? awaySpinnerArray : homeSpinnerArray;

            setAdapterArray(array , spinnerFilter);
            // Restores the previously chosen player; if that id is no longer in the list,
            // positionOfValue falls back to index 0, the "All" entry.
            spinnerFilter.setSelection(selectedPlayer == null ? 0 : positionOfValue(selectedPlayer.id, array));

            populateState();
            populateIcons();
            updateTableData();

            // Attached only after the spinner contents and the chart, state and table have been
            // set from the fields.
            spinnerFilter.setOnItemSelectedListener(listener);

            buttonAway.setEnabled(true);
            buttonHome.setEnabled(true);
            button1st.setEnabled(true);
            button2nd.setEnabled(true);
            button3rd.setEnabled(true);
            button4th.setEnabled(true);
            buttonOT.setEnabled(true);
            // The OT button is enabled only when the data reports overtime.
            buttonOT.setEnabled(getData().hasOT);

            rootView.setVisibility(View.VISIBLE);

            // Tells a parent fragment that implements LoadingCompleteListener that this child has
            // finished, identifying it by TAG.
            Fragment fragment = getParentFragment();
            if (fragment != null && fragment instanceof LoadingCompleteListener) {
                ((LoadingCompleteListener) fragment).onLoadingComplete(TAG);
            }
        }
    }

    /**
     * Does nothing when the fragment has no context, leaving the spinner's previous adapter in
     * place.
     */
    private <T> void setAdapterArray(ArrayList<T> items, Spinner spinner){
        Context context = getContext();
        if(null != context){
            ArrayAdapter<T> adapter = new ArrayAdapter<>(context, R.layout.settings_spinner, items);
            adapter.setDropDownViewResource(R.layout.settings_spinner_item);
            spinner.setAdapter(adapter);
        }
    }

    /**
     * Both lists are rebuilt from scratch; players follow the iteration order of each team's
     * keySet.
     */
    private void setupSpinnerArrays(){

        awaySpinnerArray = new ArrayList<>();
        awaySpinnerArray.add(new KeyValuePair<>("All " + ShotTrackerActivity.upperCaseToInitialCase(getData().awayTeam.name), "0"));
        for(String id : getData().awayTeam.keySet()){
            awaySpinnerArray.add(new KeyValuePair<>(getData().awayTeam.get(id).name, id));
        }

        homeSpinnerArray = new ArrayList<>();
        homeSpinnerArray.add(new KeyValuePair<>("All " + ShotTrackerActivity.upperCaseToInitialCase(getData().homeTeam.name), "0"));
        for(String id : getData().homeTeam.keySet()){
            homeSpinnerArray.add(new KeyValuePair<>(getData().homeTeam.get(id).name, id));
        }
    }

    /**
     * Returns the index of the first entry whose value equals id, or 0 (the "All" entry) when none
     * does.
     */
    private int positionOfValue(String id, ArrayList<KeyValuePair<String>> array){
        int i;
        for(i = 0; i < array.size();++i){
            KeyValuePair<String> pair = array.get(i);
            if(pair.getValue().equals(id)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Makes the buttons' selected states match the fields, for example after populate restores a
     * previous selection.
     */
    private void populateState(){
        buttonAway.setSelected(teamSelection == TeamSelection.AWAY);
        buttonHome.setSelected(teamSelection == TeamSelection.HOME);
        button1st.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q1));
        button2nd.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q2));
        button3rd.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q3));
        button4th.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q4));
        buttonOT.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.OT));

        table.setVisibility(View.VISIBLE);
    }

    /**
     * Sums made (index 0) and attempts (index 1) over the selected quarters. Example: Q1 3/5 and
     * Q2 2/4 give 5/9, percent 0.5556, line1 "5/9" and "55.6%". With no attempts, or with no
     * quarters selected, the result is "0/0" and "0%". Because of the "#.#" pattern, 0.5 renders
     * as "50%", not "50.0%".
     */
    private ShotRegion regionFromBreakdown(ShotBreakdown breakdown){
        float made = 0f;
        float attempt = 0f;
        for(ShotTrackerShot.Quarter q : selectedQuarters){
            made += breakdown.getQuarter(q)[0];
            attempt += breakdown.getQuarter(q)[1];
        }
        float percent;
        if(attempt == 0){
            percent = 0f;
        } else {
            percent = made / attempt;
        }
        DecimalFormat df_percent = new DecimalFormat("#.#");
        DecimalFormat df_int = new DecimalFormat("#");
        String percentage = df_percent.format(percent * 100);
        String made_str = df_int.format(made);
        String attempt_str = df_int.format(attempt);
        return new ShotRegion(made_str + "/" + attempt_str, percentage + "%", percent);
    }

    /**
     * Same sum as the one-breakdown version, taken over two breakdowns; it merges paint shots with
     * other two-pointers. Example: paint 4/6 plus other twos 1/4 gives "5/10" and "50%".
     */
    private ShotRegion regionFromBreakdown(ShotBreakdown first, ShotBreakdown second){
        float made = 0f;
        float attempt = 0f;
        for(ShotTrackerShot.Quarter q : selectedQuarters){
            made += first.getQuarter(q)[0];
            attempt += first.getQuarter(q)[1];
        }
        for(ShotTrackerShot.Quarter q : selectedQuarters){
            made += second.getQuarter(q)[0];
            attempt += second.getQuarter(q)[1];
        }
        float percent;
        if(attempt == 0){
            percent = 0f;
        } else {
            percent = made / attempt;
        }
        DecimalFormat df_percent = new DecimalFormat("#.#");
        DecimalFormat df_int = new DecimalFormat("#");
        String percentage = df_percent.format(percent * 100);
        String made_str = df_int.format(made);
        String attempt_str = df_int.format(attempt);
        return new ShotRegion(made_str + "/" + attempt_str, percentage + "%", percent);
    }

    /**
     * Adds an icon for every shot of both teams, drawn with the make or miss drawable;
     * restrictIcons then hides the shots outside the filters.
     */
    private void populateIcons(){
        shotCourt.clearIcons();
        icons = new HashMap<>();

        for(ShotTrackerShot shot : getData().homeTeam.shots){
            int id = (shot.type == ShotTrackerShot.Type.MAKE) ? R.drawable.tracker_make_mob : R.drawable.tracker_miss_mob;
            AbsoluteIconView.Icon icon = shotCourt.addIcon(id, shot.x, shot.y);
            icons.put(shot, icon);
        }
        for(ShotTrackerShot shot : getData().awayTeam.shots){
            int id = (shot.type == ShotTrackerShot.Type.MAKE) ? R.drawable.tracker_make_mob : R.drawable.tracker_miss_mob;
            AbsoluteIconView.Icon icon = shotCourt.addIcon(id, shot.x, shot.y);
            icons.put(shot, icon);
        }

        restrictIcons();
    }

    /**
     * A shot is visible only if its team is the selected one, its quarter is selected, and either
     * no player filter is set or its player_id equals the selected player's id. The null check
     * covers calls made before the first populate.
     */
    private void restrictIcons(){
        if(icons != null){
            for(ShotTrackerShot shot : icons.keySet()){
                AbsoluteIconView.Icon icon = icons.get(shot);
                icon.visible =
                        (teamSelection == TeamSelection.fromShotTrackerTeam(shot.team) && selectedQuarters.contains(shot.quarter)) &&
                        (filterType == FilterType.ALL || (selectedPlayer != null && selectedPlayer.id.equals(shot.player_id)));
            }
            // postInvalidate requests a redraw after the visibility flags change.
            shotCourt.postInvalidate();
        }
    }

    @Override
    public void onClick(View v) {
        DLog.v("Calling onClick()");
        // For any of the seven team and quarter buttons, the selection is toggled here before the
        // superclass handles the click.
        if(isRestrictButton(v)){
            toggleButtonClicked(v);
        }
        super.onClick(v);
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_shottracker;
    }

    @Override
    public String getAnalyticsMinorString() {
        return mGameId;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }


    private boolean isRestrictButton(View v){
        return (v.equals(buttonAway) || v.equals(buttonHome) || v.equals(button1st) || v.equals(button2nd) || v.equals(button3rd) || v.equals(button4th) || v.equals(buttonOT));
    }

    /**
     * No-op when HOME is already selected. Otherwise resetFilter drops the player filter and
     * switches the spinner to the home roster, and updateSelections re-reads every button.
     */
    @OnClick(R.id.st_button_team_home)
    void onClickHomeTeam(){
        if(teamSelection != TeamSelection.HOME){
            teamSelection = TeamSelection.HOME;
            buttonHome.setSelected(true);
            buttonAway.setSelected(false);
            resetFilter(TeamSelection.HOME);
            updateSelections();
        }
    }

    @OnClick(R.id.st_button_team_away)
    void onClickAwayTeam(){
        if(teamSelection != TeamSelection.AWAY){
            teamSelection = TeamSelection.AWAY;
            buttonHome.setSelected(false);
            buttonAway.setSelected(true);
            resetFilter(TeamSelection.AWAY);
            updateSelections();
        }
    }

    /**
     * Flips this button, and updateSelections then rebuilds selectedQuarters from all five quarter
     * buttons. Deselecting every quarter hides all icons and gives 0/0 lines.
     */
    @OnClick({R.id.st_button_1st, R.id.st_button_2nd, R.id.st_button_3rd, R.id.st_button_4th, R.id.st_button_ot})
    void toggleButtonClicked(View v) {
        v.setSelected(!v.isSelected());
        updateSelections();
    }

    /**
     * The buttons are the source of truth here. The away button is checked first, and
     * teamSelection keeps its value if neither team button is selected.
     */
    private void updateSelections(){

        if(buttonAway.isSelected()){
            teamSelection = TeamSelection.AWAY;
        } else if(buttonHome.isSelected()){
            teamSelection = TeamSelection.HOME;
        }

        if(button1st.isSelected()){
            selectedQuarters.add(ShotTrackerShot.Quarter.Q1);
        } else {
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q1);
        }
        if(button2nd.isSelected()){
            selectedQuarters.add(ShotTrackerShot.Quarter.Q2);
        } else {
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q2);
        }
        if(button3rd.isSelected()){
            selectedQuarters.add(ShotTrackerShot.Quarter.Q3);
        } else {
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q3);
        }
        if(button4th.isSelected()){
            selectedQuarters.add(ShotTrackerShot.Quarter.Q4);
        } else {
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q4);
        }
        if(buttonOT.isSelected()){
            selectedQuarters.add(ShotTrackerShot.Quarter.OT);
        } else {
            selectedQuarters.remove(ShotTrackerShot.Quarter.OT);
        }

        // Applies the new selection to the icons, the button states and the table, in that order.
        restrictIcons();
        populateState();
        updateTableData();
    }

    /**
     * A null selection comes from the spinner's "All" entry and clears the player filter.
     */
    @Override
    public void onPlayerSelected(ShotTrackerPlayer selected) {
        if(selected == null){
            this.filterType = FilterType.ALL;
            selectedPlayer = null;
        } else {
            this.filterType = FilterType.PLAYER;
            selectedPlayer = selected;
        }
        restrictIcons();
        populateState();
        updateTableData();
    }

    /**
     * Recomputes free-throw, two-point (paint plus other twos) and three-point lines for both
     * teams whatever team is selected, and for the selected player if there is one. Only line1,
     * the made/attempt text, is stored through setStatsForFilters.
     */
    private void updateTableData(){

        ShotRegion away_foul = regionFromBreakdown(getData().awayTeam.freeThrowBreakdown);
        ShotRegion away_combined_twos = regionFromBreakdown(getData().awayTeam.paintBreakdown, getData().awayTeam.twoBreakdown);
        ShotRegion away_threes = regionFromBreakdown(getData().awayTeam.threeBreakdown);

        ShotRegion home_foul = regionFromBreakdown(getData().homeTeam.freeThrowBreakdown);
        ShotRegion home_combined_twos = regionFromBreakdown(getData().homeTeam.paintBreakdown, getData().homeTeam.twoBreakdown);
        ShotRegion home_threes = regionFromBreakdown(getData().homeTeam.threeBreakdown);

        getData().awayTeam.setStatsForFilters(away_foul.line1, away_combined_twos.line1, away_threes.line1);
        getData().homeTeam.setStatsForFilters(home_foul.line1, home_combined_twos.line1, home_threes.line1);

        if(selectedPlayer != null){
            ShotRegion foul = regionFromBreakdown(selectedPlayer.freeThrowBreakdown);
            ShotRegion combined_twos = regionFromBreakdown(selectedPlayer.paintBreakdown, selectedPlayer.twoBreakdown);
            ShotRegion threes = regionFromBreakdown(selectedPlayer.threeBreakdown);
            selectedPlayer.setStatsForFilters(foul.line1, combined_twos.line1, threes.line1);
        }

        // The null check covers the bound table being gone after the view is destroyed.
        if(table != null) {
            DLog.v("Passing player stats to table");
            table.setData(getData(), selectedPlayer);
        }
    }

    /**
     * Clears the player filter and rebuilds both lists, then points the spinner at the chosen
     * team's list with index 0, the "All" entry, selected.
     */
    private void resetFilter(TeamSelection sel){
        teamSelection = sel;
        filterType = FilterType.ALL;
        selectedPlayer = null;
        setupSpinnerArrays();
        setAdapterArray(teamSelection == TeamSelection.AWAY ? awaySpinnerArray : homeSpinnerArray, spinnerFilter);
        spinnerFilter.setSelection(0);
    }
}
