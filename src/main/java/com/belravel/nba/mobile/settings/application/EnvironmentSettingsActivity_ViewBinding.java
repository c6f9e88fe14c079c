/*
 * Connects EnvironmentSettingsActivity's annotated fields and its enter-button handler to views
 * found in the given source view, and undoes that on unbind.
 */
package com.belravel.nba.mobile.settings.application;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class EnvironmentSettingsActivity_ViewBinding<T extends EnvironmentSettingsActivity> implements Unbinder {
  protected T target;

  private View view2131821464;

  @UiThread
  public EnvironmentSettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookups fail at bind time if the layout lacks an id or the view has the wrong
    // class, rather than leaving a null field.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.environment_spinner, "field 'spinner'", Spinner.class);
    target.customEndpoint = Utils.findRequiredViewAsType(source, R.id.custom_endpoint, "field 'customEndpoint'", EditText.class);
    view = Utils.findRequiredView(source, R.id.enter_button, "field 'enterButton' and method 'onClickEnter'");
    target.enterButton = Utils.castView(view, R.id.enter_button, "field 'enterButton'", Button.class);
    // The button is kept so unbind can detach its listener. The debouncing listener drops a click
    // that arrives right after another before calling onClickEnter.
    view2131821464 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEnter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.spinner = null;
    target.customEndpoint = null;
    target.enterButton = null;

    view2131821464.setOnClickListener(null);
    view2131821464 = null;

    this.target = null;
  }
}
