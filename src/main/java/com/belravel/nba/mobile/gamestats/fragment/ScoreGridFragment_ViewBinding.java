/*
 * Binds the views of a ScoreGridFragment layout onto the fragment's fields and later clears them.
 * The constructor looks up each view under the given source by resource id and assigns it straight
 * to the target's field. unbind nulls those same fields and drops the target, so each binding
 * object allows exactly one unbind after construction.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

/**
 * Generic over T so the same binding can serve subclasses of ScoreGridFragment; it keeps the
 * target only until unbind.
 */
public class ScoreGridFragment_ViewBinding<T extends ScoreGridFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  protected T target;

  @UiThread
  public ScoreGridFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent under source, so a layout missing any of
    // these fifteen views fails here rather than leaving a null field. The AsType variants also
    // cast to the given widget class, while mScheduleItemView, mHomeScores and mAwayScores stay
    // plain View. The quoted string names the field in the error message.
    target.mScoreGridView = Utils.findRequiredViewAsType(source, R.id.game_stats_scores_table, "field 'mScoreGridView'", TableLayout.class);
    target.mScheduleItemView = Utils.findRequiredView(source, R.id.box_score_schedule_item_view, "field 'mScheduleItemView'");
    target.mHomeScores = Utils.findRequiredView(source, R.id.home_scores, "field 'mHomeScores'");
    target.mAwayScores = Utils.findRequiredView(source, R.id.away_scores, "field 'mAwayScores'");
    target.mGameState = Utils.findRequiredViewAsType(source, R.id.game_state, "field 'mGameState'", TextView.class);
    target.mHeader1 = Utils.findRequiredViewAsType(source, R.id.header_one, "field 'mHeader1'", TextView.class);
    target.mHeader2 = Utils.findRequiredViewAsType(source, R.id.header_two, "field 'mHeader2'", TextView.class);
    target.mHeader3 = Utils.findRequiredViewAsType(source, R.id.header_three, "field 'mHeader3'", TextView.class);
    target.mHeader4 = Utils.findRequiredViewAsType(source, R.id.header_four, "field 'mHeader4'", TextView.class);
    target.mHeaderOverTime = Utils.findRequiredViewAsType(source, R.id.header_overtime, "field 'mHeaderOverTime'", TextView.class);
    target.mHeaderFinal = Utils.findRequiredViewAsType(source, R.id.header_final, "field 'mHeaderFinal'", TextView.class);
    target.mScheduleItemLogoLeft = Utils.findRequiredViewAsType(source, R.id.schedule_item_logo_left, "field 'mScheduleItemLogoLeft'", ImageView.class);
    target.mScheduleItemLogoRight = Utils.findRequiredViewAsType(source, R.id.schedule_item_logo_right, "field 'mScheduleItemLogoRight'", ImageView.class);
    target.gameStatsNFLInfo = Utils.findRequiredViewAsType(source, R.id.game_stats_nfl_info, "field 'gameStatsNFLInfo'", TextView.class);
    target.gameStatsNFLInfoCard = Utils.findRequiredViewAsType(source, R.id.game_stats_nfl_info_card, "field 'gameStatsNFLInfoCard'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the same fifteen fields assigned in the constructor, so the fragment stops
    // referencing the destroyed view tree.
    target.mScoreGridView = null;
    target.mScheduleItemView = null;
    target.mHomeScores = null;
    target.mAwayScores = null;
    target.mGameState = null;
    target.mHeader1 = null;
    target.mHeader2 = null;
    target.mHeader3 = null;
    target.mHeader4 = null;
    target.mHeaderOverTime = null;
    target.mHeaderFinal = null;
    target.mScheduleItemLogoLeft = null;
    target.mScheduleItemLogoRight = null;
    target.gameStatsNFLInfo = null;
    target.gameStatsNFLInfoCard = null;

    // Marks this binding as spent; any later unbind call hits the check above.
    this.target = null;
  }
}
