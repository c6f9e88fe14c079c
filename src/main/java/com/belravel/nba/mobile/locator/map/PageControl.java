/*
 * Draws a horizontal row of page-indicator dots from two bitmaps, one for the selected dot and one
 * for all the others. The view is one dot high and as many dots wide as there are, with a minimum
 * of one. setSelected and setNumberOfDots update their state at once but post the redraw through a
 * Handler created with the view, so the repaint runs on the thread that built it.
 */
package com.belravel.nba.mobile.locator.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.nhl.gc1314.buf.R;

public class PageControl extends View {

	private Bitmap dot;
    private Bitmap dot_selected;
    private int n_dots;
    private int selected;
    private Handler handler;
    private Paint paint;
    /**
     * Resource ids chosen through the setters; zero means none was set, so setDotStyle falls back
     * to its own drawables.
     */
    private int dot_drawable = 0;
    private int dot_sel_drawable = 0; 

    public enum Style {Round, Oblong};
    
    public PageControl(Context context)
    {
    	super(context);
		init();
    }
    
    public PageControl( Context context, AttributeSet attrs ) 
	{
		super(context, attrs);
		init();
	}

	public PageControl(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
        n_dots = 0;
        selected = 0;
        handler = new Handler();
        
        paint = new Paint();
        
        setDotStyle( Style.Round );
	}
	
	public void setDotDrawable( int drawable )
	{
		Resources res = getContext().getResources();
		dot_drawable = drawable;
		dot = BitmapFactory.decodeResource(res, dot_drawable);
	}
	
	public void setSelectedDotDrawable( int selectedDrawable)
	{
		Resources res = getContext().getResources();
		dot_sel_drawable = selectedDrawable;
		dot_selected = BitmapFactory.decodeResource(res, dot_sel_drawable);
	}
	
	public void setDotStyle( Style dot_style )
	{
		int dot_drawable_resource;
		int selected_dot_drawable_resource;
		
		if ( dot_style == Style.Round )
		{
			dot_drawable_resource = R.drawable.secondary_bar_map_dot;
			selected_dot_drawable_resource = R.drawable.secondary_bar_map_dot_sel;
		}
		else
		{
			dot_drawable_resource = R.drawable.secondary_bar_map_dot;
			selected_dot_drawable_resource = R.drawable.secondary_bar_map_dot_sel;
		}
		
		Resources res = getContext().getResources(); 
		
		// A custom drawable set earlier takes precedence over the style's default.
		dot = BitmapFactory.decodeResource(res, (dot_drawable != 0) ? dot_drawable : dot_drawable_resource );
		dot_selected = BitmapFactory.decodeResource(res, (dot_sel_drawable != 0) ? dot_sel_drawable : selected_dot_drawable_resource);
	}
	
	public void setSelected( int index )
	{
		if ( index != selected )
		{
			// Out-of-range indexes fall back to the first dot, e.g. index 5 with 3 dots selects 0;
			// the check uses the dot count at call time.
			if ( index < 0 || index >= n_dots )
			{
				index = 0;
			}
			selected = index;

			handler.post(new Runnable(){
	
				@Override
				public void run() 
				{
					invalidate();
				}
				
			});
		}
	}
	
	public void setNumberOfDots( final int number )
	{
		if ( number != n_dots )
		{
			if ( n_dots < 0 )
			{
				n_dots = 0;
			}
			
			n_dots = number;
			
			handler.post(new Runnable()
			{
				@Override
				public void run() 
				{
					requestLayout();
					invalidate();
				}
			});
			
		}
	}
	
	@Override
	public void onMeasure(int measureWidth, int measureHeight) 
	{
	  // The measure specs are ignored, and at least one dot width is kept so the view is never
	  // zero wide when there are no dots. This needs dot, which init loads through setDotStyle.
	  final int true_number_of_dots = Math.max( 1, n_dots );
	    
	  super.setMeasuredDimension(dot.getWidth() * true_number_of_dots, dot.getHeight());
	}
	
	@Override
	public void onDraw( Canvas canvas )
	{
        super.onDraw(canvas);
        
        float dotWidth = dot.getWidth();
        
        // Dot i starts at i times the dot width, e.g. with 12 px dots the third starts at 24; the
        // selected bitmap is drawn on the same grid.
        for( int i = 0; i < n_dots; ++i )
        {
          if( selected==i )
           canvas.drawBitmap(dot_selected, i * dotWidth, 0, paint);
          else
           canvas.drawBitmap(dot, i * dotWidth, 0, paint);
        }		
	}
}
