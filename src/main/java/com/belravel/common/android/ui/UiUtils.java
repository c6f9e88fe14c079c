package com.belravel.common.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/** Small layout helpers. */
public class UiUtils
{
    public static int pixelsFromDips(float dips, Context context)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());
    }

    /** Dips to pixels with the system display metrics (no context needed). */
    public static int dpToPixels(float dips)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, Resources.getSystem().getDisplayMetrics());
    }

    /** Gives the view a 16:9 height for its width, once its width is known. */
    public static void resizeTo16x9(final View view)
    {
        if (view == null)
            return;
        if (view.getWidth() > 0)
        {
            applyHeight(view, view.getWidth() * 9 / 16);
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (view.getWidth() <= 0)
                    return;
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                applyHeight(view, view.getWidth() * 9 / 16);
            }
        });
    }

    private static void applyHeight(View view, int height)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null || params.height == height)
            return;
        params.height = height;
        view.setLayoutParams(params);
    }
}
