/*
 * Draws a row of page-indicator dots, one per page, with the selected page shown in a second
 * bitmap. Both images are rasterised once from drawables, and measuring and drawing use the plain
 * dot's size, giving each dot a slot twice its width. The count and selection setters post
 * relayout and redraw requests to a Handler created at construction, so those run on that thread's
 * looper.
 */
package com.belravel.nba.mobile.home.cards.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.nhl.gc1314.buf.R;

public class PageControl extends View
{
	public enum Style
	{
		Round,
		Oblong
	}
	
	private int n_dots;
	private int selected;
	private Handler handler;
	
	private Paint paint;
	
	Bitmap dot;
	Bitmap dot_sel;
	
	public PageControl(Context context)
	{
		super(context);
		init();
	}
	
	public PageControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public PageControl(Context context, AttributeSet attrs, int defs)
	{
		super(context, attrs ,defs);
		init();
	}
	
	private void init()
	{
		this.n_dots = 0;
		this.selected = 0;
		
		initDrawables(R.drawable.page_control_dot, R.drawable.page_control_dot_sel);
		
		handler = new Handler();
		
		paint = new Paint();

	}
	
	private void initDrawables(int dot_id, int dot_sel_id) {
		Drawable dot_drawable = getResources().getDrawable(dot_id);
		Drawable dot_drawable_sel = getResources().getDrawable(dot_sel_id);
		
    	// createBitmap needs a positive intrinsic width and height, so both drawables must have a
    	// fixed size.
    	this.dot = Bitmap.createBitmap(dot_drawable.getIntrinsicWidth(), dot_drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dot);
        dot_drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        dot_drawable.draw(canvas);
        
        this.dot_sel = Bitmap.createBitmap(dot_drawable_sel.getIntrinsicWidth(), dot_drawable_sel.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(this.dot_sel);
        dot_drawable_sel.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        dot_drawable_sel.draw(canvas);
	}
	
	/**
	 * Neither this nor setHeadlineTheme redraws; new bitmaps appear at the next draw and any size
	 * change at the next measure.
	 */
	public void setDrawables(int dot_id, int dot_sel_id) {
		initDrawables(dot_id, dot_sel_id);
	}

	public void setHeadlineTheme() {
		initDrawables(R.drawable.page_control_headline_dot, R.drawable.page_control_headline_dot_sel);
	}
	
	public void setSelected(int s)
	{
		if(s != this.selected)
		{
			// Out-of-range values select 0: with 3 dots, setSelected(5) selects the first dot.
			this.selected = s < 0 || s >= this.n_dots ? 0 : s;
			
			handler.post(new Runnable()
			{
				public void run() {
					invalidate();
				}
			});
		}
	}
	
	public void setNumberOfDots(int n)
	{
		if(n != this.n_dots)
		{
			if(this.n_dots < 0)
				this.n_dots = 0;
				
			this.n_dots = n;
			
			handler.post(new Runnable()
			{
				public void run() {
					// Layout is requested as well as a redraw because the measured width depends
					// on the dot count.
					requestLayout();
					invalidate();
				}
			});
		}
	}
	
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Measure specs are ignored; with 10-pixel dots and 4 pages the width is 80, and with 0
		// pages it is still 20 though nothing is drawn.
		int dots = Math.max(1, this.n_dots);
		super.setMeasuredDimension(this.dot.getWidth()*2*dots, this.dot.getHeight());
	}
	
	public void onDraw(Canvas c)
	{
		super.onDraw(c);
		
		float width = (float) this.dot.getWidth();
		
		for(int i = 0; i < this.n_dots; i++)
		{
			if(this.selected == i)
				c.drawBitmap(this.dot_sel, ((float) i)*width*2.0f, 0.0f, paint);
			else
				c.drawBitmap(this.dot, ((float) i)*width*2.0f, 0.0f, paint);
		}
	}
}
