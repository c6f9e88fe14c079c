/*
 * A countdown view that shows the time left until a target moment as separate day, hour, minute
 * and second numbers, inflated from its own layout. startCountdown sets the remaining milliseconds
 * and starts a once-per-second RxJava timer that subtracts 1000 ms and repaints on the main thread
 * until the value reaches zero. Starting again cancels the previous timer, and detaching from the
 * window cancels it too, so ticks do not keep updating views that are no longer shown.
 */
package com.belravel.nba.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class CountdownClock extends LinearLayout {

    @BindView(R.id.days_value)
    TextView mDays;

    @BindView(R.id.hours_value)
    TextView mHours;

    @BindView(R.id.minutes_value)
    TextView mMinutes;

    @BindView(R.id.seconds_value)
    TextView mSeconds;

    /**
     * Milliseconds still to count down; written only by startCountdown and the tick handler, and
     * read by repaint to fill the four fields.
     */
    private long mTimeMs;
    /**
     * Handle of the running timer, kept so a restart or detach can unsubscribe it; null until the
     * first start.
     */
    private Subscription mCountDownTimer;

    public CountdownClock(Context context) {
        super(context);
        init();
    }

    public CountdownClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountdownClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates into this view itself, so the four bound TextViews exist before ButterKnife looks
     * them up by id.
     */
    private void init() {
        inflate(getContext(), R.layout.countdown_clock, this);
        ButterKnife.bind(this);
    }

    /**
     * A null date counts as zero remaining; a date in the past gives a negative value, which the
     * first tick clamps to zero.
     */
    public void startCountdown(Date d) {
        long ms = 0;
        if (d != null) {
            ms = d.getTime() - System.currentTimeMillis();
        }
        startCountdown(ms);
    }

    public void startCountdown(long ms) {
        // Cancels any earlier timer first, otherwise two subscriptions would each subtract a
        // second per tick.
        if (mCountDownTimer != null) {
            mCountDownTimer.unsubscribe();
        }
        mTimeMs = ms;
        // Paints the starting value at once instead of waiting one second for the first tick.
        repaint();

        mCountDownTimer = Observable.interval(1, TimeUnit.SECONDS)
                                    .takeUntil(new Func1<Long, Boolean>() {
                                        @Override
                                        public Boolean call(Long aLong) {
                                            return mTimeMs <= 0;
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            mTimeMs -= 1000;
                                            if (mTimeMs <= 0) {
                                                // Clamps at zero so the display never goes negative
                                                // once the countdown ends.
                                                mTimeMs = 0;
                                            }

                                            repaint();
                                        }
                                    });
    }

    public void repaint() {
        // Example: 90061000 ms gives 90061 s, 1501 min and 25 h, so the display reads 1 day, 1
        // hour, 1 minute and 1 second.
        int seconds = (int) (mTimeMs / (1000)) % 60;
        int minutes = (int) (mTimeMs / (1000 * 60) % 60);
        int hours = (int) (mTimeMs / (1000 * 60 * 60) % 24);
        int days = (int) (mTimeMs / (1000 * 60 * 60 * 24));

        mDays.setText(String.valueOf(days));
        mHours.setText(String.valueOf(hours));
        mMinutes.setText(String.valueOf(minutes));
        mSeconds.setText(String.valueOf(seconds));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mCountDownTimer != null) {
            mCountDownTimer.unsubscribe();
        }
    }
}
