/*
 * Shows a stats table in two side-by-side linear frames: the primary frame holds the columns up to
 * and including the primary column, and the stats frame holds the remaining columns. Data arrives
 * through setData (player stat rows, optionally sortable) or setStandingsData (standings, never
 * sortable). Both clear and rebuild the header row and one left/right row pair per entry. Header
 * clicks re-sort the rows by column rank and rebuild them, while row clicks go to the listener set
 * by setRowClickListener. Each row reports its size, and once the header and every row have
 * reported, the primary column cells are all set to the widest width seen.
 */
package com.belravel.nba.mobile.gamestats.player.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.SizeReportingView;
import com.belravel.common.android.ui.tablet.StatsGroupHeaderRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerPlayer;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StatsGroupView extends FrameLayout implements View.OnClickListener, SizeReportingView.SizeReportListener {
	
	private static final String BUTTON_LABEL_REC = "REC";
	private static final String BUTTON_LABEL_RUSH = "RUSH";
	private static final String BUTTON_LABEL_PASS = "PASS";
	private Context context;
	
	private StatsGroups section;
	private ArrayList<? extends StatsGroups> childRows;
	/**
	 * Inflated content view; it is shown again each time rows are rebuilt.
	 */
	private View root;
	private boolean isSortable;
	/**
	 * Current sort direction. setData stores the inverse of the requested value so that sort()
	 * flips it back.
	 */
	private boolean ascending;
	private boolean clickableRows;
	private LinearLayout primaryFrame;
	private LinearLayout statsFrame;
	/**
	 * Fixed width given to the primary frame by setStandingsData.
	 */
	private int primaryFrameWidth;
	private StatsGroupStatRow.StatType type;
	
	private View.OnClickListener listener;

    private ArrayList<Standing> standingRows;
	
	/**
	 * Widest width reported so far. populate does not reset it, so it only grows across rebuilds.
	 */
	private int primaryWidth;
	/**
	 * Counts size reports since the last populate. Resizing runs when it reaches one per row plus
	 * one for the header.
	 */
	private int report_count;
	
	/**
	 * Column whose ranks order the rows; -1 means no sort column.
	 */
	private int selectedColumn = -1;
	public int getSelectedColumn() {
		return selectedColumn;
	}

	/**
	 * Index of the last column placed in the primary frame; later columns go in the stats frame.
	 */
	private int primaryColumn = -1;
	/**
	 * conf_rank value after which a divider is drawn in conference standings.
	 */
	private int divider_row = -1;
	private boolean isDivision;
	public boolean isAscending() { return ascending; }
	
	public StatsGroupView(Context aContext) {
        this(aContext, null, false);
    }
	
	public StatsGroupView(Context aContext, boolean isDivision) {
        this(aContext, null, isDivision);
    }
	
    public StatsGroupView(Context aContext, AttributeSet attrs,  boolean isDivision) {
        this(aContext, attrs, 0, isDivision);
        
    }

    public StatsGroupView(Context aContext, AttributeSet attrs, int defStyle, boolean isDivision) {
        super(aContext, attrs, defStyle);
        context = aContext;
        this.isDivision = isDivision;
        init(aContext);
    }

    private void init(final Context context) {
		// Inflated without a parent, then added explicitly as the single child of this
		// FrameLayout.
		root = inflate(context, R.layout.stats_group_stat_view, null);
		super.addView(root);
		primaryFrame = (LinearLayout) root.findViewById(R.id.primary_frame);
		statsFrame = (LinearLayout) root.findViewById(R.id.stats_frame);
	}
    
    public void setRowClickListener(View.OnClickListener listener){
    	this.listener = listener;
    }
    
    /**
     * Rebuilds from the given list, which may be a sorted copy of childRows. It does nothing but
     * log when section or the list is null.
     */
    private void populate(ArrayList<? extends StatsGroups> array){
    	
    	if (section != null && array != null){
    	
    	primaryFrame.removeAllViews();
    	statsFrame.removeAllViews();
    	
    	// Reset so that size reports from the new rows are counted from zero in onSizeReported.
    	report_count = 0;
    	populateRows(section, array);
    	
    	root.setVisibility(VISIBLE);
    	}else{
    		DLog.v("FOund null: sec:"+(section == null)+" rows: "+(childRows == null));
    	}
    	
    }
    
    private void populateStandings(){
    	
    	if (section != null && standingRows != null){
        	primaryFrame.removeAllViews();
        	statsFrame.removeAllViews();
        	populateStandingsRows(section, standingRows, clickableRows, divider_row);
        	
        	root.setVisibility(VISIBLE);
        	}
    }

	/**
	 * Defaults to clickable rows with no sorting.
	 */
	public void setData(StatsGroupStatRow.StatType type, StatsGroups section, ArrayList<? extends StatsGroups> childRows) {
		this.setData(type, section, childRows, true, false);
	}
	
	public void setData(StatsGroupStatRow.StatType type, StatsGroups section, ArrayList<? extends StatsGroups> childRows, 
			boolean clickableRows, boolean isSortable) {
		
		// Sorts on the section's primary column in ascending order when sorting is enabled.
		this.setData(type, section, childRows, clickableRows, isSortable, section.getPrimaryColumn(), true);
	}
	
	public void setData(StatsGroupStatRow.StatType type, StatsGroups section, ArrayList<? extends StatsGroups> childRows, 
			boolean clickableRows, boolean isSortable, int selected_col, boolean ascending) {
    	
    	this.section = section;
		this.childRows = childRows;
		// Example with ascending=true: the field is stored as false. sort(selectedColumn) then
		// sees the same column, sets the field to true and sorts ascending, giving the requested
		// order.
		this.ascending = !ascending; //flipping this, as it will be flipped in the sort if necessary
        this.isSortable = isSortable;
        this.clickableRows = clickableRows;
        this.type = type;
    	
        primaryColumn = section.getPrimaryColumn(); //This sets what column is the primary column
    
        /*
         * Ensure correct sort column
         */
        if (this.isSortable && selectedColumn == -1) {
	        selectedColumn  = selected_col;
        }else if (!this.isSortable) {
        	selectedColumn = -1;
        }
        
        /*
         * Ensure correct sorting - only sort if isSortable
         */
        if (this.isSortable) {
        	ArrayList<? extends StatsGroups> sorted = sort(this.selectedColumn);
        	populate(sorted);
        } else {
        	populate(childRows);
        }
    }
	
	
	public void setStandingsData(StatsGroups section, ArrayList<Standing> rows, 
			int primary_column, int primary_width, boolean clickableRows, int divider_row) {
		this.section  = section;
		this.standingRows = rows;
		this.clickableRows = clickableRows;
		this.divider_row = divider_row;
		
		primaryFrameWidth = primary_width;
		// The standings path fixes the primary frame width instead of relying on size reports.
		primaryFrame.setLayoutParams(new LinearLayout.LayoutParams(primaryFrameWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        
		this.primaryColumn = primary_column; //This sets what column is the primary column
		this.selectedColumn = -1;
		this.isSortable = false;
		populateStandings();
	}
    
    /**
     * Each header and row is split in two by passing column bounds: 0 to primaryColumn for the
     * primary frame, and primaryColumn+1 to the last index for the stats frame. This view is
     * passed to the headers twice, once as click listener and once as size report listener.
     */
    private void populateRows(final StatsGroups section, final ArrayList<? extends StatsGroups> childRows) {
    	
    	StatsGroup headerGroup = section.get(0);
    	final StatsGroupHeaderRow left_header = new StatsGroupHeaderRow(context);
		left_header.populateRow(type, headerGroup, 0, primaryColumn, primaryColumn, clickableRows, selectedColumn, ascending, StatsGroupView.this, StatsGroupView.this);
		if (clickableRows) left_header.setOnClickListener(this);
		
		final StatsGroupHeaderRow right_header = new StatsGroupHeaderRow(context);
		right_header.populateRow(type, headerGroup, primaryColumn+1, headerGroup.size()-1, primaryColumn, clickableRows, selectedColumn, ascending, StatsGroupView.this, StatsGroupView.this);
		if (clickableRows) right_header.setOnClickListener(this);
		
		primaryFrame.addView(left_header);
		statsFrame.addView(right_header);

		// Only index 0 of each entry's groups is displayed, matching the header taken from
		// section.get(0).
		final StatsGroupStatRow[] left_rows = new StatsGroupStatRow[childRows.size()];
		final StatsGroupStatRow[] right_rows = new StatsGroupStatRow[childRows.size()];
		
		DLog.v("Populating rows: rows count: "+childRows.size());
		int len = childRows.size();
		String id;
		StatsGroup group;
		for (int i =0; i < len; i++){
			
			group = childRows.get(i).get(0);
			
			left_rows[i] = new StatsGroupStatRow(context);
			
			if (clickableRows) left_rows[i].setOnClickListener(this);
			left_rows[i].populateRow(type, group, 0, primaryColumn, primaryColumn, clickableRows, selectedColumn, ascending, this);
			
			right_rows[i] = new StatsGroupStatRow(context);
			if (clickableRows) right_rows[i].setOnClickListener(this);
			right_rows[i].populateRow(type, group, primaryColumn+1, group.size()-1, primaryColumn, clickableRows, selectedColumn, ascending, this);
			
			// Player rows get a shared StatRow tag that links both halves and the player id. Other
			// row types get no tag.
			if (childRows.get(i) instanceof StatisticsPlayer){
				StatisticsPlayer player = (StatisticsPlayer)childRows.get(i);
				id = player.id;
				StatRow row = new StatRow(left_rows[i],right_rows[i],id);
				left_rows[i].setTag(row);
				right_rows[i].setTag(row);
			}else if (childRows.get(i) instanceof GamePlayerPlayer){
				GamePlayerPlayer player = (GamePlayerPlayer)childRows.get(i);
				id = player.id;
				StatRow row = new StatRow(left_rows[i],right_rows[i],id);
				left_rows[i].setTag(row);
				right_rows[i].setTag(row);
			}
			
			primaryFrame.addView(left_rows[i]);
			statsFrame.addView(right_rows[i]);
			}
    }
    
    
/**
 * Builds standings in the same two-frame split. Headers here get no click listener, so they never
 * trigger a sort.
 */
private void populateStandingsRows(final StatsGroups section, final ArrayList<Standing> childRows, boolean clickableRows, int divider_index) {
    	
    	StatsGroup headerGroup = section.get(0);
    	final StatsGroupHeaderRow left_header = new StatsGroupHeaderRow(context);
    	left_header.populateStandingsRow(headerGroup, 0, primaryColumn, primaryColumn, clickableRows, selectedColumn, ascending);
		
		final StatsGroupHeaderRow right_header = new StatsGroupHeaderRow(context);
		right_header.populateStandingsRow(headerGroup, primaryColumn+1, headerGroup.size()-1, primaryColumn, clickableRows, selectedColumn, ascending);
		
		primaryFrame.addView(left_header);
		statsFrame.addView(right_header);
		
		final StatsGroupStatRow[] left_rows = new StatsGroupStatRow[childRows.size()];
		final StatsGroupStatRow[] right_rows = new StatsGroupStatRow[childRows.size()];
		
		int len = childRows.size();
		Standing s;
		StatsGroup group;
		for (int i =0; i < len; i++){
			s = childRows.get(i);
			group = s.get(0);
			
			left_rows[i] = new StatsGroupStatRow(context);
			
			right_rows[i] = new StatsGroupStatRow(context);
			
			// Division tables show div_rank and conference tables show conf_rank; the rest of the
			// call is identical.
			if (isDivision){
				left_rows[i].populateStandingsRow(group, 0, primaryColumn, primaryColumn,  s.is_client_team,  clickableRows, selectedColumn, ascending,s.div_rank);
				right_rows[i].populateStandingsRow(group, primaryColumn+1, group.size()-1, primaryColumn,  s.is_client_team,  clickableRows, selectedColumn, ascending,s.div_rank);
				
			}else{
			
			left_rows[i].populateStandingsRow(group, 0, primaryColumn, primaryColumn,  s.is_client_team,  clickableRows, selectedColumn, ascending,s.conf_rank);
			right_rows[i].populateStandingsRow(group, primaryColumn+1, group.size()-1, primaryColumn, s.is_client_team, clickableRows, selectedColumn, ascending,s.conf_rank);
			}
			primaryFrame.addView(left_rows[i]);
			statsFrame.addView(right_rows[i]);
			
			// In conference mode a divider is inflated into both frames so the two halves stay
			// aligned. Example: with divider_index 8, it follows the row whose conf_rank is 8.
			if (s.conf_rank == divider_index && !isDivision){ //Add a divider 
				DLog.v("Adding divider row");
				inflate(context, R.layout.stats_group_divider_row, primaryFrame);			
				inflate(context, R.layout.stats_group_divider_row, statsFrame);
			}
		}
    }
	
	/**
	 * Pairs the primary-frame and stats-frame views of one row with an id string, so a click
	 * handler receiving either half can reach the other.
	 */
	public static class StatRow{
		public View left;
		public View right;
		public String tag;
		
		public StatRow(View left, View right, String tag){
			this.left = left;
			this.right = right;
			this.tag = tag;
		}
		
	}
	
	@Override
	public void setClickable(boolean clickable){
		this.clickableRows = clickable;
	}

	@Override
	public void onClick(View view) {
		DLog.v("Calling onCLick()");
		Object tag = view.getTag();
		if (view instanceof StatsGroupStatRow) {
			if (listener != null) {
				listener.onClick(view);
			}
		}
		else if ((tag instanceof Integer) && isSortable) {
			int column = (Integer)tag;
			ArrayList<? extends StatsGroups> array = sort(column);
			populate(array);
		}
	}
	

	
	
	/**
	 * Sorting the current column again flips the order; a new column keeps the current order
	 */
	private ArrayList<? extends StatsGroups> sort(int column) {
		ArrayList<? extends StatsGroups> list = null;
		
		/*
		 * Check if we're sorting on the current column
		 */
		if (column == this.selectedColumn) {
			
			/*
			 * Check if we're sorting ascending
			 */
			if (ascending) {
				ascending = false;
				list = sortDescending(column);
			}
			else {
				ascending = true;
				list = sortAscending(column);
			}
			
		}
		/*
		 * We're sorting on a new column, so keep the current order
		 */
		else {
			selectedColumn = column;
			if (ascending) {
				list  = sortAscending(column);
			} else {
				list = sortDescending(column);
			}
		}
		
		return list;
	}
	
	private ArrayList<? extends StatsGroups> sortAscending( final int column) {
		
		// Sorts a shallow clone, so childRows keeps its original order and later sorts always
		// start from it.
		ArrayList<? extends StatsGroups> array = (ArrayList<? extends StatsGroups>) childRows.clone();
		
		Comparator<StatsGroups> c = new Comparator<StatsGroups>() {
		    public int compare(StatsGroups s1, StatsGroups s2) {
		    	// Rows are compared by the rank of the stat at the given column in each entry's
		    	// current group, not by its displayed value.
		    	SortStat stat1 = s1.getCurrentGroup().get(column);
		    	SortStat stat2 = s2.getCurrentGroup().get(column);
		    	return stat1.rank.compareTo(stat2.rank);
		    }
		};
		Collections.sort(array, c);
		return array;
	}
	
	private ArrayList<? extends StatsGroups> sortDescending( final int column) {
		
		ArrayList<? extends StatsGroups> array = (ArrayList<? extends StatsGroups>) childRows.clone();
		
		Comparator<StatsGroups> c = new Comparator<StatsGroups>() {
		    public int compare(StatsGroups s1, StatsGroups s2) {
		    	SortStat stat1 = s1.getCurrentGroup().get(column);
		    	SortStat stat2 = s2.getCurrentGroup().get(column);
		    	return stat1.rank.compareTo(stat2.rank);
		    }
		};
		
		// Same rank comparison as sortAscending, reversed.
		Comparator<StatsGroups> reverse = Collections.reverseOrder(c);
		Collections.sort(array, reverse);
		return array;
	}

	@Override
	public void onSizeReported(int w, int h, int oldw, int oldh) {
		// Keeps the widest width reported, so every primary cell can be sized to fit the longest
		// value.
		primaryWidth = Math.max(w, primaryWidth);
		report_count++;
		// Uses the size of childRows, so it expects setData data. The sum counts one report per
		// row plus one for the header.
		if (report_count == childRows.size()+1){
			resizePrimaryColumn(primaryWidth);
		}
	}
	
	/**
	 * Applies the same width to the cell at index primaryColumn in every header and stat row in
	 * the primary frame, vertically centered. Other children are left unchanged.
	 */
	private void resizePrimaryColumn(int width){

		int len = primaryFrame.getChildCount();
		View v;
		SizeReportingView primary;
		LinearLayout.LayoutParams params;
		ArrayList<View> children;
		
		for (int i =0; i < len; i++){
			v = primaryFrame.getChildAt(i);
			if (v instanceof StatsGroupHeaderRow){
				children = ((StatsGroupHeaderRow)v).getChildCells();
				primary = (SizeReportingView)children.get(primaryColumn);
				params = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				primary.setLayoutParams(params);
			}else if (v instanceof StatsGroupStatRow){
				children = ((StatsGroupStatRow)v).getChildCells();
				primary = (SizeReportingView)children.get(primaryColumn);
				params = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				primary.setLayoutParams(params);
			}
			
			
		}
	}
}
