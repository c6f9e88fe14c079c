/*
 * Collects the email step of account registration in an Android fragment and hands the entered
 * values to the host activity. Arguments supply a step config whose extraData flags show or hide
 * the phone, name, birthday and address groups. They may also supply earlier RegistrationData that
 * fills in the fields. Each text edit, and each date change when that earlier data exists, re-runs
 * validate and validateName and enables or disables the next button from the result. A click on
 * that button builds new RegistrationData from the visible fields and passes it to the activity's
 * RegistrationWorkflowListener, which is set in onAttach and cleared in onDetach.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Registration step UI to collect basic user information.
 */

public class EmailFragment extends Fragment {
    /**
     * Bundle keys. ARGUMENT_REG_DATA is read from the arguments at creation, and it is also
     * written to and read back from the saved instance state.
     */
    public static final String ARGUMENT_REG_DATA = "email fragment registration data";
    public static final String ARGUMENT_CONFIG = "email fragment config data";
    public static String EMAIL_TOOLTIP_TEXT;
    public static String PHONE_TOOLTIP_TEXT;

    private static final int OVERLAY_FADE_DURATION = 250;
    /**
     * Set in onAttach from the host activity and cleared in onDetach, so completeEmailStep must
     * only run while the fragment is attached.
     */
    private RegistrationWorkflowListener listener;
    /**
     * EmailFragment_ViewBinding fills these when onCreateView binds the layout, and its unbind
     * sets them back to null in onDestroyView; every one is looked up, including groups the config
     * hides.
     */
    @BindView(R.id.register_input_email) EditText emailEdit;
    @BindView(R.id.register_input_phone) EditText phoneEdit;
    @BindView(R.id.register_input_fName) EditText fName;
    @BindView(R.id.register_input_LName) EditText lName;
    @BindView(R.id.register_input_date_picker) DatePicker dob;

    @BindView(R.id.input_fullname_group) View nameGroup;
    @BindView(R.id.input_phone_group) View phoneGroup;
    @BindView(R.id.register_input_dob_group) View dobGroup;
    @BindView(R.id.register_input_address_group) View addressGroup;

    @BindView(R.id.register_input_street) EditText street;
    @BindView(R.id.register_input_unit) EditText address2;
    @BindView(R.id.register_input_city) EditText city;
    @BindView(R.id.register_input_state) EditText state;
    @BindView(R.id.register_input_postal) EditText zip;


    @BindView(R.id.next_button) View buttonNext;
    private Unbinder unbinder;
    /**
     * Prefill data from the saved state or the arguments; it may be null. Nothing in this class
     * writes the user's edits back into it.
     */
    private RegistrationData cachedData;
    /**
     * Last result of validate() && validateName(); it stays false until the first text or date
     * change.
     */
    private boolean nextEnabled = false;

    // load custom boolean configs
    private SSOConfigData.WorkflowStepConfig config;

    // toolTip control
    private View phoneTooltip;
    private View emailTooltip;
    private View tooltipOverlay;
    private View tooltipOverlayButton;
    private TextView tooltipText;
    /**
     * Flipped by showTooltip and hideTooltip and reported by isTooltipShowing; it tracks those
     * calls, not the overlay's actual visibility.
     */
    private boolean tooltipVisible = false;

    /**
     * The bundle carries no registration data, so onCreate reads null for it, and an empty step
     * config, as SSOConfigData.Workflow.getStepConfig gives for a missing step.
     */
    public static EmailFragment newInstance(){
        EmailFragment f = new EmailFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_CONFIG, new SSOConfigData.WorkflowStepConfig(new Node(), null));
        f.setArguments(args);

