/*
 * Runs the home screen: it takes the app from splash to home, shows a collapsing headline with a
 * toolbar scorebar, and shows several one-time prompts. onCreate sets up integrations and the
 * radio loader, then either resolves a deep link or shows the splash, and may run version and root
 * checks. populateViews builds the toolbar and installs the home fragment, which reports back
 * through setHomeData, onHeadlineGameFocusedChanged and onGameStatsLoaded. Scrolling calls
 * onOffsetChanged, which swaps the title for a scorebar that updateScorebarView fills from the
 * fragment's game data. After the splash, onSplashGone runs deep linking, the push and rating
 * prompts, onboarding, location setup and geofence drawer updates, in that order.
 */
package com.belravel.nba.mobile.home;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.integrations.ProximityIntegrationManager;
import com.belravel.common.android.onboarding.OnboardingConfig;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.geofence.model.GeofenceStateChangeEvent;
import com.belravel.nba.mobile.home.data.HeadlineGame;
import com.belravel.nba.mobile.home.data.HeadlineItem;
import com.belravel.nba.mobile.home.data.HeadlineItemType;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.home.data.VersionData;
import com.belravel.nba.mobile.home.fragment.NBAHomeFragment;
import com.belravel.nba.mobile.onboarding.OnboardingActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.ui.CountdownClock;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.ima.ImaPrerollConfigListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;

/**
 * One instance receives callbacks of several kinds: the fragment's headline focus changes, game
 * stats loads, clicks, permission results, app bar offset changes and the refresh icon animation.
 * Each callback reads or updates the shared fields below, chiefly currentGameId,
 * showingHeadlineContent and loading.
 */
