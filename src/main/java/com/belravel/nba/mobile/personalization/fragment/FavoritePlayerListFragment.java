/*
 * Lists the host activity's current favorite players, and removes a favorite when its row is
 * tapped. The host must implement PlayerListFragment.FavPlayerInterface. onAttach stores the
 * context, and onCreate then builds the inflater and adapter from it. updateFavorites pulls the
 * favorites list from the host and installs the adapter on its first call. A tap tells the host to
 * remove the player, drops the player from the local list and redraws the rows.
 */
package com.belravel.nba.mobile.personalization.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;

import java.util.ArrayList;

public class FavoritePlayerListFragment extends ListFragment{

	/**
	 * Backs getInstance, which creates the fragment lazily and then returns the same object on
	 * every later call.
	 */
	private static Fragment fragment;
	private PlayerListFragment.FavPlayerInterface listener;
	private ArrayList<FavoritePlayer> players;
	private Context mContext;
	private FavoritePlayerAdapter adapter;
	private LayoutInflater inflater;
	
	public static Fragment getInstance() {
        if (fragment == null){
        	fragment =  new FavoritePlayerListFragment();
        }
        return fragment;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Rows are split by a 3 px divider in the team colour, and the list is padded 50 px on
        // each side.
        getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.team_primary)));
        getListView().setDividerHeight(3);
        getListView().setPadding(50, 0, 50,0);
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The position indexes the same players list the adapter draws from. The player is removed
		// through the host and then from the local list, where equals matches on playerID. The
		// rows are redrawn afterwards.
		FavoritePlayer player = players.get(position);
		listener.removeFavoritePlayer(player);
		this.players.remove(player);
		getListView().invalidateViews();
        adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.mContext = context;
        // A host that does not implement the interface makes attach fail with ClassCastException.
        if (context instanceof PlayerListFragment.FavPlayerInterface) {
            listener = (PlayerListFragment.FavPlayerInterface) context;
        } else {
            throw new ClassCastException("Parent must implement SelectPlayerInterface");
        }
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list starts empty, so getCount is 0 until updateFavorites runs. mContext is already
		// set here because onAttach runs before onCreate.
		players = new ArrayList<FavoritePlayer>();
		adapter = new FavoritePlayerAdapter();
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Replaces players with the host's list. The first call installs the adapter; later calls only
	 * refresh it. Nothing happens while the fragment is detached.
	 */
	public void updateFavorites(){
		if (listener != null){
			players = this.listener.getSelectedPlayers();
			if (getListAdapter() == null){
				setListAdapter(adapter);
			}
			else{
		        adapter.notifyDataSetChanged();
		        getListView().invalidateViews();
			}
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
		this.mContext = null;
		this.inflater = null;
	}
	
	/**
	 * Reads the outer players field on each call, so a list swapped in by updateFavorites is drawn
	 * on the next refresh.
	 */
	private class FavoritePlayerAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return players.size();
		}

		@Override
		public Object getItem(int pos) {
			// Items and ids are not exposed; getView reads players directly.
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View rowView = convertView;
			
			if (rowView == null){
				// A recycled row is reused as it is, and its text and star are overwritten below.
				rowView = inflater.inflate(R.layout.player_list_item, parent, false);
			}
			
			FavoritePlayer player = players.get(pos);
			if (player != null){
				
				TextView name = (TextView) rowView.findViewById(R.id.player_name);
				// Shows "Last, First", for example "Smith, John". The star is always visible
				// because every row here is a favorite.
				name.setText(player.lastName+", "+player.firstName);
				
		        ImageView starView = (ImageView) rowView.findViewById(R.id.player_list_star);
		        starView.setVisibility(View.VISIBLE);
			}
			return rowView;
		}
	}
}
