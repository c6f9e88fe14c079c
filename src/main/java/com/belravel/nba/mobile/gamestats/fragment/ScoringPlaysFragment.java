/*
 * Shows a game's scoring plays as a label row per period followed by one row per play, with time,
 * description and team logo. loadWithNode wraps data for request type 2 in BoxScoreData. populate
 * for that type rebuilds scoringPlaysFrame from getData(), then tells a listening parent fragment
 * that loading finished. The frame is looked up by id in onCreateView, so populate relies on that
 * having run first.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.util.LogoFactory;

public class ScoringPlaysFragment extends GameLoadingFragment<BoxScoreData> {

	public final static String TAG = ScoringPlaysFragment.class.getSimpleName();

	/**
	 * Set in onCreateView; holds every label and play row that populate builds.
	 */
	LinearLayout scoringPlaysFrame;


	public static ScoringPlaysFragment newInstance(String gameId) {
		ScoringPlaysFragment ret = new ScoringPlaysFragment();

		Bundle args = new Bundle();
		// Stored under the same key that ScoringFragment uses, but as a plain string.
		args.putString("ARG_GAME_ID", gameId);
		ret.setArguments(args);
		return ret;
	}

	public ScoringPlaysFragment() {
		// Type 2 is the only type that loadWithNode and populate act on.
		super(2);
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
	}

	@Override
	protected void loadWithNode(int type, Node node) {
		// Any other type is ignored and leaves the current data unchanged.
		switch (type) {
			case 2:
				setData(new BoxScoreData(node));
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.scoring_plays_view, container, false);
		scoringPlaysFrame = (LinearLayout) v.findViewById(R.id.scoring_plays_frame);

		return v;
	}

	@Override
	protected void populate(int type) {
		super.populate(type);
		// Unlike ScoringFragment, types other than 2 neither rebuild the frame nor notify the
		// parent.
		switch (type) {
			case 2:
				populateScoringPlays();
				final Fragment parent = getParentFragment();
				if (parent != null && parent instanceof LoadingCompleteListener) {
					((LoadingCompleteListener) parent).onLoadingComplete(TAG);
				}
				break;
		}

	}

	private void populateScoringPlays() {
		// Cleared on each populate so rebuilt rows replace the old ones instead of following them.
		scoringPlaysFrame.removeAllViews();
		// populate the scoring plays
		if (getData().scoringPeriods.size() > 0) {
			for (BoxScoreScoringPeriod boxScoreScoringPlays :getData().scoringPeriods) {
				// table header only
				RelativeLayout labels = (RelativeLayout) inflate.inflate(R.layout.box_graph_labels, null);
				((TextView) labels.findViewById(R.id.box_score_graph_home_team)).setText(boxScoreScoringPlays.mainHeading);

				scoringPlaysFrame.addView(labels);

				// actual content
				for (int btwCounter = 0; btwCounter < boxScoreScoringPlays.size(); btwCounter++) {
					View btwView = inflate.inflate(R.layout.box_score_scoring_play, null);
					BoxScoreScoringPlay boxScoreScoringPlay = boxScoreScoringPlays.get(btwCounter);
					((TextView) btwView.findViewById(R.id.scoring_play_time)).setText(boxScoreScoringPlay.time);
					((TextView) btwView.findViewById(R.id.scoring_play_description)).setText(boxScoreScoringPlay.description);

					// Requests each play's logo from LogoFactory for a light background and loads
					// it asynchronously into the row.
					Picasso.with(getContext())
							   .load(LogoFactory.logoUrl(boxScoreScoringPlay.team, LogoFactory.BackgroundType.LIGHT))
							   .into(((ImageView) btwView.findViewById(R.id.scoring_play_team_logo)));

					scoringPlaysFrame.addView(btwView);
				}
			}
		}
		scoringPlaysFrame.setVisibility(View.VISIBLE);
	}
}
