/*
 * Reports a card's visibility and clicks to AnalyticsManager, tagging each event with the major,
 * minor and typeMinor strings and Config.APP_ID. On attach, the card registers a scroll listener
 * on the view tree and a click listener. Each scroll callback compares getGlobalVisibleRect with
 * the visible flag. When the card appears, a background thread rechecks after 100 ms before
 * sending the on-screen event; when it leaves, the off-screen event is sent at once. Detaching
 * sends an off-screen event, clears the flag and removes the scroll listener.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.util.config.Config;

public class AnalyticsReportingCardView extends CardView {

    public AnalyticsReportingCardView(Context context) {
        super(context);
    }

    public AnalyticsReportingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalyticsReportingCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passed unchanged to every AnalyticsManager call and log line in this class; nothing here
     * assigns them.
     */
    public String major, minor, typeMinor;
    /**
     * Last known on-screen state, written by the scroll callback, by the delayed-check thread and
     * by onDetachedFromWindow.
     */
    boolean visible;

    final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new
            ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // True when any part of the card lies inside its window's visible area; the
                    // filled Rect is discarded.
                    boolean isNowVisible = getGlobalVisibleRect(new Rect());

                    if(!visible && isNowVisible){
                        // Set before the delay so that scroll callbacks arriving during the 100 ms
                        // wait match neither branch and start no further threads.
                        visible = true;
                        // only report the card if it is still on screen after a short delay
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    Thread.sleep(100);
                                    // If the card has scrolled away during the sleep, no on-screen
                                    // event is sent.
                                    boolean isNowVisible = getGlobalVisibleRect(new Rect());
                                    if(isNowVisible){
                                        AnalyticsManager.registerCardOnScreenEvent(major, minor, typeMinor, Config.APP_ID);
                                        visible = true;
                                    }
                                }catch(InterruptedException e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        ).start();
                    }else if(visible && !isNowVisible){
                        AnalyticsManager.registerCardOffScreenEvent(major, minor, typeMinor, Config.APP_ID);
                        visible = false;
                    }
                }
            };

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // The listener added here is removed in onDetachedFromWindow, so re-attaching the card
        // does not stack listeners.
        this.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);

        // A View holds only one OnClickListener, so this replaces any click listener set on the
        // card earlier.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.registerCardClickEvent(major, minor, typeMinor, Config.APP_ID);
                DLog.v("CardsAnalytics","XXX Registering CARD_CLICK, "+major+", "+minor+", "+typeMinor,AnalyticsManager.LOGGING);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        DLog.v("Analytics", "CARD DETACHED FROM WINDOW " + major + " " + minor + " " + typeMinor, AnalyticsManager.LOGGING);
        // Cleared so that after the next attach, the first scroll that finds the card visible
        // reports it again.
        visible = false;
        AnalyticsManager.registerCardOffScreenEvent(major, minor, typeMinor, Config.APP_ID);
        this.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
    }
}
