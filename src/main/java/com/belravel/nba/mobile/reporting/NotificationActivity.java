/*
 * Presents a problem-report form and submits it either as an XML POST or as a prefilled SMS
 * message. onCreate reads the intent extras, starts loading the bundled issue list, then
 * loadConfig fetches configuration from the URL extra on a worker thread or retrieves it locally.
 * parseConfig stores the settings in fields and static SMS values, then posts title bar and form
 * construction to the UI thread. The selected issue and subissue are held in static strings, which
 * onResume shows in the issue label and a successful send clears. Submitting checks the issue and
 * section, sets the sending flag and shows a spinner. The network path reports back through
 * onSendSuccess or onSendFailure, and both call endSend.
 */
package com.belravel.nba.mobile.reporting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.locator.data.SeatingLocation;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Notification activity
 */
public class NotificationActivity extends LandscapeEligibleActivity implements View.OnClickListener
{	
	/**
	 * When this extra is present, onCreate copies it to config_url and loadConfig fetches the
	 * configuration from that URL; when it is absent, a locally retrieved config is parsed
	 * instead.
	 */
	public final static String EXTRA_CONFIG_URL = "problem reporting config url";
	/**
	 * When this extra is absent, onCreate uses the feedback string resource.
	 */
	public final static String EXTRA_RES_MAJOR = "problem reporting activity resource major";
	/**
	 * This extra has no fallback, so analyticsResMinor stays empty when it is absent.
	 */
	public final static String EXTRA_RES_MINOR = "problem reporting activity resource minor";
	/**
	 * Any title passed here is replaced by the config's Title text when parseConfig runs.
	 */
	public final static String EXTRA_TITLE = "problem reporting activity title";
	
	// selected issue, shared with IssuePickActivity
	public static String ISSUE = "";
	public static String SUBISSUE = ""; 
	
	/**
	 * parseConfig sets this only when the config has a Type child; being static, the value carries
	 * over to later instances of this screen.
	 */
	public static boolean TEXT_REPORTING = false;
	/**
	 * These are assigned only when the config supplies SMSNumber and SMSPrefix; otherwise they
	 * keep earlier values, which start as null.
	 */
	public static String TEXT_NUMBER, TEXT_KEYWORD;
	
	/**
	 * sendSync appends this path to the venue base URL string resource when the config gave no
	 * EmailURL.
	 */
	private static final String URL = "/Notify/Index";
	private View button_send, button_issue;
    private Button button_section;
	private TextView label_issue;
	private String config_url;
    private EditText input_section, input_seat, input_row, input_comments;
    /**
     * When true, send accepts an issue with no subissue and the SMS body leaves the subissue out.
     */
    private boolean subissues_disabled;
    private boolean no_picker;
    private String instructions;
	private String title;
	private String server_url;
    private boolean sendMac = false;
	private ViewGroup checkboxFrame;
	/**
	 * Maps each configured checkbox to its checked state. It stays null when the config has no
	 * Checkboxes element, and both populate and sendSync test for that.
	 */
	private HashMap<Checkbox, Boolean> checkboxes;
	private String analyticsResMajor = "";
	private String analyticsResMinor = "";
    
	/**
	 * The hint colour marks the "NONE SELECTED" issue label; the default colour is used once an
	 * issue is chosen.
	 */
	int color_hint, color_default;
	
	public void onCreate(Bundle savedInstanceState) 
    {
		Intent i = getIntent();
		config_url = i.getStringExtra(EXTRA_CONFIG_URL);
		if(i.hasExtra(EXTRA_RES_MAJOR)) analyticsResMajor = i.getStringExtra(EXTRA_RES_MAJOR);
		else analyticsResMajor = getResources().getString(R.string.analytics_res_major_feedback);
		if(i.hasExtra(EXTRA_RES_MINOR)) analyticsResMinor = i.getStringExtra(EXTRA_RES_MINOR);
		if(i.hasExtra(EXTRA_TITLE)) title = i.getStringExtra(EXTRA_TITLE);
		
		DLog.v("CONFIG URL: "+this.config_url);
		
		// Starts a background load of the bundled issue list; a config with an Issues element may
		// later replace it in parseConfig.
		NotificationIssues.loadIssues(this);
		
		Resources res = getResources();
        color_default = res.getColor(R.color.text_38);
        color_hint = res.getColor(R.color.text_aa);
        sending = false;
        
        super.onCreate(savedInstanceState);
        // The spinner stays up until populate finishes building the form.
        showSpinner();
        
        loadConfig();
    }
	
