package com.belravel.nba.mobile.home.recycler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

/**
 * Binds InlineAdViewHolder's ad image to the view in the inline ad layout.
 */
public class InlineAdViewHolder_ViewBinding<T extends InlineAdViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public InlineAdViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.adImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'adImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.adImage = null;

    this.target = null;
  }
}
