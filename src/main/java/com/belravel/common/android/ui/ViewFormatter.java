package com.belravel.common.android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fills the views of a row: finds a child by id and sets its text, image or visibility. A missing
 * view is skipped, so one row layout can serve several kinds of rows.
 */
public class ViewFormatter
{
    public ViewFormatter()
    {
    }

    /** Sets the text of a text view; null shows as empty. */
    public TextView formatTextView(View view, CharSequence text)
    {
        if (!(view instanceof TextView))
            return null;
        TextView tv = (TextView) view;
        tv.setText(text != null ? text : "");
        return tv;
    }

    /** With hideIfEmpty an empty text hides the view (GONE); otherwise it is shown. */
    public TextView formatTextView(View view, CharSequence text, boolean hideIfEmpty)
    {
        TextView tv = formatTextView(view, text);
        if (tv != null && hideIfEmpty)
            tv.setVisibility((text == null || text.length() == 0) ? View.GONE : View.VISIBLE);
        return tv;
    }

    public TextView formatTextView(View parent, int id, CharSequence text)
    {
        return formatTextView(parent, id, text, false);
    }

    /** With hideIfEmpty an empty text hides the view (GONE); otherwise it is shown. */
    public TextView formatTextView(View parent, int id, CharSequence text, boolean hideIfEmpty)
    {
        if (parent == null)
            return null;
        View v = parent.findViewById(id);
        TextView tv = formatTextView(v, text);
        if (tv != null && hideIfEmpty)
            tv.setVisibility((text == null || text.length() == 0) ? View.GONE : View.VISIBLE);
        return tv;
    }

    /** Sets the text of the view found by id from a string resource. */
    public TextView formatTextView(View parent, int id, int stringRes)
    {
        if (parent == null)
            return null;
        return formatTextView(parent.findViewById(id), parent.getContext().getString(stringRes));
    }

    /** Sets the bitmap of an image view; null clears it. */
    public ImageView formatImageView(View view, Bitmap image)
    {
        return formatImageView(view, image, false);
    }

    /** With hideIfNull a missing bitmap hides the view (INVISIBLE) and a bitmap shows it. */
    public ImageView formatImageView(View view, Bitmap image, boolean hideIfNull)
    {
        if (!(view instanceof ImageView))
            return null;
        ImageView iv = (ImageView) view;
        iv.setImageBitmap(image);
        if (hideIfNull)
            iv.setVisibility(image == null ? View.INVISIBLE : View.VISIBLE);
        return iv;
    }

    public ImageView formatImageView(View parent, int id, Bitmap image)
    {
        return formatImageView(parent, id, image, false);
    }

    public ImageView formatImageView(View parent, int id, Bitmap image, boolean hideIfNull)
    {
        if (parent == null)
            return null;
        return formatImageView(parent.findViewById(id), image, hideIfNull);
    }

    /** Shows a drawable resource in the image view found by id. */
    public ImageView formatImageView(View parent, int id, int drawableRes)
    {
        View v = (parent != null) ? parent.findViewById(id) : null;
        if (!(v instanceof ImageView))
            return null;
        ((ImageView) v).setImageResource(drawableRes);
        return (ImageView) v;
    }

    public View setViewVisibility(View view, int visibility)
    {
        if (view != null)
            view.setVisibility(visibility);
        return view;
    }

    public View setViewVisibility(View parent, int id, int visibility)
    {
        if (parent == null)
            return null;
        return setViewVisibility(parent.findViewById(id), visibility);
    }

    /* The same, finding the view in an activity. */

    public TextView formatTextView(Activity activity, int id, CharSequence text)
    {
        return formatTextView(activity.findViewById(id), text, false);
    }

    public TextView formatTextView(Activity activity, int id, CharSequence text, boolean hideIfEmpty)
    {
        return formatTextView(activity.findViewById(id), text, hideIfEmpty);
    }

    public ImageView formatImageView(Activity activity, int id, Bitmap image)
    {
        return formatImageView(activity.findViewById(id), image, false);
    }

    public ImageView formatImageView(Activity activity, int id, Bitmap image, boolean hideIfNull)
    {
        return formatImageView(activity.findViewById(id), image, hideIfNull);
    }

    public ImageView formatImageView(Activity activity, int id, int drawableRes)
    {
        View v = activity.findViewById(id);
        if (!(v instanceof ImageView))
            return null;
        ((ImageView) v).setImageResource(drawableRes);
        return (ImageView) v;
    }

    public View setViewVisibility(Activity activity, int id, int visibility)
    {
        return setViewVisibility(activity.findViewById(id), visibility);
    }
}
