/*
 * Looks up four views in a source view by resource id and assigns them to the target activity's
 * fields, then clears them on unbind. The constructor needs a source view whose layout already
 * holds those ids. unbind nulls the fields and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.belravel.nba.mobile.calendar.events;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.nba.mobile.locator.map.PageControl;

public class VenueCalendarActivity_ViewBinding<T extends VenueCalendarActivity> implements Unbinder {
  /**
   * Held only until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public VenueCalendarActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view or a view of the wrong class throws here, and the message names the field
    // that failed.
    target.calendar = Utils.findRequiredViewAsType(source, R.id.calendar_calendar, "field 'calendar'", CalendarView.class);
    target.detailPager = Utils.findRequiredViewAsType(source, R.id.venue_calendar_detail_flinger, "field 'detailPager'", ViewPager.class);
    target.singleEventFrame = Utils.findRequiredViewAsType(source, R.id.single_event_frame, "field 'singleEventFrame'", ViewGroup.class);
    target.page_control = Utils.findRequiredViewAsType(source, R.id.event_detail_dots, "field 'page_control'", PageControl.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.calendar = null;
    target.detailPager = null;
    target.singleEventFrame = null;
    target.page_control = null;

    this.target = null;
  }
}
