/*
 * Collects a name, email and comments, plus an optional feedback category, and posts them as an
 * XML document. Intent extras set the title and starting category before the base class builds the
 * screen; populateTitlebar adds the submit button, and populateViews adds the form and, when
 * loyalty is enabled, two category rows. A submit tap checks the email, then a background thread
 * builds and posts the request and hands the result to the UI thread, which shows a popup and
 * closes the screen on success. The submitting flag stops further taps from starting a second
 * upload while one is running.
 */
package com.belravel.nba.mobile.feedback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends LandscapeEligibleActivity implements View.OnClickListener{

	/**
	 * Boolean extra copied into problem_reporting; a value that is not a boolean reads as false.
	 */
	public static final String EXTRA_PROBLEM = "feedback used as problem reporter";
	
	public static final String EXTRA_TITLE = "feedback activity title";
	public static final String EXTRA_RES_MAJOR = "feedback activity resource major";
	public static final String EXTRA_RES_MINOR = "feedback activity resource minor";
	/**
	 * String extra parsed by FeedbackType.fromString, so either a short code or a constant name
	 * works.
	 */
	public static final String EXTRA_DEFAULT_TYPE = "feedback type";
	
	private boolean problem_reporting;
	private String title;
	
	private EditText inputName;
	private EditText inputEmail;
	private EditText inputComments;	
	
	private View buttonSubmit;
	private View buttonSection;
	private String sectionType = null;
	
	/**
	 * Feedback categories with one-letter codes for the request: A for general app, L for loyalty,
	 * P for asking a player.
	 */
	public enum FeedbackType {
		GENERAL_APP, LOYALTY, ASK_PLAYER;
		/**
		 * Accepts either the code or the constant name, so L and LOYALTY both give LOYALTY. Any
		 * other text, such as X, falls back to GENERAL_APP, while a null val throws because equals
		 * is called on it.
		 */
		public static FeedbackType fromString(String val){
			if (val.equals("A") || val.equals("GENERAL_APP"))
				return GENERAL_APP;
			else if (val.equals("L") || val.equals("LOYALTY"))
				return LOYALTY;
			else if (val.equals("P") || val.equals("ASK_PLAYER"))
				return ASK_PLAYER;
			
			return GENERAL_APP;
		}
		/**
		 * Reverses fromString for the codes: LOYALTY gives L, ASK_PLAYER gives P, and GENERAL_APP
		 * or anything else gives A. The result goes into the FeedbackType element of the request.
		 */
		public static String toTypeString(FeedbackType type){
			String val;
			switch (type){
				case LOYALTY:
					val = "L";
					break;
				case ASK_PLAYER:
					val = "P";
					break;
				case GENERAL_APP:
				default:
					val = "A";
			}
			return val;
		}
	}
	private FeedbackType feedbackType;
	
	LinearLayout typeFrame;
	View app, loyalty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Extras are read before super.onCreate, so title and feedbackType already hold their
		// values when the base class starts. Without a type extra the category is GENERAL_APP.
		Intent intent = super.getIntent();
		if (intent.hasExtra(EXTRA_PROBLEM)) {
			problem_reporting = intent.getBooleanExtra(EXTRA_PROBLEM, false);
		}
		if (intent.hasExtra(EXTRA_DEFAULT_TYPE)) {
			feedbackType = FeedbackType.fromString(intent.getStringExtra(EXTRA_DEFAULT_TYPE));
		}
		else
			feedbackType = FeedbackType.GENERAL_APP;
		if (intent.hasExtra(EXTRA_TITLE)) {
			title = intent.getStringExtra(EXTRA_TITLE);
		}
				
		super.onCreate(savedInstanceState);
	}
	
	protected void populateTitlebar(){
		super.populateTitlebar();
		// Falls back to Feedback when no title extra was given. The submit button is kept so
		// onClick can recognise it.
		setTitle(title != null ? title : "Feedback");
		buttonSubmit = titlebar.setRightIconButton(R.drawable.icon_check, this, BaseConfig.RESOURCE_VERSION);
		buttonSubmit.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_submit));
	}		

	@Override
	protected boolean hideTitlebarInLandscape() {
		return false;
	}

	protected void populateViews(){
		
		setContentView(R.layout.feedback_activity);
		
		inputEmail = ((EditText) findViewById(R.id.feedback_input_email));
		inputName = ((EditText) findViewById(R.id.feedback_input_name));
		inputComments = ((EditText) findViewById(R.id.feedback_input_comments));
		typeFrame = ((LinearLayout) findViewById(R.id.feedback_type_frame));
		//different for builds with or without loyalty program...
		typeFrame.setVisibility(View.GONE);
		if (LoyaltyManager.YC_LOYALTY_ENABLED)
		{
			loyalty = inflate.inflate(R.layout.feedback_type_list_item, null);
			format.formatTextView(loyalty, R.id.item_label, "Loyalty Program");
			format.setViewVisibility(loyalty, R.id.item_icon, feedbackType == FeedbackType.LOYALTY ? View.VISIBLE : View.INVISIBLE);
			loyalty.setSelected(feedbackType == FeedbackType.LOYALTY);
			loyalty.setTag(FeedbackType.LOYALTY);
			loyalty.setOnClickListener(this);

			app = inflate.inflate(R.layout.feedback_type_list_item, null);
			format.formatTextView(app, R.id.item_label, "General App Support");
			format.setViewVisibility(app, R.id.item_icon, feedbackType == FeedbackType.GENERAL_APP ? View.VISIBLE : View.INVISIBLE);
			app.setSelected(feedbackType == FeedbackType.GENERAL_APP);
			app.setTag(FeedbackType.GENERAL_APP);
			app.setOnClickListener(this);
			
			typeFrame.addView(app);
			typeFrame.addView(loyalty);
			typeFrame.setVisibility(View.VISIBLE);
		}

		inputName.requestFocus();

	}

	public void onClick(View v) {
		if (v.equals(buttonSection))
			selectSection();
		else if (v.equals(buttonSubmit)) {

			// Canned mode skips the network and goes straight to the success popup, posted to the
			// UI thread.
			if (Config.CANNED) {
				runOnUiThread(new Runnable() {
					public void run() {
						FeedbackActivity.this.submitSuccess();
					}
				});
				submitting = false;

			}
			else
			{
				submit();
			}

		}
		else if (v.getTag() != null && v.getTag() instanceof FeedbackType)
		{
			// Only the tagged category rows reach this branch, and those rows exist only when
			// loyalty is enabled, so app and loyalty are non-null here. The icon and selected
			// state of both rows are redrawn so that exactly one appears chosen.
			feedbackType = (FeedbackType)v.getTag();
			format.setViewVisibility(app, R.id.item_icon, feedbackType == FeedbackType.GENERAL_APP ? View.VISIBLE : View.INVISIBLE);
			format.setViewVisibility(loyalty, R.id.item_icon, feedbackType == FeedbackType.LOYALTY ? View.VISIBLE : View.INVISIBLE);
			app.setSelected(feedbackType == FeedbackType.GENERAL_APP);
			loyalty.setSelected(feedbackType == FeedbackType.LOYALTY);
		}
		// Every click is also passed to the base class, whichever branch ran.
		super.onClick(v);
	}

	
	private void selectSection() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		final SectionPicker picker = new SectionPicker(this);

		ab.setView(picker);

		ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// OK stores the picker's type; Cancel leaves sectionType as it was.
				sectionType = picker.getType();
			}
		});

		ab.setNegativeButton("Cancel", null);

		ab.create().show();
	}

	private boolean submitting = false;

	private void submit() {
		// Taps made while a send is running do nothing. The flag is cleared at the end of
		// submitSync.
		if (!submitting) {
			if (checkInput()) {
				String minor = this.getResources().getString(R.string.analytics_event_minor_feedback_submit);
				// The analytics request key is kept so submitSync can close it as ended or
				// errored.
				this.analyticsKeyRequest = AnalyticsManager.startRequest(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
				submitting = true;
				super.showSpinner();
				new Thread() {
					public void run() {
						submitSync();
					}
				}.start();
			}
		}
	}

	private void submitSync() {
		String section = "";
		String row = "";
		String seat = "";
		String name = inputName.getText().toString();
		String email = inputEmail.getText().toString();
		String comments = inputComments.getText().toString();
		String manuf = "";
		// Each device field is read in its own try, so a failure leaves only that value empty.
		try{ manuf = Build.MANUFACTURER ;} catch (Exception e){}
		String model = "";
		try{ model = Build.MODEL; } catch (Exception e){}
		String version = "";
		try{ version = Build.VERSION.RELEASE; } catch (Exception e){}
		
		Node feedback = new Node("Feedback");
		feedback.addChild(new Node("Name", name));
		feedback.addChild(new Node("Email", email));
		// Section, Row and Seat are always sent as empty elements.
		feedback.addChild(new Node("Section", section));
		feedback.addChild(new Node("Row", row));
		feedback.addChild(new Node("Seat", seat));
		feedback.addChild(new Node("Manufacturer", manuf));
		feedback.addChild(new Node("Model", model));
		feedback.addChild(new Node("OsVersion", version));
		feedback.addChild(new Node("Comment", comments));
		feedback.addChild(new Node("FeedbackType", FeedbackType.toTypeString(feedbackType)));
		feedback.addChild(new Node("InstallId", AnalyticsManager.getUserId(this)));
	    // AppVersion is always present, and it is empty when the package info cannot be found.
	    try {
	    	feedback.addChild(new Node("AppVersion", getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
	    } catch (PackageManager.NameNotFoundException e) {
	    	DLog.e("Error getting package version", e);
	    	feedback.addChild(new Node("AppVersion", ""));
	    }

		Map<String, String> headers_post = new HashMap<String, String>();
		headers_post.put("Content-Type", "text/xml");
		// Content-Length counts the bytes of the serialized XML in the platform default charset.
		// The body passed to the connection is produced the same way, so the two match.
		headers_post.put("Content-Length", String.valueOf(feedback.toNetworkString().getBytes().length));

		String url = Config.urlWithPath(this, R.string.LOADING_PATH_FEEDBACK_SUBMIT);
		Connection conn = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.POST, feedback.toNetworkString().getBytes(), headers_post, null, true, false, true);

		// Only status 200 counts as success. Any other code is reported to analytics and shown
		// through Connection.errorPopupMessage.
		if (conn.code == 200) {
			AnalyticsManager.endRequest(analyticsKeyRequest);
			runOnUiThread(new Runnable() {
				public void run() {
					submitSuccess();
				}
			});
		} else {
			AnalyticsManager.errorRequest(analyticsKeyRequest, conn.code);
			// Copied into a final local so the Runnable can read it.
			final int code = conn.code;
			runOnUiThread(new Runnable() {
				public void run() {
					submitFailure(code);
				}
			});
		}
		// Reset on both paths, so a later tap can submit again, including after a failure.
		submitting = false;
		super.postHideSpinner();
	}

	private void submitSuccess() {
		
		Popup.popup(this, "Comments sent",
				"Comments successfully sent. Thank you for your feedback.");

		inputComments.setText("");
		finish();
	}

	private void submitFailure(int code) {
			Popup.popup(this, "Error sending comments",
				Connection.errorPopupMessage(code));
	}

	private boolean checkInput() {
		String email = inputEmail.getText().toString();
		// Only the email is required; name and comments may be blank. An empty email shows a popup
		// and stops the submit before any analytics or network work.
		if (email == null || email.length() == 0) {
			Popup.popup(this, "Email required",
					"Please enter your email address.");
			return false;
		}
		return true;
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_feedback;
	}

	
}
