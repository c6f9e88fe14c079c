/*
 * Tracks an inline ad's time on screen for analytics. The first scroll callback after attach that
 * finds the view visible sends an inline-ad on-screen event, and detaching sends the matching
 * off-screen event. Both events carry major, minor, typeMinor and position, with null as the
 * fourth argument. The visible flag is the only state shared by the scroll listener and
 * onDetachedFromWindow.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;

public class AnalyticsReportingInlineAdView extends LinearLayout {

    public AnalyticsReportingInlineAdView(Context context) {
        super(context);
    }

    public AnalyticsReportingInlineAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalyticsReportingInlineAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public AnalyticsReportingInlineAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * position goes only into the inline-ad events, after the null argument.
     */
    public String major, minor, typeMinor, position;
    boolean visible;

    final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new
            ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    DLog.v("inlines", "onScrollChanged");
                    // Runs on every scroll of the view tree, so this check and the log line above
                    // run often and allocate a new Rect each time.
                    boolean isNowVisible = getGlobalVisibleRect(new Rect());

                    // Only the first scroll callback that finds the view on screen sends an
                    // on-screen event; later callbacks while it stays attached send nothing.
                    if(isNowVisible && !visible){
                        visible = true;
                        DLog.v("inlines", "inline ad ON screen");
                        AnalyticsManager.registerInlineAdOnScreenEvent(major, minor, typeMinor, null, position);
                    }
                }
            };

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        this.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Sent on each detach, whatever the value of visible.
        AnalyticsManager.registerInlineAdOffScreenEvent(major, minor, typeMinor, null, position);
        // Cleared so that after re-attach, the next scroll that finds the ad visible sends a fresh
        // on-screen event.
        visible = false;
        this.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
    }

}
