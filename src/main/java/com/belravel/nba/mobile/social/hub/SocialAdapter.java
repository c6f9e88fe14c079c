/*
 * Turns SocialRow items into tweet rows for a list. getView sends both HOME_TWITTER and TWITTER
 * rows to one builder that inflates the tweet layout when no recycled view is given. That builder
 * fills the date, name and text. It shows the thumbnail from ThumbnailCache when cached; otherwise
 * it clears the image and asks the cache to fetch it through the handler, with an ImageCacheSetter
 * targeting the image view. Any other row type gets a null view.
 */
package com.belravel.nba.mobile.social.hub;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.util.ImageCacheSetter;

public class SocialAdapter extends ArrayListAdapter<SocialRow>
{
	private ImageCache.ImageCacheListener imageListener;
	/**
	 * Passed to ThumbnailCache on cache misses; setCacheListener replaces it.
	 */
	private Handler handler;

	public SocialAdapter(Context context, Handler handler)
	{
		super(context);
		this.handler = handler;
	}

	public void setCacheListener(ImageCache.ImageCacheListener imageListener, Handler handler)
	{
		this.imageListener = imageListener;
		this.handler = handler;
	}

	@Override
	protected View getView(View convertView, SocialRow item, int index)
	{
		View view = null;
		switch(item.type)
		{
			case HOME_TWITTER:
				view = getTwitterView(convertView, item);
				break;
			case TWITTER:
				view = getTwitterView(convertView, item);
				break;
			default:
				break;
		}
		return view;
	}

	private View getTwitterView(View convertView, SocialRow item)
	{
		if(convertView == null)
		{
			convertView = inflate.inflate(R.layout.home_twitter_item_view, null);
		}
		format.formatTextView(convertView, R.id.twitter_item_date, item.item.date_formatted);
		format.formatTextView(convertView, R.id.twitter_item_name, item.item.name);
		format.formatTextView(convertView, R.id.twitter_item_text, item.item.text);
	    if(ThumbnailCache.containsImageForUrl(item.item.imageUrl))
		{
			format.formatImageView(convertView, R.id.social_item_thumb, ThumbnailCache.cachedImageForUrl(item.item.imageUrl));
		}
		else
		{
			((ImageView) convertView.findViewById(R.id.social_item_thumb)).setImageBitmap(null);
			ThumbnailCache.retreiveImage(handler, item.item.imageUrl, new ImageCacheSetter(), convertView.findViewById(R.id.social_item_thumb));
		}
		// The tag holds the tweet text of the row this view now shows.
		convertView.setTag(item.item.text);
		return convertView;
	}

	@Override
	public boolean isEnabled(SocialRow item)
	{
		return true;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must cover every value getItemViewType returns; since that returns the enum ordinal, the
		// enum size guarantees it.
		return SocialRow.Type.values().length;
	}

	@Override
	public int getItemViewType(SocialRow item)
	{
		return item.type.ordinal();
	}
}
