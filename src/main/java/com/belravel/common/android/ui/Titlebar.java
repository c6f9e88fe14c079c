package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A plain bar (used inside screens, e.g. as a group bar) with a centred label and optional views
 * on the left and right. Position names the three places, and the segmented buttons of several
 * screens use it for their selected segment.
 */
public class Titlebar extends RelativeLayout
{
    public enum Position
    {
        LEFT, CENTER, RIGHT
    }

    /** Widest label that fits beside one button, two buttons, or one wide button per side. */
    public static int LABEL_WIDTH_ONE_BUTTON = 0;
    public static int LABEL_WIDTH_TWO_BUTTONS = 0;
    public static int LABEL_WIDTH_WIDE_BUTTON = 0;

    private TextView centerLabel;
    private View leftView;
    private View rightView;

    public Titlebar(Context context)
    {
        super(context);
    }

    public Titlebar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public TextView setCenterTitle(CharSequence title)
    {
        if (centerLabel == null)
        {
            centerLabel = new TextView(getContext());
            centerLabel.setGravity(Gravity.CENTER);
            centerLabel.setSingleLine(true);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            if (LABEL_WIDTH_ONE_BUTTON > 0)
                centerLabel.setMaxWidth(LABEL_WIDTH_ONE_BUTTON);
            addView(centerLabel, params);
        }
        centerLabel.setText(title);
        return centerLabel;
    }

    public void setLeftView(View view)
    {
        if (leftView != null)
            removeView(leftView);
        leftView = view;
        if (view == null)
            return;
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        addView(view, params);
    }

    public void setRightView(View view)
    {
        if (rightView != null)
            removeView(rightView);
        rightView = view;
        if (view == null)
            return;
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        addView(view, params);
    }
}