	private void loadConfig() {

		if(this.config_url != null) {
			// The fetch runs on its own thread so the network call stays off the UI thread; the
			// local branch parses on the calling thread.
			new Thread() { public void run() { loadConfigSync(config_url); } }.start();
		}
		else {
			Node config_node = ConfigLoader.retrieveConfig("problem_reporting_config");
			this.parseConfig(config_node);
		}
		
	}
	
	private void loadConfigSync(String url) {
		Connection conn = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
		
		if(conn.successfulResponse()) {
			DLog.v("Data is valid");
			Node config_node = NodeFactory.nodeFromBytes(conn.data);
			this.parseConfig(config_node);
		}
		else {
			DLog.v("Data INVALID");
			// Parsing an empty node still makes parseConfig post the form build, so the screen is
			// populated even when the fetch fails.
			this.parseConfig(new Node());
		}
	}
	
	private void parseConfig(Node node) {

		// This replaces any title taken from the intent extra, even when the config has no Title.
		this.title = node.getTextForChild("Title");
		
		this.subissues_disabled = node.getBooleanChildWithName("SubissuesDisabled");
		this.no_picker = node.getBooleanChildWithName("NoPicker");
		this.instructions = node.getTextForChild("PageDescription");

		if (node.hasChildWithName("Checkboxes")) {
			// The map is sized to the number of Checkbox children.
			this.checkboxes = new HashMap<>(
					node.getChildWithName("Checkboxes").countChildrenWithName("Checkbox"));

			for (Node checkboxNode : node.getChildWithName("Checkboxes").getChildrenWithName("Checkbox")) {
				// Every checkbox starts unchecked. Checkbox does not override equals or hashCode,
				// so each instance is its own key. HashMap iteration order is unspecified, so rows
				// and report children may not follow config order.
				this.checkboxes.put(new Checkbox(checkboxNode), false);
			}
		}

		if(node.hasChildWithName("Type")) {
			// Any Type text other than SMS switches text reporting off.
			NotificationActivity.TEXT_REPORTING = node.getTextForChild("Type").equals("SMS");
		}

		if(node.hasChildWithName("SMSNumber")) {
			NotificationActivity.TEXT_NUMBER = node.getTextForChild("SMSNumber");
		}

		if(node.hasChildWithName("SMSPrefix")) {
			NotificationActivity.TEXT_KEYWORD = node.getTextForChild("SMSPrefix");
		}

		if (node.hasChildWithName("Issues")) {
			NotificationIssues.loadIssues(node.getChildWithName("Issues"));
		}

		if(node.hasChildWithName("SendMac"))
		{
			this.sendMac = node.getBooleanChildWithName("SendMac");
		}

		if (node.hasChildWithName("EmailURL")) {
			this.server_url = node.getTextForChild("EmailURL");
		}
	
		// parseConfig may run on the fetch thread, so view work is posted to the UI thread.
		runOnUiThread(new Runnable() { public void run() { populateTitlebar(); populate(); } });
	}

    @Override
    public void onResume() { super.onResume(); setIssueButton(); }

    public void onClick(View v)
    {
    	if (v.equals(button_issue))
    	{
            Intent i = new Intent(this, IssuePickActivity.class);
            // Lets the picker skip subissue selection when subissues are disabled.
            i.putExtra("Issue Pick Activity extra subissues disabled", subissues_disabled);
            super.startActivity(i);
    	}
    	else if (v.equals(button_send))
    	{
    		// While a request is in flight, sending stays true, so repeated taps on Submit are
    		// ignored until endSend clears it.
    		if (!sending) this.send();
    	}
        else if (v.equals(button_section))
        {
            selectSection();
        }

    }
    
    protected void populateTitlebar()
    {
    	super.populateTitlebar();
    	
    	// title - datasource instructions take precedence over local strings
    	String titleValue = "REPORT A PROBLEM";
		// A non-empty title from the config replaces the default heading.
		if (this.title != null && this.title.length() > 0) titleValue = this.title;
		this.setTitle(titleValue);
		
		// button_send is created here, so onClick cannot match it before the title bar is
		// populated.
		button_send = titlebar.setRightTextButton("Submit", R.layout.view_button_titlebar_wide, R.id.button_titlebar_text, this, BaseConfig.RESOURCE_VERSION);
		button_send.setOnClickListener(this);
    }
    
