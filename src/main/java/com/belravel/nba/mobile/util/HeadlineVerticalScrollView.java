/*
 * ScrollView that hides an attached edge image while scrolled to the very top and shows it once
 * scrolled away. The image is supplied through setEdgeImage and its visibility is updated on every
 * scroll change.
 */
package com.belravel.nba.mobile.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.belravel.common.android.util.DLog;

public class HeadlineVerticalScrollView extends ScrollView {

	private ImageView edgeView;

	public HeadlineVerticalScrollView(Context context) {

		super(context);
	}

	public HeadlineVerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public HeadlineVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEdgeImage(ImageView view)
	{
		edgeView = view;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);

		DLog.v("Scrill change: " + t);
		
		if(edgeView != null)
		{
			// t is the new vertical offset; only exactly 0 hides the edge, so any scroll down
			// shows it until the view returns to the top.
			if(t == 0)
			{
				edgeView.setVisibility(View.INVISIBLE);
			}
			else
			{
				edgeView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// Until setEdgeImage is called, scrolling only logs.
			DLog.v("Edge View is null");
		}
	}

}
