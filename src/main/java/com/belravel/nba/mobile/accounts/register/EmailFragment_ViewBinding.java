/*
 * Wires EmailFragment's fields and callbacks to its inflated layout; ButterKnife.bind in the
 * fragment's onCreateView creates it and returns it as the Unbinder. The constructor looks up each
 * required view by id and stores it in the matching target field. It gives the next button a click
 * listener that calls onNextClicked, and gives each of the nine text fields a watcher whose
 * afterTextChanged calls onInputChanged. Private copies of those views and watchers let unbind
 * detach every listener after it has cleared the target's fields. unbind may run only once per
 * binding.
 */
package com.belravel.nba.mobile.accounts.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class EmailFragment_ViewBinding<T extends EmailFragment> implements Unbinder {
  /**
   * Cleared at the end of unbind; a null here marks the binding as already released.
   */
  protected T target;

  /**
   * Kept apart from the target's fields, because unbind nulls those first and still needs these
   * references to remove the listeners.
   */
  private View boundNextButton;

  private View boundEmailEdit;
  private TextWatcher emailEditWatcher;

  private View boundPhoneEdit;
  private TextWatcher phoneEditWatcher;

  private View boundFName;
  private TextWatcher fNameWatcher;

  private View boundLName;
  private TextWatcher lNameWatcher;

  private View boundStreet;
  private TextWatcher streetWatcher;

  private View boundAddress2;
  private TextWatcher address2Watcher;

  private View boundCity;
  private TextWatcher cityWatcher;

  private View boundState;
  private TextWatcher stateWatcher;

  private View boundZip;
  private TextWatcher zipWatcher;

  /**
   * Runs on the UI thread with source as the fragment's root view. Each lookup throws if its id is
   * absent, so the layout must contain every bound view, including groups the config hides.
   */
  @UiThread
  public EmailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.next_button, "field 'buttonNext' and method 'onNextClicked'");
    target.buttonNext = view;
    boundNextButton = view;
    // ButterKnife's DebouncingOnClickListener forwards a click to doClick and then ignores further
    // clicks until it re-enables itself on a later frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_input_email, "field 'emailEdit' and method 'onInputChanged'");
    // castView checks that the found view is an EditText and fails with a message naming the field
    // if it is not.
    target.emailEdit = Utils.castView(view, R.id.register_input_email, "field 'emailEdit'", EditText.class);
    boundEmailEdit = view;
    // Only afterTextChanged forwards anything; the other two callbacks are required by TextWatcher
    // and do nothing. The watcher fires for programmatic setText as well as for typing.
    emailEditWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(emailEditWatcher);
    view = Utils.findRequiredView(source, R.id.register_input_phone, "field 'phoneEdit' and method 'onInputChanged'");
    target.phoneEdit = Utils.castView(view, R.id.register_input_phone, "field 'phoneEdit'", EditText.class);
    boundPhoneEdit = view;
    // Phone edits also re-run onInputChanged, although neither validate nor validateName reads the
    // phone field.
    phoneEditWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(phoneEditWatcher);
    view = Utils.findRequiredView(source, R.id.register_input_fName, "field 'fName' and method 'onInputChanged'");
    target.fName = Utils.castView(view, R.id.register_input_fName, "field 'fName'", EditText.class);
    boundFName = view;
    fNameWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(fNameWatcher);
    view = Utils.findRequiredView(source, R.id.register_input_LName, "field 'lName' and method 'onInputChanged'");
    target.lName = Utils.castView(view, R.id.register_input_LName, "field 'lName'", EditText.class);
    boundLName = view;
    lNameWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(lNameWatcher);
    view = Utils.findRequiredView(source, R.id.register_input_street, "field 'street' and method 'onInputChanged'");
    target.street = Utils.castView(view, R.id.register_input_street, "field 'street'", EditText.class);
    boundStreet = view;
    streetWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(streetWatcher);
    view = Utils.findRequiredView(source, R.id.register_input_unit, "field 'address2' and method 'onInputChanged'");
    target.address2 = Utils.castView(view, R.id.register_input_unit, "field 'address2'", EditText.class);
    boundAddress2 = view;
    // Unit field edits also re-run onInputChanged, even though validate does not require this
    // field.
    address2Watcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(address2Watcher);
    view = Utils.findRequiredView(source, R.id.register_input_city, "field 'city' and method 'onInputChanged'");
    target.city = Utils.castView(view, R.id.register_input_city, "field 'city'", EditText.class);
    boundCity = view;
    cityWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(cityWatcher);
    view = Utils.findRequiredView(source, R.id.register_input_state, "field 'state' and method 'onInputChanged'");
    target.state = Utils.castView(view, R.id.register_input_state, "field 'state'", EditText.class);
    boundState = view;
    stateWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(stateWatcher);
    view = Utils.findRequiredView(source, R.id.register_input_postal, "field 'zip' and method 'onInputChanged'");
    target.zip = Utils.castView(view, R.id.register_input_postal, "field 'zip'", EditText.class);
    boundZip = view;
    zipWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
        target.onInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(zipWatcher);
    // The date picker and the four group views get no listeners here; the date listener comes from
    // DatePicker.init in onCreateView.
    target.dob = Utils.findRequiredViewAsType(source, R.id.register_input_date_picker, "field 'dob'", DatePicker.class);
    target.nameGroup = Utils.findRequiredView(source, R.id.input_fullname_group, "field 'nameGroup'");
    target.phoneGroup = Utils.findRequiredView(source, R.id.input_phone_group, "field 'phoneGroup'");
    target.dobGroup = Utils.findRequiredView(source, R.id.register_input_dob_group, "field 'dobGroup'");
    target.addressGroup = Utils.findRequiredView(source, R.id.register_input_address_group, "field 'addressGroup'");
  }

  /**
   * Subclasses that override unbind must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, which is why EmailFragment drops its unbinder
    // reference after one call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the target's fields releases its view references after onDestroyView;
    // setNextButtonEnabled checks buttonNext for exactly this null.
    target.buttonNext = null;
    target.emailEdit = null;
    target.phoneEdit = null;
    target.fName = null;
    target.lName = null;
    target.street = null;
    target.address2 = null;
    target.city = null;
    target.state = null;
    target.zip = null;
    target.dob = null;
    target.nameGroup = null;
    target.phoneGroup = null;
    target.dobGroup = null;
    target.addressGroup = null;

    // Listeners are removed through the private copies the constructor kept, so the old views no
    // longer call back into the fragment.
    boundNextButton.setOnClickListener(null);
    boundNextButton = null;
    ((TextView) boundEmailEdit).removeTextChangedListener(emailEditWatcher);
    emailEditWatcher = null;
    boundEmailEdit = null;
    ((TextView) boundPhoneEdit).removeTextChangedListener(phoneEditWatcher);
    phoneEditWatcher = null;
    boundPhoneEdit = null;
    ((TextView) boundFName).removeTextChangedListener(fNameWatcher);
    fNameWatcher = null;
    boundFName = null;
    ((TextView) boundLName).removeTextChangedListener(lNameWatcher);
    lNameWatcher = null;
    boundLName = null;
    ((TextView) boundStreet).removeTextChangedListener(streetWatcher);
    streetWatcher = null;
    boundStreet = null;
    ((TextView) boundAddress2).removeTextChangedListener(address2Watcher);
    address2Watcher = null;
    boundAddress2 = null;
    ((TextView) boundCity).removeTextChangedListener(cityWatcher);
    cityWatcher = null;
    boundCity = null;
    ((TextView) boundState).removeTextChangedListener(stateWatcher);
    stateWatcher = null;
    boundState = null;
    ((TextView) boundZip).removeTextChangedListener(zipWatcher);
    zipWatcher = null;
    boundZip = null;

    // Marks the binding as released for the check at the top of this method.
    this.target = null;
  }
}
