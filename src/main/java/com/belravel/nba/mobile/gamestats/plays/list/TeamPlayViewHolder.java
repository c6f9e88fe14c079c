/*
 * RecyclerView holder for a play that belongs to one team, bound by ButterKnife to the views of
 * either team layout. bind fills in time, description and both scores. It then shows either the
 * logo for the tri-code given at construction or the play's headshot, loading images with Picasso,
 * and enables the row only when a replay exists.
 */
package com.belravel.nba.mobile.gamestats.plays.list;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.nba.mobile.util.LogoFactory;

public class TeamPlayViewHolder extends Bindable<PlayRow> {

    @BindView(R.id.pbp_list_item_time)
    TextView mPlayTime;

    @BindView(R.id.pbp_list_item_team_score)
    TextView mTeamScore;

    @BindView(R.id.pbp_list_item_opp_score)
    TextView mOpponentScore;

    @BindView(R.id.pbp_list_item_play_description)
    TextView mPlayDescription;

    @BindView(R.id.pbp_list_item_logo_group)
    View mLogoGroup;

    @BindView(R.id.pbp_list_item_logo_thumb)
    ImageView mLogoView;

    @BindView(R.id.pbp_list_item_headshot_group)
    View mHeadShotGroup;

    @Nullable
    @BindView(R.id.pbp_list_item_headshot_thumb)
    ImageView mHeadShotView;

    private final View mView;
    private final String mTeamTriCode;

    public TeamPlayViewHolder(View v, String teamTriCode) {
        super(v);
        ButterKnife.bind(this, v);
        mView = v;
        mTeamTriCode = teamTriCode;
    }

    @Override
    public void bind(PlayRow data) {
        mPlayTime.setText(data.play.time);
        mPlayDescription.setText(data.play.description);
        mTeamScore.setText(data.play.team_score);
        mOpponentScore.setText(data.play.opp_score);

        if (data.play.logo) {
            mLogoGroup.setVisibility(View.VISIBLE);
            mHeadShotGroup.setVisibility(View.GONE);

            String logoUrl = LogoFactory.logoUrl(mTeamTriCode, LogoFactory.BackgroundType.LIGHT);
            // An empty logo URL skips the load and leaves whatever image the view already holds.
            if (!TextUtils.isEmpty(logoUrl)) {
                Picasso.with(mView.getContext()).load(logoUrl).into(mLogoView);
            }
        } else {
            mLogoGroup.setVisibility(View.GONE);
            mHeadShotGroup.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(data.play.thumb_url) && mHeadShotView != null) {
                Picasso.with(mView.getContext()).load(data.play.thumb_url).into(mHeadShotView);
            } else if (mHeadShotView != null) {
                Picasso.with(mView.getContext()).cancelRequest(mHeadShotView);
                mHeadShotView.setImageDrawable(null);
            }
        }

        mView.setEnabled(data.play.has_replay);


    }
}
