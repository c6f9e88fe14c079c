/*
 * Binds the progress spinner and its frame from an inflated layout onto fields of an
 * OverViewTabFragment, and unbind sets both fields back to null. The constructor must run before
 * unbind. The target reference is dropped on the first unbind, so a second call throws
 * IllegalStateException.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ProgressSpinner;

public class OverViewTabFragment_ViewBinding<T extends OverViewTabFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OverViewTabFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is the description used in the error raised if this id is missing from
    // source.
    target.mProgressSpinner = Utils.findRequiredViewAsType(source, R.id.yinz_menu_activity_spinner, "field 'mProgressSpinner'", ProgressSpinner.class);
    target.mSpinnerFrame = Utils.findRequiredView(source, R.id.yinz_menu_activity_spinner_frame, "field 'mSpinnerFrame'");
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressSpinner = null;
    target.mSpinnerFrame = null;

    this.target = null;
  }
}
