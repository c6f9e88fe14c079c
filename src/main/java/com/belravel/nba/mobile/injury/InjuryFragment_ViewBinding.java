package com.belravel.nba.mobile.injury;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

/**
 * Written by hand in the generated shape (no annotation processor runs): binds the list and the
 * card layout of InjuryFragment and clears them on unbind.
 */
public class InjuryFragment_ViewBinding<T extends InjuryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public InjuryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.list = null;
    target.layout = null;

    this.target = null;
  }
}
