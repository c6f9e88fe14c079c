package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/** The loading spinner: an image that turns with RESOURCE_ID_ANIMATION while shown. */
public class ProgressSpinner extends ImageView
{
    /** The rotation animation; 0 = the spinner just shows. */
    public static int RESOURCE_ID_ANIMATION = 0;

    private boolean spinning = false;

    public ProgressSpinner(Context context)
    {
        super(context);
    }

    public ProgressSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ProgressSpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void startAnimation()
    {
        setVisibility(View.VISIBLE);
        if (spinning)
            return;
        spinning = true;
        if (RESOURCE_ID_ANIMATION != 0)
        {
            Animation spin = AnimationUtils.loadAnimation(getContext(), RESOURCE_ID_ANIMATION);
            startAnimation(spin);
        }
    }

    public void stopAnimation()
    {
        spinning = false;
        clearAnimation();
    }

    public boolean isSpinning()
    {
        return spinning;
    }
}
