/*
 * Sends card-view on-screen and off-screen events for a relative layout, each tagged with major,
 * minor, typeMinor and Config.APP_ID. A scroll listener lives from attach to detach and tracks
 * changes in getGlobalVisibleRect through the visible flag. Appearing starts a thread that sleeps
 * 100 ms and reports only if the layout is still on screen. Disappearing reports at once.
 * onDetachedFromWindow only removes the listener, so it sends no event and keeps the flag.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.nba.mobile.util.config.Config;

public class AnalyticsReportingRelativeLayout extends RelativeLayout {

    public AnalyticsReportingRelativeLayout(Context context) {
        super(context);
    }

    public AnalyticsReportingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalyticsReportingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public AnalyticsReportingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Forwarded as-is to every AnalyticsManager call in this class.
     */
    public String major, minor, typeMinor;
    boolean visible;

    final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new
            ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Any visible pixel inside the window counts as on screen; the Rect filled
                    // here is not used.
                    boolean isNowVisible = getGlobalVisibleRect(new Rect());

                    if(!visible && isNowVisible){
                        // Flag set first, so callbacks during the 100 ms wait fall through both
                        // branches instead of starting more threads.
                        visible = true;
                        // only report the view if it is still on screen after a short delay
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    Thread.sleep(100);
                                    // Visibility rechecked after the sleep; nothing is reported if
                                    // the layout has since left the screen.
                                    boolean isNowVisible = getGlobalVisibleRect(new Rect());
                                    if(isNowVisible){
                                        AnalyticsManager.registerCardViewOnScreenEvent(major, minor, typeMinor, Config.APP_ID);
                                        visible = true;
                                    }
                                }catch(InterruptedException e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        ).start();
                    }else if(visible && !isNowVisible){
                        // No delay on this path: the event goes out on the callback that first
                        // sees the layout hidden.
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
        // The flag survives detach, so after re-attach a layout that was visible sends nothing
        // until a scroll finds it hidden.
        this.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
    }

}
