package com.belravel.common.android.ui.menu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's menu screens. It lays out the frame every screen shares (toolbar, side
 * navigation menu in a drawer, optional bottom tab bar, content frame, spinner, overlays, splash,
 * ad frames) and then lets the screen fill the content frame in populateViews() and the toolbar in
 * populateTitlebar(). Menu entries are turned into intents by the static INTENT_RESOLVER.
 */
public abstract class YinzMenuActivity extends YinzActivity implements View.OnClickListener
{
    /* ---------- extras ---------- */
    public static final String EXTRA_YCURL = "Extra YCUrl back up for the intent";
    public static final String EXTRA_LINK_LABEL = "Extra default button link label";
    public static final String EXTRA_LOW_LEVEL_FEATURE = "Yinz Menu Activity is low level feature";
    public static final String EXTRA_OVERRIDE_LEAGUE = "YinzMenuActiivty override league param";

    /* ---------- nested types ---------- */

    /** Turns a menu entry into the intent that opens it, or null when it can't be resolved. */
    public interface NavigationMenuIntentResolver
    {
        Intent intentForEntry(Context context, NavigationMenuEntry entry);
    }

    /** Gives back the yc:// link an intent was resolved from, or null. */
    public interface YinzMenuActivityYCUrlResolver
    {
        String getYCUrlforIntent(Intent intent);
    }

    /** Receives the inline ads of the screen once they are loaded. */
    public interface InlineAdListener
    {
        void onInlineAdsReceived(AdsData.InlineAds inlines);
    }

    /**
     * Marks the object that handles video prerolls for the app; the home screens keep theirs in
     * prerollConfigListener for the players to use.
     */
    public interface PrerollConfigListener
    {
    }

    /** Implemented by an Application that wants to know when the home splash has gone. */
    public interface OnSplashGoneInterface
    {
        void onSplashGone(Activity activity, int contentFrameId);
    }

    /** Receives the permission results of the home screen. */
    public interface OnRequestPermissionResult
    {
        void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }

    /* ---------- statics set by the app's Config ---------- */
    public static NavigationMenuIntentResolver INTENT_RESOLVER;
    public static YinzMenuActivityYCUrlResolver GET_YCURL = new YinzMenuActivityYCUrlResolver()
    {
        @Override
        public String getYCUrlforIntent(Intent intent)
        {
            return (intent != null) ? intent.getStringExtra(EXTRA_YCURL) : null;
        }
    };
    public static AdService.AdMediaListener adMediaListener;

    public static int RESOURCE_LAYOUT = 0;
    public static int RESOURCE_ID_ROOT = 0;
    public static int RESOURCE_ID_FRAME = 0;
    public static int RESOURCE_ID_MENU = 0;
    public static int RESOURCE_ID_TITLEBAR = 0;
    public static int RESOURCE_ID_DRAWER_LAYOUT = 0;
    public static int RESOURCE_ID_DRAWER_LIST = 0;
    public static int RESOURCE_ID_STRING_DRAWER_OPEN = 0;
    public static int RESOURCE_ID_STRING_DRAWER_CLOSE = 0;
    public static String RESOURCE_3D_BACKGROUND = "";
    public static int RESOURCE_ID_SIDE_MENU = 0;
    public static int RESOURCE_SIDE_ROOT = 0;
    public static int RESOURCE_ID_SIDE_MENU_CONTAINER = 0;
    public static int RESOURCE_ID_SIDE_MENU_BACKGROUND_IMAGE = 0;
    public static int RESOURCE_ID_MENU_ICON = 0;
    public static int RESOURCE_ID_MENU_ICON_DARK = 0;
    public static int RESOURCE_ID_MENU_ICON_LIGHT = 0;

