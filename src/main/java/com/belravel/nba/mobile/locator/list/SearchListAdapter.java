/*
 * Shows a flat list of amenities filtered to those with at least one location visible from the
 * user's seating section, sorted for that seat by Amenities.sortAmenities. Each row names the
 * amenity and its visible sections. setAmenities and setUserLocation both rebuild the filtered
 * list, which getCount, getItem and getView then read.
 */
package com.belravel.nba.mobile.locator.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.GenericListAdapter;
import com.belravel.nba.mobile.locator.data.Amenities;
import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.data.SeatingLocation;

import java.util.ArrayList;

public class SearchListAdapter extends GenericListAdapter
{
	private ArrayList<Amenity> amenities;
	private ArrayList<Amenity> visibleAmenities;
	/**
	 * Initialised at declaration so it already exists when the constructor calls setAmenities,
	 * whose filter reads its int_name.
	 */
	private SeatingLocation user_location = new SeatingLocation();
	
	public SearchListAdapter(Context context, ArrayList<Amenity> amenities)
	{
		super(context);
		setAmenities(amenities);
	}
	
	@Override
	public View getView( int position, View chunk, ViewGroup arg2 )
	{
		if ( chunk == null )
		{
			chunk = inflate.inflate(R.layout.fanzone_locator_activity_list_item_location, null);
		}
		
		Amenity a = (Amenity) getItem( position );
		
		format.formatTextView( chunk, R.id.locator_activity_list_item_location_name, a.name );
		
		// Collects the locations visible from the user's section; each row came from
		// visibleAmenities, built with the same test, so at least one match was found when the
		// list was filtered.
		ArrayList<Location> amenity_visible_sections = new ArrayList<Location>();
		for ( Location l : a )
		{
			if ( l.isVisibleFromSection( user_location.int_name ) )
			{
				amenity_visible_sections.add( l );
			}
		}
		
		final int visible_sec_count = amenity_visible_sections.size();
		if ( visible_sec_count > 0 )
		{
			StringBuffer section_string = new StringBuffer();
			if ( visible_sec_count == 1 )
			{
				section_string.append( "Section: " );
			}
			else
			{
				section_string.append( "Sections: " );
			}
			// Joins the section names with commas and no trailing separator, e.g. sections 110 and
			// 112 give "Sections: 110, 112".
			for ( int i = 0; i < visible_sec_count-1; i++ )
			{
				section_string.append( amenity_visible_sections.get(i).section + ", "  );
			}

			section_string.append( amenity_visible_sections.get( amenity_visible_sections.size()-1 ).section );
		
			format.formatTextView( chunk, R.id.locator_activity_list_item_location_sections, section_string.toString());
		}
		
		return chunk;
	}
	
	public SeatingLocation getUserLocation()
	{
		return user_location;
	}
	
	public void setUserLocation( SeatingLocation user_loc )
	{
		this.user_location = user_loc;
		// The visible subset and its order depend on the seat, so they are recomputed here.
		getVisibleAmenities();
	}
	
	public ArrayList<Amenity> visibleAmenities()
	{
		return visibleAmenities;
	}
	
	public void setAmenities( ArrayList<Amenity> amenities )
	{
		// A null list becomes an empty one so the filter loop can run.
		this.amenities = (amenities == null) ? new ArrayList<Amenity>() : amenities; 		
		getVisibleAmenities();
	}
	
	private void getVisibleAmenities()
	{
		visibleAmenities = new ArrayList<Amenity>(); 
		for ( Amenity a : amenities )
		{
			// Stops at the first visible location, so an amenity is added once however many of its
			// locations match.
			for ( Location l : a )
			{
				if ( l.isVisibleFromSection( user_location.int_name ) )
				{
					visibleAmenities.add( a );
					break;
				}
			}
		}
		
		Amenities.sortAmenities( visibleAmenities, user_location );	
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public int getCount() {
		return visibleAmenities.size();
	}

	@Override
	public Object getItem( int position ) {
		return visibleAmenities.get( position );
	}

	@Override
    public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int arg0) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Every row uses the same layout, so one view type is enough.
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {

	}

	@Override
	public void unregisterDataSetObserver( DataSetObserver arg0 ) {

	}
}
