/*
 * Fills one list row per TwitterRow with the tweet's date, user and text. The thumbnail comes
 * straight from the cache when present; otherwise it is requested through the cache using the
 * handler given to the constructor.
 */
package com.belravel.nba.mobile.twitter.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.util.ImageCacheSetter;

public class TwitterAdapter extends ArrayListAdapter<TwitterRow>{

	private Handler handler;

	public TwitterAdapter(Context c, Handler h) {
		super(c);
		handler = h;
	}

	@Override
	protected View getView(View previousView, TwitterRow content,
			int position) {

		View row = previousView;
		if(row == null)
		{
			// Inflates only when no recycled row is passed in; a reused row keeps its layout, and
			// every field below is overwritten.
			row = inflate.inflate(R.layout.home_twitter_item_view, null);
		}
		format.formatTextView(row, R.id.twitter_item_date, content.tweet.time);
		format.formatTextView(row, R.id.twitter_item_name, content.tweet.user);
		format.formatTextView(row, R.id.twitter_item_text, content.tweet.content);

		if(ThumbnailCache.containsImageForUrl(content.tweet.imageUrl)){
			format.formatImageView(row, 
					R.id.social_item_thumb, 
					ThumbnailCache.cachedImageForUrl(content.tweet.imageUrl));
		}
		else{
			// On a cache miss, the cache is given the handler and the thumbnail view rather than
			// the row waiting for the image here.
			ThumbnailCache.retreiveImage(handler, content.tweet.imageUrl, new ImageCacheSetter(), row.findViewById(R.id.social_item_thumb));
		}

		row.setTag(content.tweet.content);
		return row;
	}
}
