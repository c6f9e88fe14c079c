/*
 * Shows the cheerleader photo roster as a two-column grid inside a LoadingActivity. The roster can
 * arrive ready-made as a serialized list in the launching intent. Otherwise loadRequired reports
 * it missing, and loadWithNode builds it from an XML node. populateViews creates the RecyclerView
 * and its grid layout, and populate attaches a fresh adapter over rosterData, so the RecyclerView
 * must exist before populate runs.
 */
package com.belravel.nba.mobile.cheerleaders.roster;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.cheerleaders.CheerleaderRecyclerViewAdapter;
import com.belravel.nba.mobile.cheerleaders.PhotoThumbsView;

import java.util.ArrayList;

/**
 * The cheerleaders roster activity, which displays all of the cheerleaders in a grid view
 *
 */
public class CheerleaderRosterActivity extends LoadingActivity {

    /**
     * Intent extra keys; each value is expected to be an ArrayList of CheerleaderRosterPhoto,
     * which onCreate casts and wraps in a CheerleaderRosterData.
     */
    public static final String EXTRA_GALLERY_DATA = "Cheerleader roster activity extra gallery data";
    public static final String EXTRA_ROSTER_DATA = "Cheerleader roster activity extra roster data";

    protected PhotoThumbsView thumbsView;
    protected CheerleaderRosterData galleryData, rosterData;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Extras are read before super.onCreate, so rosterData is already set before any hook the
        // base class calls from onCreate checks loadRequired. An extra that is absent or null
        // leaves its field null.
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_GALLERY_DATA) && intent.getSerializableExtra(EXTRA_GALLERY_DATA) != null)
            galleryData = new CheerleaderRosterData((ArrayList<CheerleaderRosterPhoto>) intent.getSerializableExtra(EXTRA_GALLERY_DATA));
        if (intent.hasExtra(EXTRA_ROSTER_DATA) && intent.getSerializableExtra(EXTRA_ROSTER_DATA) != null)
            rosterData = new CheerleaderRosterData((ArrayList<CheerleaderRosterPhoto>) intent.getSerializableExtra(EXTRA_ROSTER_DATA));


        super.onCreate(savedInstanceState);

    }

    @Override
    protected boolean usesRefreshButton() {
        return false;
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("CHEERLEADERS");

    }

    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.cheerleader_roster_activity);

        // Two columns; the grid shows nothing until populate attaches an adapter.
        layoutManager = new GridLayoutManager(this, 2);

        recyclerView = (RecyclerView) findViewById(R.id.cheerleader_activity_recycler_view);
        // The RecyclerView's own size does not depend on the adapter's contents, so item changes
        // need not re-measure it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_CHEERLEADER_ROSTER;
    }

    @Override
    protected boolean loadRequired() {
        // A roster passed in the intent makes this false; only a missing roster has to be built
        // through loadWithNode.
        return rosterData == null;
    }

    @Override
    protected void loadWithNode(Node node) {
        rosterData = new CheerleaderRosterData(node);

    }

    @Override
    protected void populate() {
        // A new adapter is built on every populate, so it always reflects the current rosterData.
        CheerleaderRecyclerViewAdapter rcAdapter = new CheerleaderRecyclerViewAdapter(this, rosterData);
        recyclerView.setAdapter(rcAdapter);

    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_cheerleader_roster;
    }
}
