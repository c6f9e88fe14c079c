/*
 * Shows a game's drives as one list, each quarter's header row followed by that quarter's drive
 * rows, and opens the plays screen for a tapped drive. loadWithNode builds a DriveStatsData from
 * the parsed node. populateViews sets up an empty list, and populate later either fills the list
 * or swaps in a no-content message.
 */
package com.belravel.nba.mobile.gamestats.drive;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.drive.data.Drive;
import com.belravel.nba.mobile.gamestats.drive.data.DriveStatsData;
import com.belravel.nba.mobile.gamestats.drive.data.Quarter;
import com.belravel.nba.mobile.gamestats.drive.list.DriveAdapter;
import com.belravel.nba.mobile.gamestats.drive.list.DriveRow;
import com.belravel.nba.mobile.gamestats.drive.play.PlaysActivity;

import java.util.ArrayList;

public class DriveActivity extends GameStatsActivity implements AdapterView.OnItemClickListener {

    private DriveAdapter listAdapter;
    private ListView list;

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_DRIVE;
    }

    @Override
    protected int getCannedLoadingId() {
        return canned_resources.get(gameId).get(1);
    }

    @Override
    protected void loadWithNode(Node node) {
        dataDrive = new DriveStatsData(node, gameId);
        super.loadWithNode(node);
    }

    @Override
    protected boolean loadRequired() {
        // dataDrive is null until loadWithNode has run, so a load is requested only while no
        // parsed data exists.
        return dataDrive == null;
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.list_loading_activity);
        // The adapter starts empty; populate hands it the real rows once the data is there.
        ArrayList<DriveRow> rows = new ArrayList<DriveRow>();
        listAdapter = new DriveAdapter(this, rows);
        list = (ListView)findViewById(R.id.list);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void populate() {
        enableTitlebarButtons();

        // With no quarters the list is replaced by the no-content view. It shows the feed's
        // Unavailable text or, when that is null or empty, a default message.
        if(dataDrive.quarters.size() == 0) {
            setNoContentView();
            if(TextUtils.isEmpty(dataDrive.unavailable_text)) {
                ((TextView) findViewById(R.id.no_content_text)).setText(R.string.default_no_drives);
            } else {
                ((TextView) findViewById(R.id.no_content_text)).setText(dataDrive.unavailable_text);
            }
        } else {
            // Flattens the tree so each quarter row is followed by its drive rows; quarters with 3
            // and 0 drives give Q1, D, D, D, Q2, five rows in all.
            ArrayList<DriveRow> rows = new ArrayList<DriveRow>();
            for(Quarter q:dataDrive.quarters) {
                rows.add(new DriveRow(q));
                for(Drive d:q.drives) {
                    rows.add(new DriveRow(d));
                }
            }

            listAdapter.setItems(rows);
            list.invalidateViews();
        }
    }

    @Override
    protected GameStatsActivityType getType() {
        return GameStatsActivityType.DRIVE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // DriveAdapter enables only DRIVE rows, so a click never lands on a quarter header.
        Drive d = ((DriveRow)parent.getItemAtPosition(position)).drive;

        Intent i = new Intent(this, PlaysActivity.class);
        // The drive id travels under this literal key, the same one DriveFragment uses.
        i.putExtra("plays activity extra drive id", d.id);
        super.startActivity(i);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_drive;
    }

    @Override
    protected String getAnalyticsMinorString() {
        return gameId;
    }
}
