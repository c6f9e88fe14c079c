package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A toolbar button: a frame around one icon image. The frame takes the clicks; the icon can be
 * swapped and animated (the refresh button spins while a load runs).
 */
public class IconButton extends FrameLayout
{
    private ImageView icon;

    public IconButton(Context context)
    {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /** The first image inside the frame (at any depth), or a new one when the layout has none. */
    public ImageView getIcon()
    {
        if (icon == null)
        {
            icon = findImage(this);
            if (icon == null)
            {
                icon = new ImageView(getContext());
                addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            }
        }
        return icon;
    }

    private static ImageView findImage(ViewGroup group)
    {
        for (int i = 0; i < group.getChildCount(); i++)
        {
            View child = group.getChildAt(i);
            if (child instanceof ImageView)
                return (ImageView) child;
            if (child instanceof ViewGroup)
            {
                ImageView found = findImage((ViewGroup) child);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public void setImageResource(int resId)
    {
        getIcon().setImageResource(resId);
    }

    /** Runs the animation on the icon; null stops any running one. */
    public void animateIcon(Animation animation)
    {
        ImageView i = getIcon();
        i.clearAnimation();
        if (animation != null)
            i.startAnimation(animation);
    }

    public void stopIconAnimation()
    {
        getIcon().clearAnimation();
    }
}
