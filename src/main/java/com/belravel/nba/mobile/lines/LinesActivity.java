/*
 * Shows a team's lines in three tabs (forwards, defensemen and goalies) after the loading base
 * class fetches a node, which loadWithNode parses into LinesData. populateViews binds the layout
 * and the segmented buttons. populate groups the players into listMap and selects forwards the
 * first time it runs. selectList marks the buttons and starts a thread that inflates rows in
 * populateList; the finished views are posted to the UI thread, where they replace rosterFrame's
 * children only if that tab is still selected. Tapping a player opens PlayerActivity with that
 * player's id.
 */
package com.belravel.nba.mobile.lines;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.lines.data.LinesData;
import com.belravel.nba.mobile.lines.data.LinesPlayer;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.ImageCacheSetter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses inflate, format and mainHandler, which are inherited rather than declared here; button and
 * player taps all arrive through onClick.
 */
public class LinesActivity extends LoadingActivity {

	public static final String SAVE_DATA_LINES = "lines save lines data";
	
	private LinesData dataLines;
	
	private View rootView;
	private LinearLayout rosterFrame;
	private View buttonForwards;
	private View buttonDefensemen;
	private View buttonGoalies;
	
	/**
	 * Holds the per-tab player lists that populate builds; the background thread in populateList
	 * reads from this map.
	 */
	private HashMap<SortSelection, ArrayList<LinesPlayer>> listMap;
	/**
	 * Null until the first populate; the UI-thread runnable compares against it to throw away
	 * views built for a tab the user has already left.
	 */
	private SortSelection selectedList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getIntent();

		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected boolean usesRefreshButton(){
		return false;
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("LINES");
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.lines_activity);
		
		rootView = findViewById(R.id.root);
		// Stays hidden until populate has data, so the empty layout is not shown while loading.
		rootView.setVisibility(View.INVISIBLE);
		rosterFrame = (LinearLayout) findViewById(R.id.lines_frame);
		
		View buttons = findViewById(R.id.lines_seg_buttons);
		// The left, center and right segments stand for forwards, defensemen and goalies; onClick
		// tells them apart by view equality.
		buttonForwards = buttons.findViewById(R.id.button_segmented_left);
		buttonForwards.setOnClickListener(this);
		buttonDefensemen = buttons.findViewById(R.id.button_segmented_center);
		buttonDefensemen.setOnClickListener(this);
		buttonGoalies = buttons.findViewById(R.id.button_segmented_right);
		buttonGoalies.setOnClickListener(this);
		
