/*
 * Renders PlayRow items as one of three layouts, chosen by the row's type: header, stat box or
 * play. The view type is the enum ordinal and the view type count is the number of enum constants.
 * This way a recycled view passed back in always came from a row of the same type. A row is
 * clickable only for a play with a replay, and only when Config.CANNED is off.
 */
package com.belravel.nba.mobile.gamestats.drive.play;

import android.content.Context;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.mobile.gamestats.drive.list.StatBox;
import com.belravel.nba.mobile.live.highlights.list.HighlightAdapter;
import com.belravel.nba.mobile.util.config.Config;

public class PlaysActivityListAdapter extends ArrayListAdapter<PlayRow> {

    public PlaysActivityListAdapter(Context context) {
        super(context);
    }

    /**
     * Ordinals run from 0 to count minus 1, as the list requires. Adding a Type constant raises
     * the count automatically.
     */
    @Override public int getItemViewType(PlayRow row) {
        return row.type.ordinal();
    }

    @Override public int getViewTypeCount() {
        return PlayRow.Type.values().length;
    }

    @Override public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * With Config.CANNED set, every row is disabled. Otherwise only Play rows whose play has a
     * replay are enabled; header and stat box rows stay disabled.
     */
    @Override public boolean isEnabled(int position) {
        boolean ret = false;

        if (!Config.CANNED) {
        PlayRow row = super.getItem(position);

            switch (row.type) {
                case Play:
                    ret = row.play.has_replay;
                    break;
                default:
                    break;
            }
        }

        return ret;
    }

    /**
     * A type without a case returns the passed view unchanged, which may be null.
     */
    @Override protected View getView(View v, PlayRow row, int position) {
        switch (row.type) {
            case Play:
                v = getPlayView(v,row);
                break;

            case StatBox:
                v = getStatBoxView(v,row);
                break;

            case Header:
                v = getHeaderView(v,row);
                break;

            default:
                break;
            }

        return v;
    }




    /**
     * Headers carry no row data, so a recycled header view is returned as is.
     */
    private View getHeaderView(View v,PlayRow row) {
        return v == null ? inflate.inflate(R.layout.plays_activity_list_title, null) : v;
    }

    /**
     * The title is cleared and all four slots are refilled on every bind, so a recycled stat box
     * never keeps old values. A null or empty stat, for example firsts, leaves its slot invisible.
     */
    private View getStatBoxView(View v,PlayRow row) {
        if (v == null) {
            v = inflate.inflate(R.layout.plays_activity_list_item_stat_box, null);
        }
        StatBox sb = (StatBox) v.findViewById(R.id.plays_activity_stat_box);
        sb.setTitle(null);
        sb.setStat(0, "YARDS", row.stats.yards);
        sb.setStat(1, "PLAYS", row.stats.plays);
        sb.setStat(2, "TIME", row.stats.time);
        sb.setStat(3, "FIRSTS", row.stats.firsts);
        return v;
    }

    private View getPlayView(View v,PlayRow row) {
        if (v == null) {
            v = inflate.inflate(R.layout.plays_activity_list_item, null);
        }

        format.formatImageView(v, R.id.plays_activity_list_item_thumb, HighlightAdapter.iconForType(row.play.type));
        format.formatTextView(v, R.id.plays_activity_list_item_quarter, row.play.down);
        format.formatTextView(v, R.id.plays_activity_list_item_down, row.play.start);
        format.formatTextView(v, R.id.plays_activity_list_item_summary, row.play.description);

        // Each separator dot is shown only when its field is non-empty. GONE collapses the dot's
        // space when the field is missing.
        if((row.play.time != null) && !("".equals(row.play.time))) {
            v.findViewById(R.id.plays_activity_list_item_time_dot).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.plays_activity_list_item_time_dot).setVisibility(View.GONE);
        }

        if((row.play.down != null) && !("".equals(row.play.down))) {
            v.findViewById(R.id.plays_activity_list_item_down_dot).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.plays_activity_list_item_down_dot).setVisibility(View.GONE);
        }

        // The replay indicator and the row's enabled state both follow has_replay, which matches
        // isEnabled.
        format.setViewVisibility(v, R.id.plays_activity_list_item_replays, row.play.has_replay ? View.VISIBLE : View.GONE);
        v.setEnabled(row.play.has_replay);

        return v;
    }


}
