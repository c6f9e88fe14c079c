/*
 * Splits one statistics table across two TableViews: headers up to and including the primary
 * column index go to the primary table, the rest to the data table, and both are backed by
 * adapters over the same list of stats groups. populateData is the entry point. It copies header
 * descriptions into every group's stats, builds header adapters and column weights, and creates
 * the adapters through overridable factory methods. Unless setScrollable(true) was called first,
 * it then sizes the parent view to fit the header and every primary row. The constructor binds
 * both tables with ButterKnife, so the parent view must contain primary_table and data_table.
 */
package com.belravel.nba.mobile.statistics;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.nba.mobile.statistics.team.TableHeaderAdapter;

import de.codecrafters.tableview.TableView;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a statistics table.
 */
public class StatsTable<T extends StatsGroups> {
    /**
     * Weights for data-table columns with width code "L", "M" or anything else. The primary table
     * does not use these; it gives "L" columns a literal weight of 2 instead.
     */
    protected static int SMALL_COLUMN_WEIGHT = 2;
    protected static int MEDIUM_COLUMN_WEIGHT = 3;
    protected static int LARGE_COLUMN_WEIGHT = 5;

    // UI
    @BindView(R.id.primary_table)
    TableView<T> primaryTable;
    @BindView(R.id.data_table)
    TableView<T> dataTable;

    private final Context mContext;
    private final ViewGroup mParentView;
    /**
     * Read only inside populateData, so setStatsHeaderCell must be called before populateData to
     * take effect.
     */
    @LayoutRes private int mStatsHeaderCell = R.layout.stats_header_cell;
    private int mPrimaryColumn;
    /**
     * Defaults to false, so populateData resizes the parent view unless setScrollable(true) has
     * been called first.
     */
    private boolean isScrollable;

    /**
     * Constructor.
     */
    public StatsTable(Context context, ViewGroup parentView) {
        this.mContext = context;
        this.mParentView = parentView;

        ButterKnife.bind(this, parentView);
    }

    /**
     * Populates the content of this statistics table UI.
     *
     * @param headers Table headers
     * @param statsGroupList Statistic groups (must be in same order as headers!)
     */
    public void populateData(StatsGroup headers, ArrayList<T> statsGroupList) {
        // Index of the last primary column; for example, primary = 1 puts headers 0 and 1 in the
        // primary table and the remaining headers in the data table.
        mPrimaryColumn = headers.primary;

        // back copy the names
        for(T grouping : statsGroupList) {
            for(StatsGroup statsGroup: grouping) {
                // Pairs each stat with the header at the same position, so every group must list
                // its stats in header order and have no more stats than there are headers.
                for(int i = 0; i < statsGroup.size(); i++) {
                    SortStat sortStat = statsGroup.get(i);
                    SortStat c = headers.get(i);
                    // Writes into the caller's SortStat objects, so the passed list itself is
                    // changed.
                    sortStat.pluralDesc = c.pluralDesc;
                    sortStat.singluarDesc = c.singluarDesc;
                }
            }
        }

        List<TableHeaderAdapter.TableHeaderItem> primaryHeaders = new ArrayList<>();
        // subList's end index is exclusive, hence the +1; primary must be less than
        // headers.size().
        List<SortStat> primaryColumns = headers.subList(0, getPrimaryColumn() + 1);

        for(int i = 0; i < primaryColumns.size(); i++) {
            SortStat stat = primaryColumns.get(i);
            primaryHeaders.add(new TableHeaderAdapter.TableHeaderItem(stat.value, stat.pluralDesc));
            // Only "L" columns get a weight set here; other primary columns keep the table's own
            // weight.
            if (stat.width.equals("L")) {
                primaryTable.setColumnWeight(i, 2);
            }
        }

        primaryTable.setColumnCount(primaryHeaders.size());
        TableHeaderAdapter primaryHeader = new TableHeaderAdapter(mContext, mStatsHeaderCell,
                primaryHeaders.toArray(new TableHeaderAdapter.TableHeaderItem[primaryHeaders.size()]));
        // Only the first column is aligned to the start; the rest keep the adapter's default
        // alignment.
        primaryHeader.setAlignColumn(0, Gravity.START);
        primaryTable.setHeaderAdapter(primaryHeader);

        StatsGroupTableAdapter<T> primaryTableAdapter = createPrimaryTableAdapter(mContext, statsGroupList);

        // align data to start
        primaryTableAdapter.setAlignColumn(0, Gravity.START);
        primaryTable.setDataAdapter(primaryTableAdapter);
        primaryTable.setHeaderBackgroundColor(mContext.getResources().getColor(R.color.team_secondary));

        List<TableHeaderAdapter.TableHeaderItem> dataHeaders = new ArrayList<>();
        // For example, with 8 headers and primary = 1, this covers header indices 2 to 7, which
        // become data-table columns 0 to 5.
        List<SortStat> dataColumns = headers.subList(getPrimaryColumn() + 1, headers.size());
        int i = 0;
        for (SortStat stat : dataColumns) {
            dataHeaders.add(new TableHeaderAdapter.TableHeaderItem(stat.value, stat.pluralDesc));
            if (stat.width.equals("L")) {
                // i counts data-table columns from 0, not header positions.
                dataTable.setColumnWeight(i, LARGE_COLUMN_WEIGHT);
            } else if (stat.width.equals("M")) {
                dataTable.setColumnWeight(i, MEDIUM_COLUMN_WEIGHT);
            } else {
                dataTable.setColumnWeight(i, SMALL_COLUMN_WEIGHT);
            }
            i++;
        }

        TableHeaderAdapter dataHeader = new TableHeaderAdapter(mContext, mStatsHeaderCell,
                dataHeaders.toArray(new TableHeaderAdapter.TableHeaderItem[dataHeaders.size()]));
        dataTable.setHeaderAdapter(dataHeader);

        StatsGroupTableAdapter<T> dataAdapter = createDataTableAdapter(mContext, statsGroupList);
        // Uses the same boundary as the header split above, for example 2 when primary is 1.
        dataAdapter.setOffset(getPrimaryColumn() + 1);

        dataTable.setColumnCount(dataHeaders.size());

        // Writes each weight back for indices 0 to count−1 after setColumnCount has run, since the
        // weights above were set before the column count.
        for (i = 0; i < dataHeaders.size(); i++) {
            dataTable.setColumnWeight(i, dataTable.getColumnWeight(i));
        }

        // Must come after primaryTable.setDataAdapter, because setHeightBasedOnItems measures the
        // rows of the primary table's adapter.
        if (!isScrollable) {
            setHeightBasedOnItems();
        }

        dataTable.setDataAdapter(dataAdapter);
    }

