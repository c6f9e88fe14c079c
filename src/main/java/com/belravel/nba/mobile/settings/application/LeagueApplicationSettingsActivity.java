/*
 * Builds an application-settings screen as a vertical list of rows followed by a block of buttons,
 * and saves each choice to one private SharedPreferences file. populateViews reads the stored
 * auto-refresh flag, article text size and beacon opt-in, then setupList defines the rows and
 * populateList inflates one view per row type. On load the refresh period is pushed into the
 * static AutoupdateManager.AUTOUPDATE_PERIOD; the text size goes to ArticleFragment only when the
 * user changes it. The activity is the click listener for the buttons and the paired checkboxes,
 * and onClick dispatches by view identity. Each change is written back with a synchronous commit.
 */
package com.belravel.nba.mobile.settings.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.feedback.FeedbackActivity;
import com.belravel.nba.mobile.media.news.ArticleFragment;
import com.belravel.nba.mobile.privacy.PrivacyPolicyActivity;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class LeagueApplicationSettingsActivity extends YinzMenuActivity {
	
	private static final int REQUEST_AUTOREFRESH = 0, REQUEST_ARTICLE_TEXT_SIZE = 1, REQUEST_ZOS_SERVICE = 2, REQUEST_HOME_LIST = 3;

	public static final String EXTRA_FROM_POPUP = "Notifications enabled from popup";
	
	public static final String EXTRA_TEST_TAG = "Notifications include test tag";
	
	/**
	 * Name of the private preferences file that holds every setting on this screen; the
	 * PREFERENCE_ keys below are entries in it, while UrlSettingsManager keeps a separate file of
	 * its own.
	 */
	public static final String APP_SETTINGS_PREF_FILENAME = "Application Settings Preferences Filename";
	public static final String PREFERENCE_AUTOREFRESH_ENABLED = "Application Settings Preference Auto Refresh Enabled";
	public static final String PREFERENCE_AUTOREFRESH_PERIOD = "Application Settings Preference Auto Refresh";
	public static final String PREFERENCE_ARTICLE_TEXT_SIZE = "Application Settings Preference Article Text Size";
	public static final String PREFERENCE_OPT_IN_BEACONS = "Application Settings Preference User Opten In to Beacons";



	/**
	 * Rows in display order; setupList must fill this before populateList iterates it.
	 */
	private ArrayList<ApplicationSettingsRow> array;
	private LinearLayout listFrame;

	private View rootView, buttonsView, buttonFeedback, buttonTerms, buttonStore,
	buttonFAQ, buttonEnvironment, buttonSupport, buttonNotifications;

	private int articleTextSize;
	private boolean zosServiceEnabled;
	private boolean pushEnableddFromPopup = false, disabling = false, testing = false;

	/**
	 * Mirrors the stored on/off flag; updatePeriod is derived from it, DEFAULT_PERIOD when on and
	 * 0 when off.
	 */
	private boolean refreshEnabled;
	private long updatePeriod;
	private CheckBox refreshOn, refreshOff, enabled, disabled;
	
	private Spinner textSizeSpinner;

	private CheckBox[] box_new, box_old;
	private ArrayList<CheckBox> disableBoxes, enableBoxes;
	
	/**
	 * Filled by getTextSizeArray and searched by positionOfTextSizeValue, so it stays null until
	 * the text-size row has been built.
	 */
	private ArrayList<KeyValuePair<Integer>> textSizes;
	private ArrayList<KeyValuePair<Long>> refreshRates;
	private boolean pending;
	private CheckBox beaconEnabled;
	private CheckBox beaconDisabled;
	private boolean beaconsOptedIn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	   
	@Override
	protected void populateViews() {
		
		// Defaults apply when a key was never written: auto-refresh on, text size 16 ("Small") and
		// beacons opted out.
		SharedPreferences sharedPreferences = super.getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
		refreshEnabled = sharedPreferences.getBoolean(PREFERENCE_AUTOREFRESH_ENABLED, true);
		// Only the on/off flag decides the period; PREFERENCE_AUTOREFRESH_PERIOD is not read here.
		// The result goes into the shared static, so auto-update uses it as soon as the screen
		// loads.
		updatePeriod = refreshEnabled ? AutoupdateManager.DEFAULT_PERIOD : 0;
		AutoupdateManager.AUTOUPDATE_PERIOD = updatePeriod;
		articleTextSize = sharedPreferences.getInt(PREFERENCE_ARTICLE_TEXT_SIZE, 16);
		beaconsOptedIn = sharedPreferences.getBoolean(PREFERENCE_OPT_IN_BEACONS, false);
		
		disableBoxes = new ArrayList<CheckBox>();
		enableBoxes = new ArrayList<CheckBox>();
		
		setContentView(R.layout.league_settings_activity);

		rootView = findViewById(R.id.root);

		// Inflated without a parent so populateList can append the whole block after the rows.
		buttonsView = inflate.inflate(R.layout.settings_buttons, null);
		buttonFeedback = buttonsView.findViewById(R.id.feedback_button);
		buttonFeedback.setOnClickListener(this);
		buttonTerms = buttonsView.findViewById(R.id.privacy_button);
		buttonTerms.setOnClickListener(this);
		buttonNotifications = buttonsView.findViewById(R.id.notifications_button);
		buttonNotifications.setOnClickListener(this);

		// If the package lookup fails, the version label keeps its layout text and the error is
		// only logged.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			// Tablet builds get " (Tablet)" appended to the version name before it is shown.
			if (Config.isTabletApp) version += " (Tablet)";
			TextView buttonSupportText = (TextView) buttonsView.findViewById(R.id.app_version);
			buttonSupportText.setText("Version " + version);
		} catch (PackageManager.NameNotFoundException e) {
			DLog.e("Error getting package version", e);
		}

		listFrame = (LinearLayout) findViewById(R.id.table_list_frame);

		// setupList must run before populateList, which reads array.
		setupList();

		populateList();
		
		super.setTitle("APPLICATION SETTINGS");
	}

	/**
	 * Defines two rows, auto-refresh followed by article text size, so populateList renders just
	 * these two rows and then the buttons.
	 */
	private void setupList() {
		array = new ArrayList<ApplicationSettingsRow>(Arrays.asList(
				new ApplicationSettingsRow("Auto-Refresh",
						ApplicationSettingsRow.Type.AUTOREFRESH),

						new ApplicationSettingsRow("Article Text Size",
								ApplicationSettingsRow.Type.ARTICLE_TEXT_SIZE)));
	}

	private void populateList() {
		
		// Clearing first lets the list be rebuilt without duplicate rows, and it also detaches
		// buttonsView so it can be added again at the end.
		listFrame.removeAllViews();
		for (ApplicationSettingsRow row : array) {

			View v = null;

			switch (row.type) {

			// The two checkboxes act as an on/off pair: one of them starts checked, chosen by
			// refreshEnabled, and onClick flips both together.
			case AUTOREFRESH:

				v = getEnableSettingRow(row);
				refreshOn = (CheckBox) v.findViewById(R.id.setting_enabled_checkbox);
				refreshOn.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				refreshOff = (CheckBox) v.findViewById(R.id.setting_disabled_checkbox);
				refreshOff.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);

				TextView label = (TextView)v.findViewById(R.id.setting_label);
				label.setText(row.header);
				refreshOn.setOnClickListener(this);
				refreshOn.setChecked(refreshEnabled);
				refreshOff.setChecked(!refreshEnabled);
				refreshOff.setOnClickListener(this);
				
				break;

			case ZOS_SERVICE:

				v = getEnableSettingRow(row);

				break;
				
			// getTextSizeArray must run before positionOfTextSizeValue because it fills textSizes;
			// for example, a stored size of 18 selects position 2, "Medium".
			case ARTICLE_TEXT_SIZE:

				v = getChoiceSettingRow(row);
				textSizeSpinner = (Spinner)v.findViewById(R.id.setting_spinner);
				AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						
						// The value of the selected pair is the numeric size that gets applied and
						// stored, while its key is the label.
						KeyValuePair<Integer> pair = (KeyValuePair<Integer>)textSizeSpinner.getSelectedItem();
						DLog.v("Called TEXT SIZE  onItemSelected: seelcted item: pair key: " + pair.getKey() + " value: " + String.valueOf(pair.getValue()));
						
						setArticleTextSize(pair.getValue());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {}
				};
				setAdapterArray(getTextSizeArray(), textSizeSpinner);
				textSizeSpinner.setSelection(positionOfTextSizeValue(articleTextSize));
				textSizeSpinner.setOnItemSelectedListener(listener);
				
				break;

			case HOME_PLAYS_LIST:

				v = getChoiceSettingRow(row);
				
				break;
				
			case HEADER:
				v = getHeaderRow(row);
				break;
				
			// The "BEACON" tag on both checkboxes routes their clicks to onBeaconSettingClick,
			// because onClick checks the tag only after every identity match has failed.
			case BEACON_ENABLE:

				v = getEnableSettingRow(row);
				v.setTag("BEACON");
				beaconEnabled = (CheckBox) v.findViewById(R.id.setting_enabled_checkbox);
				beaconEnabled.setTag("BEACON");
				beaconEnabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				// Only the checkbox matching beaconsOptedIn is checked here; the other one keeps
				// whatever checked state its layout gives it.
				if(beaconsOptedIn) {
					beaconEnabled.setChecked(true);
				}
				beaconDisabled = (CheckBox) v.findViewById(R.id.setting_disabled_checkbox);
				beaconDisabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				beaconDisabled.setTag("BEACON");
				if(!beaconsOptedIn) {
					beaconDisabled.setChecked(true);
				}
				beaconEnabled.setOnClickListener(this);
				beaconDisabled.setOnClickListener(this);
				
				break;
			default:
				// Rows without a view (notification rows) are skipped
				continue;
			}

			listFrame.addView(v);
		}
		// The buttons block always comes last, after every rendered row.
		listFrame.addView(buttonsView);
	}
	
	/**
	 * ArrayAdapter displays each item's toString(), so how KeyValuePair renders itself decides the
	 * visible text; settings_spinner styles the closed spinner and settings_spinner_item styles
	 * the drop-down rows.
	 */
	private <T> void setAdapterArray(ArrayList<T> arr, Spinner spinner) {
		ArrayAdapter<T> adapter = new ArrayAdapter<T>(this, R.layout.settings_spinner, arr);
		adapter.setDropDownViewResource(R.layout.settings_spinner_item);
		spinner.setAdapter(adapter);
	}
	
	/**
	 * Builds the five sizes in ascending order and stores them in textSizes as a side effect; each
	 * label comes from getArticleTextSizeString, so a size added here also needs a case there or
	 * its label is empty.
	 */
	private ArrayList<KeyValuePair<Integer>> getTextSizeArray() {
		
		textSizes = new ArrayList<KeyValuePair<Integer>>();
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(12), 12));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(16), 16));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(18), 18));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(20), 20));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(24), 24));
		
		return textSizes;
	}
	
	/**
	 * Linear search for a size's index; a size not in the list, such as 14, falls back to index 0,
	 * the 12 ("Extra Small") entry.
	 */
	private int positionOfTextSizeValue(int size) {
		
		for (int i=0; i<textSizes.size(); i++) {
			KeyValuePair<Integer> pair = textSizes.get(i);
			if (pair.getValue().intValue() == size) return i;
		}
		
		return 0;
		
	}
	
	private ArrayList<KeyValuePair<Long>> getRefreshArray() {
		
		refreshRates = new ArrayList<KeyValuePair<Long>>();
		
		refreshRates.add(new KeyValuePair<Long>(getTimeString(0), 0L));
		refreshRates.add(new KeyValuePair<Long>(getTimeString(15000), 15000L));
		refreshRates.add(new KeyValuePair<Long>(getTimeString(30000), 30000L));
		refreshRates.add(new KeyValuePair<Long>(getTimeString(60000), 60000L));
		
		return refreshRates;
	}
	
	private int positionOfRefreshValue(long value) {
		
		for (int i=0; i<refreshRates.size(); i++) {
			KeyValuePair<Long> pair = refreshRates.get(i);
			if (pair.getValue().longValue() == value) return i;
		}
		
		return 0;
		
	}
	
	/**
	 * Each row builder inflates its layout without a parent and writes the row header into the
	 * label view; the caller adds the view to listFrame.
	 */
	private View getChoiceSettingRow(ApplicationSettingsRow row) {

		View convertView = inflate.inflate(R.layout.settings_item_choice, null);
		format.formatTextView(convertView, R.id.setting_label, row.header);

		return convertView;
	}
	
	/**
	 * This layout holds the on/off checkbox pair that populateList looks up by
	 * setting_enabled_checkbox and setting_disabled_checkbox.
	 */
	private View getEnableSettingRow(ApplicationSettingsRow row) {

		View convertView = inflate.inflate(R.layout.settings_item_enable, null);
		format.formatTextView(convertView, R.id.setting_label, row.header);

		return convertView;
	}
	
	private View getHeaderRow(ApplicationSettingsRow row) {

		View convertView = inflate.inflate(R.layout.table_header_row, null);
		format.formatTextView(convertView, R.id.table_header_row_text, row.header);

		return convertView;
	}
	
	private void setAutorefreshPeriod(long ms) {
		
		updatePeriod = ms;
		AutoupdateManager.AUTOUPDATE_PERIOD = updatePeriod;
		SharedPreferences sharedPreferences = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putLong(PREFERENCE_AUTOREFRESH_PERIOD, updatePeriod);
		editor.commit();
	}

	/**
	 * Updates the in-memory flag and the shared AutoupdateManager period at once, then stores only
	 * the flag. populateViews later derives the period from that flag: false gives 0 and true
	 * gives DEFAULT_PERIOD.
	 */
	private void toggleAutorefresh(boolean enabled) {
	
		refreshEnabled = enabled;

		AutoupdateManager.AUTOUPDATE_PERIOD = refreshEnabled ? AutoupdateManager.DEFAULT_PERIOD : 0;
		
		DLog.v("Setting autorefresh period to :" + AutoupdateManager.AUTOUPDATE_PERIOD);
		
		SharedPreferences sharedPreferences = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putBoolean(PREFERENCE_AUTOREFRESH_ENABLED, refreshEnabled);
		editor.commit();
	}
	
	/**
	 * Sets the static ArticleFragment.ARTICLE_TEXT_SIZE as well as the stored preference, so the
	 * value is shared in memory with ArticleFragment and is read back by populateViews next time.
	 */
	private void setArticleTextSize(int size) {
		
		articleTextSize = size;
		ArticleFragment.ARTICLE_TEXT_SIZE = articleTextSize;
		
		SharedPreferences sharedPreferences = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putInt(PREFERENCE_ARTICLE_TEXT_SIZE, articleTextSize);
		editor.commit();
	}

	/**
	 * Maps each offered size to its label; any other value yields an empty string.
	 */
	private static String getArticleTextSizeString(int size) {
		
		switch(size) {
		case 12: return "Extra Small";
		case 16: return "Small";
		case 18: return "Medium";
		case 20: return "Large";
		case 24: return "Extra Large";
		default: return "";
		}
	}
	
	/**
	 * Integer division rounds down at each unit step: 15000 gives "15 sec", 60000 gives "1 min",
	 * 90000 also gives "1 min" (90 s / 60 = 1) and 7200000 gives "2 hours". Anything below 1000 ms
	 * reads "Off".
	 */
	private static String getTimeString(long milliseconds) {

		long secs = milliseconds / 1000;
		if (secs == 0) return "Off";
		else if (secs == 1) return "1 sec";
		else if (secs < 60) return secs + " sec";
		long mins = secs / 60;
		if (mins == 1) return "1 min";
		else if (mins < 60) return mins + " min";
		long hours = mins / 60;
		if (hours == 1) return "1 hour";
		return hours + " hours";
	}
	
	/**
	 * Any view other than beaconEnabled counts as an opt-out click. Both branches set the pair so
	 * exactly one box stays checked, update beaconsOptedIn and commit the choice.
	 */
	public void onBeaconSettingClick(View view) {
		if(view.equals(beaconEnabled)) {
			beaconDisabled.setChecked(false);
			beaconEnabled.setChecked(true);
			beaconsOptedIn = true;
			SharedPreferences sharedPreferences = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			
			editor.putBoolean(PREFERENCE_OPT_IN_BEACONS, true);
			editor.commit();			
		} else {
			
			beaconDisabled.setChecked(true);
			beaconEnabled.setChecked(false);
			beaconsOptedIn = false;
			SharedPreferences sharedPreferences = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			
			editor.putBoolean(PREFERENCE_OPT_IN_BEACONS, false);
			editor.commit();
		}
	}

	@Override
	public void onClick(View v) {

		// Views are matched by reference, in this order: the three buttons, the two auto-refresh
		// checkboxes, then any view tagged "BEACON".
		if (v.equals(buttonFeedback)) {

			startActivity(new Intent(this, FeedbackActivity.class));

		} else if (v.equals(buttonTerms)) {

			// When no privacy URL is set, the built-in PrivacyPolicyActivity is opened instead of
			// the web view.
			if (ApplicationSettingsActivity.PRIVACY_URL != null) {
				Intent i = new Intent(this, WebActivity.class);
				i.putExtra("Web activity extra title", "PRIVACY POLICY");
				i.putExtra("Web activity extra url", ApplicationSettingsActivity.PRIVACY_URL);
				i.putExtra("Web Activity extra overview mode", true);
				i.putExtra("Web Activity extra wide viewport", true);
				i.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_privacy));
				i.putExtra("Web activity extra analytics minor res", "");
				startActivity(i);
			} else {
				Intent i = new Intent(this, PrivacyPolicyActivity.class);
				startActivity(i);
			}

		} else if (v.equals(buttonNotifications)) {

			startActivity(new Intent(this, NotificationSettingsActivity.class));

		} else if (v.equals(refreshOn)) {
			
			// The guard skips the work when auto-refresh is already on; otherwise the pair is
			// flipped and the change is stored.
			if (!refreshEnabled) {
				refreshOn.setChecked(true);
				refreshOff.setChecked(false);
				toggleAutorefresh(true);
			}
			
		} else  if (v.equals(refreshOff)) {
			
			if (refreshEnabled) {
				refreshOn.setChecked(false);
				refreshOff.setChecked(true);
				toggleAutorefresh(false);
			}	
			
		} else if (v.getTag() != null && "BEACON".equals(v.getTag())) {
			onBeaconSettingClick(v);
		}

	}

	/**
	 * One settings row: its kind, its header text and, for notification rows, the tag it belongs
	 * to.
	 */
	public static class ApplicationSettingsRow {

		public enum Type {
			HEADER, ARTICLE_TEXT_SIZE, AUTOREFRESH, HOME_PLAYS_LIST, ZOS_SERVICE, NOTIFICATION_ENABLE, NOTIFICATION_SETTING, BEACON_ENABLE
		}

		public Type type;
		public String header;
		public String value;
		public NotificationTag tag;

		/**
		 * The header-only constructor always makes a section HEADER row.
		 */
		public ApplicationSettingsRow(String header) {
			this.header = header;
			this.type = Type.HEADER;
		}
		
		public ApplicationSettingsRow(String header, Type t) {
			this.header = header;
			this.type = t;
		}

		/**
		 * Notification rows take their header text from the tag's description.
		 */
		public ApplicationSettingsRow(NotificationTag tag) {
			this.header = tag.description;
			this.tag = tag;
			this.type = Type.NOTIFICATION_SETTING;

		}

	}
	
	@Override
	public int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_settings_app;
	}
}