    public static int RESOURCE_ID_AD_FRAME = 0;
    public static int RESOURCE_ID_AD_IMAGE_FRAME = 0;
    public static int RESOURCE_ID_AD_VIEW = 0;
    public static int RESOURCE_ID_AD_BUTTON = 0;
    public static int RESOURCE_ID_FULL_PAGE_AD_FRAME = 0;
    public static int RESOURCE_ID_FULL_PAGE_AD_IMAGE_FRAME = 0;
    public static int RESOURCE_ID_FULL_PAGE_AD_VIEW = 0;
    public static int RESOURCE_ID_FULL_PAGE_AD_BUTTON = 0;
    public static int RESOURCE_ID_FULL_SCREEN_AD_FRAME = 0;
    public static int RESOURCE_ID_FULL_SCREEN_AD_WEB_VIEW = 0;
    public static int RESOURCE_ID_FULL_SCREEN_AD_BUTTON = 0;

    public static int RESOURCE_ID_SPONSOR_IMAGE = 0;
    public static int RESOURCE_ID_RADIO_ICON_OFF = 0;
    public static int RESOURCE_ID_RADIO_ICON_ON = 0;
    public static int RESOURCE_ID_RADIO_ANIMATION = 0;
    public static int RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM = 0;
    public static int RESOURCE_STRING_RESOURCE_MAJOR_LIVE_EVENT_AUDIO = 0;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER = 0;
    public static int RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON = 0;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY = 0;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP = 0;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL = 0;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO = 0;
    public static int RESOURCE_STRING_RADIO_BRANDING_LOGO_URL = 0;
    public static int RESOURCE_ID_TITLEBAR_SPONSOR_ICON = 0;
    public static int RESOURCE_ID_TITLEBAR_SPONSOR_URL = 0;

    public static int RESOURCE_ID_SPLASH = 0;
    public static int RESOURCE_ID_SECONDSPLASH = 0;
    public static int RESOURCE_ID_ANIMATION_FADE_IN = 0;
    public static int RESOURCE_ID_ANIMATION_FADE_OUT = 0;

    public static int RESOURCE_ID_OVERLAY = 0;
    public static int RESOURCE_ID_OVERLAY_HEADER = 0;
    public static int RESOURCE_ID_OVERLAY_LABEL = 0;
    public static int RESOURCE_ID_OVERLAY_LOGO = 0;
    public static int RESOURCE_ID_OVERLAY_SPONSOR = 0;
    public static int RESOURCE_ID_FULL_OVERLAY = 0;
    public static int RESOURCE_ID_FULL_OVERLAY_LABEL = 0;

    public static int RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT = 0;
    public static int RESOURCE_ID_ACTIVITY_TAB_BAR = 0;
    public static int RESOURCE_BOTTOM_BAR_ITEMS = 0;

    public static int RESOURCE_ID_SPINNER_FRAME = 0;
    public static int RESOURCE_ID_SPINNER = 0;

    public static String AD_WEB_ANALYTICS_RES_MAJOR_STRING = "";
    public static String AD_ANALYTICS_BAN_VIEW_RES_MAJOR_STRING = "";
    public static String RESOURCE_STRING_EVENT_MINOR_AD = "";
    public static String RESOURCE_STRING_RESOURCE_MAJOR_AD = "";

    public static Intent WEB_ACTIVITY_INTENT;
    public static String WEB_ACTIVITY_EXTRA_URL = "";
    public static String WEB_ACTIVITY_EXTRA_TITLE = "";
    public static String WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR = "";
    public static String WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR = "";

    public static boolean NETWORK_MENU_CONFIG = false;
    public static boolean EXPAND_MENU_MODE = false;
    public static boolean SUPPRESS_TRANSITIONS = false;
    public static boolean ADS_ENABLED = false;
    public static boolean USE_FRAME_ANIMATION_SPINNER = false;
    public static boolean USE_TWITTERKIT = false;
    public static boolean ONBOARDING_ENABLED = false;
    public static boolean SECONDSPLASH_ENABLED = false;
    public static String SECONDSPLASH_CONFIGSERVER_URL = "";
    public static int SPLASH_DURATION = 1500;
    public static String LOC_CHECK_URL = "";
    /** How long a stored in-market status is trusted. */
    public static long MARKET_CACHE_EXPIRATION_MILLIS = 3600000L;
    /** Oldest and least accurate location fix the in-market check accepts. */
    public static long MARKET_MAX_AGE_OF_FIX_MILLIS = 900000L;
    public static float MARKET_MIN_ACCURACY = 1000F;
    /** Id of a toolbar in the screen's own layout that replaces the frame's toolbar; 0 = none. */
    public static int ALTERNATE_TOOLBAR_ID = 0;

