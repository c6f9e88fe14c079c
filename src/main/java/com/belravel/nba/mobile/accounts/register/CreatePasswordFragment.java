/*
 * Collects a new password for either account registration or password recovery, depending on which
 * listener the host activity implements. onAttach picks the mode and keeps that listener. Every
 * edit in either field reruns validate() to enable or disable the next button, and edits in the
 * first field also toggle three rule ticks. A click passes the password to the listener in a new
 * data object tagged with the completed step.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.nba.mobile.accounts.PasswordRecoveryWorkflowListener;
import com.belravel.nba.mobile.accounts.YCForgotPasswordActivity;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.accounts.data.RegistrationData;

public class CreatePasswordFragment extends Fragment
{
	/**
	 * When true, onCreateView fills both fields with the same sample value, so the text watchers
	 * validate it and enable the next button.
	 */
	public static boolean DEBUG = false;

    public static CreatePasswordFragment newInstance()
    {
    	CreatePasswordFragment fragmentInstance = new CreatePasswordFragment();
    	return fragmentInstance;
    }
	
	private RegistrationWorkflowListener listener;
	private PasswordRecoveryWorkflowListener resetListener;
	
	/**
	 * Set in onAttach, which the framework runs before onCreateView, so the button label there
	 * already reflects the mode.
	 */
	private boolean isPasswordReset;
	
	private EditText passwdEdit, confirmEdit;

	private TextView check_no, check_upper, check_len;
	ImageView tick_no, tick_upper, tick_len;

	private View nextButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.yc_register_password_fragment, container, false);
		confirmEdit 	= (EditText) rootView.findViewById(R.id.register_input_passwd);
		passwdEdit 		= (EditText) rootView.findViewById(R.id.register_input_rePasswd);
		check_no 		= (TextView)rootView.findViewById(R.id.check_passwd_no);
		check_upper 	= (TextView)rootView.findViewById(R.id.check_passwd_upper);
		check_len 		= (TextView)rootView.findViewById(R.id.check_passwd_len);
		tick_no 		= (ImageView) rootView.findViewById(R.id.img_no);
		tick_upper 		= (ImageView) rootView.findViewById(R.id.img_upper);
		tick_len 		= (ImageView) rootView.findViewById(R.id.img_len);
		
		confirmEdit.setOnEditorActionListener(null);
		// The ticks mirror three rules for this field only, each checked on its own: "abcdefgh"
		// shows just the length tick, and "Abc1" shows digit and uppercase but not length.
		confirmEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) 
			{
				if (s.length() >= 8) {
					tick_len.setVisibility(View.VISIBLE);
				}else{
					tick_len.setVisibility(View.INVISIBLE);
				}
				if (s.toString().matches(".*[0-9].*")) {
					tick_no.setVisibility(View.VISIBLE);
				}else{
					tick_no.setVisibility(View.INVISIBLE);
				}
				if (s.toString().matches(".*[A-Z].*")) {
					tick_upper.setVisibility(View.VISIBLE);
				}else{
					tick_upper.setVisibility(View.INVISIBLE);
				}
				// The ticks skip the lowercase rule and the 20-character limit, so all three can
				// show while validate() fails, as with "ABCDEFG1".
				setNextButtonEnabled(validate());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
		});
		
		passwdEdit.setOnEditorActionListener(null);
		// Only revalidates. This field's text is the one validate() tests against the pattern and
		// completePasswordStep() submits.
		passwdEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s){
				setNextButtonEnabled( validate() );
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		nextButton = rootView.findViewById(R.id.next_button);
		// The host must be a YinzActivity or the cast throws. In reset mode this customized label
		// is replaced by fixed text.
		String nextButtonText = ((YinzActivity)getActivity()).getAppCustomizations().getSSOPasswordNextButtonText();
		((TextView)nextButton.findViewById(R.id.button_text)).setText(isPasswordReset ? "RESET PASSWORD" : nextButtonText);
		((YinzActivity)getActivity()).getAppCustomizations().overrideTextColor((TextView)nextButton.findViewById(R.id.button_text));

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				completePasswordStep();
			}
		});


		setNextButtonEnabled(false);

		if (DEBUG) {
			passwdEdit.setText("Password1");
			confirmEdit.setText("Password1");
		}

		return rootView;
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// Registration is tested first, so a host implementing both listeners runs in registration
		// mode, and a host implementing neither fails at attach time.
		if(activity instanceof RegistrationWorkflowListener)
		{
			isPasswordReset = false;
			listener = (RegistrationWorkflowListener)activity;
		}
		else if(activity instanceof PasswordRecoveryWorkflowListener)
		{
			isPasswordReset = true;
			resetListener= (PasswordRecoveryWorkflowListener)activity;
		}
		else throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
		
	}

	/**
	 * Sends the field's text without revalidating, relying on the button being enabled only when
	 * validate() passes.
	 */
	public void completePasswordStep()
	{
		if(isPasswordReset)
		{
			ForgotPasswordData data = new ForgotPasswordData();
			data.setNewPassword(passwdEdit.getText().toString());
			resetListener.onStepCompleted(YCForgotPasswordActivity.RecoveryState.ENTER_NEW_PASSWORD, data);
		}
		else
		{
			RegistrationData data = new RegistrationData();
			data.setPassword(passwdEdit.getText().toString());
			listener.onStepCompleted(YCRegisterAccountActivity.RegistrationState.PASSWORD, data);
		}
	}

	private void setNextButtonEnabled(boolean enable)
	{
		nextButton.setEnabled(enable);
		((TextView) nextButton.findViewById(R.id.button_text)).setEnabled(enable);
	}

	public boolean validate(){
		
		// Lookaheads demand a digit, a lowercase and an uppercase letter, then 8 to 20 characters
		// in all; "Password1" (9 characters) passes, and any 21-character string fails.
		final String password = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,20})";
		
		return (passwdEdit.getText().toString().matches(password) && passwdEdit.getText().toString().equals(confirmEdit.getText().toString()));

	}

    public interface OnNextFromPassWdListener { 
        public void onNextFromPasswd(int state);
    }
}
