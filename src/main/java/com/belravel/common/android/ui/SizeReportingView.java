package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame (e.g. a table cell) that reports its size to a listener whenever it changes. */
public class SizeReportingView extends FrameLayout
{
    public interface SizeReportListener
    {
        void onSizeReported(int w, int h, int oldw, int oldh);
    }

    private SizeReportListener listener;

    public SizeReportingView(Context context)
    {
        super(context);
    }

    public SizeReportingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setSizeReportListener(SizeReportListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null)
            listener.onSizeReported(w, h, oldw, oldh);
    }
}
