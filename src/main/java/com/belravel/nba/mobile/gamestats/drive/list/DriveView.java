/*
 * Draws a drive as a field diagram: the field, the endzone marked by the drive's Graphic, and an
 * arrow spanning the drive's start and end scaled onto the field. The constructors load the
 * default drawables and fix their widths and bounds. setGraphic then swaps in arrow and endzone
 * drawables for one drive and bounds them, and onDraw paints whatever is current.
 */
package com.belravel.nba.mobile.gamestats.drive.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.gamestats.drive.data.Graphic;
import com.belravel.nba.mobile.gamestats.drive.data.Graphic.Endzone;
import com.belravel.nba.mobile.gamestats.drive.data.Graphic.ScoreType;

public class DriveView extends View {

	private Drawable endzone_left, endzone_right, field;
	private Drawable arrow;
	
	/**
	 * Both widths are in pixels; endzone_width is field_width/12 rounded up, so a 600 px field
	 * gets 50 px endzones.
	 */
	private Double endzone_width;
	private Double field_width;
	
	private Graphic graphic;
	
	private Resources res;
	
	public DriveView(Context context) {
		super(context);
		init(context);
	}
	
	public DriveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public DriveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Order matters: computeWidths needs the loaded field drawable, and setBounds needs the widths
	 * computed there.
	 */
	private void init(Context context) {
		loadDrawables(context);
		computeWidths();
		setBounds();
	}
	
	private void computeWidths() {
		field_width = (double)field.getIntrinsicWidth();
		endzone_width = Math.ceil(field_width / 12);
	}
	
	private void setBounds() {
		// The left endzone starts at x=0, and the right one sits flush with the field's right edge
		// at its own natural width.
		endzone_left.setBounds(0, 0, endzone_width.intValue(), endzone_left.getIntrinsicHeight());
		field.setBounds(0, 0, field_width.intValue(), field.getIntrinsicHeight());
		endzone_right.setBounds(field_width.intValue() - endzone_right.getIntrinsicWidth(), 0, field_width.intValue(), endzone_right.getIntrinsicHeight());
	}
	
	private void loadDrawables(Context context) {
		res = context.getResources();
		endzone_left = res.getDrawable(R.drawable.drive_endzone_l);
		endzone_right = res.getDrawable(R.drawable.drive_endzone_r);
		field = res.getDrawable(R.drawable.drive_field_c);
		arrow = res.getDrawable(R.drawable.drive_arrow_l_p);
	}
	
	public void setGraphic(Graphic g) {
		graphic = g;
		
		if(g != null) {
			setupArrow();
			setupEndzones();
		}
	}
	
	/**
	 * Only the drawable for the marked endzone is replaced. A score type of NONE restores the
	 * plain image, which clears a score image left from an earlier drive when the view is reused.
	 * Fresh drawables have no bounds, hence the setBounds call at the end.
	 */
	private void setupEndzones() {
		
		if(graphic.endzone == Endzone.LEFT) {
			if(graphic.score_type == ScoreType.TD) {
				endzone_left = res.getDrawable(R.drawable.drive_score_l_td);
			} else if(graphic.score_type == ScoreType.FG) {
				endzone_left = res.getDrawable(R.drawable.drive_score_l_fg);
			} else if(graphic.score_type == ScoreType.SAFETY) {
				endzone_left = res.getDrawable(R.drawable.drive_score_l_s);
			} else {
				endzone_left = res.getDrawable(R.drawable.drive_endzone_l);
			}
		} else if(graphic.endzone == Endzone.RIGHT) {
			if(graphic.score_type == ScoreType.TD) {
				endzone_right = res.getDrawable(R.drawable.drive_score_r_td);
			} else if(graphic.score_type == ScoreType.FG) {
				endzone_right = res.getDrawable(R.drawable.drive_score_r_fg);
			} else if(graphic.score_type == ScoreType.SAFETY) {
				endzone_right = res.getDrawable(R.drawable.drive_score_r_s);
			} else {
				endzone_right = res.getDrawable(R.drawable.drive_endzone_r);
			}
		}
		
		setBounds();
	}
	
	private void setupArrow() {
		boolean dir_right;
		
		// Equal start and end fall into the decreasing branch and get a left-pointing arrow.
		if(graphic.start < graphic.end) {
			// moving in increasing direction
			
			if(graphic.score_type != ScoreType.NONE) {
				arrow = res.getDrawable(R.drawable.drive_arrow_r_s);
			} else if(graphic.negative) {
				arrow = res.getDrawable(R.drawable.drive_arrow_r_n);
			} else {
				arrow = res.getDrawable(R.drawable.drive_arrow_r_p);
			}
			
			dir_right = true;
		} else {
			// moving in decreasing direction
			
			if(graphic.score_type != ScoreType.NONE) {
				arrow = res.getDrawable(R.drawable.drive_arrow_l_s);
			} else if(graphic.negative) {
				arrow = res.getDrawable(R.drawable.drive_arrow_l_n);
			} else {
				arrow = res.getDrawable(R.drawable.drive_arrow_l_p);
			}
			
			dir_right = false;
		}
		
		int min = Math.min(graphic.start,graphic.end);
		int max = Math.max(graphic.start,graphic.end);
		
		// Positions 0 to 100 map linearly onto the field between the endzones. With a 600 px field
		// and 50 px endzones the span is 500 px, so start 20 and end 45 give left 150 and right
		// 275.
		int left = endzone_width.intValue() + Long.valueOf(Math.round((min/100.0)*(field_width - (2*endzone_width)))).intValue();
		int right = endzone_width.intValue() + Long.valueOf(Math.round((max/100.0)*(field_width - (2*endzone_width)))).intValue();
		// A short drive is widened to the arrow's minimum width, growing from its start in the
		// direction of travel so the start point stays fixed.
		if(right - left < arrow.getMinimumWidth()) {
			if(dir_right) {
				right = left + arrow.getMinimumWidth();
			} else {
				left = right - arrow.getMinimumWidth();
			}
		}
		
		int fh = field.getMinimumHeight();
		int ah = arrow.getMinimumHeight();
		
		// Centres the arrow vertically on the field: a 40 px field and a 20 px arrow give top 10
		// and bottom 30.
		arrow.setBounds(left, (fh-ah)/2, right, ((fh-ah)/2)+ah);
	}
	
	@Override
	public void onDraw(Canvas c) {
		// The field is painted first so the endzone and arrow land on top; without a graphic only
		// the bare field shows.
		field.draw(c);
		
		if(graphic != null) {
			if(graphic.endzone == Endzone.LEFT) {
				endzone_left.draw(c);
			} else if(graphic.endzone == Endzone.RIGHT) {
				endzone_right.draw(c);
			}
			
			arrow.draw(c);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = endzone_left.getIntrinsicHeight();
		h = Math.max(h, endzone_right.getIntrinsicHeight());
		h = Math.max(h, field.getIntrinsicHeight());
		
		// The measure specs are ignored: the width is the field's natural width and the height is
		// the tallest of the field and both endzones.
		super.setMeasuredDimension(field_width.intValue(), h);
	}
}