    /**
     * Override this method to change the behavior of the primary table's adapter.
     */
    public StatsGroupTableAdapter<T> createPrimaryTableAdapter(Context context, List<T> data) {
        // Uses getContext() rather than the context argument; populateData passes mContext, so
        // both are the same object there.
        return new StatsGroupTableAdapter<>(getContext(), data);
    }

    /**
     * Override this method to change the behavior of the data table's (i.e. not the primary table)
     * adapter.
     */
    public StatsGroupTableAdapter<T> createDataTableAdapter(Context context, List<T> data) {
        return new StatsGroupTableAdapter<>(getContext(), data);
    }

    /**
     * Sets the parent view's height to fit the header and all rows of the primary table.
     */
    protected void setHeightBasedOnItems() {
        // Only the primary table's rows and header are measured; the data table adds nothing to
        // the height.
        ListAdapter listAdapter = primaryTable.getDataAdapter();

        int numberOfItems = listAdapter.getCount();

        // Get total height of all items.
        int totalItemsHeight = 0;
        for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
            // A null convertView makes the adapter build a fresh row, and measure(0, 0) uses
            // UNSPECIFIED specs, so each row reports its natural height.
            View item = listAdapter.getView(itemPos, null, primaryTable);
            item.measure(0, 0);
            totalItemsHeight += item.getMeasuredHeight();
        }

        // Get total height of header
        View header = primaryTable.getHeaderAdapter().getHeaderView(0, primaryTable);
        header.measure(0, 0);
        totalItemsHeight += header.getMeasuredHeight();

        // Set list height.
        ViewGroup.LayoutParams containerParams = mParentView.getLayoutParams();
        // Sum in pixels; for example, 10 rows of 48 px plus a 40 px header give a height of 520.
        containerParams.height = totalItemsHeight;
        mParentView.setLayoutParams(containerParams);
        mParentView.requestLayout();
    }

    public void setScrollable(boolean scrollable) {
        isScrollable = scrollable;
    }

    protected Context getContext() {
        return mContext;
    }

    protected int getPrimaryColumn() {
        return mPrimaryColumn;
    }

    public void setStatsHeaderCell(@LayoutRes int statsHeaderCell) {
        this.mStatsHeaderCell = statsHeaderCell;
    }
}
