/*
 * Sets up process-wide configuration by writing static fields on many library and screen classes,
 * in two phases. loadStaticConfig needs no Context and wires resource ids and default request
 * parameters; loadContextConfig reads resources, loads the config batches through ConfigLoader,
 * applies the parsed "config" node to feature flags and then starts the services those flags
 * enable. Many steps in loadContextConfig read flags that earlier steps assign, so its call order
 * is a chain of dependencies. loadedConfigs, initializedLocation and updatedMenu guard one-time
 * work across repeated calls. League checks test the top of leagueOverrides, or APP_ID when no
 * override is pushed, against fixed prefixes or names.
 */
package com.belravel.nba.mobile.util.config;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.GeoFencedVenueRxActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.location.YinzGeoDispatcher;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.location.events.LocationPermissionAskedEvent;
import com.belravel.common.android.location.events.LocationPermissionGrantedEvent;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.menu.NavigationMenu;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.YinzToolbar;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.ui.picker.SectionPickerNumberAdapter;
import com.belravel.common.android.ui.picker.SectionPickerTypeAdapter;
import com.belravel.common.android.ui.tablet.StatsGroupHeaderRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.BitmapUtils;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FileSystemUtils;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.draft.results.data.DraftDataCache;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.preview.PreviewActivity;
import com.belravel.nba.mobile.gamestats.recap.RecapActivity;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.data.HeadlinePhotoData;
import com.belravel.nba.mobile.home.fragment.NBAHomeFragment;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.locator.WebLocatorActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.media.blogs.BlogActivity;
import com.belravel.nba.mobile.media.news.ArticleFragment;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.playoffs.PlayoffsDataCache;
import com.belravel.nba.mobile.reporting.NotificationActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.rewards.Row27Manager;
import com.belravel.nba.mobile.roster.coaches.CoachActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.settings.application.CustomSettingsManager;
import com.belravel.nba.mobile.settings.application.Environment;
import com.belravel.nba.mobile.settings.application.LocationCustomSetting;
import com.belravel.nba.mobile.settings.application.UrlSettingsManager;
import com.belravel.nba.mobile.social.facebook.FacebookManager;
import com.belravel.nba.mobile.social.hub.SocialHubFragment;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.team.data.TeamDataCache;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.sobek.agent.android.SobekAgent1Builder;
import com.belravel.sobek.agent.android.SobekAgentUserCallbacks;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Global configurations
 */
public class Config extends BaseConfig
{
    
    private static final String TAG = Config.class.getSimpleName();
    
    /**
     * Each of the four caches is built in loadContextConfig from the context cast to Application,
     * so all four are null until that method has run.
     */
    public static GameStatsCache gameStatsCache;
    public static TeamDataCache teamDataCache;
    public static PlayoffsDataCache playoffsDataCache;
    public static DraftDataCache draftDataCache;

    /**
     * APP_ID is given the app_id string resource in loadContextConfig, the same value as
     * CURRENT_URL_ID. The league checks fall back to it with startsWith or equals when no override
     * is pushed, so calling them before loadContextConfig with an empty override stack throws
     * NullPointerException.
     */
    public static String APP_ID;
    /**
     * Filled from the MenuConfig text in configFromXml. An empty string turns off network menu
     * loading, because NETWORK_MENU_CONFIG is set only when its length is above zero.
     */
    public static String MENU_CONFIG_URL;
    /**
     * APP_CONFIG_URL and LEAGUE_CONFIG_URL are the directories of the two ConfigLoader batches
     * that loadAppConfigs builds: app files first, then league files.
     */
    public static String APP_CONFIG_URL;
    public static String LEAGUE_CONFIG_URL;
    
    /**
     * loadedConfigs stops loadAppConfigs from rebuilding and reloading the batches on a second
     * call. updatedMenu does the same for the background menu download in configNavigationMenu.
     * initializedLocation becomes true only after the location permission is found granted, so a
     * refused request leaves it false and the next call checks again.
     */
    public static boolean loadedConfigs = false;
    public static boolean initializedLocation = false;
    public static boolean updatedMenu = false;
    
    /**
     * These defaults hold whenever configFromXml finds no matching element.
     * RATE_APP_PROMPT_ENABLED, NOTIFICATIONS_ENABLED and TICKETMASTER_ENABLED differ:
     * configFromXml assigns them on every run. TRUSTE_COMPLIANT has no initializer, so it starts
     * false.
     */
    public static boolean LIVE_VIDEO_OVERLAY_USE_SPONSOR = false;
    public static boolean TRUSTE_COMPLIANT;
    public static boolean USE_TITLE_BAR_LOGO = true;
    /**
     * Replaced in configUserApplicationSettings by the stored article text size, which falls back
     * to the same 16 when nothing is stored.
     */
    public static int ARTICLE_TEXT_SIZE = 16;
    public static boolean VZW_SHOW_TERMS = false;
    public static boolean RATE_APP_PROMPT_ENABLED = false;
    public static boolean NOTIFICATIONS_ENABLED = false;
    public static boolean GEOFENCED_APP_EVENTS_ENABLED = false;
    public static boolean USE_METRIC = false;
    public static boolean VERSION_CHECK_ENABLED = false;
    public static boolean GAMEDAY_ONLY = false;
    public static boolean HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET = false;
    public static boolean TICKETMASTER_ENABLED = false;

    /**
     * Sobek
     */
    private static final String SOBEK_PREFS_FILE = "Sobek Agent Prefs File";


        /* Any static config data that is required will be accessible after this method is called */
    public static void loadStaticConfig()
    {
        // The three version numbers are assigned before BaseConfig.loadStaticConfig runs, so they
        // are already in place when it does.
        RESOURCE_VERSION = 2;
        MARKET_CHECK_VERSION = 1;
        VENUE_CHECK_VERSION = 1;
        
        BaseConfig.loadStaticConfig();
        // configCommon also sets isBB10, which configFromXml reads when computing
        // NOTIFICATIONS_ENABLED, so loadStaticConfig has to run before loadContextConfig.
        configCommon();
    }
    
