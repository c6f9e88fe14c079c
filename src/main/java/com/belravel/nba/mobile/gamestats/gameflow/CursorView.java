/*
 * Draws a vertical cursor across the game flow graph at one point. It stays blank until
 * setCurrentPoint and setXBound have both been called, in either order, and each of them reruns
 * populate. The point's x is a fraction of the bound and the team values are fractions of the view
 * height, so onDraw converts them to pixels on every draw and clamps x to the bound. The
 * description sits 10dp right of the cursor, or ends 10dp left of it when either line would pass
 * the bound.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;

/**
 * Cursor drawn over the game flow graph at the current point: a vertical line with a circle
 * on each team's value and the point's description beside it.
 */
public class CursorView extends View {

    protected static final int colorCursor = 0xFF979797;

    protected Paint textPaint, cursorPaint;

    protected int mHeight, mWidth;
    protected Point mPoint; // The current point the cursor is to be placed

    /**
     * mY is the pixel height of the point's own team value (home when is_home), nY that of the
     * other team; both are recomputed in onDraw.
     */
    protected float mX = -1;
    protected float mY = -1;
    protected float nY = -1;

    protected boolean still_loading;
    protected boolean left;

    /**
     * -1 marks the bound as not yet set.
     */
    protected float xBound = -1;

    public CursorView(Context context) {
        this(context, null, 0);
    }

    public CursorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CursorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(5);
        cursorPaint.setColor(colorCursor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);

        textPaint.setTypeface(FontService.primaryBold());

