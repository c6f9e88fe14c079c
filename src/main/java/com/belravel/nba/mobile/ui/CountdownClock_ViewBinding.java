/*
 * ButterKnife binder for CountdownClock: the constructor finds the four number TextViews inside
 * the given source view by id and stores them in the target's fields, and unbind clears those
 * fields again.
 */
package com.belravel.nba.mobile.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class CountdownClock_ViewBinding<T extends CountdownClock> implements Unbinder {
  protected T target;

  @UiThread
  public CountdownClock_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the view with that id is missing or is not a TextView, so a layout
    // mismatch shows up when the view is bound.
    target.mDays = Utils.findRequiredViewAsType(source, R.id.days_value, "field 'mDays'", TextView.class);
    target.mHours = Utils.findRequiredViewAsType(source, R.id.hours_value, "field 'mHours'", TextView.class);
    target.mMinutes = Utils.findRequiredViewAsType(source, R.id.minutes_value, "field 'mMinutes'", TextView.class);
    target.mSeconds = Utils.findRequiredViewAsType(source, R.id.seconds_value, "field 'mSeconds'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDays = null;
    target.mHours = null;
    target.mMinutes = null;
    target.mSeconds = null;

    this.target = null;
  }
}
