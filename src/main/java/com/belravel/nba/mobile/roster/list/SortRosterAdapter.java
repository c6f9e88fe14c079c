/*
 * Adapts SortRosterRow items to list views and picks the cell from each row's type: a group
 * header, a sortable column header, a player stat cell or a coach cell. Only player and coach rows
 * are enabled for clicks. The constructor sets the selection colours on the two sortable cell
 * classes. Header cells receive the shared listener and their row's section. Coach thumbnails come
 * from a headshot map keyed by coach id, which is supplied separately through setHeadshots.
 */
package com.belravel.nba.mobile.roster.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.SortableStatGroupHeaderCell;
import com.belravel.common.android.ui.SortableStatGroupStatCell;

import java.util.HashMap;

public class SortRosterAdapter extends ArrayListAdapter<SortRosterRow>{

	/**
	 * These are ARGB colours, with alpha in the high byte. SHADED_HEADER is half-transparent
	 * black, SHADED_STAT is a mostly opaque white, and BLANK is fully transparent.
	 */
	private static final int SHADED_HEADER = 0x80000000;
	private static final int SHADED_STAT  = 0xC0FFFFFF;
    private static final int BLANK = 0x00000000;
    
    /**
     * When true, player rows use list_item_state as their background instead of list_1line_blank.
     */
    private boolean rowsAreClickable = false;
	
	private SortableStatGroupHeaderCell.SortableStatsGroupHeaderCellListener listener;
    private int currentColumn = 0;
    private boolean ascending;
	
	private HashMap<String, Bitmap> headshots;

	public SortRosterAdapter(Context context, SortableStatGroupHeaderCell.SortableStatsGroupHeaderCellListener listener, boolean clickable_rows) {
		super(context);
		this.listener = listener;
        this.rowsAreClickable = clickable_rows;
        // These setters are called on the classes, not on instances, so the colours are shared by
        // every cell of these two types.
        SortableStatGroupHeaderCell.setSelectedColor(SHADED_HEADER);
        SortableStatGroupStatCell.setSelectedColor(SHADED_STAT);
	}
	
	/**
	 * Sets the column that updates will be performed on
	 * @param current_column
	 */
	public void setCurrentColumn(int current_column){
		this.currentColumn = current_column;
	}

    /**
     * Sets the headshot images for the coach cells
     * @param images
     */
    public void setHeadshots(HashMap<String, Bitmap> images) {
        this.headshots = images;
    }
	
	public void setAscending(boolean ascending){
		this.ascending = ascending;
	}

    @Override
    public int getViewTypeCount() {
    	// There is one view type per SortRosterRow.Type constant, and getItemViewType returns the
    	// ordinal. A recycled view therefore only comes back for a row of the same type, which is
    	// what lets the helpers below cast convertView.
    	return SortRosterRow.Type.values().length;
    }

    @Override
    public int getItemViewType(SortRosterRow row) {
        return row.type.ordinal();
    }

    @Override
    public boolean isEnabled(SortRosterRow row) {
        // Group and sort header rows fall to the default case and cannot be clicked.
        switch (row.type) {
            case Player:
            case Coach:
                return true;
            default:
            	return false;
        }
    }

    @Override
    protected View getView(View convertView, SortRosterRow row, int position) {
        switch (row.type) {
	        case Player:
	            convertView = getPlayerView(convertView, row);
	            break;
	        case Coach:
	        	convertView = getCoachView(convertView, row);
	        	break;
            case SortHeader:
                convertView = getSortHeaderView(convertView, row);
                break;
	        case Group:
	            convertView = getGroupView(convertView, row);
	    		break;
        }

        return convertView;

    }

	private View getGroupView(View convertView, SortRosterRow row) {
		if (convertView == null) {
			// The view is inflated without a parent. On every bind, including reuse, the header
			// text is reset and sized to 12 dip.
			convertView = inflate.inflate(R.layout.list_item_header_simple, null);
		}

		((TextView) convertView.findViewById(R.id.list_item_header_simple_header)).setText(row.group_header);
		((TextView) convertView.findViewById(R.id.list_item_header_simple_header)).
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        convertView.setBackgroundResource(R.drawable.list_1line_blank);
		return convertView;
	}

	private View getPlayerView(View convertView, SortRosterRow row) {
		if (convertView == null) {
			// The cell is built in code, not inflated. A reused cell keeps its child views and
			// only has its texts and background reset.
			convertView = new SortableStatGroupStatCell(context);
		}
		
		SortableStatGroupStatCell stat_cell = (SortableStatGroupStatCell) convertView;
        stat_cell.row_view.setBackgroundResource(rowsAreClickable ? R.drawable.list_item_state : R.drawable.list_1line_blank);
        //Add padding to allow for selector
		stat_cell.name.setText("  "+row.player.name);
		
        stat_cell.number.setText(row.player.number);

        stat_cell.number.setVisibility(View.VISIBLE);

		
		stat_cell.year.setText(row.player.year);
		
		return convertView;
	}
	
	private View getCoachView(View convertView, SortRosterRow row) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.sort_roster_coach_list_item, null);
		}
		
		format.formatTextView(convertView, R.id.coach_list_item_name, row.coach.name);
		format.formatTextView(convertView, R.id.coach_list_item_title, row.coach.title);
		
		// The row view is tagged with the coach id, so code holding only the view can tell which
		// coach it shows.
		convertView.setTag(row.coach.id);
		
		// The stats_player_missing placeholder is shown before setHeadshots is called, or when the
		// map has no entry for this coach id.
		Bitmap b = null;
		if (headshots != null) {
			b = headshots.get(row.coach.id);
		}
		if (b != null) {
			format.formatImageView(convertView, R.id.coach_list_item_thumb, b);
		} else {
			format.formatImageView(convertView, R.id.coach_list_item_thumb, R.drawable.stats_player_missing);
        }
		
		return convertView;
	}

	private View getSortHeaderView(View convertView, SortRosterRow row) {
        if (convertView == null) {
            convertView = new SortableStatGroupHeaderCell(context);
        }

        SortableStatGroupHeaderCell header_cell = (SortableStatGroupHeaderCell) convertView;
        
        // The header text is fixed to NAME, with # over the number column, whatever the section.
        header_cell.header.setText("NAME");
        header_cell.pre_header.setText("#");
        header_cell.pre_header.setVisibility(View.VISIBLE);
        // Each bind gives the cell the adapter's listener and stores this row's section as the
        // cell's object.
        header_cell.listener = listener;
        header_cell.object = row.section;

        return convertView;
    }

}
