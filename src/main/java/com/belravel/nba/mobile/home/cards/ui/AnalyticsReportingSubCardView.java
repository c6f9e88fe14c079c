/*
 * Sends a card-view on-screen event as soon as a scroll callback finds the sub-card visible, and
 * an off-screen event when one finds it hidden, with no delay or background thread. The visible
 * flag ensures each change is reported once, and the scroll listener lives from attach to detach.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.nba.mobile.util.config.Config;

public class AnalyticsReportingSubCardView extends CardView {

    public AnalyticsReportingSubCardView(Context context) {
        super(context);
    }

    public AnalyticsReportingSubCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalyticsReportingSubCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String major, minor, typeMinor;
    /**
     * Only the scroll callback writes this; detaching leaves it as it was.
     */
    boolean visible;

    final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new
            ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Evaluated on every scroll of the view tree; only a change from the stored
                    // flag leads to an event.
                    boolean isNowVisible = getGlobalVisibleRect(new Rect());

                    if(!visible && isNowVisible){
                        // Reported on the same callback that sees the change, unlike the delayed
                        // check used by the other card views here.
                        AnalyticsManager.registerCardViewOnScreenEvent(major, minor, typeMinor, Config.APP_ID);
                        visible = true;
                    }else if(visible && !isNowVisible){
                        AnalyticsManager.registerCardViewOffScreenEvent(major, minor, typeMinor, Config.APP_ID);
                        visible = false;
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
        // No off-screen event is sent on detach, and the flag is kept for the first scroll after
        // re-attach.
        this.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
    }
}
