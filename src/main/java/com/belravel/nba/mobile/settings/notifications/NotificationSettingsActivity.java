/*
 * Shows the push notification settings screen and sends the user's choices through
 * BetterC2DMManager, which reports back through this activity's RegistrationListener callbacks.
 * setupList builds the row model from the tag data. populateList rebuilds the checkbox pairs from
 * that model on every resume: a master opt-in pair, one pair per visible tag, and, in one app
 * configuration, a player-notification pair stored locally. The pending flag makes onClick ignore
 * clicks while an opt-in or opt-out is in flight. Turning the service off takes two steps: every
 * tag is first set to false, and the device is opted out only after that update succeeds.
 */
package com.belravel.nba.mobile.settings.notifications;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager.C2DMCode;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager.RegistrationListener;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity.ApplicationSettingsRow;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class NotificationSettingsActivity extends YinzMenuActivity implements OnClickListener, RegistrationListener {
	/**
	 * Intent extra key. When true, the screen opts in as soon as it is created and closes itself
	 * once the registration-success popup is dismissed.
	 */
	public final static String EXTRA_FROM_POPUP = "Notifications enabled from popup";

	/**
	 * Key in the default SharedPreferences for the player-notification switch. The string itself
	 * is the stored key, so changing it loses saved choices.
	 */
	public final static String PLAYER_PUSH_ENABLED = "Player push enabled shared pref";
	
	private boolean enabledFromPopup = false;
	private ArrayList<ApplicationSettingsRow> array;
	/**
	 * Set only while a master opt-in or opt-out is in flight. Every listener callback clears it.
	 */
	private boolean pending;
	/**
	 * Marks the first step of turning the service off, so that onSettingsUpdateSuccess goes on to
	 * request the opt-out.
	 */
	private boolean disabling = false;
	private CheckBox enabled,disabled;
	private NotificationTags tag_data;
	/**
	 * Parallel lists of the per-tag on and off boxes, rebuilt by populateList. Each box carries
	 * its NotificationTag as its view tag, and checkBoxForId matches boxes by that tag's tag_id.
	 */
	private ArrayList<CheckBox> enableBoxes;
	private ArrayList<CheckBox> disableBoxes;
	/**
	 * Rollback record for the latest tag change. On a settings update error, boxes in box_old are
	 * checked again and boxes in box_new are unchecked.
	 */
	private CheckBox box_old[], box_new[];
	
	private View teamButton;
	private LinearLayout listFrame;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Detect if we are being opened from popup or main application
		Intent i = getIntent();
		this.enabledFromPopup = i.getBooleanExtra(EXTRA_FROM_POPUP, false);
		
		// Created before the superclass onCreate runs, so the row list exists if that call leads
		// to populateViews and setupList.
		this.array = new ArrayList<ApplicationSettingsRow>();
		
		super.onCreate(savedInstanceState);
		
		this.titlebar.setCenterTitle("NOTIFICATION SETTINGS");
				
		// If we are being opened from popup then we MUST enable when we open
		if(this.enabledFromPopup)
			enableNotifications();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds every row on each resume, replacing the box lists and master box references
		// with fresh views. Their states are read from BetterC2DMManager.HAS_OPTED_IN and each
		// tag's enabled flag.
		populateList();
	}
	
	@Override
	protected void populateViews() {
		this.setContentView(R.layout.notifications_settings_activity);

		this.listFrame = (LinearLayout)this.findViewById(R.id.table_list_frame);
		this.teamButton = this.findViewById(R.id.team_notifications_item);
		
		// The team row may be absent from the layout, so it is wired only when found.
		if(this.teamButton != null) 
			this.teamButton.setOnClickListener(this);
		this.tag_data = BetterC2DMManager.getTagData();
		this.setupList();
	}
	/**
	 * Appends the master switch row only when there is at least one tag, then one row per tag that
	 * is neither hidden nor a test tag. With no tags the list stays empty.
	 */
	private void setupList(){
		if(this.tag_data.size()>0){
			this.array.add(new ApplicationSettingsRow("Enable Notifications",ApplicationSettingsRow.Type.NOTIFICATION_ENABLE));
		}
		
		for(NotificationTag tag : tag_data){
			if(!tag.hidden && !tag.isTest)
				this.array.add(new ApplicationSettingsRow(tag));
		}
	}
	

	private void populateList() {
		// Old views are cleared first so that rows are not duplicated across resumes.
		this.listFrame.removeAllViews();
		this.disableBoxes = new ArrayList<CheckBox>();
		this.enableBoxes = new ArrayList<CheckBox>();
		for (ApplicationSettingsRow row : this.array) {
			View v = null;
			
			switch(row.type){
			case NOTIFICATION_ENABLE:
				v = getEnableSettingRow(row);
				this.enabled = (CheckBox) v.findViewById(R.id.setting_enabled_checkbox);
				this.enabled.setTypeface(FontService.primaryRegular(),Typeface.NORMAL);
				this.disabled = (CheckBox)v.findViewById(R.id.setting_disabled_checkbox);
				this.disabled.setTypeface(FontService.primaryRegular(),Typeface.NORMAL);
				this.enabled.setOnClickListener(this);
				this.disabled.setOnClickListener(this);
				// Exactly one box of the pair is checked, mirroring the opt-in state.
				this.enabled.setChecked(BetterC2DMManager.HAS_OPTED_IN);
				this.disabled.setChecked(!BetterC2DMManager.HAS_OPTED_IN);
				break;
			case NOTIFICATION_SETTING:
				v = getEnableSettingRow(row);
				NotificationTag tag = row.tag;
				CheckBox temp_enabled = (CheckBox) v.findViewById(R.id.setting_enabled_checkbox);
				temp_enabled.setTypeface(FontService.primaryRegular(),Typeface.NORMAL);
				CheckBox temp_disabled = (CheckBox)v.findViewById(R.id.setting_disabled_checkbox);
				temp_disabled.setTypeface(FontService.primaryRegular(),Typeface.NORMAL);
				TextView temp_title = (TextView)v.findViewById(R.id.setting_label);
				temp_title.setText(tag.description);
				temp_enabled.setOnClickListener(this);
				// The tag is attached to both boxes so that onClick can find the tag and its
				// partner box.
				temp_enabled.setChecked(tag.enabled);
				temp_enabled.setTag(tag);
				temp_disabled.setChecked(!tag.enabled);
				temp_disabled.setOnClickListener(this);
				temp_disabled.setTag(tag);
				
				this.enableBoxes.add(temp_enabled);
				this.disableBoxes.add(temp_disabled);
				
				break;
			case HEADER:
				v = getHeaderRow(row);
				break;
			// Other row types get no view; continue skips the addView below.
			default:
				continue;
			}
			this.listFrame.addView(v);
		}
		
		//add favorite player notifications switch
		if (Config.isNBADLeagueApp()) {
			// Its state lives in SharedPreferences rather than in the tag data. Its clicks go to
			// the anonymous listeners below, not to onClick, so neither pending nor the master
			// switch gates them.
			View v = this.inflate.inflate(R.layout.settings_item_enable, listFrame, false);
			TextView   title   = (TextView)   v.findViewById(R.id.setting_label);
			final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			boolean playerPush = defaultPrefs.getBoolean(PLAYER_PUSH_ENABLED, false);

			if (title != null) {
				title.setText("Favorite Player Notifications");
				
				final CheckBox on  = (CheckBox)  v.findViewById(R.id.setting_enabled_checkbox);
				final CheckBox off = (CheckBox)  v.findViewById(R.id.setting_disabled_checkbox);
				on.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				on.setChecked(playerPush);
				on.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// commit writes synchronously, before the static flag is set and
						// addRemovePlayerPush runs.
						defaultPrefs.edit().putBoolean(PLAYER_PUSH_ENABLED, true).commit();
						BetterC2DMManager.playerPushEnabled = true;
						on.setChecked(true);
						off.setChecked(false);
						BetterC2DMManager.addRemovePlayerPush();
					}
				});

				off.setChecked(!playerPush);
				off.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						defaultPrefs.edit().putBoolean(PLAYER_PUSH_ENABLED, false).commit();
						BetterC2DMManager.playerPushEnabled = false;
						on.setChecked(false);
						off.setChecked(true);
						BetterC2DMManager.addRemovePlayerPush();
					}
				});

				off.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
			}
			this.listFrame.addView(v);
		}
	}
	
	/**
	 * Inflates an on/off row with no parent and labels it from row.header. Tag rows then overwrite
	 * the label with the tag description.
	 */
	private View getEnableSettingRow(ApplicationSettingsRow row) {
		View convertView = this.inflate.inflate(R.layout.settings_item_enable, null);
		this.format.formatTextView(convertView, R.id.setting_label, row.header);
		
		return convertView;
	}
	
	private View getHeaderRow(ApplicationSettingsRow row) {
		View convertView = this.inflate.inflate(R.layout.table_header_row, null);
		this.format.formatTextView(convertView,R.id.table_header_row_text, row.header);
				
		return convertView;
	}
	
	/**
	 * A CheckBox has already toggled when onClick runs, so isChecked() tells whether this click
	 * turned the box on. Clicking a box that was already checked unchecks it, and the else
	 * branches check it again. Each branch leaves exactly one box of the pair checked.
	 */
	@Override
	public void onClick(View v) {
		if(this.pending)
			DLog.v("Pending request, returning");
		else if(v.equals(this.teamButton))
    		this.startActivity(new Intent(this,TeamPickerActivity.class));
		else if(v.equals(this.enabled)){
			this.disabled.setChecked(false);
			if(this.enabled.isChecked()){
				DLog.v("enabling");
				this.enabled.setChecked(true);
				enableNotifications();
			}else{
				this.enabled.setChecked(true);
				DLog.v("enabled was already checked do nothing");
			}
		}else if(v.equals(this.disabled)){
			this.enabled.setChecked(false);
			if(this.disabled.isChecked()){
				DLog.v("disabling");
				this.disabled.setChecked(true);
				disableNotifications();
			}else{
				this.disabled.setChecked(true);
				DLog.v("disabled is already checked do nothing");
			}
		}else if(this.enableBoxes.contains(v)){
			CheckBox on = (CheckBox)v;
			NotificationTag tag = (NotificationTag) v.getTag();
			CheckBox off = checkBoxForId(this.disableBoxes,tag.tag_id);
			off.setChecked(false);
			if(on.isChecked()){
				// Tag changes need the master switch on; otherwise a popup explains this and the
				// pair goes back to off.
				if(this.disabled.isChecked()){
					Popup.popup(this, "Not Yet Registered", "You must first opt-in to the notification service under \"Enable Service\" before you can set your message settings.");
					on.setChecked(false);
					off.setChecked(true);
				}else{
					on.setChecked(true);
					// Records what to undo if the settings update fails.
					this.box_new = new CheckBox[]{on};
					this.box_old = new CheckBox[]{off};
					// A non-empty exclusive_id names a tag that may not be on together with this
					// one. Example: turning on A while its exclusive tag B is on sends one batch
					// {A:true, B:false}, with box_new {A on, B off} and box_old {A off, B on}.
					if(tag.exclusive_id.length()>0){
						CheckBox x_on = checkBoxForId(this.enableBoxes,tag.exclusive_id);
						CheckBox x_off = checkBoxForId(this.disableBoxes,tag.exclusive_id);
						if(x_on.isChecked()){
							x_off.setChecked(true);
							x_on.setChecked(false);
							this.box_new = new CheckBox[]{on,x_off};
							this.box_old = new CheckBox[]{off,x_on};
								
							this.changeSettingStatus(new String[]{tag.tag_id,tag.exclusive_id}, new boolean[]{true,false});
							DLog.v("turning off exclusive for: " + tag.exclusive_id);
							// Returns so that the single-tag update below is not also sent.
							return;
						}else{
							DLog.v(tag.exclusive_id + " already off, do nothing");
							// B is already off, so its pair is only normalised and only A is
							// updated.
							x_off.setChecked(true);
							x_on.setChecked(false);
						}
					}
					this.changeSettingStatus(tag.tag_id, true);
					DLog.v("turning on: " + tag.description);
				}
			}else{
				DLog.v(tag.description + " already on, do nothing");
				on.setChecked(true);
			}
		}else if(this.disableBoxes.contains(v)){
			CheckBox off = (CheckBox)v;
			NotificationTag tag = (NotificationTag) v.getTag();
			CheckBox on = checkBoxForId(this.enableBoxes,tag.tag_id);
			on.setChecked(false);
			if(off.isChecked()){
				if(this.disabled.isChecked()){
					Popup.popup(this, "Not Yet Registered", "You must first opt-in to the notification service under \"Enable Service\" before you can set your message settings.");
					off.setChecked(false);
					on.setChecked(true);
				}else{
					off.setChecked(true);
					this.box_new = new CheckBox[]{off};
					this.box_old = new CheckBox[]{on};
					this.changeSettingStatus(tag.tag_id, false);
					DLog.v("turning off: " + tag.description);
				}
			}else{
				DLog.v(tag.description + " already off, do nothing");
				off.setChecked(true);
			}
		}	
	
	}
	/**
	 * For an unknown id, such as a hidden or test tag with no row, it returns a new detached
	 * CheckBox. Callers can then call setChecked without a null check, and nothing on screen
	 * changes.
	 */
	private CheckBox checkBoxForId(ArrayList<CheckBox> boxes, String id) {
		for(CheckBox box : boxes){
			NotificationTag box_tag = (NotificationTag)box.getTag();
			if(box_tag.tag_id.equals(id))
				return box;
		}
		
		// Unknown id, return fake empty checkbox
		return new CheckBox(this);
	}
	/**
	 * Opt-in path. The result arrives in onRegistrationSuccess or onRegistrationError.
	 */
	private void enableNotifications(){
		this.pending = true;
		this.changeNotificationStatus(true);
	}
	/**
	 * First step of opting out: sends false for every tag in tag_data, hidden ones included, in
	 * one batch with a spinner. The outcome arrives in onSettingsUpdateSuccess or
	 * onSettingsUpdateError.
	 */
	private void disableNotifications(){
		this.pending = true;
		this.disabling = true;
		String[] tags = new String[this.tag_data.size()];
		boolean[] values = new boolean[this.tag_data.size()];
		for(int i=0;i<tag_data.size();i++){
			NotificationTag t = tag_data.get(i);
			tags[i] = t.tag_id;
			values[i] = false;
		}
		this.changeSettingStatus(tags, values,true);
	}
	/**
	 * Each overload below optionally shows the spinner and passes this activity as the listener.
	 * The shorter forms always show the spinner.
	 */
	private void changeNotificationStatus(boolean enable,boolean show_spinner) {
		if(show_spinner)
			this.postShowSpinner();		
        DLog.v("BELRAVEL C2DM Settings", "Calling optIn in changeNotificationStatus");
		BetterC2DMManager.optIn(enable, this);
	}
	
	private void changeNotificationStatus(boolean enable) {
		this.changeNotificationStatus(enable,true);
	}
	
	private void changeSettingStatus(String id,boolean enable, boolean show_spinner){
		if(show_spinner)
			this.postShowSpinner();
		BetterC2DMManager.updateSetting(id, enable, this);
	}
	
	private void changeSettingStatus(String id, boolean enable) {
		this.changeSettingStatus(id, enable, true);
	}
	
	private void changeSettingStatus(String[] which, boolean[] enable,boolean show_spinner){
		if(show_spinner)
			this.postShowSpinner();
		BetterC2DMManager.updateSetting(which, enable, this);
	}
	
	private void changeSettingStatus(String[] which, boolean[] enable) {
		this.changeSettingStatus(which,enable,true);
	}
	/**
	 * Spinner and pending are cleared for every code.
	 */
	@Override
	public void onRegistrationSuccess(C2DMCode code) {
		this.postHideSpinner();

		this.pending = false;
		switch(code) {
			case REGISTRATION_SUCCESS:
		        DLog.v("BELRAVEL C2DM Settings", "Registration success.  Setting default tags.");
				// setDefaultTags changes checkboxes, so it runs through runOnUiThread.
				NotificationSettingsActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						NotificationSettingsActivity.this.setDefaultTags();
					}
				});
				
				// When the screen was opened from the popup, dismissing this dialog closes it.
				Popup.popup(NotificationSettingsActivity.this, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(enabledFromPopup)
							finish();							
					}
				}, "Registration Successful", "You are now registered to receive notifications! You can disable the service or adjust your category selections here in Settings at any time.");
				break;
			case UNREGISTRATION_SUCCESS:
				Popup.popup(this, "Unregistered Device", "You are no longer registered to receive push notifications.");
				this.uncheckAllBoxes();
				break;
			default:
				break;
		}
	}
	/**
	 * Sets every tag pair to off on the UI thread.
	 */
	private void uncheckAllBoxes() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CheckBox on,off;
				NotificationTag t;
				for(int i=0;i<tag_data.size();i++){
					t = tag_data.get(i);
					on = NotificationSettingsActivity.this.checkBoxForId(NotificationSettingsActivity.this.enableBoxes,t.tag_id);
					off = NotificationSettingsActivity.this.checkBoxForId(NotificationSettingsActivity.this.disableBoxes,t.tag_id);
					if(on!=null && off!=null){
						off.setChecked(true);
						on.setChecked(false);
					}
				}
			}
			
		});
	}
	/**
	 * Runs after a successful opt-in. It checks each tag's boxes according to enabled_by_default
	 * and uploads those values in one batch without a spinner; two tags with defaults true and
	 * false send {true, false}. The rollback arrays are cleared first, so a failed upload leaves
	 * the default states showing.
	 */
	private void setDefaultTags(){
		String[] tags = new String[this.tag_data.size()];
		boolean[] values = new boolean[this.tag_data.size()];
		CheckBox on,off;
		NotificationTag t;
		for(int i=0;i<tag_data.size();i++){
			t = tag_data.get(i);
			tags[i] = t.tag_id;
			values[i] = t.enabled_by_default;
			on = checkBoxForId(this.enableBoxes,t.tag_id);
			off = checkBoxForId(this.disableBoxes,t.tag_id);
			off.setChecked(!t.enabled_by_default);
			on.setChecked(t.enabled_by_default);
		}
        DLog.v("BELRAVEL C2DM Settings", "Submitting change request for default tags: ");
        for(int i=0; i<tags.length; i++){
            DLog.v("tags[" + i + "] = " + tags[i]);
            DLog.v("values[" + i + "] = " + values[i]);
        }
		this.box_old = null;
		this.box_new = null;
		this.changeSettingStatus(tags, values,false);
	}
	/**
	 * Also reached when the first step of opting out fails. It resets the master pair from
	 * HAS_OPTED_IN so the pair matches the actual opt-in state again.
	 */
	@Override
	public void onRegistrationError(C2DMCode code) {
		this.postHideSpinner();

		this.pending = false;
		
		switch(code){
		case REGISTRATION_ERROR_GENERAL:
			Popup.popup(NotificationSettingsActivity.this, "Registration Error", "There was a problem registering your device.  Please check your network connection and try again.");
			break;
		case UNREGISTRATION_ERROR_GENERAL:
			Popup.popup(NotificationSettingsActivity.this, "Unregistration Error", "There was a problem unregistering your device.  Please check your network connection and try again.");
			break;
		case REGISTRATION_ERROR_DEVICE_ID:
			Popup.popup(NotificationSettingsActivity.this, "Registration Error", "Your device is not currently supported for push notifications.  So that we can attempt to support your device in the future, please contact support@appvendor.example and specify your device model and OS version.");
			break;
		default:
			break;
		}
		
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(NotificationSettingsActivity.this.enabled!=null && NotificationSettingsActivity.this.disabled!=null){
					NotificationSettingsActivity.this.enabled.setChecked(BetterC2DMManager.HAS_OPTED_IN);
					NotificationSettingsActivity.this.disabled.setChecked(!BetterC2DMManager.HAS_OPTED_IN);
				}
			}
			
		});
	}
	@Override
	public void onSettingsUpdateSuccess() {
		this.postHideSpinner();

		this.pending = false;
		// The tags are now off, so pending is set again and the opt-out is requested.
		if(this.disabling){
			this.disabling = false;
			this.pending = true;
			this.changeNotificationStatus(false);
		}
	}
	@Override
	public void onSettingsUpdateError() {
		this.postHideSpinner();

		this.pending = false;
		// Reported as an unregistration error, which resets the master pair; tag boxes are not
		// rolled back.
		if(this.disabling){
			this.disabling = false;
			this.onRegistrationError(C2DMCode.UNREGISTRATION_ERROR_GENERAL);
		}else{
			Popup.popup(NotificationSettingsActivity.this, "Problem Updating Settings", "There was a problem updating your push settings.  Please check your network connection and try again.");
			// Otherwise the latest tag change is undone from the rollback arrays, when both are
			// set.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(NotificationSettingsActivity.this.box_old!=null && NotificationSettingsActivity.this.box_new!=null){
						for(CheckBox box : NotificationSettingsActivity.this.box_old){
							box.setChecked(true);
						}
						for(CheckBox box : NotificationSettingsActivity.this.box_new){
							box.setChecked(false);
						}
					}
				}
				
			});
		}
	}

	/**
	 * Resource id for this screen's analytics name.
	 */
	@Override
	public int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_push_settings;
	}
}
