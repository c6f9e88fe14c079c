package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * A court or rink picture with icons drawn on it by position: x and y are fractions (0..1) of the
 * view's width and height, and each icon is centred on its point. An icon whose visible flag is
 * off is not drawn; callers invalidate the view after changing flags.
 */
public class AbsoluteIconView extends ImageView
{
    /** One icon on the picture. */
    public static class Icon
    {
        public final float x;
        public final float y;
        public boolean visible = true;
        final Drawable drawable;
        private ColorFilter filter;

        Icon(Drawable drawable, float x, float y)
        {
            this.drawable = drawable;
            this.x = x;
            this.y = y;
        }

        public void setColorFilter(int color, PorterDuff.Mode mode)
        {
            filter = new PorterDuffColorFilter(color, mode);
        }

        public void clearColorFilter()
        {
            filter = null;
        }
    }

    private final ArrayList<Icon> icons = new ArrayList<Icon>();

    public AbsoluteIconView(Context context)
    {
        super(context);
    }

    public AbsoluteIconView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AbsoluteIconView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public Icon addIcon(int drawable, float x, float y)
    {
        Drawable d = ContextCompat.getDrawable(getContext(), drawable);
        Icon icon = new Icon(d != null ? d.mutate() : null, x, y);
        icons.add(icon);
        invalidate();
        return icon;
    }

    public void clearIcons()
    {
        icons.clear();
        invalidate();
    }

    public ArrayList<Icon> getIcons()
    {
        return icons;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        for (Icon icon : icons)
        {
            if (!icon.visible || icon.drawable == null)
                continue;
            int iw = icon.drawable.getIntrinsicWidth() > 0 ? icon.drawable.getIntrinsicWidth() : UiUtils.pixelsFromDips(8, getContext());
            int ih = icon.drawable.getIntrinsicHeight() > 0 ? icon.drawable.getIntrinsicHeight() : iw;
            int cx = (int) (icon.x * w), cy = (int) (icon.y * h);
            icon.drawable.setBounds(cx - iw / 2, cy - ih / 2, cx - iw / 2 + iw, cy - ih / 2 + ih);
            icon.drawable.setColorFilter(icon.filter);
            icon.drawable.draw(canvas);
        }
    }
}
