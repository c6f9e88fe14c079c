/*
 * Connects LiveCamerasFragment's four view fields to views in its inflated layout and clears them
 * on unbind. The three typed fields are found and cast by id, while headerView is fetched as a
 * plain View. The target is held until unbind; a second unbind throws. Once unbound, the
 * fragment's view fields are null, so code that touches them, such as onDataAvailable, needs the
 * view to still exist.
 */
package com.belravel.nba.mobile.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class LiveCamerasFragment_ViewBinding<T extends LiveCamerasFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LiveCamerasFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.camera_selection_fragment_list, "field 'recycler'", RecyclerView.class);
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text_view, "field 'headerText'", TextView.class);
    target.cameraText = Utils.findRequiredViewAsType(source, R.id.camera_selection_fragment_text, "field 'cameraText'", TextView.class);
    // No cast is needed here because the field is declared as a plain View.
    target.headerView = Utils.findRequiredView(source, R.id.header_view, "field 'headerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycler = null;
    target.headerText = null;
    target.cameraText = null;
    target.headerView = null;

    this.target = null;
  }
}
