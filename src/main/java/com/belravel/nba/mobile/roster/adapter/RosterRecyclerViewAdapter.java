package com.belravel.nba.mobile.roster.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Roster rows for SortRosterActivity: section headers (players without an id) and players. Rows stay
 * grouped by section, the header first; within a section players follow the selected sort. The view
 * type of a row is its layout id. A player row is tagged with its StatisticsPlayer and its clicks go
 * to the activity.
 */
public class RosterRecyclerViewAdapter extends RecyclerView.Adapter<RosterRecyclerViewAdapter.Holder> {

    private final Activity activity;
    private ArrayList<StatisticsPlayer> players = new ArrayList<StatisticsPlayer>();
    private SortRosterActivity.SortSelection sort = SortRosterActivity.SortSelection.NAME;

    public RosterRecyclerViewAdapter(Activity activity) {
        this.activity = activity;
    }

    public void updatePlayers(ArrayList<StatisticsPlayer> players) {
        this.players = new ArrayList<StatisticsPlayer>(players);
        sortPlayers();
    }

    public void updateSort(SortRosterActivity.SortSelection sort) {
        this.sort = sort;
        sortPlayers();
    }

    private void sortPlayers() {
        Collections.sort(players, new Comparator<StatisticsPlayer>() {
            @Override
            public int compare(StatisticsPlayer p1, StatisticsPlayer p2) {
                if (p1.sectionOrder != p2.sectionOrder) return p1.sectionOrder < p2.sectionOrder ? -1 : 1;
                if (p1.isHeading() != p2.isHeading()) return p1.isHeading() ? -1 : 1;
                return key(p1).compareTo(key(p2));
            }
        });
    }

    private String key(StatisticsPlayer p) {
        String key;
        switch (sort) {
            case NUMBER:
                key = p.number_rank;
                break;
            case POSITION:
                key = p.position;
                break;
            default:
                key = p.name_rank;
        }
        return key == null ? "" : key;
    }

    @Override
    public int getItemViewType(int position) {
        return players.get(position).isHeading() ? R.layout.roster_section_header : R.layout.roster_player;
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        StatisticsPlayer player = players.get(position);
        View v = holder.itemView;
        if (player.isHeading()) {
            setText(v, R.id.roster_section_header_text, player.heading);
            v.setTag(null);
            v.setOnClickListener(null);
            return;
        }
        setText(v, R.id.roster_player_name, player.name);
        setText(v, R.id.roster_player_number, player.number);
        setText(v, R.id.roster_player_position, player.position);
        setText(v, R.id.roster_player_height, player.height);
        setText(v, R.id.roster_player_weight, player.weight);
        setText(v, R.id.roster_player_college, player.college);

        ImageView thumb = (ImageView) v.findViewById(R.id.roster_player_thumb);
        if (thumb != null) {
            if (!TextUtils.isEmpty(player.imageUrl)) {
                Picasso.with(activity).load(player.imageUrl).placeholder(R.drawable.player_missing)
                        .error(R.drawable.player_missing).into(thumb);
            } else {
                thumb.setImageResource(R.drawable.player_missing);
            }
        }

        v.setTag(player);
        v.setOnClickListener(activity instanceof View.OnClickListener ? (View.OnClickListener) activity : null);
    }

    private static void setText(View v, int id, String text) {
        TextView tv = (TextView) v.findViewById(id);
        if (tv != null) tv.setText(text);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