    public static boolean has_titlebar_radio = false;
    public static boolean has_menu_radio = false;
    public static boolean always_show_radio = false;
    public static boolean RADIO_ANIM_PULSE = false;
    public static ArrayList<String> radioScreens = new ArrayList<String>();

    /** Id of the menu entry of the screen on top; "0" is home. */
    public static String currentId = "0";

    /** File (in the app's files dir) the second splash image is kept in once downloaded. */
    public static final String SECOND_SPLASH_FILE = "second_splash_image";

    private static final String MARKET_PREFS = "Yinz Menu Activity market prefs";
    private static Boolean marketStatus = null;

    /* ---------- fields the screens use ---------- */
    protected LayoutInflater inflate;
    protected ViewFormatter format = new ViewFormatter();
    protected Resources resources;
    protected YinzToolbar titlebar;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected DrawerLayout mDrawerLayout;
    protected View childView;
    protected ImageView sponsorImage;
    protected View spinnerFrame;
    protected ProgressSpinner spinner;
    protected View overlayView;
    protected TextView overlayHeader;
    protected TextView overlayLabel;
    protected ImageView overlayLogo;
    protected ImageView overlaySponsor;
    protected View fullOverlayView;
    protected TextView fullOverlayLabel;
    protected View splashView;
    protected View secondSplashView;
    protected YinzBottomTabBar bottomTabBar;
    protected SideNavigationMenu sideMenu;
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    protected PrerollConfigListener prerollConfigListener;
    protected boolean lbs_prompt_showing = false;

    private ViewGroup contentFrame;
    private YinzToolbar toolbarSetUp;
    private boolean leaguePushed = false;
    private boolean titleSet = false;
    private boolean splashShowing = false;
    private int spinnerCount = 0;

    /* ---------- lifecycle ---------- */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        inflate = LayoutInflater.from(this);
        resources = getResources();

        pushLeagueOverride();

        NavigationManager.addActivity(this);

        super.setContentView(RESOURCE_LAYOUT);
        contentFrame = (ViewGroup) super.findViewById(RESOURCE_ID_FRAME);

