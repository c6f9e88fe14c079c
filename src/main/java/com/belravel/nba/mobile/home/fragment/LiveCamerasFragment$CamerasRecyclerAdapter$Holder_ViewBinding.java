/*
 * Connects the label and thumbnail views of one camera grid cell to a Holder's fields, and clears
 * them on unbind. The constructor finds each view by id inside source; unbind nulls both fields
 * and drops the held target.
 */
package com.belravel.nba.mobile.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class LiveCamerasFragment$CamerasRecyclerAdapter$Holder_ViewBinding<T extends LiveCamerasFragment.CamerasRecyclerAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public LiveCamerasFragment$CamerasRecyclerAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is the text used in the exception raised if the id is missing or the
    // view has a different type.
    target.label = Utils.findRequiredViewAsType(source, R.id.camera_selection_item_label, "field 'label'", TextView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.camera_selection_item_thumb, "field 'thumb'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.label = null;
    target.thumb = null;

    this.target = null;
  }
}
