package com.belravel.common.android.ui.flinger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The home headline: its one child holds pages of the view's width side by side; scrolling snaps
 * to a page, and every scroll is reported with the position and the step.
 */
public class HeadlineScrollView extends HorizontalScrollView
{
    public interface ScrollUpdateListener
    {
        void onScrollUpdate(int x, int y, float dx, float dy);
    }

    private ScrollUpdateListener listener;
    private int pageCount = 0;
    private int current = 0;

    public HeadlineScrollView(Context context)
    {
        this(context, null);
    }

    public HeadlineScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setScrollUpdateListener(ScrollUpdateListener listener)
    {
        this.listener = listener;
    }

    /** Starts over with the given page count, showing page index. */
    public void reset(int children, int index)
    {
        pageCount = children;
        current = index;
        post(new Runnable()
        {
            @Override
            public void run()
            {
                scrollTo(current * getWidth(), 0);
            }
        });
    }

    public void snapToChild(int index)
    {
        current = Math.max(0, Math.min(index, Math.max(0, pageCount - 1)));
        smoothScrollTo(current * getWidth(), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
        {
            int w = getWidth();
            if (w > 0)
                snapToChild(Math.round((float) getScrollX() / w));
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null)
            listener.onScrollUpdate(l, t, l - oldl, t - oldt);
    }

    public int getPageCount()
    {
        return pageCount;
    }
}