		listMap = new HashMap<LinesActivity.SortSelection, ArrayList<LinesPlayer>>();
		
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_LINES;
	}

	@Override
	protected void loadWithNode(Node node) {
		dataLines = new LinesData(node);
	}

	@Override
	protected boolean loadRequired() {
		return true;
	}

	@Override
	protected void populate() {
		
		ArrayList<LinesPlayer> forwards = new ArrayList<LinesPlayer>();
		ArrayList<LinesPlayer> defensemen = new ArrayList<LinesPlayer>();
		
		// The forward line count is the shortest of the three position lists, capped at 4; for
		// example C=5, RW=4, LW=3 gives 3 lines (9 players), and the extra centers and right wings
		// are dropped.
		int forwardLines = Math.min(4, Math.min(dataLines.C.size(), Math.min(dataLines.RW.size(), dataLines.LW.size())));
		
		int i;
		// Players are added as LW, C, RW for each line, so populateList can cut the list every
		// three entries into one row.
		for(i = 0; i< forwardLines; i++){
			forwards.add(dataLines.LW.get(i));
			forwards.add(dataLines.C.get(i));
			forwards.add(dataLines.RW.get(i));
		}
		
		// Same rule for pairs: LD=3 and RD=2 gives 2 pairs (4 players), capped at 4 pairs.
		int defensemenLines = Math.min(4, Math.min(dataLines.LD.size(), dataLines.RD.size()));
		
		for(i = 0; i< defensemenLines; i++){
			defensemen.add(dataLines.LD.get(i));
			defensemen.add(dataLines.RD.get(i));
		}
		
		listMap.put(SortSelection.FORWARDS, forwards);
		listMap.put(SortSelection.DEFENSEMEN, defensemen);
		// The goalie list is used as parsed and is not capped here; populateList shows at most the
		// first two.
		listMap.put(SortSelection.GOALIES, dataLines.G);
		
		// Only the first populate, when no tab has been chosen yet, selects forwards.
		if(selectedList == null){
			selectList(SortSelection.FORWARDS);
		}
		rootView.setVisibility(View.VISIBLE);
		
	}
	

	/**
	 * The field is set before the thread starts, and the thread reads selectedList when it runs
	 * rather than the argument, so it builds whichever tab is current at that moment.
	 */
	private void selectList(SortSelection type) {
		selectedList = type;
		
		setButtons(selectedList);
		
		new Thread() {
			@Override
			public void run(){
				populateList(selectedList);
			}
		}.start();
	}
	
	private void setButtons(SortSelection selected) {
		
		buttonForwards.setSelected(selected == SortSelection.FORWARDS);
		buttonDefensemen.setSelected(selected == SortSelection.DEFENSEMEN);
		buttonGoalies.setSelected(selected == SortSelection.GOALIES);
	}
	
	/**
	 * Inflates and fills every view off the UI thread and touches rosterFrame only inside
	 * runOnUiThread; a null map builds nothing.
	 */
	private void populateList(SortSelection selection){
		if(listMap != null){
			final ArrayList<View> views = new ArrayList<View>();
			ArrayList<LinesPlayer> array = listMap.get(selection);
			int count = 0;
			View v = null;
			View row = null;
			if(selection == SortSelection.FORWARDS){
				v = inflate.inflate(R.layout.header_in_page_lcr, null);
				format.formatTextView(v, R.id.header_in_page_text_left, "LW");
				format.formatTextView(v, R.id.header_in_page_text_center, "C");
				format.formatTextView(v, R.id.header_in_page_text_right, "RW");
				views.add(v);
				// players come in LW, C, RW order; each row holds one line
				for(LinesPlayer player : array){
					// count is the slot (0 to 2) within the current row; a new row is inflated at
					// slot 0 and added once the third slot is filled. A trailing partial row would
					// never be added, but populate only produces multiples of three.
					if(count == 0){
						row = inflate.inflate(R.layout.lines_row_lcr, null);
					}
					populateForwardsView(row, player, count);
					count++;
					if(count >= 3){
						count = 0;
						views.add(row);
					}
				}
			}
			else if(selection == SortSelection.DEFENSEMEN){
				v = inflate.inflate(R.layout.header_in_page_lr_centered, null);
				format.formatTextView(v, R.id.header_in_page_text_left, "LD");
				format.formatTextView(v, R.id.header_in_page_text_right, "RD");
				views.add(v);
				for(LinesPlayer player : array){
					if(count == 0){
						row = inflate.inflate(R.layout.lines_row_lr, null);
					}
					populateDefensemanView(row, player, count);
					count++;
					// The same as the forward rows, with two slots per row; populate always
					// supplies complete LD/RD pairs.
					if(count >= 2){
						count = 0;
						views.add(row);
					}
				}
			}
			else {
				v = inflate.inflate(R.layout.header_in_page_lr, null);
				format.formatTextView(v, R.id.header_in_page_text_left, "STARTER");
				views.add(v);
				LinesPlayer player;
				// With no goalies only the STARTER header appears; the first goalie is the
				// starter, the second the backup, and any others are not shown.
				if(!array.isEmpty()){
					player = array.get(0);
					v = inflate.inflate(R.layout.lines_row_list, null);
					populateGoalieView(v, player);
					// The tag lets onClick open this goalie's player page.
					v.setTag(player);
					v.setOnClickListener(this);
					views.add(v);
					if(array.size() > 1){
						player = array.get(1);
						v = inflate.inflate(R.layout.header_in_page_lr, null);
						format.formatTextView(v, R.id.header_in_page_text_left, "BACKUP");
						views.add(v);
						v = inflate.inflate(R.layout.lines_row_list, null);
						populateGoalieView(v, player);
						v.setTag(player);
						v.setOnClickListener(this);
						views.add(v);
					}
				}
			}
			// Captured so the UI runnable can check whether this tab is still the selected one.
			final SortSelection built = selection;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A list built for a tab that is no longer selected is dropped.
					if(built != selectedList){
						return;
					}
					// Clearing first replaces the previous tab's rows instead of adding after
					// them.
					rosterFrame.removeAllViews();
					for(View v : views){
						rosterFrame.addView(v);
					}
				}
			});
		}
	}
	
	/**
	 * Sets a cached image from ImageCache at once; otherwise it requests the image through
	 * mainHandler with an ImageCacheSetter bound to the view.
	 */
	private void populatePlayerView(View v, LinesPlayer player){
		TextView nameText = (TextView) v.findViewById(R.id.roster_player_name);
		nameText.setText(player.name);
		ImageView image = (ImageView) v.findViewById(R.id.roster_player_thumb);
		if(ImageCache.containsImageForUrl(player.imageUrl)){
			image.setImageBitmap(ImageCache.cachedImageForUrl(player.imageUrl));
		}
		else{
			ImageCache.retreiveImage(mainHandler, player.imageUrl, new ImageCacheSetter(image), image);
		}
	}
	
	/**
	 * count picks the slot: 0 is the left wing, 1 the center, anything else the right. The slot's
	 * root view is tagged with the player so a tap opens that player.
	 */
	private void populateForwardsView(View v, LinesPlayer player, int count){
		ImageView image;
		TextView name;
		TextView stat1;
		TextView stat2;
		View root;
		
		if(count == 0){
			root = v.findViewById(R.id.lines_player_left);
			image = (ImageView) v.findViewById(R.id.lines_player_thumb_left);
			name = (TextView) v.findViewById(R.id.lines_player_name_left);
			stat1 = (TextView) v.findViewById(R.id.lines_player_stat1_left);
			stat2 = (TextView) v.findViewById(R.id.lines_player_stat2_left);
		}
		else if(count == 1){
			root = v.findViewById(R.id.lines_player_center);
			image = (ImageView) v.findViewById(R.id.lines_player_thumb_center);
			name = (TextView) v.findViewById(R.id.lines_player_name_center);
			stat1 = (TextView) v.findViewById(R.id.lines_player_stat1_center);
			stat2 = (TextView) v.findViewById(R.id.lines_player_stat2_center);
		}
		else{
			root = v.findViewById(R.id.lines_player_right);
			image = (ImageView) v.findViewById(R.id.lines_player_thumb_right);
			name = (TextView) v.findViewById(R.id.lines_player_name_right);
			stat1 = (TextView) v.findViewById(R.id.lines_player_stat1_right);
			stat2 = (TextView) v.findViewById(R.id.lines_player_stat2_right);
		}
		
		// Uses the cached thumbnail at once if there is one; otherwise it asks ThumbnailCache to
		// fetch it through mainHandler and passes an ImageCacheSetter for this view.
		if(ThumbnailCache.containsImageForUrl(player.imageUrl)){
			image.setImageBitmap(ThumbnailCache.cachedImageForUrl(player.imageUrl));
		}
		else{
			ThumbnailCache.retreiveImage(mainHandler, player.imageUrl, new ImageCacheSetter(image), image);
		}
		
		format.formatTextView(name, player.name);
		format.formatTextView(stat1, player.statLine1);
		format.formatTextView(stat2, player.statLine2);
		
		root.setTag(player);
		root.setOnClickListener(this);
	}
	
	/**
	 * count 0 fills the left (LD) slot and any other value fills the right (RD) slot.
	 */
	private void populateDefensemanView(View v, LinesPlayer player, int count){
		ImageView image;
		TextView name;
		TextView stat1;
		TextView stat2;
		View root;
		
		if(count == 0){
			root = v.findViewById(R.id.lines_player_left);
			image = (ImageView) v.findViewById(R.id.lines_player_thumb_left);
			name = (TextView) v.findViewById(R.id.lines_player_name_left);
			stat1 = (TextView) v.findViewById(R.id.lines_player_stat1_left);
			stat2 = (TextView) v.findViewById(R.id.lines_player_stat2_left);
		}
		else{
			root = v.findViewById(R.id.lines_player_right);
			image = (ImageView) v.findViewById(R.id.lines_player_thumb_right);
			name = (TextView) v.findViewById(R.id.lines_player_name_right);
			stat1 = (TextView) v.findViewById(R.id.lines_player_stat1_right);
			stat2 = (TextView) v.findViewById(R.id.lines_player_stat2_right);
		}
		
		if(ThumbnailCache.containsImageForUrl(player.imageUrl)){
			image.setImageBitmap(ThumbnailCache.cachedImageForUrl(player.imageUrl));
		}
		else{
			ThumbnailCache.retreiveImage(mainHandler, player.imageUrl, new ImageCacheSetter(image), image);
		}
		
		format.formatTextView(name, player.name);
		format.formatTextView(stat1, player.statLine1);
		format.formatTextView(stat2, player.statLine2);
		
		root.setTag(player);
		root.setOnClickListener(this);
	}
	
	/**
	 * Fills a single-player row; the caller tags the whole row and sets its click listener.
	 */
	private void populateGoalieView(View v, LinesPlayer player){
		ImageView image;
		
		image = (ImageView) v.findViewById(R.id.lines_player_thumb);
		
		if(ThumbnailCache.containsImageForUrl(player.imageUrl)){
			image.setImageBitmap(ThumbnailCache.cachedImageForUrl(player.imageUrl));
		}
		else{
			ThumbnailCache.retreiveImage(mainHandler, player.imageUrl, new ImageCacheSetter(image), image);
		}
		
		format.formatTextView(v, R.id.lines_player_name, player.name);
		format.formatTextView(v, R.id.lines_player_stat1, player.statLine1);
		format.formatTextView(v, R.id.lines_player_stat2, player.statLine2);
	}
	
	@Override
	public void onClick(View v) {
		// A segment tap rebuilds the list only when it picks a different tab from the current one.
		if(v.equals(buttonForwards)){
			if(selectedList != SortSelection.FORWARDS){
				setButtons(SortSelection.FORWARDS);
				selectList(SortSelection.FORWARDS);
			}
		}
		else if(v.equals(buttonDefensemen)){
			if(selectedList != SortSelection.DEFENSEMEN){
				setButtons(SortSelection.DEFENSEMEN);
				selectList(SortSelection.DEFENSEMEN);
			}
		}
		else if(v.equals(buttonGoalies)){
			if(selectedList != SortSelection.GOALIES){
				setButtons(SortSelection.GOALIES);
				selectList(SortSelection.GOALIES);
			}
		}
		else if(v.getTag() != null && v.getTag() instanceof LinesPlayer){
			LinesPlayer player = (LinesPlayer) v.getTag();
			Intent i = new Intent(this, PlayerActivity.class);
			i.putExtra("Player activity extra player id", player.id);
			startActivity(i);	
			
		}
		// Every click is also passed to the base class, after any handling done here.
		super.onClick(v);
	}
	
	@Override
	protected int getAnalyticsMajorResource(){
		return R.string.analytics_res_major_lines;
	}
	
	/* Which player list is shown */
	public enum SortSelection {
		FORWARDS, DEFENSEMEN, GOALIES
	}
}
