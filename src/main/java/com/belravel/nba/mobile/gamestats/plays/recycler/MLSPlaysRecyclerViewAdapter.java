/*
 * Shows a list of soccer plays in a RecyclerView with two row layouts: one for plays of type T and
 * one shared by all other types. getItemViewType reports the play type's ordinal, and
 * onCreateViewHolder inflates the matching layout from it. The holder then looks up only the views
 * that layout contains, so its other fields stay null. onBindViewHolder fills a row: a T row gets
 * its title and divider line, and any other play is drawn on the home or away side with the
 * opposite side hidden.
 */
package com.belravel.nba.mobile.gamestats.plays.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.gamestats.plays.data.SoccerPlay;
import com.belravel.nba.mobile.gamestats.plays.data.SoccerPlaysData;

public class MLSPlaysRecyclerViewAdapter extends RecyclerView.Adapter<MLSPlaysRecyclerViewAdapter.PlaysRecyclerViewHolder> {
    /**
     * Stays null until setData is called; while it is null the list reports zero items and binding
     * does nothing.
     */
    SoccerPlaysData data;


    @Override
    public MLSPlaysRecyclerViewAdapter.PlaysRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // viewType is the ordinal returned by getItemViewType, so matching T's ordinal picks the T
        // layout and every other value, including -1, picks the play layout.
        if (viewType == SoccerPlay.PlayType.T.ordinal()) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.soccer_play_time, parent, false);
        }
        else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.soccer_play, parent, false);
        }

        // The view type is passed on so the holder looks up ids from the same layout that was just
        // inflated.
        return new PlaysRecyclerViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(MLSPlaysRecyclerViewAdapter.PlaysRecyclerViewHolder holder, int position) {
        if(data != null) {
            SoccerPlay play = data.get(position);

            // T rows only have the time text, time icon and vertical line looked up, so this
            // branch must not touch the home or away fields, which are null there.
            if (play.type == SoccerPlay.PlayType.T) {
                holder.time.setText(play.title);

                // The line is hidden only on the last row. For 5 items, position 4 hides it and
                // positions 0 to 3 show it. Holders are reused, so the VISIBLE branch undoes an
                // earlier GONE.
                if (position == data.size() - 1) {
                    holder.verticalLine.setVisibility(View.GONE);
                } else {
                    holder.verticalLine.setVisibility(View.VISIBLE);
                }
            } else {

                holder.time.setText(play.time);

                if (play.isHome) {
                    holder.homeTitle.setText(play.title);

                    // An empty subtitle is hidden with GONE so it takes no space under the title.
                    if (!"".equals(play.subTitle)) {
                        holder.homeSubTitle.setText(play.subTitle);
                        holder.homeSubTitle.setVisibility(View.VISIBLE);
                    } else {
                        holder.homeSubTitle.setVisibility(View.GONE);
                    }

                    // Picks the icon background from the play type. A type with no case leaves the
                    // background as it was, which in a reused row is the previous play's icon.
                    switch (play.type) {
                        case G:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_goal);
                            break;
                        case Y:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_yellowcard);
                            break;
                        case R:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_redcard);
                            break;
                        case S:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_switch);
                            break;
                        case D:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_doubleyellow);
                            break;
                        case T:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_gamestatus);
                            break;
                        default:
                            break;
                    }

                    // The away side is made INVISIBLE rather than GONE so it keeps its space and
                    // the row layout does not shift. Because rows are reused, both sides'
                    // visibility is reset on every bind.
                    holder.awayIcon.setVisibility(View.INVISIBLE);
                    holder.awayTitle.setVisibility(View.INVISIBLE);
                    holder.awaySubTitle.setVisibility(View.INVISIBLE);

                    holder.homeIcon.setVisibility(View.VISIBLE);
                    holder.homeTitle.setVisibility(View.VISIBLE);

                } else {
                    holder.awayTitle.setText(play.title);

                    if (!"".equals(play.subTitle)) {
                        holder.awaySubTitle.setText(play.subTitle);
                        holder.awaySubTitle.setVisibility(View.VISIBLE);
                    } else {
                        holder.awaySubTitle.setVisibility(View.GONE);
                    }

                    switch (play.type) {
                        case G:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_goal);
                            break;
                        case Y:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_yellowcard);
                            break;
                        case R:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_redcard);
                            break;
                        case S:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_switch);
                            break;
                        case D:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_doubleyellow);
                            break;
                        case T:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_gamestatus);
                            break;
                        default:
                            break;
                    }

                    // Mirror of the home branch: the home side is hidden but keeps its space, and
                    // the away side is shown.
                    holder.homeIcon.setVisibility(View.INVISIBLE);
                    holder.homeTitle.setVisibility(View.INVISIBLE);
                    holder.homeSubTitle.setVisibility(View.INVISIBLE);

                    holder.awayIcon.setVisibility(View.VISIBLE);
                    holder.awayTitle.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only stores the reference. The adapter must still be notified of the change, for example
     * with notifyDataSetChanged, before the list shows the new plays.
     */
    public void setData(SoccerPlaysData data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the ordinal that onCreateViewHolder compares with T's ordinal. Without data it
        // returns -1, which selects the non-T layout.
        return data != null ? data.get(position).type.ordinal() : -1;
    }

    /**
     * Holds the views of one row. Which fields are set depends on the view type passed to the
     * constructor, and the rest stay null.
     */
    public class PlaysRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView homeTitle;
        TextView homeSubTitle;
        TextView time;

        TextView awayTitle;
        TextView awaySubTitle;
        View playView;
        ImageView timeIcon; // for time
        ImageView awayIcon;
        ImageView homeIcon;
        View verticalLine; // for time view


        public PlaysRecyclerViewHolder(View v, int viewType) {
            super(v);
            playView = v;

            // This branch must match the layout chosen in onCreateViewHolder, since each side
            // looks up ids that exist in only one of the two layouts.
            if (viewType == SoccerPlay.PlayType.T.ordinal()) {
                time = (TextView) v.findViewById(R.id.soccer_play_time_text);
                timeIcon = (ImageView) v.findViewById(R.id.soccer_play_time_icon);
                verticalLine = v.findViewById(R.id.soccer_play_vertical_line);
            } else {
                awayIcon = (ImageView) v.findViewById(R.id.soccer_play_away_icon);
                awayTitle = (TextView) v.findViewById(R.id.soccer_play_away_title);
                awaySubTitle = (TextView) v.findViewById(R.id.soccer_play_away_subtitle);

                homeTitle = (TextView) v.findViewById(R.id.soccer_play_home_title);
                homeSubTitle = (TextView) v.findViewById(R.id.soccer_play_home_subtitle);
                homeIcon = (ImageView) v.findViewById(R.id.soccer_play_home_icon);

                // Non-T rows also show a time, but in a view with a different id from the T
                // layout's time text.
                time = (TextView) v.findViewById(R.id.soccer_play_time);
            }
        }
    }
}
