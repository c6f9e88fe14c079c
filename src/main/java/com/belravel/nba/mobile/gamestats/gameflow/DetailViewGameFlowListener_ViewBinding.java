/*
 * Fills the detail listener's five fields by id from source, failing if any is missing or of the
 * wrong type, and nulls them again on unbind.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class DetailViewGameFlowListener_ViewBinding<T extends DetailViewGameFlowListener> implements Unbinder {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  protected T target;

  @UiThread
  public DetailViewGameFlowListener_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup also casts, so an id bound to a different widget type fails here rather than
    // when the field is used.
    target.line1 = Utils.findRequiredViewAsType(source, R.id.game_flow_detail_line_1, "field 'line1'", TextView.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.game_flow_detail_line_2, "field 'line2'", TextView.class);
    target.playerName = Utils.findRequiredViewAsType(source, R.id.player_name, "field 'playerName'", TextView.class);
    target.playerDetail = Utils.findRequiredViewAsType(source, R.id.player_detail, "field 'playerDetail'", TextView.class);
    target.profilePic = Utils.findRequiredViewAsType(source, R.id.profile_pic, "field 'profilePic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.line1 = null;
    target.line2 = null;
    target.playerName = null;
    target.playerDetail = null;
    target.profilePic = null;

    // Clearing target last is what the null check at the top of unbind detects on a second call.
    this.target = null;
  }
}
