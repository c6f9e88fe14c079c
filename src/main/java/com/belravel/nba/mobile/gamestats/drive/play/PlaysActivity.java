/*
 * Shows the plays of a single drive as a list. The drive id and referrer are read from the
 * launching intent before super.onCreate, so they are set before the base class's creation runs.
 * The base loader fetches a node for getLoadingPath and getLoadingId and hands it to loadWithNode,
 * which builds PlaysData. populate then turns each Play into a PlayRow for the adapter. Tapping a
 * play that has a replay opens camera selection for that replay.
 */
package com.belravel.nba.mobile.gamestats.drive.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.live.cameras.CameraSelectionActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PlaysActivity extends ListLoadingActivity<PlayRow> implements AdapterView.OnItemClickListener {

    public static final String EXTRA_DRIVE_ID            = "plays activity extra drive id";
    public static final String EXTRA_STATS               = "plays activity extra stats";
    public static final String EXTRA_AUTOREFRESH_ENABLED = "plays activity extra autorefresh enabled";
    public static final String EXTRA_REFERRER            = "plays activity extra referrer";

    private PlaysData data;

    private String driveId;

    private String referrer;

    @Override protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // A missing extra becomes "" rather than null. This lets getLoadingId and
        // getAnalyticsMinorString return a string, and lets referrer.equals run without a null
        // check.
        if (intent.hasExtra(PlaysActivity.EXTRA_DRIVE_ID)) {
            driveId = intent.getStringExtra(PlaysActivity.EXTRA_DRIVE_ID);
        } else {
            driveId = "";
        }

        if (intent.hasExtra(PlaysActivity.EXTRA_REFERRER)) {
            referrer = intent.getStringExtra(PlaysActivity.EXTRA_REFERRER);
        } else {
            referrer = "";
        }

        super.onCreate(savedInstanceState);
    }

    @Override protected ArrayListAdapter<PlayRow> getAdapter() {
        return new PlaysActivityListAdapter(this);
    }

    @Override protected int getLoadingPath() {
        // The loading path depends on an app-wide config flag: the drive-info path in one
        // configuration, the plays path otherwise.
        return Config.isNCAAApp() ? R.string.LOADING_PATH_GAMESTATS_DRIVE_INFO : R.string.LOADING_PATH_GAMESTATS_PLAYS ;
    }

    @Override protected String getLoadingId() {
        return driveId;
    }

    @Override protected void loadWithNode(Node node) {
        data = new PlaysData(node);
    }

    @Override protected boolean loadRequired() {
        return true;
    }

    /**
     * Builds one row per play, in PlaysData order, and swaps them into the adapter.
     * invalidateViews makes the visible rows redraw with the new items.
     */
    @Override protected void populate() {
        ArrayList<PlayRow> rows = new ArrayList<PlayRow>();

        for (Play play : data) {
            rows.add(new PlayRow(play));
        }

        listAdapter.setItems(rows);
        list.invalidateViews();
    }

    @Override protected void populateTitlebar() {
        setTitle("Drive Summary");
        super.populateTitlebar();
    }

    @Override protected boolean usesRefreshButton() {
        return true;
    }

    @Override public boolean shouldAutoupdate() {
        return true;
    }

    @Override protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_play;
    }

    @Override protected String getAnalyticsMinorString() {
        return driveId;
    }

    /**
     * Only plays with has_replay start the camera screen. The extras are keyed by literal strings,
     * which must match the keys the camera screen reads.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlayRow pr = (PlayRow) parent.getItemAtPosition(position);
        Play p = pr.play;
        if (p.has_replay) {
            Intent i = new Intent(this, CameraSelectionActivity.class);
            i.putExtra("Camera seelction extra replay id", p.replay_id);
            i.putExtra("Camera seelction extra replay title", p.description);
            super.startActivity(i);
        }
    }


    /**
     * site_section is "schedule" only when the referrer equals the drive analytics resource
     * string; anything else, including the default "", gives "highlights".
     */
    @Override public HashMap<String, Object> getAdobeExtraVars() {
        String box_ref = getResources().getString(R.string.analytics_res_major_gs_drive);

        HashMap<String, Object> vars = new HashMap<String, Object>();
        if (referrer.equals(box_ref)) {
            vars.put("site_section", "schedule");
        } else {
            vars.put("site_section", "highlights");
        }
        return vars;
    }

    /**
     * Serializable, so it can be placed in an Intent or Bundle. The constructor takes yards,
     * plays, time, firsts in that order, which differs from the field order, so callers must
     * follow the parameter list.
     */
    public static class Stats implements Serializable {

        private static final long serialVersionUID = 1852356031151571379L;

        public String yards;
        public String firsts;
        public String plays;
        public String time;

        public Stats(String yards, String plays, String time, String firsts) {
            this.yards = yards;
            this.firsts = firsts;
            this.plays = plays;
            this.time = time;
        }
    }
}
