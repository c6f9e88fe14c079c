package com.belravel.nba.mobile.gamestats.plays.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

/**
 * Hand-written in the shape of ButterKnife's generated bindings: fills NeutralPlayViewHolder's @BindView fields
 * from an inflated layout and clears them again in unbind().
 */
public class NeutralPlayViewHolder_ViewBinding<T extends NeutralPlayViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NeutralPlayViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mDescription = Utils.findRequiredViewAsType(source, R.id.pbp_neutral_play_description, "field 'mDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDescription = null;

    this.target = null;
  }
}
