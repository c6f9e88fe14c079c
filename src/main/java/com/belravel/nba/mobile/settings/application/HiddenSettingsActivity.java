/*
 * Screen that hides its settings behind a password and, once unlocked, offers a preview switch, an
 * ads test mode switch and a button to the environment screen. Both switch states live in public
 * static fields, so they last for the life of the process and are read back into the switches on
 * each create. The ads switch also repoints AdService's app ID and server URL.
 */
package com.belravel.nba.mobile.settings.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.util.Popup;

/**
 * Password-protected screen with preview and ads test mode switches.
 */
public class HiddenSettingsActivity extends Activity
{
	private final static String pass = "PLACEHOLDER_PASSWORD";
	
	/**
	 * These flags are not persisted, so both are false again whenever the process restarts.
	 */
	public static boolean isInPreviewMode = false;
	public static boolean isInAdsTestMode = false;
	
	private View settings, loginGroup;
	private EditText passwordField;
	private Button unlockButton;
	
	private Switch previewSwitch;
	private Switch adsSwitch;
	
    @Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.hidden_settings_activity);
        
        settings = findViewById(R.id.hidden_settings);
        loginGroup = findViewById(R.id.hidden_settings_login_group);
        
        // Enable the user to unlock the hidden settings
        passwordField = (EditText)findViewById(R.id.hidden_settings_password);
        unlockButton = (Button)findViewById(R.id.hidden_settings_login_button);
        unlockButton.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				String entered_pass = passwordField.getText().toString();
				
				// The comparison is exact, case-sensitive and on untrimmed text. A mismatch keeps
				// the settings hidden and only shows a popup.
				if (pass.equals(entered_pass))
				{
					// Correct password === show the locked content (menu), and hide the login block
					settings.setVisibility(View.VISIBLE);
					loginGroup.setVisibility(View.GONE);
				}
				else
				{
					// Incorrect password
					Popup.popup(HiddenSettingsActivity.this, "Incorrect Password", "The password you entered was incorrect. Please try again.");
				}
			}
        });
        
        // On/Off switch for Preview Mode
        previewSwitch = (Switch)findViewById(R.id.hidden_settings_preview_switch);
        // The state is restored before the listener is attached, so restoring it does not run the
        // listener.
        previewSwitch.setChecked(isInPreviewMode);
        previewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				isInPreviewMode = isChecked;
			}
        });
        
        // on/off switch for ads testing mode
        adsSwitch = (Switch)findViewById(R.id.hidden_settings_ads_switch);
        // This one is also restored before its listener is attached, so opening the screen does
        // not rewrite AdService or reset its ads.
        adsSwitch.setChecked(isInAdsTestMode);
        adsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				isInAdsTestMode = isChecked;
				
				if (isInAdsTestMode)
				{
					// On means use test ID and URL
					AdService.PARAM_VALUE_APP_ID = "TEST_AD_APP_ID";
					AdService.AD_SERVER_BASE_URL = "http://ads-test.example/";
					// Both branches end with resetAdsMap, so every change of ID and URL is
					// followed by a reset.
					AdService.resetAdsMap();
				}
				else
				{
					// off means use normal ID and URL
					AdService.PARAM_VALUE_APP_ID = getResources().getString(R.string.app_id);
					// Turning the switch off restores the values from the app_id and ad_server_url
					// resources, not whatever AdService held before the switch was turned on.
					AdService.AD_SERVER_BASE_URL = getString(R.string.ad_server_url);
					AdService.resetAdsMap();
				}
			}
        });

        // The unlocked settings also lead to the environment switch.
        findViewById(R.id.hidden_settings_environment_button).setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				startActivity(EnvironmentSettingsActivity.createIntent(HiddenSettingsActivity.this));
			}
        });
    }
}