        return f;
    }

    /**
     * data may be null, in which case no fields are prefilled. config must not be null, because
     * onCreateView reads config.extraData without a check.
     */
    public static EmailFragment newInstance(RegistrationData data, SSOConfigData.WorkflowStepConfig config) {
        EmailFragment f = new EmailFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_REG_DATA, data);
        args.putSerializable(ARGUMENT_CONFIG, config);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A saved state takes priority over the arguments, so after recreation the prefill comes
        // from onSaveInstanceState, which stores the same object read here.
        if (savedInstanceState != null) {
            cachedData = (RegistrationData) savedInstanceState.getSerializable(ARGUMENT_REG_DATA);
        }
        else {
            cachedData = (RegistrationData) getArguments().getSerializable(ARGUMENT_REG_DATA);
        }
        // The config is always taken from the arguments, because onSaveInstanceState does not
        // store it.
        config = (SSOConfigData.WorkflowStepConfig) getArguments().getSerializable(ARGUMENT_CONFIG);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.yc_register_email_fragment, container, false);
        // Binding happens before the setText calls below, so the text watchers it attaches are
        // already in place; each prefilled value therefore runs onInputChanged and updates
        // nextEnabled.
        unbinder = ButterKnife.bind(this, rootView);
        tooltipOverlay = rootView.findViewById(R.id.tooltip_overlay);
        tooltipText = (TextView) rootView.findViewById(R.id.tooltip_text);

        // A null or non-numeric offset string makes getBirthdayOffset return 0.
        String birthdayTitle = (String) config.extraData.get("birthday_title");
        String birthdayDefaultOffset = (String)config.extraData.get("birthday_default_date_year_offset");

        // A group is shown only when its extraData flag is true, and an absent flag hides it. When
        // hidden, the name and address fields are not checked by validateName and validate, and
        // completeEmailStep copies only the groups that are shown.
        phoneGroup.setVisibility(isPhoneRequired() ? View.VISIBLE : View.GONE);
        nameGroup.setVisibility(isNameRequired() ? View.VISIBLE : View.GONE);
        dobGroup.setVisibility(isDOBRequired() ? View.VISIBLE : View.GONE);
        addressGroup.setVisibility(isAddressRequired() ? View.VISIBLE : View.GONE);

        // populate fields with any cached data.
        if (cachedData != null) {
            if (this.cachedData.getEmail() != null) {
                DLog.v("SSO", "Found data in email frag and setting email: " + cachedData.getEmail());
                // An empty stored email leaves the field untouched, so no text watcher fires for
                // it.
                if (cachedData.getEmail().length() > 0) {
                    this.emailEdit.setText(this.cachedData.getEmail());
                }
            }
            if (this.cachedData.getFirst() != null) {
                this.fName.setText(this.cachedData.getFirst());
            }
            if (this.cachedData.getLast() != null) {
                this.lName.setText(this.cachedData.getLast());
            }

            // adjust birthday to be default if no previous date. Depending on the config,
            // use some offset before the current date
            Calendar cal = Calendar.getInstance();
            // The stored ISO 8601 date is used when it parses. A null or unparsable value falls
            // back to the current date shifted by the configured years; for example, an offset of
            // "-18" keeps today's month and day eighteen years back.
            if (this.cachedData.getDob() != null) {
                try {
                    Date d = DateFormatter.parseIso8601(this.cachedData.getDob());
                    cal.setTime(d);
                } catch (ParseException e) {
                    cal.add(Calendar.YEAR, getBirthdayOffset(birthdayDefaultOffset));
                }
            }
            else {
                cal.add(Calendar.YEAR, getBirthdayOffset(birthdayDefaultOffset));
            }

            // Calendar.MONTH is zero-based like the DatePicker month, so it passes through
            // unchanged. The date listener is attached only in this prefill branch.
            this.dob.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            // Same check as onInputChanged, so changing the date also refreshes
                            // the next button.
                            nextEnabled = validate() && validateName();
                            setNextButtonEnabled(nextEnabled);
                        }
                    });

            if (this.cachedData.getAddress1() != null) {
                this.street.setText(this.cachedData.getAddress1());
            }

            if (this.cachedData.getAddress2() != null) {
                this.address2.setText(this.cachedData.getAddress2());
            }

            if (this.cachedData.getCity() != null) {
                this.city.setText(this.cachedData.getCity());
            }

            if (this.cachedData.getState() != null) {
                this.state.setText(this.cachedData.getState());
            }

            if (this.cachedData.getPostalCode() != null) {
                this.zip.setText(this.cachedData.getPostalCode());
            }


        }

        ((YinzActivity)getActivity()).getAppCustomizations().
                overrideTextColor(((TextView)buttonNext.findViewById(R.id.button_text)));
        ((TextView)buttonNext.findViewById(R.id.button_text)).setText("NEXT");
        // Applies nextEnabled now that the view exists. With no prefill, no watcher has fired yet,
        // so the button starts disabled.
        setNextButtonEnabled(nextEnabled);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the prefill object from onCreate, not the current field contents; onCreate reads
        // it back as cachedData after recreation.
        outState.putSerializable(ARGUMENT_REG_DATA, cachedData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding's unbind throws IllegalStateException on a second call. Dropping the
        // reference after use and checking for null keeps a repeated onDestroyView from reaching
        // it.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * EmailFragment_ViewBinding attaches this as an afterTextChanged watcher on all nine text
     * fields. It fires both for typing and for the setText prefill in onCreateView, and both
     * checks must pass to enable the next button.
     */
    @OnTextChanged(value = {R.id.register_input_email, R.id.register_input_phone, R.id.register_input_fName, R.id.register_input_LName, R.id.register_input_street, R.id.register_input_unit, R.id.register_input_city, R.id.register_input_state, R.id.register_input_postal}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onInputChanged(Editable value) {
        DLog.v("SSO", "after text changed");
        nextEnabled = validate() && validateName();
        setNextButtonEnabled(nextEnabled);
    }

    @OnClick(R.id.next_button)
    void onNextClicked() {
        completeEmailStep();
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text, which leaves 0
     * and so the current year. "-18" gives -18.
     */
    private int getBirthdayOffset(String offset) {
        int ret = 0;
        try {
            ret = Integer.parseInt(offset);
        }
        catch (NumberFormatException nfe) {
        }
        return ret;

    }

    /**
     * Reads the show_name flag, and an absent key means false. A present value must be a Boolean:
     * any other type fails the cast with ClassCastException, and a null value fails on unboxing.
     * The three checks below follow the same rule for their own keys.
     */
    private boolean isNameRequired() {
        boolean ret = false;
        if (config.extraData.containsKey("show_name")) {
            ret = (Boolean) config.extraData.get("show_name");
        }
        return ret;
    }

    private boolean isPhoneRequired() {
        boolean ret = false;
        if (config.extraData.containsKey("show_phone")) {
            ret = (Boolean) config.extraData.get("show_phone");
        }
        return ret;
    }

    private boolean isDOBRequired() {
        boolean ret = false;
        if (config.extraData.containsKey("show_birthday")) {
            ret = (Boolean) config.extraData.get("show_birthday");
        }
        return ret;
    }

    private boolean isAddressRequired() {
        boolean ret = false;
        if (config.extraData.containsKey("show_address")) {
            ret = (Boolean) config.extraData.get("show_address");
        }
        return ret;
    }

    /**
     * Uses views found in onCreateView, so it must only be called after the view exists. The
     * overlay fades in from fully transparent over 250 ms.
     */
    public void showTooltip(String tip) {
        tooltipText.setText(tip);
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(250);
        anim.setRepeatCount(0);
        tooltipOverlay.startAnimation(anim);
        tooltipOverlay.setVisibility(View.VISIBLE);
        tooltipVisible = true;
    }

    /**
     * Starts a 250 ms fade-out and marks the overlay GONE in the same call.
     */
    public void hideTooltip() {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(250);
        anim.setRepeatCount(0);
        tooltipOverlay.startAnimation(anim);
        tooltipOverlay.setVisibility(View.GONE);
        tooltipVisible=false;
    }

    public boolean isTooltipShowing() {
        return tooltipVisible;
    }

    /**
     * buttonNext is null before binding and after unbind, and then this call does nothing. The
     * inner label is toggled as well, so its enabled-state styling follows the button.
     */
    private void setNextButtonEnabled(boolean enable) {
        if (buttonNext != null) {
            buttonNext.setEnabled(enable);
            ((TextView)buttonNext.findViewById(R.id.button_text)).setEnabled(enable);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement RegistrationWorkflowListener; any other activity makes
        // attachment fail with ClassCastException.
        if (activity instanceof RegistrationWorkflowListener) {
            listener = (RegistrationWorkflowListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }

    }

    /**
     * Builds new RegistrationData instead of updating cachedData, so hidden groups stay unset even
     * if they were prefilled. It does no validation itself; normally it runs from the next button,
     * which onInputChanged enables only when both checks pass.
     */
    public void completeEmailStep() {
        RegistrationData data = new RegistrationData();
        data.setEmail(emailEdit.getText().toString());
        if (isPhoneRequired()) {
            data.setPhoneNo(phoneEdit.getText().toString());
        }

        if (isNameRequired()) {
            data.setFirst(fName.getText().toString());
            data.setLast(lName.getText().toString());
        }

        if (isDOBRequired()) {
            // Starts from the current time, so only year, month and day come from the picker, and
            // the remaining fields keep their current values before formatting to ISO 8601.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, dob.getYear());
            cal.set(Calendar.MONTH, dob.getMonth());
            cal.set(Calendar.DAY_OF_MONTH, dob.getDayOfMonth());
            data.setDob(DateFormatter.DATE_FORMATTER_ISO_8601.format(cal.getTime()));
        }

        if (isAddressRequired()) {
            data.setAddress1(this.street.getText().toString());
            // The unit line is optional: an empty field leaves address2 unset rather than storing
            // an empty string.
            if (this.address2.getText().length() > 0) {
                data.setAddress2(this.address2.getText().toString());
            }
            data.setCity(this.city.getText().toString());
            data.setState(this.state.getText().toString());
            data.setPostalCode(this.zip.getText().toString());
        }
        // Reports the step under the EMAIL state; listener is null after onDetach.
        listener.onStepCompleted(YCRegisterAccountActivity.RegistrationState.EMAIL, data);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public boolean validate() {

        // TODO finish this more!!!!
        String email = this.emailEdit.getText().toString();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            DLog.v("SSO", "Email not valid: " + email);
            return false;
        }

        if (isDOBRequired()) {

        }

        // When the address group is shown, street, city, state and postal code must all be
        // non-empty, while the unit field is not checked. Whitespace-only input counts as filled.
        if (isAddressRequired()) {
            if (this.street.getText().length() == 0 || this.city.getText().length() == 0 ||
                    this.state.getText().length() == 0 || this.zip.getText().length() == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Enforced only when the name group is shown; otherwise any name text passes.
     */
    public boolean validateName() {
        // name specific checks
        if (isNameRequired()) {
            if (this.fName == null || this.lName == null){
                return false;
            }

            // The whole string must be one or more ASCII letters, hyphens, apostrophes or spaces.
            // "Jo-Ann" passes, while an empty field or "Anne2" fails.
            String name = "[a-zA-Z-' ]+";
            if (!this.fName.getText().toString().matches(name) ||
                    !this.lName.getText().toString().matches(name)) {
                return false;
            }
        }
        return true;

    }

}
