/*
 * Recycler view holder for plays that belong to neither team; it shows only the description and
 * marks highlighted plays with a darker background and bold text.
 */
package com.belravel.nba.mobile.gamestats.plays.list;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.recycler.Bindable;

public class NeutralPlayViewHolder extends Bindable<PlayRow> {

    @BindView(R.id.pbp_neutral_play_description)
    TextView mDescription;

    public NeutralPlayViewHolder(View v) {
        super(v);
        ButterKnife.bind(this, v);
    }

    @Override
    public void bind(PlayRow data) {
        mDescription.setText(data.play.description);
        if(data.play.highlighted) {
            itemView.setBackgroundColor(Color.parseColor("#cecece"));
            mDescription.setTypeface(mDescription.getTypeface(), Typeface.BOLD);
        } else {
            itemView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            mDescription.setTypeface(null, Typeface.NORMAL);
        }
    }
}
