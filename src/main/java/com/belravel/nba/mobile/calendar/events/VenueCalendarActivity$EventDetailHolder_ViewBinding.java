/*
 * Binds the views of an event detail card onto an EventDetailHolder by id, and clears them again
 * on unbind. Three of the lookups are required. The venue text view is optional, so it may stay
 * null.
 */
package com.belravel.nba.mobile.calendar.events;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.widget.DateWidget;

public class VenueCalendarActivity$EventDetailHolder_ViewBinding<T extends VenueCalendarActivity.EventDetailHolder> implements Unbinder {
  protected T target;

  @UiThread
  public VenueCalendarActivity$EventDetailHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mEventDateTime = Utils.findRequiredViewAsType(source, R.id.event_date_time, "field 'mEventDateTime'", TextView.class);
    target.mEventDescription = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'mEventDescription'", TextView.class);
    target.mDateWidget = Utils.findRequiredViewAsType(source, R.id.date_widget, "field 'mDateWidget'", DateWidget.class);
    // This lookup is optional. If the inflated layout has no view with this id, mEventVenue stays
    // null, and createEventDetailView checks for that before it sets the venue text.
    target.mEventVenue = Utils.findOptionalViewAsType(source, R.id.event_item_venue, "field 'mEventVenue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target at its end, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEventDateTime = null;
    target.mEventDescription = null;
    target.mDateWidget = null;
    target.mEventVenue = null;

    this.target = null;
  }
}
