package com.belravel.nba.mobile.settings.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.LinkAccountActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.events.UserProfileLoadedEvent;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.feedback.FeedbackActivity;
import com.belravel.nba.mobile.media.blogs.BlogActivity;
import com.belravel.nba.mobile.media.news.ArticleFragment;
import com.belravel.nba.mobile.privacy.PrivacyPolicyActivity;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements the registration listener so that calls to BetterC2DMManager can pass `this` and
 * receive opt-in, opt-out and tag-update results here.
 */
public class ApplicationSettingsActivity extends YinzMenuActivity implements BetterC2DMManager.RegistrationListener
{
	/**
	 * Static, so it keeps its value across instances; set by loadConfig from the PrivacyUrl config
	 * node, and while null the privacy button opens PrivacyPolicyActivity instead of a web page.
	 */
	public static String PRIVACY_URL = null;
	/**
	 * The seal image shows only when Config.TRUSTE_COMPLIANT is true and this is non-null; both
	 * are filled by loadConfig from the TrustE node's attributes.
	 */
	public static String TRUSTE_IMAGE_URL = null;
	/**
	 * When non-null, populateTrustE makes the seal clickable and opens this link in WebActivity.
	 */
	public static String TRUSTE_LINK = null;
	
	private View rootView;
	private LinearLayout customButtonsGroup;
	private View buttonLeft;
	private View buttonRight;
	private ImageView trusteSeal;
	private TextView appVersion;
	private LinearLayout listFrame;
	private CheckBox enabled;
	private CheckBox disabled;

    /**
     * Name of the private SharedPreferences file that holds the refresh period, text size and
     * beacon opt-in.
     */
    public static final String APP_SETTINGS_PREF_FILENAME = "Application Settings Preferences Filename";

    /**
     * Stored as a long in milliseconds; 0 is the "Off" choice, as getTimeString labels it.
     */
    public static final String PREFERENCE_AUTOREFRESH_PERIOD = "Application Settings Preference Auto Refresh";
    /**
     * Current period in milliseconds; after a spinner change it matches both the preference and
     * AutoupdateManager.AUTOUPDATE_PERIOD.
     */
    private long updatePeriod;
    /**
     * Filled by getRefreshArray; positionOfRefreshValue searches it, so getRefreshArray must run
     * before any lookup.
     */
    private ArrayList<KeyValuePair<Long>> refreshRates;
    private Spinner refreshSpinner;

    /**
     * Stored as an int; populateViews falls back to 16 when nothing is saved.
     */
    public static final String PREFERENCE_ARTICLE_TEXT_SIZE = "Application Settings Preference Article Text Size";
    private int articleTextSize;
    /**
     * Filled by getTextSizeArray and searched by positionOfTextSizeValue, with the same ordering
     * rule as refreshRates.
     */
    private ArrayList<KeyValuePair<Integer>> textSizes;
    private Spinner textSizeSpinner;

    /**
     * Stored as a boolean; populateViews falls back to false, so beacons start opted out.
     */
    public static final String PREFERENCE_OPT_IN_BEACONS = "Application Settings Preference User Opten In to Beacons";
    private boolean beaconsOptedIn;
    private CheckBox beaconEnabled;
    private CheckBox beaconDisabled;


    /**
     * Checkboxes set to checked by the tag update in flight; onSettingsUpdateError unchecks them
     * to undo the change.
     */
    private CheckBox[] box_new;
    /**
     * Checkboxes unchecked by the tag update in flight; onSettingsUpdateError checks them again.
     */
    private CheckBox[] box_old;

    /**
     * Off boxes of the per-tag rows, each tagged with its NotificationTag; kept index-aligned with
     * enableBoxes and searched by tag id through checkBoxForId.
     */
    private ArrayList<CheckBox> disableBoxes;
    private ArrayList<CheckBox> enableBoxes;
    /**
     * Row descriptors in display order; built by setupList and turned into views by populateList
     * on every rebuild.
     */
    private ArrayList<ApplicationSettingsRow> array;

    /**
     * Replaced by an empty tag list in populateViews when BetterC2DMManager has no data, so later
     * loops over it do not meet null.
     */
    private NotificationTags tag_data;

    /**
     * True from disableNotifications until the next settings-update callback, which then sends the
     * opt-out or reports an unregistration error.
     */
    private boolean disabling = false;
    private boolean testing = false;
    public static final String EXTRA_TEST_TAG = "Notifications include test tag";
    public static final String EXTRA_PRIVACY_URL = "Privacy policy url";
    /**
     * Read in onCreate; when true the screen starts an opt-in right after it is built.
     */
    public static final String EXTRA_FROM_POPUP = "Notifications enabled from popup";


    /**
     * Set by enableNotifications and disableNotifications and cleared by every listener callback;
     * while true, notification checkbox clicks are ignored.
     */
    private boolean pending;
    private boolean zosServiceEnabled;

    private static final int REQUEST_AUTOREFRESH = 0;
    private static final int REQUEST_ARTICLE_TEXT_SIZE = 1;
    private static final int REQUEST_ZOS_SERVICE = 2;
    private static final int REQUEST_HOME_LIST = 3;
    private View accountHeader;

    private TextView accountLabel;
    private View linkAccountsView;
    private View logoutButton;
    /**
     * Set when the account button starts the login flow, so the next onResume rebuilds the list
     * once to show the new account state.
     */
    private boolean loggingIn;

    /**
     * Held only between onResume and onPause, so profile events are handled only while this screen
     * is in the foreground.
     */
    private Subscription mRxBusSubscription;


	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        // enabled and disabled are assigned only where populateList builds the NOTIFICATION_ENABLE
        // row, so the checkboxes are set only when that row was built during super.onCreate.
        boolean pushEnableddFromPopup = this.getIntent().getBooleanExtra(EXTRA_FROM_POPUP, false);
		super.onCreate(savedInstanceState);

