/*
 * Combines a web-based venue map with a level selector and previous/next buttons, keeping the
 * map's current level, the selector's highlighted dot and the plotted amenity icons in step. Level
 * changes from the buttons, the selector, snapTo and the page-loaded callback all go through
 * setMapId. setMapId sends the new level to the map, moves the dot and re-sends the icons for that
 * level. initMap must run first, since it creates the map link and sets the venue id, and setMapId
 * does nothing without the venue id. setLevelData supplies the level count the buttons need.
 */
package com.belravel.nba.mobile.locator.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.flinger.FlingerListener;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.locator.WebLocatorActivity;
import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.locator.data.Levels;
import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.data.SeatingLocation;

import java.util.ArrayList;

public class LocatorMapWebView extends FrameLayout implements FlingerListener, View.OnClickListener, WebLocatorActivity.MapWebViewLoadedListener
{
	private MapWebView map;
	private VenueLevelSelecterView level_selecter;
	private ImageView nextLevelButton;
	private ImageView prevLevelButton;
	private ArrayList<Amenity> amenities;
	private boolean changingMaps;
	/**
	 * Number of levels, from setLevelData; zero disables the previous/next buttons.
	 */
	private int map_count;
	private String venueId;
	/**
	 * Current level as a 1-based numeric string, null until a level is first selected.
	 */
	private String mapId;
	private Context context;
	private WebLocatorActivity parent_activity;
	private View rootView;
	
	public LocatorMapWebView(Context context) 
	{
		super(context);
		init(context);
	}

	public LocatorMapWebView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}

	public LocatorMapWebView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context)
	{
		this.context = context;
		
		changingMaps = false;
		amenities = new ArrayList<Amenity>();
		
		// The inflated layout is added as a child of this frame, and the selector, buttons and map
		// are looked up inside it.
		rootView = LayoutInflater.from(context).inflate(R.layout.fanzone_locator_map_web_view, null);

		super.addView(rootView);
		
		level_selecter = (VenueLevelSelecterView) rootView.findViewById( R.id.locator_map_view_level_selecter);
		level_selecter.setFlingerListener(this);
		
		prevLevelButton = (ImageView) level_selecter.findViewById( R.id.locator_level_selecter_prev);
		nextLevelButton = (ImageView) level_selecter.findViewById( R.id.locator_level_selecter_next);
		
		prevLevelButton.setOnClickListener(this);
		nextLevelButton.setOnClickListener(this);
	}
	
	public void initMap( String venue_id )
	{
		venueId = venue_id;
		initMapWebView( venue_id );
	}
	
	public void initMapWebView( String venue_id )
	{
		// map is assigned only here, so setVisibility, pauseSurfaceView and setParentActivity rely
		// on initMap having run.
		map = (MapWebView) rootView.findViewById( R.id.locator_map_web_view );
		map.setMapWebViewLoadedListener( this );	
		map.setup();
		map.setVenueId( venue_id );
	}
	
	public void setLevelData( Levels levels )
	{
		map_count = levels.count;

		level_selecter.setData( levels.getNamesArray() );
		
	}
	
	public void setSeatingLocation( SeatingLocation seat )
	{
	}
	
	public void snapTo( Amenity a, Location l )
	{
		
		// Location levels are numbers; converting to a string lets them be compared with the
		// stored map id.
		String new_map_id = String.valueOf(l.level);
		if ( !new_map_id.equals(mapId) )
		{
			setMapId( new_map_id );
		}
		map.snapToLocation( l );
	}
	
	private void setMapId( String id )
	{
		// Repeated ids and calls made before initMap are ignored. Ids are 1-based while dots are
		// 0-based, so id "2" highlights dot 1, and the id must parse as an integer.
		if ( !id.equals(mapId) && venueId != null )
		{
			mapId = id;
			map.setMapId( id );
			level_selecter.setSelectedDot( Integer.valueOf(id).intValue()-1 );
			setupIcons();
		}
	}
	
	@Override
	public void onClick( View v ) {	
		if ( map_count == 0 || mapId == null )
		{
			return;
		}
		
		
		if ( v.equals(nextLevelButton) )
		{
			if ( !changingMaps )
			{
				setMapId( nextMapId() );
			}
		}
		else if ( v.equals(prevLevelButton) )
		{
			if ( !changingMaps )
			{
				setMapId( previousMapId() );
			}
		}
	}
	
	private String nextMapId()
	{
		// Wraps past the last level, e.g. with 3 levels id "3" becomes 0-based 2, then 3 % 3 = 0,
		// which is returned as "1".
		int map_id = Integer.parseInt(mapId)-1;
		
		int next = map_id+1;
		int next_map_id = next%map_count;
		
		String nextId = String.valueOf(next_map_id+1);
		
		DLog.v("Next Map Id: " + nextId);
			
		return nextId;
	}
	
	private String previousMapId()
	{
		int map_id = Integer.parseInt(mapId);
		map_id -=1;
		// Wraps below the first level, e.g. id "1" drops to 0 and becomes map_count.
		if ( map_id == 0 )
		{
			map_id = map_count;
		}
		
		return String.valueOf(map_id);
	}

	public void setAmenities( ArrayList<Amenity> amenities )
	{
		this.amenities = amenities;
		setupIcons();
	}
	
	private void setupIcons()
	{
		// Only locations on the current level are plotted; while mapId is null none match, and
		// setMapLocations ignores an empty list.
		ArrayList<Location> locations = new ArrayList<Location>();
	

		for ( Amenity a : amenities )
		{
			for ( Location l : a )
			{
				if ( String.valueOf(l.level).equals(mapId) )
				{
					locations.add(l);
				}
			}
		}
		// Guards calls made before initMap has created the map link.
		if( map != null )
			map.setMapLocations(locations);
	}

	@Override
	public void onChildCountChanged(int arg0, int arg1) {
		
	}

	@Override
	public void onFlingerClicked() {
		
	}

	@Override
	public void onSelectedChildChanged(int index) 
	{
		if ( changingMaps != true )
		{
			level_selecter.setSelectedDot(index);
			// An index of -1 means no child is selected; otherwise the 0-based index maps to level
			// id index+1.
			if ( index != -1 )
			{
				String index_str = String.valueOf(index+1);
				if ( !index_str.equals(mapId) )
				{
					setMapId( String.valueOf(index+1));
				}
			}
		}
	}

	@Override
	public void onMapWebViewLoaded() 
	{
		// setMapId skips setupIcons when level 1 was already current, so the icons are sent again
		// here after every page load.
		setMapId("1");
		if ( amenities != null )
		{
			DLog.v("Calling setup icons from callback");
			setupIcons();
		}
	}

	@Override
	public void setVisibility( int v )
	{
		// Resumes the web view when it is shown and pauses it for both INVISIBLE and GONE.
		switch ( v )
		{
			case View.VISIBLE:
				map.onResume();
				break;
			default:
				map.onPause();
				break;
		}
		
		super.setVisibility( v );
	}
	
	public void setParentActivity( WebLocatorActivity parent )
	{
		this.parent_activity = parent;
		map.setAmenityDetailListener( parent );
		
	}
	
	public void pauseSurfaceView()
	{
		map.onPause();
	}
	
}
