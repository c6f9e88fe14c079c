/*
 * Shows the PIN entry step of password recovery and hands the entered PIN to the host activity.
 * The LoyaltyConfigData passed to newInstance travels in the arguments and in saved state under
 * one key, is restored in onCreate, and supplies the description text once the activity is
 * created. The host must be a YCForgotPasswordActivity: onAttach casts it, and a tap on the
 * request button with a 6-character PIN reports the ENTER_RECOVERY_PIN step to it.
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

/**
 * A fragment of the password recovery flow where the user enters the recovery PIN.
 */
public class EnterPinFragment extends Fragment {
	/**
	 * One key is used for both the fragment arguments and the saved instance state.
	 */
	public static final String ARGUMENT_CONFIG = "LoginFragment config";
	public static boolean DEBUG = false;
	
	private LoyaltyConfigData config;

	private EditText pinEdit;
	private View buttonRequest;
	private TextView description;

	private YCForgotPasswordActivity listener;

	public EnterPinFragment() {
	}

	public static EnterPinFragment newInstance(LoyaltyConfigData config) {
		EnterPinFragment fragment = new EnterPinFragment();

		Bundle args = new Bundle();

		args.putSerializable(ARGUMENT_CONFIG, config);

		fragment.setArguments(args);

		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state wins over the arguments, so a recreated fragment keeps the config saved by
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			config = (LoyaltyConfigData) savedInstanceState.getSerializable(ARGUMENT_CONFIG);
		} else {
			config = (LoyaltyConfigData) getArguments().getSerializable(ARGUMENT_CONFIG);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.yc_enter_pin_fragment, container, false);

		description = (TextView) rootView.findViewById(R.id.description);
		
		pinEdit = (EditText) rootView.findViewById(R.id.input_pin);
		pinEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
		// Clears any editor action listener, so the keyboard's action key does not submit the PIN;
		// only the button does.
		pinEdit.setOnEditorActionListener(null);


		buttonRequest = rootView.findViewById(R.id.request_button);
		((TextView)buttonRequest.findViewById(R.id.button_text)).setText("REQUEST PASSWORD RESET");
		buttonRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On failure the popup uses the host activity as its context, which onAttach has
				// already set.
				if (validate()){
					requestValidateReset();
				} else {
					Popup.popup(listener,"Invalid PIN", "Enter a valid 6 digit PIN");
				}
			}
		});
		setButtonEnabled(buttonRequest, true);

		
		

		return rootView;
	}
	

	/**
	 * Both the button container and its inner label are toggled so the label's enabled look
	 * follows the button.
	 */
	private void setButtonEnabled (View button, boolean enabled) {
		button.setEnabled(enabled);
		((TextView)button.findViewById(R.id.button_text)).setEnabled(enabled);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the listener so we can send events to the host
			listener = (YCForgotPasswordActivity) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement forgot password");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
				
		// Runs after onCreateView, so description exists here; without a config a built-in message
		// is shown.
		description.setText(config != null ? config.description : "An email has been sent with your recovery PIN.  Enter the PIN here to reset your password.");

		pinEdit.requestFocus();
	}
	

	/**
	 * Passes the entered PIN on to the next recovery step
	 */
	private void requestValidateReset(){
		String pin = pinEdit.getText().toString();
		ForgotPasswordData data = new ForgotPasswordData();
		data.setUserPinEntry(pin);
		// The activity decides the next recovery step from this state and data.
		listener.onStepCompleted(YCForgotPasswordActivity.RecoveryState.ENTER_RECOVERY_PIN, data);
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreate reads from savedInstanceState.
		outState.putSerializable(ARGUMENT_CONFIG, config);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped so the fragment holds no reference to the activity after detaching.
		listener = null;
	}

	/**
	 * Only the length is checked: "12345" fails and "abcdef" passes; which characters can be typed
	 * is left to the input field.
	 */
	public boolean validate() {
		return pinEdit.getText().toString().length() == 6;
	}

		
}
