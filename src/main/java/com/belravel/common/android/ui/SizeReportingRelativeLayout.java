package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout that reports its size to a listener whenever it changes. */
public class SizeReportingRelativeLayout extends RelativeLayout
{
    public interface SizeReportListener
    {
        void onSizeReported(int w, int h, int oldw, int oldh);
    }

    private SizeReportListener listener;

    public SizeReportingRelativeLayout(Context context)
    {
        super(context);
    }

    public SizeReportingRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SizeReportingRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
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
