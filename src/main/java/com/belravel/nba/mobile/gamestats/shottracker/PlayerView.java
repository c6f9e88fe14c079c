/*
 * Compound view that shows a player card, filling its text fields from a ShotTrackerPlayer and its
 * thumbnail from a separately supplied bitmap. All constructors lead to the three-argument one,
 * which inflates the layout, and each setData call refreshes the text through a shared
 * ViewFormatter.
 */
package com.belravel.nba.mobile.gamestats.shottracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;

public class PlayerView extends RelativeLayout {
	
	private ShotTrackerPlayer data;
	private ViewFormatter format;
	
	public PlayerView(Context context) {
		this(context, null);
	}
	
	public PlayerView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PlayerView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// The layout is inflated without a parent, then added as this RelativeLayout's child.
		final View view = inflate(getContext(), R.layout.shot_tracker_player_view, null);
		super.addView(view);
		format = new ViewFormatter();
		// Data is still null at this point, so nothing is filled until setData is called.
		populate();
	}
	
	public void setData(final ShotTrackerPlayer data) {
		this.data = data;
		populate();
	}
	
	public void setPlayerImage(final Bitmap bitmap) {
		// The image is independent of data and can be set before or after it.
		format.formatImageView(this, R.id.tracker_player_view_thumb, bitmap);
	}
	
	private void populate() {
		// With null data the fields keep whatever text they last showed.
		if(data != null) {
			format.formatTextView(this, R.id.tracker_player_view_name, data.name);
			// The number gets a prefix, so 23 shows as "#23".
			format.formatTextView(this, R.id.tracker_player_view_number, "#" + data.number);
			format.formatTextView(this, R.id.tracker_player_view_position, data.position);
			format.formatTextView(this, R.id.tracker_player_view_height, data.height);
			format.formatTextView(this, R.id.tracker_player_view_weight, data.weight);
			format.formatTextView(this, R.id.tracker_player_view_years_pro, data.experience);
			format.formatTextView(this, R.id.tracker_player_view_college, data.college);
			
			super.invalidate();
		}
	}
}
