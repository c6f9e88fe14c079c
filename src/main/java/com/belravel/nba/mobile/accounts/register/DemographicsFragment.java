/*
 * Collects an optional phone number, gender and date of birth as the demographics step of account
 * registration. onCreateView wires the phone field, a date-picker launcher that keeps the chosen
 * date in a Calendar and two formatted strings, and a two-button gender toggle. Nothing is
 * validated: the create-account button is enabled from the start. When it is clicked,
 * completeDemographicsStep() copies only the values actually provided into a new RegistrationData
 * for the attached listener. A separate tooltip overlay is faded in and out through showTooltip()
 * and hideTooltip().
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.nba.mobile.accounts.data.RegistrationData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DemographicsFragment extends Fragment 
{
	/**
	 * Milliseconds that each fade-in or fade-out of the tooltip overlay lasts.
	 */
	private static final int OVERLAY_FADE_DURATION = 250;

	public interface OnNextClickedListener { 
        public void onNextClicked(int state);
    }
	
	private View emailTooltip, phoneTooltip, tooltipOverlayButton, tooltipOverlay;
	private TextView tooltipText;
	private View maleButton, femaleButton;
	
	private boolean nameRequired = true;
	
	private EditText phoneEdit, fName, lName;
	private TextView dobEdit;

	private View buttonNext;
	private boolean isMale, isFemale, clearDob;
	/**
	 * Created on the first tap of the date field and kept afterwards, so the picker reopens on the
	 * last chosen date, or on today if none was chosen.
	 */
	private Calendar dobCal;
	
	/**
	 * displayDob is shown in the date field and isoDob is what gets submitted; a null or empty
	 * isoDob means no date.
	 */
	private String displayDob, isoDob;
	private RegistrationWorkflowListener listener;
	
	public static String PHONE_TOOLTIP_TEXT, EMAIL_TOOLTIP_TEXT;

	private boolean tooltipVisible = false;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
	View rootView = inflater.inflate(R.layout.yc_demographics_fragment, container, false);

	phoneEdit 		= (EditText) rootView.findViewById(R.id.register_input_phone);
	
	phoneEdit.addTextChangedListener(new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	});

	phoneEdit.setOnEditorActionListener(null);

	dobEdit			= (TextView) rootView.findViewById(R.id.register_input_dob);
	dobEdit.setOnClickListener(new View.OnClickListener() 
	{
	    @Override
	    public void onClick(View view) 
	    {
		if (dobCal==null) {
		    dobCal = Calendar.getInstance();
		}
		int year 	= dobCal.get(Calendar.YEAR);
		int month 	= dobCal.get(Calendar.MONTH);
		int day 	= dobCal.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog picker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
				{
					DLog.v("YCAuth","Date picker UPDATED: year: " + year + " month: " + monthOfYear + " day: " + dayOfMonth);
					// The time is pinned to midnight so the ISO string carries no time of day.
					// Picking 5 March 2000 (monthOfYear 2, zero-based) gives
					// "2000-03-05T00:00:00Z" and, in an English locale, displays "March 5, 2000".
					dobCal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
					DLog.v("YCAuth","Date picker dimsissed with date: year: " + dobCal.get(Calendar.YEAR) + " month: " + dobCal.get(Calendar.MONTH) + " day: " + dobCal.get(Calendar.DAY_OF_MONTH));
					try {
						displayDob = DateFormatter.formatDate(dobCal.getTime(), new SimpleDateFormat("MMMM d',' yyyy"));
						isoDob = DateFormatter.formatDate(dobCal.getTime(), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"));
					} catch (ParseException e) {
						displayDob = "null";
						isoDob = "null";
						e.printStackTrace();
					}
					dobEdit.setText(displayDob);
					DLog.v("YCAuth", "Human readable date: " + displayDob);
					DLog.v("YCAuth", "Iso date: " + isoDob);
				}
		}, year, month, day);
		// Cancelling blanks the field and nulls isoDob so no date is submitted, but dobCal keeps
		// its value for the next opening.
		picker.setOnCancelListener(new DialogInterface.OnCancelListener() {
		  @Override
		  public void onCancel(DialogInterface dialog) {
				DLog.v("YCAuth","Date picker CANCELED with date: year: " + dobCal.get(Calendar.YEAR) + " month: " + dobCal.get(Calendar.MONTH) + " day: " + dobCal.get(Calendar.DAY_OF_MONTH));
				displayDob = "";
				isoDob = null;
				dobEdit.setText(displayDob);
				DLog.v("YCAuth", "Human readable date: " + displayDob);	
				DLog.v("YCAuth", "Iso date: " + isoDob);
		  }
		});
		picker.show();
	    }
	});

	maleButton = rootView.findViewById(R.id.button_segmented_left);
	maleButton.setSelected(false);

	maleButton.setOnClickListener( new View.OnClickListener() 
		{
		@Override
		public void onClick(View v) {
			// Toggles this side and clears the other, so at most one gender is selected and both
			// can be off.
			maleButton.setSelected(!maleButton.isSelected());
			femaleButton.setSelected(false);
		}
	});

	femaleButton = rootView.findViewById(R.id.button_segmented_right);
	femaleButton.setSelected(false);
	

	femaleButton.setOnClickListener( new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			maleButton.setSelected(false);
			femaleButton.setSelected(!femaleButton.isSelected());
		}
	});

	tooltipOverlay = rootView.findViewById(R.id.tooltip_overlay);
	tooltipText = (TextView) rootView.findViewById(R.id.tooltip_text);

	buttonNext = rootView.findViewById(R.id.next_button);
	((TextView) buttonNext.findViewById(R.id.button_text)).setText("CREATE ACCOUNT");
	
	// Enabled from the start because validate() always accepts and every field on this screen is
	// optional.
	setNextButtonEnabled(true);
	buttonNext.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {	
			completeDemographicsStep();
		}
	});

	return rootView;
    }

	/**
	 * Visibility is set after the fade starts so the overlay appears as it animates.
	 * tooltipVisible records the state for isTooltipShowing().
	 */
	public void showTooltip(String tip) {
		tooltipText.setText(tip);

		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(OVERLAY_FADE_DURATION);
		anim.setRepeatCount(0);
		tooltipOverlay.startAnimation(anim);
		tooltipOverlay.setVisibility(View.VISIBLE);

		tooltipVisible = true;
	}

	public void hideTooltip() {
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(OVERLAY_FADE_DURATION);
		anim.setRepeatCount(0);
		tooltipOverlay.startAnimation(anim);
		tooltipOverlay.setVisibility(View.GONE);
		tooltipVisible = false;
	}

	public boolean isTooltipShowing() {
		return tooltipVisible;
	}
	
	private void setNextButtonEnabled(boolean enable){
		buttonNext.setEnabled(enable);
		((TextView) buttonNext.findViewById(R.id.button_text)).setEnabled(enable);
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		
		// A host that does not implement RegistrationWorkflowListener fails at attach time.
		if (activity instanceof RegistrationWorkflowListener)
			listener = (RegistrationWorkflowListener)activity;
		else
			throw new ClassCastException(activity.toString() + " must implement MyListFragment.OnItemSelectedListener");
	}
	
	public void completeDemographicsStep() 
	{
		//no validation needed on this screen
		String phoneNo = phoneEdit.getText().toString();
		RegistrationData data = new RegistrationData();
		
		// An empty phone field leaves the phone unset rather than sending an empty string.
		if(phoneNo != null && !phoneNo.equals(""))
			data.setPhoneNo(phoneNo);	
		//else we simply pass null and don't set anything to registration data
		
		if (maleButton.isSelected()) {
			data.setGender("male");
		}
		else if (femaleButton.isSelected()) {
			data.setGender("female");
		}
		
		// Only a date that was picked and not cancelled is sent.
		if(isoDob != null && !isoDob.equals(""))
			data.setDob(isoDob);

		// Must run while attached, since onDetach clears the listener.
		listener.onStepCompleted(YCRegisterAccountActivity.RegistrationState.DEMOGRAPHICS, data);
	}
	
	@Override
	public void onDetach(){
		super.onDetach();
		listener = null;
	}

	public boolean validate(){
		return true;
	}

	
}
