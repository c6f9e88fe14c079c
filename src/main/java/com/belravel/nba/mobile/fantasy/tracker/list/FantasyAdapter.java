/*
 * Turns a list of FantasyRow items into list cells, picking the cell builder by each row's type.
 * Each type maps to its own view type through the enum ordinal, so a recycled view handed back is
 * expected to match the row it now shows; each builder reuses that view or creates one, then fills
 * it. Header rows take the section's columns and pass taps to the listener, player and defense
 * rows take the player's current columns, and the add, remove and empty rows use fixed layouts.
 */
package com.belravel.nba.mobile.fantasy.tracker.list;

import android.content.Context;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.common.android.ui.StatGroupStatCell;

public class FantasyAdapter extends ArrayListAdapter<FantasyRow> {
		
	private StatGroupHeaderCell.StatsGroupHeaderCellListener listener;
	/**
	 * Chooses the pressable background for player cells and is passed on to populateColumns. The
	 * initial true is always replaced by the constructor argument.
	 */
	private boolean rowsAreClickable = true;
	
	public FantasyAdapter(Context context, StatGroupHeaderCell.StatsGroupHeaderCellListener listener, boolean rowsAreClickable) {
		super(context);
		this.listener = listener;
		this.rowsAreClickable = rowsAreClickable;
	}
	
	/**
	 * There is one view type per FantasyRow.Type constant, so the ordinals from getItemViewType
	 * fall in the range 0 to count minus one.
	 */
	public int getViewTypeCount() {
		return FantasyRow.Type.values().length;
	}

	public int getItemViewType(FantasyRow object) {
		return object.type.ordinal();
	}
		
	/**
	 * Only Player, RemovePlayer and AddPlayer rows can be selected. Header, NoPlayers and Defense
	 * fall to the default and stay inert.
	 */
	@Override
	public boolean isEnabled(FantasyRow object) {
		switch (object.type) {
			case Player:
				return true;
			case RemovePlayer:
				return true;
			case AddPlayer:
				return true;
			default:
				return false;
		}
	}

	protected View getView(View convertView, FantasyRow object, int position) {
	
		switch (object.type) {
		case Header:
			convertView = getPlayerHeaderView(convertView, object);
			break;
		case NoPlayers:
			convertView = getNoPlayersView(convertView, object);
			break;
		case Defense:
			convertView = getDefenseView(convertView, object);
			break;
		case Player:
			convertView = getPlayerView(convertView, object);
			break;
		case RemovePlayer:
			convertView = getRemovePlayerView(convertView, object);
			break;
		case AddPlayer:
			convertView = getAddPlayerView(convertView, object);
			break;
		// A type with no case returns convertView unchanged, and that may be null.
		default:
			break;
		}
		return convertView;
	}
	
	private View getAddPlayerView(View convertView, FantasyRow object) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.fantasy_add_player_cell, null);
		}
		return convertView;
	}
	
	private View getNoPlayersView(View convertView, FantasyRow object) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.fantasy_no_players_cell, null);
		}
		return convertView;
	}
	
	private View getPlayerView(View convertView, FantasyRow object) {
		if (convertView == null) {
			convertView = new StatGroupStatCell(context);
		}
		StatGroupStatCell cell = (StatGroupStatCell)convertView;
		// Background and number visibility are set on every bind because a recycled cell keeps
		// whatever the previous row set.
		cell.row_view.setBackgroundResource(this.rowsAreClickable ?  R.drawable.list_item_state : R.drawable.list_1line_blank);
		cell.populateColumns(object.player.currentColumn().columns, object.player.size(), rowsAreClickable);
		cell.name.setText(object.player.name);
		cell.number.setText(object.player.number);
		cell.number.setVisibility(View.VISIBLE);
		return convertView;
	}
	
	private View getDefenseView(View convertView, FantasyRow object) {
		if (convertView == null) {
			convertView = new StatGroupStatCell(context);
		}
		StatGroupStatCell cell = (StatGroupStatCell)convertView;
		cell.row_view.setBackgroundResource(R.drawable.list_1line_blank);
		cell.populateColumns(object.player.currentColumn().columns, object.player.size(), rowsAreClickable);
		cell.name.setText(object.player.name);
		// Defense rows fill in a number but hide it and the caret, so only the name and columns
		// show.
		cell.number.setText("99");
		cell.number.setVisibility(View.INVISIBLE);
		cell.caret.setVisibility(View.INVISIBLE);
		return convertView;
	}
	
	private View getRemovePlayerView(View convertView, FantasyRow object) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.fantasy_remove_player_cell, null);
		}
		// A recycled remove cell only has its name and number text rewritten.
		format.formatTextView(convertView, R.id.fantasy_remove_player_cell_name, object.player.name);
		format.formatTextView(convertView, R.id.fantasy_remove_player_cell_number, object.player.number);
		return convertView;
	}
	
	private View getPlayerHeaderView(View convertView, FantasyRow object) {
		if (convertView == null)
			convertView = new StatGroupHeaderCell(context);
		StatGroupHeaderCell cell = (StatGroupHeaderCell)convertView;
		// The section supplies the current column index as well as the columns. The listener and
		// object are set again on every bind, so a recycled header reports taps for this row's
		// section.
		cell.populateColumns(object.section.currentColumn().columns, object.section.column, object.section.size(), rowsAreClickable);
		cell.header.setText(object.section.heading);
		cell.listener = listener;
		cell.object = object.section;
		
		return cell;
		
	}
	
}
