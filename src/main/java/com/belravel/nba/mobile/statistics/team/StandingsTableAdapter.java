/*
 * A standings cell adapter that adds two styles to the base cells. Rows for the client team are
 * bold, and the row at the divider index gets a bottom-border background.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.statistics.StatsGroupTableAdapter;

import java.util.List;

public class StandingsTableAdapter extends StatsGroupTableAdapter<Standing> {

    /**
     * Defaults to -1, which matches no row.
     */
    private int mDividerIndex = -1;

    public StandingsTableAdapter(Context context, List<Standing> teams) {
        super(context, teams);
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        TextView tv = (TextView) super.getCellView(rowIndex, columnIndex, parentView);

        // Checked only while column 0 renders, so the border is applied once per row. It goes on
        // parentView, not on the cell itself.
        if (columnIndex == 0 && rowIndex == mDividerIndex) {
            parentView.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        }

        Standing data = getRowData(rowIndex);
        // Every cell in the client team's row is bolded.
        if (data.is_client_team) {
            Typeface bold = Typeface.defaultFromStyle(Typeface.BOLD);
            tv.setTypeface(bold);
        }

        return tv;
    }

    public void setDividerIndex(int dividerIndex) {
        mDividerIndex = dividerIndex;
    }

}