    protected boolean hideTitlebarInLandscape()
    {
    	return false;
    }
    
    private void populate()
    {
    	setContentView(R.layout.notification_activity);
		String instruct = getResources().getString(R.string.notification_instruction_custom);
		// Non-empty config instructions replace the string resource text.
		if (this.instructions.length() > 0) instruct = this.instructions;
		TextView tv = (TextView)findViewById(R.id.notification_activity_custom);
		tv.setText(instruct);
		
    	input_comments = (EditText)findViewById(R.id.notification_activity_input_comments);
    	input_seat = (EditText)findViewById(R.id.notification_activity_input_seat);
    	input_row = (EditText)findViewById(R.id.notification_activity_input_row);
    	input_section = (EditText)findViewById(R.id.notification_activity_input_section);
    	
    	label_issue = (TextView)findViewById(R.id.notification_activity_label_issue);
    	button_issue = findViewById(R.id.notification_activity_button_issue);
    	button_issue.setOnClickListener(this);

        button_section = (Button) findViewById(R.id.notification_activity_button_section);
        button_section.setOnClickListener(this);
        // The NoPicker setting hides the section picker button, leaving only typed entry.
        button_section.setVisibility(no_picker ? View.GONE : View.VISIBLE);

        this.checkboxFrame = (LinearLayout) findViewById(R.id.notification_activity_checkbox_frame);

		if(this.checkboxes != null) {
			for (final Checkbox checkbox : this.checkboxes.keySet()) {

				// The row is inflated without attaching it, because addView below attaches it
				// explicitly.
				View checkboxView = LayoutInflater.from(this).inflate(R.layout.notification_activity_checkbox_row, checkboxFrame, false);
				((TextView) checkboxView.findViewById(R.id.checkbox_description)).setText(checkbox.getDescription());

				((CheckBox) checkboxView.findViewById(com.facebook.R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Both the object and the map value are updated; sendSync reads the state
						// from the object.
						checkbox.setChecked(isChecked);
						checkboxes.put(checkbox, isChecked);
					}
				});

				checkboxFrame.addView(checkboxView);
			}
		}
    	hideSpinner();
    }

    private boolean sending;
    private void send()
    {
    	// An issue is required. A subissue is also required unless subissues are disabled or the
    	// chosen issue's subissue list is empty. For example, with issue "Spill" that has
    	// subissues ["Floor","Seat"], subissues enabled and SUBISSUE "", the "Select an issue"
    	// popup is shown.
    	if (!(TextUtils.isEmpty(NotificationActivity.ISSUE))
                && (subissues_disabled || !TextUtils.isEmpty(NotificationActivity.SUBISSUE) || NotificationIssues.subissues.get(NotificationActivity.ISSUE).size() <= 0))
    	{

            // At least three characters are required. A typed "12" is rejected, while a picker
            // value such as "Section 101" passes.
            if (input_section.getText().length() < 3)
            {
                Popup.popup(this, "Enter your section", "Please enter your three digit section or suite number.");
            }
            else
            {
                this.sending = true;
                this.postShowSpinner();

                // When CANNED is set, the network is skipped and success is reported directly.
                if (Config.CANNED)
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run() { onSendSuccess(); }
                    });
                }
                else
                {
                    String minorType = getResources().getString(R.string.analytics_event_minor_feedback_submit);
                    // The request key is kept in a field so sendSync can end it or record an error
                    // code.
                    analyticsKeyRequest = AnalyticsManager.startRequest(getAnalyticsMajorString(), getAnalyticsMinorString(), minorType);

                    if (NotificationActivity.TEXT_REPORTING)
                    {
                        String comments = input_comments.getText().toString();
                        String seat = input_seat.getText().toString();
                        String row = input_row.getText().toString();
                        String section = input_section.getText().toString();

                        DLog.v("Section: "+section);
                        DLog.v("Row: "+row);
                        DLog.v("Seat: "+seat);
                        DLog.v("Comments: "+comments);

                        // Example: row "5" and seat "" give "Row 5, Seat , ". When both are empty,
                        // the part is dropped entirely.
                        String row_seat = ((row.length() <= 0) && (seat.length() <= 0)) ? "" : "Row "+row+", Seat "+seat+", ";

                        Uri uri = Uri.parse("smsto:"+TEXT_NUMBER);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        // Example: prefix "FIX", issue "Spill", subissue "Floor", section "Section
                        // 101", empty row and seat, comments "wet" give "FIX Issue: Spill: Floor;
                        // Section 101, wet".
                        intent.putExtra("sms_body", NotificationActivity.TEXT_KEYWORD+" Issue: "+NotificationActivity.ISSUE+(subissues_disabled ? "" : (": "+NotificationActivity.SUBISSUE))+"; "+section+", "+row_seat+comments);
                        // The SMS composer replaces this screen at the top of the navigation
                        // stack.
                        NavigationManager.replaceTopActivity(this, intent);

                    }
                    else
                    {
                        // The POST runs on a worker thread, and results return to the UI thread
                        // through runOnUiThread.
                        new Thread()
                        {
                            public void run()
                            {
                                sendSync();
                            }
                        }.start();
                    }
                }
            }
    	}
    	else Popup.popup(this, "Select an issue", "Please select an issue type.");
    	
    }
    
    private void sendSync()
    {
    	String comments = input_comments.getText().toString();
    	String seat = input_seat.getText().toString();
    	String row = input_row.getText().toString();
    	String section = input_section.getText().toString();
    	
	    Node node = new Node("Report");
	    // Venue is taken from the app_id string resource.
	    node.addChild(new Node("Venue", getResources().getString(R.string.app_id)));
	    node.addChild(new Node("Comment", comments));
	    node.addChild(new Node("Section", section));
	    node.addChild(new Node("Row", row));
	    node.addChild(new Node("Seat", seat));
	    node.addChild(new Node("Issue", NotificationActivity.ISSUE));
	    node.addChild(new Node("Subissue", NotificationActivity.SUBISSUE));

		if (this.checkboxes != null) {
			for (Checkbox checkbox : this.checkboxes.keySet()) {
				// Each checkbox becomes a child named by its ServerNode attribute, with the text
				// "true" or "false".
				node.addChild(new Node(checkbox.getServerNode(), String.valueOf(checkbox.isChecked())));
			}
		}
	    
        if(sendMac)
		{
        	WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        	WifiInfo wInfo = wifiManager.getConnectionInfo();
        	String macAddress = wInfo.getMacAddress();
        	// A null address becomes empty, so the MAC child is present whenever sendMac is set.
        	if(macAddress == null) macAddress = "";
			node.addChild(new Node("MAC", macAddress));
		}
	    
	    Map<String, String> headers = new HashMap<String, String>();
	    headers.put("Content-Type", "text/xml");
	    // The length is counted in bytes of the same default-charset conversion that is used for
	    // the body.
	    headers.put("Content-Length", String.valueOf(node.toNetworkString().getBytes().length));
	    
		// The fallback URL is stored in server_url, so later sends reuse it.
		if (TextUtils.isEmpty(this.server_url)) this.server_url = getResources().getString(R.string.venue_base_url)+URL;
		DLog.v(this.server_url);
	    Connection conn = ConnectionFactory.getConnection(this.server_url, ConnectionFactory.RequestMethod.POST,
	   		 						   node.toNetworkString().getBytes(), headers, null, true, false, false);
	    
	    // Only code 200 counts as success; any other code, including other 2xx codes, goes to the
	    // failure path and is recorded with analytics.
	    if (conn.code == 200) 
        {
	    	AnalyticsManager.endRequest(analyticsKeyRequest);
	    	runOnUiThread(new Runnable() { public void run() { onSendSuccess(); } });
        }
	    else
        {
	    	AnalyticsManager.errorRequest(analyticsKeyRequest, conn.code);
	    	final int code = conn.code;
	    	runOnUiThread(new Runnable() { public void run() { onSendFailure(); } });
        }
    }
    
    private void onSendSuccess()
    {
    	Popup.popup(this, "Notification sent",
                          "Thank you for reporting this issue.");
        endSend();
        // Only the comments and the issue selection are cleared; section, row and seat are kept
        // for the next report.
        input_comments.setText("");
        NotificationActivity.SUBISSUE = "";
        NotificationActivity.ISSUE = "";
    	setIssueButton();
    }
    
    private void onSendFailure()
    {
    	Popup.serverError(this);
    	endSend();
    }
    
    /**
     * Hides the spinner and clears sending, so Submit works again.
     */
    private void endSend() { this.postHideSpinner(); this.sending = false; }
    
	private void setIssueButton()
	{
		if (this.label_issue != null)
		{
			if (NotificationActivity.ISSUE.length() == 0)
			{
				this.label_issue.setTextColor(this.color_hint);
				this.label_issue.setText("NONE SELECTED");
			}
			else
			{
				this.label_issue.setTextColor(this.color_default);
				// Example: ISSUE "Spill" with SUBISSUE "" shows "Spill"; with SUBISSUE "Floor" it
				// shows "Spill / Floor".
				this.label_issue.setText(NotificationActivity.ISSUE+(NotificationActivity.SUBISSUE.length() == 0 ? "" : (" / "+NotificationActivity.SUBISSUE)));
			}
		}
	}

    private void selectSection()
    {
        final AlertDialog.Builder ab = new AlertDialog.Builder(this);
        final SectionPicker picker = new SectionPicker(this);

        ab.setView(picker);
        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() 
        {
			public void onClick(DialogInterface dialog, int which) 
			{
				// A picker type of "Section" marks a section; any other type is treated as a
				// suite.
				SeatingLocation user_loc = seatingLocationFromSection(picker.getType().equals("Section"), picker.getSection());
				updateSectionOrSuite(user_loc);
			}
		});
        ab.setNegativeButton("Cancel", null);
        ab.create().show();
    }

    private SeatingLocation seatingLocationFromSection(boolean is_section, String section)
    {
    	SeatingLocation loc = new SeatingLocation();
    	loc.is_suite = !is_section;
    	loc.name = section;
    	DLog.v("Calling seatingLocationFromSection(): isSection: "+is_section+": section: "+section);
    	return loc;
    }
    
	private void updateSectionOrSuite(SeatingLocation user_location) 
	{
		// The field gets "Suite " or "Section " followed by the name, which always satisfies
		// send's three-character check.
		if (user_location.is_suite)
			this.input_section.setText("Suite "+user_location.name);
		else
			this.input_section.setText("Section "+user_location.name);
	}
	
	/**
	 * Holds one config-defined option: the label text shown beside the box, the report child name,
	 * and the current checked state.
	 */
	private class Checkbox {
		
		private String description;
		private String serverNode;
		private boolean isChecked;
		
		public Checkbox(Node checkboxNode) {
			// Both values come from attributes of the config's Checkbox element.
			this.description = checkboxNode.getAttributeWithName("Description");
			this.serverNode = checkboxNode.getAttributeWithName("ServerNode");
			this.isChecked = false;
		}
		
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getServerNode() {
			return serverNode;
		}
		public void setServerNode(String serverNode) {
			this.serverNode = serverNode;
		}
		public boolean isChecked() {
			return isChecked;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
		
		/**
		 * This constructor leaves description and serverNode null and isChecked false.
		 */
		public Checkbox() {}
		
	}
	
	@Override
	protected String getAnalyticsMajorString() { return analyticsResMajor; }
	@Override
	protected String getAnalyticsMinorString() { return analyticsResMinor; }
	/**
	 * When the major resource equals the notify string, the base map is returned unchanged.
	 * Otherwise page fields are added, a new map is created if the base returns null, and
	 * page_name_friendly takes the current title, which may be null.
	 */
	@Override
	protected HashMap<String, Object> getAdobeExtraVars() {
		HashMap<String, Object> _extraVars;
		String notify = getResources().getString(R.string.analytics_res_major_notify);
		if(analyticsResMajor.equals(notify)) { _extraVars = super.getAdobeExtraVars(); }
		else {
			_extraVars = super.getAdobeExtraVars();
			if(_extraVars == null) _extraVars = new HashMap<String, Object>();
			_extraVars.put("page_id", analyticsResMajor);
			_extraVars.put("page_type", "dynamic");
			_extraVars.put("dynamic_type", "feedback and problem reporting");
			_extraVars.put("page_name_friendly", title);
		}
		return _extraVars;
	}	
}