        findFrameViews();
        YinzToolbar frameToolbar = titlebar;
        populateViews();
        if (ALTERNATE_TOOLBAR_ID != 0 && findViewById(ALTERNATE_TOOLBAR_ID) instanceof YinzToolbar)
            titlebar = (YinzToolbar) findViewById(ALTERNATE_TOOLBAR_ID);
        if (frameToolbar != null && titlebar != frameToolbar)
            frameToolbar.setVisibility(View.GONE);
        if (titlebar != null)
            setUpTitlebar();
        populateTitlebar();
        populateMenu();
    }

    @Override
    protected void onResume()
    {
        pushLeagueOverride();
        super.onResume();
        if (sideMenu != null)
            sideMenu.setSelected(GET_YCURL.getYCUrlforIntent(getIntent()));
        updateAd();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        popLeagueOverride();
    }

    @Override
    protected void onDestroy()
    {
        popLeagueOverride();
        subscriptions.unsubscribe();
        RadioService.removeRadioListener(radioListener);
        NavigationManager.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
        if (titlebar != null && hideTitlebarInLandscape())
            titlebar.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
        {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }

    /** The plain Activity back behaviour, without the drawer handling. */
    protected void androidOnBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * While a screen opened for another league (the extra EXTRA_OVERRIDE_LEAGUE) is created or in
     * front, that league is on top of BaseConfig.leagueOverrides, so league checks and base URLs
     * follow it.
     */
    private void pushLeagueOverride()
    {
        String league = getOverrideLeagueString();
        if (!leaguePushed && league != null && league.length() > 0)
        {
            BaseConfig.leagueOverrides.push(league);
            leaguePushed = true;
        }
    }

    private void popLeagueOverride()
    {
        if (!leaguePushed)
            return;
        leaguePushed = false;
        String league = getOverrideLeagueString();
        int index = BaseConfig.leagueOverrides.lastIndexOf(league);
        if (index >= 0)
            BaseConfig.leagueOverrides.remove(index);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        titleSet = true;
        super.setTitle(title);
        if (toolbarSetUp != null)
            getSupportActionBar().setTitle(title);
    }

    /* ---------- content ---------- */

    /** A screen's own layout goes into the shared content frame, below the toolbar. */
    @Override
    public void setContentView(int layoutResID)
    {
        if (contentFrame == null)
        {
            super.setContentView(layoutResID);
            return;
        }
        contentFrame.removeAllViews();
        childView = inflate.inflate(layoutResID, contentFrame, false);
        contentFrame.addView(childView);
    }

    @Override
    public void setContentView(View view)
    {
        if (contentFrame == null)
        {
            super.setContentView(view);
            return;
        }
        contentFrame.removeAllViews();
        childView = view;
        contentFrame.addView(view);
    }

    /** findViewById of the whole window, bypassing any screen override. */
    public View superFindViewById(int id)
    {
        return super.findViewById(id);
    }

    /** Fills the content frame; screens override it and call setContentView. */
    protected void populateViews()
    {
    }

    /** Sets the toolbar up; screens add their buttons after calling super. */
    protected void populateTitlebar()
    {
        if (titlebar == null)
            return;
        // A screen that set no title of its own shows the label its link was opened with.
        CharSequence title = getTitle();
        String linkLabel = getDefaultButtonLinkLabel();
        if (!titleSet && linkLabel != null && linkLabel.length() > 0)
            title = linkLabel;
        if (title != null && getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
        if (showTitlebarSponsorIcon() && RESOURCE_ID_TITLEBAR_SPONSOR_ICON != 0)
        {
            ImageView sponsor = new ImageView(this);
            sponsor.setImageResource(RESOURCE_ID_TITLEBAR_SPONSOR_ICON);
            sponsor.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openSponsorLink();
                }
            });
            titlebar.setRightView(sponsor);
        }
        if (titlebar != null && hideTitlebarInLandscape() && isLandscapeOrientation())
            titlebar.setVisibility(View.GONE);
    }

    /** Makes titlebar the action bar and puts the drawer toggle (or a back arrow) on it. */
    protected void setUpTitlebar()
    {
        if (titlebar == null || titlebar == toolbarSetUp)
            return;
        toolbarSetUp = titlebar;
        setSupportActionBar(titlebar);
        ActionBar bar = getSupportActionBar();
        if (bar != null)
        {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
        }
        if (mDrawerLayout != null)
        {
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, titlebar,
                    RESOURCE_ID_STRING_DRAWER_OPEN, RESOURCE_ID_STRING_DRAWER_CLOSE);
            mDrawerLayout.addDrawerListener(mDrawerToggle);
            if (isLowLevelFeature())
            {
                mDrawerToggle.setDrawerIndicatorEnabled(false);
                titlebar.setNavigationOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onBackPressed();
                    }
                });
            }
            mDrawerToggle.syncState();
        }
    }

    /** Phones keep menu screens in portrait; tablets may turn. */
    @Override
    public boolean getLockToPortrait()
    {
        return !BaseConfig.isTABLET;
    }

    protected boolean showTitlebarSponsorIcon()
    {
        return RESOURCE_ID_TITLEBAR_SPONSOR_ICON != 0;
    }

    protected boolean hideTitlebarInLandscape()
    {
        return false;
    }

    /** A screen opened from inside a feature (not from the menu) shows a back arrow. */
    protected boolean isLowLevelFeature()
    {
        return getIntent() != null && getIntent().getBooleanExtra(EXTRA_LOW_LEVEL_FEATURE, false);
    }

    /** Label of the default link button of the screen, from the resolver. */
    protected String getDefaultButtonLinkLabel()
    {
        return (getIntent() != null) ? getIntent().getStringExtra(EXTRA_LINK_LABEL) : null;
    }

    private void findFrameViews()
    {
        titlebar = (YinzToolbar) super.findViewById(RESOURCE_ID_TITLEBAR);
        mDrawerLayout = (DrawerLayout) super.findViewById(RESOURCE_ID_DRAWER_LAYOUT);
        sponsorImage = (ImageView) super.findViewById(RESOURCE_ID_SPONSOR_IMAGE);
        spinnerFrame = super.findViewById(RESOURCE_ID_SPINNER_FRAME);
        spinner = (ProgressSpinner) super.findViewById(RESOURCE_ID_SPINNER);
        overlayView = super.findViewById(RESOURCE_ID_OVERLAY);
        overlayHeader = (TextView) super.findViewById(RESOURCE_ID_OVERLAY_HEADER);
        overlayLabel = (TextView) super.findViewById(RESOURCE_ID_OVERLAY_LABEL);
        overlayLogo = (ImageView) super.findViewById(RESOURCE_ID_OVERLAY_LOGO);
        overlaySponsor = (ImageView) super.findViewById(RESOURCE_ID_OVERLAY_SPONSOR);
        fullOverlayView = super.findViewById(RESOURCE_ID_FULL_OVERLAY);
        fullOverlayLabel = (TextView) super.findViewById(RESOURCE_ID_FULL_OVERLAY_LABEL);
        splashView = super.findViewById(RESOURCE_ID_SPLASH);
        secondSplashView = super.findViewById(RESOURCE_ID_SECONDSPLASH);
        bottomTabBar = (YinzBottomTabBar) super.findViewById(RESOURCE_ID_ACTIVITY_TAB_BAR);
        if (fullOverlayView != null)
            fullOverlayView.setOnClickListener(this);
    }

    /* ---------- navigation menu ---------- */

    private void populateMenu()
    {
        List<NavigationSideMenuEntry> entries = NavigationMenu.loadEntries(this);

        ViewGroup menuHolder = (ViewGroup) super.findViewById(RESOURCE_ID_SIDE_MENU);
        if (menuHolder != null)
        {
            sideMenu = EXPAND_MENU_MODE ? new ExpandableNavigationMenu(this, entries) : new SideNavigationMenu(this, entries);
            menuHolder.removeAllViews();
            menuHolder.addView(sideMenu.getView());
            sideMenu.setSelected(GET_YCURL.getYCUrlforIntent(getIntent()));
        }

        View tabLayout = super.findViewById(RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT);
        int tabs = (RESOURCE_BOTTOM_BAR_ITEMS != 0) ? getResources().getInteger(RESOURCE_BOTTOM_BAR_ITEMS) : 0;
        if (bottomTabBar != null && tabLayout != null && tabs > 0 && INTENT_RESOLVER != null)
        {
            ArrayList<NavigationSideMenuEntry> tabEntries = new ArrayList<NavigationSideMenuEntry>();
            for (NavigationSideMenuEntry e : entries)
            {
                if (tabEntries.size() >= tabs)
                    break;
                if (e.type == NavigationMenuEntry.EntryType.ITEM && e.url.length() > 0)
                    tabEntries.add(e);
            }
            bottomTabBar.setTabs(this, tabEntries);
            bottomTabBar.setOnMoreButtonClickedListener(new YinzBottomTabBar.BottomTabListener()
            {
                @Override
                public void moreTabClicked()
                {
                    openMenu();
                }
            });
            tabLayout.setVisibility(View.VISIBLE);
        }
        else if (tabLayout != null)
            tabLayout.setVisibility(View.GONE);
    }

    public void openMenu()
    {
        if (mDrawerLayout != null)
            mDrawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeMenu()
    {
        if (mDrawerLayout != null)
            mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /** Opens the screen of a menu entry in place of the current one. */
    public void navigationItemClicked(NavigationMenuEntry entry)
    {
        closeMenu();
        if (entry == null)
            return;

        if (entry.type == NavigationMenuEntry.EntryType.APP_DL_LAUNCH)
        {
            launchApp(entry.app_launch_package_name, entry.app_launch_app_name);
            return;
        }
        if (INTENT_RESOLVER == null)
            return;

        Intent intent = INTENT_RESOLVER.intentForEntry(this, entry);
        if (intent == null)
        {
            DLog.v("YinzMenuActivity", "No screen for menu entry " + entry.url);
            return;
        }
        if (intent.getStringExtra(EXTRA_YCURL) == null && entry.url != null)
            intent.putExtra(EXTRA_YCURL, entry.url);

        String current = GET_YCURL.getYCUrlforIntent(getIntent());
        if (current != null && current.equals(entry.url))
            return;

        currentId = entry.id;
        NavigationManager.replaceTopActivity(this, intent);
        if (SUPPRESS_TRANSITIONS)
            overridePendingTransition(0, 0);
    }

    private void launchApp(String packageName, String appName)
    {
        if (packageName == null || packageName.length() == 0)
            return;
        Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null)
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try
        {
            startActivity(launch);
        }
        catch (android.content.ActivityNotFoundException e)
        {
            DLog.e("YinzMenuActivity", "Can't open " + appName + ": " + e);
        }
    }

    private void openSponsorLink()
    {
        if (RESOURCE_ID_TITLEBAR_SPONSOR_URL == 0 || WEB_ACTIVITY_INTENT == null)
            return;
        Intent web = new Intent(WEB_ACTIVITY_INTENT);
        web.putExtra(WEB_ACTIVITY_EXTRA_URL, getString(RESOURCE_ID_TITLEBAR_SPONSOR_URL));
        startActivity(web);
    }

    @Override
    public void onClick(View v)
    {
        // Taps on the full screen overlay are swallowed so nothing below it reacts.
    }

    /** Tints the icon of a toolbar menu item with the toolbar's icon colour. */
    public static void tintMenuIcon(Context context, MenuItem item)
    {
        if (item == null || item.getIcon() == null || YinzToolbar.RESOURCE_ID_TITLEBAR_ICON_TINT == 0)
            return;
        Drawable icon = item.getIcon().mutate();
        icon.setColorFilter(ContextCompat.getColor(context, YinzToolbar.RESOURCE_ID_TITLEBAR_ICON_TINT), PorterDuff.Mode.SRC_IN);
        item.setIcon(icon);
    }

    /* ---------- spinner ---------- */

    public void showSpinner()
    {
        spinnerCount++;
        if (spinnerFrame != null)
            spinnerFrame.setVisibility(View.VISIBLE);
        if (spinner != null)
            spinner.startAnimation();
    }

    public void showLoadingSpinner()
    {
        showSpinner();
    }

    public void hideSpinner()
    {
        spinnerCount = 0;
        if (spinner != null)
            spinner.stopAnimation();
        if (spinnerFrame != null)
            spinnerFrame.setVisibility(View.GONE);
    }

    public void postShowSpinner()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showSpinner();
            }
        });
    }

    public void postHideSpinner()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                hideSpinner();
            }
        });
    }

    public void postShowGeoFixingSpinner()
    {
        postShowSpinner();
    }

    public void postHideGeoFixingSpinner()
    {
        postHideSpinner();
    }

    /* ---------- splash ---------- */

    /** Shows the splash (and the second splash when one is ready) for SPLASH_DURATION. */
    protected void showSplash()
    {
        splashShowing = true;
        if (splashView != null)
            splashView.setVisibility(View.VISIBLE);
        if (secondSplashView != null && SECONDSPLASH_ENABLED && hasAnySecondSplashReady(this))
        {
            File f = new File(getFilesDir(), SECOND_SPLASH_FILE);
            if (secondSplashView instanceof ImageView)
                ((ImageView) secondSplashView).setImageURI(Uri.fromFile(f));
            secondSplashView.setVisibility(View.VISIBLE);
        }
        if (SECONDSPLASH_ENABLED && SECONDSPLASH_CONFIGSERVER_URL != null && SECONDSPLASH_CONFIGSERVER_URL.length() > 0)
            fetchSecondSplash(getApplicationContext());
        mainHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (isFinishing())
                    return;
                if (!ONBOARDING_ENABLED)
                    hideSplashScreens(true);
                onSplashGone();
            }
        }, SPLASH_DURATION);
    }

    /** Called once the splash time is over. */
    protected void onSplashGone()
    {
    }

    public boolean isSplashShowing()
    {
        return splashShowing;
    }

    public void hideSplashScreens(boolean animate)
    {
        splashShowing = false;
        hideView(splashView, animate);
        hideView(secondSplashView, animate);
    }

    private void hideView(View v, boolean animate)
    {
        if (v == null || v.getVisibility() != View.VISIBLE)
            return;
        if (animate && RESOURCE_ID_ANIMATION_FADE_OUT != 0)
        {
            Animation fade = AnimationUtils.loadAnimation(this, RESOURCE_ID_ANIMATION_FADE_OUT);
            v.startAnimation(fade);
        }
        v.setVisibility(View.GONE);
    }

    /**
     * Fetches, off the main thread, the second splash for the next start: the config at
     * SECONDSPLASH_CONFIGSERVER_URL names the image (an Image, ImageUrl or Url child, or such an
     * attribute, of its root), which is kept in SECOND_SPLASH_FILE. A config without an image
     * removes the kept one.
     */
    private static void fetchSecondSplash(final Context context)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Connection config = ConnectionFactory.getConnection(SECONDSPLASH_CONFIGSERVER_URL);
                if (!config.successfulResponse() || config.data == null)
                    return;
                String image = null;
                try
                {
                    Node root = NodeFactory.nodeFromBytes(config.data);
                    for (String name : new String[] { "Image", "ImageUrl", "Url" })
                    {
                        if (image == null && root.hasAttributeWithName(name))
                            image = root.getAttributeWithName(name);
                        if (image == null && root.hasChildWithName(name))
                            image = root.getTextForChild(name);
                    }
                }
                catch (Exception e)
                {
                    DLog.e("YinzMenuActivity", "Second splash config unreadable: " + e);
                    return;
                }
                File file = new File(context.getFilesDir(), SECOND_SPLASH_FILE);
                if (image == null || image.trim().length() == 0)
                {
                    file.delete();
                    return;
                }
                Connection picture = ConnectionFactory.getConnectionNoParameters(image.trim());
                if (!picture.successfulResponse() || picture.data == null)
                    return;
                try
                {
                    FileOutputStream out = new FileOutputStream(file);
                    try
                    {
                        out.write(picture.data);
                    }
                    finally
                    {
                        out.close();
                    }
                }
                catch (IOException e)
                {
                    DLog.e("YinzMenuActivity", "Second splash not kept: " + e);
                }
            }
        }, "Second splash").start();
    }

    /** True when a second splash image was downloaded earlier and can be shown. */
    public static boolean hasAnySecondSplashReady(Context context)
    {
        return new File(context.getFilesDir(), SECOND_SPLASH_FILE).exists();
    }

    /* ---------- ads ---------- */

    protected void updateAd()
    {
        updateAd(false);
    }

    /** Banner ads: the frame shows only while ads are enabled; no ad hides it. */
    protected void updateAd(boolean force)
    {
        View adFrame = super.findViewById(RESOURCE_ID_AD_FRAME);
        if (adFrame == null)
            return;
        if (!ADS_ENABLED)
            adFrame.setVisibility(View.GONE);
    }

    /* ---------- radio ---------- */

    private View radioButton;
    private RadioButtonListener radioListener;

    /** Puts the radio button of the stream on the toolbar (when the toolbar radio is on). */
    public void setRadioStream(RadioData data)
    {
        if (!has_titlebar_radio || titlebar == null || data == null || data.isEmpty() || RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON == 0)
            return;
        final Stream stream = data.get(0);
        if (radioButton != null)
            titlebar.removeRightView(radioButton);
        RadioService.removeRadioListener(radioListener);
        radioButton = inflate.inflate(RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON, titlebar, false);
        final View play = (RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY != 0) ? radioButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY) : null;
        final View stop = (RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP != 0) ? radioButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP) : null;
        showRadioState(play, stop, RadioService.RUNNING && stream.id.equals(RadioService.streamId));
        radioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent service = new Intent(YinzMenuActivity.this, RadioService.class);
                if (RadioService.RUNNING && stream.id.equals(RadioService.streamId))
                {
                    stopService(service);
                    showRadioState(play, stop, false);
                }
                else
                {
                    RadioService.url = stream.url;
                    RadioService.streamId = stream.id;
                    startService(service);
                    showRadioState(play, stop, true);
                }
            }
        });
        RadioService.addRadioListener(radioListener = new RadioButtonListener()
        {
            @Override
            public void onRadioBuffering(String streamId)
            {
            }

            @Override
            public void onRadioPlaying(final String streamId)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showRadioState(play, stop, stream.id.equals(streamId));
                    }
                });
            }

            @Override
            public void onRadioStopped(String streamId)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showRadioState(play, stop, false);
                    }
                });
            }
        });
        titlebar.setAdditionalRightView(this, radioButton, true);
    }

    /** The same, but out of market (when known) the button is not shown. */
    public void setRadioStreamCustom(RadioData data)
    {
        if (marketStatusKnown() && !inMarket())
        {
            if (radioButton != null && titlebar != null)
                titlebar.removeRightView(radioButton);
            return;
        }
        setRadioStream(data);
    }

    private static void showRadioState(View play, View stop, boolean playing)
    {
        if (play != null)
            play.setVisibility(playing ? View.GONE : View.VISIBLE);
        if (stop != null)
            stop.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    /* ---------- market and location ---------- */

    /**
     * Reads the cached in-market status; a status older than expirationMillis is unknown until the
     * next check stores a new one.
     */
    public void initiateMarketCheck(Context context, boolean force, long expirationMillis)
    {
        SharedPreferences prefs = context.getSharedPreferences(MARKET_PREFS, Context.MODE_PRIVATE);
        long time = prefs.getLong("time", 0);
        if (!force && prefs.contains("in_market") && System.currentTimeMillis() - time < expirationMillis)
            marketStatus = prefs.getBoolean("in_market", false);
        else
            marketStatus = null;
    }

    public static void storeMarketStatus(Context context, boolean inMarket)
    {
        marketStatus = inMarket;
        context.getSharedPreferences(MARKET_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("in_market", inMarket).putLong("time", System.currentTimeMillis()).apply();
    }

    public static boolean marketStatusKnown()
    {
        return marketStatus != null;
    }

    public static boolean inMarket()
    {
        return marketStatus != null && marketStatus;
    }

    public boolean hasFineLocationPermission()
    {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the provider asked for is on; the base class doesn't prompt. */
    public boolean checkLbsSettings(YinzLocationManager.Provider provider, boolean promptUser)
    {
        if (provider == YinzLocationManager.Provider.NETWORK)
            return YinzLocationManager.networkEnabled();
        if (provider == YinzLocationManager.Provider.GPS)
            return YinzLocationManager.gpsEnabled();
        return false;
    }

    public void checkWifiSettings()
    {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DLog.v("Wifi enabled? " + (wifi != null && wifi.isWifiEnabled()));
    }
}
