/*
 * Fills a score panel from game-flow data: the constructor binds the text views and hides the
 * totals row when final totals are off, and populate writes team names, optional totals and the
 * score at a chosen point. In the NBL app every home/away pair is swapped, so the home widgets
 * show away values and the away widgets show home values.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba.mobile.util.config.Config;

public class ScoreViewGameFlowListener implements GameFlowListener {

    @BindView(R.id.game_flow_score_home_team)
    TextView homeTeam;
    @BindView(R.id.game_flow_score_away_team)
    TextView awayTeam;

    @BindView(R.id.game_flow_score_total_home)
    TextView homeTeamTotal;
    @BindView(R.id.game_flow_score_total_away)
    TextView awayTeamTotal;

    @BindView(R.id.game_flow_score_current_line)
    TextView currentScoreLine;
    @BindView(R.id.game_flow_score_current_home)
    TextView currentHomeScore;
    @BindView(R.id.game_flow_score_current_away)
    TextView currentAwayScore;

    @BindView(R.id.game_flow_score_total_line)
    TextView totalScoreLine;

    View view;
    private final boolean showFinalView;
    Context context;

    /**
     * Views are bound from parentView as a whole; the looked-up scoreView is kept only to gate
     * populate.
     */
    public ScoreViewGameFlowListener(Context context, View parentView, int scoreView, boolean showFinalView){
        //find the score view in provided parent
        view = parentView.findViewById(scoreView);
        this.context = context;
        this.showFinalView = showFinalView;
        ButterKnife.bind(this, parentView);

        // hide the totals if they are not shown
        if (!showFinalView) {
            homeTeamTotal.setVisibility(View.GONE);
            awayTeamTotal.setVisibility(View.GONE);
            totalScoreLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void populate(GameFlowData data, Point point) {
        // When the score view was not found in the parent, populate does nothing.
        if (view != null) {
            // data and point are handled independently, so either may be null and the other part
            // still updates.
            if (data != null) {
                //set the team names
                homeTeam.setText(Config.isNBLApp() ? data.away_team : data.home_team);
                awayTeam.setText(Config.isNBLApp() ? data.home_team : data.away_team);

                //find the Final scores, and the latest game time
                if (showFinalView) {
                    homeTeamTotal.setText(Config.isNBLApp() ? data.away_score : data.home_score);
                    awayTeamTotal.setText(Config.isNBLApp() ? data.home_score : data.away_score);
                    // A finished game shows the final-game string; otherwise the time of the last
                    // point is shown, and an empty list leaves the earlier text in place.
                    if (data.box_state == BoxScoreData.BoxState.FINAL) {
                        totalScoreLine.setText(context.getString(R.string.game_flow_game_final_text));
                    } else {
                        Point latest = data.getLatestPoint();
                        if (latest != null) {
                            totalScoreLine.setText(latest.time);
                        }
                    }

                }
            }

            // point is the one selected on the chart; its time and scores fill the current-score
            // row.
            if (point != null) {
                //set the current score line
                currentScoreLine.setText(point.time);
                currentHomeScore.setText(Config.isNBLApp() ? point.away_score : point.home_score);
                currentAwayScore.setText(Config.isNBLApp() ? point.home_score : point.away_score);
            }
        }
    }
}
