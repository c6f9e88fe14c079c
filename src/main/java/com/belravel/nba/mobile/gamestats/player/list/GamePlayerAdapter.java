/*
 * Turns a list of GamePlayerRow items into list cells. HEADER rows become a StatGroupHeaderCell
 * that shows the section heading and carries the section and the adapter's header listener. PLAYER
 * rows become a StatGroupStatCell that shows the player's name and number. The clickable flag
 * given to the constructor sets both the player row background and whether player rows can be
 * tapped. View types match the row type enum ordinals one to one, so a recycled view always comes
 * back for a row of the same kind.
 */
package com.belravel.nba.mobile.gamestats.player.list;

import android.content.Context;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.common.android.ui.StatGroupStatCell;

public class GamePlayerAdapter extends ArrayListAdapter<GamePlayerRow>
{
	private boolean rowsAreClickable;
	private StatGroupHeaderCell.StatsGroupHeaderCellListener listener = null;
	
	
	/**
	 * Constructor for adapter
	 * @param context Context in which the adapter exists
	 * @param clickable_rows True if rows in the adapter should be clickable, false otherwise
	 */
	public GamePlayerAdapter(Context context, boolean clickable_rows)
	{
		super(context);
		this.rowsAreClickable = clickable_rows;
	}
	
	@Override
	protected View getView(View convertView, GamePlayerRow i, int position)
	{
		View	rv = null;
		switch (i.type)
		{
		case HEADER:
			rv = getHeaderView(convertView, i);
			break;
		case PLAYER:
			rv = getPlayerView(convertView, i);
			break;
		}
		return rv;
	}
	
	private View getHeaderView(View convertView, GamePlayerRow i)
	{
		if (convertView == null)
			convertView = new StatGroupHeaderCell(context);
		// The cast relies on getItemViewType: ListView hands back only a view that an earlier row
		// of the same type produced, so a header row gets a header cell.
		StatGroupHeaderCell cell = (StatGroupHeaderCell)convertView;
		cell.header.setText(i.section.heading);
		
		cell.listener = this.listener;
		cell.object = i.section;
		return convertView;
	}
	
	private View getPlayerView(View convertView, GamePlayerRow i)
	{
		if (convertView == null)
	        convertView = new StatGroupStatCell(context);
	
		StatGroupStatCell cell = (StatGroupStatCell)convertView;
		
		// This is set on every bind, not only when the cell is created, so a recycled cell always
		// follows this adapter's clickable flag.
		cell.row_view.setBackgroundResource(this.rowsAreClickable ? R.drawable.list_item_state : R.drawable.list_item_blank);
		
		cell.name.setText(i.player.name);
		cell.number.setText(i.player.number);
		cell.number.setVisibility(View.VISIBLE);
	
	    return convertView;
	}
	
	@Override
    public boolean isEnabled(GamePlayerRow row)
	{
		// Only PLAYER rows can be enabled, and only when rows are clickable. HEADER rows fall
		// through and stay disabled.
		boolean	rv = false;
		switch (row.type)
		{
		case PLAYER:
			rv = this.rowsAreClickable;
			break;
		}
		return rv;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return GamePlayerRow.Type.values().length;
	}
	
	@Override
	public int getItemViewType(GamePlayerRow i)
	{
		// The ordinal stays below getViewTypeCount because both come from the same enum, which
		// ListView needs in order to recycle views.
		return i.type.ordinal();
	}
}
