/*
 * Shows a game's play-by-play as a list filtered two ways: by period, and by all plays versus
 * scoring plays only. The activity gives the loading base class a path resource and the game id,
 * and turns the loaded node into PlaysData in loadWithNode. populate then requests the headshot
 * thumbnails, fills the team bar and rebuilds two maps of rows per quarter. selectList swaps the
 * adapter's items to the list picked by the current selection and quarter. Clicks on the buttons
 * only change that pair, and a later populate keeps it, so the user's view survives a reload.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.Plays;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.gamestats.plays.list.PlayListAdapter;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRow;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PlayByPlayActivity extends LoadingActivity implements View.OnClickListener, ImageCache.ImageCacheListener 
{
	/**
	 * Intent extra keys. The game id is also returned as the loading id and as the analytics minor
	 * string.
	 */
	public static final String EXTRA_GAME_ID = "play by play activity game id";
	public static final String EXTRA_IS_NCAA_BASKETBALL = "play by play activity is ncaa basketball";
	
	private boolean is_ncaa_basketball;
	
	private String gameId;
	
	private PlaysData data;
	
	private ListView list;
	private PlayListAdapter listAdapter;
	private ListSelection selection;
	private Quarter quarter;
	/**
	 * True when any play falls outside periods 1 to 4. rowsForAll sets it, and populate uses it to
	 * enable the OT button.
	 */
	private boolean has_overtime;
	
	/**
	 * Rows keyed by quarter: allMap holds every play and scoresMap only scoring plays. After
	 * rowsForAll, each of the five keys maps to a non-empty list, because an empty quarter gets a
	 * NoPlay row.
	 */
	private HashMap<Quarter, ArrayList<PlayRow>> scoresMap, allMap;
	
	private FontButton buttonAll, buttonScores;
	private FontButton button1st, button2nd, button3rd, button4th, buttonOT;
	
	private View logoBar;
	private ImageView logoAway, logoHome;
	private TextView awayLabel, homeLabel;
	
	/**
	 * Quarter buttons whose tags are the Quarter constants, so selectList can match the current
	 * quarter against each tag.
	 */
	private List<FontButton> quarterButtons;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The extras are read before super.onCreate, so gameId and the NCAA flag are already set
		// when any base-class setup runs.
		gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
		is_ncaa_basketball = getIntent().getBooleanExtra(EXTRA_IS_NCAA_BASKETBALL, false);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateViews() 
	{
		this.setContentView(R.layout.play_by_play_activity);
		
		// Set up list
		list = (ListView)findViewById(R.id.play_by_play_activity_list);
		listAdapter = new PlayListAdapter(this);
		list.setAdapter(listAdapter);
		
		// Set up buttons
		buttonAll = (FontButton)findViewById(R.id.play_by_play_activity_button_all_plays);
		buttonAll.setText("ALL PLAYS");
		buttonAll.setOnClickListener(this);
		// Every control starts hidden, and populate shows the controls once data has loaded.
		buttonAll.setVisibility(View.GONE);
		
		buttonScores = (FontButton)findViewById(R.id.play_by_play_activity_button_scoring_plays);
		buttonScores.setText("SCORING PLAYS");
		buttonScores.setOnClickListener(this);
		buttonScores.setVisibility(View.GONE);
		
		button1st = (FontButton)findViewById(R.id.play_by_play_activity_button_1st);
		button1st.setText("1ST");
		button1st.setTag(Quarter.Q1);
		button1st.setOnClickListener(this);
		button1st.setVisibility(View.GONE);
		
		button2nd = (FontButton)findViewById(R.id.play_by_play_activity_button_2nd);
		button2nd.setText("2ND");
		button2nd.setTag(Quarter.Q2);
		button2nd.setOnClickListener(this);
		button2nd.setVisibility(View.GONE);
		
		button3rd = (FontButton)findViewById(R.id.play_by_play_activity_button_3rd);
		button3rd.setText("3RD");
		button3rd.setTag(Quarter.Q3);
		button3rd.setOnClickListener(this);
		button3rd.setVisibility(View.GONE);
		
		button4th = (FontButton)findViewById(R.id.play_by_play_activity_button_4th);
		button4th.setText("4TH");
		button4th.setTag(Quarter.Q4);
		button4th.setOnClickListener(this);
		button4th.setVisibility(View.GONE);
		
		buttonOT = (FontButton)findViewById(R.id.play_by_play_activity_button_ot);
		buttonOT.setText("OT");
		buttonOT.setTag(Quarter.OT);
		buttonOT.setOnClickListener(this);
		buttonOT.setVisibility(View.GONE);
		
		this.quarterButtons = Arrays.asList(button1st, button2nd, button3rd, button4th, buttonOT);
		
		this.logoBar = findViewById(R.id.pbp_activity_logo_bar);
		this.logoBar.setVisibility(View.GONE);
		// For NBL the views are swapped: the home logo and name go into the views with away ids,
		// and the away team goes into the views with home ids.
		if (Config.isNBLApp()) {
			this.logoHome = (ImageView)findViewById(R.id.pbp_activity_away_logo);
			this.logoHome.setContentDescription(this.getString(R.string.acc_play_by_play_away_logo));
			this.logoAway = (ImageView)findViewById(R.id.pbp_activity_home_logo);
			this.logoAway.setContentDescription(this.getString(R.string.acc_play_by_play_home_logo));
			this.homeLabel = (TextView)findViewById(R.id.pbp_activity_away_label);
			this.awayLabel = (TextView)findViewById(R.id.pbp_activity_home_label);
		} else {
			this.logoAway = (ImageView)findViewById(R.id.pbp_activity_away_logo);
			this.logoAway.setContentDescription(this.getString(R.string.acc_play_by_play_away_logo));
			this.logoHome = (ImageView)findViewById(R.id.pbp_activity_home_logo);
			this.logoHome.setContentDescription(this.getString(R.string.acc_play_by_play_home_logo));
			this.awayLabel = (TextView)findViewById(R.id.pbp_activity_away_label);
			this.homeLabel = (TextView)findViewById(R.id.pbp_activity_home_label);
		}
	}

	@Override
	protected int getLoadingPath() 
	{
		return R.string.LOADING_PATH_GAMESTATS_PLAYS;
	}

	@Override
	protected String getLoadingId() 
	{
		return gameId;
	}

	@Override
	protected void loadWithNode(Node node) 
	{
		data = new PlaysData(node);
	}

	@Override
	public boolean shouldAutoupdate() {
		return true;
	}

	@Override
	protected boolean usesRefreshButton() {
		return true;
	}

	@Override
	protected void populate() 
	{
		// Retreive thumbs
		for (Plays plays : data) 
		{
			for (Play play : plays) 
			{
				// Each play is passed as the tag, so onImageRetreived can cast it back and find
				// that play's row and side.
				ThumbnailCache.retreiveImage(mainHandler, play.thumb_url, null, play);
			}
		}
		
		setTitle(data.title);
		
		// Set up list
		listAdapter.setTeams(data.homeTeam, data.awayTeam);
		listAdapter.setCacheListener(this, mainHandler);
		
		LogoFactory.logoForTriCode(data.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(this.logoAway), null);
		LogoFactory.logoForTriCode(data.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(this.logoHome), null);
		
		this.awayLabel.setText(data.awayTeam.name);
		this.homeLabel.setText(data.homeTeam.name);
		
		// Rebuilds both maps and sets has_overtime, which the OT button needs a few lines below.
		rowsForAll(data);
		
		// Show controls
		buttonAll.setVisibility(View.VISIBLE);
		buttonScores.setVisibility(View.VISIBLE);
		button1st.setVisibility(View.VISIBLE);
		button2nd.setVisibility(View.VISIBLE);
		// NCAA games show only the 1st and 2nd buttons; the 3rd and 4th stay hidden.
		if (!is_ncaa_basketball) {
			button3rd.setVisibility(View.VISIBLE);
			button4th.setVisibility(View.VISIBLE);
		}
		
		// OT is always visible, but it is disabled when no play fell outside periods 1 to 4.
		buttonOT.setVisibility(View.VISIBLE);
		buttonOT.setEnabled(has_overtime);		
		
		// selection is null only before the first selectList. The first populate therefore opens
		// on all plays at the data's default tab, and later runs re-apply the user's current pair
		// to the fresh lists.
		this.logoBar.setVisibility(View.VISIBLE);
		// Current view state
		if (selection == null)
			selectList(ListSelection.ALL, Quarter.fromString(data.defaultTab));
		else
			selectList(selection, quarter);
	}
	
	/**
	 * Splits every play into lists per period by comparing period strings: "1" to "4" map to Q1 to
	 * Q4, and any other value maps to OT, so "5" and "6" both land in OT. A scoring play's PlayRow
	 * object is the same instance in the all list and the scoring list.
	 */
	private void rowsForAll(PlaysData data) 
	{
		initRows();
		
		ArrayList<PlayRow> a1 = new ArrayList<PlayRow>(), a2 = new ArrayList<PlayRow>(); 
		ArrayList<PlayRow> a3 = new ArrayList<PlayRow>(), a4 = new ArrayList<PlayRow>(), aOT = new ArrayList<PlayRow>();
		ArrayList<PlayRow> s1 = new ArrayList<PlayRow>(), s2 = new ArrayList<PlayRow>(); 
		ArrayList<PlayRow> s3 = new ArrayList<PlayRow>(), s4 = new ArrayList<PlayRow>(), sOT = new ArrayList<PlayRow>();
		
		for (Plays plays : data) 
		{
            for (Play play : plays)
            {
            	PlayRow pr;
            	
            	if (play.period.equals("1"))
            	{
            		// Neutral plays use the one-argument row. Other plays pass true when the type
            		// is HOME and false otherwise.
            		if (play.type == Play.PlayType.NEUTRAL)
            		{
    					pr = new PlayRow(play);
            			a1.add(pr);
            		}
            		else
            		{
    					pr = new PlayRow(play, (play.type == Play.PlayType.HOME));
            			a1.add(pr);
            		}
    				
    				if (play.scoring)
    					s1.add(pr);
    			}
            	else if (play.period.equals("2"))
            	{
            		if (play.type == Play.PlayType.NEUTRAL)
            		{
            			pr = new PlayRow(play);
            			a2.add(pr);
            		}
            		else
            		{
            			pr = new PlayRow(play, (play.type == Play.PlayType.HOME));
            			a2.add(pr);
            		}
    				
    				if (play.scoring)
    					s2.add(pr);
            	}
            	else if (play.period.equals("3"))
            	{
            		if (play.type == Play.PlayType.NEUTRAL)
            		{
            			pr = new PlayRow(play);
            			a3.add(pr);
            		}
            		else
            		{
            			pr = new PlayRow(play, (play.type == Play.PlayType.HOME));
            			a3.add(pr);
            		}
    				
    				if (play.scoring)
    					s3.add(pr);
            	}
            	else if (play.period.equals("4"))
            	{
            		if (play.type == Play.PlayType.NEUTRAL)
            		{
            			pr = new PlayRow(play);
            			a4.add(pr);
            		}
            		else
            		{
            			pr = new PlayRow(play, (play.type == Play.PlayType.HOME));
            			a4.add(pr);
            		}
    				
    				if (play.scoring)
    					s4.add(pr);
            	}
            	else 
            	{
            		if (play.type == Play.PlayType.NEUTRAL)
            		{
            			pr = new PlayRow(play);
            			aOT.add(pr);
            		}
            		else
            		{
            			pr = new PlayRow(play, (play.type == Play.PlayType.HOME));
            			aOT.add(pr);
            		}
    				
    				if (play.scoring)
    					sOT.add(pr);
            	}
            }
        }
		
		// An empty quarter gets a single NoPlay row, so the list shows a placeholder rather than
		// nothing.
		if (a1.isEmpty())
			a1.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (s1.isEmpty())
			s1.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		
		if (a2.isEmpty())
			a2.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (s2.isEmpty())
			s2.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		
		if (a3.isEmpty())
			a3.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (s3.isEmpty())
			s3.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		
		if (a4.isEmpty())
			a4.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (s4.isEmpty())
			s4.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		
		// This is computed before the placeholder is added, because afterwards aOT is never empty.
		// Every scoring OT play is also in aOT, so this equals !aOT.isEmpty().
		has_overtime = !aOT.isEmpty() || !sOT.isEmpty();
		if (aOT.isEmpty())
			aOT.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (sOT.isEmpty())
			sOT.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		
		// put replaces the previous list for each key, so a repeat populate discards the old rows.
		allMap.put(Quarter.Q1, a1);
		allMap.put(Quarter.Q2, a2);
		allMap.put(Quarter.Q3, a3);
		allMap.put(Quarter.Q4, a4);
		allMap.put(Quarter.OT, aOT);
        
		scoresMap.put(Quarter.Q1, s1);
		scoresMap.put(Quarter.Q2, s2);
		scoresMap.put(Quarter.Q3, s3);
		scoresMap.put(Quarter.Q4, s4);
		scoresMap.put(Quarter.OT, sOT);
	}
	
	/**
	 * Creates each map only once; later calls reuse the same maps.
	 */
	private void initRows()
	{
		if (allMap == null)
			allMap = new HashMap<Quarter, ArrayList<PlayRow>>();
		
		if (scoresMap == null)
			scoresMap = new HashMap<Quarter, ArrayList<PlayRow>>();
	}
	
	@Override
	public void onClick(View v)
	{	
		// Each branch ignores a click on the option already selected, so the list is not reset to
		// its top for no change.
		if (v.equals(buttonAll) && selection != ListSelection.ALL)
		{
			selectList(ListSelection.ALL, quarter);
		}
		else if (v.equals(buttonScores) && selection != ListSelection.SCORES)
		{
			selectList(ListSelection.SCORES, quarter);
		}
		else if (v.equals(button1st) && quarter != Quarter.Q1)
		{
			selectList(selection, Quarter.Q1);
		}
		else if (v.equals(button2nd) && quarter != Quarter.Q2)
		{
			selectList(selection, Quarter.Q2);
		}
		else if (v.equals(button3rd) && quarter != Quarter.Q3)
		{
			selectList(selection, Quarter.Q3);
		}
		else if (v.equals(button4th) && quarter != Quarter.Q4)
		{
			selectList(selection, Quarter.Q4);
		}
		else if (v.equals(buttonOT) && quarter != Quarter.OT)
		{
			selectList(selection, Quarter.OT);
		}
		
		// Every click is then passed on to the base class, whether or not a branch above handled
		// it.
		super.onClick(v);
	}
	
	/**
	 * Stores the pair that populate re-applies after a reload, updates which buttons are
	 * highlighted, then swaps the adapter's items on the UI thread.
	 */
	private void selectList(ListSelection selected, Quarter qtr)
	{
		this.selection = selected;
		this.quarter = qtr;
		
		switch (this.selection)
		{
		case ALL:
			buttonAll.setSelected(true);
			buttonScores.setSelected(false);
			
			for (View v : this.quarterButtons) {
				// The == comparison works because each button's tag is the enum constant itself,
				// and an untagged button never matches.
				v.setSelected(v.getTag() == this.quarter);
			}
			
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					// A cancel event ends any touch gesture in progress on the list before its
					// items are replaced.
					MotionEvent me = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
		                    MotionEvent.ACTION_CANCEL, 0, 0, 0);
					list.dispatchTouchEvent(me);
			        me.recycle();
			        
					// Reads the quarter field when the runnable runs, not the qtr argument.
					listAdapter.setItems(allMap.get(quarter));
					listAdapter.notifyDataSetChanged();
					list.invalidateViews();
					
					// Scrolls back to the first row of the new list.
					list.setSelection(0);
				}
			});
			break;
		case SCORES:
			buttonAll.setSelected(false);
			buttonScores.setSelected(true);
			
			for (View v : this.quarterButtons) {
				v.setSelected(v.getTag() == this.quarter);
			}
			
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					MotionEvent me = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
		                    MotionEvent.ACTION_CANCEL, 0, 0, 0);
					list.dispatchTouchEvent(me);
			        me.recycle();
			        
			        listAdapter.setItems(scoresMap.get(quarter));
					listAdapter.notifyDataSetChanged();
					list.invalidateViews();
					
					list.setSelection(0);
				}
			});
			break;
		}
	}
	
	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_gt_pbp;
	}

	@Override
	protected String getAnalyticsMinorString() 
	{
		return gameId;
	}

	public enum Quarter
	{
		Q1, Q2, Q3, Q4, OT;
		
		/**
		 * Maps "1" to "4" and "OT" to a quarter. Anything else, such as "5", falls back to Q1.
		 */
		public static Quarter fromString(String s)
		{
			return s.equals("1") ? Q1 : s.equals("2") ? Q2 : s.equals("3") ? Q3 : s.equals("4") ? Q4 : s.equals("OT") ? OT : Q1;
		}
	}
	
	/**
	 * Finds the row view whose tag is the play's description. If that row is not currently in the
	 * list, or no bitmap came back, the image is dropped and only logged. Home plays use the home
	 * headshot id; every other type uses the standard id.
	 */
	@Override
	public void onImageRetreived(String url, Bitmap image, Object tag) 
	{
		Play play = (Play)tag;
		View view = list.findViewWithTag(play.description);
		
		if (view != null && image != null)
			format.formatImageView(view, play.type == Play.PlayType.HOME ? R.id.pbp_home_list_item_headshot_thumb : R.id.pbp_list_item_headshot_thumb, image, true);
		else
			DLog.v("Found null in onImageRetrieved: view:" + (view == null) + " play: " + (play == null));
	}
	
	/**
	 * The list filter; it stays null until the first selectList call.
	 */
	private enum ListSelection {ALL, SCORES};
}
