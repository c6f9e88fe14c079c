/*
 * Lists draft picks and lets the user narrow them by round, team, position and college. After each
 * load, populate builds the filter choices from the data's sets and applies the default team and
 * round on the first pass only. It then turns the picks into rows, filters them, inserts round
 * headers and an optional team-analysis row, hands the result to the adapter and enables the
 * filter buttons. A filter button opens a ListSelectionPopup; the selection callback stores the
 * choice and reruns setFilterButtons and populate on the UI thread. Tapping a pick opens
 * PickAnalysisActivity, the analysis row opens TeamAnalysisActivity, and retrieved logos are
 * placed into rows found by pick id.
 */
package com.belravel.nba.mobile.draft.results;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ListSelectionPopup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.draft.analysis.PickAnalysisActivity;
import com.belravel.nba.mobile.draft.analysis.TeamAnalysisActivity;
import com.belravel.nba.mobile.draft.results.data.DraftResultsData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.draft.results.list.DraftResultsAdapter;
import com.belravel.nba.mobile.draft.results.list.DraftResultsRow;
import com.belravel.nba.mobile.util.config.Config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

public class DraftResultsActivity extends LoadingActivity implements AdapterView.OnItemClickListener, 
																	 View.OnClickListener,
																	 ListSelectionPopup.ListSelectionPopupListener,
																	 ImageCache.ImageCacheListener,
																	 DraftAnalysisListener
{
	private static final String URL_SUBMIT = "/Draft/Rate";
	
	private DraftResultsData data;
	private DraftResultsAdapter listAdapter;
	/**
	 * Set true after super.onCreate and cleared at the end of the first populate, so data defaults
	 * never override a filter the user chose later.
	 */
	private boolean first_time;
	private ListView list;
	/**
	 * Each value list holds "ALL" at index 0 followed by the sorted set values. Its matching
	 * SelLabels list holds a placeholder at index 0 and the same sorted values, so index i in one
	 * names the same choice as index i in the other.
	 */
	private ArrayList<String> positions;
	private ArrayList<String> teams;	
	private ArrayList<String> colleges;
	private ArrayList<String> positionsSelLabels;
	private ArrayList<String> teamsSelLabels;	
	private ArrayList<String> collegesSelLabels;
	/**
	 * Parallel to roundsSelLabels by index, so "ALL" maps to "ROUND" and "3" maps to "RND 3".
	 */
	private final ArrayList<String> rounds = new ArrayList<String>(Arrays.asList("ALL","1","2","3","4","5","6","7"));
	private final ArrayList<String> roundsSelLabels = new ArrayList<String>(Arrays.asList("ROUND","RND 1","RND 2","RND 3","RND 4","RND 5","RND 6","RND 7"));
	private String selectedTeam;
	private String selectedPos;
	private String selectedRound;
	private String selectedCollege;
	private TextView teamButton;
	private TextView posButton;
	private TextView roundButton;
	private TextView collegeButton;	
	private boolean sponsor;
	private String sponsor_image;	
	private ImageView sponsorView;
	
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		Node n = ConfigLoader.retrieveConfig("draft_config");
		sponsor = n.getBooleanChildWithName("Sponsor");
		sponsor_image = n.getTextForChild("SponsorImage");
		super.onCreate(savedInstanceState);
		this.first_time=true;
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		this.setTitle(this.getString(R.string.draft_title_text).toUpperCase(Locale.US));
		
	}

	@Override
	protected void populateViews()
	{
		this.setContentView(R.layout.draft_results_activity);
		this.roundButton = (TextView)this.findViewById(R.id.draft_results_filter_round);
		this.teamButton = (TextView)this.findViewById(R.id.draft_results_filter_team);
		this.posButton = (TextView)this.findViewById(R.id.draft_results_filter_position);
		this.collegeButton = (TextView)this.findViewById(R.id.draft_results_filter_college);
		// The buttons stay disabled until populate runs, because onClick indexes the team,
		// position and college lists, which only populate builds.
		this.roundButton.setEnabled(false);
		this.teamButton.setEnabled(false);
		this.posButton.setEnabled(false);
		this.collegeButton.setEnabled(false);
		sponsorView = (ImageView) findViewById(R.id.draft_sponsor_image);
		this.roundButton.setOnClickListener(this);
		this.teamButton.setOnClickListener(this);
		this.posButton.setOnClickListener(this);
		this.collegeButton.setOnClickListener(this);
		if (Config.isNHLApp())
			this.format.setViewVisibility(this, R.id.draft_results_filter_bar, View.GONE);
		this.listAdapter = new DraftResultsAdapter(this, this.mainHandler, new ArrayList<DraftResultsRow>(), this);
		this.list = (ListView) this.findViewById(R.id.list);
		this.list.setAdapter(this.listAdapter);
		this.list.setOnItemClickListener(this);
		// "ALL" sits at index 0 of every value list and turns off the matching test in
		// filterPicks.
		selectedTeam = "ALL";
		selectedPos = "ALL";
		selectedRound = "ALL";
		selectedCollege = "ALL";
		initFilterButtons();
		setDraftSponsor();
	}
	
	private void setDraftSponsor(){
		if(sponsor){
			InputStream is = null;
			try {
			    is = getContentResolver().openInputStream(Uri.parse(sponsor_image));
			    Bitmap b = BitmapFactory.decodeStream(is);
			    if (b != null) {
			    	b = Bitmap.createScaledBitmap(b, BaseConfig.DISPLAY_WIDTH, BaseConfig.DISPLAY_WIDTH*b.getHeight()/b.getWidth(), true);
			    	if (b != null) {
				    	sponsorView.setImageBitmap(b);
				    	sponsorView.setVisibility(View.VISIBLE);
				    }
			    }
			} catch (FileNotFoundException e) {
			    e.printStackTrace();
			} finally {
			    if (is != null) {
			        try {
			            is.close();
			        } catch (IOException e) {
			            e.printStackTrace();
			        }
			    }
			}
		}
	}
	
	@Override
	protected void populate()
	{
		//Rebuild filter indices first
		this.teams = this.arrayListFromSet(this.data.teamSet);
		teams.add(0, "ALL");
		this.positions = this.arrayListFromSet(this.data.posSet);
		positions.add(0, "ALL");
		this.colleges = this.arrayListFromSet(this.data.collegeSet);
		colleges.add(0, "ALL");
		
		this.teamsSelLabels = this.arrayListFromSet(this.data.teamSet);
		teamsSelLabels.add(0, "TEAM");		
		this.positionsSelLabels = this.arrayListFromSet(this.data.posSet);
		positionsSelLabels.add(0, "POSITION");
		this.collegesSelLabels = this.arrayListFromSet(this.data.collegeSet);
		collegesSelLabels.add(0, "COLLEGE");
		
		// The default team is applied even if it is absent from teams; in that case
		// getSelectedLabel returns -1 as the index and the button shows an empty label.
		if ((this.data.defaultTeam.length() > 0) && (this.first_time))
		{
			this.selectedTeam = this.data.defaultTeam;
			this.setFilterButtons();
		}
		
		if ((this.data.defaultRound.length() > 0) && (this.first_time))
		{
			// A default round is used only if it is one of the fixed values; for example "3"
			// selects "RND 3", while "8" is ignored.
			if (rounds.contains(this.data.defaultRound)){
				this.selectedRound = this.data.defaultRound;
				this.setFilterButtons();
			}
		}
		this.first_time = false;
		
		ArrayList<DraftResultsRow> rows = new ArrayList<DraftResultsRow>();
		// Every populate starts from the full pick set, so a filter change is applied afresh
		// rather than on top of the previous result.
		for (Pick pick : this.data)
		{
			rows.add(new DraftResultsRow(pick));
		}
		
		ArrayList<DraftResultsRow> filter_rows;
		filter_rows = this.filterPicks(rows);

		DLog.v("selected team: "+selectedTeam);
		this.listAdapter.setItems(filter_rows);
		this.list.invalidateViews();
		this.roundButton.setEnabled(true);
		this.teamButton.setEnabled(true);
		this.posButton.setEnabled(true);
		this.collegeButton.setEnabled(true);
	}
	
	/**
	 * Copies the set and sorts it in natural String order, so "10" sorts before "2". Sorting gives
	 * the unordered HashSet a fixed order, which keeps the value and label lists built from it
	 * aligned.
	 */
	private ArrayList<String> arrayListFromSet(HashSet<String> s) {
		ArrayList<String> arr = new ArrayList<String>();
		for(String str : s) {
		    arr.add(str);
		}
		Collections.sort(arr);
		return arr;
	}

	private ArrayList<DraftResultsRow> filterPicks(ArrayList<DraftResultsRow> all_picks)
	{
		ArrayList<DraftResultsRow> picks = new ArrayList<DraftResultsRow>();
		ArrayList<DraftResultsRow> arr = new ArrayList<DraftResultsRow>();

		String round;

		for(DraftResultsRow r:all_picks){
			// A pick passes only if every filter is either "ALL" or equal to the pick's field.
			if ((! this.selectedRound.equals("ALL") && (! r.pick.round.equals(selectedRound))))
				continue;
			if ((! this.selectedTeam.equals("ALL") && (! r.pick.tricode.equals(selectedTeam))))
				continue;
			if ((! this.selectedPos.equals("ALL") && (! r.pick.position.equals(selectedPos))))
				continue;
			if ((! this.selectedCollege.equals("ALL") && (! r.pick.college.equals(selectedCollege))))
				continue;			

			picks.add(r);
		}

		// The "0" sentinel makes the first pick with a non-empty round open a header. A header is
		// added only when the round differs from the previous one, so rounds 1,1,2 give ROUND 1,
		// pick, pick, ROUND 2, pick. Picks with an empty round get no header and do not change the
		// current round.
		round = "0";
		
		// Insert a header row whenever the round changes
		for(DraftResultsRow r:picks){			
			if ((r.pick.round.length()>0) && (! r.pick.round.equals(round))){
				round = r.pick.round;
				arr.add(new DraftResultsRow("ROUND " + r.pick.round));				
			}
			arr.add(new DraftResultsRow(r.pick));
		}

		// A selected team with a review gets its analysis row first.
		if (this.data.teamReviews.containsKey(this.selectedTeam))
			arr.add(0, new DraftResultsRow(this.data.teamReviews.get(this.selectedTeam), this));

		return arr;
	}
	
	private void initFilterButtons()
	{
		this.roundButton.setText("ROUND");
		this.teamButton.setText("TEAM");
		this.posButton.setText("POSITION");
		this.collegeButton.setText("COLLEGE");
	}

	private void setFilterButtons()
	{
		this.roundButton.setText(this.getSelectedLabel(this.selectedRound, this.rounds, this.roundsSelLabels));
		this.teamButton.setText(this.getSelectedLabel(this.selectedTeam, this.teams, this.teamsSelLabels));
		this.posButton.setText(this.getSelectedLabel(this.selectedPos, this.positions, this.positionsSelLabels));
		this.collegeButton.setText(this.getSelectedLabel(this.selectedCollege, this.colleges, this.collegesSelLabels));
	}
	
	/**
	 * Translates a value into its button label through the shared index; for example, if "G" sits
	 * at index 2 of positions, the label is positionsSelLabels.get(2). An unknown value, or an
	 * index past the labels' end, yields "".
	 */
	private String getSelectedLabel(String value, ArrayList<String> values, ArrayList<String> sel_labels)
	{
		int index = values.indexOf(value);
		return ((index != -1 && index <= (sel_labels.size() - 1) ? sel_labels.get(index) : ""));
	}

	public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3)
	{
		DraftResultsRow row = this.listAdapter.itemAtIndex(pos);
		// Only PICKED rows navigate; header rows and the analysis row fall through the switch.
		switch(row.type)
		{
		case PICKED:

			Intent i = new Intent(this, PickAnalysisActivity.class);
			
			// The key is a literal, so PickAnalysisActivity must read the pick id under the same
			// string.
			i.putExtra("pick analysis article extra pick id", row.pick.id);
			this.startActivity(i);
			break;
		}
	}

	
	public void onClick(View v)
	{
		if(v.equals(this.roundButton)){
			// Each popup gets its choice list and the current index (-1 if absent). It also gets
			// the button itself as the extra, which comes back in onPopupListItemSelected to
			// identify the filter.
			ListSelectionPopup.popupList(this, this.rounds, null, this.rounds.indexOf(this.selectedRound), this, this.roundButton);
		} else if(v.equals(this.teamButton)){
			ListSelectionPopup.popupList(this, this.teams, null, this.teams.indexOf(this.selectedTeam), this, this.teamButton);
		} else if(v.equals(this.posButton)){
			ListSelectionPopup.popupList(this, this.positions, null, this.positions.indexOf(this.selectedPos), this, this.posButton);
		} else if(v.equals(this.collegeButton)){
			ListSelectionPopup.popupList(this, this.colleges, null, this.colleges.indexOf(this.selectedCollege), this, this.collegeButton);
		}
		// Runs for every click, including those not on a filter button, so the base class still
		// handles its own views.
		super.onClick(v);
	}
	
	@Override
	protected boolean usesRefreshButton()
	{
		return true;
	}

	@Override
	public boolean shouldAutoupdate()
	{
		return true;
	}
	
	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_DRAFT_RESULTS;
	}

	@Override
	protected void loadWithNode(Node node)
	{
		this.data = new DraftResultsData(node);
	}

	public void onPopupListItemSelected(Object selected, Object extra) {
		// The extra is the button passed to popupList, which tells the four filters apart; the
		// selection is a String because every choice list holds Strings.
		TextView which_filter = (TextView)extra;
		DLog.v("which filter has returned: "+which_filter);
		String sel = (String)selected;
		if(which_filter.equals(this.roundButton)){
			this.selectedRound = sel;
		} else if(which_filter.equals(this.teamButton)){
			this.selectedTeam = sel;
		} else if(which_filter.equals(this.posButton)){
			this.selectedPos = sel;
		} else if(which_filter.equals(this.collegeButton)){
			this.selectedCollege = sel;
		}
		// Runs on the UI thread so the label update and the list rebuild touch views there,
		// whichever thread delivers the callback.
		this.runOnUiThread(new Runnable()
		{
			public void run()
			{
				setFilterButtons();
				populate();
			}
		});
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_draft_list;
	}
	
	public void onDraftAnalysisRequested(com.belravel.nba.mobile.draft.results.data.Team team)
	{
		Intent i = new Intent(this, TeamAnalysisActivity.class);
		// The team tricode becomes TeamAnalysisActivity's team id, which it uses as its loading
		// id.
		i.putExtra(TeamAnalysisActivity.EXTRA_ID, team.tricode);
		this.startActivity(i);
	}

	public void onImageRetreived(String url, Bitmap bitmap, Object object)
	{
		Pick pick = (Pick)object;
		// Rows are found by the pick-id tag. A row that has scrolled out of view or been recycled
		// is not found, and the bitmap is then dropped.
		View row = this.list.findViewWithTag(pick.id);
		if(row != null)
		{
			if(bitmap != null)
			{
				this.format.formatImageView(row, R.id.draft_pick_list_item_logo, bitmap).setVisibility(View.VISIBLE);
			}
		}

	}
	
}
