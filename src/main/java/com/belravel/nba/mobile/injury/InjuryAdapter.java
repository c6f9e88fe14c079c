/*
 * Turns a flat list of InjuryRow items into list views. It uses one layout per row type: team
 * header, player, "no injuries" placeholder, and updated footer. The view-type count and ids come
 * from the Type enum, so the list only hands a recycled view back to a row of the same type. That
 * lets each builder reuse any non-null convertView as-is. Only player rows are clickable; the
 * fragment handles those clicks.
 */
package com.belravel.nba.mobile.injury;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;

public class InjuryAdapter extends ArrayListAdapter<InjuryRow> {

    public InjuryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // One view type per enum constant, currently four; adding a Type needs a matching layout
        // branch in getView.
        return InjuryRow.Type.values().length;
    }

    @Override
    public int getItemViewType(InjuryRow item) {
        // The ordinal is used as the view-type id, so it always lies in 0..getViewTypeCount()-1 as
        // the adapter contract requires.
        return item.type.ordinal();
    }

    @Override
    public boolean isEnabled(InjuryRow item) {
        boolean enabled = false;

        // Only PLAYER rows are enabled; headers, the footer and the placeholder ignore taps.
        switch (item.type) {
            case PLAYER:
                enabled = true;
                break;
            case HEADER:
            case UPDATED:
            case NO_PLAYERS:
                break;
        }

        return enabled;
    }

    @Override
    public View getView(View convertView, InjuryRow row, int position) {

        switch (row.type) {
            case PLAYER:    convertView = getPlayerView(convertView, row);   break;
            case HEADER:    convertView = getHeaderView(convertView, row);  break;
            case UPDATED:   convertView = getUpdatedView(convertView, row); break;
            case NO_PLAYERS:convertView = getNoPlayersView(convertView, row);break;
        }

        // Every Type has a branch, so the returned view is never the unfilled input for a known
        // type.
        return convertView;
    }

    private View getHeaderView(View convertView, InjuryRow item) {
        if (convertView == null)
            convertView = inflate.inflate(R.layout.injury_row_header, null);
        format.formatTextView(convertView, R.id.injury_team, item.team.name);
        return convertView;
    }

    private View getPlayerView(View convertView, InjuryRow item) {
        if (convertView == null)
            convertView = inflate.inflate(R.layout.injury_row_player, null);

        format.formatTextView(convertView, R.id.injury_player_injury, item.player.injury);
        TextView playerName = (TextView)convertView.findViewById(R.id.injury_player_name);
        // The jersey number is shown plain, followed by two spaces and the name in bold, e.g. "12
        // <b>Smith</b>".
        playerName.setText(Html.fromHtml(item.player.number + "  <b>" + item.player.name + "</b>"));
        format.formatTextView(convertView, R.id.injury_status_week, item.player.week_status);

        return convertView;
    }

    private View getNoPlayersView(View convertView, InjuryRow item) {
        if (convertView == null)
            convertView = inflate.inflate(R.layout.injury_row_no_injuries, null);
        return convertView;
    }

    private View getUpdatedView(View convertView, InjuryRow item) {
        if (convertView == null)
            convertView = inflate.inflate(R.layout.injury_row_updated, null);
        format.formatTextView(convertView, R.id.injury_activity_list_item_updated_updated, item.updated_text);
        return convertView;
    }

    public static int iconForParticipation(InjuryPlayer.PracticeStatus practice) {
        // Starts as the partial icon, so LIMITED, which has no case of its own, ends up with it.
        int participation_res = R.drawable.icon_injury_practice_partial;

        switch (practice) {
            case NONE: participation_res = R.drawable.icon_injury_practice_none; break;
            case FULL: participation_res = R.drawable.icon_injury_practice_full; break;
            case UNKNOWN: participation_res = R.drawable.icon_injury_practice_pending; break;
            default: break;
        }

        return participation_res;
    }
}
