/*
 * Draws the cursor at the current point: x is the point's fraction of xBound, and y is mid-height
 * shifted by the score difference times scaleFactor. A vertical line, broken around a circle of
 * radius 8, is drawn 50 pixels above that y.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.util.config.Config;

/**
 * A cursor view which draws a vertical line through the current point,
 * with a circle marking the score difference at that point.
 */
public class NewCursorView extends CursorView {

    protected float scaleFactor;


    public NewCursorView(Context context) {
        this(context, null, 0);
    }

    public NewCursorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewCursorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onDraw(Canvas canvas) {
        if (still_loading) {
            DLog.v("Data not available, returning from OnDraw()");
            return;
        }

        // computing x (time)
        float r = 8;
        // For example, mPoint.x 0.75 with xBound 400 puts the cursor at 300.
        mX = (float) (xBound * mPoint.x);

        //computing y
        int diff = 0;

        // swap the values if it's AFL app
        if (Config.isAFLApp()) {
            // Both scores must be integer strings, or parseInt throws a NumberFormatException.
            diff = Integer.parseInt(mPoint.away_score) - Integer.parseInt(mPoint.home_score);
        } else {
            diff = Integer.parseInt(mPoint.home_score) - Integer.parseInt(mPoint.away_score);
        }

        // The 1-pixel nudge keeps a trailing and a leading score apart. With mHeight 200 and
        // scaleFactor 2, diff -5 gives 100 - 1 - 10 = 89, and diff 5 gives 111.
        if (diff < 0) {
            mY = mHeight / 2 - 1 + scaleFactor * diff;
        } else {
            mY = mHeight / 2 + 1 + scaleFactor * diff;
        }

        // x is capped at xBound. The line stops r pixels above the circle and starts again r
        // pixels below it, using the same 50-pixel lift as the circle.
        canvas.drawLine(Math.min(mX, xBound), 0, Math.min(mX, xBound),
                mY - r - 50, cursorPaint);

        canvas.drawCircle(Math.min(mX, xBound), mY - 50, r, cursorPaint);

        canvas.drawLine(Math.min(mX, xBound), mY + r - 50, Math.min(mX, xBound), mHeight,
                cursorPaint);
    }

    /**
     * scaleFactor stays 0 until this is called, which keeps the circle at mid-height whatever the
     * score.
     */
    public void setScaleFactor(float f) {
        scaleFactor = f;
    }
}
