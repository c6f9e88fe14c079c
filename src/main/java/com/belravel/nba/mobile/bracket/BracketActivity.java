/*
 * Shows bracket sections as a row of tab buttons above a list of games, loading its data from a
 * node that is parsed into BracketData. populate builds one row list per section (a header row,
 * then one row per game), keeps those lists in the rows map, and then shows the selected section.
 * Tapping a tab swaps the adapter's items to that section's rows, but the tap is ignored while the
 * list is scrolling. Tapping a game row opens a stats screen for that game's id. Team logos and
 * game images that load late come back through onImageRetreived.
 */
package com.belravel.nba.mobile.bracket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.bracket.data.BracketData;
import com.belravel.nba.mobile.bracket.data.BracketGame;
import com.belravel.nba.mobile.bracket.data.BracketSection;
import com.belravel.nba.mobile.bracket.list.BracketListAdapter;
import com.belravel.nba.mobile.bracket.list.BracketRow;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.HashMap;

public class BracketActivity extends LoadingActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ImageCache.ImageCacheListener {

	/**
	 * Set in loadWithNode; selectSection does nothing while it is still null.
	 */
	BracketData data;
	private BracketSection selectedSection;
	private LinearLayout listSelectorButtonFrame;
	private ListView list;
	private BracketListAdapter listAdapter;
	private ArrayList<View> listFilterButtons;
	/**
	 * Holds a list for each section with its header row at index 0, followed by its games; filled
	 * in populate and read in selectSection. BracketSection is an ArrayList, so keys hash and
	 * compare by their game contents.
	 */
	private HashMap<BracketSection, ArrayList<BracketRow>> rows;
	/**
	 * Kept up to date by the scroll listener; onClick reads it to ignore tab taps during a scroll
	 * or fling.
	 */
	private boolean listIsScrolling;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_BRACKET;
	}

	@Override
	protected void loadWithNode(Node bracketCenterNode) {
		data = new BracketData(bracketCenterNode);
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("BRACKET");
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.bracket_activity);
		((ImageView)findViewById(R.id.bracket_activity_sponsor_logo)).setVisibility(View.GONE);
			
		// set up the round selector bar
		listSelectorButtonFrame = (LinearLayout) findViewById(R.id.bracket_selector_button_frame);
		listFilterButtons = new ArrayList<View>();
		
		listAdapter = new BracketListAdapter(this,
				new ArrayList<BracketRow>());
		// The activity receives image callbacks on mainHandler, so onImageRetreived can touch the
		// views.
		listAdapter.setCacheListener(this, mainHandler);

		list = (ListView) findViewById(R.id.bracket_list);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
		
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				// The idle state clears the flag, and touch scrolling or flinging sets it; any
				// other state leaves it as it was.
				switch (scrollState){
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
						listIsScrolling = false;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						listIsScrolling = true;
						break;
				}
			
			}

		});
		
		rows = new HashMap<BracketSection, ArrayList<BracketRow>>();
		
	}

	@Override
	protected void populate() {


		// Tabs are inflated only once, so the buttons and their section tags from the first
		// populate are kept on later calls.
		if(listSelectorButtonFrame.getChildCount() == 0){
			inflateTabs(this.data);
		}
		
		findViewById(R.id.bracket_selector_bar_group).setVisibility(View.VISIBLE);
		findViewById(R.id.bracket_spacer).setVisibility(View.VISIBLE);

		for (BracketSection section : data) {
			// Only fills selectedSection when it is empty, so a section the user chose stays
			// selected if populate runs again.
			if (selectedSection == null){ // set first as selected
				selectedSection = section;
			}
			
			BracketRow row = new BracketRow(section);
			// Capacity is one header plus each game: a section with 4 games gives 5 rows, with the
			// header at 0 and games at 1 to 4.
			ArrayList<BracketRow> curRows = new ArrayList<BracketRow>(section.size() + 1);
			curRows.add(row);
			
			for (BracketGame game : section) {
				curRows.add(new BracketRow(game));
			}

			// Replaces any list stored earlier for an equal section, so repopulating does not pile
			// up rows.
			rows.put(section, curRows);

		}
		
		selectSection(selectedSection);
	}
	
	/**
	 * selectedSection must be assigned before setButtonSelection, which compares each tab's tag
	 * against it.
	 */
	private void selectSection(BracketSection section){
		if (data != null){
			selectedSection = section;
			setButtonSelection();
			listAdapter.setItems(rows.get(section));
			list.invalidateViews();
		}
	}
	
	private void setButtonSelection(){
		for (View v : listFilterButtons){
			// Compares by identity against the section stored as the tag in inflateTabs, so
			// exactly one tab is selected when the section came from that tag.
			v.setSelected(selectedSection == v.getTag());
		}
	}
	
	
	private void inflateTabs(BracketData data){
		listFilterButtons.clear();
		listSelectorButtonFrame.removeAllViews();
			
		for (int i = 0; i < data.size(); i++) {
			
			BracketSection section = data.get(i);
			View v = inflate.inflate(R.layout.bracket_round_button, null);
			// Zero width with weight 1 splits the bar evenly: with 4 sections each tab takes a
			// quarter of the width.
			v.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

			v.setTag(section);
			format.formatTextView(v, R.id.bracket_round_button_text,
					section.name);
			v.setOnClickListener(this);
			listSelectorButtonFrame.addView(v);
			listFilterButtons.add(v);
			
		}
	}

	@Override
	public void onImageRetreived(String relativePath, Bitmap bm, Object tag) {
		// Draws only if the view's tag still equals the requested path. The adapter retags reused
		// views, so an image for an earlier row is dropped.
		if (tag instanceof ImageView && relativePath.equals(((ImageView) tag).getTag())) {
			format.formatImageView((ImageView) tag, bm, true);
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Game views carry their BracketRow as the tag, set in the adapter; header rows are
		// reported as disabled there.
		if (view.getTag() instanceof BracketRow){
			BracketRow row = (BracketRow) view.getTag();
			Intent boxScoreIntent;
			// Both targets get the game id under their own extra key; the tab screen also gets
			// selected type 0.
			if (Config.isNBAFeature()){
				boxScoreIntent = new Intent(this, GameStatsTabActivity.class);
				boxScoreIntent.putExtra("Game stats tab activity extra selected type", 0);
				boxScoreIntent.putExtra("Game stats tab activity extra game id", row.game.id);
			}
			else{
				boxScoreIntent = new Intent(this, BoxScoreActivity.class);
				boxScoreIntent.putExtra("Gametracker activity extra game id", row.game.id);
			}
			startActivity(boxScoreIntent);
			
		}
	}

	@Override
	public void onClick(View v) {
		// Only the tab buttons react, and only when the list is not scrolling.
		if (listFilterButtons.contains(v) && !listIsScrolling){
			selectSection((BracketSection)v.getTag());
		}
		
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_bracket;
	}
	
	
}
