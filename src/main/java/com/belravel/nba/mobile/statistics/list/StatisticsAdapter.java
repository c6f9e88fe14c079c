/*
 * Adapts statistics rows into list views, choosing a cell by each row's type. Player rows become
 * stat cells showing name and number, and section headers become header cells tied to the shared
 * listener. Team rows and any other type return the recycled view unchanged. View types match the
 * row type enum one-to-one, so the list recycles a view only for rows of the same type.
 */
package com.belravel.nba.mobile.statistics.list;

import android.content.Context;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.common.android.ui.StatGroupStatCell;

public class StatisticsAdapter extends ArrayListAdapter<StatisticsRow>
{
	private StatGroupHeaderCell.StatsGroupHeaderCellListener listener;
	private boolean rowsAreClickable;
	
	public StatisticsAdapter(Context context, StatGroupHeaderCell.StatsGroupHeaderCellListener listener, boolean clickable_rows) {
		super(context);
		this.listener = listener;
		rowsAreClickable = clickable_rows;
	}

	@Override
	public int getViewTypeCount()
	{
		// The count equals the number of enum constants, so every ordinal from getItemViewType
		// falls in the range 0 to count minus one, as the list requires.
		return StatisticsRow.Type.values().length;	
	}
	
	@Override
	public int getItemViewType(StatisticsRow row)
	{
		return row.type.ordinal();
	}
	
	@Override
	public boolean isEnabled(StatisticsRow row)
	{
		// Only Player rows become enabled; any other type stays false.
		boolean enabled = false;
		switch(row.type)
		{
			case Player:
				enabled = true;
			default:
		}

		return enabled;
	}

	@Override
	protected View getView(View convertView, StatisticsRow row, int position) {
		switch(row.type)
		{
			case Player:
				convertView = getPlayerView(convertView, row);
				break;
			case PlayerHeader:
				convertView = getPlayerHeaderView(convertView, row);
				break;	
			case Team:
				convertView = getTeamView(convertView, row);
				break;
			default:
				
		}
		return convertView;
	}
	
	private View getTeamView(View convertView, StatisticsRow row)
	{
		return convertView;
	}
	
	private View getPlayerView(View convertView, StatisticsRow row)
	{
		// Because of getItemViewType, a recycled view here always comes from an earlier Player
		// row, so the cast below holds.
		if(convertView == null)
		{
			convertView = new StatGroupStatCell(context);
		}
		StatGroupStatCell cell = (StatGroupStatCell)convertView;
		cell.row_view.setBackgroundResource(rowsAreClickable ? R.drawable.list_item_state : R.drawable.list_item_blank);
		cell.name.setText(row.player.name);
		cell.name.setPadding(5, 0, 0, 0);
		cell.number.setText(row.player.number);
		cell.number.setVisibility(View.VISIBLE);
		return convertView;
	}
	
	private View getPlayerHeaderView(View convertView, StatisticsRow row)
	{
		if(convertView == null)
		{
			convertView = new StatGroupHeaderCell(context);
		}
		StatGroupHeaderCell cell = (StatGroupHeaderCell)convertView;
		cell.header.setText(row.section.heading);
		// The listener and section are reassigned on every bind, so a reused header cell never
		// keeps the previous row's section.
		cell.listener = listener;
		cell.object = row.section;
		return convertView;
	}
}
