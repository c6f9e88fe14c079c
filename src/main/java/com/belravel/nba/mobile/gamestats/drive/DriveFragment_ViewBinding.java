package com.belravel.nba.mobile.gamestats.drive;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

/**
 * Hand-written in the shape of ButterKnife's generated bindings: fills DriveFragment's @BindView fields
 * from an inflated layout and clears them again in unbind().
 */
public class DriveFragment_ViewBinding<T extends DriveFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DriveFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.mNoContentText = Utils.findRequiredViewAsType(source, R.id.list_view_unavailable_text, "field 'mNoContentText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.list = null;
    target.mNoContentText = null;

    this.target = null;
  }
}
