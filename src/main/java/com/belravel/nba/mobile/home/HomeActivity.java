/*
 * Runs the app's home screen: a horizontally paged headline area above a tabbed list of rows.
 * After the base loader parses the home node into homeData, populate() fills the headline for the
 * current state (alert, draft, offseason, or a game preview, recap or live game), dispatches a
 * box-score load for each non-null game id, and starts one list load per filter-bar tab. Each
 * tab's loader turns its parsed data into HomeRow lists stored in listDataMap under the tab id,
 * and selectType shows whichever list matches currentTabId. Inline ads come from an observable
 * subscribed in onResume and are spliced into the media and scores lists, either at once or later
 * when those lists are built, guided by the ready and populated flags. Call order matters:
 * onCreate sets static flags before super.onCreate, onResume starts a fresh headline photo thread
 * and ad subscription, and onPause interrupts that thread.
 */
package com.belravel.nba.mobile.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.CollectionTimeline;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.Timeline;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.integrations.ProximityIntegrationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.onboarding.OnboardingConfig;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.ui.SizeReportingRelativeLayout;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.flinger.HeadlineScrollView;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.YinzToolbar;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.common.integration.WhamCityInterface;
import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NHLBoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.ScoresData;
import com.belravel.nba.mobile.gamestats.scores.ScoresDay;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.home.data.FilterBarConfigData;
import com.belravel.nba.mobile.home.data.FilterBarTab;
import com.belravel.nba.mobile.home.data.FilterBarTabType;
import com.belravel.nba.mobile.home.data.HeadlinePhotoData;
import com.belravel.nba.mobile.home.data.HomeAlert;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.home.data.HomeData.HomeState;
import com.belravel.nba.mobile.home.data.HomeData.ListType;
import com.belravel.nba.mobile.home.data.KeyDate;
import com.belravel.nba.mobile.home.data.VersionData;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightData;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.onboarding.OnboardingActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.social.hub.SocialHubData;
import com.belravel.nba.mobile.social.hub.SocialHubItem;
import com.belravel.nba.mobile.social.hub.TwitterKitData;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.tickets.TicketsActivity;
import com.belravel.nba.mobile.twitter.TwitterActivity;
import com.belravel.nba.mobile.util.HeadlineVerticalScrollView;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.SubMenuEntry;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.ima.ImaPrerollConfigListener;
import com.belravel.nba.mobile.web.BlockingWebActivity;
import com.belravel.nba.mobile.web.WebActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click, list-item and image-cache listener, so onClick, onItemClick and
 * onImageRetreived each dispatch on the view or container they receive. Venue checks, path
 * loading, splash handling and the titlebar come from the superclass chain through calls such as
 * venueCheck, loadWithPath and showSplash.
 */
public class HomeActivity extends GeoFencedVenueActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ImageCache.ImageCacheListener	{
	
	private static final boolean EXPAND_MODE_SUPPORTED = true;
	
	private Titlebar homeTitlebar;

	private SizeReportingRelativeLayout rootFrame;
	private RelativeLayout contentFrame;
	private RelativeLayout headlinePhotoGroupFront;
	private RelativeLayout headlinePhotoGroupBack;
	private ImageView feature_bg;
	private ImageView feature_overlay;
	private RelativeLayout featureFrame;

	/**
	 * Set by loadWithNode from each home load. Most headline, tab and ticket code reads it, and
	 * populate dereferences it without a null check, so populate only works once a home node has
	 * been parsed.
	 */
	private HomeData homeData;

	private View alert_close;
	private String alert_url;
	/**
	 * The alert currently placed in alertView. onClick reads its title, url and id when the open
	 * button is tapped.
	 */
	private HomeAlert current_alert;
	private boolean alertShowing;
	private TextView homeTitle; 
	private LinearLayout listFilterButtonFrame;
	private LinearLayout listFrame;

	private View transparentView;
	private RelativeLayout filterListFrame;
	private LinearLayout draftFrame;

	private LinearLayout keydateFrame;

	private int headline_height;

	/**
	 * Game ids for the headline boxes. They are copied from homeData in the game states and set to
	 * null in the draft and offseason states. loadBoxWithNode matches incoming box scores against
	 * them, and the ticket logic looks up rightGameId in the schedule.
	 */
	private String leftGameId;
	protected String rightGameId;
	private String currentGameId;

	private ListView list;
	private HomeListAdapter listAdapter;

	private HeadlineScrollView scrollView;
	/**
	 * populateHeadlineContent places one of these sliding views in the scroll view for the current
	 * state. All three are inflated once in populateViews.
	 */
	private View slidingGameView;
	private View slidingDraftView;
	private View slidingOffseasonView;
	private View alertView;

	private View leftGameGroup;
	private View leftScore;
	private View rightGameGroup;
	private View rightScore;
	private View currentGameGroup;
	private View currentScore;
	private View leftBox;
	private View currentBox;
	private View rightBox;
	private View draftBoardView;
	private boolean tos_showing;
	/**
	 * Makes the snap to the live draft page happen once for this instance, so later refreshes
	 * during the draft leave the user's scroll position alone.
	 */
	private boolean alreadyTransitionedToLiveDraft = false;
	/**
	 * Replaced on every resume and interrupted on pause. Headline code calls it to switch between
	 * blurred-only and full photos and to move the blur with the scroll position.
	 */
	private HeadlinePhotoThread headlinePhotoThread;

	/**
	 * The latest box score for each slot. loadBoxWithNode fills these and populateHeadlineBox
	 * redraws from them; a refresh does not clear them, so a slot keeps its last data until new
	 * data for its id arrives.
	 */
	private BoxScoreData leftBoxData;
	private BoxScoreData rightBoxData;
	private BoxScoreData currentBoxData;

	/**
	 * The clickable button views of the filter bar, each tagged with its FilterBarTab. onClick
	 * treats membership in this list as a tab tap, and setButtonSelection walks it to mark the
	 * current tab.
	 */
	private ArrayList<View> listFilterButtons;
	/**
	 * Rows per tab, keyed by tab id; built-in list types use HomeData.ListType.getId as the key.
	 * Populate callbacks put rows here, and selectType reads the current tab's entry, which is
	 * absent until that tab's data has arrived.
	 */
	private HashMap<String, ArrayList<HomeRow>> listDataMap;

	private ArrayList<HomeRow> mediaRows;
	private ArrayList<HomeRow> scoresRows;
	private ArrayList<HomeRow> twitterRows;
	private ArrayList<HomeRow> gameRows;
	private ArrayList<HomeRow> teamRows;
	private ArrayList<HomeRow> highlightRows;
	private ArrayList<HomeRow> driveRows;
	private ArrayList<HomeRow> playRows;

	private TextView clock;

	// top 3 leader graph
	private ArrayList<TextView> leftStatButtons;
	private ArrayList<TextView> currentStatButtons;
	private ArrayList<TextView> rightStatButtons;

	/**
	 * Only one countdown exists at a time. updateDraftTimer cancels it before building a new one,
	 * so two timers never write to the clock view.
	 */
	private CountDownTimer draftTimer;

	/**
	 * Parsed data for each list or feature. A loader's loadCallback writes the field and the
	 * matching populate method reads it.
	 */
	private RadioData radioData;
	private SocialHubData socialData;
	private TwitterKitData twitterKitData;
	private TweetTimelineListAdapter twitterAdapter;
	private TwitterAuthClient authClient;

	private MediaData mediaData;
	private VersionData versionData;
	private ScheduleData schedData;
	private TeamData teamData;
	private HighlightData highlightData;
	private ScoresData scoresData;

	/**
	 * Ads received before the matching list was built are parked here until populateMedia or
	 * populateScores picks them up.
	 */
	private AdsData.InlineAds inlineAds;
	/**
	 * ReadyForAds flags turn true once a list's rows exist. populated flags record that ads were
	 * already spliced into that list since the last resume, and onResume clears them.
	 */
	private boolean scoresReadyForAds;
	private boolean mediaReadyForAds;
	private boolean scheduleReadyForAds;
	private boolean twitterReadyForAds;
	private boolean populatedAds = false;
	private boolean populatedScoresAds;
	private boolean populatedMediaAds;
	private boolean populatedScheduleAds;
	private boolean populatedTwitterAds;
	private boolean readyForAds = false;

	public static final int REQUEST_CODE_BT_ENABLE = 10;

	private FilterBarConfigData filterBarData;

	static {
		Config.loadStaticConfig();
		DLog.v("Calling loadStaticConfig() statically in HomeActivity");
	}

	@Deprecated
	public static String HEADLINE_PHOTOS_CONFIG_URL;

	/**
	 * 30000 ms is 30 seconds between headline photos.
	 */
	public static int HEADLINE_PHOTOS_ROTATION_INTERVAL
			= 30000; // ms between photos
	private static boolean hasLoadedTwitter = false;

	private static String RADIO_TEST_URL = "http://radio-stream.example/gameday.mp3";
	public static String currentRadioStreamId;

	/**
	 * Public static feature switches shared by every instance. onCreate and loadHomeConfig
	 * overwrite TAP_TEXT_ENABLED, the ticket flags, VENUE_CHECKED_TABS and MESSAGE_CENTER_ENABLED;
	 * the others keep these defaults unless set elsewhere.
	 */
	public static boolean CHECKINS_ENABLED 		= false;
	private static boolean TWITTER_THUMBS		= true;
	public static boolean HOME_LOGIN_ENABLED 		= false;
	public static String HOME_LOGIN_URL;
	public static String HOME_LOGIN_CALLBACK;
	public static boolean TAP_TEXT_ENABLED 		= false;
	public static boolean PLAYS_LIST_ENABLED 	= false;
	/**
	 * When non-null at resume, handleLaunchFromPushNotification opens this game's box score and
	 * clears the value.
	 */
	public static String LAUNCH_BOX_ID 	= null;
	public static boolean TEXT_FILTER_BUTTONS 	= false;
	public static boolean TICKET_UPGRADE_ENABLED 	= false;
	public static boolean TICKET_PURCHASE_ENABLED 	= false;
	public static boolean MESSAGE_CENTER_ENABLED 	= false;
	public static boolean VENUE_CHECKED_TABS 	= false;
	public static String TICKET_WEB_CONFIG_URL 	= null;
	/**
	 * Caps the media item rows built by populateMedia. Group header rows are not counted against
	 * it.
	 */
	public static int MAX_MEDIA_ITEM_COUNT		= 25;
	public static int MAX_TWITTER_ITEM_COUNT		= 25;
	public static boolean CUSTOM_TAB_BAR = false;
	public static String TICKET_UPGRADE_URL;
	/**
	 * Fetched by loadCustomTabConfigSync when CUSTOM_TAB_BAR is on.
	 */
	public static String TAB_BAR_CONFIG_URL = "";
	public static boolean EXPAND_MODE_ENABLED = false;

	/**
	 * Each DataLoader fetches one kind of data. Its paired wrapper parses the node into a field in
	 * loadCallback and builds views from that field in populateCallback.
	 */
	private DataLoader boxLoader;
	private DataLoader radioLoader;
	private DataLoader twitterLoader;
	private DataLoader versionLoader;
	
	private DataLoader.LoadFunctionWrapper boxWrapper;
	private DataLoader.LoadFunctionWrapper radioWrapper;
	private DataLoader.LoadFunctionWrapper twitterWrapper;
	private DataLoader.LoadFunctionWrapper versionWrapper;

	private View ticketsButton;
	private View upgradeButton; 

	/**
	 * Recomputed on every headline scroll callback. scrolledRight means past halfway into the last
	 * page; the full flags hold only at the exact ends. Ticket button updaters and tap-text logic
	 * read them.
	 */
	boolean scrolledRight = false;
	boolean scrolledFullRight = false;
	boolean scrolledFullLeft = false;
	/**
	 * Instance-level ticket options set by loadHomeConfig. Unlike the static flags above, they
	 * return to false with each new activity instance.
	 */
	boolean TICKET_UPGRADE_ALWAYS_SHOW= false;
	boolean TICKET_PURCHASE_ALWAYS_SHOW= false;
	boolean TICKET_PURCHASE_LAUNCH_NATIVE = false;

	private View check_in_view;

	private ImageButton checkin_close;

	/**
	 * Set to BaseConfig.DISPLAY_WIDTH in populateViews. Every headline page, box and list frame is
	 * sized to this width.
	 */
	protected int portraitDisplayWidth;
	private int titlebar_height;
	private TextView newsTab;
	private TextView schedTab;
	private TextView scoresTab;
	
	private OnSplashGoneInterface onSplashGoneInterface;
	/**
	 * Horizontal scroll position measured in pages, used as the draft title's alpha.
	 */
	private float scrollAlpha;
	
	/**
	 * True during touch scrolling and flings. onClick ignores filter-tab taps while it is set, so
	 * a drag that ends on a tab doesn't switch lists.
	 */
	private boolean listIsScrolling;

	/**
	 * Limits the tap-for-stats hint to one showing until the next resume resets it.
	 */
	private boolean hasShownTapText;