        textPaint.setStrokeWidth(1);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dpToPx(14));

        populate();
    }

    private void populate() {

        // Drawing needs both a point and a bound; with either missing, onDraw draws nothing.
        if (mPoint == null) {
            still_loading = true;
            invalidate();
            return;
        }
        if (xBound == -1) {
            still_loading = true;
            invalidate();
            return;
        }

        still_loading = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Only records the size; the height is read on the next onDraw.
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (still_loading) {
            DLog.v("Data not available, returning from OnDraw()");
            return;
        }

        int radiusDP = 5;
        int radius = dpToPx(radiusDP);

        DLog.v("Height: " + mHeight);

        // For example, a bound of 1000 and point.x 0.25 give mX 250.
        mX = (float)(xBound * mPoint.x);

        // Screen y grows downward, so the value is flipped: height 400, is_home true and h 0.75
        // give mY 400 - 300 = 100.
        mY = mHeight - (float)((mPoint.is_home ? mPoint.h * mHeight : mPoint.a * mHeight));

        nY = mHeight - (float)((mPoint.is_home ? mPoint.a * mHeight : mPoint.h * mHeight));

        // Draw from the top down, circling whichever point is higher first
        if(mY > nY)
        {


            // Here nY is above mY; the line is cut one radius short of each circle so it does not
            // cross them, and Math.min keeps x inside the bound.
            canvas.drawLine(Math.min(mX, xBound), 0, Math.min(mX, xBound), nY - radius, cursorPaint);
            canvas.drawCircle(Math.min(mX ,xBound), nY, radius, cursorPaint);
            canvas.drawLine(Math.min(mX, xBound), nY + radius, Math.min(mX, xBound), mY - radius, cursorPaint);
            canvas.drawCircle(Math.min(mX, xBound), mY, radius, cursorPaint);
            canvas.drawLine(Math.min(mX, xBound), mY + radius, Math.min(mX, xBound), mHeight, cursorPaint);
        }
        else {
            canvas.drawLine(Math.min(mX, xBound), 0, Math.min(mX, xBound), mY - radius, cursorPaint);
            canvas.drawCircle(Math.min(mX, xBound), mY, radius, cursorPaint);
            canvas.drawLine(Math.min(mX, xBound), mY + radius, Math.min(mX, xBound), nY - radius, cursorPaint);
            canvas.drawCircle(Math.min(mX, xBound), nY, radius, cursorPaint);
            canvas.drawLine(Math.min(mX, xBound), nY + radius, Math.min(mX, xBound), mHeight, cursorPaint);

        }

        Paint.FontMetrics metrics = textPaint.getFontMetrics();

        // FontMetrics ascent is negative, so this is usually negative: ascent -30 and descent 8
        // give -22, and -1 * line_height is the positive 22 passed to getYStart.
        float line_height = (metrics.ascent + metrics.descent);

        /* Split the description into at most two lines at the first space. */
        String[] lines = mPoint.description.split(" ",2);
        // A description without a space splits into one element; the empty second line keeps
        // lines[1] valid and is skipped when drawing.
        if (lines.length < 2) {
            lines = new String[] {lines[0], ""};
        }

        /* Width left between the text start right of the cursor and the bound */
        int maxWidth = (int) (xBound - Math.min((Math.min(mX, xBound) + dpToPx(10)), xBound));

        // Draw the text left of the cursor when it does not fit on the right
        
        if(isTextTooLong(lines[0], maxWidth, textPaint) || isTextTooLong(lines[1], maxWidth, textPaint))
        {
                // getLeftStart subtracts the line's width, so the text ends 10dp left of the
                // cursor.
                int lineX = getLeftStart((int) (Math.min(mX, xBound) - dpToPx(10)), lines[0], textPaint);

                canvas.drawText(lines[0], Math.min(lineX, xBound), getYStart(((mY + nY) / 2), -1 * line_height), textPaint);

                if (lines[1].length() > 0) {
                    lineX = getLeftStart((int) (Math.min(mX, xBound) - dpToPx(10)), lines[1], textPaint);
                    // line_height is negative, so subtracting it moves the second baseline down by
                    // the text height plus 4dp: base 200, line_height -22 and 4dp as 8px give 230.
                    canvas.drawText(lines[1], Math.min(lineX, xBound), getYStart(((mY + nY) / 2), -1 * line_height) - line_height + dpToPx(4), textPaint);
                }
        }
        else
        {
            canvas.drawText(lines[0], Math.min(mX, xBound) + dpToPx(10), getYStart(((mY + nY) / 2), -1 * line_height), textPaint);
            if (lines[1].length() > 0)
            canvas.drawText(lines[1], Math.min(mX, xBound) + dpToPx(10), getYStart(((mY + nY) / 2), -1 * line_height) - line_height + dpToPx(4), textPaint);
        }

    }

    /**
     * Returns the first baseline near the midpoint between the circles, clamped so both lines fit:
     * with height 400, measureUp 22 and 4dp as 8px, 390 gives 400 - 52 = 348, 30 gives 44, and 200
     * stays 200.
     */
    private int getYStart(float intendedYStart, float measureUp) {
        float shouldFitYDown = intendedYStart + measureUp * 2 + dpToPx(4);
        if (shouldFitYDown > mHeight) {
            return (int) (mHeight - (measureUp * 2 + dpToPx(4)));
        }
        else if (intendedYStart < measureUp * 2) {
            return (int)measureUp * 2;
        }
        else {
            return (int)intendedYStart;
        }
    }

    private int getLeftStart(int initialLeft, String text, Paint textPaint) {
        int left = initialLeft;
        float size = textPaint.measureText(text);
        // measureText is never negative, so non-empty text always moves left by its full width,
        // while empty text keeps initialLeft.
        if ((initialLeft - size) < left) {
            left = (int)(initialLeft - size);
        }
        return left;
    }

    /**
     *
     * @param s - string to measure
     * @param w - available width
     * @param textPaint - text Paint
     * @return boolean to indicate if the pixel size of the string is greater than the width
     */
    private boolean isTextTooLong(String s, int w, Paint textPaint)
    {
        return textPaint.measureText(s) > w;
    }
    public void setCurrentPoint(Point currentPoint) {
        mPoint = currentPoint;
        populate();
    }


    public void setXBound(float bound_)
    {
        xBound = bound_;
        populate();
    }

    private int dpToPx(int dp) {

        int result;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Scales by the screen's horizontal dpi over the 160 dpi baseline: with xdpi 320, 14dp
        // becomes 28px.
        result = Math.round(dp*(displayMetrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));
        return result;
    }

}