public class NBAHomeActivity extends YinzMenuActivity implements NBAHomeFragment.HeadlineGameChangedListener,
        GameStatsCache.GameStatsListener, View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback, AppBarLayout.OnOffsetChangedListener,
        Animation.AnimationListener
{

    /**
     * onActivityResult treats a result with this request code as the tweet composer finishing. It
     * records the tweet in analytics and loyalty only when the result is RESULT_OK.
     */
    public static final int TWEET_COMPOSER_REQUEST_CODE = 11;

    /**
     * Names of the SharedPreferences file and keys used by incrementOrPromptAppRating. One key
     * holds a counter of opens since the last prompt. The other holds a flag that is set true when
     * the user picks either of the two rating-related buttons.
     */
    private static final String PREFERENCES_RATE_APP_FILE_NAME = "NBAHomeActivity Rate App File";
    private static final String PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY = "NBAHomeActivity Opens Since Last Rate Prompt Key";
    private static final String PREFERENCES_ALREADY_RATED_APP_KEY = "NBAHomeActivity Already Rated App Key";

    private static final String TAG = NBAHomeActivity.class.getSimpleName();
    /**
     * Bundle key written in onSaveInstanceState. onCreate uses it to show the splash again when
     * the activity is recreated while the splash was still up.
     */
    public static final String IS_SHOWING_SPLASH = "IS_SHOWING_SPLASH";

    /**
     * Read on every resume by handleLaunchFromPushNotification. A non-null value opens that game's
     * stats screen once, and the field is set back to null before the screen starts, so later
     * resumes do not open it again.
     */
    public static String LAUNCH_BOX_ID = null;

    public static final int REQUEST_CODE_BT_ENABLE = 10;

    /**
     * Request code for the fine location permission. onRequestPermissionsResult initializes
     * location state only for this code, and only when the first result is granted.
     */
    public final static int REQUEST_FINE_LOCATION = 2;

    /**
     * Set only when the application object implements the interface. It is told about the splash
     * ending in onSplashGone and is set to null in onDestroy.
     */
    private OnSplashGoneInterface onSplashGoneInterface;
    /**
     * Set only if the integration initializer implements the interface. It receives every
     * permission result after this class has handled its own code.
     */
    private OnRequestPermissionResult mOnRequestPermissionResult;

    private ImaPrerollConfigListener mPrerollConfigListener;

    //Home data from server, exposed for other activities
    private HomeData homeData;

    /**
     * The radio loader and its callbacks are built once by initRadioLoader. loadCallback stores
     * the parsed radioData, and populateCallback pushes it to the radio UI only when it is
     * non-null.
     */
    private DataLoader radioLoader;
    private DataLoader.LoadFunctionWrapper radioWrapper;
    private RadioData radioData;

    public TwitterAuthClient authClient;
    private NBAHomeFragment fragment;

    /**
     * Id of the headline game the fragment has focused. It stays null until the first focus
     * callback. onGameStatsLoaded, onOffsetChanged and updateScorebarView all match against it.
     */
    private String currentGameId;

    //For displaying the Gameday Lock screen if required by the server
    private View gamedayLockScreen;
    /**
     * The lock text is set only when a non-empty message arrives; an empty message leaves the
     * previous text in place.
     */
    private TextView gamedayLockText;
    private CountdownClock gamedayCountdownClock;

    private ViewGroup headlineDrawerLayout;
    private CompoundButton geoDrawerTitlebarButton;

    /**
     * Inflated with no parent so it can be attached to the titlebar when the headline collapses
     * and removed again when it expands. The toolbar score views below are looked up inside it.
     */
    private View scorebarView;

    /**
     * When Config.isAFLApp() is true, populateViews binds the home fields to the away ids and the
     * away fields to the home ids. updateScorebarView can therefore always write home data to the
     * home fields, and the layout places it on the opposite side.
     */
    private TextView toolbarCenterTop;
    private TextView toolbarCenterBottom;
    private TextView toolbarHomeInfo;
    private TextView toolbarAwayInfo;
    private ImageView toolbarHomeLogo;
    private ImageView toolbarAwayLogo;
    private ImageView titlebarImageView;
    private ImageView toolbarHomePossession;
    private ImageView toolbarAwayPossession;

    /**
     * Height of the headline, given through setHeadlineHeight; it is 0 until that is called. An
     * app bar offset equal to its negative means the headline is fully collapsed.
     */
    private int headlineHeight;
    /**
     * True while the scorebar has replaced the title. It keeps onOffsetChanged from adding the
     * scorebar twice, and it limits onGameStatsLoaded to refreshing while the scorebar is visible.
     */
    private boolean showingHeadlineContent;

    //Sonic variables
    private IconButton refreshButton;
    /**
     * The animation instance is kept so onAnimationEnd can tell its own spin apart from other
     * animations. While loading stays true, each end of the spin starts it again.
     */
    private Animation autorefreshAnimation;
    private boolean loading = false;
    /**
     * Read from sonic_config in onCreate. When true, populateViews adds no refresh button and
     * setLoading never starts the spin.
     */
    private boolean hasSonic;

    /**
     * Filled by the version loader's loadCallback. Its populateCallback decides from
     * updateAvailable and updateRequired which popup, if any, to show.
     */
    private VersionData versionData;
    private DataLoader versionLoader;
    private DataLoader.LoadFunctionWrapper versionWrapper;

    private AdsData.InlineAds inlineAds;
    /**
     * Cleared by unregisterInlineAdsListener only when the caller passes the same instance, so a
     * stale listener cannot remove a newer one.
     */
    private InlineAdListener listener;
    private boolean isShowingSplash;

    /**
     * Event bus subscription for geofence state changes, registered in onSplashGone. onDestroy
     * unsubscribes it if it is still active.
     */
    private Subscription geoDrawerUpdateSubscription;

    public void setHeadlineHeight(int headlineHeight) {
        this.headlineHeight = headlineHeight;
    }

    @Override
    public boolean getLockToPortrait() {
        // The screen is locked to portrait unless Config.isNBADLeagueApp() returns true.
        return !Config.isNBADLeagueApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mainHandler and the market check are set up before super.onCreate.
        mainHandler = new Handler();

        // market check
        super.initiateMarketCheck(this, false, MARKET_CACHE_EXPIRATION_MILLIS);

        // The application context is used only if it implements OnSplashGoneInterface; otherwise
        // no one is notified when the splash ends.
        if (getApplicationContext() instanceof OnSplashGoneInterface)
            onSplashGoneInterface = (OnSplashGoneInterface)getApplicationContext();

        IntegrationInitializer initializer = new IntegrationInitializer();
        initializer.init(this);

        if(initializer instanceof OnRequestPermissionResult){
            mOnRequestPermissionResult = (OnRequestPermissionResult)initializer;
        }

        mPrerollConfigListener = new ImaPrerollConfigListener();
        // The inherited prerollConfigListener field points to the same instance as
        // mPrerollConfigListener.
        prerollConfigListener = mPrerollConfigListener;

        hasSonic = ConfigLoader.retrieveConfig("sonic_config").getBooleanChildWithName("Enabled");

        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        sendBroadcast(startMain);

        // Start radio data loader
        initRadioLoader();

        super.onCreate(savedInstanceState);

        // Handles a launcher tap (ACTION_MAIN with the launcher category) on an instance that is
        // not the root of its task. That copy finishes at once, so the task's existing activities
        // stay in front instead of a second home screen stacking on top.
        if(!isTaskRoot()
           && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
           && getIntent().getAction() != null
           && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        NavigationManager.setRootActivity(this);
        // The inherited currentId is set to "0" here and again on every resume.
        currentId = "0";

        //Intent for handling Deeplinking
        Intent i = getIntent();

        //Check if the intent has a data component; If so it's a deeplink and just resolve it.
        if (i != null && i.getAction() != null && i.getData() != null) {
            Uri data = i.getData();
            YCUrl ycData = new YCUrl(data.toString());

            if (ycData.isYCLink()) {
                YCUrlResolver.get().resolveUrl(ycData, this);
            }
        }
        else {
            // The splash is shown on a fresh start (no saved state) or when the saved state says
            // it was still showing. A restore saved after the splash ended skips it.
            if (savedInstanceState == null || savedInstanceState.getBoolean(IS_SHOWING_SPLASH, false)) {
                showSplash();
            }
        }

        // Both checks depend on config flags. rootDetection can finish the activity before the
        // user sees the home screen.
        if (Config.isVersionCheckEnabled()) {
            appVersionCheck();
        }

        if (Config.isRootDetectionEnabled()) {
            rootDetection();
        }

        showingHeadlineContent = false;
    }

    @Override
    protected void showSplash() {
        // The splash is tracked in analytics only when Adobe tracking is enabled. isShowingSplash
        // is set before super.showSplash so that onSaveInstanceState saves true even if state is
        // saved during the splash.
        if(AdobeManager.ADOBE_ENABLED)
            AdobeManager.trackSplashShown();

        isShowingSplash = true;
        super.showSplash();
    }

    private void initRadioLoader() {
        // The loader returns a null URL and the LOADING_PATH_RADIO path resource. It uses canned
        // data only when a nonzero canned id exists, and loadRequired is always true.
        radioLoader = new DataLoader(0, this) {

            @Override
            protected String getLoadingUrl()
            {
                return null;
            }

            @Override
            protected int getLoadingPath()
            {
                return R.string.LOADING_PATH_RADIO;
            }

            @Override
            protected boolean cannedEnabled() {
                return getCannedLoadingId() != 0;
            }

            @Override
            protected boolean loadRequired()
            {
                return true;
            }
        };

        // Whether location parameters are reported with the request follows the global BaseConfig
        // flag.
        radioLoader.reportLocationParameters(BaseConfig.SERVER_GEO_REPORTING_ENABLED);

        radioWrapper = new DataLoader.LoadFunctionWrapper()
        {
            @Override
            public void populateCallback()
            {
                // Which radio setter is called depends on
                // Config.HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET. If loadCallback never ran, nothing
                // is pushed.
                if (radioData != null) {
                    DLog.v("Calling setRadioStream() in Home");
                    if(Config.HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET) {
                        setRadioStreamCustom(radioData);
                    } else {
                        setRadioStream(radioData);
                    }
                }
            }

            @Override
            public void loadCallback(Node node)
            {
                // Each load replaces radioData with a fresh parse of the XML node.
                radioData = new RadioData(node);
                DLog.v("Got radio data in Home, size: " + radioData.size());
            }

            // This is empty, so only XML responses update radioData.
            @Override
            public void loadJSONCallback(String json)
            {

            }
        };
    }

    private void loadRadioData() {
        radioLoader.dispatchLoad(radioWrapper, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This is read back in onCreate to decide whether the splash comes back after recreation.
        outState.putBoolean(IS_SHOWING_SPLASH, isShowingSplash);
    }

    @Override
    protected void onResume() {
        super.onResume();

        DLog.v("Calling onResume() in NBAHomeActivity");

        // A pending push launch is handled on every resume, so a game id set while the activity
        // was in the background opens when it returns.
        currentId = "0";
        handleLaunchFromPushNotification();
        ProximityIntegrationManager.onActivityResume(this);
    }

    @Override
    protected void populateViews()
    {
        setContentView(R.layout.activity_nbahome);

        // Only the scorebar is inflated here; the other views are found in the activity layout.
        // The toolbar fields stay null if the inflate yields null, which is why they are set
        // inside the check below.
        scorebarView = View.inflate(this, R.layout.redesign_headline_scrolled, null);
        gamedayLockScreen = findViewById(R.id.gameday_lock_screen);
        gamedayLockText = (TextView) findViewById(R.id.gameday_lock_text);
        gamedayCountdownClock = (CountdownClock) findViewById(R.id.gameday_countdown_clock);
        headlineDrawerLayout = (ViewGroup)findViewById(R.id.headline_drawer_layout);

        if(scorebarView != null) {
            if(Config.isAFLApp()) {
                toolbarHomeInfo = (TextView) scorebarView.findViewById(R.id.headline_away_info); // switch Home/Away
                toolbarAwayInfo = (TextView) scorebarView.findViewById(R.id.headline_home_info);

                toolbarAwayLogo = (ImageView) scorebarView.findViewById(R.id.headline_home_logo);
                toolbarHomeLogo = (ImageView) scorebarView.findViewById(R.id.headline_away_logo);

                toolbarAwayPossession = (ImageView) scorebarView.findViewById(R.id.home_possession_frame);
                toolbarHomePossession = (ImageView) scorebarView.findViewById(R.id.away_possession_frame);

            }
            else {
                toolbarAwayInfo = (TextView) scorebarView.findViewById(R.id.headline_away_info);
                toolbarHomeInfo = (TextView) scorebarView.findViewById(R.id.headline_home_info);

                toolbarHomeLogo = (ImageView) scorebarView.findViewById(R.id.headline_home_logo);
                toolbarAwayLogo = (ImageView) scorebarView.findViewById(R.id.headline_away_logo);

                toolbarHomePossession = (ImageView) scorebarView.findViewById(R.id.home_possession_frame);
                toolbarAwayPossession = (ImageView) scorebarView.findViewById(R.id.away_possession_frame);
            }

            toolbarCenterTop = (TextView) scorebarView.findViewById(R.id.headline_center_top);
            toolbarCenterBottom = (TextView) scorebarView.findViewById(R.id.headline_center_bottom);
        }

        // With a title bar logo, the logo is centered in the titlebar, and populateTitlebar clears
        // the text title so the two do not overlap.
        if (Config.USE_TITLE_BAR_LOGO) {
            Drawable mark = ContextCompat.getDrawable(this, R.drawable.titlebar_logo);

            Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;

            titlebarImageView = new ImageView(this);
            titlebarImageView.setImageDrawable(mark);

            titlebar.addView(titlebarImageView, params);
        }

        // The refresh button exists only when sonic is disabled, so onClick and
        // animateRefreshButton both check for a null refreshButton.
        if(!hasSonic) {
            refreshButton = titlebar.setRightIconButton(R.drawable.icon_refresh, this, BaseConfig.RESOURCE_VERSION);
            refreshButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_refresh));
            refreshButton.setOnClickListener(this);
        }

        // Radio data is loaded only if a radio control is shown in the titlebar or in the menu.
        if (has_titlebar_radio || has_menu_radio) {
            loadRadioData();
        }

        // A new fragment replaces any fragment already in the container. The HOME_FRAGMENT tag is
        // how onActivityResult finds it again.
        fragment = NBAHomeFragment.newInstance();

        //Add appropriate fragments
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment, "HOME_FRAGMENT");
        ft.commit();
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        // A null title leaves only the logo visible; otherwise the main screen title string is
        // shown.
        if(Config.USE_TITLE_BAR_LOGO)
            setTitle(null);
        else
            setTitle(R.string.main_screen_title);
    }

    @Override
    public String getAnalyticsMajorString()
    {
        return super.getAnalyticsMajorString();
    }

    @Override
    public String getAnalyticsMinorString()
    {
        return super.getAnalyticsMinorString();
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_home;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful tweet is credited twice in loyalty: once as a TWEET action and once
                // as a SHARE_CONTENT action.
                AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
            }
        }

        // 44444 is the request code that onSplashGone uses to start onboarding. Whatever the
        // onboarding result, the splash screens are hidden when it returns.
        if (requestCode == 44444) {
            this.hideSplashScreens(true);
        }

        // Every result is passed on in this order: the home fragment, the Twitter auth client if
        // one is set, the proximity integration, and then super. Each of them receives every
        // request code.
        Fragment f = getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT");
        if(f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }

        if (authClient != null) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }

        ProximityIntegrationManager.onActivityResult(requestCode, resultCode, data, this);

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void unregisterInlineAdsListener(InlineAdListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    @Override
    public void onHeadlineGameFocusedChanged(String currentGameId)
    {
        // Only stores the id. The scorebar changes on the next offset change or stats load.
        this.currentGameId = currentGameId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Clear the cache listeners
        Config.draftDataCache.clearListeners();
        // These caches are static fields of Config, so they outlive the activity. Clearing them
        // removes all of their listeners, not only the ones this activity registered.
        Config.gameStatsCache.clearListeners();
        Config.playoffsDataCache.clearListeners();
        Config.teamDataCache.clearListeners();
        onSplashGoneInterface = null;

        if (geoDrawerUpdateSubscription != null && !geoDrawerUpdateSubscription.isUnsubscribed()) {
            geoDrawerUpdateSubscription.unsubscribe();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String permissions[], @NonNull int[] grantResults){
        switch(requestCode){
            case REQUEST_FINE_LOCATION:{
                // The location state is initialized only when the first result is granted. An
                // empty result array, which happens when the request is cancelled, does nothing.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Config.initializeLocationState(this);
                }
                break;
            }
            default:{
            }
        }
        // The integration initializer receives every result, including REQUEST_FINE_LOCATION after
        // it has been handled above.
        if(mOnRequestPermissionResult != null)
            mOnRequestPermissionResult.onRequestPermissionResult(this, requestCode, permissions,
                 grantResults);
    }

    @Override
    public void onGameStatsLoaded(final String gameId, GameStatsCardData data)
    {
        // Stats for other games, or stats that arrive while the headline is expanded, are ignored.
        // The refresh runs on the UI thread.
        if(showingHeadlineContent &&
                currentGameId != null &&
                gameId.equals(currentGameId)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateScorebarView();
                }
            });
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Example: with headlineHeight 300, an offset of -300 turns on the scorebar once, and any
        // offset of -299 or higher turns it off. The scorebar is only added when the focused id is
        // non-empty and all digits, and when that game is in homeData's headline games.
        if(!showingHeadlineContent && verticalOffset == -headlineHeight) {
            showingHeadlineContent = true;

            if(getSupportActionBar() != null &&
                    !TextUtils.isEmpty(currentGameId) && // make sure not blank
                    TextUtils.isDigitsOnly(currentGameId)) // make sure numeric so scorebar data can be cached
            {
                getSupportActionBar().setDisplayShowTitleEnabled(false);

                if (titlebarImageView != null)
                    titlebarImageView.setVisibility(View.GONE);

                // Every titlebar child from index 1 onward is hidden, so the scorebar takes the
                // place of the title views.
                titlebar.hideChildrenFromIndex(1); // offset by 1 to skip the back button

                HeadlineGame s = new HeadlineGame(currentGameId);
                // The membership test uses HeadlineGame equality on a new instance built from the
                // id only. If no match is found, the title stays hidden but no scorebar is shown.
                if(homeData.getHeadlineGames().contains(s)) {
                    updateScorebarView();

                    titlebar.addView(scorebarView);

                    Toolbar.LayoutParams params = (Toolbar.LayoutParams)scorebarView.getLayoutParams();
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    scorebarView.setLayoutParams(params);
                }
            }
        }
        else if(verticalOffset > -headlineHeight) {
            showingHeadlineContent = false;
            titlebar.removeView(scorebarView);

            if(getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(true);

                if (titlebarImageView != null)
                    titlebarImageView.setVisibility(View.VISIBLE);

                titlebar.showAllLeftViews();  // must be after setting show title enabled true
            }
        }
    }

    private void updateScorebarView() {
        // Looks for the headline item whose id equals currentGameId and whose type is BOXSCORE. It
        // takes the box score from the fragment's gameDataMap and writes it to the toolbar views
        // on the UI thread. If there is no home data, no box score, or the item type does not
        // match, the views stay as they were.
        if(homeData != null) {
            for(HeadlineItem item : homeData.headlineItems) {
                if(item.id.equals(currentGameId) && item.type == HeadlineItemType.BOXSCORE &&
                        fragment != null) {
                    GameStatsCardData cardData = fragment.gameDataMap.get(currentGameId);
                    final BoxScoreData data = cardData.boxScoreData;

                    if (data != null) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                // The logo variant is chosen from the primary text color, so the
                                // team logos contrast with the toolbar.
                                int appColor = getResources().getColor(R.color.primary_text);
                                LogoFactory.BackgroundType backgroundType = LogoFactory.backgroundTypeForColor(appColor);

                                Picasso.with(NBAHomeActivity.this).load(LogoFactory.logoUrl(data.homeTeam.triCode, backgroundType)).into(toolbarHomeLogo);
                                Picasso.with(NBAHomeActivity.this).load(LogoFactory.logoUrl(data.awayTeam.triCode, backgroundType)).into(toolbarAwayLogo);

                                // Both possession markers are hidden first. In CURRENT state at
                                // most one is shown again, with home checked before away, and in
                                // other states both stay hidden.
                                toolbarHomePossession.setVisibility(View.INVISIBLE);
                                toolbarAwayPossession.setVisibility(View.INVISIBLE);

                                // CURRENT shows the live period and clock, or game_state and down
                                // when isNFLApp; PREVIEW shows date, time and records; FINAL shows
                                // only the scores. Any other box_state leaves the text as it was.
                                switch(data.box_state) {
                                    case CURRENT:
                                        toolbarCenterTop.setVisibility(View.VISIBLE);


                                        if (Config.isNFLApp()) {
                                            toolbarCenterTop.setText(data.game_state);
                                            toolbarCenterBottom.setText(data.down);
                                        }
                                        else
                                        {
                                            toolbarCenterTop.setText(data.quarter);
                                            toolbarCenterBottom.setText(data.clock);
                                        }

                                        toolbarHomeInfo.setText(data.homeTeam.score);
                                        toolbarAwayInfo.setText(data.awayTeam.score);

                                        if (data.homeTeam.hasPossession) {
                                            toolbarHomePossession.setVisibility(View.VISIBLE); // visibility for item within scorebarView set directly since not in fragment
                                        } else if(data.awayTeam.hasPossession) {
                                            toolbarAwayPossession.setVisibility(View.VISIBLE);
                                        }
                                        break;

                                    case PREVIEW: // any upcoming game, not just gameday

                                        toolbarCenterTop.setVisibility(View.VISIBLE);

                                        if(Config.isAFLApp()) {
                                            toolbarCenterTop.setText(data.date_formatted_aus);
                                        }
                                        else {
                                            toolbarCenterTop.setText(data.date_formatted);
                                        }
                                        toolbarCenterBottom.setText(data.time_formatted);

                                        if (!Config.isNHLApp() && !Config.isAHLApp()) { // NHL and AHL apps show no record
                                            toolbarHomeInfo.setText(data.homeTeam.record);
                                            toolbarAwayInfo.setText(data.awayTeam.record);
                                        }
                                        else {
                                            toolbarHomeInfo.setText("");
                                            toolbarAwayInfo.setText("");
                                        }
                                        break;

                                    case FINAL:
                                        // The top line is hidden, and the bottom line shows the
                                        // fixed text FINAL next to the final scores.
                                        toolbarCenterTop.setVisibility(View.GONE);
                                        toolbarCenterBottom.setText("FINAL");

                                        toolbarHomeInfo.setText(data.homeTeam.score);
                                        toolbarAwayInfo.setText(data.awayTeam.score);
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    //Stores the home data pulled from the server and shows the gameday lock screen if required.
    public void setHomeData(HomeData homeData)
    {
        this.homeData = homeData;

        // Only apps set to GAMEDAY_ONLY use the lock. It is shown when isGameday is false, with a
        // countdown to gameDate, and hidden when it is true.
        if (Config.GAMEDAY_ONLY) {
            Log.d(NBAHomeActivity.TAG, "Game date: " + homeData.gameDate);
            showGamedayLockScreen(!homeData.isGameday, homeData.gamedayUnavailableText, homeData.gameDate);
        }
    }

    @Override
    protected void onSplashGone()
    {
        super.onSplashGone();
        // isShowingSplash is cleared here, so a state saved after this point does not bring the
        // splash back.
        isShowingSplash = false;

        DLog.v("onSplashGone called");

        //Intent for handling Deeplinking
        Intent i = getIntent();

        //Check if the intent has a data component; If so it's a deeplink and just resolve it.
        if (i != null && i.getAction() != null && i.getData() != null) {
            Uri data = i.getData();
            YCUrl ycData = new YCUrl(data.toString());

            if (ycData.isYCLink()) {
                YCUrlResolver.get().resolveUrl(ycData, this);
            }
        }

        if (onSplashGoneInterface != null)
            onSplashGoneInterface.onSplashGone(this, R.id.content_frame);

        // Ask the user to enable push notifications
        if(Config.NOTIFICATIONS_ENABLED && Config.OS_VERSION >= 2.2) {
            initNotifications();
        }

        // Have a dialog popup asking user to rate the app
        if(Config.RATE_APP_PROMPT_ENABLED) {
            incrementOrPromptAppRating();
        }

        if(ONBOARDING_ENABLED) {
            // Onboarding starts only when the config exists and has pages to show. Its result
            // comes back under 44444, where onActivityResult hides the splash screens.
            if(OnboardingConfig.getInstance() != null && OnboardingConfig.getInstance().hasOnBoardingPagesToShow()) {
                Intent intent = OnboardingActivity.createIntent(this);
                startActivityForResult(intent, 44444);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                // With no onboarding pages, the splash screens are hidden here. When onboarding
                // starts, its activity fades in over them and onActivityResult hides them once it ends.
                this.hideSplashScreens(true);
            }
        }

        //only initialize location if not doing onboarding
        //because onboarding page handles location during onboarding process
        if(OnboardingConfig.getInstance() == null){
            Config.initializeLocationState(this);
        } else {

            // Inside this branch the LOCATION check has already returned false, so the GIMBAL page
            // alone decides whether location setup is left to onboarding.
            if(!OnboardingConfig.getInstance().hasPage(OnboardingPage.PageActionType.LOCATION)) {

                DLog.v("HOME_LOC", "checking onboarding for locaiton page");
                boolean hasLocationPage = OnboardingConfig.getInstance().hasPage(OnboardingPage.PageActionType.LOCATION);
                hasLocationPage = hasLocationPage || OnboardingConfig.getInstance().hasPage(OnboardingPage.PageActionType.GIMBAL);

                DLog.v("HOME_LOC", "hasLocationPage is " + hasLocationPage);
                if (!hasLocationPage)
                    Config.initializeLocationState(this);
            }
        }

        // The drawer is first set from the stored geofence state. Each later state change event is
        // then applied on the UI thread, because the bus may deliver events on another thread.
        if(Config.GEOFENCED_APP_EVENTS_ENABLED) {
            setGeodrawerState(true, GeofenceManager.getCurrentStatePairs(this));
            geoDrawerUpdateSubscription = RxBus.getInstance().register(GeofenceStateChangeEvent.class, new Action1<GeofenceStateChangeEvent>() {
                @Override
                public void call(final GeofenceStateChangeEvent event) {
                    NBAHomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setGeodrawerState(event.enable, event.state.entries);
                        }
                    });

                }
            });
        }
    }

    private void incrementOrPromptAppRating() {
        DLog.v("RATE_APP", "incrementOrPromptAppRating()");
        // Rating prompt counter. Example: a stored count of 29 becomes 30 and no prompt is shown.
        // On the next splash end, a count of 30 shows the prompt and resets the count to 0, unless
        // the rated flag is already true, in which case the count stays at 30.
        SharedPreferences p = getSharedPreferences(PREFERENCES_RATE_APP_FILE_NAME, Context.MODE_APPEND);

        int opensSincePrompt = p.getInt(PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY, 0);
        DLog.v("RATE_APP", "opensSincePrompt = " + opensSincePrompt);
        // The runnables share this editor with the method body. The body commits the counter
        // change when the method returns, and a button commits again later to store the rated
        // flag.
        final SharedPreferences.Editor edit = p.edit();
        if(opensSincePrompt < 30) {
            DLog.v("RATE_APP", "Not triggered. DEBUG = false");
            edit.putInt(PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY, opensSincePrompt + 1);
        } else {
            DLog.v("RATE_APP", "Triggered DEBUG = false");
            if (!p.getBoolean(PREFERENCES_ALREADY_RATED_APP_KEY, false)) {
                Popup.actionPopup(this, "Enjoy the app?", "Please take a minute to give us a rating in the Play Store.",
                                  new Runnable() {
                                      @Override
                                      public void run() {
                                          edit.putBoolean(PREFERENCES_ALREADY_RATED_APP_KEY, true);
                                          edit.commit();
                                      }
                                  },
                                  "Don't Ask Again",
                                  new Runnable() {
                                      @Override
                                      public void run() {
                                          edit.putBoolean(PREFERENCES_ALREADY_RATED_APP_KEY, true);
                                          edit.commit();

                                          // The store app is opened by market URI. If no activity
                                          // handles that URI, the same listing is opened as a web
                                          // page.
                                          Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                          Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                          goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                          try {
                                              startActivity(goToMarket);
                                          }
                                          catch (ActivityNotFoundException ex) {
                                              startActivity(new Intent(Intent.ACTION_VIEW,
                                                                       Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                          }
                                      }
                                  },
                                  "Yes",
                                  new Runnable() {
                                      @Override
                                      public void run() {

                                      }
                                  },
                                  "Not Now");

                // The count is reset as soon as the prompt is shown, whatever the user picks.
                // Picking Not Now therefore brings the prompt back only after another 30 opens.
                edit.putInt(PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY, 0);
            }
        }

        // This single commit stores either the incremented count or the reset.
        edit.commit();

    }

    public void showGamedayLockScreen(final boolean show, final String message, final Date gameDate)
    {
        // Can be called from any thread, because the view changes are posted to the UI thread. The
        // titlebar is hidden only when a message is given; hiding the lock always shows the
        // titlebar again.
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (show) {
                    gamedayLockScreen.setVisibility(View.VISIBLE);
                    gamedayCountdownClock.startCountdown(gameDate);
                    if (!TextUtils.isEmpty(message)) {
                        gamedayLockText.setText(message);
                        titlebar.setVisibility(View.GONE);
                    }
                }
                else {
                    gamedayLockScreen.setVisibility(View.GONE);
                    titlebar.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * =================== METHODS FOR HANDLING PUSH NOTIFICATIONS ===================
     **/
    private void initNotifications()
    {
        // The acknowledgement is stored in the C2DM preferences, and the static
        // BetterC2DMManager.HAS_ACKED is set at the same time, so the popup does not come back in
        // this process or after a restart, provided that flag is loaded from these preferences.
        final SharedPreferences preferences = getSharedPreferences("C2DM Preferences File Name", Context.MODE_PRIVATE);

        final SharedPreferences.Editor edit = preferences.edit();

        boolean hasOnboardingPage = ((OnboardingConfig.getInstance() != null) && OnboardingConfig.getInstance().hasPage(OnboardingPage.PageActionType.PUSH));
        // Ask to add C2DM, only once and only if not present in onboarding sequence
        if (!BetterC2DMManager.HAS_ACKED && !hasOnboardingPage) {
            final NBAHomeActivity activity = this;

            Popup.actionPopup(this,
                              "Push Notifications",
                              getResources().getString(R.string.push_app_name) + " would like to send you push notifications.  Would you like to enable now?",
                              new Runnable() {
                                  @Override
                                  public void run() {
                                      edit.putBoolean("Pref Has Acked", true);
                                      edit.commit();
                                      BetterC2DMManager.HAS_ACKED = true;
                                      Intent i;
                                      if(Config.isNBADLeagueApp())
                                      {
                                          i = new Intent(activity, NotificationSettingsActivity.class);
                                          i.putExtra("Notifications enabled from popup", true);
                                      }
                                      else {
                                          i = new Intent(activity, ApplicationSettingsActivity.class);
                                          i.putExtra("Notifications enabled from popup", true);
                                      }
                                      activity.startActivity(i);
                                  }
                              },
                              "Enable",
                              new Runnable() {
                                  @Override
                                  public void run() {
                                      edit.putBoolean("Pref Has Acked", true);
                                      edit.commit();
                                      BetterC2DMManager.HAS_ACKED = true;
                                  }
                              },
                              "Cancel");
        }

    }

    private void handleLaunchFromPushNotification() {
        DLog.v("Handling launch from push notification in Home Activity");
        // The id is copied and the static field cleared before the stats screen starts, so a
        // second resume does not open the game again.
        if (LAUNCH_BOX_ID != null) {
            DLog.v("LAUNCH_BOX_ID = " + LAUNCH_BOX_ID);
            String id = LAUNCH_BOX_ID;
            LAUNCH_BOX_ID = null;

            Intent intent = new Intent(NBAHomeActivity.this, GameStatsTabActivity.class);
            intent.putExtra("Game stats tab activity extra game id", id);
            super.startActivity(intent);
        }
    }

    //Sonic stuff
    protected void animateRefreshButton(){
        // The spin restarts the icon animation each time it is called. onAnimationEnd calls it
        // again while loading is true, which makes a loop that stops at the first end after
        // setLoading(false).
        if(refreshButton != null) {
            refreshButton.setImageResource(R.drawable.icon_autorefresh);
            autorefreshAnimation = AnimationUtils.loadAnimation(this, R.anim.autorefresh_icon_spin);
            autorefreshAnimation.setAnimationListener(this);
            refreshButton.animateIcon(autorefreshAnimation);
        }
    }

    public void setLoading(boolean isLoading) {
        loading = isLoading;

        // Setting loading to false does not stop the spin at once; onAnimationEnd puts back the
        // static refresh icon when the current cycle ends.
        if(loading && !hasSonic) {
            animateRefreshButton();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the refresh spin is handled. When loading has ended, the static refresh icon
        // replaces the autorefresh icon.
        if(animation.equals(autorefreshAnimation)) {
            if(loading) {
                animateRefreshButton();
            }
            else {
                if(refreshButton != null) {
                    refreshButton.setImageResource(R.drawable.icon_refresh);
                }
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        // super.onClick runs first for inherited buttons. A manual refresh is forwarded only for
        // the refresh button and only while the fragment exists.
        if (v.equals(refreshButton) && fragment != null) {
            fragment.manuallyRefresh();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent delivered to the existing instance is resolved the same way as a deep link
        // in onCreate, without showing the splash.
        if (intent != null && intent.getAction() != null && intent.getData() != null) {
            Uri data = intent.getData();
            YCUrl ycData = new YCUrl(data.toString());

            if (ycData.isYCLink()) {
                YCUrlResolver.get().resolveUrl(ycData, this);
            }
        }
    }

    private void appVersionCheck() {
        DLog.v("Calling appVersionCheck() in HomeActivity");

        //Pull version check loader
        versionLoader = new DataLoader(0, this) {

            @Override
            protected String getLoadingUrl()
            {
                return null;
            }

            @Override
            protected int getLoadingPath()
            {
                return R.string.LOADING_PATH_HOME_VERSION;
            }

            @Override
            protected String getLoadingId()
            {
                return null;
            }

            @Override
            protected boolean cannedEnabled() {
                return getCannedLoadingId() != 0;
            }

            @Override
            protected boolean loadRequired()
            {
                return true;
            }
        };

        versionWrapper = new DataLoader.LoadFunctionWrapper()
        {
            @Override
            public void populateCallback()
            {
                // A popup is shown only when an update is available. A required update shows a
                // forced popup in which both buttons finish the activity; an optional one lets Not
                // Now dismiss it and keep the app open.
                if (versionData != null && versionData.updateAvailable) {
                    if (versionData.updateRequired) {
                        Popup.forcedPopup(NBAHomeActivity.this, "Update Required", versionData.message, new Runnable() {
                            @Override
                            public void run() {
                                // FLAG_ACTIVITY_NEW_TASK is needed because the store is started
                                // from the application context rather than from this activity.
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(i);

                                analyticsInterface.trackEvent("intro screen update");
                                finish();
                            }
                        }, "Update App",
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, "Not Now", null, null);
                    }
                    else {
                        Popup.actionPopup(NBAHomeActivity.this, "Update Available", versionData.message, new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(i);
                                finish();
                            }
                        }, "Update App",
                                          new Runnable() {
                                              @Override
                                              public void run() {

                                              }
                                          }, "Not Now", null, null);
                    }
                }
            }

            @Override
            public void loadCallback(Node node)
            {
                versionData = new VersionData(node);
            }

            @Override
            public void loadJSONCallback(String json)
            {

            }
        };

        versionLoader.dispatchLoad(versionWrapper, false);
    }

    private void rootDetection() {
        // The activity finishes unless getprop prints exactly "1" for ro.secure. A failed or empty
        // read returns "", so it also finishes the activity.
        String securePropertyValue = read("ro.secure");

        DLog.v("ROOT", securePropertyValue);

        boolean isNotRooted  = "1".equals(securePropertyValue);

        if (!isNotRooted) {
            finish();
        }
    }

    private static String GETPROP_EXECUTABLE_PATH = "/system/bin/getprop";

    /**
     * Runs getprop with stderr merged into stdout and returns only the first line of output. It
     * returns "" when there is no output or when any exception occurs. The reader is closed and
     * the process destroyed in every case.
     */
    public static String read(final String propName) {
        Process process = null;
        BufferedReader bufferedReader = null;

        try {
            process = new ProcessBuilder().command(GETPROP_EXECUTABLE_PATH, propName)
                                          .redirectErrorStream(true)
                                          .start();
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = bufferedReader.readLine();
            if (line == null) {line = ""; }

            DLog.v("ROOT", "read System Property: " + propName + "=" + line);
            return line;
        } catch (Exception ex) {
            DLog.v("ROOT", "Failed to read System Property " + propName);
            return "";
        } finally {
            if (bufferedReader != null) {
                try { bufferedReader.close(); } catch (IOException ex) { /* ignore exception*/ }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    @Override
    protected boolean showTitlebarSponsorIcon()
    {
        return false;
    }

    /**
     * Does nothing unless the state pairs contain the clickthrough key. Enabling needs the
     * fragment to exist; it rebuilds the drawer content, reuses or creates the titlebar toggle and
     * pulses it. Disabling hides the drawer and removes the toggle only if one exists.
     */
    private void setGeodrawerState(boolean enable, HashMap<String, String> statePairs) {
        if (statePairs != null && statePairs.containsKey("HOME_GEO_DRAWER_CLICKTHROUGH_URL")) {
            if (enable) {

                DLog.v("GEOFENCEMANAGER", "adding geodrawer.  state pairs: " + statePairs);

                final String drawerClickthrough = statePairs.get("HOME_GEO_DRAWER_CLICKTHROUGH_URL");
                String drawerBackgroundUrl = statePairs.get("HOME_GEO_DRAWER_BACKGROUND_IMAGE_URL");

                if (fragment != null) {
                    View headlineDrawer = inflate.inflate(R.layout.headline_drawer, null);
                    ImageView headlineBg = (ImageView) headlineDrawer.findViewById(R.id.headline_drawer_bg);
                    // A background image is loaded only when a URL is present, after trimming
                    // whitespace. The drawer is clickable only when the clickthrough URL is
                    // non-empty.
                    if (!TextUtils.isEmpty(drawerBackgroundUrl)) {
                        Picasso.with(this).load(drawerBackgroundUrl.trim()).into(headlineBg);
                    }

                    if (!TextUtils.isEmpty(drawerClickthrough)) {
                        headlineDrawer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                YCUrlResolver.get().resolveUrl(drawerClickthrough, v.getContext());
                            }
                        });
                    }

                    // Any earlier drawer is removed first, so repeated enable events leave exactly
                    // one drawer in the layout.
                    headlineDrawerLayout.removeAllViews();
                    headlineDrawerLayout.addView(headlineDrawer);


                    if (geoDrawerTitlebarButton == null)
                        geoDrawerTitlebarButton = (CompoundButton)inflate.inflate(R.layout.geo_drawer_icon, null);

                    // The toggle shows the drawer when checked and hides it when unchecked. A new
                    // listener replaces the old one each time the drawer is enabled.
                    geoDrawerTitlebarButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
                        {
                            if (checked) {
                                headlineDrawerLayout.setVisibility(View.VISIBLE);
                            } else {
                                headlineDrawerLayout.setVisibility(View.GONE);
                            }
                        }
                    });

                    titlebar.setAdditionalLeftView(geoDrawerTitlebarButton, true);

                    // Pulse: each run takes 310 ms and goes to 1.2 scale. With a repeat count of 3
                    // in reverse mode, it plays four times (up, down, up, down) over 1240 ms and
                    // ends back at its starting scale.
                    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder((geoDrawerTitlebarButton),
                                                                                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                                                                                PropertyValuesHolder.ofFloat("scaleY", 1.2f));
                    anim.setDuration(310);
                    anim.setRepeatCount(3);
                    anim.setRepeatMode(ObjectAnimator.REVERSE);
                    anim.start();

                }
            }
            else {
                DLog.v("GEOFENCEMANAGER", "disabling geodrawer.  pairs: " + statePairs);

                if (geoDrawerTitlebarButton != null) {
                    headlineDrawerLayout.setVisibility(View.GONE);
                    titlebar.removeView(geoDrawerTitlebarButton);
                    // The field is set to null, so the next enable inflates a fresh toggle.
                    geoDrawerTitlebarButton = null;
                }
            }
        }
    }
}
