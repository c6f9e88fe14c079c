/*
 * Shows the details of the selected game flow point in a panel found inside a given ancestor view.
 * populate hides the panel for a null point and shows start or end text for the first and last
 * points. For any other point it copies the point's text lines, player name, detail and image into
 * the bound views.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;

public class DetailViewGameFlowListener implements GameFlowListener {

    @BindView(R.id.game_flow_detail_line_1)
    TextView line1;
    @BindView(R.id.game_flow_detail_line_2)
    TextView line2;
    @BindView(R.id.player_name)
    TextView playerName;
    @BindView(R.id.player_detail)
    TextView playerDetail;
    @BindView(R.id.profile_pic)
    ImageView profilePic;

    View view;

    /**
     * The panel must contain all five bound ids, since ButterKnife.bind fails otherwise.
     */
    public DetailViewGameFlowListener(View ancestor, int detailViewId) {
        view = ancestor.findViewById(detailViewId);
        ButterKnife.bind(this, view);

    }

    @Override
    public void populate(GameFlowData gameFlowData, Point point) {
        if( point == null ) {
            // INVISIBLE rather than GONE keeps the panel's space in the layout.
            view.setVisibility(View.INVISIBLE);
            return;
        }

        // If point is first or last... display some alternative content
        if( point.type == Point.Type.FIRST || point.type == Point.Type.LAST ) {

            // With an empty URL the image is left as it was, so it can still show a previous
            // point's picture.
            if( !TextUtils.isEmpty(point.imageUrl)) {
                Picasso.with(view.getContext())
                        .load(point.imageUrl)
                        .into(profilePic);
            }

            // This branch also sets VISIBLE, so a panel hidden by a null point is shown again for
            // FIRST and LAST points.
            int textId = point.type == Point.Type.FIRST ? R.string.start_game : R.string.end_game;
            line1.setText(view.getContext().getString(textId) );
            line2.setText("");
            playerName.setText("");
            playerDetail.setText("");
            view.setVisibility(View.VISIBLE);

        }
        else {
            line1.setText(point.line1);
            line2.setText(point.line2);

            playerName.setText(point.playerName);
            playerDetail.setText(point.playerDetail);

            // Unlike the first and last case, this load shows the missing player image while
            // loading and on failure.
            if (!TextUtils.isEmpty(point.imageUrl)) {
                Picasso.with(view.getContext())
                        .load(point.imageUrl)
                        .placeholder(R.drawable.player_missing)
                        .error(R.drawable.player_missing)
                        .into(profilePic);
            }

            view.setVisibility(View.VISIBLE);
        }
    }
}
