/*
 * Shows one category of team standings as a vertical stack of tables. newInstance packs the tab's
 * Type and the StandingsData into the argument bundle, and onCreate unpacks them. onCreateView
 * then picks the list in the data that matches the Type and inflates one team_standings layout per
 * group in it. Each layout goes to a StandingsStatsTable for filling and is then added to the
 * container. The arguments must be set before onCreate runs, which newInstance does.
 */
package com.belravel.nba.mobile.standings.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.nba.mobile.standings.data.Competition;
import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.League;
import com.belravel.nba.mobile.standings.data.Playoff;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.statistics.team.StandingsStatsTable;

/**
 * Fragment for a list of StatsTables.
 * <p>
 * Builds one StandingsStatsTable per group of the StandingsData matching the fragment's Type.
 */
public class StandingsTabFragment extends YinzSupportFragment {
    /**
     * Bundle keys under which newInstance stores the Type and the StandingsData and onCreate reads
     * them back; both values travel as Serializable.
     */
    public static final String ARG_TYPE = "Standings Tab Fragment Type";
    public static final String ARG_DATA = "Standings Tab Fragment Data";

    /**
     * Selects which list of StandingsData onCreateView draws: DIVISION uses divisions, CONFERENCE
     * conferences, PLAYOFFS playoffs, LEAGUE leagues and COMPETITIONS competitions.
     */
    public enum Type {
        DIVISION,
        CONFERENCE,
        PLAYOFFS,
        LEAGUE,
        COMPETITIONS
    }

    private StandingsData data;
    private Type type;

    private LinearLayout container;

    /**
     * Preferred way to build the fragment: fragment arguments are kept by the framework when it
     * recreates the fragment, so type and data come back through onCreate rather than living only
     * in fields.
     */
    public static StandingsTabFragment newInstance(Type type, StandingsData data) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        args.putSerializable(ARG_DATA, data);

        StandingsTabFragment frag = new StandingsTabFragment();
        frag.setArguments(args);

        return frag;
    }

    /**
     * Empty public constructor, needed so the framework can recreate the fragment; an instance
     * made this way still needs its arguments set before onCreate.
     */
    public StandingsTabFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments returns null when setArguments was never called, so reading from args here
        // throws for an instance not built through newInstance.
        Bundle args = getArguments();
        type = (Type) args.getSerializable(ARG_TYPE);
        data = (StandingsData) args.getSerializable(ARG_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.standings_tab_fragment, container, false);

        // Tables are added to this LinearLayout in the order of the chosen list, so the first
        // group appears on top.
        ViewGroup _container = (LinearLayout) rootView.findViewById(R.id.standings_tab_fragment_container);

        Activity activity = getActivity();
        // Without an attached activity no tables are built and the inflated layout is returned
        // empty.
        if(activity != null) {

            ViewGroup view;
            StandingsStatsTable table;

            // A null type makes this switch throw. Every Type value has its own case, and each
            // case runs the same four steps on a different list and team field.
            switch (type) {

                case COMPETITIONS:

                    for (Competition comp : data.competitions) {

                        view = (ViewGroup) inflater.inflate(R.layout.team_standings, _container, false);

                        table = new StandingsStatsTable(activity, view);

                        // The group's divider index is passed only when the host activity's
                        // customizations turn standings dividers on; otherwise
                        // ListView.INVALID_POSITION (-1) is passed. The cast requires the host
                        // activity to be a YinzActivity.
                        table.setDividerIndex(((YinzActivity)getActivity()).getAppCustomizations().useStandingsDivider() ? comp.dividerIndex : ListView.INVALID_POSITION);
                        table.populateData(comp.get(0), comp.comp_teams);

                        _container.addView(view);
                    }

                    break;

                case CONFERENCE:

                    for (Conference conf : data.conferences) {

                        view = (ViewGroup) inflater.inflate(R.layout.team_standings, _container, false);

                        table = new StandingsStatsTable(activity, view);

                        table.setDividerIndex(((YinzActivity)getActivity()).getAppCustomizations().useStandingsDivider() ? conf.dividerIndex : ListView.INVALID_POSITION);
                        table.populateData(conf.get(0), conf.conf_teams);

                        _container.addView(view);
                    }

                    break;

                case DIVISION:

                    for (Division div : data.divisions) {

                        view = (ViewGroup) inflater.inflate(R.layout.team_standings, _container, false);

                        table = new StandingsStatsTable(activity, view);

                        table.setDividerIndex(((YinzActivity)getActivity()).getAppCustomizations().useStandingsDivider() ? div.dividerIndex : ListView.INVALID_POSITION);
                        table.populateData(div.get(0), div.teams);

                        _container.addView(view);
                    }

                    break;

                case PLAYOFFS:
                    for (Playoff playoff : data.playoffs) {

                        view = (ViewGroup) inflater.inflate(R.layout.team_standings, _container, false);

                        table = new StandingsStatsTable(activity, view);

                        table.setDividerIndex(((YinzActivity)getActivity()).getAppCustomizations().useStandingsDivider()? playoff.dividerIndex : ListView.INVALID_POSITION);
                        table.populateData(playoff.get(0), playoff.playoff_teams);

                        _container.addView(view);
                    }

                    break;

                case LEAGUE:
                    for (League league : data.leagues) {

                        view = (ViewGroup) inflater.inflate(R.layout.team_standings, _container, false);

                        table = new StandingsStatsTable(activity, view);

                        table.setDividerIndex(((YinzActivity)getActivity()).getAppCustomizations().useStandingsDivider()? league.dividerIndex : ListView.INVALID_POSITION);
                        table.populateData(league.get(0), league.teams);

                        _container.addView(view);
                    }

                    break;

            }

        }

        return rootView;
    }

    /**
     * Lets a host tell which category this tab shows; it stays null until onCreate has read the
     * arguments.
     */
    public Type getType() { return type; }

}
