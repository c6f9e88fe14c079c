/*
 * Shows a list of teams; each row has the team's full name and a logo whose URL is built from the
 * tricode with a light background. A logo already in ThumbnailCache is shown at once. Otherwise
 * the logo view is hidden and ThumbnailCache is asked to fetch the image, receiving the adapter's
 * handler and listener along with the row's team.
 */
package com.belravel.nba.mobile.schedule.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.util.LogoFactory;

public class TeamListAdapter extends ArrayListAdapter<TeamRow>
{
	private ImageCache.ImageCacheListener listener;
	private Handler handler;
	
	public TeamListAdapter(Context context, Handler handler, ImageCache.ImageCacheListener listener)
	{
		super(context);

		this.handler = handler;
		this.listener = listener;
	}
	
	@Override
	protected View getView(View view, TeamRow row, int position)
	{
		if (view == null)
		{
			view = inflate.inflate(R.layout.team_list_item, null);
		}

		// The row view is tagged with the team id rather than the row.
		view.setTag(row.team.id);
		
		format.formatTextView(view, R.id.schedule_team_row_name, row.team.full_name);

		String url = LogoFactory.logoUrl(row.team.tricode, LogoFactory.BackgroundType.LIGHT);
		
		ImageView logoView = (ImageView)view.findViewById(R.id.schedule_team_row_logo);
		
		if ( ThumbnailCache.containsImageForUrl(url) )
		{
			format.formatImageView(view, R.id.schedule_team_row_logo, ThumbnailCache.cachedImageForUrl(url));
			format.setViewVisibility(view, R.id.schedule_team_row_logo, View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the logo's space in the row while no image is
			// shown.
			format.setViewVisibility(view, R.id.schedule_team_row_logo, View.INVISIBLE);
			ThumbnailCache.retreiveImage(handler, url, listener, row.team);
		}
		
		return view;
	}
}
