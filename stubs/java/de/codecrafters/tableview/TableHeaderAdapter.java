// Stand-in for de.codecrafters.tableview's TableHeaderAdapter: the table view library is not served by any registry.
package de.codecrafters.tableview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Makes the header cell of each column; the TableView lays them out in one weighted row. */
public abstract class TableHeaderAdapter {

    private final Context context;
    private TableColumnModel columnModel = new TableColumnModel(0);

    public TableHeaderAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    void setColumnModel(TableColumnModel columnModel) {
        this.columnModel = columnModel;
    }

    /** The view of the header cell of the given column. */
    public abstract View getHeaderView(int columnIndex, ViewGroup parentView);

    /** The header row: one cell per column, each as wide as its weight's share. */
    View buildHeaderRow(ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setWeightSum(columnModel.getColumnWeightSum());
        for (int column = 0; column < columnModel.getColumnCount(); column++) {
            View cell = getHeaderView(column, row);
            if (cell == null) {
                cell = new View(context);
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                    columnModel.getColumnWeight(column)));
        }
        return row;
    }
}
