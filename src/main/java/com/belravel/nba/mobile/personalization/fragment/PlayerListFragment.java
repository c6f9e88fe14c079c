/*
 * Shows the full player list with alphabetical fast-scroll sections, and lets the user add or
 * remove favorites through the host activity. Rows whose playerID is "-1" act as headers: they
 * show only their lastName, cannot be clicked and are drawn larger in the team colour. setPlayers
 * rebuilds four section tables that the adapter's SectionIndexer methods read. Each row's star is
 * drawn by asking the host whether that player is a favorite. The host must implement
 * FavPlayerInterface, which also caps how many favorites can be added.
 */
package com.belravel.nba.mobile.personalization.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerListFragment extends ListFragment {
	private static Fragment fragment;
	private FavPlayerInterface listener;
	ArrayList<FavoritePlayer> players;
	Context mContext;
	LayoutInflater inflater;
	private PlayerListAdapter adapter;
	/**
	 * Stores the default text colours of the first normal row drawn, so a recycled header row can
	 * be restored to them.
	 */
	ColorStateList oldColors;
	
	/**
	 * Maps an upper-case initial letter to its section index. The next lists hold the letters in
	 * order of first appearance, the section of each row, and the first row of each section.
	 */
	HashMap<String, Integer> sectionsMap = new HashMap<String, Integer>();
    ArrayList<String> sectionsList = new ArrayList<String>();
    ArrayList<Integer> sectionForPosition = new ArrayList<Integer>();
    ArrayList<Integer> positionForSection = new ArrayList<Integer>();
    
	public static Fragment getInstance() {
        if (fragment == null) {
        	fragment = new PlayerListFragment();
        }
		return fragment;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows on resume so the stars match the host's current favorites.
		if(adapter != null){
			getListView().invalidateViews();
			adapter.notifyDataSetChanged();
		}
	}
	
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.team_primary)));
        getListView().setDividerHeight(3);
        getListView().setPadding(50, 0, 25,0);
        // Fast scroll uses the adapter's SectionIndexer to show the letters.
        getListView().setFastScrollEnabled(true);
        getListView().setFastScrollAlwaysVisible(true);
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof FavPlayerInterface) {
            listener = (FavPlayerInterface) context;
        } else {
            // A host without the interface makes attach fail with ClassCircularityError.
            throw new ClassCircularityError(context.toString() + " must implement FavPlayerInterface");
        }
    }
	
    @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(mContext);
		players = new ArrayList<FavoritePlayer>();
		adapter = new PlayerListAdapter(mContext);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		mContext = null;
		listener = null;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The row's ViewHolder comes from the tag set in getView. Clicks are ignored for header
		// rows and while detached. A favorite is removed; otherwise the player is added if the
		// host allows more, or a warning is shown. The star is then set from what the host
		// actually reports.
		FavoritePlayer player = players.get(position);
		PlayerListAdapter.ViewHolder tag = (PlayerListAdapter.ViewHolder) v.getTag();
		if (!player.playerID.equals("-1") && listener != null){
			if (listener.containsFav(player.playerID)){
				listener.removeFavoritePlayer(player);
				tag.star.setVisibility(listener.containsFav(player.playerID) ? View.VISIBLE : View.INVISIBLE);
			}
			else if (listener.canAddMoreFav()){
				if (!listener.containsFav(player.playerID)){
					listener.addFavoritePlayer(player);
					tag.star.setVisibility(listener.containsFav(player.playerID) ? View.VISIBLE : View.INVISIBLE);
				}
			}
			else{
				Snackbar.make(getListView(), R.string.my_feed_max_player_warning, Snackbar.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Takes a player list, rebuilds the section tables from last-name initials and refreshes the
	 * list. For last names Adams, baker, Brown and "": the map is A→0 and B→1, sectionsList is [A,
	 * B], sectionForPosition is [0, 1, 1, 0] and positionForSection is [0, 1].
	 */
	public void setPlayers(ArrayList<FavoritePlayer> players) {
		this.players = players;
		sectionsMap.clear();
		sectionsList.clear();
		sectionForPosition.clear();
		positionForSection.clear();
		for (int i = 0; i < players.size(); i++){
			String s = players.get(i).lastName;
			// An empty last name creates no section, and the second pass assigns that row to
			// section 0.
			if (s.length() > 0){
				s = s.substring(0, 1).toUpperCase();
				if (!sectionsMap.containsKey(s)) {
	                sectionsMap.put(s, sectionsMap.size());
	                sectionsList.add(s);
	            }
			}
		}
		for (int i = 0; i < players.size(); i++){
			String s = players.get(i).lastName;
			if (s.length() > 0){
				s = s.substring(0, 1).toUpperCase();
				if (sectionsMap.containsKey(s)) {
					this.sectionForPosition.add(sectionsMap.get(s));
                }
	            else{
	            	this.sectionForPosition.add(0);
	            }
			}
			else{
				this.sectionForPosition.add(0);
			}
		}
		
		// The list is filled with zeros first so that set(i, j) has a slot for every section.
		for (int i = 0; i < sectionsMap.size(); i++)
        {
            positionForSection.add(0);
        }

        // first position belonging to each section
        for (int i = 0; i < sectionsMap.size(); i++)
        {
            for (int j = 0; j < players.size(); j++)
            {

                Integer k = sectionForPosition.get(j);
                // k is unboxed for the comparison. The break keeps the first matching row, which
                // is the lowest position in section i.
                if (k == i)
                {
                    positionForSection.set(i, j);
                    break;
                }
            }
        }
		// getListView throws IllegalStateException if the view is not yet created, so this must
		// run after onActivityCreated.
		if (getListAdapter() == null){
			setListAdapter(adapter);
		}
		getListView().invalidateViews();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Only redraws the rows; the player list stays the same, and each star is checked with the
	 * host again.
	 */
	public void updateFavorites(){
		getListView().invalidateViews();
		adapter.notifyDataSetChanged();
	}
	
	public class PlayerListAdapter extends BaseAdapter implements SectionIndexer{
        Context mContext;
        LayoutInflater inflater;
	    
	    public PlayerListAdapter(Context context) {
	    	this.mContext = context;
	    	this.inflater = LayoutInflater.from(mContext);	
		}
	    
	    @Override
	    public int getCount() {
	        return players.size();
	    }
	
	    @Override
	    public Object getItem(int pos) {
	        // Returns the player at pos; getView and isEnabled cast the result back to
	        // FavoritePlayer.
	        return players.get(pos);
	    }	
	    
	    @Override
	    public long getItemId(int pos) {
	        return 0;
	    }
	    
	    @Override
	    public View getView(int pos, View convertView, ViewGroup parent) {
	        View rowView = convertView;
	        FavoritePlayer player = (FavoritePlayer) getItem(pos);
	        
	        ViewHolder tag;
	        
	        // A new row gets a ViewHolder stored as its tag, and a recycled row reuses that holder
	        // instead of looking up its views again.
	        if (convertView == null){
	        	rowView = inflater.inflate(R.layout.player_list_item, parent, false);
	        	
	        	tag = new ViewHolder();
	            tag.playerName = (TextView) rowView.findViewById(R.id.player_name);
	            tag.star = (ImageView) rowView.findViewById(R.id.player_list_star);

	            rowView.setTag(tag);
	        }
	        else{
	        	tag = (ViewHolder) rowView.getTag();
	        }
	        
	        // Recycled rows can switch between player and header, so both branches set text,
	        // colour and size. Player rows use 16sp in the saved colours, and header rows use 24sp
	        // in the team colour.
	        if (!player.playerID.equals("-1")){
	            tag.playerName.setText(player.lastName+", "+player.firstName);
	            
	            if (oldColors == null){
	            	oldColors = tag.playerName.getTextColors();
	            }
	            tag.playerName.setTextColor(oldColors);
	            tag.playerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	        }
	        else{
	            tag.playerName.setText(player.lastName);
	            tag.playerName.setTextColor(getResources().getColor(R.color.team_primary));
	            tag.playerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
	        }
	        // Calls the host on every bind, so rows must only be drawn while the fragment is
	        // attached.
	        tag.star.setVisibility(listener.containsFav(player.playerID) ? View.VISIBLE : View.INVISIBLE);
	        
	        return rowView;
	    }
	    
	    /**
	     * Together with isEnabled, this makes header rows unclickable.
	     */
	    @Override
	    public boolean areAllItemsEnabled(){
	        return false;
	    }
	    
	    @Override
	    public boolean isEnabled(int position) {
	        return !((FavoritePlayer) getItem(position)).playerID.equals("-1");
	    }
	    
	    public class ViewHolder{
	        public TextView playerName;
	        public ImageView star;
	    }
	    

        /**
         * The section letters appear in order of first appearance, which is alphabetical when the
         * list is sorted by last name.
         */
        @Override
        public Object[] getSections() {
            return sectionsList.toArray();
        }

        @Override
        public int getPositionForSection(int section) {
            return positionForSection.get(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            return sectionForPosition.get(position);
        }
	}

    //Interface that the parent activity has to implement
    public interface FavPlayerInterface{
	    public boolean containsFav(String playerID);
	    public ArrayList<FavoritePlayer> getSelectedPlayers();
	    public void addFavoritePlayer(FavoritePlayer favoritePlayer);
	    public void removeFavoritePlayer(FavoritePlayer favoritePlayer);
	    /**
	     * When this returns false, onListItemClick shows the maximum-favorites warning instead of
	     * adding.
	     */
	    public boolean canAddMoreFav();
	}
}
