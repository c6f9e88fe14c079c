/*
 * Sends one impression event each time the image comes onto the screen. isGameSponsorImage decides
 * whether it is a game-sponsor impression or a card-icon impression. A scroll listener, registered
 * on attach and removed on detach, compares getGlobalVisibleRect with the visible flag. Only the
 * hidden-to-shown change is reported; leaving the screen just resets the flag without sending an
 * event.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.nba.mobile.util.config.Config;

public class AnalyticsReportingImageView extends ImageView {

    public AnalyticsReportingImageView(Context context) {
        super(context);
    }

    public AnalyticsReportingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalyticsReportingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public AnalyticsReportingImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public String major, minor, typeMinor;
    boolean visible;
    /**
     * Read at each hidden-to-shown change, so changing it affects only later impressions.
     */
    public boolean isGameSponsorImage;


    final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new
            ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    boolean isNowVisible = getGlobalVisibleRect(new Rect());

                    if(!visible && isNowVisible){
                        if(isGameSponsorImage){
                            AnalyticsManager.registerGameSponsorImpressionEvent(major, minor, typeMinor, Config.APP_ID);
                        }else{
                            AnalyticsManager.registerCardIconImpressionEvent(major, minor, typeMinor, Config.APP_ID);
                        }
                        // Stays true while the image remains visible, so repeated scroll callbacks
                        // send no more impressions.
                        visible = true;
                    }else if(visible && !isNowVisible){
                        // Reset without an event so that scrolling back into view counts as a new
                        // impression.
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
        // The flag is not reset here, so an image that was visible at detach sends no impression
        // after re-attach until a scroll has first found it hidden.
        this.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
    }

}
