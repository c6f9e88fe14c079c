/*
 * Shows one week of scores as a list of day headers and game rows, built on LoadingActivity's load
 * cycle. getLoadingPath and getLoadingId choose the feed, loadWithNode parses the result into
 * ScoresData, and populate flattens that data into ScoreRow items for ScoreAdapter. The previous
 * and next week buttons put a neighbouring week id from the last loaded data into weekId and call
 * refresh. The scores_loading flag blocks further page taps until populate finishes. Logo
 * callbacks find a row again through the game id tag that ScoreAdapter sets on it.
 */
package com.belravel.nba.mobile.scores;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.schedule.TeamListActivity;
import com.belravel.nba.mobile.scores.data.Day;
import com.belravel.nba.mobile.scores.data.Game;
import com.belravel.nba.mobile.scores.data.ScoresData;
import com.belravel.nba.mobile.scores.list.ScoreAdapter;
import com.belravel.nba.mobile.scores.list.ScoreRow;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class ScoresActivity extends LoadingActivity implements AdapterView.OnItemClickListener, ImageCache.ImageCacheListener
{
	private ListView list;
	private ScoreAdapter listAdapter;
	private String title;
	private ScoresData data;
	private TextView week_label;
	
	/**
	 * Returned by getLoadingId. Paging replaces it with the previous or next id from the current
	 * ScoresData, so the next refresh loads that week.
	 */
	private String weekId = "";
	private View pageLeft;
	private View pageRight;
	/**
	 * Set when a page tap starts a load and cleared at the end of populate, so taps made during a
	 * load are ignored.
	 */
	private boolean scores_loading;
	
	/**
	 * Assigned only in the segmented branch of populateTitlebar and null otherwise. onClick still
	 * works then, because it only compares the clicked view against these fields.
	 */
	private View titlebarLeft;
	private View titlebarRight;
	
	private boolean standalone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Read before super.onCreate because populateTitlebar uses standalone and title.
		Node n = ConfigLoader.retrieveConfig("scores_config");
		this.standalone = n.getBooleanChildWithName("Standalone");
		this.title = n.getTextForChild("Title");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.scores_activity);
		
		this.list = (ListView) this.findViewById(R.id.list);
		this.listAdapter = new ScoreAdapter(this);
        this.list.setAdapter(this.listAdapter);
		this.list.setOnItemClickListener(this);
		
		this.pageLeft = this.findViewById(R.id.week_selecter_prev);
		this.pageLeft.setOnClickListener(this);
		
		this.pageRight = this.findViewById(R.id.week_selecter_next);
		this.pageRight.setOnClickListener(this);
		
		this.week_label = (TextView) this.findViewById(R.id.week_selecter_text);
	}
	
	protected int getLoadingPath() { return R.string.LOADING_PATH_SCORES; }
	protected void loadWithNode(Node node) { this.data = new ScoresData(node); }
	protected String getLoadingId() { return this.weekId; }
	protected boolean usesRefreshButton() { return true; }
	public boolean shouldAutoupdate() { return true; }
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if (!Config.CANNED)
		{
			// Reads row.game directly, so it depends on only game rows being clickable;
			// ScoreAdapter.isEnabled reports header rows as disabled.
			ScoreRow row = this.listAdapter.itemAtIndex(position);		
			Intent intent = new Intent(this, GameStatsTabActivity.class);
			intent.putExtra("Game stats tab activity extra game id", row.game.game_id);
			super.startActivity(intent);
		}
	}
	
	protected void populate() 
	{
		DLog.v("Calling populate()");
		// Each day adds a header row followed by one row per game. For example, two days with 3
		// and 2 games give 7 rows: header, 3 games, header, 2 games.
		final ArrayList<ScoreRow> rows = new ArrayList<ScoreRow>();
		for (Day day: this.data)
		{
			rows.add(new ScoreRow(day));
			
			for (Game g: day)
			{
				DLog.v("Adding a day");
				rows.add(new ScoreRow(g));
			}
		}
		this.listAdapter.setItems(rows);
		this.list.invalidateViews();

		this.week_label.setText(this.data.week);
		// Ends a load started by a page tap so the week buttons respond again.
		this.scores_loading = false;
		super.hideSpinner();
	}
	
	@Override
	public void onClick(View v) {
		
		// Marks the right segment as selected and then hands navigation to the team list through
		// NavigationManager.replaceTopActivity.
		if (v.equals(titlebarRight)) {
			setSegButtons(Titlebar.Position.RIGHT);
			Intent i = new Intent(this, TeamListActivity.class);
			NavigationManager.replaceTopActivity(this, i);
		}
		
		if (v.equals(this.pageLeft))
		{
			if (!this.scores_loading)
			{
				// An empty previous id, or a load already in progress, leaves the page unchanged.
				if (this.data.weeks.previous.length() > 0)
				{
					this.scores_loading = true;
					this.weekId = this.data.weeks.previous;
					this.showSpinner();
					this.refresh(true, false);
				}
			}
		}
		else if (v.equals(this.pageRight))
		{
			if (!this.scores_loading)
			{
				// Same guards as the previous button, using the next week id.
				if (this.data.weeks.next.length() > 0)
				{
					this.scores_loading = true;
					this.weekId = this.data.weeks.next;
					this.showSpinner();
					this.refresh(true, false);
				}
			}
		}
		// Every click, including ones handled above, is also passed to the superclass onClick.
		super.onClick(v);
	}
	
	protected int getAnalyticsMajorResource() { return R.string.analytics_res_major_scores; }

	/**
	 * Only tags that are Game objects are handled. The row view is looked up by game_id, the tag
	 * that ScoreAdapter.getScoreView puts on each score row.
	 */
	public synchronized void onImageRetreived(final String url, final Bitmap image, Object tag)
	{
		if (tag instanceof Game)
		{
			final Game game = (Game) tag;
			final View row = list.findViewWithTag(game.game_id);
			// A URL equal to the away team's light logo URL selects the left logo slot; any other
			// URL selects the right slot.
			final int id = url.equals(LogoFactory.logoUrl(game.away_team.triCode, LogoFactory.BackgroundType.LIGHT)) ? R.id.schedule_item_logo_left : R.id.schedule_item_logo_right;
            // The view changes run on the UI thread. They are skipped when no shown view carries
            // the tag or the image is null.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (row != null && image != null) {
                        format.formatImageView(row, id, image);
                        format.setViewVisibility(row, id, View.VISIBLE);
                    }
                }
            });
		}
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		// In segmented mode, centre buttons replace the title and the left segment starts
		// selected; otherwise the configured title is shown.
		if(Config.isCFLApp() && !standalone) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			View titlebarSegmented = inflate.inflate(R.layout.cfl_schedule_titlebar_buttons, null);
			titlebar.setCenterView(titlebarSegmented);
			titlebarLeft = titlebarSegmented.findViewById(R.id.button_segmented_left);
			titlebarLeft.setOnClickListener(this);
			titlebarRight = titlebarSegmented.findViewById(R.id.button_segmented_right);
			titlebarRight.setOnClickListener(this);
			setSegButtons(Titlebar.Position.LEFT);
		} else {
			setTitle(title);
		}
	}
	
	/**
	 * Selects exactly one segment. Both fields are dereferenced, so it must only run after the
	 * segmented buttons exist.
	 */
	private void setSegButtons(Titlebar.Position position) {
		switch(position){
		
			case LEFT:
				titlebarLeft.setSelected(true);
				titlebarRight.setSelected(false);
				break;
			
			case RIGHT:
				titlebarLeft.setSelected(false);
				titlebarRight.setSelected(true);
				break;
			default:
				break;
		}
	}
}
