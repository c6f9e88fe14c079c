/*
 * Wires the two title-bar arrow views to a TitleBarButtons holder. Each arrow is looked up by id,
 * stored in its holder field, and given a debounced click listener that calls the matching
 * month-change method. The views are also kept in this class, so that unbind can detach their
 * listeners after clearing the holder's fields.
 */
package com.belravel.nba.mobile.calendar.events;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class VenueCalendarActivity$TitleBarButtons_ViewBinding<T extends VenueCalendarActivity.TitleBarButtons> implements Unbinder {
  protected T target;

  /**
   * These two references exist only so that unbind can remove the click listener from each arrow
   * after the holder's fields are nulled.
   */
  private View view2131822685;
  private View view2131822684;

  @UiThread
  public VenueCalendarActivity$TitleBarButtons_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.titlebar_arrows_right, "field 'buttonIncrementMonth' and method 'onClickIncrementMonth'");
    target.buttonIncrementMonth = view;
    view2131822685 = view;
    // The debouncing listener filters rapid repeat clicks before doClick forwards to the holder,
    // so a burst of taps does not queue several month changes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIncrementMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_arrows_left, "field 'buttonDecrementMonth' and method 'onClickDecrementMonth'");
    target.buttonDecrementMonth = view;
    view2131822684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDecrementMonth();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttonIncrementMonth = null;
    target.buttonDecrementMonth = null;

    // Removing the listeners means the arrow views no longer call back into a holder whose
    // bindings are cleared.
    view2131822685.setOnClickListener(null);
    view2131822685 = null;
    view2131822684.setOnClickListener(null);
    view2131822684 = null;

    this.target = null;
  }
}
