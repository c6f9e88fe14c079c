/*
 * Looks up each score-panel TextView by id in the source view and stores it in the matching field
 * of a ScoreViewGameFlowListener; unbind later clears those fields. Binding runs on the UI thread,
 * and every lookup is required, so a missing id or a view of another type fails at bind time
 * rather than on first use.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class ScoreViewGameFlowListener_ViewBinding<T extends ScoreViewGameFlowListener> implements Unbinder {
  protected T target;

  @UiThread
  public ScoreViewGameFlowListener_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the view is absent or of the
    // wrong type.
    target.homeTeam = Utils.findRequiredViewAsType(source, R.id.game_flow_score_home_team, "field 'homeTeam'", TextView.class);
    target.awayTeam = Utils.findRequiredViewAsType(source, R.id.game_flow_score_away_team, "field 'awayTeam'", TextView.class);
    target.homeTeamTotal = Utils.findRequiredViewAsType(source, R.id.game_flow_score_total_home, "field 'homeTeamTotal'", TextView.class);
    target.awayTeamTotal = Utils.findRequiredViewAsType(source, R.id.game_flow_score_total_away, "field 'awayTeamTotal'", TextView.class);
    target.currentScoreLine = Utils.findRequiredViewAsType(source, R.id.game_flow_score_current_line, "field 'currentScoreLine'", TextView.class);
    target.currentHomeScore = Utils.findRequiredViewAsType(source, R.id.game_flow_score_current_home, "field 'currentHomeScore'", TextView.class);
    target.currentAwayScore = Utils.findRequiredViewAsType(source, R.id.game_flow_score_current_away, "field 'currentAwayScore'", TextView.class);
    target.totalScoreLine = Utils.findRequiredViewAsType(source, R.id.game_flow_score_total_line, "field 'totalScoreLine'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the view references lets the listener outlive the layout without holding its views.
    target.homeTeam = null;
    target.awayTeam = null;
    target.homeTeamTotal = null;
    target.awayTeamTotal = null;
    target.currentScoreLine = null;
    target.currentHomeScore = null;
    target.currentAwayScore = null;
    target.totalScoreLine = null;

    this.target = null;
  }
}
