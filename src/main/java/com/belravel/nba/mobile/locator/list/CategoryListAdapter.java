/*
 * Backs one list that drills down from top-level categories to subcategories to a filtered list of
 * amenities. getCount, getItem, getItemViewType and getView each switch on the current mode to
 * choose what they report. Amenity rows show only amenities with at least one location visible
 * from the user's seating section, sorted for that seat by Amenities.sortAmenities, and each row
 * lists the visible section names. The mode setters and setUserLocation change what is shown, and
 * the amenity filter is rebuilt whenever the amenity list or the seat changes.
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
import com.belravel.nba.mobile.locator.data.Categories;
import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.data.SeatingLocation;

import java.util.ArrayList;

public class CategoryListAdapter extends GenericListAdapter
{
	public static enum Mode { CATEGORY, SUBCATEGORY, AMENITIES };
	private Mode mode;
	
	/**
	 * The full list passed to the constructor; category mode and the no-argument subcategory mode
	 * restore it through setAmenities.
	 */
	private ArrayList<Amenity> allAmenities;
	private ArrayList<Amenity> amenities;
	/**
	 * Subset of amenities with a location visible from user_location, rebuilt by
	 * getVisibleAmenities and used as the rows in AMENITIES mode.
	 */
	private ArrayList<Amenity> visibleAmenities;
	private ArrayList<String> subcategories;
	private Categories categories;
	private SeatingLocation user_location;
	
	public CategoryListAdapter(Context context, Categories categories, ArrayList<Amenity> amenities)
	{
		super(context);
		this.allAmenities = amenities;
		this.categories = categories;
		mode = Mode.CATEGORY;
		// user_location must exist before setAmenities runs, because the filter it triggers reads
		// user_location.int_name.
		user_location = new SeatingLocation();
		setAmenities(amenities);
	}
	
	@Override
	public View getView( int position, View chunk, ViewGroup parent )
	{		
		// Category and subcategory rows share one label layout, while amenity rows use a second
		// layout, matching the two view types reported by getItemViewType.
		switch ( mode )
		{
			case CATEGORY:
			case SUBCATEGORY:
				if ( chunk == null )
				{
					chunk = inflate.inflate(R.layout.fanzone_locator_list_pick_list_item, null);
				}
				
				String category = (String) getItem( position );
				format.formatTextView(chunk, R.id.list_pick_list_item_label, category);
				break;
			
			case AMENITIES:
				if ( chunk == null )
				{
					chunk = inflate.inflate(R.layout.fanzone_locator_activity_list_item_location, null);
				}
				
				Amenity a = (Amenity) getItem( position );
				
				format.formatTextView( chunk, R.id.locator_activity_list_item_location_name, a.name );
				
				// Collects this amenity's locations visible from the user's section;
				// visibleAmenities was built with the same test, so each listed amenity had at
				// least one match when the list was filtered.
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
					// Every section but the last gets a trailing comma, e.g. visible sections 101,
					// 102 and 103 give "Sections: 101, 102, 103", and a single one gives "Section:
					// 101".
					for ( int i = 0; i < visible_sec_count-1; i++ )
					{
						section_string.append( amenity_visible_sections.get(i).section + ", "  );
					}

					section_string.append( amenity_visible_sections.get( amenity_visible_sections.size()-1 ).section );
				
					format.formatTextView( chunk, R.id.locator_activity_list_item_location_sections, section_string.toString());
				}
				
				break;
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
		// Visibility and sort order both depend on the seat, so the filtered list is rebuilt here.
		getVisibleAmenities();
	}
	
	public void setAmenitiesMode( ArrayList<Amenity> amenities )
	{
		mode = Mode.AMENITIES;
		setAmenities( amenities );
	}
	
	private void setAmenities( ArrayList<Amenity> amenities )
	{
		// A null list is replaced by an empty one so the filter loop can iterate it.
		this.amenities = (amenities == null) ? new ArrayList<Amenity>() : amenities; 		
		getVisibleAmenities();
	}
	
	public ArrayList<Amenity> visibleAmenities()
	{
		return visibleAmenities;
	}
	
	private void getVisibleAmenities()
	{
		visibleAmenities = new ArrayList<Amenity>(); 
		// Each amenity is added at most once, because the inner loop stops at its first visible
		// location.
		for ( Amenity a : amenities )
		{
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
	
	public void setSubcategoryMode( String category )
	{
		// Only this overload fills subcategories, which getCount and getItem read in SUBCATEGORY
		// mode, so it must run before those are called in that mode.
		subcategories = categories.get( category );
		mode = Mode.SUBCATEGORY;
	}
	
	public void setSubcategoryMode()
	{
		mode = Mode.SUBCATEGORY;
		// Resets the amenity filter to the full list while staying in subcategory mode.
		setAmenities(allAmenities);
	}
	
	public void setCategoryMode()
	{
		mode = Mode.CATEGORY;
		setAmenities(allAmenities);
	}
	
	public CategoryListAdapter.Mode getMode()
	{
		return mode;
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
		switch ( mode )
		{
			case SUBCATEGORY:
				// Each mode counts its own source, so switching mode changes the row count without
				// touching the other lists.
				return subcategories.size();
			case AMENITIES:
				return visibleAmenities.size();
			default:
        return categories.getCategories().size();
		}
	}

	@Override
	public Object getItem( int position ) {
		switch ( mode )
		{
			case SUBCATEGORY:
				return subcategories.get( position );
			case AMENITIES:
				return visibleAmenities.get( position );
			default:
        return categories.getCategories().get( position );
		}
		
	}

	@Override
    public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Returning 1 only in AMENITIES mode, together with a view type count of 2, keeps the list
		// from recycling a category row as an amenity row or the reverse.
		switch ( mode )
		{
			case AMENITIES:
				return 1;
			default:
				return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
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