        if (pushEnableddFromPopup){
            // The master pair is checked right away instead of waiting for the result;
            // onRegistrationError sets it back from BetterC2DMManager.HAS_OPTED_IN if the opt-in
            // fails.
            enableNotifications();
            if (enabled != null) {
                enabled.setChecked(true);
                disabled.setChecked(false);
            }
        }
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
        // Returning from the login flow: the flag is cleared before the rebuild, so later resumes
        // do not repeat it.
        if (loggingIn){
            loggingIn = false;
            populateList();
        }
        // Registered again on each resume because onPause unsubscribes; each
        // UserProfileLoadedEvent rebuilds the list so the account row shows the loaded profile.
        mRxBusSubscription = RxBus.getInstance().register(UserProfileLoadedEvent.class, new Action1<UserProfileLoadedEvent>() {
            @Override
            public void call(UserProfileLoadedEvent userSSOEvent) {
                // populateList changes views, so the rebuild is posted to the main thread whatever
                // thread delivers the event.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateList();
                    }
                });
                RxBus.getInstance().removeLastStickyEvent();
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the subscription made in onResume; the check skips one that is absent or already
        // ended.
        if (mRxBusSubscription != null && !mRxBusSubscription.isUnsubscribed()) {
            mRxBusSubscription.unsubscribe();
        }
    }

    @Override
	protected void populateViews() 
	{
        // Reads the three saved settings with their fallbacks: AutoupdateManager.DEFAULT_PERIOD
        // for the period, 16 for the text size and false for beacons.
        SharedPreferences preferences = super.getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
        updatePeriod =  preferences.getLong(PREFERENCE_AUTOREFRESH_PERIOD, AutoupdateManager.DEFAULT_PERIOD);
        DLog.v("Update period from prefs: "+updatePeriod);

        articleTextSize = preferences.getInt(PREFERENCE_ARTICLE_TEXT_SIZE, 16);

        beaconsOptedIn = preferences.getBoolean(PREFERENCE_OPT_IN_BEACONS, false);

        // The lists must exist before populateList, which clears them before filling them.
        disableBoxes = new ArrayList<CheckBox>();
        enableBoxes = new ArrayList<CheckBox>();
		//loads the notification tag data, falling back to an empty tag list
        tag_data = BetterC2DMManager.getTagData();
        if (tag_data==null)
            tag_data = new NotificationTags(new Node());


        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.settings_activity);

		rootView = findViewById(R.id.root);
		
		buttonLeft = findViewById(R.id.settings_button_left);
		((TextView)buttonLeft.findViewById(R.id.button_item_box_text)).setText("APP FEEDBACK");
		buttonLeft.setOnClickListener(this);
		
		buttonRight = findViewById(R.id.settings_button_right);
		((TextView)buttonRight.findViewById(R.id.button_item_box_text)).setText("PRIVACY POLICY");
		buttonRight.setOnClickListener(this);
		
		customButtonsGroup = (LinearLayout)findViewById(R.id.custom_button_group);
		// Hidden until loadConfig adds at least one configured button.
		customButtonsGroup.setVisibility(View.GONE);
		
		trusteSeal = (ImageView)findViewById(R.id.truste_seal);
		appVersion = (TextView)findViewById(R.id.app_version);

        // Taps on the version label drive the hidden-settings counter in onClick.
        appVersion.setOnClickListener(this);

		// A failed version lookup is only logged and the label keeps its layout text.
		try 
		{
			appVersion.setText("Version "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			DLog.e("Error getting package version", e);
		}
	
		listFrame = (LinearLayout)findViewById(R.id.table_list_frame);
		
		// setupList must run before populateList, which only iterates the descriptors it built.
		setupList();
		populateList();
		
		// This runs after loadConfig, so it reads the TrustE statics as set by this config.
		loadConfig();
		
		// If the config has no TrustE node, the statics keep any values from an earlier load, or
		// stay null and the seal is hidden.
		populateTrustE();
	}
	
	/**
	 * Reads the "app_settings_config" node and adds one button per Button child, each tagged with
	 * a YCUrl built from its Url so onClick resolves it, then copies the privacy URL and seal
	 * settings into statics.
	 */
	private void loadConfig()
	{
		Node config = ConfigLoader.retrieveConfig("app_settings_config");
		for (Node n : config.getChildrenWithName("Button"))
		{
			String label = n.getTextForChild("Label");
			String url = n.getTextForChild("Url");
			
			View v = inflate.inflate(R.layout.button_item_box_no_icon, customButtonsGroup, false);
			// Zero width with weight 1.0 makes the buttons share the row equally; three configured
			// buttons each take one third, at a height of 45 dips.
			v.setLayoutParams(new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this), 1.0f));
			((TextView)v.findViewById(R.id.button_item_box_text)).setText(label);
			v.setTag(new YCUrl(url));
			v.setOnClickListener(this);
			customButtonsGroup.addView(v);
			// Showing the group inside the loop means that, with no Button nodes, it stays GONE as
			// populateViews left it.
			customButtonsGroup.setVisibility(View.VISIBLE);
		}
		
		// Without a PrivacyUrl node, PRIVACY_URL keeps whatever value it already had.
		if (config.hasChildWithName("PrivacyUrl"))
		{
			PRIVACY_URL = config.getTextForChild("PrivacyUrl");
		}

		if (config.hasChildWithName("TrustE"))
		{
			Node truste = config.getChildWithName("TrustE");
			TRUSTE_IMAGE_URL = truste.getAttributeWithName("ImageUrl");
			TRUSTE_LINK = truste.getAttributeWithName("Link");
			// Written to the shared Config flag, which populateTrustE checks together with the
			// image URL.
			Config.TRUSTE_COMPLIANT = truste.getBooleanAttributeWithName("Compliant");
		}
	}
	
	private void populateTrustE()
	{
		if (Config.TRUSTE_COMPLIANT && TRUSTE_IMAGE_URL != null)
		{	
			// A cached image is applied at once; otherwise the image is fetched through
			// mainHandler and the seal shown from the listener.
			if (ThumbnailCache.containsImageForUrl(TRUSTE_IMAGE_URL))
			{
				format.formatImageView(trusteSeal, ThumbnailCache.cachedImageForUrl(TRUSTE_IMAGE_URL));
			}
			else
			{
				ThumbnailCache.retreiveImage(mainHandler, TRUSTE_IMAGE_URL, new ImageCache.ImageCacheListener()
				{
					@Override
					public void onImageRetreived(String url, Bitmap retrieved_image, Object identifier)
					{
						// A failed fetch gives null and leaves the seal as it was.
						if (retrieved_image != null)
						{
							trusteSeal.setImageBitmap(retrieved_image);
							trusteSeal.setVisibility(View.VISIBLE);
						}
					}
				}, null);
			}
		}
		else
		{
			// Not compliant, or no image URL: the seal takes no space.
			trusteSeal.setVisibility(View.GONE);
		}
		
		// The click listener is set whether or not the seal is visible; with no link the seal is
		// not clickable.
		if (TRUSTE_LINK != null)
		{
			trusteSeal.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent i = new Intent(ApplicationSettingsActivity.this, WebActivity.class);
					i.putExtra("Web activity extra title", "TRUSTe");
					i.putExtra("Web activity extra url", TRUSTE_LINK);
					i.putExtra("Web activity extra analytics major res", "TRUSTE");
					i.putExtra("Web activity extra analytics minor res", "");
					i.putExtra("Web Activity extra overview mode", true);
					i.putExtra("Web Activity extra wide viewport", true);
					startActivity(i);
				}
			});
		}
	}

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_settings_app;
    }
	
	@Override
	protected void populateTitlebar() 
	{
		super.populateTitlebar();
		setTitle("SETTINGS");
	}
	
	/**
	 * Only descriptors are built here, and views are made later in populateList; Config.isAFLApp
	 * decides the order, otherwise the application rows come first and the notification rows last.
	 */
	private void setupList()
    {
        array = new ArrayList<ApplicationSettingsRow>();

        if(Config.isAFLApp()){
            addAccountRows();
            addTagRows();
            addRefreshAndTextSizeRows();
            addCustomSettings();

        } else {
            addRefreshAndTextSizeRows();
            addAccountRows();
            addCustomSettings();
            addTagRows();
        }
    }

    /**
     * One header row and two spinner rows, handled by the AUTOREFRESH and ARTICLE_TEXT_SIZE cases
     * of populateList.
     */
    private void addRefreshAndTextSizeRows()
    {
        array.add(new ApplicationSettingsRow("APPLICATION"));
        array.add(new ApplicationSettingsRow("Auto-Refreshing",ApplicationSettingsRow.Type.AUTOREFRESH));
        array.add(new ApplicationSettingsRow("Article Text Size",ApplicationSettingsRow.Type.ARTICLE_TEXT_SIZE));

    }

    /**
     * Rows appear only when accounts are enabled and login is not suppressed in settings; the "Not
     * Logged In" text is replaced in populateList by the real account state.
     */
    private void addAccountRows()
    {
        if (BelravelAccountManager.YC_ACCOUNT_ENABLED && !BelravelAccountManager.DONT_SHOW_LOGIN_IN_SETTINGS) {

            String label = "ACCOUNT";

            array.add(new ApplicationSettingsRow(label));
            array.add(new ApplicationSettingsRow("Not Logged In", (ApplicationSettingsRow.Type.ACCOUNT_LOGIN)));

            // The linked-accounts row needs at least one configured account and at least one
            // workflow with account linking enabled.
            if (BelravelAccountManager.getSSOConfig().accounts.size() > 0 && BelravelAccountManager.getSSOConfig().getNumberOfWorflowsWithLinkAccountsEnabled() > 0) {
                array.add(new ApplicationSettingsRow("Linked Accounts", ApplicationSettingsRow.Type.LINKED_ACCOUNTS));

            }
        }
    }

    private void addCustomSettings()
    {
        if (CustomSettingsManager.hasCustomSettings())
        {
            // Custom rows are ApplicationSettingsRow subtypes, and populateList casts them back to
            // CustomSetting to build their views.
            array.addAll(CustomSettingsManager.getCustomSettings());
        }
    }

    private void addTagRows()
    {
        if (tag_data!=null)
        {
            // When Config.isNBADLeagueApp() is false, tags are listed inline here; otherwise the
            // fixed rows below link to NotificationSettingsActivity instead.
            if (!Config.isNBADLeagueApp()) {
                // The header and master switch appear only when at least one tag exists, even if
                // every tag is later skipped as hidden.
                if (tag_data.size()>0)
                {
                    array.add(new ApplicationSettingsRow("NOTIFICATIONS"));
                    array.add(new ApplicationSettingsRow("Enable Notifications",ApplicationSettingsRow.Type.NOTIFICATION_ENABLE));
                }

                for (NotificationTag tag : tag_data)
                {
                    // Hidden and test tags get no row, though disableNotifications and
                    // setDefaultTags still include them in their requests.
                    if (tag.hidden || tag.isTest)
                        continue;

                    //hide the STH tag if I'm not signed in to Ticketmaster
                    if (tag.tag_id.equalsIgnoreCase("STH") && !TicketmasterManager.isAuthorized()) {
                        DLog.v("IGNORING STH TAG");
                        continue;
                    }
                    // The PENS_POINTS tag is listed only for an authenticated user.
                    if (tag.tag_id.equals("PENS_POINTS") && !BelravelAccountManager.isUserAuthenticated()){
                        DLog.v("IGNORING PENS_POINTS TAG");
                        continue;
                    }

                    // Header tags become plain header rows showing their description, with no
                    // checkboxes.
                    if (tag.isHeader) {
                        array.add(new ApplicationSettingsRow(tag.description));
                    } else {
                        array.add(new ApplicationSettingsRow(tag));
                    }
                }
            }
            else {
                array.add(new ApplicationSettingsRow("NOTIFICATIONS"));
                array.add(new ApplicationSettingsRow("Enable Notifications", ApplicationSettingsRow.Type.NOTIFICATION_ENABLE));
                array.add(new ApplicationSettingsRow("Notification Settings",ApplicationSettingsRow.Type.NOTIFICATION_LINK));
            }
        }
    }


	/**
	 * Clears the frame and both checkbox lists before rebuilding, so it can run again from
	 * onResume and the profile event and the lists always match the views on screen.
	 */
	@SuppressLint("CutPasteId")
	private void populateList()
	{
		listFrame.removeAllViews();
		enableBoxes.clear();
		disableBoxes.clear();
		
		// The "settings" event is sent on every rebuild, and only when the application context
		// implements the analytics interface.
		if (getApplicationContext() instanceof ThirdPartyAnalyticsInterface)
			((ThirdPartyAnalyticsInterface)getApplicationContext()).trackEvent("settings");
		
		for (ApplicationSettingsRow row : array)
		{
			View v = null;
			// Each descriptor type maps to one view; a type with no case, such as MANAGE_PROFILE,
			// reaches the default and adds nothing.
			switch (row.type)
			{
			    case AUTOREFRESH :
				{
				    v = getChoiceSettingRow(row);
				    refreshSpinner = (Spinner)v.findViewById(R.id.setting_spinner);

                    AdapterView.OnItemSelectedListener ref = new AdapterView.OnItemSelectedListener(){

                        @Override
                        public void onItemSelected(AdapterView<?> parent,View view, int pos,long id) {
                            // Reads the spinner's selected item instead of using pos; both name
                            // the same entry.
                            KeyValuePair<Long> pair= (KeyValuePair<Long>)refreshSpinner.getSelectedItem();
                            DLog.v("Called AUTOREFRESH onItemSelected: seelcted item: pair key: " + pair.getKey()
									                                                                                    + " value: " + String.valueOf(pair.getValue()));
                            // Each selection is applied and saved at once; there is no separate
                            // save step.
                            setAutorefreshPeriod(pair.getValue());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    };

                    // getRefreshArray fills refreshRates, which positionOfRefreshValue then
                    // searches, so this call must come first.
                    setAdapterArray(getRefreshArray(), refreshSpinner);
                    // For example, a saved period of 30000 matches the fourth entry and selects
                    // index 3, "30 sec".
                    refreshSpinner.setSelection(positionOfRefreshValue(updatePeriod));
                    refreshSpinner.setOnItemSelectedListener(ref);

					break;
				}
                case ARTICLE_TEXT_SIZE :
                {
                    v = getChoiceSettingRow(row);
                    textSizeSpinner = (Spinner)v.findViewById(R.id.setting_spinner);

                    AdapterView.OnItemSelectedListener text = new AdapterView.OnItemSelectedListener(){

                        @Override
                        public void onItemSelected(AdapterView<?> parent,View view, int pos,long id) {
                            KeyValuePair<Integer> pair= (KeyValuePair<Integer>)textSizeSpinner.getSelectedItem();
                            DLog.v("Called TEXT SIZE  onItemSelected: seelcted item: pair key: " + pair.getKey()
									                                                                                + " value: " + String.valueOf(pair.getValue()));
                            setArticleTextSize(pair.getValue());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    };

                    setAdapterArray(getTextSizeArray(), textSizeSpinner);
                    // For example, a saved size of 20 selects index 3, "Large".
                    textSizeSpinner.setSelection(positionOfTextSizeValue(articleTextSize));
                    textSizeSpinner.setOnItemSelectedListener(text);

                    break;
                }

				// This row type and ZOS_SERVICE get a plain view with no listener or state.
				case HOME_PLAYS_LIST:
				{
					v = getChoiceSettingRow(row);
					break;
				}
				
				case ZOS_SERVICE:
				{
					v = getEnableSettingRow(row);
					break;
				}
				
				case NOTIFICATION_SETTING:
				{
					v = getEnableSettingRow(row);
					NotificationTag tag = row.tag;

					CheckBox on = (CheckBox) v.findViewById(R.id.setting_enabled_checkbox);
				    on.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
					CheckBox off = (CheckBox) v.findViewById(R.id.setting_disabled_checkbox);
				    off.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);

					TextView tv = (TextView) v.findViewById(R.id.setting_label);
                    tv.setText(tag.description);

					// Each checkbox carries its NotificationTag, which matches none of the earlier
					// tag checks in onClick, so clicks fall through to onNotificationSettingClick.
					on.setOnClickListener(this);
					on.setChecked(tag.enabled);
					on.setTag(tag);
					
					off.setChecked(!tag.enabled);
					off.setOnClickListener(this);
					off.setTag(tag);
					
					// Adding the pair together keeps enableBoxes and disableBoxes index-aligned,
					// one pair per tag row.
					enableBoxes.add(on);
					disableBoxes.add(off);
					
					break;
				}

				case NOTIFICATION_ENABLE:
				{
					v = getEnableSettingRow(row);
					// These fields are replaced on each rebuild, and onNotificationSettingClick
					// compares clicked views to them by identity.
					enabled = (CheckBox) v.findViewById(R.id.setting_enabled_checkbox);
					enabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);

                    disabled = (CheckBox) v.findViewById(R.id.setting_disabled_checkbox);
                    disabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);

					enabled.setOnClickListener(this);
					disabled.setOnClickListener(this);

					// The pair mirrors the current opt-in flag rather than any saved preference.
					enabled.setChecked(BetterC2DMManager.HAS_OPTED_IN);
					disabled.setChecked(!BetterC2DMManager.HAS_OPTED_IN);
					
					break;
				}
				
				case NOTIFICATION_LINK:
				{
					v = getNotificationLinkRow(row);
					v.setOnClickListener(this);
					break;
				}
				
				case HEADER:
				{
					v = getHeaderRow(row);
					break;
				}
				
				case BEACON_ENABLE:
				{
					v = getEnableSettingRow(row);
                    // The row and both boxes are tagged "BEACON" so onClick sends them to
                    // onBeaconSettingClick.
                    v.setTag("BEACON");


                    beaconEnabled = (CheckBox) v.findViewById(R.id.setting_enabled_checkbox);
                    beaconEnabled.setTag("BEACON");
                    beaconEnabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
                    // Only the box matching the saved choice is set checked; the other keeps its
                    // layout default.
                    if (beaconsOptedIn)
                    {
                        beaconEnabled.setChecked(true);
                    }

                    beaconDisabled = (CheckBox) v.findViewById(R.id.setting_disabled_checkbox);
                    beaconDisabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
                    beaconDisabled.setTag("BEACON");

                    if (!beaconsOptedIn){
                        beaconDisabled.setChecked(true);
                    }

                    beaconEnabled.setOnClickListener(this);
                    beaconDisabled.setOnClickListener(this);

					break;
				}

                case ACCOUNT_LOGIN:
                {
                    v = getButtonSettingRow(row);
                    // setPadding takes raw pixels, so these 20s are pixels, not dips.
                    v.setPadding(v.getPaddingLeft(),20,v.getPaddingRight(),20);

                    logoutButton = v.findViewById(R.id.button);
                    // One button serves both login and logout; its "ACCOUNT" tag sends clicks to
                    // onAccountButtonClick, which checks the login state.
                    logoutButton.setTag("ACCOUNT");
                    logoutButton.setOnClickListener(this);

                    accountLabel = (TextView) v.findViewById(R.id.setting_label);
                    if (BelravelAccountManager.isUserAuthenticated()) {
                        DLog.v("SSO","FOund user autheniticated when populating settings");
                        ((TextView) logoutButton).setText(R.string.log_out);
                        accountLabel.setText(getUserAccountLabel());
                        logoutButton.setVisibility(View.VISIBLE);
                    } else {
                        DLog.v("SSO","FOund user NOT autheniticated when populating settings");
                        accountLabel.setText("Not Logged In");
                        ((TextView) logoutButton).setText(R.string.log_in);
                        // INVISIBLE keeps the button's space in the row while hiding it when login
                        // workflows are off.
                        logoutButton.setVisibility(BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED ? View.VISIBLE : View.INVISIBLE);
                    }
                    break;
                }

                case LINKED_ACCOUNTS :
                {
                    v = getButtonFullSettingRow(row);
                    ((TextView)v.findViewById(R.id.setting_label)).setText("Linked Accounts");
                    v.setOnClickListener(this);
                    v.setTag("LINKED_ACCOUNTS");

                    // GONE removes the row entirely; it is kept in linkAccountsView so a logout
                    // can hide it without a rebuild.
                    v.setVisibility(BelravelAccountManager.isUserAuthenticated() && BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED ? View.VISIBLE : View.GONE);

                    linkAccountsView =  v;
                    break;
                }

                case CUSTOM :
                {
                    // Custom settings build their own view with the shared inflater and formatter.
                    v = ((CustomSettingsManager.CustomSetting)row).getSettingsRow(inflate, format);
                    break;
                }

                default:
                    // continue skips the addView below, so no null view is added.
                    continue;
				
			}

			listFrame.addView(v);
		}

	}

    private String getUserAccountLabel(){

        DLog.v("SSO","User name: " +BelravelAccountManager.getUserName());
        DLog.v("SSO","User full name: " +BelravelAccountManager.getUserFullName());
        DLog.v("SSO","User email: " +BelravelAccountManager.getUserEmail());

        String name = BelravelAccountManager.getUserFullName();
        String email = BelravelAccountManager.getUserEmail();
        String label = Config.isAFLApp() ? "Telstra Customer" : "Logged In";
        if (name.length()>0){
            label = name;
        } else if (email.length()>0){
            label = email;
        }
        return label;
    }

	 	
	/**
	 * The spinner uses settings_spinner for the closed view and settings_spinner_item for the
	 * drop-down entries.
	 */
	private <T> void setAdapterArray(ArrayList<T> arr, Spinner spinner){
		ArrayAdapter<T> adapter = new ArrayAdapter<T>(this,R.layout.settings_spinner, arr);
	
	   	adapter.setDropDownViewResource(R.layout.settings_spinner_item);
	   	spinner.setAdapter(adapter);
	}
	
	

    /**
     * Builds a new list on every call and stores it in textSizes: five sizes from 12 to 24,
     * labelled by getArticleTextSizeString.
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
     * Linear search by value; a saved size not in the list, such as 14, falls back to index 0,
     * "Extra Small".
     */
    private int positionOfTextSizeValue(int size){
       
        for(int i=0;i<textSizes.size();i++){
            KeyValuePair<Integer> pair = textSizes.get(i);
            if(pair.getValue().intValue() == size){
                return i;
            }
        }
        return 0;
    }


    /**
     * Builds a new list on every call and stores it in refreshRates: Off, 10, 15, 30 and 60
     * seconds, in milliseconds.
     */
    private ArrayList<KeyValuePair<Long>> getRefreshArray()
    {
        refreshRates =  new ArrayList<KeyValuePair<Long>>();
        refreshRates.add(new KeyValuePair<Long>(getTimeString(0L), 0L));
        refreshRates.add(new KeyValuePair<Long>(getTimeString(10*1000L), 10*1000L));
        refreshRates.add(new KeyValuePair<Long>(getTimeString(15*1000L), 15*1000L));
        refreshRates.add(new KeyValuePair<Long>(getTimeString(30*1000L), 30*1000L));
        refreshRates.add(new KeyValuePair<Long>(getTimeString(60*1000L), 60*1000L));
        return refreshRates;
    }

    /**
     * Linear search by value; a period not in the list, such as 45000, falls back to index 0,
     * "Off".
     */
    private int positionOfRefreshValue(long value){

        for(int i=0;i<refreshRates.size();i++){
             KeyValuePair<Long> pair = refreshRates.get(i);
             if(pair.getValue().longValue() == value){
                    return i;
             }
        }
        return 0;
    }


	private View getButtonSettingRow(ApplicationSettingsRow row) {

        View convertView = inflate.inflate(R.layout.settings_item_button, null);
	    return convertView;
	}

    private View getButtonFullSettingRow(ApplicationSettingsRow row) {
        View convertView = inflate.inflate(R.layout.settings_item_button_full, null);
        return convertView;
    }

	private View getChoiceSettingRow(ApplicationSettingsRow row)
	{
		View convertView = inflate.inflate(R.layout.settings_item_choice, null);
		format.formatTextView(convertView, R.id.setting_label, row.header);
		return convertView;
	}

    /**
     * The row is tagged with its type so onClick recognizes NOTIFICATION_LINK and opens
     * NotificationSettingsActivity.
     */
    private View getNotificationLinkRow(ApplicationSettingsRow row)
    {
        View convertView = inflate.inflate(R.layout.settings_item_link, null);
        convertView.setTag(row.type);
        format.formatTextView(convertView, R.id.settings_link_text, row.header);
        return convertView;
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

	/**
	 * Applies the period to the field and to AutoupdateManager at once, then saves it; commit
	 * writes synchronously.
	 */
	private void setAutorefreshPeriod(long period)
	{
		updatePeriod = period;
		AutoupdateManager.AUTOUPDATE_PERIOD = updatePeriod;
		SharedPreferences preferences = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putLong(PREFERENCE_AUTOREFRESH_PERIOD, updatePeriod);
		edit.commit();
	}

    /**
     * Pushes the size into the static fields read by ArticleFragment and BlogActivity, then saves
     * it synchronously.
     */
    private void setArticleTextSize(int size)
    {
    	articleTextSize = size;
    	ArticleFragment.ARTICLE_TEXT_SIZE = articleTextSize;
    	BlogActivity.ARTICLE_TEXT_SIZE = articleTextSize;
        SharedPreferences preferences = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
        Editor edit = preferences.edit();
        edit.putInt(PREFERENCE_ARTICLE_TEXT_SIZE, articleTextSize);
        edit.commit();
    }
    
    /**
     * Maps each of the five offered sizes to a label; any other size gives an empty string.
     */
    private static String getArticleTextSizeString(int size){

    		String s = "";
	        switch (size){
	            case 12 : s += "Extra Small" ; break;
	            case 16 : s += "Small" ; break;
	            case 18 : s += "Medium" ; break;
	            case 20 : s += "Large" ; break;
	            case 24 : s += "Extra Large" ; break;
	            default : break;
	        }
	        return s;
    }

	/**
	 * Truncating division picks the largest unit: 0 gives "Off", 15000 gives "15 sec", 60000 gives
	 * "1 min", and 7200000 gives "2 hours".
	 */
	private static String getTimeString(long milliseconds)
	{
		String s = "";
		long seconds = milliseconds/1000L;
		long minutes;
		long hours;
		if (seconds == 0)
			s += "Off";
		else if (seconds == 1)
			s += "1 sec";
		else if (seconds<60)
			s += seconds + " sec";
		else
		{
			minutes = seconds/60L;
			if (minutes == 1)
				s += "1 min";
			else if (minutes< 60)
				s += minutes + " min";
			else 
			{
				hours = minutes/60L;
				if (hours == 1)
					s += "1 hour";
				else
					s += hours + " hours";
			}	
		}
		
		return s;
	}

    /**
     * Counts consecutive taps on the version label; a click on anything else resets it to 0.
     */
    private int secretClickCount = 0;
    private Toast hiddenSettingsToast;

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

        if (v.equals(appVersion)){

            //start hidden settings screen
            secretClickCount++;
            // From the sixth tap a countdown appears, so tap 6 says 4 taps away; one Toast is
            // reused and its text updated instead of a new one being made per tap.
            if (secretClickCount > 5){
                if (hiddenSettingsToast == null){
                    hiddenSettingsToast = Toast.makeText(this, "You are "+(10-secretClickCount)+" taps away from accessing hidden settings", Toast.LENGTH_SHORT);
                } else {
                    hiddenSettingsToast.setText("You are "+(10-secretClickCount)+" taps away from accessing hidden settings");
                }
                hiddenSettingsToast.show();
            }
            // The tenth tap resets the count and opens HiddenSettingsActivity.
            if (secretClickCount==10){
                secretClickCount = 0;
                startActivity(new Intent(this, HiddenSettingsActivity.class));
            }
        } else {
            secretClickCount = 0;


            if (v.equals(buttonLeft))
            {
                startActivity(new Intent(this, FeedbackActivity.class));
            }

            else if (v.equals(buttonRight))
            {
                // A configured privacy URL opens in WebActivity; without one the built-in
                // PrivacyPolicyActivity is shown.
                if (PRIVACY_URL != null)
                {
                    Intent web = new Intent(this, WebActivity.class);
                    web.putExtra("Web activity extra title", "PRIVACY POLICY");
                    web.putExtra("Web activity extra url", PRIVACY_URL);
                    web.putExtra("Web Activity extra overview mode", true);
                    web.putExtra("Web Activity extra wide viewport", true);
                    web.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_privacy));
                    web.putExtra("Web activity extra analytics minor res", "");
                    startActivity(web);
                }
                else
                {
                    startActivity(new Intent(this, PrivacyPolicyActivity.class));
                }
            }
            else if (v.getTag() != null && v.getTag() instanceof YCUrl)
            {
                YCUrl ycurl = (YCUrl)v.getTag();
                YCUrlResolver.get().resolveUrl(ycurl, this, URLResolver.LaunchType.PUSH_TOP);
            }
            else if (v.getTag() != null && "BEACON".equals(v.getTag())) {
                onBeaconSettingClick(v);
            }

            else if(v.getTag()!=null && v.getTag() instanceof ApplicationSettingsRow.Type){
                if (v.getTag().equals(ApplicationSettingsRow.Type.NOTIFICATION_LINK))
                    startActivity(new Intent(this, NotificationSettingsActivity.class));
            }

            else if (v.getTag() != null && "ACCOUNT".equals(v.getTag())) {
                onAccountButtonClick(v);
            }
            else if (v.getTag() != null && "LINKED_ACCOUNTS".equals(v.getTag())) {
                Intent i = new Intent(this, LinkAccountActivity.class);
                i.putExtra("LinkAccountActivity accounts config", BelravelAccountManager.getSSOConfig());
                startActivity(i);
            }
            else
            {
                // Everything else comes here, including the master notification pair, which has no
                // tag, and the per-tag boxes.
                onNotificationSettingClick(v);
            }
        }
	}


    /**
     * Logged out, it starts the login flow; logged in, it asks for confirmation and then logs out
     * and updates the row in place without rebuilding the list.
     */
    public void onAccountButtonClick(View v){

        // User isn't logged in
        if ( !BelravelAccountManager.isUserAuthenticated()){

            // Set before leaving, so onResume rebuilds the list when the user comes back.
            loggingIn = true;
            startBelravelLogin();

        }
        // User is logged in, pop up to confirm logout
        else {
            Popup.actionPopup(this, "Log Out", "Are you sure you want to log out?",
                    new Runnable() {
                        @Override
                        public void run() {

                            BelravelAccountManager.logoutSync(ApplicationSettingsActivity.this);

                            accountLabel.setText("No Account Linked");
                            IntegrationEventManager.performActionEvent("sso login event action type","linked-veritix");
                            ((TextView) logoutButton).setText(R.string.log_in);
                            logoutButton.setVisibility(BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED ? View.VISIBLE : View.INVISIBLE);
                            // The linked-accounts row exists only when setupList added it, so it
                            // is checked for null.
                            if(linkAccountsView != null)
                                linkAccountsView.setVisibility(View.GONE);
                        }
                    },
                    getString(R.string.ok),
                    new Runnable() {
                        @Override
                        public void run() {
                            //Do Nothing
                        }

                    },
                    getString(R.string.cancel)
            );

        }

    }

    private void startBelravelLogin()
    {
        // Loads the promo configuration for the SETTINGS feature before opening its landing page.
        BelravelAccountManager.getLandingPromoConfig(SSOConfigData.SSOFeatureType.SETTINGS);
        BelravelAccountManager.initLandingPage(this, SSOConfigData.SSOFeatureType.SETTINGS, null, true);
    }
    /**
     * Keeps the beacon pair exclusive: a click on beaconEnabled opts in, and any other
     * beacon-tagged view opts out; each choice is saved synchronously.
     */
    public void onBeaconSettingClick(View v){

        if (v.equals(beaconEnabled)){
            beaconDisabled.setChecked(false);
            beaconEnabled.setChecked(true);
            beaconsOptedIn = true;

            SharedPreferences preferences = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
            Editor edit = preferences.edit();
            edit.putBoolean(PREFERENCE_OPT_IN_BEACONS, true);
            edit.commit();
        }
        else {
            beaconDisabled.setChecked(true);
            beaconEnabled.setChecked(false);
            beaconsOptedIn = false;

            SharedPreferences preferences = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
            Editor edit = preferences.edit();
            edit.putBoolean(PREFERENCE_OPT_IN_BEACONS, false);
            edit.commit();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DLog.v("SSO","onActivityResult rquest code: "+requestCode);
        switch (requestCode) {
            default:
                break;

            // Request code 12: success shows the logged-in state, and any other result forces a
            // logout.
            case 12:
                if (resultCode == Activity.RESULT_OK) {
                    // Update the label, replace 'login' with 'logout'
                    accountLabel.setText(getUserAccountLabel());
                    ((TextView)logoutButton).setText("Log Out");
                    logoutButton.setVisibility(View.VISIBLE);
                }
                else { //Force Logout of SSO
                    BelravelAccountManager.logoutSync(this);
                    accountLabel.setText("No Account Linked");
                    ((TextView)logoutButton).setText("Log In");
                }
                break;
        }
    }

    /**
     * When onClick runs, the checkbox has already toggled, so isChecked reports the new state;
     * unchecked after a tap means the box was already on, and the code checks it again so each
     * pair keeps exactly one box checked.
     */
    public void onNotificationSettingClick(View v){

		 // While an opt-in or opt-out is outstanding, clicks are ignored.
		 if (!pending)
		 {
			 
		    if (v.equals(enabled)){

                disabled.setChecked(false);
                // Checked means this tap turned it on, so an opt-in request is sent.
                if (enabled.isChecked()){
                    DLog.v("enabling");
                    enabled.setChecked(true);
		    		enableNotifications();
                }
		    	else {
                    DLog.v("enabled was already checked do nothing");
                    enabled.setChecked(true); 
                    //do nothing if it's already on
		    	}
		    	
		    }
		    else if (v.equals(disabled)){

                enabled.setChecked(false);
                // Checked means this tap turned it on, so the two-step disable starts.
                if (disabled.isChecked()){
                    DLog.v("disabling");
                    disabled.setChecked(true);
		    		disableNotifications();
                }
		    	else {
                    DLog.v("disabled is already checked do nothing");
                    disabled.setChecked(true); 
		    	}
		    	
		    }
	
		    else if (enableBoxes.contains(v))
		    {
		    	CheckBox on_box = (CheckBox) v;
		    	NotificationTag tag = (NotificationTag) v.getTag();
		    	
		    	// Finds the matching off box by tag id.
		    	CheckBox off_box = checkBoxForId(disableBoxes, tag.tag_id);
		    	off_box.setChecked(false);
                if (on_box.isChecked())
                {
		    		// Tag settings cannot change while the master switch is off; the pair goes
		    		// back to off and a popup explains why.
		    		if (disabled.isChecked()){
		    			Popup.popup(this, "Not Yet Registered", "You must first opt-in to the notification service under \"Enable Service\" before you can set your message settings.");
		    			on_box.setChecked(false);
		    			off_box.setChecked(true);
		    		}
		    		else {
		    			on_box.setChecked(true);
				    	// Recorded so that a failed update can restore the previous state.
				    	box_new = new CheckBox[]{on_box};
				    	box_old = new CheckBox[]{off_box};
				    	
				    	
				    	// If the setting to be updated is in a group of exclusive settings, exclude all settings from that group that are already turned on.
				    	if (tag.exclusive_id.length()>0)
				    	{
				    		// When no row has that id, checkBoxForId returns a new unattached
				    		// CheckBox, which is unchecked, so the else branch below runs and
				    		// nothing visible changes.
				    		CheckBox exc_on = checkBoxForId(enableBoxes, tag.exclusive_id);
				    		NotificationTag exc_on_tag = (NotificationTag) exc_on.getTag();
				    		CheckBox exc_off = checkBoxForId(disableBoxes, tag.exclusive_id);
				    		NotificationTag exc_off_tag = (NotificationTag) exc_off.getTag();                

                            if (exc_on.isChecked())
				    		{
				    			exc_off.setChecked(true);
				    			exc_on.setChecked(false);
				    			
				    			box_new = new CheckBox[]{on_box, exc_off};
				    			box_old = new CheckBox[]{off_box, exc_on};
		
				    			// One request sets both tags; tag A with exclusive_id B sends ids
				    			// {A, B} with values {true, false}, and the return skips the
				    			// single-tag update below.
				    			changeSettingStatus(new String[]{tag.tag_id,tag.exclusive_id}, new boolean[]{true,false});
					    		DLog.v("turning off exclusive for: "+tag.exclusive_id);
				    			return;
				    		}
				    		else {
                                DLog.v(tag.exclusive_id+" already off, do nothing");
                                exc_off.setChecked(true); 
                                exc_on.setChecked(false); 
				    		}
				    	}
		    			// No exclusive group, or its member already off: only this tag is turned
		    			// on.
		    			changeSettingStatus(tag.tag_id, true);
		    		}
		    	}
		    	else {
                    DLog.v(tag.description+" already on, do nothing");
                    on_box.setChecked(true); 
                    //do nothing if it's already on
		    	}
		    }
		    else if (disableBoxes.contains(v))
		    {
		    	CheckBox off_box = (CheckBox) v;
		    	NotificationTag tag = (NotificationTag) v.getTag();
		    	
		    	// Finds the matching on box by tag id.
		    	CheckBox on_box = checkBoxForId(enableBoxes, tag.tag_id);
		    	on_box.setChecked(false);
		    	
                if (off_box.isChecked())
		    	{
                    // The same guard as for turning a tag on: no tag changes while opted out.
                    if (disabled.isChecked()){   
		    			Popup.popup(this, "Not Yet Registered", "You must first opt-in to the notification service under \"Enable Service\" before you can set your message settings.");
		    			off_box.setChecked(false);
		    			on_box.setChecked(true);
		    		}
		    		else {
		    			off_box.setChecked(true);		
				    	
				    	box_new = new CheckBox[]{off_box};
				    	box_old = new CheckBox[]{on_box};
		    			
		    			changeSettingStatus(tag.tag_id, false);
			    		DLog.v("turning off: "+tag.description);
		    		}
		    	}
		    	else {
                    DLog.v(tag.description+" already off, do nothing");
		    		off_box.setChecked(true);
		    	}
		    }
		    
		 }
	}


	/**
	 * Linear search by tag id; it never returns null, and with no match it gives a new CheckBox
	 * that is not in the layout, so callers can set it without effect.
	 */
	private CheckBox checkBoxForId(ArrayList<CheckBox> boxes, String id)
	{
		for(CheckBox box : boxes)
		{
			NotificationTag box_tag = (NotificationTag) box.getTag();
			if (box_tag.tag_id.equals(id))
				return box;
		}
		return new CheckBox(this);
	}


	private void enableNotifications() {
		// Blocks notification clicks until onRegistrationSuccess or onRegistrationError clears it.
		pending = true;
		changeNotificationStatus(true);
	}
	
	/**
	 * First step of the disable: every tag, hidden and test ones included, is set off; with tags
	 * a, b and c this sends {a, b, c} with {false, false, false}, and onSettingsUpdateSuccess
	 * sends the opt-out itself.
	 */
	private void disableNotifications() {
		pending = true;
		disabling = true;
		
		String[] tags = new String[tag_data.size()];
		boolean[] values = new boolean[tag_data.size()];
		for (int i=0; i<tag_data.size();i++)
		{
			NotificationTag t = tag_data.get(i);
			tags[i] = t.tag_id;
			values[i] = false;
		}
		changeSettingStatus(tags, values, true);
	}
	
	// Call with show_spinner=false when you want to show your own spinner popup.
	private void changeNotificationStatus(boolean enable, boolean show_spinner){
	    if (show_spinner){
    		postShowSpinner();
	    }
		// The result comes back through onRegistrationSuccess or onRegistrationError.
		BetterC2DMManager.optIn(enable, this);
	}

	// Always show spinner.
	private void changeNotificationStatus(boolean enable) {
		this.changeNotificationStatus(enable, true);
	}
	
	
	// Call with show_spinner=false when you want to show your own spinner popup.
	private void changeSettingStatus(String id, boolean enable, boolean show_spinner){
	    if (show_spinner){
		  postShowSpinner();
        }
		// The result comes back through onSettingsUpdateSuccess or onSettingsUpdateError.
		BetterC2DMManager.updateSetting(id, enable, this);
	}

	// Always show spinner.
	private void changeSettingStatus(String id, boolean enable)
	{
		this.changeSettingStatus(id, enable, true);
	}


	
	
	// Call with show_spinner=false when you want to show your own spinner popup.
	private void changeSettingStatus(String[] ids, boolean[] enable_statuses, boolean show_spinner){
	    if (show_spinner){
		  postShowSpinner();
        }
		// One request for all given ids, with values matched to ids by index.
		BetterC2DMManager.updateSetting(ids, enable_statuses, this);
	}

	// Always show spinner.
	private void changeSettingStatus(String[] ids, boolean[] enable_statuses)
	{
     this.changeSettingStatus(ids, enable_statuses, true);
	}
	
	
	

	/**
	 * Clears the spinner and pending before reacting; on a fresh registration the default tags are
	 * applied and sent.
	 */
	@Override
	public void onRegistrationSuccess(BetterC2DMManager.C2DMCode code) 
	{
		postHideSpinner();
		pending = false;
		switch (code)
		{
			case REGISTRATION_SUCCESS:
			{
				Popup.popup(this, "Registration Successful", "You are now registered to receive push notifications! Please select your desired message types.");
				// setDefaultTags changes checkboxes, so it runs on the main thread.
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						setDefaultTags();
						IntegrationEventManager.performActionEvent("gcm tag register action type", BetterC2DMManager.getTagData());
						IntegrationEventManager.performActionEvent("sso login event action type", "linked-veritix");
					}
				});
				break;
			}
			
			case UNREGISTRATION_SUCCESS:
			{
				Popup.popup(this, "Unregistered Device", "You are no longer registered to receive push notifications.");
				// Unregistration reports the current tag data and applies no defaults.
				IntegrationEventManager.performActionEvent("gcm tag unregister action type", BetterC2DMManager.getTagData());
				break;
			}
			
			default:
				break;
		}
	}
	
	// Applies each tag's default state to the checkboxes and sends it as the current settings.
	private void setDefaultTags(){
	    	
	    
    	String[] tags = new String[tag_data.size()];
   		boolean[] values = new boolean[tag_data.size()];
		
		for (int i=0; i<tag_data.size();i++)
		{
		    
			NotificationTag t = tag_data.get(i);
			tags[i] = t.tag_id;
            if (t.tag_id.equalsIgnoreCase("STH"))
            {
                values[i] = t.enabled_by_default && TicketmasterManager.isAuthorized();
            }
            else if (t.tag_id.equals("PENS_POINTS")) {
                values[i] = t.enabled_by_default && BelravelAccountManager.isUserAuthenticated();
            }
			else
                values[i] = t.enabled_by_default;

            CheckBox on_box = checkBoxForId(enableBoxes, t.tag_id);
            CheckBox off_box = checkBoxForId(disableBoxes, t.tag_id);
        	
			off_box.setChecked(!t.enabled_by_default);		
	    	on_box.setChecked(t.enabled_by_default);

		}
        // Cleared so a failure of this default update reverts no checkboxes.
        box_new = null;
        box_old = null;
        // No new spinner is shown here, since the registration callback has just hidden one.
        changeSettingStatus(tags, values, false);


		
        
	}

	/**
	 * Clears the spinner and pending, shows a popup for the known error codes, then resets the
	 * master pair to the real opt-in flag.
	 */
	@Override
	public void onRegistrationError(BetterC2DMManager.C2DMCode code) 
	{
		postHideSpinner();
		pending = false;
		switch (code)
		{
			case REGISTRATION_ERROR_GENERAL:
			{
				Popup.popup(this, "Registration Error", "There was a problem registering your device.  Please check your network connection and try again.");
				break;
			}
		
			case UNREGISTRATION_ERROR_GENERAL:
			{
				Popup.popup(this, "Unregistration Error", "There was a problem unregistering your device.  Please check your network connection and try again.");
				break;
			}
			
			case REGISTRATION_ERROR_DEVICE_ID:
			{
				Popup.popup(this, "Registration Error", "Your device is not currently supported for push notifications.  So that we can attempt to support your device in the future, please contact support@appmaker.example and specify your device model and OS version.");
				break;
			}
			
			default:
				break;
		}
		
		// Undoes the early check made by onCreate or by a click; the null check covers lists with
		// no master row.
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				if (enabled != null) {
					enabled.setChecked(BetterC2DMManager.HAS_OPTED_IN);
					disabled.setChecked(!BetterC2DMManager.HAS_OPTED_IN);
				}
			}
		});
	}

    /**
     * Describes one row: its label text, its type and, for tag rows, the NotificationTag it
     * controls.
     */
    public static class ApplicationSettingsRow {

        /**
         * populateList handles each type in its switch; a type without a case, such as
         * MANAGE_PROFILE, produces no view.
         */
        public static enum Type
        {
            HEADER,
            ARTICLE_TEXT_SIZE,
            AUTOREFRESH,
            HOME_PLAYS_LIST,
            ZOS_SERVICE,
            NOTIFICATION_ENABLE,
            NOTIFICATION_SETTING,
            NOTIFICATION_LINK,
            BEACON_ENABLE,
            ACCOUNT_LOGIN,
            LINKED_ACCOUNTS,
            MANAGE_PROFILE,
            CUSTOM
        }

    /** Header **/
        public ApplicationSettingsRow(String header)
        {
            this.header = header;
            this.type = Type.HEADER;
        }

    /** Plain row of the given type **/
        public ApplicationSettingsRow(String header, Type t)
        {
            this.header = header;
            this.type = t;
        }

    /** Tag choices **/
        public ApplicationSettingsRow(NotificationTag tag)
        {
            // The label comes from the tag's description, so the row shows the tag text.
            this.header = tag.description;
            this.tag = tag;
            this.type = Type.NOTIFICATION_SETTING;

        }

        public String header;
        public Type type;
        public NotificationTag tag;
        public String value;


    }

    /**
     * Clears the spinner and pending, reports the tag data, and during a disable sends the opt-out
     * as the second step.
     */
    @Override
    public void onSettingsUpdateSuccess() 
    {
    	postHideSpinner();
        pending = false;
        IntegrationEventManager.performActionEvent("gcm tag register action type", BetterC2DMManager.getTagData());
        
		if (disabling)
		{
			disabling = false;
			changeNotificationStatus(false);
		}
    }

    /**
     * A failure during a disable is reported as an unregistration error, which also resets the
     * master pair; any other failure restores the checkboxes.
     */
    @Override
    public void onSettingsUpdateError() 
    {
    	postHideSpinner();
        pending = false;
        
        if (disabling)
        {
        	this.disabling = false;
        	onRegistrationError(BetterC2DMManager.C2DMCode.UNREGISTRATION_ERROR_GENERAL);
        }
        else 
        {
	        Popup.popup(this, "Problem Updating Settings", "There was a problem updating your push settings.  Please check your network connection and try again.");
			// Undoes the last tag change: turning tag A off recorded box_new {offA} and box_old
			// {onA}, so onA is checked and offA unchecked again.
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					if (box_old != null && box_old.length > 0)
					{
						for (int i=0; i<box_old.length; i++)
						{
							box_old[i].setChecked(true);
						}
					}

					if (box_new != null && box_new.length > 0)
					{
						for (int i=0; i<box_new.length; i++)
						{
							box_new[i].setChecked(false);
						}
					}
				}
			});
        }
    }
}