	private boolean isAppLaunch;
	/**
	 * Makes the open-app loyalty action report once per activity instance rather than on every
	 * refresh.
	 */
	private boolean reported_app_visit;
	/**
	 * Stays true until onSplashGone runs. updateTapText returns early while it is set, so the hint
	 * never plays behind the splash.
	 */
	private boolean splashing = true;
	private final long SLIDE_DURATION = 300;
	private YinzMenuActivity.PrerollConfigListener mPrerollConfigListener;
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if (intent != null && intent.getAction() != null) {
			Uri data = intent.getData();
			if (data != null) {
				YCUrl ycUrl = new YCUrl(data.toString());
				if (ycUrl.isYCLink()) {
					YCUrlResolver.get().resolveUrl(ycUrl, this);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)	{

		IntegrationInitializer initializer = new IntegrationInitializer();
		initializer.init(this);
		// The initializer becomes the permission-result listener only if it implements
		// OnRequestPermissionResult. Otherwise the field stays null and onRequestPermissionsResult
		// skips forwarding.
		if (initializer instanceof OnRequestPermissionResult) {
			mOnRequestPermissionResult = (OnRequestPermissionResult) initializer;
		}

		DLog.v("Calling onCreate() in HomeActivity");
		ALTERNATE_TOOLBAR_ID = R.id.home_activity_titlebar;
		
		// Recomputed on every create from the app id, overriding the static default.
		TAP_TEXT_ENABLED = "NBA_CLE".equals(Config.APP_ID); 
		isAppLaunch = true;
		if(getApplicationContext() instanceof OnSplashGoneInterface){
			onSplashGoneInterface = (OnSplashGoneInterface) getApplicationContext();
		}
		
		// Created on the UI thread, so this Handler is bound to its looper. It is handed to the
		// image and logo loaders below for their callbacks.
		mainHandler = new Handler();

		super.initiateMarketCheck(this, false, MARKET_CACHE_EXPIRATION_MILLIS);

		mPrerollConfigListener = new ImaPrerollConfigListener();

		loadHomeConfig();
		if (getApplication() instanceof WhamCityInterface) {
			whamCityInterface = (WhamCityInterface) getApplication();
		} else {
			whamCityInterface = null;
		}

		sendBroadcast(new Intent("android.intent.action.MAIN").addCategory(Intent.CATEGORY_HOME));
		
		super.onCreate(savedInstanceState);
		
        NavigationManager.setRootActivity(this);

		currentId = "0";
		listDataMap = new HashMap<String, ArrayList<HomeRow>>();
		listFilterButtons = new ArrayList<View>();

		leftStatButtons = new ArrayList<TextView>();
		currentStatButtons = new ArrayList<TextView>();
		rightStatButtons = new ArrayList<TextView>();

		if (HOME_LOGIN_ENABLED) {
			checkLoginStatus();
		}

		// A launch intent carrying an action and a recognized link URI counts as a deep-link
		// launch. It still gets the splash and is resolved at the end of onCreate through
		// onNewIntent.
		boolean openFromDeepLink = false;
		Intent intent = getIntent();
		if (intent != null && intent.getAction() != null) {
			Uri data = intent.getData();
			if (data != null) {
				YCUrl ycUrl = new YCUrl(data.toString());
				if (ycUrl.isYCLink()) {
					openFromDeepLink = true;
				}
			}
		}
		
		
		// isLaunchFromBeacon returns false, so the splash is shown on every create.
		if (!isLaunchFromBeacon() || openFromDeepLink) {
			showSplash();
		}

		if (Config.VZW_SHOW_TERMS) {
			checkAcceptanceStatus();
		}

		if (Config.VERSION_CHECK_ENABLED) {
			appVersionCheck();
		}

		// populate dispatches the box, radio and Twitter loads, so these loaders must exist before
		// any populate runs.
		initLoaders();

		authClient = new TwitterAuthClient();

		ProximityIntegrationManager.onActivityCreate(savedInstanceState, this);

		// Handled last, after the loaders and splash are set up.
		if (openFromDeepLink) {
			onNewIntent(getIntent());
		}
	}

	private OnRequestPermissionResult mOnRequestPermissionResult;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Config.initializeLocationState(this);
				}
				break;
		}
		if (mOnRequestPermissionResult != null) {
			mOnRequestPermissionResult.onRequestPermissionResult(this, requestCode, permissions, grantResults);
		}
	}

	
	@Override
	protected void showSplash() {
		if(AdobeManager.ADOBE_ENABLED){
			AdobeManager.trackSplashShown();
		}
		super.showSplash();
	}

	private boolean isLaunchFromBeacon() {
		return false;
	}

	/**
	 * Copies the home_config node into the ticket, venue-check and message-center flags. A missing
	 * TicketUpgrade, TicketPurchase or UseVenueChecking child leaves its flags unchanged. Within a
	 * present child, Enabled (and Url for upgrades) is read without a presence check, while
	 * AlwaysShow, LaunchNative and WebConfig are read only when present.
	 */
	private void loadHomeConfig() {
		Node homeConfig = ConfigLoader.retrieveConfig("home_config");
		if (homeConfig.hasChildWithName("TicketUpgrade")) {
			Node temp = homeConfig.getChildWithName("TicketUpgrade");
			TICKET_UPGRADE_ENABLED = temp.getBooleanAttributeWithName("Enabled");
			TICKET_UPGRADE_URL = temp.getAttributeWithName("Url");
			if (temp.hasAttributeWithName("AlwaysShow")) {
				TICKET_UPGRADE_ALWAYS_SHOW = temp.getBooleanAttributeWithName("AlwaysShow");
			}
		}

		if (homeConfig.hasChildWithName("TicketPurchase")) {
			Node temp = homeConfig.getChildWithName("TicketPurchase");
			TICKET_PURCHASE_ENABLED = temp.getBooleanAttributeWithName("Enabled");
			if (temp.hasAttributeWithName("LaunchNative")) {
				TICKET_PURCHASE_LAUNCH_NATIVE = temp.getBooleanAttributeWithName("LaunchNative");
			}
			if (temp.hasAttributeWithName("AlwaysShow")) {
				TICKET_PURCHASE_ALWAYS_SHOW = temp.getBooleanAttributeWithName("AlwaysShow");
			}
			if (temp.hasAttributeWithName("WebConfig")) {
				TICKET_WEB_CONFIG_URL = temp.getAttributeWithName("WebConfig");
			}
		}

		if (homeConfig.hasChildWithName("UseVenueChecking")) {
			VENUE_CHECKED_TABS = homeConfig.getChildWithName("UseVenueChecking").getBooleanAttributeWithName("Enabled");
			DLog.v("GeoCheck", "USE VENUE CHECK: " + VENUE_CHECKED_TABS);
		}

		// Set on every call from the app id, whatever the config says.
		MESSAGE_CENTER_ENABLED =  Config.APP_ID.equals("NBA_CLE");
	}
	
	/**
	 * Id of the selected tab. It is null until populate or the custom tab config picks a default.
	 * Every populate callback compares its own tab id with it to decide whether to refresh the
	 * visible list.
	 */
	private String currentTabId; // id
	public String getCurrentTabId() {
		return currentTabId;
	}
	/**
	 * Blocking network call; populate runs it on a new thread. On success it parses the tab config
	 * and moves to the UI thread to choose a default tab, build the filter bar and start every
	 * tab's load. On failure it only logs the response code.
	 */
	private void loadCustomTabConfigSync() {
		Connection connection = ConnectionFactory.getConnection(TAB_BAR_CONFIG_URL, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
		if (connection.successfulResponse()) {
			DLog.v("Tabs", "Data is valid");
			
			Node node = NodeFactory.nodeFromBytes(connection.data);
			// An unparsable body becomes an empty Node, so FilterBarConfigData always receives a
			// non-null node.
			if (node == null) {
				node = new Node();
			}
			filterBarData = new FilterBarConfigData(node);
			runOnUiThread(new Runnable() {
				public void run() {
					// A tab is picked only when none is selected, so the user's choice survives
					// refreshes. With no tabs the id becomes the empty string, which matches no
					// tab.
					if (currentTabId == null) {
						// This is just a fallback case
						if (filterBarData.tabs.size() > 0) { 
							currentTabId = filterBarData.tabs.get(0).id;
						} else {
							currentTabId = "";
						}
					}
					
					// The bar is built only while its frame is empty, so later refreshes keep the
					// existing buttons and their selection.
					if (listFilterButtonFrame.getChildCount() == 0) {
						setupListFilterBar(filterBarData.tabs);
					}
					loadListData(filterBarData.tabs);
				}
			});
		} else {
			DLog.v("Tabs", "Data NOT valid for Home Tab Config: response code: " + connection.code);
		}
	}

	@Override
	protected void onSplashGone() {
		splashing = false;
		if(onSplashGoneInterface != null){
			onSplashGoneInterface.onSplashGone(this, R.id.home_activity_root_frame);
		}
		if(Config.NOTIFICATIONS_ENABLED && Config.OS_VERSION >= 2.2){
			initNotifications();
		}
		if (TAP_TEXT_ENABLED) {
			updateTapText();
		}
		if(YinzMenuActivity.ONBOARDING_ENABLED) {
			if(OnboardingConfig.getInstance().hasOnBoardingPagesToShow()){
				Intent intent = OnboardingActivity.createIntent(this);
				// The result for request code 44444 reaches onActivityResult, which passes it on
				// to the integrations, the auth client and the superclass.
				startActivityForResult(intent, 44444);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}else{
				hideSplashScreens(true);
			}
		}

		if (OnboardingConfig.getInstance() == null || !OnboardingConfig.getInstance().hasPage(OnboardingPage.PageActionType.LOCATION)) {
			Config.initializeLocationState(this);
		}
	}
	
	private void initLoaders() {
		// No URL override, so loads use the box-score loading path. Loads are required only while
		// loadingId is set.
		boxLoader = new DataLoader(0, this) {
			
			@Override
			protected String getLoadingUrl() {
				return null;
			}
			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
			}
			@Override
			protected boolean cannedEnabled() {
				return 0 != getCannedLoadingId();
			}
			@Override
			protected boolean loadRequired() {
				return loadingId != null;
			}
		};

		// Every box load shares this wrapper. loadBoxWithNode files the node by game id, and
		// populateHeadlineBox then redraws every box that has data, so each completed load
		// repaints all filled boxes.
		boxWrapper = new DataLoader.LoadFunctionWrapper() {
			
			@Override
			public void populateCallback() {
				populateHeadlineBox();
			}
			
			@Override
			public void loadCallback(Node node) {
				loadBoxWithNode(node);
			}

			@Override
			public void loadJSONCallback( String jsonString) { }
		};
		
		// Radio config is always loaded, and location parameters are reported with it when server
		// geo reporting is enabled.
		radioLoader = new DataLoader(0, this) {
			
			@Override
			protected String getLoadingUrl() {
				return null;
			}
			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_RADIO;
			}
			@Override
			protected boolean cannedEnabled() {
				return 0 != getCannedLoadingId();
			}
			@Override
			protected boolean loadRequired() {
				return true;
			}
		};
		
		radioLoader.reportLocationParameters(BaseConfig.SERVER_GEO_REPORTING_ENABLED);
		
		radioWrapper = new DataLoader.LoadFunctionWrapper() {
			public void populateCallback() {
				// The stream is set only when the data has at least one entry, so an empty radio
				// load leaves the current stream as it was.
				if (radioData != null && radioData.size() > 0) {
					DLog.v("Calling setRadioStream() in Home");
					setRadioStream(radioData);
				}
			}
			
			@Override
			public void loadCallback(Node node) {
				radioData = new RadioData(node);
				DLog.v("Got radio data in Home, size: " + radioData.size());
			}

			@Override
			public void loadJSONCallback( String jsonString) { }
		};

		// Unlike the other loaders, this one builds its URL by joining the config base URL and the
		// Twitter kit path.
		twitterLoader = new DataLoader(0, this) {
			@Override
			protected String getLoadingUrl() {
				return HomeActivity.this.getResources().getString(R.string.config_base_url) + HomeActivity.this.getResources().getString(R.string.LOADING_PATH_TWITTER_KIT);
			}

			@Override
			protected boolean loadRequired() { return true;	}
		}; 
		
		twitterWrapper = new DataLoader.LoadFunctionWrapper() {
			@Override
			public void loadJSONCallback(String jsonString) { }

			@Override
			public void loadCallback(Node node) {
				twitterKitData = new TwitterKitData(node);
			}

			@Override
			public void populateCallback() {
				populateTwitterKitAdapter();
			}
		};
	}

	/**
	 * A null id, as set in the draft and offseason states, skips its load. Each load's node is
	 * routed by game id in loadBoxWithNode, not by dispatch order.
	 */
	private void dispatchBoxLoaders(String leftGameId, String rightGameId, String currentGameId) {
		if (leftGameId != null) { boxLoader.dispatchLoad(leftGameId, boxWrapper, false); }
		if (rightGameId != null) { boxLoader.dispatchLoad(rightGameId, boxWrapper, false); }
		if (currentGameId != null) { boxLoader.dispatchLoad(currentGameId, boxWrapper, false); }
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared at the first start, so isAppLaunch is true only between onCreate and onStart.
		isAppLaunch = false;
		ProximityIntegrationManager.onActivityStart(this);	
	}
	
	/**
	 * Rechecks the venue when the venue has no 4G, the cached location is older than
	 * CACHE_EXPIRATION_MILLIS, or the user is outside or of unknown status; in that last case the
	 * cache is bypassed. The popup appears unless userCanceledLbsDialog() is true, and no spinner
	 * is shown.
	 */
	private void initiateVenueCheck() {
		DLog.v("VenueCheck|GeoCheck", "INitiating venue check. current status: " + userIsInVenue());
		
		boolean out_or_unknown;
		if (!userIsInVenue()) {
			out_or_unknown = true;
		}
		else {
			out_or_unknown = false;
		}
				
	  	if (!BaseConfig.VENUE_HAS_4G 
		|| LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS)
		|| out_or_unknown) {
			
			performVenueCheck(!userCanceledLbsDialog(), false, out_or_unknown);
		}
	}
	
	/**
	 * The follow-up touches views, so it is posted to the UI thread. It rebuilds venue-dependent
	 * tabs and highlights and then calls refresh(false, false).
	 */
	private void performVenueCheck(boolean showPopup, boolean showSpinner, boolean bypassCache) {
		super.venueCheck(showPopup, showSpinner, new LocationUpdateListener() {
			
			@Override
			public void onLocationUpdated(boolean locationRequestMade, boolean success) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						DLog.v("VenueCheck|GeoCheck", "Retruned from venue check and refreshing. current status: " + userIsInVenue());
						handleVenueCheckUpdate();
						refresh(false, false);
					}
				});
				
			}
		}, bypassCache);
	}
	
	/**
	 * Venue-dependent tabs are rebuilt only when VENUE_CHECKED_TABS is on and a custom tab config
	 * has loaded. The bar is rebuilt and every tab reloaded, then the highlights follow the new
	 * venue status.
	 */
	private void handleVenueCheckUpdate() {
		userIsInVenue();
		if (VENUE_CHECKED_TABS) {
			if (filterBarData != null) {
				setupListFilterBar(filterBarData.tabs);
				loadListData(filterBarData.tabs);
			}
		}
		handleHighlightsInVenueStatus();
	}
	
	@Override
	protected void onResume()	{
		super.onResume();
		if (VENUE_CHECKED_TABS) {
			initiateVenueCheck();
		}
		paused = false;
		DLog.v("Calling onResume() in HomeActivity");

		populatedAds = false;
		populatedMediaAds = false;
		populatedScheduleAds = false;
		populatedScoresAds = false;
		populatedTwitterAds = false;
		readyForAds = false;

		// The ads are observed on the UI thread, where the lists are built. If a list has not been
		// populated yet, the ads are parked in inlineAds. populateMedia and populateScores then
		// insert them when their rows are built, which covers either arrival order.
		subscriptions.add(AdService.getInlineAdsObservable("HOME", "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AdsData.InlineAds>() {
			@Override
			public void call(AdsData.InlineAds inlines) {
				DLog.v("INLINES", "In fragment onInlineAdsReceived");
				// A null or empty ad set changes nothing, so lists built later receive no ads from
				// that emission.
				if (inlines != null && !inlines.isEmpty()){
					if(mediaReadyForAds) {
						populateMediaInlineAds(inlines);
						populatedMediaAds = true;
					} else { 
						inlineAds = inlines;
						populatedMediaAds = false;
					}

					if(scoresReadyForAds) {
						populateScoresInlineAds(inlines);
						populatedScoresAds = true;
					} else {
						inlineAds = inlines;
						populatedScoresAds = false;
					}

				}
			}
		}));
		
		// A window of -1..-1 makes every visible ad row count as new on the next report, since any
		// index 0 or higher is above lastMax.
		lastMin = -1;
		lastMax = -1;

		handleLaunchFromPushNotification();

		currentId = "0";

		// A fresh thread is needed on each resume because a Java Thread cannot be started twice,
		// and onPause interrupts the previous one.
		headlinePhotoThread = new HeadlinePhotoThread(this, headlinePhotoGroupFront, headlinePhotoGroupBack, this);
		headlinePhotoThread.start();

		if (TAP_TEXT_ENABLED) {
			hasShownTapText = false;
		}

		
		ProximityIntegrationManager.onActivityResume(this);

		if (whamCityInterface != null) {
			whamCityInterface.update();
		}

		prerollConfigListener = mPrerollConfigListener;
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		lastFirst = -1;
		
		if (headlinePhotoThread != null) {
			if (headlinePhotoThread.isAlive()) {
				headlinePhotoThread.interrupt();
			}
		}

		prerollConfigListener = null;
		ProximityIntegrationManager.onActivityPause(this);
	}

	@Override
	protected void onDestroy() {
		ProximityIntegrationManager.onActivityDestroy(this);
		onSplashGoneInterface = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ProximityIntegrationManager.onActivityResult(requestCode, resultCode, data, this);
		authClient.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Consumes LAUNCH_BOX_ID. It is cleared before the activity starts, so the box score opens
	 * once even though this runs on every resume. Builds where Config.isNHLApp() holds get
	 * NHLBoxScoreActivity; all others get BoxScoreActivity, both with the same extra key.
	 */
	private void handleLaunchFromPushNotification() {
		if (LAUNCH_BOX_ID != null) {
			String id = LAUNCH_BOX_ID;
			LAUNCH_BOX_ID = null;
			Intent intent;
			if (Config.isNHLApp()) {
				intent = new Intent(this, NHLBoxScoreActivity.class);
				intent.putExtra("Gametracker activity extra game id", id);
			} else {
				intent = new Intent(this, BoxScoreActivity.class);
				intent.putExtra("Gametracker activity extra game id", id);
			}
			super.startActivity(intent);
		}		
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_HOME;
	}
	@Override
	protected void loadWithNode(Node node) {
		homeData = new HomeData(node);
		LoyaltyManager.setGameday(homeData.isGameday);
		LoyaltyManager.setGameIsActive(homeData.state == HomeState.CURRENT);
	}
	@Override
	protected int getCannedLoadingId() {
		return R.raw.home_current;
	}
	
	/**
	 * The schedule, team, media and highlights tabs all use this one raw resource when
	 * BaseConfig.CANNED is set; scores and Twitter always load live.
	 */
	private int getCannedListLoadingId() {
		return R.raw.twitter;
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// The refresh button gets the themed background and tint for every app id except one,
		// which gets a plain white tint.
		if (!Config.APP_ID.equals("NBA_CLE") ) {
			refreshButton.setBackgroundResource(R.drawable.headline_icon_bg_state);
			((ImageView) refreshButton.findViewById(R.id.view_button_titlebar_icon)).setColorFilter(getResources().getColor(R.color.headline_icon_tint));
		} else {
			((ImageView) refreshButton.findViewById(R.id.view_button_titlebar_icon)).setColorFilter(Color.argb(255, 255, 255, 255));
		}

		if (MESSAGE_CENTER_ENABLED) {
			titlebar.setAdditionalRightIconButton(this, R.drawable.icon_messages, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntegrationEventManager.performActionEvent("third party message center launch event type", HomeActivity.this);
				}
			}, 20, false);

			// Tints the icon found under that id in the right frame white; the instanceof check
			// skips it if the view there is not an ImageView.
			View icon = titlebar.rightFrame.findViewById(R.id.view_button_titlebar_icon);
			if (icon instanceof ImageView) {
				((ImageView) icon).setColorFilter(Color.argb(255, 255, 255, 255));
			}
		}

		if (TICKET_UPGRADE_ENABLED) {
			ticketsButton = inflate.inflate(R.layout.button_headline_upgrade, null);
			((FontTextView) ticketsButton.findViewById(R.id.button_item_box_text)).setText("TICKETS");
			titlebar.setAdditionalRightView(this, ticketsButton, false);
			ticketsButton.setOnClickListener(this);
			ticketsButton.setVisibility(View.GONE);

			upgradeButton = inflate.inflate(R.layout.button_headline_upgrade, null);
			titlebar.setAdditionalRightView(this, upgradeButton, false);
			upgradeButton.setOnClickListener(this);
			upgradeButton.setVisibility(View.GONE);
		}
		
		if (TICKET_PURCHASE_ENABLED) {
			ticketsButton = inflate.inflate(R.layout.button_headline_upgrade, null);
			((FontTextView) ticketsButton.findViewById(R.id.button_item_box_text)).setText("TICKETS");
			titlebar.setAdditionalRightView(this, ticketsButton, false);
			ticketsButton.setOnClickListener(this);
			ticketsButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean usesRefreshButton()	{
		return true;
	}

	@Override
	public boolean shouldAutoupdate() {
		return true;
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.home_activity_new);

		rootFrame = (SizeReportingRelativeLayout) findViewById(R.id.home_activity_root_frame);

		titlebar = (YinzToolbar) findViewById(R.id.home_activity_titlebar);
		DLog.v("Calling setupTitlebar from populateViews() in HOme Activity");
		setUpTitlebar();

		headlinePhotoGroupFront = (RelativeLayout) findViewById(R.id.home_feature_image_frame_front);
		headlinePhotoGroupBack = (RelativeLayout) findViewById(R.id.home_feature_image_frame_back);
		featureFrame = (RelativeLayout) findViewById(R.id.home_feature_frame);
		feature_overlay = (ImageView) findViewById(R.id.home_feature_overlay);

		portraitDisplayWidth = BaseConfig.DISPLAY_WIDTH;
		titlebar_height =  UiUtils.pixelsFromDips(44, this);
		headline_height = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 229.5f, getResources().getDisplayMetrics()));
		// The distance the list travels when expanded, from the headline's bottom edge to the
		// titlebar's. At density 2.0 that is 459 − 88 = 371 px.
		expandDistance = headline_height - titlebar_height;
		int box_height = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics()));

		mX = portraitDisplayWidth;

		featureFrame.setLayoutParams(new RelativeLayout.LayoutParams(portraitDisplayWidth, headline_height));
		feature_overlay.setLayoutParams(new RelativeLayout.LayoutParams(portraitDisplayWidth, headline_height));
		
		expandButton = findViewById(R.id.expand_button_right);
		View expandButtonLeft = findViewById(R.id.expand_button_left);
		expandButtonLeft.setVisibility(View.GONE);
		expandButtonIcon = (ImageView) findViewById(R.id.expand_button_right_icon);
		// The expand button is shown only when EXPAND_MODE_ENABLED is on; the left expand button
		// is always hidden.
		expandButton.setVisibility(EXPAND_MODE_ENABLED ? View.VISIBLE : View.GONE);
		expandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleList();
			}
		});
		
		filterListFrame = (RelativeLayout) findViewById(R.id.filter_list_frame);
		transparentView = findViewById(R.id.transparent_placeholder_view);

		// Platforms without View.setY get a transparent spacer as tall as the headline to push the
		// list down. Newer ones place the list frame by its y, which toggleList later animates.
		if (BaseConfig.IS_GINGERBREAD) {
			transparentView.setLayoutParams(new LinearLayout.LayoutParams(10, headline_height));
			transparentView.setVisibility(View.VISIBLE);
		} else {
			transparentView.setVisibility(View.GONE);
			filterListFrame.setY(headline_height);
		}

		scrollView = (HeadlineScrollView) findViewById(R.id.feature_scroll_view);
		// Runs on every horizontal scroll step of the headline. It moves the photo blur with x,
		// derives the scroll flags and scrollAlpha, and re-evaluates tap text, the draft title
		// fade and the ticket buttons.
		scrollView.setScrollUpdateListener(scrollUpdateListener = new HeadlineScrollView.ScrollUpdateListener() {
			
			@Override
			public void onScrollUpdate(int x, int y, float dx, float dy) {
				
				mX += dx;
				mY += dy;
				
				DLog.v("HeadlineScroll", "Scroll callback: x: " +  x);
				headlinePhotoThread.updateBlur(x);
				
				// Example: with 3 pages 1080 px wide, threshold = 2·1080 − 540 = 1620, so
				// scrolledRight turns true once x passes 1620, and scrolledFullRight needs x to be
				// exactly 2160.
				int threshold = ((scrollChildCount - 1) * portraitDisplayWidth) - (portraitDisplayWidth / 2);
				scrolledRight  = x > threshold;
				scrolledFullRight = x == (scrollChildCount  - 1) * portraitDisplayWidth;
				scrolledFullLeft = x == 0;
				// x measured in pages: 0 on the first page and 1.0 on the second.
				scrollAlpha = (float)x / portraitDisplayWidth;
				if (TAP_TEXT_ENABLED && (scrolledFullLeft || scrolledFullRight)) {
					updateTapText();
				}
				
				// The title fades with the scroll only in the draft state.
				boolean titlebar_fade = false;
				if (homeData != null) {
					if (homeData.state == HomeState.DRAFT) {
						titlebar_fade = true;
					}
				}
				if (titlebar_fade) {
					runOnUiThread(new Runnable() {
						public void run(){
							setDraftTitlebarVisibility();
						}
					});
				}

				// The upgrade updater wins when both ticket flags are on; the purchase updater
				// runs only without upgrades.
				if (TICKET_UPGRADE_ENABLED) {
					runOnUiThread(new TicketUpgradeButtonUpdate()); 
				} else if (TICKET_PURCHASE_ENABLED) {
					runOnUiThread(new TicketPurchaseButtonUpdate()); 
				}
				
			}
		});


		// Holds the left and right boxes side by side, with a spacer between their score views.
		// Its minimum width is later set to pages × display width.
		slidingGameView = inflate.inflate(R.layout.headline_game_sliding_view, null);

		leftGameGroup = slidingGameView.findViewById(R.id.left_game_group);
		leftGameGroup.setVisibility(View.INVISIBLE);

		rightGameGroup = slidingGameView.findViewById(R.id.right_game_group);
		rightGameGroup.setVisibility(View.INVISIBLE);

		leftBox = slidingGameView.findViewById(R.id.headline_boxscore_left);
		leftBox.setLayoutParams(new LinearLayout.LayoutParams(portraitDisplayWidth, box_height));
		leftBox.setOnClickListener(this);

		rightBox = slidingGameView.findViewById(R.id.headline_boxscore_right);
		rightBox.setLayoutParams(new LinearLayout.LayoutParams(portraitDisplayWidth, box_height));
		rightBox.setOnClickListener(this);

		// The current box comes from the activity layout, not the sliding view, so it sits outside
		// the scroll view and is shown or hidden directly.
		currentBox = findViewById(R.id.headline_boxscore_center);
		currentBox.setVisibility(View.GONE);
		currentBox.setLayoutParams(new LinearLayout.LayoutParams(portraitDisplayWidth, box_height));
		currentBox.setOnClickListener(this);

		//Spacer width (scroll width)
		leftScore = slidingGameView.findViewById(R.id.home_score_view_left);
		rightScore = slidingGameView.findViewById(R.id.home_score_view_right);
		View spacerView = slidingGameView.findViewById(R.id.spacer_view);
		int score_width = (int)getResources().getDimension(R.dimen.headline_score_view_width);

		// Sizes the gap so two score views plus the spacer fill one display width: for example
		// 1080 − 2·300 = 480 px.
		int space = portraitDisplayWidth - (score_width * 2);
		DLog.v("Spacer Width: " + space + " diplay Width: " + portraitDisplayWidth + " scoreWidth" + score_width);
		spacerView.setLayoutParams(new LinearLayout.LayoutParams(space, 10)); 

		// Offseason Sliding View
		slidingOffseasonView = inflate.inflate(R.layout.headline_offseason_sliding_view, null);
		slidingOffseasonView.findViewById(R.id.headline_offseason_view).setLayoutParams(new LinearLayout.LayoutParams(portraitDisplayWidth, headline_height - UiUtils.pixelsFromDips(49, this)));

		keydateFrame = (LinearLayout) slidingOffseasonView.findViewById(R.id.keydate_frame);
		// Two pages wide, matching the two-page state set when the offseason view is added.
		slidingOffseasonView.setMinimumWidth(portraitDisplayWidth * 2);

		View offSpacerView = slidingOffseasonView.findViewById(R.id.spacer_view);
		offSpacerView.setLayoutParams(new LinearLayout.LayoutParams(space, 30)); 

		alertView = findViewById(R.id.home_alert_view);

		slidingDraftView = inflate.inflate(R.layout.headline_draft_sliding_view, null);
		slidingDraftView.findViewById(R.id.headline_draft_view).setLayoutParams(new LinearLayout.LayoutParams(portraitDisplayWidth, headline_height - UiUtils.pixelsFromDips(49, this)));

		slidingDraftView.setMinimumWidth(portraitDisplayWidth * 2);

		View draftSpacerView = slidingDraftView.findViewById(R.id.spacer_view);
		draftSpacerView.setLayoutParams(new LinearLayout.LayoutParams(space, 30)); 

		ImageView draftScrollEdge = (ImageView) slidingDraftView.findViewById(R.id.headline_scroll_edge);
		HeadlineVerticalScrollView vscroll = (HeadlineVerticalScrollView) slidingDraftView.findViewById(R.id.home_draft_view_scroll_view);
		vscroll.setEdgeImage(draftScrollEdge);

		draftBoardView = findViewById(R.id.home_draft_board_view);
		listFilterButtonFrame = (LinearLayout) findViewById(R.id.filter_button_frame);

		// Starts with no rows; populateList swaps in the current tab's rows. This activity is the
		// adapter's image-cache listener, with mainHandler for callbacks.
		listAdapter = new HomeListAdapter(this, new ArrayList<HomeRow>());
		listAdapter.setCacheListener(this, mainHandler);

		list = (ListView) findViewById(R.id.list);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						listIsScrolling = false;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						listIsScrolling = true;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						listIsScrolling = true;
						break;
				}
			}
			
			// Ad impressions are reported only on the media tab, only when the visible range
			// changed, and not while paused (set when a media item starts playing). For example,
			// first = 4 and count = 5 reports rows 4 to 8.
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				DLog.v("first = " + firstVisibleItem + " total = " + visibleItemCount);
				if (HomeData.ListType.getId(ListType.MEDIA).equals(currentTabId)) {
					if (firstVisibleItem != lastFirst || lastCount != visibleItemCount) {
						if (!paused) {
							reportAds(firstVisibleItem,firstVisibleItem + visibleItemCount - 1);
							lastFirst = firstVisibleItem;
							lastCount = visibleItemCount;
						}
					}
				}
			}

		}); 

		// On each root resize, the list frame's height is the root height minus the titlebar
		// (expanded) or the headline (collapsed), minus the sponsor image. For example, collapsed
		// at 1800 px with no sponsor: 1800 − 459 = 1341 px. The sponsor is measured at exact width
		// and unspecified height, so its natural height counts even before layout.
		rootFrame.setSizeReportListener(new SizeReportingRelativeLayout.SizeReportListener() {
			public void onSizeReported(int w, int h, int oldw, int oldh) {
				DLog.v("Config", "Resized Child Frame: w: " + w + " h: " + h);
				int sponsorImageHeight = 0;
				if (sponsorImage != null) {
					sponsorImage.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					DLog.v("Config", "Sponsor visible?  " + (sponsorImage.getVisibility() == View.VISIBLE) + ", h: " + sponsorImage.getHeight()
							+ ", measured h: " + sponsorImage.getMeasuredHeight() + ", from layoutparams: " + sponsorImage.getLayoutParams().height);
					sponsorImageHeight = sponsorImage.getMeasuredHeight();
				}
				availableHeight = h;
				DLog.v("Config", "Setting filterlistframe height: " + (availableHeight - headline_height - sponsorImageHeight));
				filterListFrame.setLayoutParams(new LinearLayout.LayoutParams(w, 
	                    list_expanded ? availableHeight - titlebar_height - sponsorImageHeight : availableHeight - headline_height - sponsorImageHeight));
			}
		});
	}

	/**
	 * Flipped by toggleList as each animation starts. The size listener uses it to pick the list
	 * height.
	 */
	private boolean list_expanded;
	/**
	 * Last root height reported by the size listener. toggleList's end handlers size the list
	 * frame from it.
	 */
	private int availableHeight;
	
	//EXPAND/COLLAPSE
	private ImageView expandButtonIcon;
	private View expandButton;
	private Animation rotateAnimation;
	private ObjectAnimator expandListAnimator;
	private ObjectAnimator collapseListAnimator;
	private ObjectAnimator rotateAnimator;
	private int expandDistance;
	/**
	 * Accumulates the scroll deltas from the headline listener, starting at one page width.
	 */
	private int mX;
	private int mY;
	HeadlineScrollView.ScrollUpdateListener scrollUpdateListener;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void toggleList() {
        if (expandListAnimator == null) {
            // Explicit start and end values mean a reverse started mid-flight begins from its own
            // start position, not from where the frame is.
            expandListAnimator = ObjectAnimator.ofFloat(filterListFrame, "y", headline_height,titlebar_height);
            expandListAnimator.setInterpolator(new DecelerateInterpolator());
            expandListAnimator.setDuration(300);
	        expandListAnimator.addListener(new Animator.AnimatorListener() {
		        @Override
		        public void onAnimationStart(Animator animator) {}

		        @Override
		        public void onAnimationEnd(Animator animator) {
			        runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
					        filterListFrame.setLayoutParams(new LinearLayout.LayoutParams(Config.DISPLAY_WIDTH, availableHeight - titlebar_height));
							expandButtonIcon.setContentDescription(getString(R.string.acc_home_expand_btn_shrink));
				        }
			        });
		        }

		        @Override
		        public void onAnimationCancel(Animator animator) {

		        }

		        @Override
		        public void onAnimationRepeat(Animator animator) {

		        }
	        });
        }

        if (collapseListAnimator == null) {
        	collapseListAnimator = ObjectAnimator.ofFloat(filterListFrame, "y", titlebar_height, headline_height);
        	collapseListAnimator.setInterpolator(new DecelerateInterpolator());
	        collapseListAnimator.setDuration(300);
	        collapseListAnimator.addListener(new Animator.AnimatorListener() {
		        @Override
		        public void onAnimationStart(Animator animator) {}

		        @Override
		        public void onAnimationEnd(Animator animator) {
			        runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
					        filterListFrame.setLayoutParams(new LinearLayout.LayoutParams(Config.DISPLAY_WIDTH, availableHeight - headline_height));
							expandButtonIcon.setContentDescription(getString(R.string.acc_home_expand_btn_expand));
				        }
			        });
		        }

		        @Override
		        public void onAnimationCancel(Animator animator) {}

		        @Override
		        public void onAnimationRepeat(Animator animator) {}
	        });
        }
        
        // The arrow animation follows the state before the flip: an expanded list plays the hide
        // rotation, a collapsed one the show rotation.
        rotateAnimation = AnimationUtils.loadAnimation(this, list_expanded ? R.anim.nav_icon_arrow_rotate_hide : R.anim.nav_icon_arrow_rotate_show);
        // Fill before and after keep the arrow at its rotated angle once the animation ends,
        // instead of snapping back.
        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillBefore(true);
        rotateAnimation.setFillAfter(true);
        

        if (!list_expanded) {
	        expandListAnimator.start();
            expandButtonIcon.startAnimation(rotateAnimation);
        } else {
	        collapseListAnimator.start();
            expandButtonIcon.startAnimation(rotateAnimation);

        }
        
        // Flipped right away, before the animation finishes, so a second tap mid-animation starts
        // the opposite animation.
        list_expanded = !list_expanded;
	}

	/**
	 * The last reported visible range. reportAds counts a row as new only when it lies outside
	 * lastMin..lastMax.
	 */
	int lastFirst;
	int lastCount;
	private int lastMin;
	private int lastMax;

        /**
         * Registers an impression for each inline ad row, and each media row showing a sponsor,
         * that has newly come into view. Example: with window 0..4 and visible rows now 2..7, only
         * rows 5, 6 and 7 are checked and the window becomes 2..7; scrolling back to 0..5 then
         * counts rows 0 and 1 again.
         */
        protected void reportAds(int firstVisibleItem, int lastVisibleItem) {
                DLog.v("first visible item = " + firstVisibleItem);
                for(int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                        DLog.v("Checking item " + i);
                        if(i > lastMax || i < lastMin ) {
                                if(((HomeRow)list.getItemAtPosition(i)).type == HomeRow.Type.INLINE_AD) {
                                	DLog.v("New ad visible at pos " + i);
                                	AnalyticsManager.registerInlineImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), ((HomeRow)list.getItemAtPosition(i)).ad.id,getAnalyticsTeamId());
                                }
								else if(isMedia(((HomeRow)list.getItemAtPosition(i)).type)) {
                        			if(((HomeRow)list.getItemAtPosition(i)).mediaItem.showingSponsor) {
										DLog.v("Sponsored media visible at pos " + i);
										AnalyticsManager.registerSponsoredMediaImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), ((HomeRow)list.getItemAtPosition(i)).mediaItem.id,getAnalyticsTeamId());
                                	}
                        		}
                        }
                }

                lastMin = firstVisibleItem;
                lastMax = lastVisibleItem;

        }

        /**
         * True for the eight media row types (news, audio, photos, video and their large
         * variants), the same set onItemClick treats as playable.
         */
        protected boolean isMedia(HomeRow.Type type) {


                switch(type) {
                        case NEWS:
                        case NEWS_LG:
                        case AUDIO:
                        case AUDIO_LG:
                        case PHOTOS:
                        case PHOTOS_LG:
                        case VIDEO:
                        case VIDEO_LG:
                                return true;
                        default:
                                return false;
                }
        }
	
	@Override
	protected void populate() {
		populateHeadlineContent();
		
		// Once we populate the headline content, the gameIds
		// should be set 
		if (CUSTOM_TAB_BAR) {
				DLog.v("Tabs", "Loading Home Tab Config");
				new Thread() {
				public void run() {
					loadCustomTabConfigSync();
				}
			}.start();
		}
		
		// In the offseason the ticket buttons are evaluated now; in other states they follow the
		// headline scroll callback.
		if (homeData.state == HomeState.OFFSEASON) {
			DLog.v("SHOW TICKET BUTTONS");
			if (TICKET_UPGRADE_ENABLED) {
				runOnUiThread(new TicketUpgradeButtonUpdate()); 
			} else if (TICKET_PURCHASE_ENABLED) {
				runOnUiThread(new TicketPurchaseButtonUpdate()); 
			}
		}

		if (CUSTOM_TAB_BAR) {
			if (filterBarData != null) {
				loadListData(filterBarData.tabs);
			}
		} else {
			// Without a custom tab bar, homeData.defaultTabId is used only when no tab is selected
			// yet and the default is non-empty.
			if (currentTabId == null) {
				if (homeData.defaultTabId != null && homeData.defaultTabId.length() > 0) {
					currentTabId = homeData.defaultTabId;
				}
			} 
			if (listFilterButtonFrame.getChildCount() == 0) {
				setupListFilterBar(homeData.tabs);
			}
			loadListData(homeData.tabs);
		}
		
		childView.setVisibility(View.VISIBLE);
		// Radio config is loaded only when a radio control exists in the titlebar or the menu.
		if (has_titlebar_radio || has_menu_radio) {
			loadRadioData();
		}
		
		if (USE_TWITTERKIT) {
			twitterLoader.dispatchLoad(twitterWrapper, false);
		}

		if (!reported_app_visit) {
			reported_app_visit = true;
			LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.OPEN_APP));
		}
	}

	
	private void loadRadioData() {
		radioLoader.dispatchLoad(radioWrapper, false);
	}

	/**
	 * Only the first alert in homeData is considered. A one-time alert is shown only if its id
	 * isn't stored yet, and checking stores it, so it appears at most once across launches. After
	 * a dismissal no alert returns for the life of this activity.
	 */
	private void checkAlerts() {
		if (homeData.alerts.size() > 0) {
			current_alert = homeData.alerts.get(0);
			boolean shouldShowAlert = true;
			if (current_alert.one_time) {
				shouldShowAlert = !alertHasBeenShown(current_alert.id);
			} 

			if (shouldShowAlert && !alertDismissed) {
				((TextView) alertView.findViewById(R.id.alert_text)).setText(current_alert.text);
				alert_close = alertView.findViewById(R.id.alert_button_dismiss);
				alert_close.setOnClickListener(this);
				alert_go = alertView.findViewById(R.id.alert_button_open);
				alert_go.setOnClickListener(this);
				alert_go.setVisibility(current_alert.hasUrl ? View.VISIBLE : View.GONE);
				alertView.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean alertShowing() {
		return alertView != null && alertView.getVisibility() == View.VISIBLE;
	}

	/**
	 * The state from the previous populateHeadlineContent call. It is assigned at the end of that
	 * method, so while the game branch runs it still holds the previous state.
	 */
	private HomeState currentState;

	/**
	 * Chooses the headline for the current state. A visible alert hides the scroll view, current
	 * box, draft board and title, blurs the photo and dispatches no box loads. Otherwise the
	 * draft, offseason or game layout is set up and box loads are dispatched for the resulting
	 * ids.
	 */
	private void populateHeadlineContent() {

		checkAlerts();

		if (alertShowing()) {
			scrollView.setVisibility(View.GONE);
			currentBox.setVisibility(View.GONE);
			headlinePhotoThread.showBlurredOnly(true);
			draftBoardView.setVisibility(View.GONE);
			if (homeTitle != null)
				homeTitle.setVisibility(View.GONE);
		} else {
			switch (homeData.state) {
			// The draft view is added only to an empty scroll view, as two pages starting at page
			// 0. When the draft goes live, the view snaps once to page 1.
			case DRAFT:
				rightGameId = null;
				leftGameId = null;
				currentGameId = null;
				scrollView.setVisibility(View.VISIBLE);

				draftFrame = (LinearLayout) slidingDraftView.findViewById(R.id.home_draft_view_scroll_frame);
				draftFrame.setOnClickListener(this);

				if (scrollView.getChildCount() == 0) {
					scrollView.addView(slidingDraftView);
					scrollChildCount = 2;
					scrollView.reset(2, 0);
				}


				if (homeData.draftData.draftRunning && !alreadyTransitionedToLiveDraft) {
					alreadyTransitionedToLiveDraft = true;
					scrollView.snapToChild(1);
				}

				currentBox.setVisibility(View.GONE);
				headlinePhotoThread.showBlurredOnly(homeData.draftData.draftRunning);
				populateDraftView(homeData.draftData);
				setTitle(homeData.draftData.title);
				setDraftTitlebarVisibility();
				break;
			// Swaps a game or draft view for the offseason view, or adds it to an empty scroll
			// view, as two pages at page 0. setScrollViewState also fires the scroll listener so
			// the flags and blur match page 0.
			case OFFSEASON:
				if (homeData.hasOffseasonDates) {
					currentGameId = null;
					rightGameId = null;
					leftGameId = null;
					scrollView.setVisibility(View.VISIBLE);

					if (scrollView.getChildCount() > 0) {
						View v = scrollView.getChildAt(0);
						if (v.equals(slidingGameView) || v.equals(slidingDraftView)) {
							scrollView.removeAllViews();
							scrollView.addView(slidingOffseasonView);
							setScrollViewState(2, 0);
						}
					} else {
						scrollView.addView(slidingOffseasonView);
						setScrollViewState(2, 0);
					}

					currentBox.setVisibility(View.GONE);
					draftBoardView.setVisibility(View.GONE);

					headlinePhotoThread.showBlurredOnly(false);
					
					setTitle("");
					populateOffseasonView();
				} else {
					rightGameId = null;
					leftGameId = null;
					currentGameId = null;
					scrollView.setVisibility(View.GONE);
					currentBox.setVisibility(View.GONE);
					draftBoardView.setVisibility(View.GONE);
					headlinePhotoThread.showBlurredOnly(false);
				}
				break;
			default:
				draftBoardView.setVisibility(View.GONE);
				// Game states take their ids from homeData; an empty-string id means that slot has
				// no game.
				currentGameId = homeData.currentGameId;
				rightGameId = homeData.rightGameId;
				leftGameId = homeData.leftGameId;

				// Counts the boxes made visible: the current box in the live state, or the left
				// and right boxes otherwise.
				int numViews = 0;
				scrollChildCount = 0;
				if (currentState == HomeState.CURRENT) {
					headlinePhotoThread.showBlurredOnly(true);
					if (!("").equals(currentGameId)) {
						currentBox.setVisibility(View.VISIBLE);
						numViews++;
					}
				} else {
					headlinePhotoThread.showBlurredOnly(false);
					if (!("").equals(leftGameId)) {
						leftBox.setVisibility(View.VISIBLE);
						numViews++;
					} else {
						leftBox.setVisibility(View.GONE);
					}

					if (!("").equals(rightGameId)) {
						rightBox.setVisibility(View.VISIBLE);
						numViews++;
					} else {
						rightBox.setVisibility(View.GONE);
					}
				}

				// Page count is 3 when both the left and right ids are non-empty, otherwise 2 when
				// either is, otherwise numViews. A null id counts as non-empty here, because
				// "".equals(null) is false. Example: left "a" and right "" gives 2; both "" while
				// live with a current game gives 1.
				if( (numViews == 3) || ((!("").equals(rightGameId)) && (!("").equals(leftGameId)) ) ) {
					scrollChildCount = 3;
				} else if ( (numViews == 2) || (!(("").equals(rightGameId)) && (!(("").equals(leftGameId))) || ((!(("").equals(rightGameId))) || (!(("").equals(leftGameId))))) ) {
					scrollChildCount = 2;
				} else if ( (("").equals(rightGameId)) && (("").equals(leftGameId)) ) {
					scrollChildCount  = numViews;
				}

				// The game view is only added to an empty scroll view, so its page count is fixed
				// when first added. With 2 pages it starts at page 0 with the blur at x = 0;
				// otherwise at page 1 with the blur at one page width, the middle of three.
				if (scrollView.getChildCount() == 0) {
					slidingGameView.setMinimumWidth(scrollChildCount * portraitDisplayWidth);
					scrollView.addView(slidingGameView);
					scrollView.reset(scrollChildCount, scrollChildCount == 2 ? 0 : 1);
					headlinePhotoThread.updateBlur(scrollChildCount == 2 ? 0 :portraitDisplayWidth);
				}


				break;
			}

			dispatchBoxLoaders(leftGameId, rightGameId, currentGameId);
		}
		currentState = homeData.state;
	}

	/**
	 * Resets the scroll view to a page count and index, then calls the scroll listener directly
	 * with that page's x, so the flags, blur and title fade update without a real scroll. It
	 * depends on populateViews having created scrollUpdateListener.
	 */
	private void setScrollViewState(int children, int index) {
		scrollChildCount = children;
		scrollView.reset(children, index);
		DLog.v("HeadlineScroll", "Just set scrollView state");
		scrollUpdateListener.onScrollUpdate(index * portraitDisplayWidth, 0, 0, 0);
	}

	/**
	 * Files a box score into the slot whose game id matches, checking left, then right, then
	 * current; if two slots share an id, only the first gets the data. Data whose id matches no
	 * slot is dropped.
	 */
	private void loadBoxWithNode(Node node) {
		BoxScoreData data = new BoxScoreData(node);

		if (data.gameId.equals(leftGameId)) {
			leftBoxData = data;
		} else if (data.gameId.equals(rightGameId)) {
			rightBoxData = data;
		} else if (data.gameId.equals(currentGameId)) {
			currentBoxData = data;
		}
	}

	/**
	 * Redraws every slot that has data, then sets the scroll view and current box visibility for
	 * the state: the live state shows only the current box, previews and recaps show the scroll
	 * view, and the offseason hides both.
	 */
	private void populateHeadlineBox() {
		if (leftBoxData != null) {
			setHeadlineScoreItem(leftGameGroup, leftScore, homeData, leftBoxData);
			updateBox(leftBox, leftBoxData, leftStatButtons);
		}

		if(rightBoxData != null) {
			setHeadlineScoreItem(rightGameGroup, rightScore, homeData, rightBoxData);
			updateBox(rightBox, rightBoxData, rightStatButtons);
		}
		
		if(currentBoxData != null)	{
			setHeadlineScoreItem(rightGameGroup, rightScore, homeData, currentBoxData);
			updateBox(currentBox, currentBoxData, currentStatButtons);
		}

		switch(homeData.state) {
			case OFFSEASON:
				scrollView.setVisibility(View.GONE);
				currentBox.setVisibility(View.GONE);
				break;
			case CURRENT:
				scrollView.setVisibility(View.GONE);
				currentBox.setVisibility(View.VISIBLE);
				// While a game is live with upgrades enabled, the upgrade button replaces the
				// tickets button.
				if (TICKET_UPGRADE_ENABLED) {
					upgradeButton.setVisibility(View.VISIBLE);
					ticketsButton.setVisibility(View.GONE);
				}
				break;
			case PREVIEW:
			case RECAP:
				scrollView.setVisibility(View.VISIBLE);
				currentBox.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * Rebuilt from scratch on each call, so refreshes never duplicate key-date rows.
	 */
	private void populateOffseasonView() {
		if (homeData != null) {
			keydateFrame.removeAllViews();

			for (KeyDate k : homeData.offseasonData) {
				View date = inflate.inflate(R.layout.headline_keydate_row, null);
				((TextView) date.findViewById(R.id.keydate_description)).setText(k.title);
				((TextView) date.findViewById(R.id.keydate_date)).setText(k.date);
				keydateFrame.addView(date);
			}
		}
	}

	/**
	 * Fills one headline box from its box score. One app id uses its own layout via updateCleBox.
	 * The others switch on box_state: live and final games show scores and timeout dots, previews
	 * show logos and date and time. The stat picker is then refilled from up to three leaders,
	 * keeping whichever button was selected.
	 */
	private void updateBox(View boxView, BoxScoreData data, ArrayList<TextView> statButtons) {
		TextView matchupText = (TextView) boxView.findViewById(R.id.headline_score_bar_matchup);

		if ("NBA_CLE".equals(Config.APP_ID)) {
			updateCleBox(boxView, data, statButtons);
		} else {

			switch (data.box_state) {
			case CURRENT: 
			case FINAL: {
				// Builds where Config.isMLSApp() holds show the final-style logos with live and
				// final scores; all other builds hide both logos.
				if (Config.isMLSApp()) {
					ImageView logoAway = (ImageView) boxView.findViewById(R.id.headline_score_bar_logo_away_final);
					logoAway.setVisibility(View.VISIBLE);
					boxView.findViewById(R.id.headline_score_bar_logo_away).setVisibility(View.GONE);
					ImageView logoHome = (ImageView) boxView.findViewById(R.id.headline_score_bar_logo_home_final);
					logoHome.setVisibility(View.VISIBLE);
					boxView.findViewById(R.id.headline_score_bar_logo_home).setVisibility(View.GONE);
					LogoFactory.logoForTriCode(data.homeTeam.triCode, LogoFactory.BackgroundType.DARK, this.mainHandler, new ImageCacheSetter(logoHome), null);
					LogoFactory.antiAliasLogo(logoHome);
					LogoFactory.logoForTriCode(data.awayTeam.triCode, LogoFactory.BackgroundType.DARK, this.mainHandler, new ImageCacheSetter(logoAway), null);
					LogoFactory.antiAliasLogo(logoAway);
				} else {
					ImageView logoAway = (ImageView) boxView.findViewById(R.id.headline_score_bar_logo_away);
					logoAway.setVisibility(View.GONE);
					ImageView logoHome = (ImageView) boxView.findViewById(R.id.headline_score_bar_logo_home);
					logoHome.setVisibility(View.GONE);
				}
				boxView.findViewById(R.id.headline_score_bar_score_away_view).setVisibility(View.VISIBLE);
				boxView.findViewById(R.id.headline_score_bar_score_home_view).setVisibility(View.VISIBLE);
				// Timeout rows are visible only while live; INVISIBLE keeps their space in final
				// boxes.
				boxView.findViewById(R.id.headline_score_bar_to_away).setVisibility(data.box_state == BoxScoreData.BoxState.CURRENT ? View.VISIBLE : View.INVISIBLE);
				boxView.findViewById(R.id.headline_score_bar_to_home).setVisibility(data.box_state == BoxScoreData.BoxState.CURRENT ? View.VISIBLE : View.INVISIBLE);
				((TextView) boxView.findViewById(R.id.headline_score_bar_score_away)).setText(data.awayTeam.score);
				((TextView) boxView.findViewById(R.id.headline_score_bar_score_home)).setText(data.homeTeam.score);
				((TextView) boxView.findViewById(R.id.headline_score_bar_line)).setText(data.game_state);

				if (!Config.isNRLApp()) {
					matchupText.setText(data.awayTeam.triCode + " @ " + data.homeTeam.triCode);
				} else {
					matchupText.setText(data.awayTeam.triCode + " v " + data.homeTeam.triCode);
				}

				LinearLayout to_away = (LinearLayout) boxView.findViewById(R.id.headline_score_bar_to_dots_away);
				LinearLayout to_home = (LinearLayout) boxView.findViewById(R.id.headline_score_bar_to_dots_home);
				getTimeouts(to_away, data.awayTeam.timeouts);
				getTimeouts(to_home, data.homeTeam.timeouts);

				// isNCAAApp builds replace the matchup with full team names at 24 sp; isNRLApp
				// builds set the same tricode text at 24 sp.
				if (Config.isNCAAApp()) {
					String headlineText =  data.awayTeam.full_name + " @ "  + data.homeTeam.full_name;
					matchupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					matchupText.setText(headlineText);
				} if (Config.isNRLApp()) {
					String headlineText = data.awayTeam.triCode + " v "  + data.homeTeam.triCode;
					matchupText = (TextView) boxView.findViewById(R.id.headline_score_bar_matchup);
					matchupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					matchupText.setText(headlineText);
				}
				if (Config.isMLSApp()) {

					boxView.findViewById(R.id.headline_boxscore_stat_picker_parent).setVisibility(View.GONE);
					boxView.findViewById(R.id.headline_boxscore_leaders_parent).setVisibility(View.GONE);

					boxView.findViewById(R.id.headline_boxscore_mls_goals).setVisibility(View.VISIBLE);

					if (data.scoringPeriods != null) {

						ArrayList<BoxScoreScoringPlay> awayScores = new ArrayList<BoxScoreScoringPlay>();
						ArrayList<BoxScoreScoringPlay> homeScores = new ArrayList<BoxScoreScoringPlay>();

						for (BoxScoreScoringPlay play : data.scoringPeriods.get(0)) {
							if (play.isHome) {
								homeScores.add(play);
							} else {
								awayScores.add(play);
							}
						}

						if (awayScores.size() > 0) {
							BoxScoreScoringPlay awayScore = awayScores.get(0);
							((TextView) boxView.findViewById(R.id.boxscore_away_goal_1)).setText(awayScore.description + "(" + awayScore.time + ")");
							if (awayScores.size() > 1) {
								BoxScoreScoringPlay awayScore2 = awayScores.get(1);
								((TextView) boxView.findViewById(R.id.boxscore_away_goal_2)).setText(awayScore2.description + "(" + awayScore2.time + ")");
								if (awayScores.size() > 2) {
									BoxScoreScoringPlay awayScore3 = awayScores.get(2);
									((TextView) boxView.findViewById(R.id.boxscore_away_goal_3)).setText(awayScore3.description + "(" + awayScore3.time + ")");
								} else {
									boxView.findViewById(R.id.boxscore_away_goal_3).setVisibility(View.GONE);
								}
							} else {
								boxView.findViewById(R.id.boxscore_away_goal_2).setVisibility(View.GONE);
								boxView.findViewById(R.id.boxscore_away_goal_3).setVisibility(View.GONE);
							}
						} else {
							boxView.findViewById(R.id.boxscore_away_goal_1).setVisibility(View.GONE);
							boxView.findViewById(R.id.boxscore_away_goal_2).setVisibility(View.GONE);
							boxView.findViewById(R.id.boxscore_away_goal_3).setVisibility(View.GONE);
						}

						if (homeScores.size() > 0) {
							BoxScoreScoringPlay homeScore = homeScores.get(0);
							((TextView) boxView.findViewById(R.id.boxscore_home_goal_1)).setText(homeScore.description + "(" + homeScore.time + ")");
							if (homeScores.size() > 1) {
								BoxScoreScoringPlay homeScore2 = homeScores.get(1);
								((TextView) boxView.findViewById(R.id.boxscore_home_goal_2)).setText(homeScore2.description + "(" + homeScore2.time + ")");
								if (homeScores.size() > 2) {
									BoxScoreScoringPlay homeScore3 = homeScores.get(2);
									((TextView) boxView.findViewById(R.id.boxscore_home_goal_3)).setText(homeScore3.description + "(" + homeScore3.time + ")");
								} else {
									boxView.findViewById(R.id.boxscore_home_goal_3).setVisibility(View.GONE);
								}
							} else {
								boxView.findViewById(R.id.boxscore_home_goal_2).setVisibility(View.GONE);
								boxView.findViewById(R.id.boxscore_home_goal_3).setVisibility(View.GONE);
							}
						} else {
							boxView.findViewById(R.id.boxscore_home_goal_1).setVisibility(View.GONE);
							boxView.findViewById(R.id.boxscore_home_goal_2).setVisibility(View.GONE);
							boxView.findViewById(R.id.boxscore_home_goal_3).setVisibility(View.GONE);
						}
					}
					// MLS boxes show goals instead of the stat picker
					return;
				} else {
					boxView.findViewById(R.id.headline_boxscore_stat_picker_parent).setVisibility(View.VISIBLE);
					boxView.findViewById(R.id.headline_boxscore_leaders_parent).setVisibility(View.VISIBLE);
					boxView.findViewById(R.id.headline_boxscore_mls_goals).setVisibility(View.GONE);
				}
				break;
			}
			case PREVIEW: {
				if (!Config.isMLSApp()) {
					boxView.findViewById(R.id.headline_boxscore_stat_picker_parent).setVisibility(View.VISIBLE);
					boxView.findViewById(R.id.headline_boxscore_leaders_parent).setVisibility(View.VISIBLE);
				}

				ImageView logoAway = (ImageView) boxView.findViewById(R.id.headline_score_bar_logo_away);
				logoAway.setVisibility(View.VISIBLE);
				ImageView logoHome = (ImageView) boxView.findViewById(R.id.headline_score_bar_logo_home);
				logoHome.setVisibility(View.VISIBLE);
				boxView.findViewById(R.id.headline_score_bar_score_away_view).setVisibility(View.GONE);
				boxView.findViewById(R.id.headline_score_bar_score_home_view).setVisibility(View.GONE);
				boxView.findViewById(R.id.headline_score_bar_to_away).setVisibility(View.VISIBLE);
				boxView.findViewById(R.id.headline_score_bar_to_home).setVisibility(View.VISIBLE);

				// isNCAAApp previews show only the opponent: "vs." and the away team for home
				// games, "@" and the home team otherwise. Logos come from the teams' URLs rather
				// than their tricodes.
				if(Config.isNCAAApp()) {
					if(data.isHome) {
						matchupText.setText("vs. " + data.awayTeam.name);
					} else {
						matchupText.setText("@ " + data.homeTeam.name);
					}
					DLog.v("BOX_TEST", data.awayTeam.name + " @ " + data.homeTeam.name);
					setNetworkIcon(logoHome, data.homeTeam.logoUrl);
					setNetworkIcon(logoAway, data.awayTeam.logoUrl);
				} else {
					if(Config.isNRLApp()) {
						matchupText.setText(data.awayTeam.triCode + " v " + data.homeTeam.triCode);
					} else {
						matchupText.setText(data.awayTeam.triCode + " @ " + data.homeTeam.triCode);
					}
					LogoFactory.logoForTriCode(data.homeTeam.triCode, LogoFactory.BackgroundType.DARK, this.mainHandler, new ImageCacheSetter(logoHome), null);
					LogoFactory.antiAliasLogo(logoHome);
					LogoFactory.logoForTriCode(data.awayTeam.triCode, LogoFactory.BackgroundType.DARK, this.mainHandler, new ImageCacheSetter(logoAway), null);
					LogoFactory.antiAliasLogo(logoAway);
				}
				((TextView) boxView.findViewById(R.id.headline_score_bar_line)).setText(data.date_formatted + ", " + data.time_formatted);

				LinearLayout to_away = (LinearLayout) boxView.findViewById(R.id.headline_score_bar_to_dots_away);
				to_away.setVisibility(View.GONE);
				LinearLayout to_home = (LinearLayout) boxView.findViewById(R.id.headline_score_bar_to_dots_home);
				to_home.setVisibility(View.GONE);
				if (Config.isWNBAApp()) {
					boxView.findViewById(R.id.headline_boxscore_stat_picker_parent).setVisibility(View.VISIBLE);
					boxView.findViewById(R.id.headline_boxscore_leaders_parent).setVisibility(View.VISIBLE);
				}

				break;
			}
			default:
				break;
			}

			// The left box is identified by comparing game ids.
			if (TAP_TEXT_ENABLED) {
				updateTapText(boxView, data.gameId != null && data.gameId.equals(leftGameId), homeData); 
			}


			TextView left = (TextView) boxView.findViewById(R.id.headline_stat_picker_left);
			left.setOnClickListener(this);
			TextView center = (TextView) boxView.findViewById(R.id.headline_stat_picker_center);
			center.setOnClickListener(this);
			TextView right = (TextView) boxView.findViewById(R.id.headline_stat_picker_right);
			right.setOnClickListener(this);



			// An empty list means this box has never been filled, so the left button becomes the
			// default. After that, whichever button was selected keeps its state across refreshes.
			if (statButtons.isEmpty()) {
				left.setSelected(true);
			}

			statButtons.clear();

			// Buttons are filled in order from leaders 0 to 2. With fewer leaders, the remaining
			// buttons keep their old text and tag and stay out of statButtons, so onClick ignores
			// them.
			if (data.leaders.size() > 0) {
				LeaderGraphStatValue value = data.leaders.get(0);
				left.setText(value.title);
				left.setTag(value);
				statButtons.add(left);
				if(left.isSelected()) {
					setHeadlineStatLeader(left, statButtons, value, boxView);
				}
			}

			if(data.leaders.size() > 1) {
				LeaderGraphStatValue value = data.leaders.get(1);
				center.setText(value.title);
				center.setTag(value);
				statButtons.add(center);
				if (center.isSelected()) {
					setHeadlineStatLeader(center, statButtons, value, boxView);
				}
			}

			if(data.leaders.size() > 2) {
				LeaderGraphStatValue value = data.leaders.get(2);
				right.setText(value.title);
				right.setTag(value);
				statButtons.add(right);
				if (right.isSelected()) {
					setHeadlineStatLeader(right, statButtons, value, boxView);
				}
			}
		}
	}

	/**
	 * Variant of updateBox for the one app id with its own box layout. Team tricodes are colored
	 * by their primary colors, then the box shows clock and quarter for live games, result and
	 * records for finals, and date, arena and placeholder scores for previews. The stat picker is
	 * filled the same way as in updateBox.
	 */
	private void updateCleBox(View boxView, BoxScoreData data, ArrayList<TextView> statButtons) {
		TextView awayTri = (TextView) boxView.findViewById(R.id.away_tricode);
		awayTri.setText(data.awayTeam.triCode);
		TextView homeTri = (TextView) boxView.findViewById(R.id.home_tricode);
		homeTri.setText(data.homeTeam.triCode);

		awayTri.setTextColor(LogoFactory.primaryColorIntForTriCode(data.awayTeam.triCode));
		homeTri.setTextColor(LogoFactory.primaryColorIntForTriCode(data.homeTeam.triCode));

		switch (data.box_state) {
			case CURRENT:
				((TextView) boxView.findViewById(R.id.time)).setText(data.clock);
				((TextView) boxView.findViewById(R.id.date)).setText(data.quarter);
				((TextView) boxView.findViewById(R.id.location)).setText(data.detail);
				// The live detail text is written but its view is hidden while live; final and
				// preview games show the location instead.
				boxView.findViewById(R.id.location).setVisibility(View.GONE);

				((TextView) boxView.findViewById(R.id.away_score)).setText(data.awayTeam.score);
				((TextView) boxView.findViewById(R.id.home_score)).setText(data.homeTeam.score);
				boxView.findViewById(R.id.away_record).setVisibility(View.GONE);
				boxView.findViewById(R.id.home_record).setVisibility(View.GONE);

				((TextView) boxView.findViewById(R.id.away_to)).setText(String.valueOf(data.awayTeam.timeouts));
				((TextView) boxView.findViewById(R.id.away_fouls)).setText(data.awayTeam.fouls);
				((TextView) boxView.findViewById(R.id.home_to)).setText(String.valueOf(data.homeTeam.timeouts));
				((TextView) boxView.findViewById(R.id.home_fouls)).setText(data.homeTeam.fouls);

				boxView.findViewById(R.id.away_reset).setVisibility(View.VISIBLE);
				boxView.findViewById(R.id.home_reset).setVisibility(View.VISIBLE);

				((TextView) boxView.findViewById(R.id.detail_label)).setText(data.detail_label);
				((TextView) boxView.findViewById(R.id.detail_value)).setText(data.detail_value);
				boxView.findViewById(R.id.game_detail).setVisibility(View.VISIBLE);

				break;
			case FINAL:
				((TextView) boxView.findViewById(R.id.time)).setText("FINAL");
				((TextView) boxView.findViewById(R.id.date)).setText(data.date_formatted);
				((TextView) boxView.findViewById(R.id.location)).setText(data.arena);

				((TextView) boxView.findViewById(R.id.away_score)).setText(data.awayTeam.score);
				((TextView) boxView.findViewById(R.id.home_score)).setText(data.homeTeam.score);
				((TextView) boxView.findViewById(R.id.away_record)).setText(data.awayTeam.record);
				((TextView) boxView.findViewById(R.id.home_record)).setText(data.homeTeam.record);
				boxView.findViewById(R.id.away_record).setVisibility(View.VISIBLE);
				boxView.findViewById(R.id.home_record).setVisibility(View.VISIBLE);

				boxView.findViewById(R.id.away_reset).setVisibility(View.GONE);
				boxView.findViewById(R.id.home_reset).setVisibility(View.GONE);

				boxView.findViewById(R.id.game_detail).setVisibility(View.GONE);
				boxView.findViewById(R.id.location).setVisibility(View.VISIBLE);
				boxView.findViewById(R.id.headline_boxscore_stat_picker_parent).setVisibility(View.VISIBLE);
				boxView.findViewById(R.id.headline_boxscore_leaders_parent).setVisibility(View.VISIBLE);

				boxView.findViewById(R.id.headline_boxscore_mls_goals).setVisibility(View.GONE);

				if (!Config.isNCAAApp()) {
					((TextView) boxView.findViewById(R.id.headline_score_bar_matchup)).setText(data.awayTeam.triCode + " @ " + data.homeTeam.triCode);
				} else {
					((TextView) boxView.findViewById(R.id.headline_score_bar_matchup)).setText(data.awayTeam.name + " @ " + data.homeTeam.name);
				}
				break;
			case PREVIEW:
				((TextView) boxView.findViewById(R.id.time)).setText(data.time_formatted);
				((TextView) boxView.findViewById(R.id.date)).setText(data.date_formatted);
				((TextView) boxView.findViewById(R.id.location)).setText(data.arena);
				boxView.findViewById(R.id.location).setVisibility(View.VISIBLE);

				((TextView) boxView.findViewById(R.id.away_score)).setText("--");
				((TextView) boxView.findViewById(R.id.home_score)).setText("--");
				((TextView) boxView.findViewById(R.id.away_record)).setText(data.awayTeam.record);
				((TextView) boxView.findViewById(R.id.home_record)).setText(data.homeTeam.record);
				boxView.findViewById(R.id.away_record).setVisibility(View.VISIBLE);
				boxView.findViewById(R.id.home_record).setVisibility(View.VISIBLE);

				boxView.findViewById(R.id.away_reset).setVisibility(View.GONE);
				boxView.findViewById(R.id.home_reset).setVisibility(View.GONE);

				boxView.findViewById(R.id.game_detail).setVisibility(View.GONE);
				boxView.findViewById(R.id.headline_boxscore_stat_picker_parent).setVisibility(View.VISIBLE);
				boxView.findViewById(R.id.headline_boxscore_leaders_parent).setVisibility(View.VISIBLE);
				boxView.findViewById(R.id.headline_boxscore_mls_goals).setVisibility(View.GONE);

				break;
			default:
				break;
		}

		if(TAP_TEXT_ENABLED) {
			// Here the left box is identified by view id, not by game id as in updateBox.
			updateTapText(boxView, leftBox != null && boxView.getId() == leftBox.getId(), homeData);
		}

		TextView left = (TextView) boxView.findViewById(R.id.headline_stat_picker_left);
		left.setOnClickListener(this);
		TextView center = (TextView) boxView.findViewById(R.id.headline_stat_picker_center);
		center.setOnClickListener(this);
		TextView right = (TextView) boxView.findViewById(R.id.headline_stat_picker_right);
		right.setOnClickListener(this);

		if (statButtons.isEmpty()) {
			left.setSelected(true);
		}

		statButtons.clear();

		if (data.leaders.size() > 0) {
			LeaderGraphStatValue value = data.leaders.get(0);
			left.setText(value.title);
			left.setTag(value);
			statButtons.add(left);
			if (left.isSelected()) {
				setHeadlineStatLeader(left, statButtons, value, boxView);
			}
		}

		if(data.leaders.size() > 1) {
			LeaderGraphStatValue value = data.leaders.get(1);
			center.setText(value.title);
			center.setTag(value);
			statButtons.add(center);
			if (center.isSelected()) {
				setHeadlineStatLeader(center, statButtons, value, boxView);
			}
		}

		if(data.leaders.size() > 2) {
			LeaderGraphStatValue value = data.leaders.get(2);
			right.setText(value.title);
			right.setTag(value);
			statButtons.add(right);
			if (right.isSelected()) {
				setHeadlineStatLeader(right, statButtons, value, boxView);
			}
		}
	}

	/**
	 * Called from the scroll listener and onSplashGone. In the live state only the current box is
	 * considered; in previews and recaps both side boxes are, with the left one flagged.
	 */
	private void updateTapText() {
		if (homeData != null) {
			switch (homeData.state) {
				case CURRENT:
					updateTapText(currentBox, false, homeData);
					break;
				case PREVIEW:
				case RECAP:
					updateTapText(leftBox, true, homeData);
					updateTapText(rightBox, false, homeData);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Shows the tap-for-stats hint once per resume. A live game shows it at once; previews and
	 * recaps only when the headline rests fully on that box's side, meaning x = 0 for the left box
	 * and the last page for the right. Nothing runs while splashing or without data.
	 */
	private void updateTapText(View boxView, boolean isLeft, HomeData data) {

		if (data == null || boxView == null || splashing) {
			return;
		}

		DLog.v("TapText", "Calling updateTapText: id: " + boxView.getId()
			+ " scrolled left: [" + scrolledFullLeft + "] scrolled right: [" + scrolledFullRight
			+ "] isLeft: [" + isLeft + "] has shown: [" + hasShownTapText);

		switch (data.state) {
			case CURRENT:
				if (!hasShownTapText) {
					hasShownTapText = true;
					animateTapText(boxView);
				}
				break;
			case PREVIEW:
			case RECAP:
				if (!hasShownTapText && ((scrolledFullRight && !isLeft) || (scrolledFullLeft && isLeft))) {
					hasShownTapText = true;
					animateTapText(boxView);
				}
				break;
			default:
				break;
		}

	}

	private boolean isAnimatingTapText = false;

	/**
	 * Cross-fades the box's date line into the hint and back. With the date showing: wait 1000 ms,
	 * fade the date out over 333 ms, after 167 ms fade the hint in over 333 ms, hold 1000 ms, fade
	 * it out over 333 ms, then after 167 ms fade the date back in, ending near 3.7 s. The flag
	 * blocks overlapping runs.
	 */
	private void animateTapText(View boxView) {

		if (isAnimatingTapText)
			return;

		DLog.v("TapText", "Animating tap text: " + boxView.getId());

		final View tap_text = boxView.findViewById(R.id.tap_for_stats);
		final View date = boxView.findViewById(R.id.date);
		boolean dateShowing = date.getVisibility() == View.VISIBLE;

		isAnimatingTapText = true;

		ValueAnimator dateFadeOut = ObjectAnimator.ofFloat(date, "alpha", 1.f, 0.f);
		dateFadeOut.setStartDelay(1000);
		dateFadeOut.setDuration(333);

		ValueAnimator tapFadeIn = ObjectAnimator.ofFloat(tap_text, "alpha", 0.f, 1.f);
		tapFadeIn.setDuration(333);
		tapFadeIn.setStartDelay(dateShowing ? 167 : 1000);

		ValueAnimator tapFadeOut = ObjectAnimator.ofFloat(tap_text, "alpha", 1.f, 0.f);
		tapFadeOut.setStartDelay(1000);
		tapFadeOut.setDuration(333);

		ValueAnimator dateFadeIn = ObjectAnimator.ofFloat(date, "alpha", 0.f, 1.f);
		dateFadeIn.setStartDelay(167);
		dateFadeIn.setDuration(333);



		dateFadeOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				date.setVisibility(View.INVISIBLE);
			}
		});

		tapFadeIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				tap_text.setVisibility(View.VISIBLE);
				date.setVisibility(View.INVISIBLE);
			}
		});

		tapFadeOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				tap_text.setVisibility(View.INVISIBLE);
			}
		});

		dateFadeIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				date.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				isAnimatingTapText = false;
			}
		});

		// The date fade-out joins the set only when the date is visible; otherwise the chain
		// starts with the hint fade-in after its 1000 ms delay.
		AnimatorSet set = new AnimatorSet();
		if (dateShowing) {
			set.play(tapFadeIn).after(dateFadeOut);
		}

		set.play(tapFadeOut).after(tapFadeIn);
		set.play(dateFadeIn).after(tapFadeOut);
		set.start();
	}

	/**
	 * Fills the away and home leader names and stat lines from the chosen stat. Only the chosen
	 * button is marked selected with white text; the others get shadow white. A null stat changes
	 * nothing.
	 */
	private void setHeadlineStatLeader(View selected, ArrayList<TextView> statButtons, LeaderGraphStatValue statValue, View boxView) {
		if(statValue != null) {
			format.formatTextView(boxView, R.id.headline_away_leader_name, statValue.awayLeader.name);
			format.formatTextView(boxView, R.id.headline_away_leader_stat, statValue.awayLeader.statLineText);
			format.formatTextView(boxView, R.id.headline_home_leader_name, statValue.homeLeader.name);
			format.formatTextView(boxView, R.id.headline_home_leader_stat, statValue.homeLeader.statLineText);

			// set the selected stat button
			for(TextView v : statButtons) {
				if(v.equals(selected)) {
					v.setSelected(true);
					v.setTextColor(Color.WHITE);
				} else {
					v.setSelected(false);
					v.setTextColor(getResources().getColor(R.color.shadow_white));
				}
			}
		}
	}

	/**
	 * Rebuilds the timeout dots: 3 for isNFLApp builds, otherwise 6, with the first count dots
	 * full. Example: a count of 2 out of 6 gives 2 full and 4 empty dots; a count above the total
	 * fills all of them.
	 */
	private void getTimeouts(LinearLayout v, int count) {
		v.removeAllViews();
		Resources res = getResources();
		int timeouts = Config.isNFLApp() ? 3 : 6;
		for (int i = 0; i < timeouts; i++) {
			ImageView iv = new ImageView(this);
			if(i < count) {
				iv.setImageDrawable(res.getDrawable(R.drawable.timeout_full));
			} else {
				iv.setImageDrawable(res.getDrawable(R.drawable.timeout_empty));
			}
			v.addView(iv);
		}
	}

	private void setHeadlineScoreItem(View group, View v, HomeData homeData, BoxScoreData boxData) {
		if (homeData != null && boxData != null) {
			populateScoreItem(group, v, boxData);
		}
	}

	/**
	 * Fills the compact score view: matchup text by app kind, then a description by box state (the
	 * live state text, the final result, or preview date and time separated by a space). Any other
	 * state gives an empty description; null data hides the group.
	 */
	private void populateScoreItem(View group, View v, BoxScoreData boxData) {
		if (boxData == null) {
			if (group != null) {
				group.setVisibility(View.INVISIBLE);
			}
		} else {
			if (Config.isNCAAApp()) {
				format.formatTextView(v, R.id.score_view_teams, boxData.awayTeam.name + " @ "  + boxData.homeTeam.name, false);
			} else if (Config.isNRLApp()) {
				format.formatTextView(v, R.id.score_view_teams, boxData.awayTeam.triCode + " v "  + boxData.homeTeam.triCode, false);
			} else {
				format.formatTextView(v, R.id.score_view_teams, boxData.awayTeam.triCode + " @ "  + boxData.homeTeam.triCode, false);
			}

			String description;
			switch(boxData.box_state) {
			case CURRENT:
				description = boxData.game_state;
				break;
			case FINAL:
				description = boxData.result;
				break;
			case PREVIEW:
				description = boxData.date_formatted + " " + boxData.time_formatted;
				break;
			default:
				description = "";
				break;
			}
			format.formatTextView(v, R.id.score_view_description, description, false);
			group.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the filter buttons from scratch. With fewer than two tabs no buttons are added, so
	 * the bar and listFilterButtons stay empty. Each button gets an equal share of the width
	 * (width 0, weight 1), is tagged with its tab and uses this activity as its click listener.
	 */
	private void setupListFilterBar(ArrayList<FilterBarTab> tabs) {
		DLog.v("Calling setupList");
		listFilterButtons.clear();
		listFilterButtonFrame.removeAllViews();

		if (tabs.size() >= 2) {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.f);
			for (final FilterBarTab tab : tabs) { 
				DLog.v("Adding button");

				final View frame;
				// A custom tab config may name its own layout; otherwise homeData.tabType picks
				// the text layout or the icon layout.
				if (CUSTOM_TAB_BAR && filterBarData.layout.length() > 0) {
					frame = inflate.inflate(ResourceCache.retrieveLayoutResourceId(this, filterBarData.layout), null);
				} else {
					frame = inflate.inflate(homeData != null && homeData.tabType == FilterBarTabType.TEXT ? R.layout.home_filter_button_text : R.layout.home_filter_button, null);

				}

				frame.setLayoutParams(params);
				View v = frame.findViewById(R.id.home_filter_button);
				v.setTag(tab);
				v.setOnClickListener(this);

				final ImageView iv = (ImageView) frame.findViewById(R.id.home_filter_button_icon);
				final TextView tv = (TextView) frame.findViewById(R.id.home_filter_button_text);
				if (iv != null) {
					// A tab with an icon URL loads that image; otherwise a built-in icon is chosen
					// by list type.
					if (tab.icon_url.length() > 0) {
						setNetworkIcon(iv, tab.icon_url);
					} else {
						iv.setImageResource(getFilterIcon(tab.list_type));
					}
				}

				if (tv != null) {
					tv.setText(filterButtonTextForType(tab));
				}

				// The content description uses the same label as the button text.
				v.setContentDescription(filterButtonTextForType(tab));

				listFilterButtons.add(v);

				listFilterButtonFrame.addView(frame);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setNetworkIcon(final ImageView iv, final String url) {
		if (ThumbnailCache.containsImageForUrl(url)) {
			iv.setImageBitmap(ThumbnailCache.cachedImageForUrl(url));
		} else {
			ThumbnailCache.retreiveImage(mainHandler, url, 
					new ImageCache.ImageCacheListener() { 
						public void onImageRetreived(String url, Bitmap bitmap, Object container) {
							iv.setImageBitmap(bitmap);
						} 
					}, null);
		}
	}

	/**
	 * The news icon is the default for every type not listed.
	 */
	private int getFilterIcon(HomeData.ListType list_type) {
		int res = R.drawable.icon_news;
		switch (list_type) {
			case TWITTER:
				res = R.drawable.icon_twitter;
				break;
			case SCHEDULE:
			case SCORES:
				res = R.drawable.icon_cal;
				break;
			case HIGHLIGHTS:
				res = R.drawable.icon_video;
				break;
			default:
				break;
		}
		return res;
	}

	/**
	 * A non-empty tab title wins; otherwise a fixed label is chosen by list type, and any other
	 * type gets an empty label.
	 */
	private String filterButtonTextForType(FilterBarTab tab) {
		String text = "";

		if (tab.title != null && tab.title.length() > 0) {
			text = tab.title;
		} else {

			switch (tab.list_type) {
				case TWITTER:
					text = "TWITTER";
					break;
				case MEDIA:
					text = "NEWS";
					break;
				case SCHEDULE:
					text = "SCHEDULE";
					break;
				case HIGHLIGHTS:
					text = "HIGHLIGHTS";
					break;
				case SCORES:
					text = "GAMES";
					break;
				case TEAM:
					text = "STATS";
					break;
				default:
					break;
			}
		}
		return text;
	}

	/**
	 * Makes tab_id current, updates the button selection, attaches an adapter and shows that tab's
	 * rows. The Twitter kit adapter is used only for the id "TWITTER" with USE_TWITTERKIT on and
	 * an adapter built. Does nothing until homeData exists.
	 */
	private void selectType(String tab_id) 	{
		if (homeData != null) {
			DLog.v("Tabs", "Selecting type for: " + tab_id);
			currentTabId= tab_id;
			setButtonSelection();

			if (USE_TWITTERKIT) {
				// currentTabId == "TWITTER"
				if(tab_id.equals("TWITTER") && twitterAdapter != null) {
					runOnUiThread(new Runnable(){
						public void run(){
							list.setAdapter(twitterAdapter);
						}
					});
				} else {
					list.setAdapter(listAdapter);
				}
			} else {
				list.setAdapter(listAdapter);
			}

			populateList(listDataMap.get(currentTabId));
		}
	}

	/**
	 * Marks selected exactly the buttons whose tab id equals currentTabId.
	 */
	private void setButtonSelection() {
		String id;
		for (View v : listFilterButtons) {
			id = ((FilterBarTab)v.getTag()).id; 
			v.setSelected(currentTabId.equals(id));
			v.invalidate();
		}
	}
	/**
	 * invalidateViews redraws the visible rows from the new items.
	 */
	private void populateList(ArrayList<HomeRow> rows) {
		listAdapter.setItems(rows);
		list.invalidateViews();
	}

	/**
	 * Splices ads into the media rows, editing the list stored in listDataMap in place. The first
	 * point is starting_index, then every frequency-th non-header row; each point moves by i + 1,
	 * skips headers, and gets an ad unless one is already there. Example: rows H,m,m,m,m,m with
	 * start 0 and frequency 2 give points 0, 2 and 4, producing H,A,m,m,A,m,m,A,m.
	 */
	private void populateMediaInlineAds(AdsData.InlineAds inlines) {
		if(listDataMap.containsKey(HomeData.ListType.getId(ListType.MEDIA))) {

			tempMediaRows = listDataMap.get(HomeData.ListType.getId(ListType.MEDIA));

			LinkedList<Integer> inserts = new LinkedList<Integer>();
			
			inserts.add(inlines.starting_index);
			int i = 0;

			for(HomeRow row : tempMediaRows) {
				if(row.type != HomeRow.Type.HEADER) {
					i++; // all the ones we want to count
					DLog.v("Counting type " + row.type + " at position " + tempMediaRows.indexOf(row));
					// A frequency of 0 disables the repeating points, leaving only starting_index.
					if( (inlines.frequency != 0) && (i % inlines.frequency == 0) ) {
						inserts.add(tempMediaRows.indexOf(row));					
					}
				} else {
					DLog.v("Skipping type " + row.type + " at position " + tempMediaRows.indexOf(row));
				}
			}

			i = 0;
			for(int insert : inserts) {
				int pos = insert + i + 1;
				if( pos >= tempMediaRows.size()) {
					break;
				}
				while(tempMediaRows.get(pos).type == HomeRow.Type.HEADER) {
					pos++;
				}
				// Skipping a slot that already holds an ad keeps repeat calls from stacking ads,
				// but i still advances, so the next ad in the cycle is used at the next point.
				if( tempMediaRows.get(pos).type != HomeRow.Type.INLINE_AD) {
					tempMediaRows.add(pos, new HomeRow(inlines.ads[i % inlines.ads.length]));
				}
				i++;
			}

			// The map update and the adapter swap in selectType are posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listDataMap.put(HomeData.ListType.getId(ListType.MEDIA), tempMediaRows);

					selectType(currentTabId);
				}
			});	
		}
	}

	/**
	 * Builds a Twitter kit adapter from the default item: a search timeline from its query, or a
	 * collection whose id is parsed from the query with Long.valueOf, which throws
	 * NumberFormatException for non-numeric text. Other item types, or no items, leave
	 * twitterAdapter unchanged. An action failing with an auth error starts authorization, and
	 * onActivityResult forwards its result to authClient.
	 */
	private void populateTwitterKitAdapter() {
		com.twitter.sdk.android.core.Callback<Tweet> actionCallback = new com.twitter.sdk.android.core.Callback<Tweet>() {
			@Override
			public void success(Result<Tweet> tweetResult) {
			}

			@Override
			public void failure(TwitterException e) {
				if(e instanceof TwitterAuthException) {
					authClient.authorize(HomeActivity.this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
						@Override
						public void success(Result<TwitterSession> result) {
						}

						@Override
						public void failure(TwitterException exception) {
						}
					});
				}
			}
		};


		if (twitterKitData != null && twitterKitData.twitterKitItems.size() > 0) {
			TwitterKitData.Item item = twitterKitData.getDefault();

			Timeline timeline = null;
			switch (item.type) {
				case SEARCH:
					timeline = new SearchTimeline.Builder().query(item.getQuery()).build();
					break;
				case COLLECTION:
					timeline = new CollectionTimeline.Builder().id(Long.valueOf(item.getQuery())).build();
					break;
				default:
					break;
			}

			if (timeline != null) {
				twitterAdapter = new TweetTimelineListAdapter.Builder(this)
						.setTimeline(timeline)
						.setViewStyle(R.style.tw__TweetLightWithActionsStyle)
						.setOnActionCallback(actionCallback)
						.build();
			}
		}
	}

	/**
	 * The same splice as populateMediaInlineAds, applied to the Twitter rows.
	 */
	private void populateTwitterInlineAds(AdsData.InlineAds inlines) {
		if(listDataMap.containsKey(HomeData.ListType.getId(ListType.TWITTER))) {

			tempTwitterRows = listDataMap.get(HomeData.ListType.getId(ListType.TWITTER));

			LinkedList<Integer> inserts = new LinkedList<Integer>();
			
			inserts.add(inlines.starting_index);
			int i = 0;

			for(HomeRow row : tempTwitterRows) {
				if(row.type != HomeRow.Type.HEADER) {
					i++; // all the ones we want to count
					DLog.v("Counting type " + row.type + " at position " + tempTwitterRows.indexOf(row));
					if( (inlines.frequency != 0) && (i % inlines.frequency == 0) ) {
						inserts.add(tempTwitterRows.indexOf(row));					
					}
				} else {
					DLog.v("Skipping type " + row.type + " at position " + tempTwitterRows.indexOf(row));
				}
			}

			i = 0;
			for(int insert : inserts) {
				int pos = insert + i + 1;
				if( pos >= tempTwitterRows.size()) {
					break;
				}
				while(tempTwitterRows.get(pos).type == HomeRow.Type.HEADER) {
					pos++;
				}
				if( tempTwitterRows.get(pos).type != HomeRow.Type.INLINE_AD) {
					tempTwitterRows.add(pos, new HomeRow(inlines.ads[i % inlines.ads.length]));
				}
				i++;
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listDataMap.put(HomeData.ListType.getId(ListType.TWITTER), tempTwitterRows);

					selectType(currentTabId);
				}
			});	
		}
	}
	/**
	 * The same splice as populateMediaInlineAds, applied to the schedule rows.
	 */
	private void populateScheduleInlineAds(AdsData.InlineAds inlines) {
		if(listDataMap.containsKey(HomeData.ListType.getId(ListType.SCHEDULE))) {

			tempScheduleRows = listDataMap.get(HomeData.ListType.getId(ListType.SCHEDULE));

			LinkedList<Integer> inserts = new LinkedList<Integer>();
			
			inserts.add(inlines.starting_index);
			int i = 0;

			for(HomeRow row : tempScheduleRows) {
				if(row.type != HomeRow.Type.HEADER) {
					i++; // all the ones we want to count
					DLog.v("Counting type " + row.type + " at position " + tempScheduleRows.indexOf(row));
					if( (inlines.frequency != 0) && (i % inlines.frequency == 0) ) {
						inserts.add(tempScheduleRows.indexOf(row));					
					}
				} else {
					DLog.v("Skipping type " + row.type + " at position " + tempScheduleRows.indexOf(row));
				}
			}

			i = 0;
			for(int insert : inserts) {
				int pos = insert + i + 1;
				if( pos >= tempScheduleRows.size()) {
					break;
				}
				while(tempScheduleRows.get(pos).type == HomeRow.Type.HEADER) {
					pos++;
				}
				if( tempScheduleRows.get(pos).type != HomeRow.Type.INLINE_AD) {
					tempScheduleRows.add(pos, new HomeRow(inlines.ads[i % inlines.ads.length]));
				}
				i++;
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listDataMap.put(HomeData.ListType.getId(ListType.SCHEDULE), tempScheduleRows);

					selectType(currentTabId);
				}
			});	
		}
	}

	/**
	 * The same splice as populateMediaInlineAds, applied to the scores rows; populateScores and
	 * the ad subscription call it.
	 */
	private void populateScoresInlineAds(AdsData.InlineAds inlines) {
		if(listDataMap.containsKey(HomeData.ListType.getId(ListType.SCORES))) {

			tempScoresRows = listDataMap.get(HomeData.ListType.getId(ListType.SCORES));

			LinkedList<Integer> inserts = new LinkedList<Integer>();
			
			inserts.add(inlines.starting_index);
			int i = 0;

			for(HomeRow row : tempScoresRows) {
				if(row.type != HomeRow.Type.HEADER) {
					i++; // all the ones we want to count
					DLog.v("Counting type " + row.type + " at position " + tempScoresRows.indexOf(row));
					if( (inlines.frequency != 0) && (i % inlines.frequency == 0) ) {
						inserts.add(tempScoresRows.indexOf(row));					
					}
				} else {
					DLog.v("Skipping type " + row.type + " at position " + tempScoresRows.indexOf(row));
				}
			}

			i = 0;
			for(int insert : inserts) {
				int pos = insert + i + 1;
				if( pos >= tempScoresRows.size()) {
					break;
				}
				while(tempScoresRows.get(pos).type == HomeRow.Type.HEADER) {
					pos++;
				}

				if( tempScoresRows.get(pos).type != HomeRow.Type.INLINE_AD) {
					tempScoresRows.add(pos, new HomeRow(inlines.ads[i % inlines.ads.length]));
				}

				i++;
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listDataMap.put(HomeData.ListType.getId(ListType.SCORES), tempScoresRows);

					selectType(currentTabId);
				}
			});	
		}
	}

	/**
	 * These hold the list being spliced until the posted Runnable stores it back. The Runnable
	 * reads the field when it runs, so it stores whatever list the field holds at that moment.
	 */
	protected ArrayList<HomeRow> tempMediaRows;
	private ArrayList<HomeRow> tempScoresRows;
	private ArrayList<HomeRow> tempTwitterRows;
	private ArrayList<HomeRow> tempScheduleRows;


	/**
	 * Builds a new map holding only the media entry, with ads spliced as in
	 * populateMediaInlineAds. On the UI thread that map becomes listDataMap before the current tab
	 * is reselected.
	 */
	private void populateInlineAds(AdsData.InlineAds inlines) {
		final HashMap<String, ArrayList<HomeRow>> tempRows = new HashMap<String, ArrayList<HomeRow>>();

		for(String id : listDataMap.keySet()) {

			if(id.equals(HomeData.ListType.getId(ListType.MEDIA))) {
				DLog.v("Adding ads to type " + id);
				ArrayList<HomeRow> curRows = listDataMap.get(id);
				DLog.v("curRows size = " + curRows.size());

				LinkedList<Integer> inserts = new LinkedList<Integer>();
				
				inserts.add(inlines.starting_index);
				int i = 0;

				for(HomeRow row : curRows) {
					if(row.type != HomeRow.Type.HEADER) {
						i++; // all the ones we want to count
						DLog.v("Counting type " + row.type + " at position " + curRows.indexOf(row));
						if(i % inlines.frequency == 0) {
							inserts.add(curRows.indexOf(row));					
						}
					} else {
						DLog.v("Skipping type " + row.type + " at position " + curRows.indexOf(row));
					}
				}

				i = 0;
				for(int insert : inserts) {
					int pos = insert + i + 1;
					if( pos >= curRows.size()) {
						break;
					}
					while(curRows.get(pos).type == HomeRow.Type.HEADER) {
						pos++;
					}
					if( curRows.get(pos).type != HomeRow.Type.INLINE_AD) {
						curRows.add(pos, new HomeRow(inlines.ads[i % inlines.ads.length]));
					}
					i++;
				}

				tempRows.put(id, curRows);
			}
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listDataMap = tempRows;
				selectType(currentTabId);
			}
		});	
	}
	/**
	 * Rebuilds one row per pick. A pick with showClock uses the clock layout and becomes
	 * updateDraftTimer's target; the last such pick wins. Other picks show round and overall
	 * number. Team logos come from the thumbnail cache or appear when fetched.
	 */
	private void populateDraftView(HomeDraftData data) {
		draftFrame.removeAllViews();

		for (Pick pick : data) {
			View v = inflate.inflate(pick.showClock ? R.layout.home_draft_list_item_clock : R.layout.home_draft_list_item_no_clock, null);
			format.formatTextView(v, R.id.home_draft_list_item_team, pick.title);
			View d = format.formatTextView(v, R.id.home_draft_list_item_line2, pick.description);

			if (pick.showClock) {
				clock = format.formatTextView(v, R.id.home_draft_list_item_clock, "");
				updateDraftTimer();
			} else {
				format.formatTextView(v, R.id.home_draft_list_item_round, pick.round);
				format.formatTextView(v, R.id.home_draft_list_item_pick, pick.overall);
			}
			// The second line is hidden when the pick has no description.
			format.setViewVisibility(d, pick.description.length() > 0 ? View.VISIBLE : View.GONE);

			if (pick.tricode.length() > 0) {
				String url = LogoFactory.logoUrl(pick.tricode, LogoFactory.BackgroundType.LIGHT);
				final ImageView logo = (ImageView) v.findViewById(R.id.home_draft_list_item_logo);
				if (ThumbnailCache.containsImageForUrl(url)) {
					format.formatImageView(v, R.id.home_draft_list_item_logo, ThumbnailCache.cachedImageForUrl(url), true);
				} else {
					ThumbnailCache.retreiveImage(mainHandler, url, 
							new ImageCache.ImageCacheListener() { 
						public void onImageRetreived(String url, Bitmap bitmap, Object container) {
							logo.setImageBitmap(bitmap);
							logo.setVisibility(View.VISIBLE);
						}
					}, logo);
				}
			}

			draftFrame.addView(v);
		}
	}

	/**
	 * Restarts the draft countdown. Remaining time is the sent seconds minus the data's age (now
	 * minus timestamp), floored at 0; for example, 90 s sent 4 s ago shows 1:26. A negative age is
	 * treated as 0. The timer ticks each second but starts only while the clock runs; otherwise
	 * the clock shows the fixed remaining time.
	 */
	private void updateDraftTimer() {
		if (homeData == null || homeData.draftData == null) {
			return;
		}
		HomeDraftData data = homeData.draftData;

		if (draftTimer != null) {
			draftTimer.cancel();
		}

		long remaining = 0;
		try {
			long network_delay = new Date().getTime() - data.timestamp.getTime();
			remaining = Math.max(data.seconds * 1000 - Math.max(network_delay, 0), 0);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		DLog.v("Calling updateDraftTimer(): " + remaining);

		setClock(remaining);

		draftTimer = new CountDownTimer(remaining, 1000) {
			public void onTick(long millisUntilFinished) {
				setClock(millisUntilFinished);
			}

			public void onFinish() {
				setClock(0);
			}
		};

		if (data.clockRunning) {
			draftTimer.start();
		}
	}

	/**
	 * Formats minutes and seconds within the hour: 86000 ms gives 1:26, and hours are dropped, so
	 * 3700000 ms shows 1:40. Nothing is posted while no clock row exists.
	 */
	private void setClock(long millis) {
		int seconds = (int) (millis / 1000) % 60 ;
		int minutes = (int) ((millis / (1000*60)) % 60);
		
		final String s = String.format(Locale.US, "%d:%02d", minutes, seconds);
		if (clock != null) {
			runOnUiThread(new Runnable(){
				public void run() {
					clock.setText(s);
					DLog.v("Draft clock: " + s);
				}
			});
		}
	}

	@SuppressLint("NewApi")
	private void setDraftTitlebarVisibility() {
		if (homeTitle != null) {
			if (homeData.draftData.draftRunning) {
				homeTitle.setVisibility(View.VISIBLE);
			} else {
				if (BaseConfig.IS_GINGERBREAD) {
					homeTitle.setVisibility(scrollAlpha < 1.f ? View.INVISIBLE : View.VISIBLE);
				} else {
					homeTitle.setAlpha(scrollAlpha);
				}
			}
			homeTitle.setTextColor(getResources().getColor(R.color.headline_icon_tint));
		}
	}

	private void loadHighlightsWithNode(Node node) {
		highlightData = new HighlightData(node);
	}

	/**
	 * Starts one load per tab, chosen by list type, through the superclass loaders. Each wrapper
	 * parses in loadCallback and builds rows in its populate method. Tabs of any other type are
	 * skipped.
	 */
	private void loadListData(ArrayList<FilterBarTab> tabs) {
		DLog.v("Tabs", "Loading home list.  Is list null? " + (tabs == null));

		for(FilterBarTab tab : tabs) {
			DLog.v("Tabs", "Loading data for tab type: " + tab.list_type + " id: " + tab.id);
			switch(tab.list_type) {
				case SCHEDULE:
					// isNCAAApp builds, app ids containing "USAB" and isNRLApp builds use the team
					// game list path; all others use the home game list path.
					if(Config.isNCAAApp() || Config.APP_ID.contains("USAB") || Config.isNRLApp()) {
						super.loadWithPath(BaseConfig.CANNED ? getCannedListLoadingId() : R.string.LOADING_PATH_TEAM_GAME_LIST, 
								new LoadingActivity.LoadFunctionWrapper() { 
							@Override
							public void populateCallback() { populateGames(); }

							@Override
							public void loadCallback(Node node) { loadGamesWithNode(node); }
						}, false, false, false ,true);

					} else {
						super.loadWithPath(BaseConfig.CANNED ? getCannedListLoadingId() : R.string.LOADING_PATH_GAME_HOME_LIST, 
								new LoadingActivity.LoadFunctionWrapper() { 
							@Override
							public void populateCallback() { populateGames(); }

							@Override
							public void loadCallback(Node node) { loadGamesWithNode(node); }
						}, false, false, false,true);
					}
					// no break: the schedule tab also loads the team stats
				case TEAM: 
					super.loadWithPath(BaseConfig.CANNED ? getCannedListLoadingId() : R.string.LOADING_PATH_TEAM_STATS, 
							new LoadingActivity.LoadFunctionWrapper() { 
						@Override
						public void populateCallback() { populateTeam(); }

						@Override
						public void loadCallback(Node node) { loadTeamWithNode(node); }
					}, false, false, false,true);
					break;
				case SCORES:
					super.loadWithPath(R.string.LOADING_PATH_SCORES, new LoadingActivity.LoadFunctionWrapper() { 
						@Override
						public void populateCallback() { populateScores(); }

						@Override
						public void loadCallback(Node node) { loadScoresWithNode(node); }
					}, false, false ,false ,true);

					break;
				// Loaded from the social hub URL with the app id and stream "0". The JSON body
				// goes to loadTwitterWithJSON, and the populate step builds either the Twitter kit
				// adapter or plain tweet rows.
				case TWITTER:
					super.load(getString(R.string.social_hub_url) + Config.APP_ID + "/0", 
							new LoadingActivity.JSONLoadFunctionWrapper() { 
						@Override
						public void populateCallback() { 
							if(YinzMenuActivity.USE_TWITTERKIT) {
								populateTwitterKitAdapter();
							} else {
								populateTwitter();
							}
						}

						@Override
						public void loadCallback(Node node) { }

						@Override
						public void loadJSONCallback( String jsonString) { loadTwitterWithJSON(jsonString); }
					}, false, false, false, true);


					break;
				case MEDIA:
					super.loadWithPath(
								BaseConfig.CANNED 
									? getCannedListLoadingId() 
									: R.string.LOADING_PATH_MEDIA_SHORT, 
							new LoadingActivity.LoadFunctionWrapper() { 
						@Override
						public void populateCallback() { populateMedia(); }

						@Override
						public void loadCallback(Node node) { loadMediaWithNode(node); }
					}, false, false ,false, true);
					break;
				case HIGHLIGHTS:
					super.loadWithPath(BaseConfig.CANNED ? getCannedListLoadingId() : R.string.LOADING_PATH_HIGHLIGHTS, 
							new LoadingActivity.LoadFunctionWrapper() { 
						@Override
						public void populateCallback() { populateHighlights(); }

						@Override
						public void loadCallback(Node node) { loadHighlightsWithNode(node); }
					}, false, false, false, true);
					break;

				case SUBMENU:
					loadSubMenuConfig(tab);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Fetches and parses a tab's submenu config on its own thread; only the final list update is
	 * posted to the UI thread. A failed request leaves the tab without rows.
	 */
	private void loadSubMenuConfig(final FilterBarTab tab) {
		new Thread() {
			public void run() {

				DLog.v("Tabs", "Loading submenu for id : " + tab.id + " at url: " + tab.url);
				Connection connection = ConnectionFactory.getConnection(tab.url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
				if (connection.successfulResponse()) {
					DLog.v("Tabs", "Submenu Data is valid");
					Node node = NodeFactory.nodeFromBytes(connection.data);
					if (node == null) {
						node = new Node();
					}
					loadSubMenuWithNode(node, tab);
				} else {
					DLog.v("Tabs", "Data NOT valid: response code: " + connection.code);
				}
			}
		}.start();

	}

	/**
	 * Builds rows from Section children, with a header row per section when UseHeaders is true, or
	 * from Items/Item when there are no sections. KEEPSAKE entries marked high_memory are kept
	 * only on devices BaseConfig considers memory rich. Boolean.valueOf gives true only for the
	 * text "true", ignoring case.
	 */
	private void loadSubMenuWithNode(Node node, final FilterBarTab tab) {
		boolean use_headers = Boolean.valueOf(node.getTextForChild("UseHeaders"));
		final ArrayList<HomeRow> rows = new ArrayList<HomeRow>();
		if (node.hasChildWithName("Section")) {
			for (Node secNode : node.getChildrenWithName("Section")) {
				if (use_headers) {
					rows.add(new HomeRow(secNode.getAttributeWithName("Heading")));
				}

				for (Node itemNode : secNode.getChildrenWithName("Item")) { 

					SubMenuEntry entry = new SubMenuEntry(itemNode); 
					if (entry.type == SubMenuEntry.SubMenuEntryType.KEEPSAKE) {
						if (entry.high_memory) {
							if (BaseConfig.memoryRichDevice()) {
								rows.add(new HomeRow(entry));
							}
						} else {
							rows.add(new HomeRow(entry));
						}
					} else {
						rows.add(new HomeRow(entry));
					}
				}
			}
		} else {
			for (Node itemNode : node.getChildWithName("Items").getChildrenWithName("Item")) { 
				SubMenuEntry entry = new SubMenuEntry(itemNode); 
				if (entry.type == SubMenuEntry.SubMenuEntryType.KEEPSAKE) {
					if (entry.high_memory) {
						if (BaseConfig.memoryRichDevice()) {
							rows.add(new HomeRow(entry));
						}
					} else {
						rows.add(new HomeRow(entry));
					}
				} else {
					rows.add(new HomeRow(entry));
				}

			}
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				populateSubMenu(rows, tab);
			}
		});
	}

	/**
	 * Stores the tab's rows and shows them at once if that tab is current; otherwise they wait in
	 * listDataMap for selectType.
	 */
	private void populateSubMenu(ArrayList<HomeRow> rows, FilterBarTab tab) {
		listDataMap.put(tab.id, rows);
		if (currentTabId.equals(tab.id)) {
			selectType(tab.id);
		} else {
			DLog.v("Tabs", "Could not select type for current type: " + currentTabId);
		}
	}

	private void loadMediaWithNode(Node node) {
		mediaData = new MediaData(node);
	}

	/**
	 * Builds media rows: a header per group followed by its items, stopping at
	 * MAX_MEDIA_ITEM_COUNT items, with headers not counted. Example with cap 25 and groups of 20,
	 * 10 and 5: 20 items, then the second header and 5 items; the third group gets neither header
	 * nor items. Item size comes from the item's thumbnail type, or hasLargeImages when it has
	 * none.
	 */
	private void populateMedia() {
		mediaRows = new ArrayList<HomeRow>();
		int i = 0;
		for(MediaGroup group : mediaData) {
			if(i < MAX_MEDIA_ITEM_COUNT) {
				mediaRows.add(new HomeRow(group));
			}
			for(MediaItem item : group) {
				if(i < MAX_MEDIA_ITEM_COUNT) {
					mediaRows.add(new HomeRow(item, item.thumbnailType != null ? item.thumbnailType == MediaItem.ThumbnailType.LARGE : mediaData.hasLargeImages, mediaData.topCropImages));
					i++;
				} else {
					break;
				}
			}
		}
		listDataMap.put(HomeData.ListType.getId(ListType.MEDIA),mediaRows);

		// Marks the media list ready, splices any parked ads if none went in since resume, then
		// shows the list if the media tab is current.
		mediaReadyForAds = true;

		if ( (!populatedMediaAds) && (inlineAds != null)) {
			populateMediaInlineAds(inlineAds);
		}

		if(currentTabId.equals(HomeData.ListType.getId(ListType.MEDIA))) {
			selectType(HomeData.ListType.getId(ListType.MEDIA));
		} else {
			DLog.v("Tabs", "Could not select type for current type: " + currentTabId);
		}

	}

	private void loadScoresWithNode(Node node) {
		scoresData = new ScoresData(node);
	}

	/**
	 * Builds a header row per day followed by its games; unlike media and tweets, there is no cap.
	 */
	private void populateScores() {
		DLog.v("CALLED POPULATE SCORES");
		scoresRows = new ArrayList<HomeRow>();
		for(ScoresDay day : scoresData) {
			scoresRows.add(new HomeRow(day.name));
			for(ScoresGame game : day) {
				scoresRows.add(new HomeRow(game));
			}
		}
		listDataMap.put(HomeData.ListType.getId(ListType.SCORES),scoresRows);

		scoresReadyForAds = true;

		
		if ( (!populatedScoresAds) && (inlineAds != null)) {
			populateScoresInlineAds(inlineAds);
		}

		if(currentTabId.equals(HomeData.ListType.getId(ListType.SCORES))) {
			selectType(HomeData.ListType.getId(ListType.SCORES));
		}
	}

	private void loadGamesWithNode(Node node) {
		schedData = new ScheduleData(node);
	}

	private void loadTeamWithNode(Node node) {
		teamData = new TeamData(node);
	}

	/**
	 * The team tab is a single row holding the whole TeamData.
	 */
	private void populateTeam() {
		teamRows = new ArrayList<HomeRow>(1);
		teamRows.add(new HomeRow(teamData));
		listDataMap.put(HomeData.ListType.getId(ListType.TEAM),teamRows);
		if(currentTabId.equals(HomeData.ListType.getId(ListType.TEAM))) {
			selectType(HomeData.ListType.getId(ListType.TEAM));
		}
	}

	/**
	 * Builds a header row per section followed by its games, each given the schedule's client
	 * value.
	 */
	private void populateGames() {
		DLog.v("CALLED POPULATE GAMES");
		gameRows = new ArrayList<HomeRow>();
		for(GameSection section : schedData) {
			gameRows.add(new HomeRow(section.heading));
			for(ScheduleGame game : section) {
				gameRows.add(new HomeRow(game, schedData.client));
			}
		}
		listDataMap.put(HomeData.ListType.getId(ListType.SCHEDULE),gameRows);

		scheduleReadyForAds = true;

		if ((!populatedScheduleAds) && (inlineAds != null)) {
			populateScheduleInlineAds(inlineAds);
		}

		if(currentTabId.equals(HomeData.ListType.getId(ListType.SCHEDULE))) {
			selectType(HomeData.ListType.getId(ListType.SCHEDULE));
		}
	}

	/**
	 * A parse failure leaves socialData null, so populateTwitter then does nothing.
	 */
	private void loadTwitterWithJSON(String jsonString) {
		try {
			socialData = new SocialHubData(jsonString, "0", Config.APP_ID);

		} catch (JSONException e) {
			DLog.v("CAUGHT JSON EXCEPTION: message: " + e.getMessage() + " cause: " + e.getCause());
			socialData = null;
			e.printStackTrace();
		}
	}

	/**
	 * Builds a "LATEST TWEETS" header plus up to MAX_TWITTER_ITEM_COUNT tweets from the default
	 * stream. Without social data or a default stream, the stored Twitter rows are left unchanged.
	 */
	private void populateTwitter() {
		if (socialData != null) {
			twitterRows = new ArrayList<HomeRow>();
			twitterRows.add(new HomeRow("LATEST TWEETS"));
			SocialHubData.SocialStream stream = socialData.getStream(socialData.defaultStreamId);
			if (stream != null) {
				int i = 0;
				for(SocialHubItem item : stream) {
					if(i < MAX_TWITTER_ITEM_COUNT) {
						twitterRows.add(new HomeRow(item, TWITTER_THUMBS));
						i++;
					} else {
						break;
					}
				}

				listDataMap.put(HomeData.ListType.getId(ListType.TWITTER),twitterRows);

				twitterReadyForAds = true;

				if ( (!populatedTwitterAds) && (inlineAds != null)) {
					populateTwitterInlineAds(inlineAds);
				}

				if(currentTabId.equals(HomeData.ListType.getId(ListType.TWITTER))) {
					selectType(HomeData.ListType.getId(ListType.TWITTER));
				}

			} else {
				DLog.v("Tried to populate Twitter with null SocialStream.  Aborting.");
			}
		}
	}

	@Override
	public void onClick(View v) {
		DLog.v("onClick");
		if (!v.equals(fullOverlayView)) {
			if (v.equals(alert_close)) {
				alertView.setVisibility(View.GONE);
				// Dismissing hides the alert for this activity's life and repopulates so the
				// regular headline appears.
				alertDismissed = true;
				populate();
			} else if (v.equals(alert_go)) {
				Intent i = new Intent(this, WebActivity.class);
				i.putExtra("Web activity extra title", current_alert.title);
				i.putExtra("Web activity extra url", current_alert.url);
				i.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_alert_link));
				i.putExtra("Web activity extra analytics minor res", current_alert.id);
				startActivity(i);
			} else if (listFilterButtons.contains(v) && !listIsScrolling) {
				lastMin = -1;
				lastMax = -1;
				lastFirst = -1;
				selectType(((FilterBarTab) v.getTag()).id);
			} else if (v.equals(leftBox) || v.equals(rightBox) || v.equals(currentBox)) {
				String gameId = null;
				if (v.equals(leftBox) && leftGameId != null) {
					gameId = leftGameId;
				} else if (v.equals(rightBox) && rightGameId != null) {
					gameId = rightGameId;
				} else if (v.equals(currentBox) && currentGameId != null) {
					gameId = currentGameId;
				}
				DLog.v("onClick gameId = " + gameId);

				if (gameId != null) {
					Intent intent;
					// The target activity depends on the app kind; only GameStatsTabActivity uses
					// its own extra key for the game id.
					if (Config.isNHLApp()) {
						intent = new Intent(this, NHLBoxScoreActivity.class);
						intent.putExtra("Gametracker activity extra game id", gameId);
					} else if (Config.isNCAAApp()) {
						intent = new Intent(this, NCAABoxScoreActivity.class);
						intent.putExtra("Gametracker activity extra game id", gameId);
					} else if (Config.isNRLApp()) {
						intent = new Intent(this, BoxScoreActivity.class);
						intent.putExtra("Gametracker activity extra game id", gameId);
					} else {
						intent = new Intent(this, GameStatsTabActivity.class);
						intent.putExtra("Game stats tab activity extra game id", gameId);
					}
					startActivity(intent);
				}
			} else if (v.equals(draftFrame)) {
				Intent i = new Intent(this, DraftResultsActivity.class);
				startActivity(i);
			} else if (v.equals(upgradeButton)) {

				Intent i = new Intent(this, WebActivity.class);
				i.putExtra("Web activity extra title", "SEAT UPGRADE");
				i.putExtra("Web activity extra url", TICKET_UPGRADE_URL); 
				i.putExtra("Web activity extra analytics major res", "UPGRADE");
				startActivity(i);

			} else if (v.equals(ticketsButton)) {
				if (TICKET_WEB_CONFIG_URL == null) DLog.v("TICKET_WEB_CONFIG_URL WAS NULL");
				if (TICKET_PURCHASE_LAUNCH_NATIVE && TICKET_WEB_CONFIG_URL != null) {
					Intent tix = new Intent(this, TicketsActivity.class);
					tix.putExtra("Extra tickets config url", TICKET_WEB_CONFIG_URL);
					startActivity(tix);
				} else  {
					if (hasTickets(rightGameId, schedData)) {
						ScheduleGame game = schedData.gameForId(rightGameId);
						if (game != null && game.has_tickets_link) {
							Intent i = new Intent(this, WebActivity.class);
							i.putExtra("Web activity extra title", game.tickets_label.toUpperCase(Locale.US));
							i.putExtra("Web activity extra url", game.tickets_url);
							i.putExtra("Web activity extra analytics major res", "TKT");
							i.putExtra("Web activity extra analytics minor res", game.id);
							startActivity(i);				
						}
					}
				}

				// STAT PICKER BUTTONS
			} else if (leftStatButtons.contains(v)) {
				setHeadlineStatLeader(v, leftStatButtons, (LeaderGraphStatValue) v.getTag(), leftBox);
			} else if (currentStatButtons.contains(v)) {
				setHeadlineStatLeader(v, currentStatButtons, (LeaderGraphStatValue) v.getTag(), currentBox);
			} else if (rightStatButtons.contains(v)) {
				setHeadlineStatLeader(v, rightStatButtons, (LeaderGraphStatValue) v.getTag(), rightBox);
			}
			super.onClick(v);
		}
	}

	/**
	 * False for a null or empty id, for missing schedule data, or for a game not found in the
	 * schedule.
	 */
	private boolean hasTickets(String gameId, ScheduleData data) {

		boolean hasTickets = false;

		if (gameId == null || gameId.length() == 0 || data == null) 
			return false;
		ScheduleGame game = data.gameForId(gameId);

		if (game != null) {
			hasTickets = game.has_tickets_link;
		}

		return hasTickets;
	}

	@Override
	public void onBackPressed() {
		if (!tos_showing) {
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		HomeRow row = listAdapter.itemAtIndex(position);
		DLog.v("Tabs", "on item click");
		switch (row.type) {
		case NEWS:
		case NEWS_LG:
		case AUDIO:
		case AUDIO_LG:
		case PHOTOS:
		case PHOTOS_LG:
		case VIDEO:
		case VIDEO_LG:
			if (row.mediaItem.live_event && !row.mediaItem.live_now && row.mediaItem.subtype != MediaItem.Subtype.YCURL) {
				Popup.popup(this, "Not Live", "This item is not yet live.  Check back soon!");
			} else {
				if (Config.EXCLUSIVE_CARRIER_ENABLED) {
					if (row.mediaItem.exclusive) {
						if (CarrierData.getCarrier() == Config.EXCLUSIVE_CARRIER) {
							MediaActivity.playMediaItem(this, row.mediaItem, getResourceId(row.mediaItem.type));
							paused = true;
						} else {
							Popup.popup(this, CarrierData.WirelessCarrier.fullCarrierName(Config.EXCLUSIVE_CARRIER) + " Exclusive Content", MediaActivity.getCarrierMessage(this));
						}
					} else {
						MediaActivity.playMediaItem(this, row.mediaItem, getResourceId(row.mediaItem.type));
						paused = true;
					}
				} else {
					MediaActivity.playMediaItem(this, row.mediaItem, getResourceId(row.mediaItem.type));
					paused = true;
				}
			}
			break;
		case HIGHLIGHT:
			HighlightActivity.openHighlight(this, row.highlight);
			break;
		case CAMERAS:
			Intent cameraIntent;
			if(BaseConfig.VENUE_CHECK_VERSION > 0)
			
				cameraIntent = new Intent(this, FencedCameraSelectionActivity.class);
			else
				cameraIntent = new Intent(this, FencedCameraSelectionActivity.class);
			// Only isNCAAApp builds pass the loading group to the camera screen.
			if(Config.isNCAAApp() && getLoadingGroup() != null) {
				cameraIntent.putExtra("Extra string group id parameter value", getLoadingGroup());
			}
			startActivity(cameraIntent);
			break;
		case SCHEDULE:
			Intent intent;
			if (Config.isNHLApp()) {
				intent = new Intent(this, NHLBoxScoreActivity.class);
				intent.putExtra("Gametracker activity extra game id", row.game.id);
			} else if (Config.isNCAAApp()) {
				intent = new Intent(this, NCAABoxScoreActivity.class);
				intent.putExtra("Gametracker activity extra game id", row.game.id);
			} else if (Config.isNRLApp()) {
				intent = new Intent(this, BoxScoreActivity.class);
				intent.putExtra("Gametracker activity extra game id", row.game.id);
			} else {
				intent = new Intent(this, GameStatsTabActivity.class);
				intent.putExtra("Game stats tab activity extra game id", row.game.id);
				intent.putExtra("Game stats tab activity extra selected type", 0);
			}
			super.startActivity(intent);
			break;
		case SCORES_GAME:
			Intent i;
			if (Config.isNHLApp()) {
				i= new Intent(this, NHLBoxScoreActivity.class);
				i.putExtra("Gametracker activity extra game id", row.scoresGame.game_id);
			} else {
				i = new Intent(this, GameStatsTabActivity.class);
				i.putExtra("Game stats tab activity extra game id", row.scoresGame.game_id);
				i.putExtra("Game stats tab activity extra selected type", 0);
			}
			super.startActivity(i);
			break;
		case TWEET:
		case TWEET_THUMB:
			TwitterActivity.openTweet(this, new com.belravel.nba.mobile.twitter.data.Tweet(row.tweet),
					socialData == null ? "" : socialData.hashtag_append_string);
			break;
		case SUBMENU_ITEM:

			SubMenuEntry entry = row.menuEntry;

			// ALL URLS ARE YCURLS 
			YCUrl ycurl = new YCUrl(entry.url);
			YCUrlResolver.get().resolveUrl(ycurl, this);

			break;
		default:
			break;
		}
	}

	/**
	 * Only VIDEO items get an analytics resource id; every other type gets null.
	 */
	private String getResourceId(MediaItem.Type type) {
		String id = null;
		switch (type) {
		case VIDEO:
			id = getResources().getString(R.string.analytics_res_major_video_vod);
			break;
		default:
			break;
		}
		return id;
	}

	@Override
	public void onImageRetreived(String url, Bitmap image, Object container) {
		if(container instanceof ImageView) {
			ImageView v = (ImageView)container;
			if(v != null) {
				v.setImageBitmap(image);
				v.setVisibility(View.VISIBLE);
			}
		} else if(container instanceof MediaItem) {
			MediaItem item = (MediaItem) container;
			View row = list.findViewWithTag(item.id);
			if(row != null && image != null) {
				format.formatImageView(row, R.id.media_item_image, image, true);
			}
		} else if(container instanceof SocialHubItem) {
			SocialHubItem tweet = (SocialHubItem) container;
			View row = list.findViewWithTag(tweet.id);
			if (row != null && image != null) {
				format.formatImageView(row, R.id.social_item_thumb, image);
			}
		} else if(container instanceof SubMenuEntry) {
			SubMenuEntry entry = (SubMenuEntry) container;
			View row = list.findViewWithTag(entry.title);
			if (row != null && image != null) {
				format.formatImageView(row, R.id.submenu_item_image, image);
			}
		} else if(container instanceof ScoresGame) {
			ScoresGame scoresGame = (ScoresGame)container;
			View scoresRow = list.findViewWithTag(scoresGame.game_id);
			if(scoresRow != null && image != null) {
				int viewId;
				if(Config.isBigEastApp()) {
					if(url.equals(scoresGame.away_team.logoUrl)) {
						viewId = R.id.schedule_item_logo_left;
					} else {
						viewId = R.id.schedule_item_logo_right;
					}
				} else {
					if (url.equals(LogoFactory.logoUrl(scoresGame.away_team.triCode, LogoFactory.BackgroundType.LIGHT))) {
						viewId = R.id.schedule_item_logo_left;
					} else {
						viewId = R.id.schedule_item_logo_right;
					}
				}
				format.formatImageView(scoresRow, viewId, image);
				format.setViewVisibility(scoresRow, viewId, View.VISIBLE);
			}
		} else if(container instanceof ScheduleGame) {
			ScheduleGame game = (ScheduleGame)container;
			View row = list.findViewWithTag(game.id);
			if(row != null && image != null && Config.isNCAAApp()) {
				if(url.equals(game.opponentLogoUrl)) {
					format.formatImageView(row, R.id.ncaa_schedule_item_logo, image);
					format.setViewVisibility(row, R.id.ncaa_schedule_item_logo, View.VISIBLE);									
				}
			} else if(row != null && image != null) {
				int viewId;
				// The opponent's logo goes left when the team is at home and right otherwise; any
				// other URL takes the opposite side.
				if (url.equals(LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT))) {
					viewId = game.home ? R.id.schedule_item_logo_left : R.id.schedule_item_logo_right;
				} else {
					viewId = game.home ? R.id.schedule_item_logo_right : R.id.schedule_item_logo_left;
				}
				format.formatImageView(row, viewId, image);
				format.setViewVisibility(row, viewId, View.VISIBLE);
			}
		}
	}

	@Override
        protected int getAnalyticsMajorResource() {
                return R.string.analytics_res_major_home;
        }

        @Override
        public Object getAnalyticsExtraDataObject() {
                return getAnalyticsMajorString();
        }	

	private boolean alertDismissed;
	private View alert_go;

	/**
	 * Shows a forced terms popup while the acceptance flag is unset. Agree stores the flag, View
	 * Agreement shows the full text and then calls this method again, and Disagree finishes the
	 * activity.
	 */
	private void checkAcceptanceStatus() {

		final SharedPreferences pref = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		boolean has_accepted = pref.getBoolean(PREF_ACCEPT_VZW_TERMS, false);
		if(!has_accepted) {
			final String terms = loadVerizonTermsText() + getResources().getString(R.string.VZW_NBA_COPYRIGHT);
			final HomeActivity activity = this;
			Popup.forcedPopup(this, getResources().getString(R.string.VZW_SHORT_TERMS_TITLE), getResources().getString(R.string.VZW_TERMS_AGREE), new Runnable() { public void run() { SharedPreferences.Editor edit = pref.edit(); edit.putBoolean(PREF_ACCEPT_VZW_TERMS, true); edit.commit(); tos_showing = false; }}, 
					"Agree", new Runnable() { public void run() { Popup.actionPopup((Activity) activity, getResources().getString(R.string.VZW_LONG_TERMS_TITLE), terms, new Runnable() { public void run() { checkAcceptanceStatus(); } }, "Done"); } }, "View Agreement", new Runnable() { public void run() { tos_showing = false; finish(); } }, "Disagree");

		}
	}


	/**
	 * Reads the raw terms resource through a 4 KB buffer and decodes it with the platform default
	 * charset. On IOException it returns a fixed error message instead.
	 */
	private String loadVerizonTermsText() {
		try (InputStream in = getResources().openRawResource(R.raw.verizon_terms))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			int read;
			byte[] buffer = new byte[4096];

			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}

			return new String(out.toByteArray());
		}
		catch (IOException e)
		{
			DLog.e("Error loading license agreement", e);
			return "Error loading license agreement.";
		}
	}

	/**
	 * Keys in this activity's private preferences file. PREF_HAS_LOGGED_IN is also written through
	 * the static setLoggedIn.
	 */
	private static final String PREFS_FILE_NAME = "Home activity shared preferences";
	private static final String PREF_ACCEPT_VZW_TERMS = "Home activity preference accept verizon terms of use";
	private static final String PREF_ALERTS = "Home activity preference previous alert ids";
	private static final String PREF_APP_VERSION = "Home activity preference app version";
	private static final String PREF_HAS_LOGGED_IN = "Home activity preference forced log in has logged in";
	public static final String PREF_PLAYS_LIST = "Home activity preference game time play by play list";
	/**
	 * Cleared on resume and set when a media item starts playing. While it is true, the scroll
	 * listener skips ad impression reporting.
	 */
	protected boolean paused;

	/**
	 * The stored comma-joined alert ids and their split form; loadAlertIds refreshes both.
	 */
	private ArrayList<String> previous_alerts;
	private String alerts;
	/**
	 * Number of pages in the headline scroll view; the scroll listener uses it for the thresholds.
	 */
	protected int scrollChildCount;

	protected HeadlinePhotoData headlinePhotoData;

	/**
	 * Set in onCreate when the Application implements WhamCityInterface; updated on every resume.
	 */
	private WhamCityInterface whamCityInterface;


	/**
	 * Reads the stored ids and records alert_id if it is new, so the first call returns false and
	 * later calls return true. Example: stored "a,b" and id "c" returns false and stores "a,b,c".
	 */
	private boolean alertHasBeenShown(String alert_id) {
		loadAlertIds();
		boolean shown = previous_alerts.contains(alert_id);
		if (!shown) {
			addAlertId(alert_id);
		}

		return shown;
	}
	private void loadAlertIds() {
		alerts =  super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE).getString(PREF_ALERTS, "");
		previous_alerts = Tokenizer.tokenizeString(alerts);			
	}
	/**
	 * Adds a comma only when ids already exist. It relies on loadAlertIds having just set alerts,
	 * which alertHasBeenShown ensures.
	 */
	private void addAlertId(String id) {
		SharedPreferences pref = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		if (alerts.length() > 0) {
			alerts = alerts + ",";
		}
		alerts = alerts + id;
		edit.putString(PREF_ALERTS, alerts);
		edit.commit();
	}

	/**
	 * These return WebActivity and the same extra keys that onClick uses directly.
	 */
	protected Intent getIntentForWebActivity() {
		return new Intent(HomeActivity.this, WebActivity.class);
	}
	protected String getIntentExtraTitleKeyForWebActivity() {	
		return "Web activity extra title";
	}
	protected String getIntentExtraUrlKeyForWebActivity() {
		return "Web activity extra url";
	}
	protected String getIntentExtraResourceMajorKeyForWebActivity() {
		return "Web activity extra analytics major res";
	}
	protected String getIntentExtraResourceMinorKeyForWebActivity() {
		return "Web activity extra analytics minor res";
	}
	/**
	 * Asks about push notifications only when none were acknowledged and onboarding is off. Both
	 * buttons store the acknowledgement in preferences and in BetterC2DMManager.HAS_ACKED; Enable
	 * also opens settings with the from-popup extra.
	 */
	private void initNotifications(){
		SharedPreferences preferences = getSharedPreferences("C2DM Preferences File Name", MODE_PRIVATE);
		final SharedPreferences.Editor edit = preferences.edit();
		if(!BetterC2DMManager.HAS_ACKED && !ONBOARDING_ENABLED) {
			final HomeActivity activity = this;
			Popup.actionPopup(this, "Push Notifications", getResources().getString(R.string.push_app_name) +" would like to send you push notifications.  Would you like to enable now?", new Runnable() { public void run() { edit.putBoolean("Pref Has Acked", true); BetterC2DMManager.HAS_ACKED = true; edit.commit(); Intent i = new Intent(activity, ApplicationSettingsActivity.class); i.putExtra("Notifications enabled from popup", true); activity.startActivity(i); }}, "Enable", new Runnable() { public void run() { edit.putBoolean("Pref Has Acked", true); BetterC2DMManager.HAS_ACKED = true; edit.commit(); }}, "Cancel");
		}
	}

	/**
	 * Blocking fetch of the headline photo config. A failed request or unparsable body yields data
	 * built from an empty Node, never null.
	 */
	private HeadlinePhotoData loadConfigSync(String url) {
		DLog.v("HEADLINE", "In loadConfigSync");
		Connection connection = ConnectionFactory.getConnectionNoParameters(url);
		HeadlinePhotoData data;

		if (connection.successfulResponse()) {
			Node node = NodeFactory.nodeFromBytes(connection.data);
			if (node == null) {
				node = new Node();
			}
			data = new HeadlinePhotoData(node);
		} else {
			data = new HeadlinePhotoData(new Node());
		}

		return data;
	}

	/**
	 * Opens the blocking web login, with no transition animation, until the stored logged-in flag
	 * is true.
	 */
	private void checkLoginStatus() {

		boolean has_accepted = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE).getBoolean(PREF_HAS_LOGGED_IN, false);
		if (!has_accepted) {
			Intent i = new Intent(this, BlockingWebActivity.class);
			i.putExtra("Blocking Web activity extra url", HOME_LOGIN_URL);
			i.putExtra("Blocking Web activity extra callback url", HOME_LOGIN_CALLBACK);
			i.putExtra("Blocking Web activity extra analytics major res", "LOGIN");
			i.putExtra("Blocking Web activity extra analytics minor res", "");
			startActivity(i);
			overridePendingTransition(0, 0);
		}
	}
	/**
	 * Static so the login screen can record the result in this activity's preferences file.
	 */
	public static void setLoggedIn(BlockingWebActivity blockingWebActivity, boolean loggedIn) {
		SharedPreferences prefs = blockingWebActivity.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PREF_HAS_LOGGED_IN, loggedIn);
		edit.commit();
		DLog.v("Committed the logged in boolean in Prefs");
	}
	/**
	 * Loads version info on create. A required update shows a forced popup where both choices
	 * finish this activity; Update App first opens the store page for this package. An optional
	 * update offers the same store link, which also finishes, or Not Now, which does nothing.
	 */
	private void appVersionCheck(){
		DLog.v("Calling appVersionCheck() in HomeActivity");
		
		versionLoader = new DataLoader(0, this) {
			
			@Override
			protected String getLoadingUrl() {
				return null;
			}
			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_HOME_VERSION;
			}
			@Override
			protected String getLoadingId() {
				return null;
			}
			@Override
			protected boolean cannedEnabled() {
				return 0 != getCannedLoadingId();
			}
			@Override
			protected boolean loadRequired() {
				return true;
			}
		};
		
		versionWrapper = new DataLoader.LoadFunctionWrapper() {
			
			@Override
			public void populateCallback() {
				if(versionData.updateAvailable){
					if(versionData.updateRequired){
						Popup.forcedPopup(HomeActivity.this, "Update Required", versionData.message, new Runnable(){ public void run(){ Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())); i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); getApplicationContext().startActivity(i); finish(); }}, "Update App", new Runnable(){ public void run(){ finish(); }}, "Not Now", null, null);
					}else{
						Popup.actionPopup(HomeActivity.this, "Update Available", versionData.message, new Runnable(){ public void run(){ Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())); i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); getApplicationContext().startActivity(i); finish(); }}, "Update App", new Runnable(){ public void run(){ }}, "Not Now", null, null);
					}
				}
			}
			
			@Override
			public void loadCallback(Node node) {
				versionData = new VersionData(node);
			}

			@Override
			public void loadJSONCallback( String jsonString) { }
		};
		
		
		versionLoader.dispatchLoad(versionWrapper, false);
	}

	/**
	 * With no sections, adds an optional drives row and a no-highlights row using the unavailable
	 * text and image. Each section then adds a header and its highlights.
	 */
	private void populateHighlights() {

		highlightRows = new ArrayList<HomeRow>();
		if (HighlightActivity.showRewindListItem(Config.APP_ID)) {
		}
		if (highlightData.size() == 0) {
			if (HighlightActivity.alwaysShowDrivesItem(Config.APP_ID)) {
 				highlightRows.add(new HomeRow(HomeRow.Type.DRIVES));
			}
			highlightRows.add(new HomeRow(HomeRow.Type.NO_HIGLIGHTS, highlightData.unavailable_text, highlightData.unavailableImageUrl));

		}

		for(HighlightSection section : highlightData) {
			highlightRows.add(new HomeRow(section));
			for(Highlight highlight : section) {
				highlightRows.add(new HomeRow(highlight));
			}
		}

		listDataMap.put(HomeData.ListType.getId(ListType.HIGHLIGHTS),highlightRows);
		if(currentTabId.equals(HomeData.ListType.getId(ListType.HIGHLIGHTS))) {
			selectType(HomeData.ListType.getId(ListType.HIGHLIGHTS));
		}
	}
	
	/**
	 * Inside the venue it hides overlayView. Outside, it replaces highlightRows with one
	 * replays-unavailable row, using the data's text or a fixed fallback when no data has loaded.
	 */
	private void handleHighlightsInVenueStatus() {
		if (userIsInVenue()) {
			overlayView.setVisibility(View.GONE);
		} else {
			highlightRows = new ArrayList<HomeRow>();
			if (highlightData != null) {
				highlightRows.add(new HomeRow(HomeRow.Type.REPLAYS_UNAVAILABLE, highlightData.unavailable_text));
			} else {
				highlightRows.add(new HomeRow(HomeRow.Type.REPLAYS_UNAVAILABLE, "This feature is only available inside the venue."));
			}
		}
	}

	/**
	 * Chooses the upgrade button, the tickets button, or neither. Unless AlwaysShow is set, before
	 * the headline passes halfway into its last page only a live game shows upgrade. Otherwise a
	 * live home game shows upgrade; anything else shows tickets when purchase is always shown
	 * natively or the right-slot game has a tickets link.
	 */
	private class TicketUpgradeButtonUpdate implements Runnable {
		@Override
		public void run() {
			if (homeData == null) {
				DLog.v("Home data was null!");
				ticketsButton.setVisibility(View.GONE);
				upgradeButton.setVisibility(View.GONE);
			} else {
				// Home status comes from the schedule entry for rightGameId; without schedule data
				// or a matching game, the game counts as away.
				boolean isHome = false;
				if (schedData != null) {
					ScheduleGame game  = schedData.gameForId(rightGameId);
					if (game != null) {
						isHome = game.home;
					}
				} 

				if(!TICKET_UPGRADE_ALWAYS_SHOW && !scrolledRight) {
					if (homeData.state == HomeState.CURRENT) {
						upgradeButton.setVisibility(View.VISIBLE);
						ticketsButton.setVisibility(View.GONE);
					} else {
						ticketsButton.setVisibility(View.GONE);
						upgradeButton.setVisibility(View.GONE);
					}
				} else if (homeData.state == HomeState.CURRENT && isHome) {
					upgradeButton.setVisibility(View.VISIBLE);
					ticketsButton.setVisibility(View.GONE);
				} else  {
					if (TICKET_PURCHASE_ALWAYS_SHOW && TICKET_PURCHASE_LAUNCH_NATIVE) {
						ticketsButton.setVisibility(View.VISIBLE);
						upgradeButton.setVisibility(View.GONE);
					} else {
						boolean has_tickets = hasTickets(rightGameId, schedData);
						ticketsButton.setVisibility(has_tickets ? View.VISIBLE : View.GONE);
						upgradeButton.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Shows tickets only when the right-slot game has a tickets link, and only once AlwaysShow is
	 * set or the headline is past halfway into its last page.
	 */
	private class TicketPurchaseButtonUpdate implements Runnable {
		@Override
		public void run() {
			boolean has_tickets = hasTickets(rightGameId, schedData);
			if ( (TICKET_PURCHASE_ALWAYS_SHOW) || (scrolledRight) ) {
				ticketsButton.setVisibility(has_tickets ? View.VISIBLE : View.GONE);
			} else {
				ticketsButton.setVisibility(View.GONE);
			}
		}
	}
}
