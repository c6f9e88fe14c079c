/*
 * Gives the first grid item the full row width and every other item one column; with 2 columns,
 * item 0 fills a row and the rest pair up.
 */
package com.belravel.nba.mobile.home;

import android.support.v7.widget.GridLayoutManager;

public class CardSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final int mTotalColumns;

    public CardSpanSizeLookup(int totalColumns) {
        mTotalColumns = totalColumns;
    }

    @Override
    public int getSpanSize(int position)
    {
        return (position == 0) ? mTotalColumns : 1;
    }
}
