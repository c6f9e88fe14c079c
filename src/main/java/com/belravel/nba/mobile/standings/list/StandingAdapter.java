/*
 * Adapter that renders a flat list of StandingRow items as conference or division header cells,
 * team standing cells and divider images. getView dispatches on each row's type to one builder per
 * kind. Each builder reuses the view it is given when that view is not null, and otherwise creates
 * its matching cell. Every row type gets its own view type from its ordinal, which keeps a
 * recycled view of one kind away from another kind's builder and its cast. Header cells carry the
 * listener passed to the constructor together with the conference or division they show.
 */
package com.belravel.nba.mobile.standings.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.common.android.ui.StatGroupStatCell;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;

public class StandingAdapter extends ArrayListAdapter<StandingRow> {

    private boolean rowsAreClickable;
    private StatGroupHeaderCell.StatsGroupHeaderCellListener _listener;

    /**
     * l becomes the listener of every header cell; clickable_rows decides both whether standing
     * rows are enabled and which background they get.
     */
    public StandingAdapter(Context context, StatGroupHeaderCell.StatsGroupHeaderCellListener l, boolean clickable_rows) {
        super(context);

        rowsAreClickable = clickable_rows;
        _listener = l;
    }

    @Override
    protected View getView(View view, StandingRow standing, int position) {
        View retval = null;

        switch(standing.type) {
            case HEADER_CONF:
            case HEADER_DIV:
                retval = getHeaderView(view, standing);
                break;

            case STANDING:
                retval = getStandingView(view, standing);
                break;

            case DIVIDER:
                retval = getDividerView(view, standing);
        }

        return retval;
    }

    @Override
    public int getViewTypeCount() { return StandingRow.Type.values().length; }

    @Override
    public int getItemViewType(StandingRow r) { return r.type.ordinal(); }

    @Override
    public boolean isEnabled(StandingRow o) {
        boolean retval = false;

        switch(o.type) {
            case STANDING:
                retval = rowsAreClickable;
                break;
        }

        return retval;
    }

    private View getHeaderView(View view, StandingRow standing) {

        if(view == null) {
            view = new StatGroupHeaderCell(context);
        }

        StatGroupHeaderCell headerView = (StatGroupHeaderCell) view;

        // Listener and object are set on every bind because a recycled header may still hold the
        // conference or division of the row it showed before.
        switch(standing.type) {
            case HEADER_CONF:
                DLog.v("Conference size: " + standing.conf.size());
                headerView.header.setText(standing.conf.name);

                headerView.listener = _listener;
                headerView.object = standing.conf;
                break;

            case HEADER_DIV:
                headerView.header.setText(standing.div.heading);

                headerView.listener = _listener;
                headerView.object = standing.div;
                break;
        }

        return view;
    }

    private View getStandingView(View view, StandingRow standing) {

        if(view == null) {
            view = new StatGroupStatCell(context);
        }

        StatGroupStatCell standingView = (StatGroupStatCell) view;

        // The background is set on each bind because the cell may be recycled: the state drawable
        // for clickable rows, the blank one otherwise.
        standingView.row_view.setBackgroundResource(rowsAreClickable ? R.drawable.list_item_state : R.drawable.list_item_blank);

        standingView.name.setText(standing.standing.team);
        // The client team is shown in the bold primary font and every other team is set back to
        // regular, which also clears bold left over from a recycled cell.
        if (standing.standing.is_client_team)
            standingView.name.setTypeface(FontService.primaryBold());
        else
            standingView.name.setTypeface(FontService.primaryRegular());

        standingView.number.setText(String.valueOf(standing.standing.conf_rank));

        // The rank number shows only for rows tied to a conference; INVISIBLE rather than GONE
        // keeps its space, so team names start at the same place either way.
        standingView.number.setVisibility(standing.conf != null ? View.VISIBLE : View.INVISIBLE);

        return view;
    }

    private View getDividerView(View view, StandingRow standing) {

        if(view == null) {
            view = new ImageView(context);
        }

        ImageView divider = (ImageView) view;
        divider.setBackgroundResource(R.drawable.list_divider);

        return view;
    }

}
