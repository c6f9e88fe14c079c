package com.belravel.nba.mobile.locator.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.flinger.FlingerListener;

import java.util.ArrayList;

/**
 * The level picker under the venue map: the selected level's name between the previous and next
 * arrows (locator_level_selecter_prev / _next, handled by the map view) and a dot per level.
 * A sideways swipe over the name selects the neighbouring level and tells the listener; a tap on
 * the name tells it too.
 */
public class VenueLevelSelecterView extends LinearLayout
{
	private final TextView nameView;
	private final PageControl dots;
	private final ArrayList<String> names = new ArrayList<String>();
	private FlingerListener listener;
	private int selected = -1;

	public VenueLevelSelecterView(Context context)
	{
		this(context, null);
	}

	public VenueLevelSelecterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.venue_level_selecter, this, true);
		nameView = (TextView) findViewById(R.id.locator_level_selecter_name);
		dots = (PageControl) findViewById(R.id.locator_level_selecter_dots);

		final GestureDetector gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				if (listener != null)
					listener.onFlingerClicked();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				if (Math.abs(velocityX) < Math.abs(velocityY))
					return false;
				int next = selected + (velocityX < 0 ? 1 : -1);
				if (next < 0 || next >= names.size())
					return false;
				setSelectedDot(next);
				if (listener != null)
					listener.onSelectedChildChanged(next);
				return true;
			}
		});
		nameView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return gestures.onTouchEvent(event);
			}
		});
	}

	public void setFlingerListener(FlingerListener listener)
	{
		this.listener = listener;
	}

	/** The level names, in order; the first is selected. */
	public void setData(ArrayList<String> levelNames)
	{
		int old = names.size();
		names.clear();
		if (levelNames != null)
			names.addAll(levelNames);
		dots.setNumberOfDots(names.size());
		if (listener != null)
			listener.onChildCountChanged(old, names.size());
		setSelectedDot(names.isEmpty() ? -1 : 0);
	}

	/** Shows the level at index (its name and dot); out of range shows none. */
	public void setSelectedDot(int index)
	{
		if (index < 0 || index >= names.size())
		{
			selected = -1;
			nameView.setText("");
			return;
		}
		selected = index;
		nameView.setText(names.get(index));
		dots.setSelected(index);
	}
}
