package com.belravel.common.android.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.IconButton;

import java.util.ArrayList;

/**
 * The screens' toolbar (it is also their action bar). Besides the standard navigation button and
 * title it holds a centred title or view, and a row of buttons and views on the right.
 */
public class YinzToolbar extends Toolbar
{
    public static int RESOURCE_ID_BUTTON_ICON = 0;
    public static int RESOURCE_ID_TITLEBAR_ICON_TINT = 0;
    public static int RESOURCE_ID_VIEW_CENTER = 0;
    public static int RESOURCE_ID_VIEW_LEFT = 0;
    public static int RESOURCE_ID_VIEW_RIGHT = 0;
    public static int RESOURCE_LAYOUT_BUTTON_TEXT = 0;
    public static int RESOURCE_LAYOUT_BUTTON_ICON = 0;
    public static int RESOURCE_LAYOUT_UNTINTED_BUTTON_ICON = 0;
    public static int RESOURCE_ID_BUTTON_UNTINTED_ICON = 0;

    private FrameLayout centerFrame;
    /** The row of right-hand views (made by the first right-hand view). */
    public LinearLayout rightFrame;
    private final ArrayList<View> hiddenChildren = new ArrayList<View>();

    public YinzToolbar(Context context)
    {
        super(context);
    }

    public YinzToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public YinzToolbar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /** The layout's centre frame (RESOURCE_ID_VIEW_CENTER) if it has one, else one made here. */
    private FrameLayout center()
    {
        if (centerFrame == null)
        {
            View fromLayout = (RESOURCE_ID_VIEW_CENTER != 0) ? findViewById(RESOURCE_ID_VIEW_CENTER) : null;
            if (fromLayout instanceof FrameLayout)
                centerFrame = (FrameLayout) fromLayout;
            else
            {
                centerFrame = new FrameLayout(getContext());
                if (RESOURCE_ID_VIEW_CENTER != 0)
                    centerFrame.setId(RESOURCE_ID_VIEW_CENTER);
                Toolbar.LayoutParams params = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                addView(centerFrame, params);
            }
        }
        return centerFrame;
    }

