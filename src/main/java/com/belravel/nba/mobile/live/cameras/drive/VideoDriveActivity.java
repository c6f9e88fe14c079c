/*
 * Lists a game's drives, grouped by quarter, using the shared LoadingActivity flow. The game id
 * from the launching intent keys the load, and loadWithNode parses the returned XML into
 * DriveStatsData. populate then flattens its quarters and drives into rows for the adapter that
 * populateViews attached. Tapping a row opens PlaysActivity for that drive. The left and centre
 * titlebar buttons replace this screen with the camera selection screen or the highlights screen.
 */
package com.belravel.nba.mobile.live.cameras.drive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.drive.data.Drive;
import com.belravel.nba.mobile.gamestats.drive.data.DriveStatsData;
import com.belravel.nba.mobile.gamestats.drive.data.Quarter;
import com.belravel.nba.mobile.gamestats.drive.list.DriveAdapter;
import com.belravel.nba.mobile.gamestats.drive.list.DriveRow;
import com.belravel.nba.mobile.gamestats.drive.play.PlaysActivity;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Displays the drive listing for a game
 *
 */
public class VideoDriveActivity extends LoadingActivity implements AdapterView.OnItemClickListener {
	
	private String gameId;
	public static final String EXTRA_GAME_ID = "Video drive activity extra game id";
	
	private Button titlebarButtonLeft;
    private Button titlebarButtonCenter;
    private Button titlebarButtonRight;
	private ListView list;
	private DriveStatsData dataDrive;
	private DriveAdapter listAdapter;
	
	/**
	 * These static flags are shared by every instance; LIVE_CAMERAS_DISABLED decides where the
	 * left titlebar button goes.
	 */
	public static  boolean LIVE_CLASSIC = false;
	public static boolean LIVE_CAMERAS_DISABLED = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The id is read before super.onCreate, so it is already set if the superclass setup asks
		// getLoadingId. A missing extra becomes an empty id rather than null.
		Intent intent = super.getIntent();
		if (intent.hasExtra(EXTRA_GAME_ID)) {
			gameId = intent.getStringExtra(EXTRA_GAME_ID);
		}
		else {
			gameId = "";
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_GAMESTATS_DRIVE;
	}

	@Override
	protected String getLoadingId() {
		return gameId;
	}
	
	@Override
	protected void loadWithNode(Node data) {
		
		// The parsed data is stored before the superclass continues; loadRequired and populate
		// later read it.
		dataDrive = new DriveStatsData(data, gameId);
		
		super.loadWithNode(data);
	}
	
	protected boolean loadRequired() {
		// Returns true only until a parse has stored dataDrive.
		return (dataDrive == null);
	}
	
	protected boolean usesRefreshButton() {
		return true;
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		
		setTitle("DRIVES");
	}
	
	/**
	 * Marks exactly one segment as selected. The centre button is optional and is skipped when
	 * null, while left and right are expected to exist.
	 */
	private void setSegButtons(Titlebar.Position pos) {
        switch (pos) {
        case LEFT: 
            titlebarButtonLeft.setSelected(true);
            if (titlebarButtonCenter != null) {
                titlebarButtonCenter.setSelected(false);
            }
            titlebarButtonRight.setSelected(false);
            break;
        case CENTER: 
            titlebarButtonLeft.setSelected(false);
            if (titlebarButtonCenter != null) {
                titlebarButtonCenter.setSelected(true);
            }
            titlebarButtonRight.setSelected(false);
            break;
        case RIGHT: 
            titlebarButtonLeft.setSelected(false);
            if (titlebarButtonCenter != null) {
                titlebarButtonCenter.setSelected(false);
            }
            titlebarButtonRight.setSelected(true);
            break;
        }
    }

    protected void populateViews() {
		setContentView(R.layout.list_loading_activity);
		ArrayList<DriveRow> list_items = new ArrayList<DriveRow>();
		// The adapter starts empty; populate later swaps in the real rows.
		listAdapter = new DriveAdapter(this, list_items);
		list = (ListView)findViewById(R.id.list);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
	}
	
	@Override
	protected void populate() {
		TextView unavailableTextView = (TextView) findViewById(R.id.list_view_unavailable_text);
		if (unavailableTextView != null) {
			// With no quarters, the unavailable message is shown instead, using a built-in
			// sentence when the feed sent none. The method then returns and leaves the list
			// untouched.
			if (dataDrive.quarters.size() == 0) {
				unavailableTextView.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(dataDrive.unavailable_text)) {
					unavailableTextView.setText("There is no drive information to display for this game. Come back when the game starts.");
				}
				else {
					unavailableTextView.setText(dataDrive.unavailable_text);
				}
				return;
			}
			else {
				unavailableTextView.setVisibility(View.GONE);
			}
		}
		
		ArrayList<DriveRow> list_items = new ArrayList<DriveRow>();
		// Each quarter adds a header row followed by one row per drive, so quarters with 3 and 0
		// drives give 1+3+1+0 = 5 rows.
		Iterator<Quarter> quarterIter = dataDrive.quarters.iterator();
		while (quarterIter.hasNext()) {
			Quarter q = quarterIter.next();
			list_items.add(new DriveRow(q));
			Iterator<Drive> driveIter = q.drives.iterator();
			while (driveIter.hasNext()) {
				Drive d = driveIter.next();
				list_items.add(new DriveRow(d));
			}
		}
		
		// This is reached only with no quarters and no unavailable view in the layout, since every
		// quarter contributes its header row.
		if (list_items.isEmpty()) {
		    list_items.add(new DriveRow(DriveRow.Type.NO_DRIVES));
		}
		
		// This is where the adaptor is updated
		listAdapter.setItems(list_items);
		list.invalidateViews();
		
		handleOverlay();
	}

	private void handleOverlay() {
        // overlayView is not declared here but inherited; it is hidden once the rows are in place.
        overlayView.setVisibility(View.GONE);
	}
	
	public void onClick(View v) {
        if (v.equals(titlebarButtonCenter)) {
            setSegButtons(Titlebar.Position.CENTER);
            Intent myIntent = new Intent(this, HighlightActivity.class);
            myIntent.putExtra("Highlight activity extra game id", gameId);
           
            NavigationManager.replaceTopActivity(this, myIntent);
            
        }
        else if (v.equals(titlebarButtonLeft)) {
            setSegButtons(Titlebar.Position.LEFT);
            // When live cameras are disabled, the left button falls back to the same highlights
            // screen as the centre button.
            if (LIVE_CAMERAS_DISABLED) {
            	Intent myIntent = new Intent(this, HighlightActivity.class);
                 myIntent.putExtra("Highlight activity extra game id", gameId);
                
                 NavigationManager.replaceTopActivity(this, myIntent);
            }
            else {
            	Intent myIntent = new Intent(this, com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity.class);
                
            	NavigationManager.replaceTopActivity(this, myIntent);
            }
            
        }
        
        
        // The superclass receives every click, including the two handled above, after any
        // navigation has started.
        super.onClick(v);
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's drive supplies the id passed to PlaysActivity, with this screen's
		// analytics major string sent as the referrer.
		Drive d = ((DriveRow)parent.getItemAtPosition(position)).drive;
		Intent myIntent = new Intent(this, PlaysActivity.class);
        myIntent.putExtra("plays activity extra drive id", d.id);
        myIntent.putExtra("plays activity extra referrer", getAnalyticsMajorString());
        super.startActivity(myIntent);
	}
	
	@Override
	protected boolean requestPositionFixWithLoad() {
		return false;
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_video_drive;
	}

	@Override
	protected String getAnalyticsMinorString() {
		return gameId;
	}
}
