/*
 * Shows a feedback form whose fields are set by a remote XML config. onCreate reads the title,
 * config URL and analytics keys from the launching Intent, then fetches the config on a worker
 * thread. On the UI thread it shows or hides the name and email groups and sets the comment label.
 * Submitting validates the input, starts an analytics request and posts an XML Feedback document
 * from another worker thread. The response code picks a success or error popup. Each worker thread
 * hides the spinner with postHideSpinner, and the submitting flag stops a second submit while one
 * is running.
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
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.Map;

public class GenericAskActivity extends LandscapeEligibleActivity implements View.OnClickListener {
	/**
	 * Intent extra keys read in onCreate; getStringExtra returns null for a missing extra, so an
	 * absent key replaces the empty-string default with null.
	 */
	public static final String EXTRA_TITLE = "Generic ask title";
	public static final String EXTRA_CONFIG_URL = "Generic ask config url";
	public static final String EXTRA_RES_MAJOR = "Extra res major";
	public static final String EXTRA_RES_MINOR = "Extra res minor";

	/**
	 * Filled from the config XML; until it loads they stay false, so only the comment box is
	 * offered.
	 */
	private boolean includeName, includeEmail, includeSeating;
	private EditText inputComments, inputName, inputEmail;
	private View nameGroup, emailGroup;
	private String success_message = "", error_message = "";
	private boolean submitting = false;

	private String sectionType = null;

	private View buttonSection, buttonSubmit;

	private String title ="";
	private String config_url = "";
	private String comment_instruction = "";
	private String submit_path = "";
	private String analyticsResMajor = "";
	private String analyticsResMinor = "";

	protected void onCreate(android.os.Bundle savedInstanceState) {
		// The extras are copied into fields before super.onCreate runs, so they already hold the
		// Intent values during base-class setup.
		Intent intent = super.getIntent();
		this.title = intent.getStringExtra(EXTRA_TITLE);
		this.config_url = intent.getStringExtra(EXTRA_CONFIG_URL);
		this.analyticsResMajor = intent.getStringExtra(EXTRA_RES_MAJOR);
		this.analyticsResMinor = intent.getStringExtra(EXTRA_RES_MINOR);

		super.onCreate(savedInstanceState);


		// Stays visible until loadConfigSync calls postHideSpinner, which it does whether or not
		// the data was valid.
		this.showSpinner();

		// The config request is blocking network I/O, so it runs on its own thread rather than the
		// UI thread.
		Thread configThread = new Thread() {
			public void run() {
				loadConfigSync(GenericAskActivity.this.config_url);
			}
		};

		configThread.start();
	}

	/**
	 * Runs on the worker thread: it GETs the config, parses the body as XML and copies the Name,
	 * Email, Seating, CommentInstruction, SubmitPath and message children into fields. If the data
	 * is invalid it only logs the response code, and the form keeps its defaults: no name or
	 * email, and the comment label left as it is.
	 */
	private void loadConfigSync(String url) {

		Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);

		if (connection.dataValid) {
			DLog.v("Data is valid");

			Node rootNode = NodeFactory.nodeFromBytes( connection.data );

			this.includeName = rootNode.getBooleanChildWithName("Name");
			this.includeEmail = rootNode.getBooleanChildWithName("Email");
			this.includeSeating = rootNode.getBooleanChildWithName("Seating");
			this.comment_instruction = rootNode.getTextForChild("CommentInstruction");
			this.submit_path = rootNode.getTextForChild("SubmitPath");

			this.error_message = rootNode.getTextForChild("ErrorMessage");
			this.success_message = rootNode.getTextForChild("SuccessMessage");

			// populate changes view visibility and focus, so it must be posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GenericAskActivity.this.populate();
				}
			});

		} else {
			DLog.v("Data NOT valid: response code: " + connection.code);
		}

		super.postHideSpinner();
	}


	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();

		setTitle(title);

		// Registered with this activity as listener, so onClick recognises the button by identity.
		buttonSubmit = titlebar.setRightIconButton(R.drawable.icon_check, this, BaseConfig.RESOURCE_VERSION);
		buttonSubmit.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_submit));
	}

	@Override
	protected boolean hideTitlebarInLandscape() {
		return false;
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.feedback_activity);

		inputEmail = (EditText) this.findViewById(R.id.feedback_input_email);
		inputName = (EditText) findViewById(R.id.feedback_input_name);
		inputComments = (EditText) findViewById(R.id.feedback_input_comments);

		nameGroup = findViewById(R.id.input_name_group);
		// Both groups start hidden; populate reveals them only when the loaded config asks for
		// them.
		nameGroup.setVisibility(View.GONE);

		emailGroup = findViewById(R.id.input_email_group);
		emailGroup.setVisibility(View.GONE);
	}

	/**
	 * Focuses the first visible field in the order name, email, comments. For example, with Email
	 * true and Name false the email box gets focus.
	 */
	private void populate() {
		emailGroup.setVisibility(includeEmail ? View.VISIBLE : View.GONE);
		nameGroup.setVisibility(includeName ? View.VISIBLE : View.GONE);
		if (includeName) {
			inputName.requestFocus(); // name is first field
		} else if (includeEmail) {
			inputEmail.requestFocus();
		} else {
			inputComments.requestFocus();
		}

		format.formatTextView(this, R.id.input_comments_label, comment_instruction);

	}

	@Override
	public void onClick(View v) {
		// Matches by view identity; the base handler still receives every click afterwards,
		// including these two.
		if (v.equals(buttonSection)) {
			selectSection();
		} else if (v.equals(buttonSubmit)) {
			submit();
		}
		super.onClick(v);
	}

	/**
	 * The chosen type is stored only when OK is pressed; Cancel leaves sectionType unchanged.
	 */
	private void selectSection() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final SectionPicker picker = new SectionPicker(this);

		builder.setView(picker);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sectionType = picker.getType();
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.create().show();
	}

	private void submit() {
		// Blocks a repeat tap while a post is running; submitSync clears the flag once its result
		// is posted.
		if (!submitting) {
			boolean valid = checkInput();
			if (valid) {
				String minorType = "ask";
				// The key returned here is closed in submitSync with endRequest on success or
				// errorRequest on failure.
				analyticsKeyRequest = AnalyticsManager.startRequest(getAnalyticsMajorString(), getAnalyticsMinorString(), minorType);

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

	/**
	 * Runs on the worker thread. Name and email are sent as empty strings when the config leaves
	 * them out, and Section, Row and Seat are always empty here. Each device field falls back to
	 * an empty string if reading it throws.
	 */
	private void submitSync() {

		String name = "";
		if (includeName) {
			name = inputName.getText().toString();
		}

		String email = "";
		if (includeEmail) {
			email = inputEmail.getText().toString();
		}
		String section = "";

		String row = "";

		String seat = "";

		String comments = inputComments.getText().toString();

		String manuf = "";
		try {
			manuf = Build.MANUFACTURER;
		} catch (Exception e) {
		}
		String model = "";
		try {
			model = android.os.Build.MODEL;
		} catch (Exception e) {
		}
		String version = "";
		try {
			version = android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
		}

		Node feedbackNode = new Node("Feedback");

		feedbackNode.addChild(new Node("Name", name));
		feedbackNode.addChild(new Node("Email", email));
		feedbackNode.addChild(new Node("Section", section));
		feedbackNode.addChild(new Node("Row", row));
		feedbackNode.addChild(new Node("Seat", seat));
		feedbackNode.addChild(new Node("Manufacturer", manuf));
		feedbackNode.addChild(new Node("Model", model));
		feedbackNode.addChild(new Node("OsVersion", version));
		feedbackNode.addChild(new Node("Comment", comments));
		String appVersion;
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DLog.e("Error getting package version", e);
			appVersion = "";
		}
		feedbackNode.addChild(new Node("AppVersion", appVersion));

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "text/xml");
		// The length is counted from the same string and encoding as the body, so they match; a
		// 300-character ASCII document gives 300.
		headers.put("Content-Length", String.valueOf(feedbackNode.toNetworkString().getBytes().length));

		// The base URL and submit path are joined directly, so any separator between them must
		// come from one of the two strings.
		String urlString = Config.getBaseUrl(getOverrideLeagueString())+submit_path;
		Connection postFeedback = ConnectionFactory.getConnection(urlString, ConnectionFactory.RequestMethod.POST, feedbackNode.toNetworkString().getBytes(), headers, null, true, false,true);

		// Only exactly 200 counts as success; a 201 or 204 takes the error branch and shows an
		// error popup.
		if ( postFeedback.code == 200) {
			AnalyticsManager.endRequest(analyticsKeyRequest);

			runOnUiThread(new Runnable() {
				public void run() {
					submitSuccess();
				}
			});
		} else {
			AnalyticsManager.errorRequest(analyticsKeyRequest, postFeedback.code);
			// Copied to a final local so the anonymous Runnable can capture it.
			final int code = postFeedback.code;

			this.runOnUiThread(new Runnable() {
				public void run() {
					submitFailure(code);
				}
			});
		}

		submitting = false;
		super.postHideSpinner();
	}

	private void submitSuccess() {
		Popup.popup(this, "Success", success_message);

		// Only the comment box is cleared; the name and email stay filled in for the next message.
		inputComments.setText("");
	}

	private void submitFailure(int code) {
		String message = Connection.errorPopupMessage(code);
		Popup.popup(this, "Error", message);
	}

	/**
	 * The only rule is a non-empty email when the config requires one. Since only length is
	 * checked, a value of three spaces passes.
	 */
	private boolean checkInput() {
		boolean ok = true;

		String email = inputEmail.getText().toString();
		if (includeEmail && (email == null || email.length() == 0)) {
			Popup.popup(this, "Email required", "Please enter your email address.");
			ok = false;
		}

		return ok;
	}

	@Override
	protected String getAnalyticsMajorString() {
		return this.analyticsResMajor;
	}
}
