/*
 * Turns BracketRow items into list views: header rows show a heading, and game rows show each
 * team's name, seed and score plus three images. Each image is drawn from the image cache, or else
 * requested asynchronously using the listener and handler given to setCacheListener, which must be
 * called before any game view is built. View types follow the row type's ordinal, so a reused view
 * always matches its row kind. Only game rows whose box score is not disabled are enabled.
 */
package com.belravel.nba.mobile.bracket.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;

import java.util.ArrayList;

public class BracketListAdapter extends ArrayListAdapter<BracketRow> {

	/**
	 * Both start as null and are set together by setCacheListener; they are passed to every
	 * ImageCache request.
	 */
	private ImageCache.ImageCacheListener imageListener;
	private Handler handler;
	
	public BracketListAdapter(Context context, ArrayList<BracketRow> items) {
		super(context, items);
		
	}

	public void setCacheListener(ImageCache.ImageCacheListener imageListener, Handler handler){
		this.imageListener = imageListener;
		this.handler = handler;
	}
	
	@Override
	protected View getView(View v, BracketRow object, int position) {

		// v is a reused view of the same row kind, because getItemViewType keys views by row type.
		switch (object.type) {
		case GAME:
			return getGameView(v, object);
		case HEADER:
			return getHeaderView(v, object);

		}
		return null;
	}
	
	private View getGameView(View v, BracketRow object){
		
		if (v == null) {
			v = inflate.inflate(R.layout.bracket_game, null);
		}
		
		// The activity's onItemClick reads this tag to find the game that was tapped.
		v.setTag(object);
		format.formatTextView(v, R.id.bracket_game_label, object.game.name + " - " + object.game.time_formatted);
		
		format.formatTextView(v, R.id.bracket_game_away_name, object.game.away.name);
		format.formatTextView(v, R.id.bracket_game_away_rank, object.game.away.seed);
		format.formatTextView(v, R.id.bracket_game_away_score, object.game.away.score);
		
		format.formatTextView(v, R.id.bracket_game_home_name, object.game.home.name);
		format.formatTextView(v, R.id.bracket_game_home_rank, object.game.home.seed);
		format.formatTextView(v, R.id.bracket_game_home_score, object.game.home.score);
		
		// Each image view is tagged with the URL it now shows, so a late image for the row this
		// view showed before is not drawn over it.
		v.findViewById(R.id.bracket_game_home_logo).setTag(object.game.home.logo_url);
		v.findViewById(R.id.bracket_game_away_logo).setTag(object.game.away.logo_url);
		v.findViewById(R.id.bracket_game_watch_image).setTag(object.game.image_url);

		// A cached image is drawn at once; otherwise the view is hidden and the ImageView goes
		// with the request as its tag, so the callback knows where to draw.
		if(ImageCache.containsImageForUrl(object.game.home.logo_url)){
			format.formatImageView((((ImageView)v.findViewById(R.id.bracket_game_home_logo))), ImageCache.cachedImageForUrl(object.game.home.logo_url), true);
		}else{
			v.findViewById(R.id.bracket_game_home_logo).setVisibility(View.INVISIBLE);
			ImageCache.retreiveImage(handler, object.game.home.logo_url, imageListener, v.findViewById(R.id.bracket_game_home_logo));
		}
		
		if(ImageCache.containsImageForUrl(object.game.away.logo_url)){
			format.formatImageView((((ImageView)v.findViewById(R.id.bracket_game_away_logo))), ImageCache.cachedImageForUrl(object.game.away.logo_url), true);
		}else{
			v.findViewById(R.id.bracket_game_away_logo).setVisibility(View.INVISIBLE);
			ImageCache.retreiveImage(handler, object.game.away.logo_url, imageListener, v.findViewById(R.id.bracket_game_away_logo));
		}
		
		if(ImageCache.containsImageForUrl(object.game.image_url)){
			format.formatImageView((((ImageView)v.findViewById(R.id.bracket_game_watch_image))), ImageCache.cachedImageForUrl(object.game.image_url), true);
		}else{
			v.findViewById(R.id.bracket_game_watch_image).setVisibility(View.INVISIBLE);
			ImageCache.retreiveImage(handler, object.game.image_url, imageListener, v.findViewById(R.id.bracket_game_watch_image));
		}
		
		
		return v;
		
	}

	private View getHeaderView(View v, BracketRow object){
		if (v == null) {
			v = inflate.inflate(R.layout.header_in_page, null);
		}
		
		// Header views set no tag, so taps on them never pass the BracketRow check in the
		// activity.
		format.formatTextView(v, R.id.header_in_page_text, object.heading);
		
		return v;
			
	}
	
	@Override
	public boolean isEnabled(BracketRow object){
		// Header rows stay disabled; a game row is enabled only when its game has not disabled the
		// box score.
		boolean enabled = false;
		
		switch (object.type) {
		case GAME:
			if (!object.game.disableBoxScore){
				enabled = true;
			}
			break;
		}
		
		return enabled;
	}
	
	@Override
	public int getViewTypeCount() {
		// The count equals the number of Type constants, and getItemViewType returns each
		// constant's ordinal, so every type falls within 0 to count minus 1, as ListView requires.
		return BracketRow.Type.values().length;
	}
	
	@Override
	public int getItemViewType(BracketRow object) {
		return object.type.ordinal();

	}
	
}
