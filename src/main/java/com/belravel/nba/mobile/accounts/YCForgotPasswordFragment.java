/*
 * Shows the email entry screen of password recovery and hands the typed address to the hosting
 * YCForgotPasswordActivity. Both buttons run the same email check. One reports ENTER_EMAIL so the
 * activity sends a reset request; the other reports EMAIL_SENT so the activity skips the request
 * and goes to PIN entry. The host is captured in onAttach and cleared in onDetach, so the button
 * handlers rely on the fragment being attached.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.rewards.LoyaltyConfigData;

public class YCForgotPasswordFragment extends Fragment {

	public static boolean DEBUG = false;
	public static final String ARGUMENT_CONFIG = "LoginFragment config";

	/**
	 * The host activity, set in onAttach; step reports and popups go through it.
	 */
	private YCForgotPasswordActivity listener;

	private LoyaltyConfigData config;

	private TextView description;
	private EditText emailEdit;

	private View buttonRequest;
	private View buttonEnter;

	public static YCForgotPasswordFragment newInstance(LoyaltyConfigData config) {
		YCForgotPasswordFragment f = new YCForgotPasswordFragment();

		Bundle args = new Bundle();
		args.putSerializable(ARGUMENT_CONFIG, config);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A config in the saved state wins over the creation argument; either may be null, and
		// onActivityCreated then uses a default description.
		if (savedInstanceState != null && savedInstanceState.containsKey(ARGUMENT_CONFIG)) {
			config = (LoyaltyConfigData) savedInstanceState.getSerializable(ARGUMENT_CONFIG);
		} else {
			config = (LoyaltyConfigData) getArguments().getSerializable(ARGUMENT_CONFIG);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.yc_forgot_pw_fragment, container, false);

		description = (TextView) rootView.findViewById(R.id.description);

		emailEdit = (EditText) rootView.findViewById(R.id.input_email);
		emailEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});
		emailEdit.setOnEditorActionListener(null);

		buttonRequest = rootView.findViewById(R.id.request_button);
		((TextView) buttonRequest.findViewById(R.id.button_text)).setText("REQUEST PASSWORD");

		buttonRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An invalid address only shows a popup and reports nothing to the activity.
				if (validate()) {
					requestEmail();
				} else {
					Popup.popup(listener, "Invalid Email Address", "Please enter a valid email address.");
				}

			}
		});
		setButtonEnabled(buttonRequest, true);

		buttonEnter = rootView.findViewById(R.id.enter_button);
		((TextView) buttonEnter.findViewById(R.id.button_text)).setText("ENTER RECOVERY PASSWORD");

		buttonEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validate()) {
					requestPINEntryForm();
				} else {
					Popup.popup(listener, "Invalid Email Address", "Please enter a valid email address.");
				}
			}
		});
		setButtonEnabled(buttonEnter, true);

		return rootView;
	}

	/**
	 * Sets both the button container and its inner label, so the label's look follows the button's
	 * state.
	 */
	private void setButtonEnabled(View button, boolean enable) {
		button.setEnabled(enable);
		((TextView) (button.findViewById(R.id.button_text))).setEnabled(enable);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any other host fails at attach time, since the handlers call this activity's own
		// methods.
		if (activity instanceof YCForgotPasswordActivity){
			listener = (YCForgotPasswordActivity) activity;
		} else {
			throw new ClassCastException(activity.toString() + " must implement forgot password");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		description.setText(config != null ? config.description : "Enter your email below to receive your recovery password.");
		emailEdit.requestFocus();
	}

	//Returns to controller
	private void requestEmail() {
		String email = emailEdit.getText().toString();
		// A fresh ForgotPasswordData carries only the email; the activity copies it into its own
		// shared instance.
		ForgotPasswordData forgotData = new ForgotPasswordData();
		forgotData.setEmail(email);
		listener.onStepCompleted(YCForgotPasswordActivity.RecoveryState.ENTER_EMAIL, forgotData);
	}


	/**
	 * Move on to recovery screen.
	 */
	public void requestPINEntryForm() {
		String email = emailEdit.getText().toString();
		ForgotPasswordData forgotData = new ForgotPasswordData();
		forgotData.setEmail(email);
		// EMAIL_SENT makes the activity store the email and show the PIN screen without a new
		// reset request.
		listener.onStepCompleted(YCForgotPasswordActivity.RecoveryState.EMAIL_SENT, forgotData);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
	}

	/**
	 * The whole text must match, so leading or trailing spaces fail
	 * validation.
	 */
	public boolean validate() {
			// Reads the field at call time and checks it with the platform email pattern, so an
			// empty field fails.
			return android.util.Patterns.EMAIL_ADDRESS.matcher(emailEdit.getText().toString()).matches();
	}

}
