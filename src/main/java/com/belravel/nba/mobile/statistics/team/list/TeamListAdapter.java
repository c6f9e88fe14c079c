/*
 * Binds each TeamRow to a list item that shows the team's full name and logo, reusing the recycled
 * view when one is passed in. The logo URL comes from LogoFactory using the team's tri-code on a
 * light background, or from the team's own logoUrl when the Big East configuration is active. A
 * thumbnail already in ThumbnailCache is shown at once. Otherwise the logo stays invisible while
 * ThumbnailCache fetches it, and either the caller's listener or a local listener fills the image
 * in.
 */
package com.belravel.nba.mobile.statistics.team.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

public class TeamListAdapter extends ArrayListAdapter<TeamRow>
{
	/**
	 * Handler passed to every ThumbnailCache fetch started by this adapter.
	 */
	private Handler handler;
	/**
	 * Optional callback for finished logo downloads. When null, getView supplies its own callback
	 * that updates the ImageView directly.
	 */
	private ImageCache.ImageCacheListener listener;
	
	public TeamListAdapter(Context context, Handler imagehandler, ImageCache.ImageCacheListener imagelistener)
	{
		super(context);
        handler = imagehandler;
        listener = imagelistener;
	}
	
	protected View getView(View v, TeamRow row, int position)
	{
		if(v==null)
        {
        	 v = inflate.inflate(R.layout.team_list_item, null);
        }
		
		// Stores the team on the row view so code holding only the view can get the team back.
		v.setTag(row.team);

		format.formatTextView(v, R.id.schedule_team_row_name, row.team.fullName);
		
		String url = LogoFactory.logoUrl(row.team.triCode, LogoFactory.BackgroundType.LIGHT);
		
		// The Big East app uses the logo URL supplied with each team
		if( Config.isBigEastApp() )
			url = row.team.logoUrl;
			
		
		ImageView img = (ImageView) v.findViewById(R.id.schedule_team_row_logo);
		// The URL is kept on the ImageView under the logo id so a late download callback can check
		// whether this recycled view still belongs to the same row.
		img.setTag(R.id.schedule_team_row_logo, url);
		
		if(ThumbnailCache.containsImageForUrl(url))
		{
			format.formatImageView(v, R.id.schedule_team_row_logo, ThumbnailCache.cachedImageForUrl(url));
			format.setViewVisibility(v, R.id.schedule_team_row_logo, View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the logo's layout space and hides any logo left over from the row
			// this view showed before.
			format.setViewVisibility(v, R.id.schedule_team_row_logo, View.INVISIBLE);
			
			// A caller's listener receives the team as its tag and must find the view itself. The
			// local listener receives the ImageView instead.
			if(listener != null)
				ThumbnailCache.retreiveImage(handler, url, listener, (Object) row.team);
			else
				ThumbnailCache.retreiveImage(handler, url, new ImageCache.ImageCacheListener() {
					
					@Override
					public void onImageRetreived(String url, Bitmap image, Object tag) 
					{
						if(tag instanceof ImageView)
						{
							ImageView iv = (ImageView) tag;
							// Example: a view bound to team A is recycled for team B before A's
							// logo arrives. The view's tag now holds B's URL, so A's image is
							// dropped.
							if(url == null || !url.equals(iv.getTag(R.id.schedule_team_row_logo)))
								return;
							
							format.formatImageView(iv, image);
							iv.setVisibility(View.VISIBLE);
						}
					}
				}, (Object) img);
		}
		
        return v;
	}
}
