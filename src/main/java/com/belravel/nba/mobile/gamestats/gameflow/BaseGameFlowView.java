/*
 * Base view for a game flow graph that holds the data, path objects, team colors and size, and
 * asks subclasses to build the paths. Both setData and size changes go through populate, which
 * either marks the view as loading or calls traversePaths and redraws. On each size change the
 * graph width is also passed to an attached cursor as its horizontal bound.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;

public abstract class BaseGameFlowView extends View {

    protected Activity parentActivity;
    protected Path pathHome, pathAway;
    /**
     * Static, so it is shared by every instance and reassigned by each constructor from the
     * secondary text color.
     */
    protected static int colorLabels;
    protected static final int colorScales = 0xFFE8E8E8;
    protected static final int colorStripe = 0x0c000000;
    protected int colorClient, colorOther;
    protected int graphWidth;
    protected int mHeight, mWidth;

    protected CursorView cursorView;
    protected GameFlowData data;

    protected boolean mShowBottomSectionMarkers = true;

    /**
     * True while data is null; set only by populate.
     */
    protected boolean still_loading;

    public BaseGameFlowView(Context context) {
        this(context, null);
    }

    public BaseGameFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // data is still null at this point, so this populate only marks the view as loading.
        init(context);
    }

    public BaseGameFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        pathHome = new Path();
        pathAway = new Path();

        colorLabels = ContextCompat.getColor(context, R.color.secondary_text);
        populate();
    }

    public void setParentActivity(Activity activity) {
        parentActivity = activity;
    }

    protected void populate() {

        if (data == null) {
            still_loading = true;
            invalidate();
            return;
        }

        still_loading = false;
        traversePaths();
        invalidate();
    }

    protected abstract void traversePaths();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        DLog.v("onSizeChanged() in Flow View: old w: " + oldw + " old h: " + oldh + " w: " + w + " h: " + h);

        mWidth = w;
        // The graph spans the full view width.
        graphWidth = mWidth;
        mHeight = h;

        populate();

        // Passing the width gives the cursor a valid bound, one of the two things it needs before
        // it stops treating itself as loading.
        if (cursorView != null)
            cursorView.setXBound(graphWidth);
    }

    public void setData(GameFlowData data) {
        this.data = data;
        populate();
    }

    public void setCursor(CursorView cursor) {
        cursorView = cursor;
    }

    /**
     * Only stores the colors; nothing here redraws, so they apply on the next draw or populate.
     */
    public void setTeamColors(int client, int other) {
        colorClient = client;
        colorOther = other;
    }

    /* Accessors that Views can use to know how much to draw */
    public int getPlottableWidth() {
        return graphWidth;
    }

    public int getPlottableHeight() {
        return mHeight;
    }

    public void showBottomSectionMarkers(boolean b)
    {
        mShowBottomSectionMarkers = b;
    }
}
