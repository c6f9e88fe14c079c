/*
 * Binds GameFlowFragment's two view fields from the inflated layout and clears them again on
 * unbind, after which the fragment's null checks skip view updates.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class GameFlowFragment_ViewBinding<T extends GameFlowFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GameFlowFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing, naming the field in the message.
    target.mGameFlowView = Utils.findRequiredView(source, R.id.game_flow_view, "field 'mGameFlowView'");
    target.mNoContentText = Utils.findRequiredViewAsType(source, R.id.no_content_text, "field 'mNoContentText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGameFlowView = null;
    target.mNoContentText = null;

    this.target = null;
  }
}
