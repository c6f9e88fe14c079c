/*
 * Connects SSOAgeCheckActivity's four view fields to views found under a source view, and makes
 * clicks on R.id.button_text call submitClick. unbind nulls those fields, removes the click
 * listener and drops the target. A second call throws, because the target is already null.
 */
package com.belravel.nba.mobile.accounts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class SSOAgeCheckActivity_ViewBinding<T extends SSOAgeCheckActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the clicked view so unbind can remove its listener.
   */
  private View view2131820944;

  @UiThread
  public SSOAgeCheckActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.birthdayLayout = Utils.findRequiredViewAsType(source, R.id.sso_age_gate_enter_birthdate_layout, "field 'birthdayLayout'", LinearLayout.class);
    target.datepicker = Utils.findRequiredViewAsType(source, R.id.sso_age_gate_date_picker, "field 'datepicker'", DatePicker.class);
    // One view serves as both the submit field and the click target, so it is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.button_text, "field 'submit' and method 'submitClick'");
    target.submit = Utils.castView(view, R.id.button_text, "field 'submit'", TextView.class);
    view2131820944 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so submitClick is not called twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitClick();
      }
    });
    target.description = Utils.findRequiredViewAsType(source, R.id.sso_age_gate_description, "field 'description'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The null target marks bindings already cleared, so a repeated unbind fails here instead of
    // touching nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.birthdayLayout = null;
    target.datepicker = null;
    target.submit = null;
    target.description = null;

    view2131820944.setOnClickListener(null);
    view2131820944 = null;

    this.target = null;
  }
}
