// Stand-in for de.codecrafters.tableview's TableDataAdapter: the table view library is not served by any registry.
package de.codecrafters.tableview;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.List;

/** One row per data item; each row lays out the cells that getCellView makes, weighted by column. */
public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {

    private TableColumnModel columnModel = new TableColumnModel(0);

    public TableDataAdapter(Context context, List<T> data) {
        super(context, -1, data);
    }

    public T getRowData(int rowIndex) {
        return getItem(rowIndex);
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public int getColumnWeight(int columnIndex) {
        return columnModel.getColumnWeight(columnIndex);
    }

    public int getColumnCount() {
        return columnModel.getColumnCount();
    }

    void setColumnModel(TableColumnModel columnModel) {
        this.columnModel = columnModel;
    }

    /** The view of the cell at the given row and column. */
    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    @Override
    public View getView(int rowIndex, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setWeightSum(columnModel.getColumnWeightSum());
        for (int column = 0; column < columnModel.getColumnCount(); column++) {
            View cell = getCellView(rowIndex, column, row);
            if (cell == null) {
                cell = new View(getContext());
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                    columnModel.getColumnWeight(column)));
        }
        return row;
    }
}
