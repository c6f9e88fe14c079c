/*
 * Shows one team's push-notification categories as paired on/off checkboxes and sends each change
 * to BetterC2DMManager. The team Node arrives as an intent extra and is kept in a static field.
 * populateViews loads the team's tags, setupList turns them into rows, and populateList inflates
 * those rows and records every on and off box. onClick keeps each pair in step, and while the
 * device has not opted in it starts registration instead of sending a setting update. The
 * manager's callbacks hide the spinner, clear the pending flag, and either apply default tags or
 * undo the last change using box_old and box_new.
 */
package com.belravel.nba.mobile.settings.notifications;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity.ApplicationSettingsRow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class TeamNotificationActivity extends YinzMenuActivity implements BetterC2DMManager.RegistrationListener
{
	/**
	 * Intent extra key under which the caller passes the team Node as a Serializable.
	 */
	public static final String EXTRA_TEAM = "Team Notification Activity Team";
	
	private NotificationTags tag_data;
	private LinearLayout listFrame;
	/**
	 * Boxes checked before the last request, recorded by onClick so that onSettingsUpdateError can
	 * check them again.
	 */
	private CheckBox[] box_old;
	/**
	 * Boxes checked by the last request, unchecked again by onSettingsUpdateError.
	 */
	private CheckBox[] box_new;
	public static Node team;
	/**
	 * Parallel lists: for each visible tag, enableBoxes and disableBoxes each hold one box, and
	 * both boxes carry the same NotificationTag as their view tag, which checkBoxForId searches.
	 */
	private ArrayList<CheckBox> disableBoxes;
	private ArrayList<CheckBox> enableBoxes;
	/**
	 * Set to true only by enableNotifications and cleared by every manager callback, so onClick
	 * ignores clicks while an opt-in request is outstanding.
	 */
	private boolean pending;
	
	private ArrayList<ApplicationSettingsRow> array;
			
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
	    // team and array are assigned before super.onCreate; populateViews reads team for the tag
	    // lookup and fills array.
	    team = (Node)getIntent().getSerializableExtra(EXTRA_TEAM);
	    array = new ArrayList<ApplicationSettingsRow>();
	    
        super.onCreate(savedInstanceState);
        super.setTitle(team.getAttributeWithName("Name").toUpperCase(Locale.US));
    }
	
	@Override
	protected void populateViews() 
	{
	    setContentView(R.layout.notifications_settings_activity);
	    	
	    // The team-notifications entry in the shared layout is hidden on this screen.
	    format.setViewVisibility(this, R.id.team_notifications_item, View.GONE);
	            
	    listFrame = (LinearLayout)(findViewById(R.id.table_list_frame));
	            
	    disableBoxes = new ArrayList<CheckBox>();
	    enableBoxes = new ArrayList<CheckBox>();
	            
	    // Tags are looked up by the team's TriCode attribute, and later updates send the same
	    // TriCode.
	    tag_data = BetterC2DMManager.getTeamTagData(team.getAttributeWithName("TriCode"));
	            
	    setupList();
	            
	    populateList();
	}
	
	private void setupList()
	{
	    // The header is added only when the team has tags. For example, three tags with one hidden
	    // give array = [header, row, row].
	    if (tag_data.size() > 0)
	    {
	        /* Add Header */
	        array.add(new ApplicationSettingsActivity.ApplicationSettingsRow("REMINDERS AND UPDATES", ApplicationSettingsActivity.ApplicationSettingsRow.Type.HEADER));            	
	    }
	    

	    /* Add Checkboxes */
	    for (NotificationTag tag : tag_data) {
		    // Hidden tags get no row and no boxes, but setDefaultTags still sends their values.
		    if (!tag.hidden)
		    {
		    	array.add(new ApplicationSettingsActivity.ApplicationSettingsRow(tag));
		    }
	    }
	}
	
	private void populateList()
	{
		for (ApplicationSettingsRow row : array) 
		{
	    	View rowView;
	    	NotificationTag tg;
	    	CheckBox on;
	    	CheckBox off;
	    	TextView tv;
			
	    	// Each header row is added as a plain view. A setting row is added only after its on
	    	// and off boxes are wired up, checked from tag.enabled and given the tag as their view
	    	// tag.
	    	switch(row.type)
	    	{
	    	case HEADER:
	    		rowView = getHeaderRow(row);
	    		break;
	    	case NOTIFICATION_SETTING:
	    		rowView = getEnableSettingRow(row);

	    		tg = row.tag;

	    		on = (CheckBox)rowView.findViewById(R.id.setting_enabled_checkbox);
	    		on.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
	    		
	    		off = (CheckBox)rowView.findViewById(R.id.setting_disabled_checkbox);
	    		off.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
	    		
	    		tv = (TextView)rowView.findViewById(R.id.setting_label);
	    		tv.setText(tg.description);
	        
	    		on.setOnClickListener(this);
	    		on.setChecked(tg.enabled);
	    		on.setTag(tg);

	    		off.setChecked(!tg.enabled);
	    		off.setOnClickListener(this);
	    		off.setTag(tg);	        	

	    		enableBoxes.add(on);
	    		disableBoxes.add(off);
	    		break;
	    	// Any other row type is skipped without being added; continue also avoids reaching
	    	// addView with rowView unassigned.
	    	default:
	    		continue;	    			    		
	    	}

	    	listFrame.addView(rowView);
	    }

	}
	
	private View getEnableSettingRow(ApplicationSettingsRow row)
    {
        View convertView = inflate.inflate(R.layout.settings_item_enable, null);

    	format.formatTextView(convertView, R.id.setting_label, row.header);

        return convertView;
    }
	
	private View getHeaderRow(ApplicationSettingsRow row)
	{
	    View convertView = inflate.inflate(R.layout.table_header_row, null);
	    format.formatTextView(convertView, R.id.table_header_row_text, row.header);
	    return convertView;
	}

    @Override
    public void onClick(View v)
    {	
    	if (pending)
    	{
    		DLog.v("Pending request, returning");
    		return;
    	}
    	
    	// A CheckBox has already flipped its checked state by the time this runs, so isChecked()
    	// shows the new state. Clicking a box that was already checked unchecks it, and the else
    	// branches check it again.
    	if (this.enableBoxes.contains(v))
    	{
    		CheckBox on = (CheckBox)v;
    		NotificationTag tag = (NotificationTag)v.getTag();
    		tag.enabled = true;
    		
    		// Clicking on always clears the paired off box and sets tag.enabled to true, even when
    		// the click only re-checks a box that was already on.
    		CheckBox off = checkBoxForId(disableBoxes, tag.tag_id);
    		off.setChecked(false);
    		
    		if (on.isChecked())
    		{
    			on.setChecked(true);
    			
    			box_new = new CheckBox[] {on};
    			box_old = new CheckBox[] {off};
    			
    			// A non-empty exclusive_id names a tag that cannot be on at the same time as this
    			// one. Its on box is cleared and its off box is checked.
    			if (tag.exclusive_id.length()>0)
    			{
    				CheckBox x_on = checkBoxForId(enableBoxes, tag.exclusive_id);
    				NotificationTag tag1 = (NotificationTag)x_on.getTag();
    				
    				CheckBox x_off = checkBoxForId(disableBoxes, tag.exclusive_id);
    				NotificationTag tag2 = (NotificationTag)x_off.getTag();
    				
    				// If the exclusive tag was on, both changes go out in one request and the
    				// method returns early, so the opt-in check below is skipped. For example,
    				// turning on A while B was on gives box_new {onA, offB} and box_old {offA,
    				// onB}.
    				if (x_on.isChecked())
    				{
    					x_off.setChecked(true);
    					x_on.setChecked(false);
    					
    					box_new = new CheckBox[] {on, x_off};
    					box_old = new CheckBox[] {off, x_on};
    					
    					changeSettingStatus(new String[] {tag.tag_id, tag.exclusive_id}, new boolean[] {true, false});
    					
    					DLog.v("turning off exclusive for: " + tag.exclusive_id);
    					return;
    				}
    				else
    				{
    					DLog.v(tag.exclusive_id + " already off, do nothing");
    					x_off.setChecked(true);
    					x_on.setChecked(false);
    				}
    			}
    			
    			// Before opt-in, registration is requested instead of a setting update. After it
    			// succeeds, setDefaultTags sends all tag values, including the enabled flag set
    			// just above.
    			if (!BetterC2DMManager.HAS_OPTED_IN)
	    		{		    			
					enableNotifications();
	    		}
    			else
    			{
    				changeSettingStatus(tag.tag_id, true);
    			}				
    			
    			DLog.v("turning on: " + tag.description);
    		}
    		else
    		{
    			DLog.v(tag.description + " already on, do nothing");
    			on.setChecked(true);
    		}
    	}
    	else if (this.disableBoxes.contains(v))
    	{
    		// Mirror of the enable branch: the on box is cleared, tag.enabled becomes false and
    		// only this tag is sent.
    		CheckBox off = (CheckBox)v;
    		NotificationTag tag = (NotificationTag)v.getTag();
    		tag.enabled = false;
    			    		
    		CheckBox on = checkBoxForId(enableBoxes, tag.tag_id);
    		on.setChecked(false);
    		
    		if (off.isChecked())
    		{				    			
    			off.setChecked(true);
    			box_new = new CheckBox[] {off};
    			box_old = new CheckBox[] {on};
    			changeSettingStatus(tag.tag_id, false);
    			DLog.v("turning off: " + tag.description);

    		}
    		else
    		{
    			DLog.v(tag.description + " already off, do nothing");
    			off.setChecked(true);
    		}
    	}    				
    }
    
    /**
     * Returns the first box in the list whose NotificationTag tag_id equals id. Boxes are compared
     * by tag_id, not by object identity.
     */
    private CheckBox checkBoxForId(ArrayList<CheckBox> boxes, String id)
    {
    	CheckBox box;
    	
    	for (Iterator<CheckBox> iterator = boxes.iterator(); iterator.hasNext();)
    	{
    		box = iterator.next();
    		NotificationTag box_tag = (NotificationTag)box.getTag();
    		if (box_tag.tag_id.equals(id))
    			return box;
    	}
    	
    	// No match: hand back a detached box so callers never see null
    	box = new CheckBox(this);
    	return box;
    }
	
	/**
	 * Only this path sets pending, so only the opt-in request blocks further clicks.
	 */
	private void enableNotifications()
	{
		pending = true;
		changeNotificationStatus(true, true);
	}
	
	
	
	private void changeNotificationStatus(boolean enable, boolean show_spinner)
	{
		if (show_spinner)
			postShowSpinner();
		
        DLog.v("BELRAVEL C2DM Settings", "Calling optIn in changeNotificationStatus");
		BetterC2DMManager.optIn(enable, this);
	}
	
	/**
	 * The single-id form sends the team's Id attribute along with its TriCode, while the array
	 * form below sends only the TriCode.
	 */
	private void changeSettingStatus(String id, boolean enable, boolean show_spinner)
	{
		if (show_spinner)
			postShowSpinner();
		
		BetterC2DMManager.updateTeamSetting(team.getAttributeWithName("TriCode"), team.getAttributeWithName("Id"), id, enable, this);
	}
	
	private void changeSettingStatus(String id, boolean enable)
	{
		changeSettingStatus(id, enable, true);
	}
	
	private void changeSettingStatus(String[] which, boolean[] enable, boolean show_spinner)
	{
		
		if (show_spinner)
			postShowSpinner();
				
		BetterC2DMManager.updateTeamSetting(team.getAttributeWithName("TriCode"), which, enable, this);
	}
	
	private void changeSettingStatus(String[] which, boolean[] enable)
	{
		changeSettingStatus(which, enable, true);
	}
	
	public void onRegistrationSuccess(BetterC2DMManager.C2DMCode code)
	{
		postHideSpinner();
		pending = false;
		
		final TeamNotificationActivity activity = this;
		
		switch(code)
		{
			case REGISTRATION_SUCCESS:
				DLog.v("BELRAVEL C2DM Settings", "Registration success.  Setting default tags.");
				// setDefaultTags changes checkboxes, so it is posted to the UI thread.
				this.runOnUiThread(new Runnable() {

					public void run() {
						setDefaultTags();
					}
					
				});
								
				Popup.popup(activity, new DialogInterface.OnClickListener()
				{			        	    		
	                public void onClick(
	                    DialogInterface dialog,
	                    int which)
	                {
	                }
				}, "Registration Successful", "You are now registered to receive notifications! You can disable the service or adjust your category selections here in Settings at any time.");

				break;
				
			case UNREGISTRATION_SUCCESS:
				Popup.popup(activity, "Unregistered Device", "You are no longer registered to receive push notifications.");
				uncheckAllBoxes();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Builds parallel arrays over all of tag_data, hidden tags included, and sends them as one
	 * update. For example, tags A (on) and B (off) give tags {A, B} and values {true, false}.
	 * Hidden tags have no boxes, so their setChecked calls land on detached boxes.
	 */
	private void setDefaultTags()
	{
		String[] tags = new String[tag_data.size()];
		boolean[] values = new boolean[tag_data.size()];
		
		for (int i = 0; i < tag_data.size(); i++)
		{
			NotificationTag t = tag_data.get(i);
			tags[i] = t.tag_id;
			values[i] = t.enabled;
			
			CheckBox on = checkBoxForId(enableBoxes, t.tag_id);
			CheckBox off = checkBoxForId(disableBoxes, t.tag_id);
    		
			off.setChecked(!t.enabled);
			on.setChecked(t.enabled);
		}
		
		changeSettingStatus(tags, values);
		DLog.v("BELRAVEL C2DM Settings", "Submitting change request for default tags: ");
		for (int i = 0; i < tags.length; i++)
		{
			DLog.v("tags[" + i + "] = " + tags[i]);
			DLog.v("values[" + i + "] = " + values[i]);
		}	
	}
	
	/**
	 * After unregistration every visible pair is shown as off, but the tags' enabled flags are
	 * left as they are.
	 */
	private void uncheckAllBoxes()
	{
		for (int i = 0; i < tag_data.size(); i++)
		{
			NotificationTag t = tag_data.get(i);
			
			CheckBox on = checkBoxForId(enableBoxes, t.tag_id);
			CheckBox off = checkBoxForId(disableBoxes, t.tag_id);
		
			if (on != null && off != null)
			{
	    		off.setChecked(true);
				on.setChecked(false);
			}
		}
	}
	
	/**
	 * Each listed error code shows its own popup, and any other code only hides the spinner and
	 * clears pending.
	 */
	public void onRegistrationError(BetterC2DMManager.C2DMCode code)
	{
		postHideSpinner();
		pending=false;
		
		final TeamNotificationActivity activity = this;
		
		switch(code)
		{
			case REGISTRATION_ERROR_GENERAL:
				Popup.popup(activity, "Registration Error", "There was a problem registering your device.  Please check your network connection and try again.");
				break;
			case UNREGISTRATION_ERROR_GENERAL:
				Popup.popup(activity, "Unregistration Error", "There was a problem unregistering your device.  Please check your network connection and try again.");
				break;				
			case REGISTRATION_ERROR_DEVICE_ID:
				Popup.popup(activity, "Registration Error", "Your device is not currently supported for push notifications.  " +
															"So that we can attempt to support your device in the future, please contact " +
															"support@helpdesk.example and specify your device model and OS version.");
				break;
			default:
				break;
		}	
	}
	
	public void onSettingsUpdateSuccess(){
		postHideSpinner();
		pending=false;
	}
	
	public void onSettingsUpdateError(){
		postHideSpinner();
		pending = false;
		
		Popup.popup(this, "Problem Updating Settings", "There was a problem updating your push settings.  Please check your network connection and try again.");
		// Revert the checkboxes touched by the failed request
		this.runOnUiThread(new Runnable() {
			public void run() {
				// Nothing is reverted until an onClick has recorded boxes.
				if (box_old == null || box_new == null)
					return;
				
				// For the example above, this checks offA and onB again, so A.enabled becomes
				// false and B.enabled becomes true. The loop below then unchecks onA and offB.
				for (int i = 0; i < box_old.length; i++)
				{
					CheckBox b = box_old[i];
					b.setChecked(true);
					((NotificationTag)b.getTag()).enabled = enableBoxes.contains(b);
				}
				
				for (int i = 0; i < box_new.length; i++)
				{
					CheckBox b = box_new[i];
					b.setChecked(false);
				}
			}
		});
	}
	
	
	@Override
	public int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_push_settings_team;
	}
}
