/*
 * Connects each view field of AflSSOLandingActivity to its view by resource id and clears those
 * fields again. The constructor looks up each view in the source and casts it to the field's type;
 * ButterKnife's findRequiredViewAsType throws if an id is missing or the view has another type.
 * unbind nulls all eighteen fields and its own target, so a second call throws.
 */
package com.belravel.nba.mobile.accounts.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class AflSSOLandingActivity_ViewBinding<T extends AflSSOLandingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AflSSOLandingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the lookup fails.
    target.introText = Utils.findRequiredViewAsType(source, R.id.login_activity_intro_text, "field 'introText'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.login_activity_create_text, "field 'descriptionText'", TextView.class);
    target.buttonFrame = Utils.findRequiredViewAsType(source, R.id.login_activity_button_frame, "field 'buttonFrame'", LinearLayout.class);
    target.createButton = Utils.findRequiredViewAsType(source, R.id.create_button, "field 'createButton'", Button.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", TextView.class);
    target.firstError = Utils.findRequiredViewAsType(source, R.id.first_error, "field 'firstError'", TextView.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastName'", TextView.class);
    target.lastError = Utils.findRequiredViewAsType(source, R.id.last_error, "field 'lastError'", TextView.class);
    target.emailAddress = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'emailAddress'", TextView.class);
    target.emailError = Utils.findRequiredViewAsType(source, R.id.email_error, "field 'emailError'", TextView.class);
    target.createPassword = Utils.findRequiredViewAsType(source, R.id.create_password, "field 'createPassword'", TextView.class);
    target.passError1 = Utils.findRequiredViewAsType(source, R.id.pass_error_1, "field 'passError1'", TextView.class);
    target.passMatchError1 = Utils.findRequiredViewAsType(source, R.id.pass_match_error_1, "field 'passMatchError1'", TextView.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPassword'", TextView.class);
    target.passError2 = Utils.findRequiredViewAsType(source, R.id.pass_error_2, "field 'passError2'", TextView.class);
    target.passMatchError2 = Utils.findRequiredViewAsType(source, R.id.pass_match_error_2, "field 'passMatchError2'", TextView.class);
    target.privacyText = Utils.findRequiredViewAsType(source, R.id.privacy_text, "field 'privacyText'", TextView.class);
    target.privacyButton = Utils.findRequiredViewAsType(source, R.id.privacy_button, "field 'privacyButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, and that is reported as an error rather than
    // silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.introText = null;
    target.descriptionText = null;
    target.buttonFrame = null;
    target.createButton = null;
    target.firstName = null;
    target.firstError = null;
    target.lastName = null;
    target.lastError = null;
    target.emailAddress = null;
    target.emailError = null;
    target.createPassword = null;
    target.passError1 = null;
    target.passMatchError1 = null;
    target.confirmPassword = null;
    target.passError2 = null;
    target.passMatchError2 = null;
    target.privacyText = null;
    target.privacyButton = null;

    // Clearing the target releases the activity reference and makes any later unbind call fail the
    // check above.
    this.target = null;
  }
}
