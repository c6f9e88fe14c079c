/*
 * Turns EventRow items into list item views for the events list. Every row type goes through
 * getSimpleEventView. That method reuses convertView when one is given and fills the date widget's
 * month and day, the date line and the title from the row's VenueEvent. View types are the
 * EventRow.Type ordinals, and only the two event types are enabled.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;

public class EventsListAdapter extends ArrayListAdapter<EventRow>
{
	private Handler handler;
	private ImageCache.ImageCacheListener listener;
	
	public EventsListAdapter(Context context, Handler h, ImageCache.ImageCacheListener l)
	{
		super(context);
		this.handler = h;
		this.listener = l;
	}

	@Override
	protected View getView(View convertView, EventRow row, int position) 
	{
		View view = null;
		switch (row.type)
		{
		case SIMPLE_EVENT:
			view = getSimpleEventView(convertView, row);
			break;
		default:
			view = getSimpleEventView(convertView, row);
		}
		return view;
	}
	
	private View getSimpleEventView(View convertView, EventRow row)
	{
		if(convertView == null)
        {
            // Inflated without a parent; every text field and the tag are set below, so a reused
            // view keeps nothing from its previous row.
            convertView = inflate.inflate(R.layout.event_item_view_no_image, null);
        }
		
		View date_widget_view = convertView.findViewById(R.id.date_widget);
		format.formatTextView(date_widget_view, R.id.month, row.event.month_short);
		format.formatTextView(date_widget_view, R.id.day, row.event.day);
		
		// The time is appended after a single space only when show_time is set, giving
		// date_formatted + " " + time_formatted.
		format.formatTextView(convertView, R.id.event_item_date, row.event.date_formatted + (row.event.show_time ? " " + row.event.time_formatted : ""));
		format.formatTextView(convertView, R.id.event_item_title, row.event.title);
		// The tag carries the event id on the row view.
		convertView.setTag(row.event.id);
		return convertView;
	}

	
	public int getItemViewType(EventRow row) {
		// Ordinals run from 0 to the type count minus one, matching getViewTypeCount as the list
		// requires.
		return row.type.ordinal();
	}
	
	public int getViewTypeCount()
	{
		return EventRow.Type.values().length;
	}

	@Override
	public boolean isEnabled(EventRow row)
	{
		// SIMPLE_EVENT and EVENT rows become enabled; any other type stays false.
		boolean enabled = false;
		switch (row.type)
		{
		case SIMPLE_EVENT:
		case EVENT:
			enabled = true;
		default:		
		}
		return enabled;
	}

}
