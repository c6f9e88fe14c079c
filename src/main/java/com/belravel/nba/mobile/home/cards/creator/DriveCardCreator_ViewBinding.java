/*
 * Holds ButterKnife view bindings for DriveCardCreator: the constructor looks up each annotated
 * view in the inflated card and assigns it to the target's field, and unbind clears those fields
 * and the target reference. ButterKnife.bind(this, view) in DriveCardCreator finds and constructs
 * this class by its name.
 */
package com.belravel.nba.mobile.home.cards.creator;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.gamestats.drive.list.DriveView;

public class DriveCardCreator_ViewBinding<T extends DriveCardCreator> implements Unbinder {
  protected T target;

  @UiThread
  public DriveCardCreator_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // appears in that error.
    target.drive_from = Utils.findRequiredViewAsType(source, R.id.drive_from, "field 'drive_from'", TextView.class);
    target.drive_to = Utils.findRequiredViewAsType(source, R.id.drive_to, "field 'drive_to'", TextView.class);
    target.team = Utils.findRequiredViewAsType(source, R.id.team, "field 'team'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.driveView = Utils.findRequiredViewAsType(source, R.id.drive_view, "field 'driveView'", DriveView.class);
    target.final_play = Utils.findRequiredViewAsType(source, R.id.final_play, "field 'final_play'", TextView.class);
    target.stat_row = Utils.findRequiredViewAsType(source, R.id.drive_stat_row, "field 'stat_row'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.drive_from = null;
    target.drive_to = null;
    target.team = null;
    target.time = null;
    target.driveView = null;
    target.final_play = null;
    target.stat_row = null;

    this.target = null;
  }
}
