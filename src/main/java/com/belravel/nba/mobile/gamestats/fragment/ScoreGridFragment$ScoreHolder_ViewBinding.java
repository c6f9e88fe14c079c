/*
 * Binds the eight views of one score row into a ScoreGridFragment.ScoreHolder. The constructor
 * looks each view up by id inside the given row view and stores it in the holder's fields. unbind
 * later drops those references, and it can succeed only once per binding.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class ScoreGridFragment$ScoreHolder_ViewBinding<T extends ScoreGridFragment.ScoreHolder> implements Unbinder {
  /**
   * The holder being bound. unbind sets it to null, so a second call is detected.
   */
  protected T target;

  @UiThread
  public ScoreGridFragment$ScoreHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches only within source, so the same ids can repeat in the home and away
    // rows. The quoted field name is used in the error message when a view is absent.
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.team_logo, "field 'mLogo'", ImageView.class);
    target.mTeamName = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'mTeamName'", TextView.class);
    target.mScore1 = Utils.findRequiredViewAsType(source, R.id.score_one, "field 'mScore1'", TextView.class);
    target.mScore2 = Utils.findRequiredViewAsType(source, R.id.score_two, "field 'mScore2'", TextView.class);
    target.mScore3 = Utils.findRequiredViewAsType(source, R.id.score_three, "field 'mScore3'", TextView.class);
    target.mScore4 = Utils.findRequiredViewAsType(source, R.id.score_four, "field 'mScore4'", TextView.class);
    target.mScoreOverTime = Utils.findRequiredViewAsType(source, R.id.score_overtime, "field 'mScoreOverTime'", TextView.class);
    target.mScoreFinal = Utils.findRequiredViewAsType(source, R.id.score_final, "field 'mScoreFinal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogo = null;
    target.mTeamName = null;
    target.mScore1 = null;
    target.mScore2 = null;
    target.mScore3 = null;
    target.mScore4 = null;
    target.mScoreOverTime = null;
    target.mScoreFinal = null;
  }
}
