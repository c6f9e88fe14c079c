// Stand-in for de.codecrafters.tableview's TableView: the table view library is not served by any registry.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/** A table: a header row above a list of data rows, its columns sharing the width by weight. */
public class TableView<T> extends LinearLayout {

    private final TableColumnModel columnModel = new TableColumnModel(0);
    private final ListView dataView;
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;
    private View headerView;
    private int headerBackgroundColor = 0xFFCCCCCC;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public TableView(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);
        setOrientation(VERTICAL);
        dataView = new ListView(context);
        addView(dataView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setColumnCount(int columnCount) {
        columnModel.setColumnCount(columnCount);
        refresh();
    }

    public int getColumnCount() {
        return columnModel.getColumnCount();
    }

    public void setColumnWeight(int columnIndex, int columnWeight) {
        columnModel.setColumnWeight(columnIndex, columnWeight);
        refresh();
    }

    public int getColumnWeight(int columnIndex) {
        return columnModel.getColumnWeight(columnIndex);
    }

    public void setHeaderAdapter(TableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        headerAdapter.setColumnModel(columnModel);
        refresh();
    }

    public TableHeaderAdapter getHeaderAdapter() {
        return headerAdapter;
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        dataAdapter.setColumnModel(columnModel);
        dataView.setAdapter(dataAdapter);
    }

    public TableDataAdapter<T> getDataAdapter() {
        return dataAdapter;
    }

    public void setHeaderBackgroundColor(int color) {
        headerBackgroundColor = color;
        if (headerView != null) {
            headerView.setBackgroundColor(color);
        }
    }

    /** Rebuilds the header row and the rows for the current columns. */
    private void refresh() {
        if (headerView != null) {
            removeView(headerView);
            headerView = null;
        }
        if (headerAdapter != null) {
            headerView = headerAdapter.buildHeaderRow(this);
            headerView.setBackgroundColor(headerBackgroundColor);
            addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }
}
