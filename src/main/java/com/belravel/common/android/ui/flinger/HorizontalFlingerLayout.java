package com.belravel.common.android.ui.flinger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belravel.common.android.ui.SizeChangeListener;

/**
 * Pages its children side by side, one screen-width each; a fling moves to the next or previous
 * page and a tap is reported as a click.
 */
public class HorizontalFlingerLayout extends ViewGroup
{
    /** Told when any flinger changes size (e.g. on rotation). */
    public static SizeChangeListener sizeChangeListener;

    private FlingerListener listener;
    private int current = 0;
    private final GestureDetector detector;

    public HorizontalFlingerLayout(Context context)
    {
        this(context, null);
    }

    public HorizontalFlingerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                if (listener != null)
                    listener.onFlingerClicked();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                if (Math.abs(velocityX) < Math.abs(velocityY))
                    return false;
                setSelectedChild(velocityX < 0 ? current + 1 : current - 1);
                return true;
            }
        });
    }

    public void setFlingerListener(FlingerListener listener)
    {
        this.listener = listener;
    }

    public void setStartIndex(int index)
    {
        current = Math.max(0, Math.min(index, Math.max(0, getChildCount() - 1)));
        scrollTo(current * getWidth(), 0);
        if (listener != null)
            listener.onSelectedChildChanged(current);
    }

    public int getSelectedChild()
    {
        return current;
    }

    public void setSelectedChild(int index)
    {
        if (index < 0 || index >= getChildCount() || index == current)
            return;
        current = index;
        scrollTo(current * getWidth(), 0);
        if (listener != null)
            listener.onSelectedChildChanged(current);
    }

    @Override
    public void onViewAdded(View child)
    {
        super.onViewAdded(child);
        if (listener != null)
            listener.onChildCountChanged(getChildCount(), current);
    }

    @Override
    public void onViewRemoved(View child)
    {
        super.onViewRemoved(child);
        // Refilled pages start again at the first one.
        current = 0;
        if (listener != null)
            listener.onChildCountChanged(getChildCount(), current);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int w = r - l, h = b - t;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).layout(i * w, 0, (i + 1) * w, h);
        scrollTo(current * w, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null)
            sizeChangeListener.notifySizeChange(w, h, oldw, oldh);
    }
}
