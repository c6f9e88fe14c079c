package com.belravel.nba.mobile.media.photos.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.belravel.common.android.analytics.AnalyticsManager;

/**
 * A gallery tile: as tall as it is wide. An ad tile, once listening for scrolls, reports an
 * impression each time it comes into view.
 */
public class SquareImageView extends ImageView {

    public String major, minor, minorType;
    public int index;
    private boolean visible;
    private boolean listening;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            boolean isNowVisible = getGlobalVisibleRect(new Rect());
            if (!visible && isNowVisible) {
                AnalyticsManager.registerSlideshowAdImpressionEvent(major, minor, minorType, null);
                visible = true;
            } else if (visible && !isNowVisible) {
                visible = false;
            }
        }
    };

    public void startListeningForScrolls() {
        if (!listening) {
            listening = true;
            getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
        }
    }

    public void stopListeningForScrolls() {
        if (listening) {
            listening = false;
            getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listening) {
            listening = false;
            getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        }
    }
}