    /* Any context-specific config data that is required will be accessible after this method is called */
    public static void loadContextConfig(Context context)
    {
        Resources res = context.getResources();
        // The base class's context setup runs first, and the base URL is set right after it,
        // because configGeoLocation falls back to getBaseUrl when no yinz_node_base_url string
        // exists.
        BaseConfig.loadContextConfig(context);

        setBaseUrl(res.getString(R.string.base_url));

        // The tablet flag comes from resources here and replaces the "ff" parameter that
        // configConnectionFactoryStatic set from the older isTABLET value. configFromXml also
        // reads isTABLET to build the second-splash URL, so this line has to come before that
        // call.
        BaseConfig.isTabletApp = BaseConfig.isTABLET = res.getBoolean(R.bool.tablet_layout);
        ConnectionFactory.DEFAULT_PARAMETERS.put("ff", BaseConfig.isTABLET ? "tablet" : "mobile");
        AdService.AD_SERVER_BASE_URL = res.getString(R.string.ad_server_url);
        // APP_ID has to be set before configFromXml, configNavigationMenu and
        // configYinzMenuActivity, since all three test league prefixes or APP_ID directly.
        CURRENT_URL_ID = res.getString(R.string.app_id);
        APP_ID = CURRENT_URL_ID;

        // Each cache constructor receives context cast to Application, so loadContextConfig must
        // be given the application object; any other Context type throws ClassCastException here.
        gameStatsCache = new GameStatsCache((Application) context);
        teamDataCache = new TeamDataCache((Application) context);
        playoffsDataCache = new PlayoffsDataCache((Application) context);
        draftDataCache = new DraftDataCache((Application) context);

        // CarrierData is initialized well before configConnectionFactoryContext, which reads its
        // MNC, MCC and carrier string into the default request parameters.
        CarrierData.init(context);

        // The config batches are loaded before any retrieveConfig lookup: configFromXml reads
        // "config", configLiveFeature reads "live_config" and initSobekTracking reads
        // "sobek_config".
        loadAppConfigs(context);
        configGeoLocation(context);

        // configFromXml sets flags that the later steps read: NETWORK_MENU_CONFIG for
        // configNavigationMenu, RADIO_ANIM_PULSE for configYinzMenuActivity, and the geofence,
        // notification, account, loyalty, ticketing, Sobek, Row27 and Adobe switches tested below.
        // Moving a later step above this call would make it see the defaults.
        configFromXml(context);

        configNavigationMenu(context);
        configLiveFeature(context);
        // Runs after the config is parsed; it sets image size caps and list sizes from how much
        // memory the device reports.
        optimizeForDeviceMemory(context);
        // Label widths are computed from BaseConfig.DISPLAY_WIDTH, so they match the display size
        // known when this runs.
        configTitlebarContext(context);
        configYinzMenuActivity(context);
        LogoFactory.init(context);
        MediaIconFactory.init(context);
        configStatsGroups(context);
        FacebookManager.initializeFacebook(context);
        configAds(context);
        configUserApplicationSettings(context);
        configConnectionFactoryContext(context);
        configFonts(context.getAssets());
        // Every optional service below is started only when configFromXml, or a default, left its
        // flag true.
        if (GEOFENCED_APP_EVENTS_ENABLED)
            configGeofences(context);
        configCalendar(context);
        if (NOTIFICATIONS_ENABLED)
            configNotificationSettings(context);
        if (BelravelAccountManager.YC_ACCOUNT_ENABLED)
            BelravelAccountManager.initializeBelraVelAccount(context);
        if (LoyaltyManager.YC_LOYALTY_ENABLED)
            LoyaltyManager.init(context);
        if (TICKETMASTER_ENABLED)
            TicketmasterManager.initialize(context);

        // An exception from Sobek setup is printed and startup goes on, so configureThirdParties
        // still runs.
        try {
            initSobekTracking(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs last because Row27Manager.ROW_27_SERVICE_ENABLED and AdobeManager.ADOBE_ENABLED are
        // both assigned in configFromXml.
        configureThirdParties(context);
    }

    /**
     * Builds the Sobek agent once per process, and only when
     * FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED is true (configFromXml sets it from
     * SobekTrackingEnabled). If LoadingActivity.sobekAgent already holds an agent, nothing is
     * built. Any exception while building is printed and leaves sobekAgent null, so a later call
     * tries again.
     */
    public static void initSobekTracking(final Context context)
    {
        if (FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED)
        {
            DLog.v("SobekAgent1", "Calling initSobekTracking()") ;
            try
            {
                // Initialise Sobek Agent
                if (LoadingActivity.sobekAgent == null) {

                    DLog.v("SobekAgent1", "Sobek Agent Found null, retrieving new instance");

                    // Every builder setting comes from the "sobek_config" node; a failure to find
                    // or read it lands in the catch below.
                    Node sobek_config_node = ConfigLoader.retrieveConfig("sobek_config");

                    // Where a getter takes a second argument, that value is the fallback passed to
                    // it, such as 50 entries per segment or 10000 queued entries. Text values have
                    // no fallback.
                    LoadingActivity.sobekAgent = new SobekAgent1Builder()
                    .setUUID_KEY(sobek_config_node.getTextForChild("UUID_KEY"))
                    .setENTRY_QUEUE_FILE_NAME(sobek_config_node.getTextForChild("ENTRY_QUEUE_FILE_NAME"))
                    .setRETRY_QUEUE_FILE_NAME(sobek_config_node.getTextForChild("RETRY_QUEUE_FILE_NAME"))
                    .setENTRIES_PER_SEGMENT(sobek_config_node.getIntChildWithName("ENTRIES_PER_SEGMENT", 50))

                    .setCSAE_CHECK_INTERVAL(sobek_config_node.getLongChildWithName("CSAE_CHECK_INTERVAL", 1L))
                    .setREPORT_CHECK_INTERVAL(sobek_config_node.getLongChildWithName("REPORT_CHECK_INTERVAL", 5L))
                    .setREPORT_MAX_INTERVAL(sobek_config_node.getLongChildWithName("REPORT_MAX_INTERVAL", 10L))

                    .setSOBEK_BASE_URL(sobek_config_node.getTextForChild("SOBEK_BASE_URL"))
                    .setREPORT_ENDPOINT(sobek_config_node.getTextForChild("REPORT_ENDPOINT"))
                    .setREPORT_CONNECT_TIMEOUT(sobek_config_node.getLongChildWithName("REPORT_CONNECT_TIMEOUT", 2L))
                    .setREPORT_READ_TIMEOUT(sobek_config_node.getLongChildWithName("REPORT_READ_TIMEOUT", 3L))
                    .setNETWORK_RETRIES(sobek_config_node.getLongChildWithName("NETWORK_RETRIES", 3L))

                    .setMAX_REPORTS_PER_CYCLE(sobek_config_node.getLongChildWithName("MAX_REPORTS_PER_CYCLE", 25L))
                    .setMAX_ENTRIES_IN_QUEUE(sobek_config_node.getLongChildWithName("MAX_ENTRIES_IN_QUEUE", 10000L ))

                    .setCSAE_SCRIPT_SOURCE_URL(sobek_config_node.getTextForChild("CSAE_SCRIPT_SOURCE_URL"))
                    .setWALLED_GARDEN_URL(sobek_config_node.getTextForChild("WALLED_GARDEN_URL"))
                    .setWALLED_GARDEN_SOCKET_TIMEOUT_MS(sobek_config_node.getIntChildWithName("WALLED_GARDEN_SOCKET_TIMEOUT_MS", 5000))

                    .setCbs(
                            new SobekAgentUserCallbacks()
                            {
                                @Override
                                public Context getApplicationContext()
                                {
                                    // Returns the context captured by initSobekTracking; from
                                    // loadContextConfig that is the Application.
                                    return  context;
                                }

                                @Override
                                public String loadPersistentData(String key)
                                {
                                    // Returns null when nothing has been stored under the key,
                                    // which is the standard SharedPreferences default passed here.
                                    SharedPreferences prefs = context.getSharedPreferences(SOBEK_PREFS_FILE, Context.MODE_PRIVATE);
                                    return prefs.getString(key, null);
                                }

                                @Override
                                public void storePersistentData(String key, String value)
                                {
                                    //Store some data here durably and associate it with a key
                                    SharedPreferences prefs = context.getSharedPreferences(SOBEK_PREFS_FILE, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = prefs.edit();
                                    edit.putString(key, value);
                                    // commit writes synchronously on the calling thread; its
                                    // boolean result is not checked.
                                    edit.commit();
                                }

                                @Override
                                public String getApplicationIdentifier()
                                {
                                    // APP_ID is read each time this is called, not captured when
                                    // the agent is built.
                                    return APP_ID;
                                }

                                @Override
                                public String getApplicationVersion()
                                {
                                    // Falls back to an empty string when the package lookup throws
                                    // NameNotFoundException, so the agent always gets a non-null
                                    // version.
                                    String appVersion = "" ;
                                    try {
                                        appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName ;
                                    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                                        DLog.e("Error getting package name", nameNotFoundException);
                                    }
                                    return appVersion ;
                                }

                                @Override
                                public String getStorageDirectoryPath()
                                {
                                    // The agent's storage path is a "Sobek" folder that
                                    // FileSystemUtils resolves under the app's file area.
                                    File storage_dir = FileSystemUtils.getApplicationFileDirectory(context, "Sobek") ;
                                    return storage_dir.getPath() ;
                                }

                            }
                    )
                    .createSobekAgent1();

                } else {
                    DLog.v("SobekAgent1", "Sobek Agent Found NOT null");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * loadContextConfig calls this only when GEOFENCED_APP_EVENTS_ENABLED is true.
     */
    public static void configGeofences(Context c)
    {
        GeofenceManager.init(c);
    }

    /**
     * loadContextConfig calls this only when NOTIFICATIONS_ENABLED is true, and that flag is
     * always false on BB10 because configFromXml ANDs it with !isBB10.
     */
    public static void configNotificationSettings(Context c)
    {
        BetterC2DMManager.init(c);
    }

    /**
     * Prefix test: "WNBA..." matches here but not in isNBAApp, because "WNBA" does not start with
     * "NBA".
     */
    public static boolean isWNBAApp()
    {
        return  checkLeagueOverridePrefix("WNBA");
    }
    /**
     * Exact match, unlike most checks here. An id of "NBA_DLEAGUE" makes both this and isNBAApp
     * true, since it also starts with "NBA".
     */
    public static boolean isNBADLeagueApp()
    {
        return  checkLeagueOverrideEquals("NBA_DLEAGUE");
    }

    /**
     * Null unless something assigns it; a non-null value overrides the league-based answer of
     * isCardsStyleApp.
     */
    public static Boolean cardsHomeActivity;

    public static boolean isCardsStyleApp() {
        // Example: with cardsHomeActivity null and APP_ID "AHL_X", isAHLApp is true and the result
        // is true. With cardsHomeActivity set to FALSE, the result is false whatever the league
        // is.
        return cardsHomeActivity != null ? cardsHomeActivity : isNBAApp() || isWNBAApp() || isNFLApp() || isNBLApp() || isAHLApp() || isAFLApp() || isNHLApp();
    }

    public static boolean isAHLApp()
    {
        return  checkLeagueOverridePrefix("AHL");
    }
    /**
     * Matches any id starting with "NBA", including "NBA_DLEAGUE".
     */
    public static boolean isNBAApp()
    {
        return  checkLeagueOverridePrefix("NBA");
    }
    public static boolean isNRLApp()
    {
        return  checkLeagueOverridePrefix("NRL");
    }
    public static boolean isBigEastApp()
    {
        // Exact-match check; "NCAA_BEMBB" also satisfies isNCAAApp, which tests only the prefix.
        return  checkLeagueOverrideEquals("NCAA_BEMBB");
    }
    public static boolean isNHLApp()
    {
        return  checkLeagueOverridePrefix("NHL");
    }
    public static boolean isNCAAApp()
    {
        return  checkLeagueOverridePrefix("NCAA");
    }
    public static boolean isNBLApp()
    {
        return  checkLeagueOverridePrefix("NBL");
    }
    public static boolean isMLSApp()
    {
        return  checkLeagueOverridePrefix("MLS");
    }
    public static boolean isVenueApp()
    {
        return  checkLeagueOverridePrefix("VENUE");
    }

    public static boolean isNFLApp()
    {
        // The "YC_DEMO" test reads APP_ID directly, even when a league override is pushed, so the
        // demo id counts as NFL (and as CFL below) whatever the override is.
        return checkLeagueOverridePrefix("NFL") || APP_ID.equals("YC_DEMO");
    }
    public static boolean isCFLApp()
    {
        return checkLeagueOverridePrefix("CFL") || APP_ID.equals("YC_DEMO");
    }
    
    public static boolean isAFLApp()
    {
        return  checkLeagueOverridePrefix("AFL");
    }
    
    public static boolean isAllBlacksApp()
    {
        return  checkLeagueOverridePrefix("RU");
    }


    /**
     * Uses the top entry of leagueOverrides (via peek) when the stack is not empty, otherwise
     * APP_ID. Example: APP_ID "NBA_X" with "WNBA_Y" pushed makes the test for "WNBA" true and the
     * test for "NBA" false; after the override is popped, the "NBA" test is true again.
     */
    public static boolean checkLeagueOverridePrefix(String prefix)
    {
        boolean ret;
        if(!leagueOverrides.empty())
            ret = (leagueOverrides.peek().startsWith(prefix));
        else
            ret = APP_ID.startsWith(prefix);

        return ret;
    }

    /**
     * Same source choice as checkLeagueOverridePrefix, but the whole string must equal league, so
     * "NCAA_BEMBB2" does not match "NCAA_BEMBB".
     */
    public static boolean checkLeagueOverrideEquals(String league)
    {
        boolean ret;
        if(!leagueOverrides.empty())
            ret = (leagueOverrides.peek().equals(league));
        else
            ret = (APP_ID.equals(league));
        return ret;
    }
    
    
    /**
     * Sets the calendar version and the id and drawable for the selected day. It runs during
     * loadContextConfig, after configCommon has already set the week layout.
     */
    public static void configCalendar(Context context)
    {
        CalendarView.CAL_VERSION = 1;
        
        CalendarView.RESOURCE_ID_SELECTED_VIEW = R.id.calendar_day_selected;
        CalendarView.RESOURCE_SELECTED_BG = R.drawable.cal_cell_sel_mob;
    }
    
    
    /**
     * Sets image size caps and list sizes in tiers picked by BaseConfig.memoryGreaterThan, checked
     * from the highest threshold down so the first match wins. When no tier matches, the defaults
     * set at the top of this method stand.
     */
    private static void optimizeForDeviceMemory(Context context)
    {
        
        long max_memory = BaseConfig.maxMemory();
        DLog.v("Configuring memory settings in Config: max found: " + max_memory);
        
        // Runs before the new limits are applied; as its own comment notes, it checks for an
        // out-of-memory event in the last session.
        BitmapUtils.memoryCheck(); // Checks for oom event in last session
        
        // Defaults for the lowest tier: 300 for full images and thumbnails, 12 thumbs per page, 30
        // media items, 25 social items, 25 home media and 25 home social items, and 5 headline
        // photos.
        int max_dim = 300;
        int max_thumb_dim = 300;
        
        PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 12;
        MediaActivity.MAX_MEDIA_ITEM_COUNT = 30;
        SocialHubFragment.MAX_ITEM_COUNT = 25;
        HomeActivity.MAX_MEDIA_ITEM_COUNT = 25;
        HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;
        HeadlinePhotoData.MAX_COUNT = 5;
        
        // Example: when memoryGreaterThan(64000) is true but memoryGreaterThan(128000) is false,
        // the middle tier applies, giving images 1281, thumbnails 800, 16 thumbs per page, 50
        // social items, 40 media items and 4 headline photos.
        if (BaseConfig.memoryGreaterThan(128000))
        {

            max_dim = 1281;
            max_thumb_dim = 800;
            
            PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 16;

            SocialHubFragment.MAX_ITEM_COUNT = 40;

            HomeActivity.MAX_MEDIA_ITEM_COUNT = 25;

            MediaActivity.MAX_MEDIA_ITEM_COUNT = 50;

            HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;
            HeadlinePhotoData.MAX_COUNT = 5;
        }
        else if (BaseConfig.memoryGreaterThan(64000))
        {
            max_dim = 1281;
            max_thumb_dim = 800;
            
            PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 16;

            SocialHubFragment.MAX_ITEM_COUNT = 50;

            MediaActivity.MAX_MEDIA_ITEM_COUNT = 40;
            HomeActivity.MAX_MEDIA_ITEM_COUNT = 25;

            HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;

            HeadlinePhotoData.MAX_COUNT = 4;
        }
        else if (BaseConfig.memoryGreaterThan(32000))
        {
            max_dim = 300;
            max_thumb_dim = 300;
            
            PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 12;

            MediaActivity.MAX_MEDIA_ITEM_COUNT = 20;
            SocialHubFragment.MAX_ITEM_COUNT = 25;

            HomeActivity.MAX_MEDIA_ITEM_COUNT = 15;

            HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;

            HeadlinePhotoData.MAX_COUNT = 3;
        }
        
        // Only the image and thumbnail sizes stay local until here; the caches get them once,
        // after the tier is chosen.
        ImageCache.setMaxImageSize(max_dim);
        ThumbnailCache.setMaxImageSize(max_thumb_dim);
    }
    
    
    /**
     * Builds the ConfigLoader batches and loads them once per process. The app batch is either the
     * single merged file or a fixed list of file names, depending on the use_merged_config
     * resource; the league batch always takes its names from the league_config_strings array.
     */
    private static void loadAppConfigs(Context context)
    {
        if (!loadedConfigs)
        {
            // The flag is set before the loading starts, so a second call skips all of this even
            // if the first load threw partway.
            loadedConfigs = true;

            APP_CONFIG_URL = context.getResources().getString(R.string.team_config_directory);
            LEAGUE_CONFIG_URL = context.getResources().getString(R.string.league_config_directory);

            // ConfigLoader.MERGED_CONFIG_NAME is set below before the app batch is built from it.
            ConfigLoader.USE_MERGED_CONFIG = context.getResources().getBoolean(R.bool.use_merged_config);

            if(ConfigLoader.USE_MERGED_CONFIG)
            {
                Log.d(TAG, "Using merge_config.");
                ConfigLoader.MERGED_CONFIG_NAME = context.getString(R.string.merged_config_name);
            }

            ArrayList<ConfigLoader.Batch> batches = new ArrayList<>();

            ConfigLoader.Batch app_configs;
            // In merged mode the app batch holds only MERGED_CONFIG_NAME; otherwise it lists the
            // separate files, including "config" and "live_config", which later steps look up by
            // name.
            if(ConfigLoader.USE_MERGED_CONFIG)
                app_configs = new ConfigLoader.Batch(APP_CONFIG_URL,new ArrayList<>(Arrays.asList(ConfigLoader.MERGED_CONFIG_NAME)));
            else
                app_configs = new ConfigLoader.Batch(APP_CONFIG_URL,new ArrayList<>(Arrays.asList("audio_config", "draft_config", "problem_reporting_config", "issues", "live_config", "categories", "sort_roster_config", "home_config", "google_maps_locator_config", "social_config", "ticketmaster_manager_config", "config", "onboarding")));
            batches.add(app_configs);

            // The league batch is added second, after the app batch.
            batches.add(new ConfigLoader.Batch(LEAGUE_CONFIG_URL, new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.league_config_strings)))));

            // init receives both batches first, and loadConfigs then loads them, so retrieveConfig
            // lookups depend on both calls having run.
            ConfigLoader.init(context, batches);

            ConfigLoader.loadConfigs();
        }
    }
    
    
    /**
     * Context-free wiring run from loadStaticConfig. It sets resource ids, analytics constants,
     * the platform and "ff" request parameters, isBB10, and the resource ids of the section
     * picker, title bar, bottom tab bar and menu activity.
     */
    private static void configCommon()
    {
        // The radio animation chosen here is replaced later by configYinzMenuActivity(Context),
        // which picks between two animations based on RADIO_ANIM_PULSE.
        RadioButtonListener.RESOURCE_ID_RADIO_ANIMATION = R.anim.radio_icon_pulse;

        ListLoadingActivity.RESOURCE_ID_LIST = R.id.list;
        ListLoadingActivity.RESOURCE_LAYOUT = R.layout.list_loading_activity;
        
        ProgressSpinner.RESOURCE_ID_ANIMATION = R.anim.progress_spinner_spin;
        
        CalendarView.RESOURCE_ID_LAYOUT_WEEK = R.layout.calendar_week;
        
        configAnalytics();
        configConnectionFactoryStatic();
        configLoadingActivity();
        configSectionPicker();
        configTitlebar();
        configYinzBottomTabBar();
        // This overload takes no Context; the Context overload runs later in loadContextConfig and
        // assigns some of the same fields again, such as the tab bar ids.
        configYinzMenuActivity();
    }


    private static void configYinzVR(Context context)
    {
        try
        {
            Class<?> yinzvrconfig = Class.forName("com.belravel.vrplayer.config.Config");
            try {
                Method setActivityTitle = (yinzvrconfig.getMethod("setActivityTitle",String.class));
                Method setPrimaryColor = (yinzvrconfig.getMethod("setPrimaryColor",int.class));
                Method setSecondaryColor = (yinzvrconfig.getMethod("setSecondaryColor",int.class));
                Method setDisclaimerString = (yinzvrconfig.getMethod("setDisclaimerString",int.class));
                Method getURLResolver = (yinzvrconfig.getMethod("getURLResolver",String.class));
                try
                {
                    if(setActivityTitle != null)
                        setActivityTitle.invoke(null, context.getResources().getString(R.string.cardboard_activity_title));
                    if(setPrimaryColor != null)
                        setPrimaryColor.invoke(null, R.color.primary_text);
                    if(setSecondaryColor != null)
                        setSecondaryColor.invoke(null, R.color.secondary_text);
                    if(setDisclaimerString != null)
                        setDisclaimerString.invoke(null, R.string.cardboard_disclaimer);
                    if(getURLResolver != null)
                        YCUrlResolver.get().addFeatureResolver((AbstractYcUrlResolver)getURLResolver.invoke(null,"YINZ_VR"));
                }
                catch (InvocationTargetException e){
                    e.printStackTrace();
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
                catch ( ClassCastException e)
                {

                }
            }
            catch (NoSuchMethodException e)
            {
                //its ok we verify if the module is present sometime we dont have it
            }
        }
        catch (ClassNotFoundException e)
        {
            //its ok we verify if the module is present sometime we might not have it
        }
    }


    /**
     * Starts the Row27 and Adobe integrations only when their flags are true; both flags come from
     * configFromXml, so this must run after it.
     */
    private static void configureThirdParties(Context context) {

        if (Row27Manager.ROW_27_SERVICE_ENABLED) {
            // Row27Manager is initialized before an OPEN_APP reward request goes out on the next
            // line.
            Row27Manager.init(context);
            DLog.v("Row27Manager: Requesting reward for opening app");
            Row27Manager.requestReward(Row27Manager.RewardedAction.OPEN_APP);
        }

        if (AdobeManager.ADOBE_ENABLED) {
            // The Adobe site name comes from the adobe_site_name string resource.
            AdobeManager.init(context, context.getString(R.string.adobe_site_name));
        }
    }
    
    
    /**
     * Reads the "config" node and copies its values into static flags across the app. Base, Ads,
     * Logging, Print, SecondSplash, Onboarding and YCAccountEnabled are read with no
     * hasChildWithName check; most other elements are checked first, and when one is missing its
     * target keeps its current value.
     */
    private static void configFromXml(Context context)
    {
        final Node config = ConfigLoader.retrieveConfig("config");

        final Node baseNode = config.getChildWithName("Base");
        // The canned and slow-network switches are attributes of the Base child, not child
        // elements.
        BaseConfig.CANNED = baseNode.getBooleanAttributeWithName("canned");
        BaseConfig.CANNED_ID = baseNode.getAttributeWithName("canned_id");
        
        BaseConfig.SIMULATE_SLOW_NETWORK = baseNode.getBooleanAttributeWithName("simulateSlowNetwork");

        MENU_CONFIG_URL = config.getTextForChild("MenuConfig");
        DLog.v("Menu url found: " + MENU_CONFIG_URL);
        
        // An empty MenuConfig text turns network menu loading off.
        YinzMenuActivity.NETWORK_MENU_CONFIG = (MENU_CONFIG_URL.length() > 0);
        
        // Clears the navigation menu preferences once and then records MenuUpgraded. On the first
        // run with this element true the file is emptied and the marker is written; on later runs
        // the marker is present, so nothing is cleared.
        if (config.getBooleanChildWithName("UpgradeToSharedMenu"))
        {
            SharedPreferences menuprefs = context.getSharedPreferences("Navigation Menu Prefs File", Context.MODE_PRIVATE);
            if (!menuprefs.contains("MenuUpgraded"))
                menuprefs.edit().clear().commit();
            menuprefs.edit().putBoolean("MenuUpgraded", true).commit();
        }
        
        YinzMenuActivity.SUPPRESS_TRANSITIONS = true;
        
        // Ad config
        final Node adsNode = config.getChildWithName("Ads");
        // The Ads element supplies the enabled, static and factor attributes; factor falls back to
        // 1 when absent. TicketmasterEnabled is a separate child of config.
        YinzMenuActivity.ADS_ENABLED = adsNode.getBooleanAttributeWithName("enabled");
        TICKETMASTER_ENABLED = config.getBooleanChildWithName("TicketmasterEnabled");
        AdService.STATIC_ADS = adsNode.getBooleanAttributeWithName("static");
        AdService.FREQUENCY_FACTOR = adsNode.getIntAttributeWithName("factor", 1);
        
        final Node loggingNode = config.getChildWithName("Logging");
        // Logging is set to false no matter what the config holds; only the tag is taken from the
        // Logging element.
        DLog.LOGGING = false;
        DLog.TAG = loggingNode.getAttributeWithName("tag");
        
        final Node printNode = config.getChildWithName("Print");
        NodeFactory.PRINT_XML = printNode.getBooleanAttributeWithName("xml"); 
        ConnectionFactory.PRINT_URLS = printNode.getBooleanAttributeWithName("urls");
        AnalyticsManager.LOGGING = printNode.getBooleanAttributeWithName("analytics");

        // When TextReporting is present, text reporting is turned on and its number and keyword
        // attributes are copied; when absent, these fields keep their prior values.
        if (config.hasChildWithName("TextReporting"))
        {
            NotificationActivity.TEXT_REPORTING = true;
            NotificationActivity.TEXT_NUMBER = config.getChildWithName("TextReporting").getAttributeWithName("number");
            NotificationActivity.TEXT_KEYWORD = config.getChildWithName("TextReporting").getAttributeWithName("keyword");
        }
        
        // This displays a modified navigation toggle button on the base YinzMenuActivity
        if (config.hasChildWithName("NavToggleMod"))
            NavigationMenu.TOGGLE_MODIFIED = config.getBooleanChildWithName("NavToggleMod");

        if (config.hasChildWithName("ExclusiveCarrier"))
        {
            final Node carrier = config.getChildWithName("ExclusiveCarrier");

            EXCLUSIVE_CARRIER_ENABLED = carrier.getBooleanAttributeWithName("Enabled");

            String carrier_str = carrier.getAttributeWithName("Carrier");
            // The Carrier attribute is mapped to a CarrierData.WirelessCarrier through fromString.
            EXCLUSIVE_CARRIER = CarrierData.WirelessCarrier.fromString(carrier_str);

            EXCLUSIVE_CARRIER_BADGE_URL = carrier.getAttributeWithName("BadgeUrl");
        }
        
        if (config.hasChildWithName("ServerGeoReporting"))
        {
            final Node n = config.getChildWithName("ServerGeoReporting");
            
            SERVER_GEO_REPORTING_ENABLED = n.getBooleanAttributeWithName("Enabled");
            // MODE_4G_VENUE_CHECK is set to false whenever this element exists; the other venue
            // flags come from its attributes.
            MODE_4G_VENUE_CHECK = false;
            VENUE_HAS_4G = n.getBooleanAttributeWithName("VenueHas4G");
            VENUE_IS_HYBRID = n.getBooleanAttributeWithName("HybridVenue");
            LoadingActivity.DEBUG_4G = n.getBooleanAttributeWithName("Debug");

            // When Debug is true, Lat_debug and Long_debug must hold numbers, since
            // Double.parseDouble throws on text it cannot parse.
            if (LoadingActivity.DEBUG_4G)
            {
                LoadingActivity.IN_VENUE_CENTER_LAT = Double.parseDouble(n.getAttributeWithName("Lat_debug"));
                LoadingActivity.IN_VENUE_CENTER_LONG = Double.parseDouble(n.getAttributeWithName("Long_debug"));
            }

            // NBA apps always get location ads; other leagues take the GeoFencedAds attribute.
            if (isNBAApp())
                AdService.LOCATION_ADS_ENABLED = true;
            else
                AdService.LOCATION_ADS_ENABLED = n.getBooleanAttributeWithName("GeoFencedAds");
        }

        IN_MARKET_SPONSOR = config.getBooleanChildWithName("InMarketSponsor");

        // Assigned from the league on every run; no config element affects it.
        RATE_APP_PROMPT_ENABLED = isAFLApp();

        // isBB10 comes from configConnectionFactoryStatic during loadStaticConfig, so BB10 devices
        // always end up with notifications off.
        NOTIFICATIONS_ENABLED = config.getBooleanChildWithName("NotificationsEnabled") && !isBB10;

        if (config.hasChildWithName("OSVersionReporting"))
            ConnectionFactory.USE_OS_PARAM = (config.getBooleanChildWithName("OSVersionReporting"));
        
        if (config.hasChildWithName("RadioTitlebar"))
        {
            final Node n = config.getChildWithName("RadioTitlebar");
            
            YinzMenuActivity.has_titlebar_radio = n.getBooleanAttributeWithName("Enabled");
            YinzMenuActivity.has_menu_radio = n.getBooleanAttributeWithName("MenuEnabled");
            YinzMenuActivity.RADIO_ANIM_PULSE = n.getBooleanAttributeWithName("Pulse");
            // Each Screen text is added only if the list does not already hold it, so running this
            // twice with screens "A" and "B" still leaves one "A" and one "B".
            for (Node screen : n.getChildrenWithName("Screen"))
            {
                if (!YinzMenuActivity.radioScreens.contains(screen.text))
                    YinzMenuActivity.radioScreens.add(screen.text);
            }
            
            // AlwaysShow is a child element of RadioTitlebar, unlike the other radio settings,
            // which are attributes.
            if (n.hasChildWithName("AlwaysShow"))
                YinzMenuActivity.always_show_radio = n.getBooleanChildWithName("AlwaysShow");
        }
        
        if (config.hasChildWithName("UseWideThumbnails"))
            MediaActivity.USE_WIDE_THUMBNAILS = config.getBooleanChildWithName("UseWideThumbnails");
        
        if (config.hasChildWithName("PrivacyUrl"))
            ApplicationSettingsActivity.PRIVACY_URL = config.getTextForChild("PrivacyUrl");
        
        if (config.hasChildWithName("TrustE"))
        {
            final Node truste = config.getChildWithName("TrustE");
            TRUSTE_COMPLIANT = truste.getBooleanAttributeWithName("Compliant");
            if (TRUSTE_COMPLIANT)
            {
                ApplicationSettingsActivity.TRUSTE_IMAGE_URL = truste.getAttributeWithName("ImageUrl");
                ApplicationSettingsActivity.TRUSTE_LINK = truste.getAttributeWithName("Link");
            }
        }
        
        FencedCameraSelectionActivity.MULTICAST_DEMO = config.getBooleanChildWithName("MulticastDemoEnabled");
        
        if (config.hasChildWithName("MediaPlayerVideo"))
            MediaActivity.MP_VIDEO = config.getBooleanChildWithName("MediaPlayerVideo");

        if (config.hasChildWithName("LiveVideo"))
        {
            final Node n = config.getChildWithName("LiveVideo");
            LIVE_VIDEO_OVERLAY_USE_SPONSOR = n.getBooleanAttributeWithName("UseSponsor");
        }
        
        // When VenueDebug is true, every request gets a venue header whose value is the app_id
        // string resource.
        if (config.getBooleanChildWithName("VenueDebug"))
            ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-Venue", context.getResources().getString(R.string.app_id));

        if (config.hasChildWithName("MergedEventsList"))
            NBAHomeFragment.MERGED_EVENT_LIST = config.getBooleanChildWithName("MergedEventsList");
        
        // The Row27 values set here are read by configureThirdParties at the end of
        // loadContextConfig.
        if (config.hasChildWithName("Row27"))
        {
            final Node n = config.getChildWithName("Row27");
            Row27Manager.ROW_27_SERVICE_ENABLED = n.getBooleanAttributeWithName("Enabled");
            
            Row27Manager.SITE_ID = n.getAttributeWithName("SiteId");
            Row27Manager.VENDOR_ID = n.getAttributeWithName("VendorId");
            Row27Manager.SECRET_KEY = n.getAttributeWithName("Key");
        }
        
        if (config.hasChildWithName("HomeLogin"))
        {
            final Node login = config.getChildWithName("HomeLogin");
            HomeActivity.HOME_LOGIN_ENABLED = login.getBooleanAttributeWithName("Enabled");
            
            HomeActivity.HOME_LOGIN_URL = login.getAttributeWithName("Url");
            HomeActivity.HOME_LOGIN_CALLBACK  = login.getAttributeWithName("Callback");
        }

        final Node secondNode = config.getChildWithName("SecondSplash");
        YinzMenuActivity.SECONDSPLASH_ENABLED = secondNode.getBooleanAttributeWithName("Enabled");
        // The URL is config_base_url plus the splash path plus "?ff=tablet" or "?ff=mobile", so
        // isTABLET has to be set before this runs.
        YinzMenuActivity.SECONDSPLASH_CONFIGSERVER_URL =
                context.getResources().getString(R.string.config_base_url) +
                        context.getResources().getString(R.string.LOADING_PATH_SPLASH) +
                        (isTABLET ? "?ff=tablet" : "?ff=mobile");
        
        // SPLASH_DURATION is changed only when the second splash is enabled and YinzMenuActivity
        // reports one ready on the device; otherwise it keeps its current value.
        if (YinzMenuActivity.SECONDSPLASH_ENABLED && YinzMenuActivity.hasAnySecondSplashReady(context))
        {
            DLog.v("SECOND", "Found a local second splash, shortening first splash duration");
            YinzMenuActivity.SPLASH_DURATION = 2000; 
        }

        final Node onboardingNode = config.getChildWithName("Onboarding");
        YinzMenuActivity.ONBOARDING_ENABLED = onboardingNode.getBooleanAttributeWithName("Enabled");
        Log.d(TAG, "Onboarding enabled: " + YinzMenuActivity.ONBOARDING_ENABLED);
        
        if (config.hasChildWithName("YCLoyalty"))
        {
            final Node loyalty = config.getChildWithName("YCLoyalty");
            LoyaltyManager.YC_LOYALTY_ENABLED = loyalty.getBooleanAttributeWithName("Enabled");
            
            if (LoyaltyManager.YC_LOYALTY_ENABLED)
            {
                LoyaltyManager.HUB_URL = loyalty.getAttributeWithName("HubUrl");
                LoyaltyManager.SERVER_URL = loyalty.getAttributeWithName("ServerUrl");
            }
        }
        
        if (config.hasChildWithName("AdobeAnalytics"))
        {
            AdobeManager.ADOBE_ENABLED = config.getChildWithName("AdobeAnalytics").getBooleanAttributeWithName("Enabled");
            AdobeManager.RESOURCE_ID_ADOBE_SECTIONS_CONFIG = R.raw.adobe_config;
        }

        // The YCAccountEnabled element is read twice: its boolean value enables accounts, and its
        // SSOv2 attribute, when present, sets the SSO flag. Without that attribute,
        // SSO_V2_WORKFLOWS_ENABLED keeps its prior value.
        BelravelAccountManager.YC_ACCOUNT_ENABLED = config.getBooleanChildWithName("YCAccountEnabled");
        
        final Node yc = config.getChildWithName("YCAccountEnabled");
        if(yc.hasAttributeWithName("SSOv2"))
        {
            BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED = yc.getBooleanAttributeWithName("SSOv2");
        }
        
        if (config.hasChildWithName("FrameSpinner"))
            YinzMenuActivity.USE_FRAME_ANIMATION_SPINNER = config.getBooleanChildWithName("FrameSpinner");
        
        if (config.hasChildWithName("UseMetric"))
            USE_METRIC = config.getBooleanChildWithName("UseMetric");
        
        if (config.hasChildWithName("SobekTrackingEnabled"))
            FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED = config.getBooleanChildWithName("SobekTrackingEnabled");
        
        if (config.hasChildWithName("CustomHomeTabs"))
        {
            HomeActivity.CUSTOM_TAB_BAR = config.getChildWithName("CustomHomeTabs").getBooleanAttributeWithName("Enabled");
            HomeActivity.TAB_BAR_CONFIG_URL = config.getChildWithName("CustomHomeTabs").getAttributeWithName("ConfigUrl");
        }

        // The config stores the positive form, and it is inverted into NBAHomeFragment's DISABLED
        // flag.
        if (config.hasChildWithName("GamesInlineAdsEnabled"))
            NBAHomeFragment.GAMES_INLINE_ADS_DISABLED = !config.getBooleanChildWithName("GamesInlineAdsEnabled");

        HomeActivity.EXPAND_MODE_ENABLED = config.getBooleanChildWithName("HomeExpandMode");

        if(config.hasChildWithName("GamedayOnly")) {
            GAMEDAY_ONLY = config.getBooleanChildWithName("GamedayOnly");
        }

        if (config.hasChildWithName("TrustE")) {
            final Node truste = config.getChildWithName("TrustE");
            TRUSTE_COMPLIANT = truste.getBooleanAttributeWithName("Compliant");
            if (TRUSTE_COMPLIANT) {
                ApplicationSettingsActivity.TRUSTE_IMAGE_URL = truste.getAttributeWithName("ImageUrl");
                ApplicationSettingsActivity.TRUSTE_LINK = truste.getAttributeWithName("Link");
            }
        }

        if (config.hasChildWithName("LocatorDefaultToMap"))
            WebLocatorActivity.DEFAULT_TO_MAP = config.getBooleanChildWithName("LocatorDefaultToMap");

        // When VersionCheckEnabled is present, AFL apps turn version checks on even if it says
        // false. isVersionCheckEnabled adds the same AFL rule, so AFL apps report true even with
        // no element.
        if (config.hasChildWithName("VersionCheckEnabled"))
            VERSION_CHECK_ENABLED = config.getBooleanChildWithName("VersionCheckEnabled") || isAFLApp();

        if (config.hasChildWithName("TwitterKit"))
            YinzMenuActivity.USE_TWITTERKIT = config.getChildWithName("TwitterKit").getBooleanAttributeWithName("Enabled");

        if (config.hasChildWithName("UseCroppedMediaImages"))
            MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES = config.getBooleanChildWithName("UseCroppedMediaImages");

        // Sets the flag that decides whether loadContextConfig calls configGeofences after this
        // method returns.
        if (config.hasChildWithName("GeofencedPushEnabled"))
            GEOFENCED_APP_EVENTS_ENABLED = config.getBooleanChildWithName("GeofencedPushEnabled");

        if (config.hasChildWithName("HideRadioButtonForOutOfMarket"))
            HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET = config.getBooleanChildWithName("HideRadioButtonForOutOfMarket");
    }
    
    /**
     * True when the config enabled version checks or when the app is an AFL app, using the league
     * override if one is pushed.
     */
    public static boolean isVersionCheckEnabled()
    {
        return VERSION_CHECK_ENABLED || isAFLApp();
    }

    /**
     * Root detection is tied only to the league check; no config element affects it.
     */
    public static boolean isRootDetectionEnabled()
    {
        return isAFLApp();
    }
    
    /**
     * Wires the analytics string resources and two fixed version strings into AnalyticsManager;
     * runs from configCommon, with no Context.
     */
    private static void configAnalytics()
    {
        AnalyticsManager.RES_STRING_APP_ID = R.string.analytics_app_name;
        AnalyticsManager.RES_STRING_URL_REPORT = R.string.analytics_url_report;
        AnalyticsManager.RES_STRING_GAN_ID = R.string.analytics_google_analytics_id;
        
        AnalyticsManager.REPORT_VERSION = "5";
        AnalyticsManager.CLIENT_ANALYTICS_VERSION = "7";
    }
    
    /**
     * Refresh and auto-refresh icons, animation and accessibility ids for LoadingActivity.
     */
    private static void configLoadingActivity()
    {
        LoadingActivity.RESOURCE_ID_REFRESH_ICON = R.drawable.icon_refresh;
        LoadingActivity.RESOURCE_ID_REFRESH_ICON_ACC_DESC = R.string.acc_titlebar_button_refresh;
        LoadingActivity.RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID = R.id.view_button_titlebar_icon;
        LoadingActivity.RESOURCE_ID_AUTOREFRESH_ANIMATION = R.anim.autorefresh_icon_spin;
        LoadingActivity.RESOURCE_ID_AUTOREFRESH_ICON = R.drawable.icon_autorefresh;
    }
    
    /**
     * Adds the request parameters that need a Context: resource-defined versions and app name,
     * carrier codes from CarrierData (initialized earlier in loadContextConfig), display width and
     * height, the app version name and the OS release.
     */
    private static void configConnectionFactoryContext(Context context)
    {
        Resources res = context.getResources();
        
        ConnectionFactory.DEFAULT_PARAMETERS.put("version", res.getString(R.string.url_parameter_xml_version));
        ConnectionFactory.DEFAULT_PARAMETERS.put("ycurl_version", res.getString(R.string.url_parameter_ycurl_version));
        ConnectionFactory.DEFAULT_PARAMETERS.put("application", res.getString(R.string.url_parameter_app));
        ConnectionFactory.DEFAULT_PARAMETERS.put("mnc", CarrierData.getMNC());
        ConnectionFactory.DEFAULT_PARAMETERS.put("mcc", CarrierData.getMCC());
        ConnectionFactory.DEFAULT_PARAMETERS.put("carrier", CarrierData.getCarrierString());
        
        // Width and height are sent as decimal strings of BaseConfig.DISPLAY_WIDTH and
        // DISPLAY_HEIGHT.
        ConnectionFactory.DEFAULT_PARAMETERS.put("width", String.valueOf(DISPLAY_WIDTH));
        ConnectionFactory.DEFAULT_PARAMETERS.put("height", String.valueOf(DISPLAY_HEIGHT));
        
        // When the package lookup fails, app_version is sent as an empty string rather than left
        // out.
        String appVersion;
        try
        {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException)
        {
            DLog.e("Error getting package name", nameNotFoundException);
            appVersion = "";
        }
        ConnectionFactory.DEFAULT_PARAMETERS.put("app_version", appVersion);


        // Build.VERSION.RELEASE is the platform's user-visible release string.
        String version = Build.VERSION.RELEASE;
        ConnectionFactory.DEFAULT_PARAMETERS.put("os_version", version);
    }

    /**
     * Asks for fine location the first time, or seeds the best location from the cache once
     * permission is granted. It returns the cached Location only when permission is granted,
     * server geo reporting is on and an unexpired, non-null entry exists; every other path returns
     * null. After a granted run, later calls return null at once.
     */
    public static Location initializeLocationState(final Activity context) {

        Location location = null;

        DLog.v("LOCATION", "initializeLocationState called");

        if (!initializedLocation) {

            // Without permission, the asked event is posted and the request goes out with code 2,
            // which reaches the activity's permission result callback. initializedLocation stays
            // false, so the next call checks again.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                RxBus.getInstance().post(new LocationPermissionAskedEvent());
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            } else {
                // With permission already granted, the asked and granted events are both posted
                // before the flag is set.
                RxBus.getInstance().post(new LocationPermissionAskedEvent());
                RxBus.getInstance().post(new LocationPermissionGrantedEvent(true));

                initializedLocation = true;

                if (BaseConfig.SERVER_GEO_REPORTING_ENABLED) {

                    // The cache counts as valid for
                    // FencedCameraSelectionActivity.CACHE_EXPIRATION_MILLIS.
                    if (!LocationCache.isExpired(context, FencedCameraSelectionActivity.CACHE_EXPIRATION_MILLIS)) {
                        Location loc = LocationCache.retrieve(context);

                        if (loc != null) {
                            Calendar locationTimestamp = Calendar.getInstance();
                            locationTimestamp.setTimeInMillis(loc.getTime());
                            DLog.v("GeoCheck", "VALID CACHE: Updating best location");
                            // The cached fix's time in milliseconds is turned into a Calendar, so
                            // the best-location record carries when the fix was taken.
                            BaseConfig.updateBestLocation(loc.getLatitude(), loc.getLongitude(), loc.getAccuracy(), locationTimestamp);
                            DLog.v("GeoCheck", "Last Known Good Location: " + loc.getLatitude() + ", " + loc.getLongitude() + " (" + loc.getAccuracy() + ")");
                            location = loc;
                        } else {
                            DLog.v("GeoCheck", "CACHE EMPTY: Clearing loc cache and setting max vals");
                            LocationCache.clear(context);
                            // An empty or expired cache resets the best location to 0, 0 with
                            // accuracy 100000000 and a null timestamp.
                            BaseConfig.updateBestLocation(0, 0, (float) 100000000, null);
                        }
                    } else {
                        DLog.v("GeoCheck", "CACHE EXPIRED: Clearing loc cache and setting max vals");
                        LocationCache.clear(context);
                        BaseConfig.updateBestLocation(0, 0, (float) 100000000, null);
                    }
                }
            }
        }
        return location;
    }

    /**
     * Copies the "live_config" node's title, flags and camera angle text into HighlightActivity
     * and FencedCameraSelectionActivity; loadAppConfigs must have loaded that node first.
     */
    private static void configLiveFeature(Context context)
    {
        final Node config = ConfigLoader.retrieveConfig("live_config");
        
        HighlightActivity.LIVE_TITLE = config.getTextForChild("LiveTitle");
        HighlightActivity.LIVE_MEDIA_COMBO = config.getBooleanChildWithName("LiveCombo");
        HighlightActivity.LIVE_CAMERAS_DISABLED = config.getBooleanChildWithName("LiveCamerasDisabled");
        HighlightActivity.SEGMENTED_FEATURE = config.getBooleanChildWithName("Segmented");
        HighlightActivity.USE_NEW_PLAYER = config.getBooleanChildWithName("UseNewPlayer");

        FencedCameraSelectionActivity.DESCRIPTION_TEXT = config.getTextForChild("CameraAngleText");
    }


    /**
     * Computes isBB10 and adds the platform, os and "ff" request parameters, all without a
     * Context.
     */
    private static void configConnectionFactoryStatic()
    {
        try
        {
            // If os.name is not set, equals is called on null and throws; the catch prints it and
            // isBB10 keeps its prior value.
            isBB10 = System.getProperty("os.name").equals("qnx");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        ConnectionFactory.DEFAULT_PARAMETERS.put("platform", "Android");
        ConnectionFactory.DEFAULT_PARAMETERS.put("os", "Android");
        
        // ff is taken from isTABLET as it stands when loadStaticConfig runs. loadContextConfig
        // sets it again once isTABLET is read from resources.
        if (BaseConfig.isTABLET)
            ConnectionFactory.DEFAULT_PARAMETERS.put("ff", "tablet");
        else
            ConnectionFactory.DEFAULT_PARAMETERS.put("ff", "mobile");
    }
    
    
    /**
     * Title bar resource ids for YinzToolbar, set once from configCommon.
     */
    private static void configTitlebar()
    {
        YinzToolbar.RESOURCE_ID_BUTTON_ICON = R.id.view_button_titlebar_icon;
        YinzToolbar.RESOURCE_ID_TITLEBAR_ICON_TINT = R.color.titlebar_icon_tint;
        
        
        YinzToolbar.RESOURCE_ID_VIEW_CENTER = R.id.titlebar_view_center;
        YinzToolbar.RESOURCE_ID_VIEW_LEFT = R.id.titlebar_view_left;
        YinzToolbar.RESOURCE_ID_VIEW_RIGHT = R.layout.titlebar_icon_frame;
        
        YinzToolbar.RESOURCE_LAYOUT_BUTTON_TEXT = R.layout.view_button_titlebar_wide;
        YinzToolbar.RESOURCE_LAYOUT_BUTTON_ICON = R.layout.button_icon_titlebar;
        YinzToolbar.RESOURCE_ID_BUTTON_ICON = R.id.view_button_titlebar_icon;
        YinzToolbar.RESOURCE_LAYOUT_UNTINTED_BUTTON_ICON = R.layout.button_untinted_icon_titlebar;
        YinzToolbar.RESOURCE_ID_BUTTON_UNTINTED_ICON = R.id.view_button_titlebar_untinted_icon;
        
    }
    
    
    /**
     * Computes how wide the title label may be for each title bar button layout.
     */
    private static void configTitlebarContext(Context context)
    {
        int button_width = UiUtils.pixelsFromDips(34, context);
        int wide_button_width = UiUtils.pixelsFromDips(68, context);
        int total_padding = UiUtils.pixelsFromDips(20, context);
        // Example, if pixelsFromDips scales 34, 68 and 20 by a density of 2 on a 1080-pixel
        // display: one button gives 1080 - 136 - 40 = 904, two buttons give 1080 - 272 - 40 = 768,
        // and the wide button also gives 768.
        Titlebar.LABEL_WIDTH_ONE_BUTTON = BaseConfig.DISPLAY_WIDTH - (2 * button_width) - total_padding;    // subtract 20dp padding
        Titlebar.LABEL_WIDTH_TWO_BUTTONS = BaseConfig.DISPLAY_WIDTH - (4 * button_width) - total_padding;   // subtract 20dp padding
        Titlebar.LABEL_WIDTH_WIDE_BUTTON = BaseConfig.DISPLAY_WIDTH - (2 * wide_button_width) - total_padding;  // subtract 20dp padding
    }
    
    /**
     * Context-free wiring for YinzMenuActivity: layout ids, drawer, ads, radio, splash and overlay
     * ids, plus two callbacks that map menu entries to Intents and Intents back to their backed-up
     * URL.
     */
    private static void configYinzMenuActivity()
    {
        YinzMenuActivity.RESOURCE_ID_ROOT = R.id.yinz_menu_activity_root;
        YinzMenuActivity.RESOURCE_ID_FRAME = R.id.yinz_menu_activity_frame;
        // 0 is not a valid Android resource id, so this field and RadioService.RESOURCE_ID_URL
        // below are left pointing at no resource.
        YinzMenuActivity.RESOURCE_ID_MENU = 0;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR = R.id.yinz_menu_activity_titlebar;
        
        YinzMenuActivity.RESOURCE_ID_DRAWER_LAYOUT = R.id.drawer_layout;
        YinzMenuActivity.RESOURCE_ID_DRAWER_LIST = R.id.yinz_side_menu_activity_menu;
        YinzMenuActivity.RESOURCE_ID_STRING_DRAWER_OPEN = R.string.drawer_open;
        YinzMenuActivity.RESOURCE_ID_STRING_DRAWER_CLOSE = R.string.drawer_close;
        YinzMenuActivity.RESOURCE_3D_BACKGROUND = " ";
        
        YinzMenuActivity.RESOURCE_ID_SIDE_MENU = R.id.yinz_side_menu_activity_menu;
        YinzMenuActivity.RESOURCE_SIDE_ROOT = R.id.yinz_menu_activity_sliding_root;
        YinzMenuActivity.RESOURCE_ID_MENU_ICON = R.drawable.ic_menu;
        YinzMenuActivity.RESOURCE_ID_MENU_ICON_DARK = R.drawable.icon_menu;
        YinzMenuActivity.RESOURCE_ID_MENU_ICON_LIGHT = R.drawable.icon_menu;
        
        YinzMenuActivity.RESOURCE_ID_AD_FRAME = R.id.yinz_menu_activity_ad_frame;
        YinzMenuActivity.RESOURCE_ID_AD_IMAGE_FRAME = R.id.yinz_menu_activity_ad_image_frame;
        YinzMenuActivity.RESOURCE_ID_AD_VIEW = R.id.yinz_menu_activity_ad_view;
        YinzMenuActivity.RESOURCE_ID_AD_BUTTON = R.id.yinz_menu_activity_ad_button_close;
        
        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_FRAME = R.id.yinz_menu_activity_full_page_ad_frame;
        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_IMAGE_FRAME = R.id.yinz_menu_activity_full_page_ad_image_frame;
        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_VIEW = R.id.yinz_menu_activity_full_page_ad_view;
        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_BUTTON = R.id.yinz_menu_activity_full_page_ad_button_close;
        YinzMenuActivity.RESOURCE_ID_FULL_SCREEN_AD_FRAME = R.id.yinz_menu_activity_full_screen_ad_frame;
        YinzMenuActivity.RESOURCE_ID_FULL_SCREEN_AD_WEB_VIEW = R.id.yinz_menu_activity_full_screen_ad_web_view;
        YinzMenuActivity.RESOURCE_ID_FULL_SCREEN_AD_BUTTON = R.id.yinz_menu_activity_full_screen_ad_button_close;

        // Radio controls
        YinzMenuActivity.RESOURCE_ID_SPONSOR_IMAGE = R.id.yinz_menu_activity_sponsor_header;
        YinzMenuActivity.RESOURCE_ID_RADIO_ICON_OFF = R.drawable.nav_radio_icon_off;
        YinzMenuActivity.RESOURCE_ID_RADIO_ICON_ON = R.drawable.nav_radio_icon_on;
        YinzMenuActivity.RESOURCE_ID_RADIO_ANIMATION = R.anim.radio_icon_pulse;
        YinzMenuActivity.RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM = R.string.analytics_res_major_radio;
        YinzMenuActivity.RESOURCE_STRING_RESOURCE_MAJOR_LIVE_EVENT_AUDIO = R.string.analytics_res_major_live_media_audio;
        
        RadioService.RESOURCE_ID_URL = 0;
        
        YinzMenuActivity.RESOURCE_ID_SPLASH = R.id.yinz_menu_activity_splash;
        YinzMenuActivity.RESOURCE_ID_SECONDSPLASH = R.id.yinz_menu_activity_secondsplash;

        YinzMenuActivity.RESOURCE_ID_OVERLAY = R.id.yinz_menu_activity_overlay;
        YinzMenuActivity.RESOURCE_ID_OVERLAY_HEADER = R.id.yinz_menu_activity_overlay_header;
        YinzMenuActivity.RESOURCE_ID_OVERLAY_LABEL = R.id.yinz_menu_activity_overlay_label;
        YinzMenuActivity.RESOURCE_ID_FULL_OVERLAY = R.id.yinz_menu_activity_full_screen_overlay;
        YinzMenuActivity.RESOURCE_ID_FULL_OVERLAY_LABEL = R.id.yinz_menu_activity_full_screen_overlay_label;

        // Turns a menu entry into an Intent without launching it, by resolving the entry's URL
        // through YCUrlResolver with DO_NOT_LAUNCH. A null result is returned as is.
        YinzMenuActivity.INTENT_RESOLVER = new YinzMenuActivity.NavigationMenuIntentResolver()
        {
            @Override
            public Intent intentForEntry(Context context, NavigationMenuEntry entry)
            {
                YCUrl ycurl = new YCUrl(entry.url);
                Intent intent = YCUrlResolver.get().resolveUrl(ycurl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
                if(intent != null)
                {
                    if (entry instanceof NavigationSideMenuEntry)
                    {
                        NavigationSideMenuEntry e = (NavigationSideMenuEntry) entry;
                        // Only side-menu entries with a non-empty group_id get the group id extra;
                        // others get an unchanged Intent.
                        if (!TextUtils.isEmpty(e.group_id))
                            intent.putExtra("Extra string group id parameter value", e.group_id);
                    }
                }

                return intent;
            }
        };
        // Reads back the URL stored under the backup extra key; returns null when the Intent has
        // no extras or lacks that key.
        YinzMenuActivity.GET_YCURL = new YinzMenuActivity.YinzMenuActivityYCUrlResolver() {
            @Override
            public String getYCUrlforIntent(Intent intent)
            {
                String ycurl = null;
                Bundle extras = intent.getExtras();
                if(extras != null && extras.containsKey("Extra YCUrl back up for the intent"))
                {
                    ycurl = extras.getString("Extra YCUrl back up for the intent");
                }
                return ycurl;
            }
        };
        
        
        YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT = R.id.yinz_activity_tab_bar_layout;
        YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR = R.id.yinz_activity_tab_bar;
        YinzMenuActivity.RESOURCE_BOTTOM_BAR_ITEMS = R.integer.bottom_tab_bar_items;

        YinzMenuActivity.RESOURCE_ID_SPINNER_FRAME = R.id.yinz_menu_activity_spinner_frame;
        YinzMenuActivity.RESOURCE_ID_SPINNER = R.id.yinz_menu_activity_spinner;
    }
    
    
    /**
     * Context-dependent menu wiring, run from loadContextConfig after configFromXml because
     * RADIO_ANIM_PULSE decides the radio button layout and ids.
     */
    private static void configYinzMenuActivity(final Context context)
    {
        YinzMenuActivity.RESOURCE_LAYOUT = R.layout.yinz_side_menu_activity;
        YinzMenuActivity.RESOURCE_ID_SIDE_MENU_CONTAINER = R.id.yinz_side_menu_activity_menu_container;
        YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT = R.id.yinz_activity_tab_bar_layout;
        YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR = R.id.yinz_activity_tab_bar;
        YinzMenuActivity.RESOURCE_ID_SIDE_MENU_BACKGROUND_IMAGE = R.id.yinz_side_menu_activity_menu_bg;
        
        // Reads APP_ID directly, so a pushed league override does not change the expand mode.
        YinzMenuActivity.EXPAND_MENU_MODE = APP_ID.startsWith("NCAA");
        
        // The shared web Intent is built from the context passed in, and targets WebActivity.
        YinzMenuActivity.WEB_ACTIVITY_INTENT = new Intent(context, WebActivity.class);
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_URL = "Web activity extra url";
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_TITLE = "Web activity extra title";
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR = "Web activity extra analytics major res";
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR = "Web activity extra analytics minor res";
        
        // With pulse on, the blinking layout is used and the buffer, label and logo ids are set to
        // 0; with pulse off, the plain layout and spin animation are used with their real ids.
        RadioButtonListener.RESOURCE_ID_RADIO_ANIMATION = YinzMenuActivity.RADIO_ANIM_PULSE ? R.anim.radio_icon_pulse : R.anim.autorefresh_icon_spin;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER = YinzMenuActivity.RADIO_ANIM_PULSE ? 0 : R.id.radio_button_buffer;
        YinzMenuActivity.RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON = YinzMenuActivity.RADIO_ANIM_PULSE ? R.layout.button_icon_radio_headline_blink : R.layout.button_icon_radio_headline;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY = R.id.radio_button_play;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP = R.id.radio_button_stop;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL = YinzMenuActivity.RADIO_ANIM_PULSE ? 0 : R.id.radio_button_text;

        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO = YinzMenuActivity.RADIO_ANIM_PULSE ? 0 : R.id.radio_button_logo;
        // Looked up by name through ResourceCache, so the id is only as valid as that lookup.
        YinzMenuActivity.RESOURCE_STRING_RADIO_BRANDING_LOGO_URL = ResourceCache.retrieveStringResourceId(context, "home_radio_branding_image");

        YinzMenuActivity.RESOURCE_ID_OVERLAY_LOGO = R.id.yinz_menu_activity_overlay_background;
        YinzMenuActivity.RESOURCE_ID_OVERLAY_SPONSOR = R.id.yinz_menu_activity_overlay_sponsor;
        
        YinzMenuActivity.AD_WEB_ANALYTICS_RES_MAJOR_STRING = context.getResources().getString(R.string.analytics_res_major_ad_web);
        YinzMenuActivity.AD_ANALYTICS_BAN_VIEW_RES_MAJOR_STRING = context.getResources().getString(R.string.analytics_res_major_ad_banner);
        
        YinzMenuActivity.RESOURCE_ID_ANIMATION_FADE_IN = ResourceCache.retrieveAnimationResourceId(context, "splash_fade_in");
        YinzMenuActivity.RESOURCE_ID_ANIMATION_FADE_OUT = ResourceCache.retrieveAnimationResourceId(context, "splash_fade_out");
        
        // Handles taps on media ads. YouTube ads open outside the app; other types play through
        // MediaActivity with an analytics resource chosen by ad type.
        YinzMenuActivity.adMediaListener = new AdService.AdMediaListener() {
            @Override
            public void onMediaAdClicked(AdsData.Ad ad) {
                // The ad type string is mapped to AdData.Type before it is compared with YOUTUBE.
                if (AdData.Type.fromString(ad.type) == AdData.Type.YOUTUBE) {
                    try {
                        
                        // Tries the vnd.youtube scheme first, with fs=1 and autoplay=1 added after
                        // the clickthrough value.
                        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,      
                                Uri.parse("vnd.youtube:" + ad.clickthrough_url + "?fs=1&autoplay=1"));
                        // FLAG_ACTIVITY_NEW_TASK is added because startActivity is called on the
                        // captured context, which need not be an Activity.
                        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        
                    } catch (ActivityNotFoundException ex) {
   
                        // When no app handles the scheme, ActivityNotFoundException sends the same
                        // ad to a web player URL, also opened in a new task.
                        String link = "http://www.youtube.com/v/" + ad.clickthrough_url +
                                "?modestbranding=1&autoplay=1&rel=0&iv_load_policy=3&version=3&fmt=34";
                        final android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link));
                        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    // Non-YouTube ads become a MediaItem and are played with the analytics
                    // resource from getResourceId.
                    MediaActivity.playMediaItem(context, new MediaItem(ad), getResourceId(context, ad));
                }
            }
            
            // Picks the analytics resource string for the ad type; audio and YouTube have their
            // own strings.
            private String getResourceId(Context context, AdsData.Ad ad) {
                Resources res = context.getResources();
                String resource;
                switch (AdData.Type.fromString(ad.type)) {
                    // The default label falls through to VIDEO, so any type that is not audio or
                    // YouTube is reported with the video string.
                    default:
                    case VIDEO:
                        resource = res.getString(R.string.analytics_res_major_ad_video);
                        break;
                    case AUDIO:
                        resource = res.getString(R.string.analytics_res_major_ad_audio);
                        break;
                    case YOUTUBE:
                        resource = res.getString(R.string.analytics_res_major_ad_youtube);
                        break;
                }
                return resource;
            }
        };

        // AFL apps also get a sponsor icon drawable and a sponsor URL string in the title bar.
        if (isAFLApp()) {
            YinzMenuActivity.RESOURCE_ID_TITLEBAR_SPONSOR_ICON = R.drawable.telstra_icon;
            YinzMenuActivity.RESOURCE_ID_TITLEBAR_SPONSOR_URL = R.string.branding_icon_url;
        }
    }

    
    /**
     * Tab layout, icon and label ids for YinzBottomTabBar; icon and label share the team_secondary
     * color.
     */
    private static void configYinzBottomTabBar()
    {
        YinzBottomTabBar.RESOURCE_ID_TAB_LAYOUT = R.layout.yinz_bottom_tab;
        YinzBottomTabBar.RESOURCE_ID_ICON = R.id.tab_icon;
        YinzBottomTabBar.RESOURCE_ID_LABEL = R.id.tab_label;
        YinzBottomTabBar.RESOURCE_ID_ICON_COLOR = R.color.team_secondary;
        YinzBottomTabBar.RESOURCE_ID_LABEL_COLOR = R.color.team_secondary;
        YinzBottomTabBar.RESOURCE_ID_ICON_MORE = R.drawable.icon_more;
        YinzBottomTabBar.RESOURCE_ID_ICON_MORE_TEXT = R.string.more;
    }
    
    /**
     * Restores saved user settings into static fields, then registers the location setting and the
     * two URL environments.
     */
    private static void configUserApplicationSettings(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("Application Settings Preferences Filename", Context.MODE_PRIVATE);
        // Falls back to AutoupdateManager.DEFAULT_PERIOD when no refresh period has been saved.
        AutoupdateManager.AUTOUPDATE_PERIOD = preferences.getLong("Application Settings Preference Auto Refresh", AutoupdateManager.DEFAULT_PERIOD);
    	// restore article text size
    	ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE = preferences.getInt("Application Settings Preference Article Text Size", 16);
        // The stored size is copied to each article-style screen, so they all start with the same
        // text size as ArticleFragment.
        BlogActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
        RecapActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
        PreviewActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
        PlayerActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
        CoachActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;

        // Play-by-play on the home screen is off unless the user saved it as on.
        HomeActivity.PLAYS_LIST_ENABLED =  preferences.getBoolean("Home activity preference game time play by play list", false);

        // The registries the settings screens and onboarding read: the location opt-in, and the
        // environments the environment settings switch between (the stored choice is applied).
        CustomSettingsManager.addCustomSetting(CustomSettingsManager.LOCATION, new LocationCustomSetting(context));
        UrlSettingsManager.getInstance().addEnvironment(new Environment(UrlSettingsManager.PRODUCTION_KEY, context.getString(R.string.base_url)));
        UrlSettingsManager.getInstance().addEnvironment(new Environment("TEST", context.getString(R.string.test_base_url)));
        UrlSettingsManager.getInstance().setCurrentEnvironment(context);
    }
    
    
    /**
     * Section picker view and list item resource ids; both adapters share one list item layout and
     * its label and check ids.
     */
    private static void configSectionPicker()
    {
        SectionPicker.RES_LAYOUT_PICKER_VIEW = R.layout.section_picker_view;
        SectionPicker.RES_ID_LIST_TYPE = R.id.section_picker_view_list_type;
        SectionPicker.RES_ID_LIST_NUMBER = R.id.section_picker_view_list_number;
        
        SectionPicker.RES_RAW_SECTIONS = R.raw.section_picker;
        
        SectionPickerNumberAdapter.RES_LAYOUT_LIST_ITEM = R.layout.section_picker_list_item;
        SectionPickerNumberAdapter.RES_ID_LIST_ITEM_LABEL = R.id.section_picker_list_item_label;
        SectionPickerNumberAdapter.RES_ID_LIST_ITEM_CHECK = R.id.section_picker_list_item_check;
        
        SectionPickerTypeAdapter.RES_LAYOUT_LIST_ITEM = R.layout.section_picker_list_item;
        SectionPickerTypeAdapter.RES_ID_LIST_ITEM_CHECK = R.id.section_picker_list_item_check;
        SectionPickerTypeAdapter.RES_ID_LIST_ITEM_LABEL = R.id.section_picker_list_item_label;
    }


    /**
     * Wires the classic, side and expandable menu resources, then starts the network menu download
     * at most once per process. NETWORK_MENU_CONFIG comes from configFromXml, so this must run
     * after it.
     */
    private static void configNavigationMenu(Context context)
    {
        
        NavigationMenu.RESOURCE_ID_CONFIG_FILE = R.raw.navigation_menu;
        
        
        SideNavigationMenu.RESOURCE_ID_CONFIG_FILE = R.raw.navigation_menu;
        // NCAA ids get menu XML version 0; every other id gets version 1.
        SideNavigationMenu.MENU_XML_VERSION = APP_ID.startsWith("NCAA") ? 0 : 1;
        
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU = R.layout.navigation_side_menu_expandable;
        
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM = R.layout.navigation_side_menu_item;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_HEADER = R.layout.navigation_side_menu_header;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_DIVIDER = R.layout.navigation_side_menu_divider;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_IMAGE = R.layout.navigation_side_menu_item_image;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_TEAM_LOGO = R.layout.navigation_side_menu_item_team_logo;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO = R.layout.navigation_side_menu_item_radio;
        SideNavigationMenu.RESOURCE_ID_LIST = R.id.nav_menu_list;
        SideNavigationMenu.RESOURCE_ID_MENU_LIST_ITEM_LABEL = R.id.nav_menu_list_item_name;
        SideNavigationMenu.RESOURCE_ID_MENU_LIST_ITEM_ICON = R.id.nav_menu_list_item_icon;
        SideNavigationMenu.RESOURCE_ID_MENU_LIST_HEADER_IMAGE = R.id.nav_menu_list_header_image;
        SideNavigationMenu.RESOURCE_ID_MENU_LIST_HEADER_LABEL = R.id.nav_menu_list_header_label;
        SideNavigationMenu.RESOURCE_ID_IMAGE_VIEW = R.id.nav_side_menu_image;
        SideNavigationMenu.RESOURCE_ID_ITEM_BG_STATE = R.drawable.nav_panel_item_state;
        SideNavigationMenu.RESOURCE_ID_ITEM_BG_SELECTED = R.drawable.nav_panel_item_sel;
        SideNavigationMenu.RESOURCE_ID_TEXT_COLOR = R.color.nav_menu_text;
        SideNavigationMenu.RESOURCE_ID_TEXT_COLOR_SEL = R.color.nav_menu_text_sel;
        
        ExpandableNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_CHILD = R.layout.navigation_side_menu_item_child;
        ExpandableNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_PARENT = R.layout.navigation_side_menu_item_parent;
        ExpandableNavigationMenu.RESOURCE_ID_ITEM_PARENT_BG_STATE = R.drawable.nav_panel_item_parent_state;
        ExpandableNavigationMenu.RESOURCE_ID_ITEM_CHILD_BG_STATE = R.drawable.nav_panel_item_child_state;
        ExpandableNavigationMenu.RESOURCE_ID_ITEM_PARENT_BG_EXPANDED = R.drawable.nav_panel_item_expand;
        ExpandableNavigationMenu.RESOURCE_ID_ITEM_EXPAND_ICON = R.id.nav_menu_expand_icon;
        ExpandableNavigationMenu.RESOURCE_ID_EXPAND_ICON_COLLAPSED = R.drawable.icon_caret;
        ExpandableNavigationMenu.RESOURCE_ID_EXPAND_ICON_EXPANDED = R.drawable.icon_caret_down;
        
        ExpandableNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO_CHILD = R.layout.navigation_side_menu_item_radio_child;
        ExpandableNavigationMenu.RESOURCE_ID_RADIO_CHILD_ICON = R.id.radio_titlebar_button;
        
        // Load network menu config if the app is using/allowing for it
        if (YinzMenuActivity.NETWORK_MENU_CONFIG && !updatedMenu)
        {
            // The flag is set before the thread starts, so a second call during the download does
            // not start another.
            updatedMenu = true;
            loadMenuConfig(context);
        }
    }
    
    /**
     * Runs loadConfigSync on a new thread and returns at once; nothing waits for it, and the
     * result only reaches the menu preferences file.
     */
    private static void loadMenuConfig(final Context context)
    {
        /* Start loading in background thread */
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Config.loadConfigSync(MENU_CONFIG_URL, context);
            }
        }).start();
    }

    
    /**
     * Fetches the menu config with GET and, when the response succeeds, saves the raw body in the
     * navigation menu preferences. A failed response writes nothing, so any earlier saved menu
     * stays.
     */
    private static void loadConfigSync(String url, Context context)
    {
        Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
        
        if (connection.successfulResponse())
        {
            DLog.v("Netowrk menu loading: Data is valid, storing to prefs");
            // The parsed node is not kept; the parse only runs before the write.
            NodeFactory.nodeFromBytes(connection.data);

            SharedPreferences prefs = context.getSharedPreferences("Navigation Menu Prefs File", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            // The bytes are stored as a string decoded with the platform's default charset.
            edit.putString("Navigation Menu Prefs Menu Config", new String(connection.data));
            edit.commit();
        }
    }
    
    /**
     * Loads typefaces from the app's assets. Primary slots use Maven Pro files (italic uses the
     * regular file, bold italic the bold file), and all four title slots use one League Gothic
     * file. Typeface.createFromAsset throws when an asset path is missing.
     */
    private static void configFonts(AssetManager assets)
    {
        FontService.setPrimaryBold(Typeface.create(Typeface.createFromAsset(assets, "fonts/Maven Pro Bold.otf"), Typeface.NORMAL));
        FontService.setPrimaryItalic(Typeface.create(Typeface.createFromAsset(assets, "fonts/Maven Pro Regular.otf"), Typeface.NORMAL));
        FontService.setPrimaryBoldItalic(Typeface.create(Typeface.createFromAsset(assets, "fonts/Maven Pro Bold.otf"), Typeface.NORMAL));
        FontService.setPrimaryRegular(Typeface.create(Typeface.createFromAsset(assets, "fonts/Maven Pro Regular.otf"), Typeface.NORMAL));
        
        FontService.setTitleBold(Typeface.create(Typeface.createFromAsset(assets, "fonts/League Gothic.otf"), Typeface.NORMAL));
        FontService.setTitleItalic(Typeface.create(Typeface.createFromAsset(assets, "fonts/League Gothic.otf"), Typeface.NORMAL));
        FontService.setTitleBoldItalic(Typeface.create(Typeface.createFromAsset(assets, "fonts/League Gothic.otf"), Typeface.NORMAL));
        FontService.setTitleRegular(Typeface.create(Typeface.createFromAsset(assets, "fonts/League Gothic.otf"), Typeface.NORMAL));
        
        // FontTextView and FontButton share one styleable array; index 0 is the text style
        // attribute for both, and index 1 the use-type attribute for FontTextView.
        FontTextView.ATTRS = FontButton.ATTRS = com.belravel.nba.mobileapp.R.styleable.FontTextView;
        FontTextView.ATTR_TEXT_STYLE = FontButton.ATTR_TEXT_STYLE = 0;
        FontTextView.ATTR_USE_TYPE = 1;
    }
    
    private static void configGeoLocation(Context context)
    {
        // checks yinz_node_base_url in strings.xml
        // otherwise, uses base_url
        String base_url;
        int yinz_node_base_url_res = ResourceCache.retrieveStringResourceId(context, "yinz_node_base_url");
        // A positive id means the yinz_node_base_url string exists. Otherwise the base URL set at
        // the start of loadContextConfig is used. All three get base_url + "/Home/YinzNode".
        if (yinz_node_base_url_res > 0)
            base_url = context.getResources().getString(yinz_node_base_url_res);
        else
            base_url = BaseConfig.getBaseUrl();
        GeoFencedVenueActivity.LOC_CHECK_URL = base_url + "/Home/YinzNode";
        GeoFencedVenueRxActivity.LOC_CHECK_URL = base_url + "/Home/YinzNode";
        YinzMenuActivity.LOC_CHECK_URL = base_url + "/Home/YinzNode";

        // The three check URLs are assigned before YinzLocationManager and YinzGeoDispatcher are
        // initialized.
        YinzLocationManager.init(context);
        YinzGeoDispatcher.init(context);
    }
    
    /**
     * Sets layout ids and column widths for the stats table rows. The same five dimension
     * resources go to both row classes, so header and stat cells get equal widths.
     */
    private static void configStatsGroups(Context context)
    {
        StatsGroupHeaderRow.RES_LAYOUT = R.layout.stats_group_header_row;
        StatsGroupHeaderRow.RES_LAYOUT_CELL = R.layout.stats_group_header_value_cell;
        StatsGroupHeaderRow.RES_LAYOUT_PRIMARY_CELL = R.layout.stats_group_header_value_cell_primary;
        StatsGroupHeaderRow.RES_ID_CELL_TEXT = R.id.header_value_text;
        StatsGroupHeaderRow.RES_ID_COL_ASC = R.id.header_value_cell_ascend;
        StatsGroupHeaderRow.RES_ID_COL_DSC = R.id.header_value_cell_descend;
        // getDimension returns a float in pixels and the int cast truncates it, so 40.5 becomes
        // 40.
        StatsGroupHeaderRow.CELL_WIDTH = (int)context.getResources().getDimension(R.dimen.stats_group_table_column_width);
        StatsGroupHeaderRow.CELL_WIDTH_SMALL = (int)context.getResources().getDimension(R.dimen.stats_group_table_column_width_small);
        StatsGroupHeaderRow.CELL_WIDTH_SORTA_SMALL = (int)context.getResources().getDimension(R.dimen.stats_group_table_column_width_sorta_small);
        StatsGroupHeaderRow.CELL_WIDTH_LARGE = (int)context.getResources().getDimension(R.dimen.stats_group_table_column_width_large);
        StatsGroupHeaderRow.CELL_WIDTH_OPPONENT = (int)context.getResources().getDimension(R.dimen.stats_group_table_column_width_opponent);
        
        StatsGroupStatRow.RES_LAYOUT = R.layout.stats_group_stat_row;
        StatsGroupStatRow.RES_LAYOUT_CELL = R.layout.stats_group_stat_value_cell;
        StatsGroupStatRow.RES_LAYOUT_PRIMARY_CELL = R.layout.stats_group_stat_value_cell_primary;
        StatsGroupStatRow.RES_ID_CELL_TEXT_NORMAL = R.id.stat_value_text_normal;
        StatsGroupStatRow.RES_ID_CELL_TEXT_BOLD = R.id.stat_value_text_bold;
        StatsGroupStatRow.CELL_WIDTH = (int)context.getResources().getDimension(R.dimen.stats_group_table_column_width);
        StatsGroupStatRow.CELL_WIDTH_SMALL = (int)context.getResources().getDimension(R.dimen.stats_group_table_column_width_small);
        StatsGroupStatRow.CELL_WIDTH_SORTA_SMALL = (int)context.getResources().getDimension(R.dimen.stats_group_table_column_width_sorta_small);
        StatsGroupStatRow.CELL_WIDTH_LARGE = (int)context.getResources().getDimension(R.dimen.stats_group_table_column_width_large);
        StatsGroupStatRow.CELL_WIDTH_OPPONENT = (int)context.getResources().getDimension(R.dimen.stats_group_table_column_width_opponent);
    }

    /**
     * Sets the ad server URL, app id, optional server version and app version, then loads the ad
     * service and stores the ad analytics strings. AD_SERVER_BASE_URL is read again from the same
     * resource that loadContextConfig used.
     */
    private static void configAds(Context context)
    {
        AdService.AD_SERVER_BASE_URL = context.getResources().getString(R.string.ad_server_url);
        AdService.PARAM_VALUE_APP_ID = context.getResources().getString(R.string.app_id);
        // A result of 0 means the ad_server_version string does not exist, and AD_SERVER_VERSION
        // then keeps its prior value.
        int version_res_id = ResourceCache.retrieveStringResourceId(context, "ad_server_version");
        if (version_res_id != 0)
            AdService.AD_SERVER_VERSION = context.getResources().getString(version_res_id);
        try
        {
            // When the package lookup fails, the error is logged and PARAM_VALUE_APP_VERSION keeps
            // its prior value.
            AdService.PARAM_VALUE_APP_VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            DLog.e("Error getting package version", e);
        }
        
        // The service is loaded after all the AdService fields above are set.
        AdService.loadService(context, 0);
        YinzMenuActivity.RESOURCE_STRING_EVENT_MINOR_AD = context.getResources().getString(R.string.analytics_event_minor_ad);
        YinzMenuActivity.RESOURCE_STRING_RESOURCE_MAJOR_AD = context.getResources().getString(R.string.analytics_res_major_ad);
    }
}
