/*
 * Connects HeadToHeadFragment's watermark frame, both team labels and graph frame to views in a
 * given root and clears them again. The constructor stores the target and assigns each field by
 * view id. unbind nulls those fields and then the target, so a second unbind finds no target and
 * throws IllegalStateException.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.gamestats.view.HeadToHeadLinearLayout;

public class HeadToHeadFragment_ViewBinding<T extends HeadToHeadFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HeadToHeadFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the root or the view has another
    // type, so the layout must contain all four views.
    target.mWatermarkFrame = Utils.findRequiredViewAsType(source, R.id.watermark_frame, "field 'mWatermarkFrame'", HeadToHeadLinearLayout.class);
    target.mAwayTeamLabel = Utils.findRequiredViewAsType(source, R.id.box_score_graph_away_team, "field 'mAwayTeamLabel'", TextView.class);
    target.mHomeTeamLabel = Utils.findRequiredViewAsType(source, R.id.box_score_graph_home_team, "field 'mHomeTeamLabel'", TextView.class);
    target.mGraphFrame = Utils.findRequiredViewAsType(source, R.id.graph_frame, "field 'mGraphFrame'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWatermarkFrame = null;
    target.mAwayTeamLabel = null;
    target.mHomeTeamLabel = null;
    target.mGraphFrame = null;

    this.target = null;
  }
}
