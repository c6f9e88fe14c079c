/*
 * Supplies column headers to the codecrafters TableView. For each column it inflates the given
 * layout, applies an optional per-column gravity, and sets the label text and content description
 * from the TableHeaderItem array.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public  class TableHeaderAdapter extends de.codecrafters.tableview.TableHeaderAdapter {

    /**
     * The layout's root must be a TextView, because getHeaderView casts the inflated view to one.
     */
    private final @LayoutRes
    int mHeaderCellLayout;

    private TableHeaderItem[] mHeaders;

    /**
     * Maps a column index to a Gravity value. Columns with no entry keep the gravity from the
     * layout.
     */
    private Map<Integer, Integer> mAlignments = new HashMap<>();

    /**
     * value is the visible label. desc becomes the view's content description.
     */
    public static class TableHeaderItem {
        public final String value;
        public final String desc;

        public TableHeaderItem(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }
    }

    /**
     * @param context
     * @param headerCellLayout layout whose root view is a TextView
     * @param headers
     */
    public TableHeaderAdapter(Context context, @LayoutRes int headerCellLayout, TableHeaderItem... headers) {
        super(context);
        mHeaderCellLayout = headerCellLayout;
        mHeaders = headers;
    }

    @Override
    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        // Inflating with attachToRoot false takes layout params from the parent but leaves
        // attaching the view to the table.
        final View headerView = getLayoutInflater().inflate(mHeaderCellLayout, parentView, false);

        TextView labelView = (TextView) headerView;
        if (mAlignments.containsKey(columnIndex)) {
            labelView.setGravity(mAlignments.get(columnIndex));
        }

        // Columns beyond the headers array get an unlabeled cell instead of an index error.
        if (columnIndex < mHeaders.length) {
            labelView.setText(mHeaders[columnIndex].value);
            labelView.setContentDescription(mHeaders[columnIndex].desc);
        }

        return headerView;
    }


    /**
     * Only affects headers inflated after the call.
     */
    public void setAlignColumn(int col, int gravity) {
        mAlignments.put(col, gravity);
    }
}
