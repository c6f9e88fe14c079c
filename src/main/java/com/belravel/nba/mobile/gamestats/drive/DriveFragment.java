/*
 * Fragment form of the drive list: it shows a game's drives grouped by quarter and opens the plays
 * screen for a tapped drive. The game id arrives through the arguments bundle that newInstance
 * sets. onCreateView binds views with ButterKnife and attaches an empty adapter. The loading base
 * class, built with this fragment's loader type, stores a parsed DriveStatsData through
 * loadWithNode and calls populate to fill the list or show the no-data text.
 */
package com.belravel.nba.mobile.gamestats.drive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.drive.data.Drive;
import com.belravel.nba.mobile.gamestats.drive.data.DriveStatsData;
import com.belravel.nba.mobile.gamestats.drive.data.Quarter;
import com.belravel.nba.mobile.gamestats.drive.list.DriveAdapter;
import com.belravel.nba.mobile.gamestats.drive.list.DriveRow;
import com.belravel.nba.mobile.gamestats.drive.play.PlaysActivity;
import com.belravel.nba.mobile.gamestats.fragment.GameLoadingFragment;

import java.util.ArrayList;

public class DriveFragment extends GameLoadingFragment<DriveStatsData> implements AdapterView.OnItemClickListener {

    /**
     * Passed to the base class constructor to identify this fragment's loader.
     */
    private static final int LOADER_TYPE_DRIVE_STATS = 3;

    private static final String ARG_GAME_ID = "ARG_GAME_ID";

    private String gameId;
    @BindView(R.id.list)
    ListView list;
    private DriveAdapter listAdapter;
    @BindView(R.id.list_view_unavailable_text)
    TextView mNoContentText;

    private Unbinder unbinder;


    public DriveFragment(){
        super(LOADER_TYPE_DRIVE_STATS);
    }

    public static Fragment newInstance(String gameId) {

        Bundle args = new Bundle();
        // The id is stored with putSerializable but read back with getString, which works because
        // the value is a String.
        args.putSerializable(ARG_GAME_ID, gameId);
        DriveFragment fragment = new DriveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getArguments().getString(ARG_GAME_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_loading_activity,container,false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        ArrayList<DriveRow> rows = new ArrayList<>();
        listAdapter = new DriveAdapter(getContext(), rows);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Drive d = ((DriveRow)parent.getItemAtPosition(position)).drive;
        Context context=getContext();
        // getContext is null once the fragment is detached, so a late click starts nothing.
        if(context!=null){
            Intent i = new Intent(context, PlaysActivity.class);
            i.putExtra("plays activity extra drive id", d.id);
            super.startActivity(i);
        }
    }

    @Override
    protected void populate(int type) {
        // Switches visibility between the list and the no-data text so that only one of them
        // shows. A fragment that goes from empty to having drives shows the list again.
        if(getData().quarters.isEmpty()){
            mNoContentText.setVisibility(View.VISIBLE);
            mNoContentText.setText(R.string.no_data_drive);
            list.setVisibility(View.GONE);
        }else {
            list.setVisibility(View.VISIBLE);
            mNoContentText.setVisibility(View.GONE);
            // Same flattening as the activity: one quarter with two drives gives three rows, the
            // header followed by both drives.
            ArrayList<DriveRow> rows = new ArrayList<>();
            for(Quarter q:getData().quarters) {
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
    public void onDestroyView() {
        super.onDestroyView();
        // After this, list and mNoContentText must not be touched until onCreateView binds them
        // again.
        unbinder.unbind();
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_DRIVE;
    }

    @Override
    protected void loadWithNode(int type, Node node) {
        setData(new DriveStatsData(node, mGameId));
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_drive;
    }

    @Override
    public String getAnalyticsMinorString() {
        // Refills gameId from the arguments while it is still empty, which covers calls made
        // before onCreate. If no id was supplied it returns null or an empty string.
        if (TextUtils.isEmpty(gameId)) {
            Bundle args = getArguments();
            if (args != null) {
                gameId = args.getString(ARG_GAME_ID);
            }
        }
        return gameId;
    }
}
