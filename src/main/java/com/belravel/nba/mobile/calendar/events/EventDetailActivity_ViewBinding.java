/*
 * Wires EventDetailActivity's view fields to the views in its inflated layout, connects the
 * tickets button to onClickTickets, and undoes all of it on unbind. The constructor looks up each
 * view by id and fails if one is missing or of the wrong type. It keeps the tickets view so unbind
 * can remove the listener. unbind clears every field and can run only once.
 */
package com.belravel.nba.mobile.calendar.events;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.widget.DateWidget;

public class EventDetailActivity_ViewBinding<T extends EventDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.ticketsButton so the listener can still be removed after the target's
   * field is cleared.
   */
  private View ticketsButtonView;

  @UiThread
  public EventDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mDateWidget = Utils.findRequiredViewAsType(source, R.id.date_widget, "field 'mDateWidget'", DateWidget.class);
    View view = Utils.findRequiredView(source, R.id.event_buy_tickets_button, "field 'ticketsButton' and method 'onClickTickets'");
    target.ticketsButton = view;
    ticketsButtonView = view;
    // The debouncing listener filters rapid repeat clicks, so one burst of taps opens the ticket
    // screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTickets();
      }
    });
    target.eventImageView = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'eventImageView'", ImageView.class);
    target.mEventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'mEventTitle'", TextView.class);
    target.mEventDateTime = Utils.findRequiredViewAsType(source, R.id.event_date_time, "field 'mEventDateTime'", TextView.class);
    target.mEventDescription = Utils.findRequiredViewAsType(source, R.id.event_description, "field 'mEventDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDateWidget = null;
    target.ticketsButton = null;
    target.eventImageView = null;
    target.mEventTitle = null;
    target.mEventDateTime = null;
    target.mEventDescription = null;

    ticketsButtonView.setOnClickListener(null);
    ticketsButtonView = null;

    this.target = null;
  }
}
