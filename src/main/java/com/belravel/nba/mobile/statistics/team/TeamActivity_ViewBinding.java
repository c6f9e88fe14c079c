/*
 * A Butter Knife view binding for TeamActivity. The constructor looks up six views in source and
 * assigns them to the target's fields. unbind nulls those fields and drops the target, so calling
 * it a second time throws.
 */
package com.belravel.nba.mobile.statistics.team;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class TeamActivity_ViewBinding<T extends TeamActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeamActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent, and the quoted field name appears in that
    // error. The AsType variants below also check the view's class.
    target.rootView = Utils.findRequiredView(source, R.id.team_activity_root, "field 'rootView'");
    target.statRowsFrame = Utils.findRequiredViewAsType(source, R.id.team_stat_row_frame, "field 'statRowsFrame'", LinearLayout.class);
    target.leadersFrame = Utils.findRequiredViewAsType(source, R.id.leaders_frame, "field 'leadersFrame'", GridLayout.class);
    target.logoView = Utils.findRequiredViewAsType(source, R.id.team_logo, "field 'logoView'", ImageView.class);
    target.lastGamesLayout = Utils.findRequiredViewAsType(source, R.id.team_stats_last_games_layout, "field 'lastGamesLayout'", LinearLayout.class);
    target.teamStandings = Utils.findRequiredViewAsType(source, R.id.team_standings, "field 'teamStandings'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootView = null;
    target.statRowsFrame = null;
    target.leadersFrame = null;
    target.logoView = null;
    target.lastGamesLayout = null;
    target.teamStandings = null;

    // Clearing target is what marks this binding as unbound.
    this.target = null;
  }
}