    /** The row of right-hand views: after the centre frame when that sits in a row, else at the end. */
    private LinearLayout right()
    {
        if (rightFrame == null)
        {
            rightFrame = new LinearLayout(getContext());
            rightFrame.setOrientation(LinearLayout.HORIZONTAL);
            rightFrame.setGravity(Gravity.CENTER_VERTICAL);
            ViewGroup parent = (ViewGroup) center().getParent();
            if (parent instanceof LinearLayout && parent != this)
                parent.addView(rightFrame, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            else
            {
                Toolbar.LayoutParams params = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                addView(rightFrame, params);
            }
        }
        return rightFrame;
    }

    /** A title in the centre of the bar; the bar's own title is cleared. */
    public TextView setCenterTitle(CharSequence title)
    {
        setTitle("");
        TextView label = new TextView(getContext());
        label.setText(title);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        label.setTextColor(getTitleTextColor());
        label.setTextSize(18);
        setCenterView(label);
        return label;
    }

    public TextView setCenterTitle(int stringRes)
    {
        return setCenterTitle(getContext().getString(stringRes));
    }

    public void setCenterView(View view)
    {
        setTitle("");
        FrameLayout c = center();
        // With the bar's own title cleared, the layout's row takes the bar's width so the centre is the middle.
        if (c.getParent() instanceof LinearLayout && c.getParent() != this)
            ((View) c.getParent()).getLayoutParams().width = LayoutParams.MATCH_PARENT;
        c.removeAllViews();
        detach(view);
        c.addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private int titleColor = 0xFFFFFFFF;

    @Override
    public void setTitleTextColor(int color)
    {
        titleColor = color;
        super.setTitleTextColor(color);
    }

    private int getTitleTextColor()
    {
        return titleColor;
    }

    /** The view set by setRightView, which the next one replaces (the "additional" views stay). */
    private View rightView;

    /** Puts a view on the right of the bar, in place of the one set before. */
    public void setRightView(View view)
    {
        removeRightView(rightView);
        detach(view);
        right().addView(view);
        rightView = view;
    }

    public void removeRightView(View view)
    {
        if (view != null && rightFrame != null)
            rightFrame.removeView(view);
    }

    public IconButton setRightIconButton(int drawable, View.OnClickListener listener)
    {
        return setRightIconButton(drawable, listener, 0);
    }

    /** Adds a tinted icon button on the right and returns it. */
    public IconButton setRightIconButton(int drawable, View.OnClickListener listener, int version)
    {
        IconButton button = makeIconButton(drawable, listener);
        setRightView(button);
        return button;
    }

    /** Adds a button inflated from the layout, its icon in the view iconId, on the right. */
    public View setRightIconButton(int drawable, int layout, int iconId, View.OnClickListener listener, int version)
    {
        View button = LayoutInflater.from(getContext()).inflate(layout, right(), false);
        View icon = button.findViewById(iconId);
        if (icon instanceof ImageView)
        {
            ((ImageView) icon).setImageResource(drawable);
            tint((ImageView) icon);
        }
        if (listener != null)
            button.setOnClickListener(listener);
        setRightView(button);
        return button;
    }

    /** Adds a text button inflated from the layout, its label in the view textId, on the right. */
    public View setRightTextButton(String text, int layout, int textId, View.OnClickListener listener, int version)
    {
        View button = LayoutInflater.from(getContext()).inflate(layout, right(), false);
        View label = button.findViewById(textId);
        if (label instanceof TextView)
            ((TextView) label).setText(text);
        if (listener != null)
            button.setOnClickListener(listener);
        setRightView(button);
        return button;
    }

    /** Another icon button on the right, after those already there. */
    public IconButton setAdditionalRightIconButton(Activity activity, int drawable, View.OnClickListener listener)
    {
        return setAdditionalRightIconButton(activity, drawable, listener, 0, false);
    }

    public IconButton setAdditionalRightIconButton(Activity activity, int drawable, View.OnClickListener listener, int version)
    {
        return setAdditionalRightIconButton(activity, drawable, listener, version, false);
    }

    public IconButton setAdditionalRightIconButton(Activity activity, int drawable, View.OnClickListener listener, int version, boolean first)
    {
        IconButton button = makeIconButton(drawable, listener);
        setAdditionalRightView(activity, button, first);
        return button;
    }

    public void setAdditionalRightView(Activity activity, View view, boolean first)
    {
        detach(view);
        if (first)
            right().addView(view, 0);
        else
            right().addView(view);
    }

    /** Adds a view on the left (into the layout's RESOURCE_ID_VIEW_LEFT frame when there is one). */
    public void setAdditionalLeftView(View view, boolean atStart)
    {
        detach(view);
        View left = (RESOURCE_ID_VIEW_LEFT != 0) ? findViewById(RESOURCE_ID_VIEW_LEFT) : null;
        if (left instanceof ViewGroup)
        {
            if (atStart)
                ((ViewGroup) left).addView(view, 0);
            else
                ((ViewGroup) left).addView(view);
            return;
        }
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        addView(view, params);
    }

    /** Hides the bar's children from the index on (the navigation button is child 0). */
    public void hideChildrenFromIndex(int index)
    {
        for (int i = index; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE)
            {
                child.setVisibility(View.GONE);
                hiddenChildren.add(child);
            }
        }
    }

    /** Shows again what hideChildrenFromIndex hid. */
    public void showAllLeftViews()
    {
        for (View child : hiddenChildren)
            child.setVisibility(View.VISIBLE);
        hiddenChildren.clear();
    }

    private IconButton makeIconButton(int drawable, View.OnClickListener listener)
    {
        IconButton button;
        if (RESOURCE_LAYOUT_BUTTON_ICON != 0)
        {
            View v = LayoutInflater.from(getContext()).inflate(RESOURCE_LAYOUT_BUTTON_ICON, right(), false);
            if (v instanceof IconButton)
                button = (IconButton) v;
            else
            {
                button = new IconButton(getContext());
                button.addView(v);
            }
        }
        else
            button = new IconButton(getContext());
        ImageView icon = (RESOURCE_ID_BUTTON_ICON != 0 && button.findViewById(RESOURCE_ID_BUTTON_ICON) instanceof ImageView)
                ? (ImageView) button.findViewById(RESOURCE_ID_BUTTON_ICON) : button.getIcon();
        icon.setImageResource(drawable);
        tint(icon);
        if (listener != null)
            button.setOnClickListener(listener);
        return button;
    }

    private void tint(ImageView icon)
    {
        if (RESOURCE_ID_TITLEBAR_ICON_TINT != 0)
            icon.setColorFilter(ContextCompat.getColor(getContext(), RESOURCE_ID_TITLEBAR_ICON_TINT), PorterDuff.Mode.SRC_IN);
    }

    private static void detach(View view)
    {
        if (view != null && view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
    }
}
