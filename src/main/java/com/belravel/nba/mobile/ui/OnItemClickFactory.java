package com.belravel.nba.mobile.ui;

import android.content.Context;
import android.widget.AdapterView;

/**
 * Makes the item click listener a list screen attaches to its list, so the target of a tap can be
 * swapped per app.
 */
public interface OnItemClickFactory {
    AdapterView.OnItemClickListener createOnClickListener(Context context);
}
