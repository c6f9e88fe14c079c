/*
 * Renders the flat DriveRow list with one layout per row type: a quarter heading, a no-drives row,
 * or a drive row. A drive row shows team, time, final play, from and to, a field diagram and up to
 * four stats. Row types double as view types, so a recycled view always matches its row's layout,
 * and only drive rows take clicks.
 */
package com.belravel.nba.mobile.gamestats.drive.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.DLog;

import java.util.ArrayList;

public class DriveAdapter extends ArrayListAdapter<DriveRow>{

	public DriveAdapter(Context context, ArrayList<DriveRow> items) {
		super(context, items);
	}

	@Override
	protected View getView(View convertView, DriveRow row, int position) {
		// Each helper reuses convertView when one is given and inflates a new layout otherwise.
		switch(row.type) {
		case HEADER: convertView = getHeaderView(convertView, row); break;
		case DRIVE: convertView = getDriveView(convertView, row); break;
		case NO_DRIVES: convertView = getNoDrivesView(convertView, row);
		}
		
		return convertView;
	}
	
	@Override
	public int getViewTypeCount() {
		// This must cover every value getItemViewType can return; deriving it from the enum keeps
		// the two in step if a type is added.
		return DriveRow.Type.values().length;
	}
	
	@Override
	public int getItemViewType(DriveRow row) {
		return row.type.ordinal();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each row, which is what leaves headers
		// unclickable.
		return false;
	}
	
	@Override
	public boolean isEnabled (int position) {
		DLog.v("driveAdapter: size: "+items.size());
		// Only DRIVE rows accept clicks, so click handlers can read row.drive without ever meeting
		// a header.
		return items.get(position).type == DriveRow.Type.DRIVE;
	}

	private View getHeaderView(View v, DriveRow row) {
		if(v == null) 
			v = inflate.inflate(R.layout.header_in_page, null);
		
		// Recycled views keep their old text, so the heading is set on every call and not only
		// after inflation.
		format.formatTextView(v, R.id.header_in_page_text, row.quarter.name);
		
		return v;
	}
	
	private View getNoDrivesView(View v, DriveRow row) {
		if(v == null)
			v = inflate.inflate(R.layout.live_video_drives_row_no_drives, null);
		
		return v;
	}
	
	private View getDriveView(View v, DriveRow row) {
		if(v == null)
			v = inflate.inflate(R.layout.drive_activity_list_drive, null);
		
		format.formatTextView(v, R.id.drive_activity_list_drive_team, row.drive.team);
		format.formatTextView(v, R.id.drive_activity_list_drive_time, row.drive.start_time);
		format.formatTextView(v, R.id.drive_activity_list_drive_final_play, row.drive.final_play);
		
		format.formatTextView(v, R.id.drive_activity_list_drive_from, row.drive.from);
		format.formatTextView(v, R.id.drive_activity_list_drive_to, row.drive.to);

		DriveView dv = (DriveView) v.findViewById(R.id.drive_activity_list_drive_drive_view);
		// A recycled DriveView still holds the previous drive's arrow and endzone, so the graphic
		// is set again for every row.
		dv.setGraphic(row.drive.graphic);
		
		// stats
		View stat_row = v.findViewById(R.id.drive_stat_row);
		// The four slots are filled only when there are more than three stats; otherwise they are
		// cleared. Stats beyond the fourth are not shown.
		if(row.drive.stats.size() > 3) {
			((TextView)stat_row.findViewById(R.id.stat_1_name)).setText(row.drive.stats.get(0).shortName);
			((TextView)stat_row.findViewById(R.id.stat_1_value)).setText(row.drive.stats.get(0).value);
			stat_row.findViewById(R.id.stat_1_detail).setVisibility(View.GONE);
			
			((TextView)stat_row.findViewById(R.id.stat_2_name)).setText(row.drive.stats.get(1).shortName);
			((TextView)stat_row.findViewById(R.id.stat_2_value)).setText(row.drive.stats.get(1).value);
			stat_row.findViewById(R.id.stat_2_detail).setVisibility(View.GONE);
			
			((TextView)stat_row.findViewById(R.id.stat_3_name)).setText(row.drive.stats.get(2).shortName);
			((TextView)stat_row.findViewById(R.id.stat_3_value)).setText(row.drive.stats.get(2).value);
			stat_row.findViewById(R.id.stat_3_detail).setVisibility(View.GONE);
			
			((TextView)stat_row.findViewById(R.id.stat_4_name)).setText(row.drive.stats.get(3).shortName);
			((TextView)stat_row.findViewById(R.id.stat_4_value)).setText(row.drive.stats.get(3).value);
			stat_row.findViewById(R.id.stat_4_detail).setVisibility(View.GONE);
		} else {
			// A recycled row may still show another drive's stats, so all eight name and value
			// views are blanked; a drive with three stats therefore shows none.
			int[] statIds = {R.id.stat_1_name, R.id.stat_1_value, R.id.stat_2_name, R.id.stat_2_value,
					R.id.stat_3_name, R.id.stat_3_value, R.id.stat_4_name, R.id.stat_4_value};
			for(int id : statIds)
				((TextView)stat_row.findViewById(id)).setText("");
		}
		return v;
	}
}
