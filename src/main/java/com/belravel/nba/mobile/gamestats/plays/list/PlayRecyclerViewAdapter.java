/*
 * RecyclerView adapter over its own copy of the PlayRow items. getItemViewType returns a layout
 * resource id, and onCreateViewHolder inflates that id directly and picks the matching holder:
 * TeamPlayViewHolder with the tri-code tied to that layout, NeutralPlayViewHolder, or a plain
 * Bindable for no-play rows. onBindViewHolder passes each row to its holder's bind.
 */
package com.belravel.nba.mobile.gamestats.plays.list;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreTeam;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PlayRecyclerViewAdapter extends RecyclerView.Adapter<Bindable<PlayRow>> {
    private static final String TAG = PlayRecyclerViewAdapter.class.getSimpleName();

    private BoxScoreTeam mHomeTeam;
    private BoxScoreTeam mAwayTeam;

    private List<PlayRow> mPlays;

    public PlayRecyclerViewAdapter(BoxScoreTeam homeTeam, BoxScoreTeam awayTeam,
                                   Collection<PlayRow> plays) {

        // The rows are copied, so later changes to the caller's collection do not reach the
        // adapter.
        mPlays = new ArrayList<>();

        mHomeTeam = homeTeam;
        mAwayTeam = awayTeam;
        mPlays.addAll(plays);
    }

    @Override
    public Bindable<PlayRow> onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, null);
        switch (viewType) {

            // The tri-code follows the layout, not the row: under Config.isNBLApp() a Home row
            // gets the away layout and therefore mAwayTeam's tri-code.
            case R.layout.play_by_play_away_list_item: {

                return new TeamPlayViewHolder(view, mAwayTeam.triCode);
            }

            case R.layout.play_by_play_home_list_item: {

                return new TeamPlayViewHolder(view, mHomeTeam.triCode);
            }

            case R.layout.play_by_play_neutral_list_item: {

                return new NeutralPlayViewHolder(view);
            }

            case R.layout.play_by_play_no_play:
            default: {

                // The base Bindable serves no-play rows and any unknown view type.
                return new Bindable<>(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(Bindable<PlayRow> holder, int position) {

        holder.bind(mPlays.get(position));
    }

    @Override
    public int getItemCount() {

        return mPlays.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Every branch below assigns a layout, so 0 is never returned.
        int layoutId = 0;

        PlayRow play = mPlays.get(position);

        switch (play.type) {

            case Home: {

                // Under Config.isNBLApp() the layouts swap, so a Home row uses
                // play_by_play_away_list_item.
                if (!Config.isNBLApp()) {

                    layoutId = R.layout.play_by_play_home_list_item;
                } else {

                    layoutId = R.layout.play_by_play_away_list_item;
                }
                break;
            }

            case Away: {

                if (!Config.isNBLApp()) {

                    layoutId = R.layout.play_by_play_away_list_item;
                } else {

                    layoutId = R.layout.play_by_play_home_list_item;
                }
                break;
            }

            case Neutral: {

                layoutId = R.layout.play_by_play_neutral_list_item;
                break;
            }

            case NoPlay: {

                layoutId = R.layout.play_by_play_no_play;
                break;
            }

            default: {

                Log.e(TAG, "Invalid PlayRow type, returning the no play view.");
                layoutId = R.layout.play_by_play_no_play;
                break;
            }
        }

        return layoutId;
    }

    public void setItems(final List<PlayRow> plays) {

        // Replaces the contents without notifying observers; callers must call a notify method
        // afterwards for the list to redraw.
        mPlays.clear();
        mPlays.addAll(plays);
    }

    public PlayRow getPlay(final int index) {

        PlayRow play = null;
        // Returns null for an index at or past the end of the list.
        if (index < mPlays.size()) {

            play = mPlays.get(index);
        }

        return play;
    }
}
