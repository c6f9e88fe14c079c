package com.belravel.nba.mobile.gamestats.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

/**
 * Hand-written in the shape of ButterKnife's generated bindings: fills ScoringFragment's @BindView fields
 * from an inflated layout and clears them again in unbind().
 */
public class ScoringFragment_ViewBinding<T extends ScoringFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ScoringFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mScoringTable = Utils.findRequiredViewAsType(source, R.id.scoring_table, "field 'mScoringTable'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScoringTable = null;

    this.target = null;
  }
}
