/*
 * Displays up to four title/value pairs in a layout inflated from stat_box. Every setter stores
 * into the arrays and calls populate, which rebuilds the whole child view from the current array
 * contents. Each constructor calls init, so the arrays exist and the empty layout is in place
 * before any setter runs.
 */
package com.belravel.nba.mobile.gamestats.drive.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ViewFormatter;

public class StatBox extends FrameLayout {
	
	public static int RES_ID_LAYOUT 		= 0;
	public static int RES_ID_TITLE 			= 0;
	
	public static int RES_ID_TITLE_1 		= 0;
	public static int RES_ID_TITLE_2 		= 0;
	public static int RES_ID_TITLE_3 		= 0;
	public static int RES_ID_TITLE_4 		= 0;
	
	public static int RES_ID_VALUE_1 		= 0;
	public static int RES_ID_VALUE_2 		= 0;
	public static int RES_ID_VALUE_3 		= 0;
	public static int RES_ID_VALUE_4 		= 0;
	
	public static int RES_ID_TITLE_SPACING 	= 0;
	
	private LayoutInflater inflate;
	private ViewFormatter format;
	
	private String title;
	private String[] titles;
	private String[] values;
	
	
   	public StatBox(Context context) {
		super(context);
		init(context);
	}

	public StatBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StatBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Arrays start all null, so the populate call at the end of construction shows all four slots
	 * hidden.
	 */
	private void init(Context context) {
		inflate = LayoutInflater.from(context);
		format = new ViewFormatter();
		
		titles = new String[4];
		values = new String[4];
		
		for (int i=0; i<titles.length; i++) {
			titles[i] = null;
			values[i] = null;
		}
		populate();
	}
	
	/**
	 * Each call inflates a fresh layout and replaces the previous child. Four setStat calls in a
	 * row therefore inflate four times. Removing the old views before adding keeps exactly one
	 * child.
	 */
	private void populate() {
        View v = inflate.inflate(R.layout.stat_box, null);
        
        super.removeAllViews();
        super.addView(v);    
        
        populateStat(v,titles[0],values[0],R.id.stat_box_title_1,R.id.stat_box_value_1);
        populateStat(v,titles[1],values[1],R.id.stat_box_title_2,R.id.stat_box_value_2);
        populateStat(v,titles[2],values[2],R.id.stat_box_title_3,R.id.stat_box_value_3);
        populateStat(v,titles[3],values[3],R.id.stat_box_title_4,R.id.stat_box_value_4);

	}
	
	/**
	 * A slot is shown only when both strings are non-null and non-empty. For example, title
	 * "YARDS" with value "" hides both views. INVISIBLE rather than GONE keeps the empty slot's
	 * space, so the other slots keep their positions.
	 */
	private void populateStat(View v,String title,String value, int title_id, int value_id) {
        TextView tvt = (TextView) v.findViewById(title_id);	
        TextView tvv = (TextView) v.findViewById(value_id);	
       
		if (title != null && title.length() != 0 && value != null && value.length() != 0) {
			tvt.setVisibility(VISIBLE);
			tvt.setText(title);
			tvv.setVisibility(VISIBLE);
			tvv.setText(value);
	      	
		} else {
	      	tvt.setVisibility(INVISIBLE);
	      	tvv.setVisibility(INVISIBLE);
		}
		
	}
	
	
	/**
	 * Index must be 0 to 3. Any other value throws ArrayIndexOutOfBoundsException before anything
	 * is stored or redrawn. Passing null for either string hides that slot.
	 */
	public void setStat(int index,String title, String value) {
		titles[index] = title;
		values[index] = value;
		
		populate();
	}
	
	/**
	 * Stores the title and rebuilds the view, like setStat.
	 */
	public void setTitle(String title){
		this.title = title;
		populate();
	}


}
