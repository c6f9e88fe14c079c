/*
 * A FrameLayout showing a date as a short month name and day number; each constructor runs init,
 * which inflates the layout and binds both text views before setDate can use them.
 */
package com.belravel.nba.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateWidget extends FrameLayout {

	@BindView(R.id.day) TextView mDay;
	@BindView(R.id.month) TextView mMonth;

	public DateWidget(Context context) {
		super(context);
		init();
	}

	public DateWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DateWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.date_widget_team_color, this);
		ButterKnife.bind(this);
	}

	public void setDate(Date date) {
		// Locale.US keeps the month text in English on any device; 5 March gives "Mar" and "5",
		// with no leading zero on the day.
		mMonth.setText(new SimpleDateFormat("MMM", Locale.US).format(date));
		mDay.setText(new SimpleDateFormat("d", Locale.US).format(date));
	}
}
