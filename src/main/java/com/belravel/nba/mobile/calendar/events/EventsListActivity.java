/*
 * Lists upcoming events. The ListLoadingActivity base loads XML, which loadWithNode turns into
 * EventsData. populate then wraps each event in an EventRow for EventsListAdapter. Tapping a row
 * opens the event's page in WebActivity when its detail type is WEB. The title bar gets a fixed
 * heading and a refresh button. openTweet is a static helper that starts TweetActivity for a given
 * tweet.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.twitter.data.Tweet;
import com.belravel.nba.mobile.twitter.tweet.TweetActivity;
import com.belravel.nba.mobile.twitter.tweet.TweetData;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;

public class EventsListActivity extends ListLoadingActivity<EventRow>  implements ImageCache.ImageCacheListener, View.OnClickListener
{
	private EventsData data;
	
	@Override
	protected int getLayoutId() 
	{
		return R.layout.events_list_activity;
	}

	@Override
	protected int getLoadingPath() 
	{
		return R.string.LOADING_PATH_EVENTS_LIST;
	}

	@Override
	protected void loadWithNode(Node node) 
	{
		data = new EventsData(node);
	}
	
	/**
	 * Left empty; this activity only serves as the image listener handed to the adapter.
	 */
	@Override
	public void onImageRetreived(String key, Bitmap image, Object obj) 
	{
		
	}
	
	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_event_calendar;
	}
	
	@Override
	public void onClick(View view)
	{
		super.onClick(view);
	}

	@Override
	protected int getCannedLoadingId() 
	{
		return R.raw.twitter;
	}

	@Override
	protected void populate() 
	{
		// Rows are rebuilt from data on each populate, so the adapter holds one row per parsed
		// event, in list order.
		ArrayList<EventRow> rows = new ArrayList<EventRow>();
		for (VenueEvent event : data)
			rows.add(new EventRow(event));
		
		listAdapter.setItems(rows);
		
		// Redraws the visible rows so they show the new items.
		list.invalidateViews();
	}
	
	protected void populateTitlebar()
	{	
		super.populateTitlebar();

		setTitle("UPCOMING EVENTS");
	}
	
	@Override
    protected boolean usesRefreshButton()
    {
		return true;
	}
	
	@Override
	protected ArrayListAdapter<EventRow> getAdapter()
	{
		// Passes this activity both as Context and as the image callback, along with the base
		// class's main handler.
		return new EventsListAdapter(this, mainHandler, this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View row_view, int position, long id) 
	{
		EventRow row = listAdapter.itemAtIndex(position);
		// itemAtIndex can return null for a position, and such taps are ignored.
		if (row != null)
		{
			VenueEvent event = row.event;
        	switch (row.type)
        	{
        	case EVENT:
        	// Both event row types share this handling; any other row type does nothing on tap.
        	case SIMPLE_EVENT:
        		// Only web events open a detail screen
        		if (event.detail_type == VenueEvent.DetailType.WEB)
        		{
        			Intent intent = new Intent(this, WebActivity.class);
        			// The web screen receives the URL, analytics major and minor strings (the
        			// minor is the event id) and the event title.
        			intent.putExtra("Web activity extra url", event.url);
		        	intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_event_detail_web));
		        	intent.putExtra("Web activity extra analytics minor res", event.id);
					intent.putExtra("Web activity extra title", event.title);
		        	
        			super.startActivity(intent);
        		}
        		break;
        	default:
        		break;
        	}
		}
	}
	
	public static void openTweet(Context context, Tweet tweet, String tags)
	{
		Intent intent = new Intent(context, TweetActivity.class);
		intent.putExtra("Tweet activity extra tweet", new TweetData(tweet));
		// A null tags value is passed as an empty string, so the extra is always a string.
		intent.putExtra("Tweet activity extra hashtags", (tags == null ? "" : tags));
		context.startActivity(intent);
	}
}
