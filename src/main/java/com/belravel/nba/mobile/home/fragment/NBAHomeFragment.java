/*
 * Runs the home screen. It loads the home feed through a DataSupportLoader, builds a horizontally
 * paged headline strip from the feed's headline items, and sets up a tabbed ViewPager of card
 * lists beneath it. Loaded HomeData goes from loadWithNode into populate, which creates or
 * refreshes one GameStatsCardData per box-score headline. Each card's onGameStatsLoaded callback
 * then rebuilds the strip on the UI thread. The strip's scroll listener keeps selectedTab, the
 * page dots, the background alpha and the host activity's focused game in step. A separate
 * watch/listen flow loads a per-game list of buttons into a dialog, and a radio button may first
 * need a location fix and a server market check before its stream is resolved.
 */
package com.belravel.nba.mobile.home.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.location.CheckLocationThread;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.YinzGeoDispatcher;
import com.belravel.common.android.location.YinzGeoFenceListener;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.model.Media;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.MediaSection;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.radio.EdgeGlowRadioButtonListener;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.analytics.events.HomePageTabPageViewStartedEvent;
import com.belravel.nba.mobile.calendar.events.EventDetailActivity;
import com.belravel.nba.mobile.calendar.events.VenueEvent;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.basketball.BasketballStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.football.FootballStatsCardData;
import com.belravel.nba.mobile.gamestats.hockey.HockeyStatsCardData;
import com.belravel.nba.mobile.home.Blur;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.home.data.FilterBarTab;
import com.belravel.nba.mobile.home.data.HeadlineItem;
import com.belravel.nba.mobile.home.data.HeadlineItemType;
import com.belravel.nba.mobile.home.data.HeadlineLink;
import com.belravel.nba.mobile.home.data.HeadlinePhotoData;
import com.belravel.nba.mobile.home.data.HomeAlert;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.home.data.KeyDate;
import com.belravel.nba.mobile.home.data.OffseasonData;
import com.belravel.nba.mobile.home.data.WatchListenItem;
import com.belravel.nba.mobile.home.view.DraftHeadlineView;
import com.belravel.nba.mobile.http.MediaRequest;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.ui.CountdownClock;
import com.belravel.nba.mobile.ui.RedesignHeadlineScrollView;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * <P>Fragment to display data for the Home activity.
 */

public class NBAHomeFragment extends LoadingSupportFragment implements TabLayout.OnTabSelectedListener, GameStatsCache.GameStatsListener, YinzMenuActivity.InlineAdListener, View.OnClickListener, InlineAdsProvider {

    private static final String TAG = NBAHomeFragment.class.getSimpleName();

    // Activity Constants
    public final String PREFS_FILE_NAME = "Home activity shared preferences";
    /**
     * Preference key for the ids of one-time alerts already shown, stored as one comma-joined
     * string. loadAlertIds reads it and addAlertId appends to it.
     */
    public final String PREF_ALERTS = "Home activity preference previous alert ids";

    /**
     * Loader type ids. loadWithNode, populate and populateRefresh act only on LOADER_TYPE_HOME.
     * The watch/listen loader is driven through the callbacks passed in loadWatchListen instead.
     */
    private static final int LOADER_TYPE_HOME = 1;
    private static final int LOADER_TYPE_WATCH = 8;

    public static boolean GAMES_INLINE_ADS_DISABLED = false;

    /**
     * Feature-image list last applied to the background. loadHeadlineImage calls nextPhoto() on it
     * once for each image view it fills.
     */
    private HeadlinePhotoData headlinePhotos;

    private ViewPager listPager;
    private TabLayout mTabLayout;
    /**
     * Card data keyed by headline item id, which is the game id for box-score items. populate and
     * populateRefresh create or refresh entries, onGameStatsLoaded overwrites them with loaded
     * data, and populateHeadlineFromItems reads boxScoreData from them. Writes in
     * onGameStatsLoaded may come from a thread other than the UI thread, since its UI work is
     * posted with runOnUiThread.
     */
    public ConcurrentHashMap<String, GameStatsCardData> gameDataMap;
    private LayoutInflater mLayoutInflater;

    private Context mContext;

    // For managing headline updates
    private PageControl mPagerIndicator;
    /**
     * Index of the headline page in view. It is -1 until the first headline build takes
     * homeData.getDefaultHeadlineIndex(), and after that it is kept across rebuilds so a refresh
     * stays on the same page.
     */
    private int selectedTab;
    private RedesignHeadlineScrollView headlineScrollView;
    /**
     * Parent of the whole headline area. Its size is measured once by the global layout listener
     * in onCreateView and gives headlineWidth.
     */
    private View headlineAreaParent;
    private ImageView backgroundImage;
    /**
     * Sits above backgroundImage. The scroll listener sets its alpha from 0 to 255 so that
     * headline items with disableBlur show the sharp image and the others show the blurred one
     * beneath.
     */
    private ImageView unblurredBackgroundImage;
    /**
     * Created in onAttach on the main looper. It runs the headline autoscroll runnable and the
     * 30-second timeouts on location fix requests.
     */
    private Handler mHandler;
    /**
     * Number of headline pages, set only when there is more than one. The autoscroll runnable
     * wraps back to page 0 after page headlineScrollSize - 1.
     */
    private int headlineScrollSize;
    /**
     * Last BoxState seen for each game id, written by insertBoxScoreView each time a box-score
     * page is built.
     */
    private ConcurrentHashMap<String, BoxScoreData.BoxState> headlineBoxScoreState;

    /**
     * Replaced with a new HomeData on every home load in loadWithNode. Every headline and tab
     * method reads from it.
     */
    private HomeData homeData;

    // Notification-related
    private View alertView;
    private View alert_go;
    private View alert_close;
    /**
     * Set when the user taps the alert close button. After that, checkAlerts shows no alert for
     * the rest of this fragment instance, even after a refresh.
     */
    private boolean alertDismissed;
    private boolean alertShowing;
    /**
     * Makes sure populate reports the OPEN_APP loyalty action only once per fragment instance.
     */
    private boolean reported_app_visit;
    /**
     * The first entry of homeData.alerts as of the last checkAlerts. The alert's open button
     * resolves its url.
     */
    private HomeAlert current_alert;
    /**
     * previous_alerts is the tokenized list of shown alert ids. alerts keeps the raw stored
     * string, which addAlertId extends.
     */
    private ArrayList<String> previous_alerts;
    private String alerts;
    private String alert_url;
    /**
     * Set in onAttach only when the application context implements the interface, and set back to
     * null in onDetach. Every use checks it for null first.
     */
    private ThirdPartyAnalyticsInterface analyticsInterface;
    private String tabViewKey;

    private DataSupportLoader homeLoader;

    /**
     * When true, the headline strip moves to the next page every 30 seconds through runnable, but
     * only when there is more than one page.
     */
    public static boolean autoscrollHeadline = false;

    public static boolean MERGED_EVENT_LIST = true;


    /**
     * Hook that replaces the default box-score headline page. When customBoxScore is set,
     * insertBoxScoreView still makes this fragment the view's click listener and sets the
     * BoxScoreData as its tag, so a tap still opens the game detail screen, and it still records
     * the box state.
     */
    public interface CustomizeHeadlineBoxScoreView {
        View getView(ViewGroup containerView, BoxScoreData data, HomeData homeData);
    }

    // Provider that apps can implement to fully override the view
    public static CustomizeHeadlineBoxScoreView customBoxScore = null;

    /**
     * Hook that insertEventHeadlineView uses instead of getEventView. The event passed in is
     * whatever homeData.events returns for the item id, so it may be null when the feed has no
     * event under that id.
     */
    public interface CustomizeHeadlineEventView {
        View getView(ViewGroup containerView, VenueEvent event);
    }

    // Provider that apps can implement to fully override the view
    public static CustomizeHeadlineEventView customEvent = null;

    /**
     * Hook for link headline pages. insertHeadlineLinkView calls it only for a non-null link; a
     * missing link adds no page at all.
     */
    public interface CustomizeHeadlineLinkView {
        View getView(ViewGroup containerView, HeadlineLink headlineLink);
    }

    public static CustomizeHeadlineLinkView customLinkView = null;

    /**
     * Hook for blank spacer pages. It receives the items before and after the blank one, and
     * either may be null at the start or end of the list.
     */
    public interface CustomizeHeadlineBlankView {
        View getView(ViewGroup containerView, HeadlineItem item, HeadlineItem previous, HeadlineItem next);
    }

    public static CustomizeHeadlineBlankView customBlankView = null;

    /**
     * Hook for media headline pages. When it is set, this fragment neither requests the media list
     * nor attaches a click handler, so the returned view must do both itself.
     */
    public interface CustomizeHeadlineMediaView {
        View getView(ViewGroup containerView, HeadlineItem item);
    }

    public static CustomizeHeadlineMediaView customMediaView = null;

    /**
     * Hook for the key-dates headline page, called through geteView. When it is absent,
     * insertOffseasonDatesView inflates one row per KeyDate.
     */
    public interface CustomizeHeadlineKeydatesView {
        View geteView(ViewGroup containerView, OffseasonData offseasonData);
    }

    public static CustomizeHeadlineKeydatesView customKeydatesView = null;

    /**
     * Hook for the draft headline page, called only when homeData.draftData is non-empty.
     * refreshDraftView updates only DraftHeadlineView instances, so a custom view is not refreshed
     * by populateRefresh.
     */
    public interface CustomizeDraftView {
        View getView(ViewGroup containerView, HomeData homeData);
    }

    public static CustomizeDraftView customDraftView = null;


    public static NBAHomeFragment newInstance() {
        return new NBAHomeFragment();
    }
    /**
     * Host activity as HeadlineGameChangedListener. Set in onAttach and cleared in onDetach;
     * callers check it for null.
     */
    private HeadlineGameChangedListener mListener;

    /**
     * Callback the host activity must implement; onAttach throws IllegalStateException otherwise.
     * It receives the id of the headline item that has come into focus after a scroll settles or
     * the headline is rebuilt.
     */
    public interface HeadlineGameChangedListener {
        void onHeadlineGameFocusedChanged(String gameId);
    }

    /**
     * Creates the shared maps before any view exists, so populate can fill gameDataMap as soon as
     * home data arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gameDataMap = new ConcurrentHashMap<>();
        headlineBoxScoreState = new ConcurrentHashMap<>();
        // -1 marks that no headline page has been chosen yet. The first headline build replaces it
        // with the feed's default index.
        selectedTab = -1;
    }

    /**
     * Inflates the home layout, keeps references to its parts, and attaches two listeners. The
     * scroll listener follows headline paging, and a one-shot layout listener measures the
     * headline area.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nbahome, container, false);
        mTabLayout = (TabLayout) view.findViewById(R.id.home_screen_tabs);
        headlineScrollView = (RedesignHeadlineScrollView) view.findViewById(R.id.redesign_headline_headline_scroll);
        headlineAreaParent = view.findViewById(R.id.headline_area_parent);
        alertView = view.findViewById(R.id.home_screen_alert);
        mPagerIndicator = (PageControl) view.findViewById(R.id.redesign_headline_headline_indicator);
        mPagerIndicator.setHeadlineTheme();
        mAppBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_layout);
        backgroundImage = (ImageView) view.findViewById(R.id.headline_scroll_background_image);
        unblurredBackgroundImage = (ImageView) view.findViewById(R.id.headline_scroll_background_image_unblurred);
        listPager = (ViewPager) view.findViewById(R.id.nba_homescreen_viewpager);
        // With this listener registered, each tab change calls onTabSelected, which does the
        // analytics and tab-change reporting.
        mTabLayout.addOnTabSelectedListener(this);

        // Called for every scroll step of the headline strip. x is the horizontal offset and dx is
        // the direction of movement. Between pages it cross-fades the unblurred background; at a
        // page boundary it updates selectedTab and tells the listener.
        headlineScrollView.setScrollUpdateListener(new RedesignHeadlineScrollView.ScrollUpdateListener() {
            @Override
            public void onScrollUpdate(int x, int y, float dx, float dy) {
                DLog.v("Scroll", "HeadlineScroll x:" + x + " y:" + y);

                // i is how far the strip sits past the last page boundary. For example, with
                // DISPLAY_WIDTH 1080 and x 1350, i is 270, so the strip is a quarter of the way
                // from page 1 to page 2.
                int i = x % BaseConfig.DISPLAY_WIDTH;
                int destinationTab = selectedTab;
                if (i != 0) {
                    DLog.v("ScrollDX", "dx = " + dx );
                    // A negative dx moves toward the previous page and a positive dx toward the
                    // next. Both are clamped to the range 0 to headlineItems.size() - 1.
                    if( dx < 0.0f ) {
                        destinationTab = Math.max(selectedTab - 1, 0);
                    } else if (dx > 0.0f){
                        destinationTab = Math.min(selectedTab + 1, homeData.headlineItems.size() - 1);
                    }
                } else {
                    // Exactly on a page boundary, the unblurred image is either fully shown (255)
                    // when that page has disableBlur, or hidden (0) when it does not.
                    float percentAlpha = (homeData.headlineItems.get(selectedTab).disableBlur) ? 1.0f : 0.0f;
                    unblurredBackgroundImage.setImageAlpha ((int) (percentAlpha * 255));
                }
                // The alpha is interpolated only when the current page and the page being
                // approached differ in disableBlur. Between two pages with the same setting the
                // alpha is left as it is.
                if (homeData.headlineItems.get(destinationTab).disableBlur != homeData.headlineItems.get(selectedTab).disableBlur) {
                    float percentAlpha = 0.0f;
                    if(homeData.headlineItems.get(destinationTab).disableBlur ){
                        if(dx > 0.0f) {
                            // Moving forward onto a page that disables blur, the alpha grows with
                            // progress. With i = 270 of 1080 it is 0.25, which gives an image
                            // alpha of 63.
                            percentAlpha = ((float)i)/BaseConfig.DISPLAY_WIDTH;
                        } else if (dx < 0.0f) {
                            // Moving back onto a page that disables blur, the alpha is the
                            // remaining share. With i = 270 of 1080 it is 0.75, which gives an
                            // image alpha of 191.
                            percentAlpha = ((float)BaseConfig.DISPLAY_WIDTH - (float)i)/BaseConfig.DISPLAY_WIDTH;
                        }
                    } else {
                        percentAlpha = 0.0f;
                        if(dx > 0.0f) {
                            // When the page being approached keeps blur, the fade runs the other
                            // way, so the sharp image fades out as the blurred page comes in.
                            percentAlpha = ((float)BaseConfig.DISPLAY_WIDTH - (float)i)/BaseConfig.DISPLAY_WIDTH;
                        } else if (dx < 0.0f) {
                            percentAlpha = ((float)i)/BaseConfig.DISPLAY_WIDTH;
                        }
                    }
                    DLog.v("Scroll", "Scrolling from " + selectedTab + " to " + destinationTab + " with alpha = " + percentAlpha);
                    unblurredBackgroundImage.setImageAlpha ((int) (percentAlpha * 255));

                }

                // A page counts as settled only when headlineWidth is known (it stays 0 until the
                // first layout pass), x is an exact multiple of it, and this is not the first
                // callback after a rebuild. For example, headlineWidth 1080 and x 2160 give
                // selectedTab 2.
                if (!scrollReset && headlineWidth != 0 && x % headlineWidth == 0) {
                    selectedTab = x/headlineWidth;
                    DLog.v("Scroll", "selectedTab in scroll callback: " + selectedTab);
                    mPagerIndicator.setSelected(selectedTab);
                    if (mListener != null && homeData != null) {
                        if (homeData.containsHeadlineItems()) {
                            // Tells the host activity which item is now in focus. When the app's
                            // customizations ask for it, the focused event's image also replaces
                            // the headline background.
                            String eventId = homeData.headlineItems.get(selectedTab).id;
                            mListener.onHeadlineGameFocusedChanged(eventId);
                            if (mContext != null && ((YinzActivity) getActivity()).getAppCustomizations().useEventHeadlineImageAsBackground()) {
                                if (homeData.events.containsKey(eventId)) {
                                    if (backgroundImage != null) {
                                        Picasso.with(mContext).load(homeData.events.get(eventId).image_url).into(backgroundImage);
                                    }
                                }
                            }

                        } else {
                            mListener.onHeadlineGameFocusedChanged(homeData.headlineItems.get(selectedTab).id);
                        }
                    }
                }
                // Cleared after every callback, so only the first callback after
                // populateHeadlineFromItems or populateHeadlineContent sets scrollReset is kept
                // from changing selectedTab.
                scrollReset = false;
            }
        });

        // Runs after the first layout pass, when headlineAreaParent has real dimensions. It gives
        // the host activity the headline height, registers the activity for app bar offset
        // changes, and records headlineWidth for the scroll listener.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Headline height is set from the actual physical height of the headline
                if (getActivity() != null && getActivity() instanceof NBAHomeActivity) {
                    NBAHomeActivity homeActivity = (NBAHomeActivity)getActivity();
                    mAppBarLayout.addOnOffsetChangedListener(homeActivity);
                    homeActivity.setHeadlineHeight(headlineAreaParent.getHeight());
                    DLog.v("HeadlineHeight Set", true);
                }
                headlineWidth = headlineAreaParent.getWidth();
                headlineHeight = headlineAreaParent.getHeight();
                // Removing itself means this runs only once per view creation, so the activity is
                // added as an offset listener only once for each view.
                removeOnGlobalLayoutListener(view, this);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tabs last handed to setUpFilterBarAndLists. onTabSelected falls back to this list by tab
     * position.
     */
    private ArrayList<FilterBarTab> currentTabs;
    /**
     * Replaces the pager adapter with one built from the given tabs. It keeps the previously
     * selected tab when that position still exists, and does nothing when tabs is null.
     */
    private void setUpFilterBarAndLists(ArrayList<FilterBarTab> tabs) {
        if (tabs == null) {
            return;
        }

        currentTabs = tabs;
        // The current selection is read before the adapter is replaced, because setupWithViewPager
        // rebuilds the tab strip from the new adapter.
        int curSel = mTabLayout.getSelectedTabPosition();

        // If creating or setting the adapter throws IllegalStateException or NullPointerException,
        // the method returns at once and the tab strip is left as it was.
        try {
            listPager.setAdapter(new HomeFragmentPagerAdapter(getChildFragmentManager(), tabs));
        } catch(IllegalStateException | NullPointerException e) {
            return;
        }


        // Keeps up to two card lists on each side of the current page alive.
        listPager.setOffscreenPageLimit(2);

        mTabLayout.setupWithViewPager(listPager);
        TabLayout.Tab tab;

        // Tags tab i with tabs.get(i), so onTabSelected can read the tab's list type and title
        // directly from the tab.
        for (int tabIndex = 0; tabIndex < mTabLayout.getTabCount(); tabIndex++) {
            tab = mTabLayout.getTabAt(tabIndex);
            tab.setTag(tabs.get(tabIndex));
        }

        // Restores the earlier tab position, or uses 0 when it is out of range. For example, if
        // tab 3 was selected and the new list has only 2 tabs, tab 0 is selected.
        tab = mTabLayout.getTabAt(curSel >= 0 && curSel < mTabLayout.getTabCount() ? curSel : 0);
        if (tab != null) {
            boolean alreadySelected = tab.isSelected();
            tab.select();
            // select() on a tab that is already selected fires onTabReselected instead. In that
            // case onTabSelected is called directly, so analytics and the tab-change registration
            // run every time.
            if (alreadySelected) {
                onTabSelected(tab);
            }
        }

        // With one tab or none, the tab strip is hidden and only the pager shows.
        mTabLayout.setVisibility(tabs.size() <= 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Ends the current tab view timing in the activity and stops autoscroll; onResume posts it
     * again. mHandler exists here because onAttach always runs before onPause.
     */
    @Override
    public void onPause() {
        if(getActivity() != null) {
            ((YinzActivity) getActivity()).forceEndTabView();
        }
        mHandler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports a tab view. It resets the visible set in AnalyticsManager, registers the change with
     * the activity as "LISTTYPE|title", posts a HomePageTabPageViewStartedEvent on RxBus, and
     * sends a third-party event chosen by list type.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        DLog.v("onTabSelected");

        AnalyticsManager.resetVisibleSet();

        if (tab.getTag() instanceof FilterBarTab) {

            FilterBarTab filterBarTab = null;

            if (tab.getTag() instanceof FilterBarTab) {
                filterBarTab = (FilterBarTab) tab.getTag();
            } else if (currentTabs != null && currentTabs.size() > 0 && tab.getPosition() < currentTabs.size()) {
                filterBarTab = currentTabs.get(tab.getPosition());
            }
            if (filterBarTab != null) {

                // The key is the server string for the list type, a pipe, and the tab title.
                if(getActivity() != null) {
                    ((YinzActivity) getActivity()).registerTabChange(
                            HomeData.ListType.getServerString(filterBarTab.list_type) + "|" + filterBarTab.title);
                }

                RxBus.getInstance().post(new HomePageTabPageViewStartedEvent(filterBarTab, getAnalyticsKeyFragView()));

                // Maps list types to third-party event names. For example, MEDIA sends
                // "news:home", and both SCORES and SCHEDULE send "scores:home". Any other type
                // sends nothing.
                HomeData.ListType type = filterBarTab.list_type;
                switch (type) {
                    case TWITTER:
                        if (analyticsInterface != null) {
                            analyticsInterface.trackEvent("social:home");
                        }
                        break;
                    case SCORES:
                    case SCHEDULE:
                        if (analyticsInterface != null) {
                            analyticsInterface.trackEvent("scores:home");
                        }
                        break;
                    case EVENTS:
                    case CARDS:
                        if (analyticsInterface != null) {
                            analyticsInterface.trackEvent("featured:home");
                        }
                        break;
                    case MEDIA:
                        if (analyticsInterface != null) {
                            analyticsInterface.trackEvent("news:home");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Reselecting a tab does nothing here. setUpFilterBarAndLists calls onTabSelected itself when
     * a tab was already selected.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Creates the home loader and the watch/listen loader, and starts the feature-image download
     * for the headline background. The watch/listen loader reads watchListenPath and
     * watchListenGameId when it loads, so headline button clicks must set those fields first.
     */
    @Override
    protected void initLoaders() {
        super.initLoaders();
        // Home feed loader using the LOADING_PATH_HOME resource, with no loading id. It always
        // loads, never uses simple refresh, and uses canned data only when getCannedLoadingId() is
        // non-zero.
        homeLoader = new DataSupportLoader(LOADER_TYPE_HOME, this){
            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_HOME;
            }

            @Override
            protected String getLoadingId() {
                return null;
            }

            @Override
            protected boolean cannedEnabled() {
                return getCannedLoadingId() != 0;
            }

            @Override
            protected boolean loadRequired() {
                return true;
            }

            @Override
            protected boolean usesSimpleRefresh() {
                return false;
            }
        };

        // Downloads the feature-image list off the UI thread. The result is passed to
        // loadHeadlineImage and also kept in mPhotoData.
        AsyncTask<Void, Void, HeadlinePhotoData> asyncTask = new AsyncTask<Void, Void, HeadlinePhotoData>() {
            String url;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The URL is built from two string resources. If the fragment has no context, the
                // task cancels itself here, so neither the download nor onPostExecute runs for it.
                if(mContext != null) {
                    url = mContext.getResources().getString(R.string.config_base_url) + getResources().getString(R.string.LOADING_PATH_FEATURE_IMAGES);
                } else {
                    cancel(true);
                }
            }

            @Override
            protected HeadlinePhotoData doInBackground(Void... params) {
                final Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, true);
                HeadlinePhotoData data;
                // A failed response or an unparsable body becomes a HeadlinePhotoData built from
                // an empty Node. onPostExecute therefore always gets a non-null value, and
                // loadHeadlineImage skips it when its size() is 0.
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

            @Override
            protected void onPostExecute(HeadlinePhotoData photoData) {
                super.onPostExecute(photoData);
                // Kept so that onAttach can apply the images again when the fragment is attached
                // after the download has finished.
                mPhotoData = photoData;
                loadHeadlineImage(photoData);
            }

        };
        asyncTask.execute();

        // Watch/listen loader. Its URL is the base URL plus the path taken from the tapped
        // headline button, and its id is that button's game id.
        watchListenLoader = new DataSupportLoader(LOADER_TYPE_WATCH, this){
            @Override
            protected String getLoadingUrl() {
                return Config.getBaseUrl() + watchListenPath;
            }

            @Override
            protected String getLoadingId() {
                return watchListenGameId;
            }
        };
    }

    /**
     * Loads the next feature photo into the background. It applies GaussianBlurImage only when
     * blurRadius is above 0. When Config.isAFLApp() is true it also loads a photo into the
     * unblurred layer. Nothing happens without a context or when the list is empty.
     */
    private void loadHeadlineImage(HeadlinePhotoData photoData ) {
        if(photoData != null && photoData.size() > 0) {
            if (mContext != null) {
                headlinePhotos = photoData;
                if(headlinePhotos.blurRadius > 0) {
                    Picasso.with(mContext).load(headlinePhotos.nextPhoto().url).transform(new GaussianBlurImage(headlinePhotos.blurRadius)).into(backgroundImage);
                } else {
                    Picasso.with(mContext).load(headlinePhotos.nextPhoto().url).into(backgroundImage);
                }
                if(Config.isAFLApp()){
                    Picasso.with(mContext).load(headlinePhotos.nextPhoto().url).into(unblurredBackgroundImage);
                }
            }
        }
    }

    private HeadlinePhotoData mPhotoData;
    /**
     * Starts true, so that scroll callbacks before the first rebuild cannot set selectedTab. Each
     * rebuild sets it true again before it resets the scroll view.
     */
    private boolean scrollReset = true;

    /**
     * The first, non-forced load of the home feed.
     */
    @Override
    protected void dispatchLoaders() {
        super.dispatchLoaders();
        DLog.v("Refresh", "Calling dispatchLoaders");
        homeLoader.dispatchLoad(false);
    }

    /**
     * A user-requested refresh that does not show the refresh popup.
     */
    public void manuallyRefresh() {
        dispatchLoadersRefresh(false);
    }

    /**
     * Shows the loading state on the host activity around homeLoader.refresh(true). The casts need
     * the host to be an NBAHomeActivity.
     */
    @Override
    protected void dispatchLoadersRefresh(boolean showPopup) {
        super.dispatchLoadersRefresh(showPopup);
        DLog.v("Refresh|AutoUpdate|Scroll", "Calling dispatchLoadersRefresh");
        ((NBAHomeActivity) getActivity()).setLoading(true);
        homeLoader.refresh(true);
        ((NBAHomeActivity) getActivity()).setLoading(false);
    }

    /**
     * Parses the home feed into a new HomeData and hands it to the host activity. It also tells
     * LoyaltyManager whether today is a gameday and whether a game is live (state CURRENT). Other
     * loader types are ignored.
     */
    @Override
    protected void loadWithNode(int type, Node node) {
        switch (type) {
            case LOADER_TYPE_HOME:
                DLog.v("Refresh", "loadWithNode for Home Data");
                homeData = new HomeData(node);
                if (getActivity() != null) {
                    ((NBAHomeActivity) getActivity()).setHomeData(homeData);
                }
                LoyaltyManager.setGameday(homeData.isGameday);
                LoyaltyManager.setGameIsActive(homeData.state == HomeData.HomeState.CURRENT);

                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * After a pause, this restores the selected page dot, restarts autoscroll if it is on and
     * there is more than one page, and reports the selected tab again so analytics counts a new
     * view.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (selectedTab != -1) {
            mPagerIndicator.setSelected(selectedTab);
        }

        if (autoscrollHeadline && headlineScrollSize > 1) {
            mHandler.removeCallbacks(runnable);
            // Removing before posting keeps only one autoscroll runnable queued, with the first
            // move 30 seconds from now.
            mHandler.postDelayed(runnable, 30000);
        }

        if (mTabLayout != null) {
            TabLayout.Tab selectedFilterTab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
            if (selectedFilterTab != null) {
                onTabSelected(selectedFilterTab);
            }
        }
    }

    /**
     * Applies loaded home data. Every box-score headline gets a GameStatsCardData, refreshed if it
     * exists or created if the fragment is attached. The headline strip is drawn at once only when
     * there are no box scores; otherwise it waits for onGameStatsLoaded. Then the tabs are set up.
     */
    @Override
    protected void populate(int dataType) {
        super.populate(dataType);
        DLog.v("Calling populate for type: " + dataType);
        switch (dataType) {
            case LOADER_TYPE_HOME:
                if (homeData != null) {
                    int headlineGameCount = 0;
                    for (HeadlineItem item: homeData.headlineItems) {
                        if ( item.type == HeadlineItemType.BOXSCORE) {
                            headlineGameCount ++;
                            // A card that already exists is refreshed, not replaced. A new card is
                            // created only while a context and activity exist.
                            if (gameDataMap.containsKey(item.id)) {
                                gameDataMap.get(item.id).refresh();
                            } else if (mContext != null && getActivity() != null) {
                                GameStatsCardData data = getGameStatsCard(item);
                                gameDataMap.put(item.id, data);
                            }
                        }
                    }
                    // For example, with items [BOXSCORE, EVENT, MEDIA] the count is 1, so the
                    // strip is drawn when that game's stats arrive. With [EVENT, MEDIA] the count
                    // is 0 and the strip is drawn now.
                    if (headlineGameCount == 0) {
                        populateHeadlineContent();
                    }

                    setUpFilterBarAndLists(homeData.cardTabs);
                    break;
                }
                // With no home data, the method returns here, so neither the tabs nor the loyalty
                // visit report happen.
                return;
            default:
                // do nothing
                break;
        }
        // The OPEN_APP loyalty action is reported the first time any populate reaches this point
        // with an activity, and not again for this fragment instance.
        if (!reported_app_visit && getActivity() != null) {
            reported_app_visit = true;
            LoyaltyManager.reportAction(getActivity(), new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.OPEN_APP));
        }
    }

    /**
     * Reloads the stored ids and checks for alert_id. The first check records the id, so a second
     * call for the same id returns true, on this launch and later ones.
     */
    private boolean alertHasBeenShown(String alert_id) {
        loadAlertIds();
        boolean shown = previous_alerts.contains(alert_id);
        if (!shown) {
            addAlertId(alert_id);
        }
        return shown;
    }

    /**
     * Reads the stored string and splits it into previous_alerts. It keeps the raw string in
     * alerts for addAlertId, which therefore must be called after this method.
     */
    private void loadAlertIds() {
        SharedPreferences pref = mContext.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        alerts = pref.getString(PREF_ALERTS, "");
        previous_alerts = Tokenizer.tokenizeString(alerts);
    }

    /**
     * Appends id to the raw string, adding a comma only when the string is non-empty, and writes
     * it back synchronously with commit(). For example, "" becomes "a1", and "a1" becomes "a1,b2".
     */
    private void addAlertId(String id) {
        SharedPreferences pref = mContext.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        if (alerts.length() >0) {
            alerts += ",";
        }
        alerts += id;
        edit.putString(PREF_ALERTS, alerts);
        edit.commit();
    }

    /**
     * Looks only at the first alert in the feed. When it should show, the alert text, close button
     * and optional open button replace the headline strip and page dots. A one-time alert is shown
     * at most once across launches.
     */
    private void checkAlerts() {
        if (homeData.alerts.size() > 0) {
            current_alert = homeData.alerts.get(0);
            boolean shouldShowAlert = true;

            // alertHasBeenShown also records the id, so the alert shows on this pass and on no
            // later one.
            if (current_alert.one_time == true) {
                if ( ! alertHasBeenShown(current_alert.id)) {
                    shouldShowAlert = true;
                } else {
                    shouldShowAlert = false;
                }
            }

            if (shouldShowAlert && !alertDismissed) {
                ((TextView) alertView.findViewById(R.id.nba_home_alert_text)).setText(current_alert.text);
                alert_close = alertView.findViewById(R.id.nba_home_alert_dismiss_button);
                alert_close.setOnClickListener(this);
                alert_go = alertView.findViewById(R.id.nba_home_alert_open_button);
                alert_go.setOnClickListener(this);
                // The open button appears only for alerts that carry a URL.
                alert_go.setVisibility((current_alert.hasUrl ? View.VISIBLE : View.GONE));
                alertView.setVisibility(View.VISIBLE);
                headlineScrollView.setVisibility(View.GONE);

                mPagerIndicator.setVisibility(View.GONE);
            } else if (!alertShowing()) {
                mPagerIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True when the alert view exists and is visible. checkAlerts uses it so the dots are not
     * shown over an alert from an earlier pass.
     */
    private boolean alertShowing() {
        return alertView != null && alertView.getVisibility() == View.VISIBLE;
    }


    private static HashSet<Integer> visiblePositions = new HashSet<>();

    /**
     * On an auto-refresh or manual refresh, this refreshes or creates the box-score cards and
     * updates draft views in place. The strip itself is rebuilt later, when the cards report back
     * through onGameStatsLoaded.
     */
    @Override
    protected void populateRefresh(int type) {
        super.populateRefresh(type);
        switch (type) {
            case LOADER_TYPE_HOME:
                if (homeData != null) {
                    for (HeadlineItem item: homeData.headlineItems) {
                        if ( item.type == HeadlineItemType.BOXSCORE) {
                            if (gameDataMap.containsKey(item.id)) {
                                gameDataMap.get(item.id).refresh();
                            } else if (mContext != null && getActivity() != null) {
                                GameStatsCardData data = getGameStatsCard(item);
                                gameDataMap.put(item.id, data);
                            }
                        }
                    }
                    refreshDraftView();
                }
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * Finds DraftHeadlineView pages inside the strip's single container child and fills them again
     * with the latest draftData. Other pages are not touched.
     */
    private void refreshDraftView() {
        if (homeData != null && homeData.draftData != null && headlineScrollView.getChildCount() > 0) {
            ViewGroup headlineContent = (ViewGroup) headlineScrollView.getChildAt(0);
            for (int i = 0; i < headlineContent.getChildCount(); i++) {
                View v = headlineContent.getChildAt(i);
                if (v instanceof DraftHeadlineView) {
                    ((DraftHeadlineView)v).populate(homeData.draftData);
                }
            }
        }
    }

    /**
     * Picks the card type from the app config: Config.isNFLApp() gives football, Config.isNHLApp()
     * or Config.isAHLApp() gives hockey, and anything else gives basketball. This fragment is
     * passed as the listener, so loaded stats arrive in onGameStatsLoaded. It needs an attached
     * activity.
     */
    @NonNull
    private GameStatsCardData getGameStatsCard(HeadlineItem item) {
        return (Config.isNFLApp()) ? new FootballStatsCardData(item.id, getActivity().getApplication(), this) :
                    (Config.isNHLApp() || Config.isAHLApp()) ? new HockeyStatsCardData(item.id, getActivity().getApplication(), this):
                        new BasketballStatsCardData(item.id, getActivity().getApplication(), this);
    }

    @Override
    protected void loadRefreshWithNode(int type, Node node) {
    }

    @Override
    protected void loadRefreshWithJSON(int type, String jsonString) {
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    /**
     * Loading state comes only from the home loader; the watch/listen loader is not included.
     */
    @Override
    public boolean isLoading() {
        return homeLoader.isLoading();
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    public String getAnalyticsKeyFragLoad() {
        return analyticsKeyFragLoad;
    }


    /**
     * Rebuilds the strip from the current homeData. It then resets the scroll position and dot
     * count to getHeadlinePageCount(), tells the listener the focused id, and checks alerts.
     */
    private void populateHeadlineContent() {
        headlineScrollView.removeAllViews();

        populateHeadlineFromItems();

        int defaultTab = homeData.getDefaultHeadlineIndex();

        if (selectedTab == -1) {
            selectedTab = defaultTab;
            DLog.v("Scroll", "Found selectedTab == -1 and Setting selected tab to default tab and setting headline position to : " + selectedTab);
        }

        // Set before reset() so that the scroll callback this causes does not overwrite
        // selectedTab.
        scrollReset = true;
        headlineScrollView.reset(homeData.headlineItems.size(), selectedTab);
        mPagerIndicator.setNumberOfDots(homeData.getHeadlinePageCount());
        mPagerIndicator.setSelected(selectedTab);
        if(mListener != null && homeData != null) {
            if(homeData.containsHeadlineItems()) {
                // Clamps the index for the listener. For example, if selectedTab is 5 but only 3
                // items remain, the id of item 0 is sent.
                int headlineItemIndex = (homeData.headlineItems.size() > 0 && selectedTab >= 0 && selectedTab <= (homeData.headlineItems.size() - 1)) ? selectedTab : 0;
                String id = homeData.headlineItems.get(headlineItemIndex).id;
                mListener.onHeadlineGameFocusedChanged(id);
            } else {
                if(homeData.getHeadlineGames() != null && homeData.getHeadlineGames().size() > 0){
                    mListener.onHeadlineGameFocusedChanged(homeData.getHeadlineGames().get(selectedTab).getGameId());
                }
            }
        }

        checkAlerts();

    }


    /**
     * Adds one box-score page when the data and its box_state exist; otherwise nothing is added.
     * The default page shows both team logos and then fills text by state: preview, current or
     * final.
     */
    private void insertBoxScoreView(LinearLayout containerView, BoxScoreData data) {
        if (data != null && data.box_state != null) {
            final View view;
            if (customBoxScore != null) {
                view = customBoxScore.getView(containerView, data, homeData);
                view.setOnClickListener(this);
                view.setTag(data);
                if (headlineBoxScoreState.containsKey(data.gameId)) {
                    headlineBoxScoreState.remove(data.gameId);
                }
                headlineBoxScoreState.put(data.gameId, data.box_state);
            } else {
                view = mLayoutInflater.inflate(R.layout.home_screen_score, containerView, false);
                view.setClickable(true);
                view.setOnClickListener(this);
                view.setTag(data);
                if (headlineBoxScoreState.containsKey(data.gameId)) {
                    headlineBoxScoreState.remove(data.gameId);
                }
                headlineBoxScoreState.put(data.gameId, data.box_state);
                ImageView awayLogo;
                ImageView homeLogo;
                // When Config.isAFLApp() is true, the away logo goes into the home_logo view and
                // the home logo into the away_logo view. The render methods swap their score
                // fields the same way.
                if(Config.isAFLApp()){
                    awayLogo = (ImageView) view.findViewById(R.id.home_screen_home_logo);
                    homeLogo = (ImageView) view.findViewById(R.id.home_screen_away_logo);
                } else {
                    homeLogo = (ImageView) view.findViewById(R.id.home_screen_home_logo);
                    awayLogo = (ImageView) view.findViewById(R.id.home_screen_away_logo);
                }
                // Logos are fetched by team tri-code in their dark-background variant.
                Picasso.with(mContext).load(LogoFactory.logoUrl(data.awayTeam.triCode, LogoFactory.BackgroundType.DARK)).into(awayLogo);
                Picasso.with(mContext).load(LogoFactory.logoUrl(data.homeTeam.triCode, LogoFactory.BackgroundType.DARK)).into(homeLogo);

                switch (data.box_state) {
                    case PREVIEW:
                        renderPreviewView(view, data);
                        break;
                    case CURRENT:
                        renderCurrentView(view, data);
                        break;

                    case FINAL:
                        renderFinalView(view, data);
                        break;
                    default:
                        // do nothing
                        break;
                }
            }
            containerView.addView(view);
        }
    }


    private void populateOffseasonHeadlineContent() {
        headlineScrollView.removeAllViews();

        if(mContext != null) {
            if (homeData.hasOffseasonDates){
                LinearLayout containerView = new LinearLayout(mContext);
                containerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                containerView.setOrientation(LinearLayout.HORIZONTAL);
                View offseason = mLayoutInflater.inflate(R.layout.headline_offseason_dates, containerView, false);
                LinearLayout datesFrame = (LinearLayout) offseason.findViewById(R.id.offseason_date_frame);
                for(KeyDate date : homeData.offseasonData){
                    View view = mLayoutInflater.inflate(R.layout.offseason_row, datesFrame, false);
                    ((TextView) view.findViewById(R.id.offseason_title)).setText(date.title);
                    ((TextView) view.findViewById(R.id.offseason_date)).setText(date.date );
                    datesFrame.addView(view);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 16.0f);
                containerView.addView(offseason, layoutParams);

                headlineScrollView.addView(containerView, layoutParams);
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null && mContext != null){
                            ((NBAHomeActivity) getActivity()).setLoading(false);
                        }
                    }
                });
            }
            checkAlerts();
        }
    }

    private int headlineWidth = 0;
    private int headlineHeight = 0;
    /**
     * Builds one horizontal LinearLayout with one child per headline item, in feed order, and
     * skips items with a null type. With more than one item, it resets the scroll view, shows the
     * dots and may start autoscroll. With an empty list, the app's customizations decide whether
     * to hide the strip.
     */
    private void populateHeadlineFromItems() {
        if(mContext != null) {
            if (homeData.headlineItems != null && homeData.headlineItems.size() > 0) {

                LinearLayout containerView = new LinearLayout(mContext);
                containerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                containerView.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < homeData.headlineItems.size(); i++) {
                    HeadlineItem item = homeData.headlineItems.get(i);
                    DLog.v("HEADLINE", " item type: " + item.type);
                    if (item.type == null) continue;
                    switch (item.type) {
                        case BOXSCORE:
                            // Reads the card that populate or populateRefresh created for this
                            // item id.
                            GameStatsCardData cardData = gameDataMap.get(item.id);
                            BoxScoreData data = cardData.boxScoreData;
                            insertBoxScoreView(containerView, data);
                            break;
                        case EVENT:
                            insertEventHeadlineView(containerView, homeData.events.get(item.id));
                            break;
                        case HEADLINELINK:
                            insertHeadlineLinkView(containerView, homeData.getHeadlineLink(item.id));
                            break;
                        case MEDIA:
                            insertHeadlineMediaView(containerView, item);
                            break;
                        case BLANK:
                            // A blank page shows peeks of its neighbours. For example, in
                            // [BOXSCORE, BLANK, EVENT] the blank at index 1 gets the box score as
                            // previous and the event as next. At either end of the list the
                            // missing side is null.
                            HeadlineItem previous = (i > 0) ? homeData.headlineItems.get(i - 1) : null;
                            insertHeadlineSpaceView(containerView, item, previous, ((i < homeData.headlineItems.size() - 1) ? homeData.headlineItems.get(i + 1) : null));
                            break;
                        case KEYDATES:
                            insertOffseasonDatesView(containerView, homeData.offseasonData);
                            break;
                        case DRAFT:
                            insertHeadlineDraftView(containerView, homeData);
                            break;
                        default:
                            // do nothing
                            break;
                    }

                }

                headlineScrollView.addView(containerView);
                headlineScrollView.setVisibility(View.VISIBLE);

                if (selectedTab == -1) {
                    selectedTab = homeData.getDefaultHeadlineIndex();
                    DLog.v("Scroll", "Found selectedTab == -1 and Setting selected tab to default tab and setting headline position to : " + selectedTab);
                }

                scrollReset = true;

                // A single page gets neither dots nor autoscroll.
                if(homeData.headlineItems.size() > 1) {
                    headlineScrollView.reset(homeData.headlineItems.size(), selectedTab);
                    mPagerIndicator.setVisibility(View.VISIBLE);
                    mPagerIndicator.setNumberOfDots(homeData.headlineItems.size());
                    mPagerIndicator.setSelected(selectedTab);
                    headlineScrollSize = homeData.headlineItems.size();
                    if (autoscrollHeadline) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.postDelayed(runnable, 30000);
                    }
                } else {
                    mPagerIndicator.setVisibility(View.GONE);
                }

            } else {
                // No headline items at all: hideHeadlineArea is passed a size of 0 and decides
                // whether the strip is hidden.
                boolean shouldHideHeadline = ((YinzMenuActivity)getActivity()).getAppCustomizations().hideHeadlineArea(homeData.headlineItems.size());
                if(shouldHideHeadline){
                    headlineScrollView.setVisibility(View.GONE);
                }
            }
        }
        // Alerts are checked even when there is no context, so an alert can still take the place
        // of the strip.
        checkAlerts();

    }

    /**
     * Adds a draft page only when draftData has entries. The default view opens
     * DraftResultsActivity on tap.
     */
    private void insertHeadlineDraftView(LinearLayout containerView, HomeData homeData) {
        if (homeData.draftData.size() > 0) {
            if (customDraftView != null) {
                containerView.addView(customDraftView.getView(containerView, homeData));
            } else {
                DraftHeadlineView draftView = (DraftHeadlineView)mLayoutInflater.inflate(R.layout.headline_draft_item_view, containerView, false);
                draftView.populate(homeData.draftData);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 16.0f);
                draftView.setClickable(true);
                draftView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getContext(), DraftResultsActivity.class);
                        startActivity(i);
                    }
                });
                containerView.addView(draftView, layoutParams);
            }
        }
    }

    /**
     * Inflates the key-dates page with one title/date row for each KeyDate in order, unless
     * customKeydatesView provides the page.
     */
    private void insertOffseasonDatesView(LinearLayout containerView, OffseasonData offseasonData) {
        if (customKeydatesView != null) {
            containerView.addView(customKeydatesView.geteView(containerView, offseasonData));
        } else {
            View offseason = mLayoutInflater.inflate(R.layout.headline_offseason_dates, containerView, false);
            LinearLayout datesFrame = (LinearLayout) offseason.findViewById(R.id.offseason_date_frame);
            for (KeyDate date : offseasonData) {
                View view = mLayoutInflater.inflate(R.layout.offseason_row, datesFrame, false);
                ((TextView) view.findViewById(R.id.offseason_title)).setText(date.title);
                ((TextView) view.findViewById(R.id.offseason_date)).setText(date.date);
                datesFrame.addView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 16.0f);
            offseason.setOnClickListener(null);
            containerView.addView(offseason, layoutParams);
        }
    }

    /**
     * The default spacer page shows the previous item's title and subtitle on the left and the
     * next item's on the right. An empty text hides only its own field, and a missing neighbour
     * hides that whole side.
     */
    private void insertHeadlineSpaceView(LinearLayout containerView, HeadlineItem item, HeadlineItem previous, HeadlineItem next) {
        if (customBlankView != null) {
            containerView.addView(customBlankView.getView(containerView, item, previous, next));
        } else {
            View view = mLayoutInflater.inflate(R.layout.headline_space_view, containerView, false);
            if (previous != null) {
                if (!TextUtils.isEmpty(previous.title)) {
                    ((TextView) view.findViewById(R.id.left_peek_title)).setText(previous.title);
                } else {
                    view.findViewById(R.id.left_peek_title).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(previous.subTitle)) {
                    ((TextView) view.findViewById(R.id.left_peek_subtitle)).setText(previous.subTitle);
                } else {
                    view.findViewById(R.id.left_peek_subtitle).setVisibility(View.GONE);
                }

            } else {
                view.findViewById(R.id.headline_peek_left).setVisibility(View.GONE);
            }

            if (next != null) {
                if (!TextUtils.isEmpty(next.title)) {
                    ((TextView) view.findViewById(R.id.right_peek_title)).setText(next.title);
                } else {
                    view.findViewById(R.id.right_peek_title).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(next.subTitle)) {
                    ((TextView) view.findViewById(R.id.right_peek_subtitle)).setText(next.subTitle);
                } else {
                    view.findViewById(R.id.right_peek_subtitle).setVisibility(View.GONE);
                }
            } else {
                view.findViewById(R.id.headline_peek_right).setVisibility(View.GONE);
            }

            containerView.addView(view);
        }
    }


    /**
     * Adds a link page with an optional image. A tap resolves the link's URL through
     * YCUrlResolver.
     */
    private void insertHeadlineLinkView(LinearLayout containerView, final HeadlineLink headlineLink) {
        if (headlineLink != null && customLinkView != null) {
            containerView.addView(customLinkView.getView(containerView, headlineLink));
        } else if (headlineLink != null) {
            View view = mLayoutInflater.inflate(R.layout.headline_link_view, containerView, false);
            containerView.addView(view);
            ImageView imageView = ((ImageView) view.findViewById(R.id.headline_link_view_image));
            if (!TextUtils.isEmpty(headlineLink.imageUrl)) {
                Picasso.with(imageView.getContext()).load(headlineLink.imageUrl).into(imageView);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YCUrlResolver.get().resolveUrl(headlineLink.url, getContext());
                }
            });
        }
        // no fallback for missing link.
    }



    /**
     * Adds the media page at once and fills its logo and item list later, when requestMediaItems
     * returns. A tap resolves the item's featureUrl.
     */
    private void insertHeadlineMediaView(ViewGroup containerView, final HeadlineItem item) {
        if (customMediaView != null) {
            containerView.addView(customMediaView.getView(containerView, item));
        } else {
            View view = mLayoutInflater.inflate(R.layout.headline_media_view, containerView, false);
            containerView.addView(view);
            ImageView backgroundImage = ((ImageView) view.findViewById(R.id.headline_image));
            if (!TextUtils.isEmpty(item.imageUrl)) {
                Picasso.with(backgroundImage.getContext()).load(item.imageUrl).into(backgroundImage);
            }
            ImageView logoImage = ((ImageView) view.findViewById(R.id.logo_image));

            ViewGroup mediaContent = (ViewGroup) view.findViewById(R.id.media_content_frame);

            requestMediaItems(item, logoImage, mediaContent);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YCUrlResolver.get().resolveUrl(item.featureUrl, getContext());
                }
            });
        }
    }

    /**
     * Fetches media for the item id on the io scheduler and delivers results on the Android main
     * thread, where views can be touched. The subscriber is kept in mSubscriptions so onDetach can
     * unsubscribe it, and it removes itself on completion or error.
     */
    private void requestMediaItems(final HeadlineItem item, final ImageView logoImage, final ViewGroup mediaContent) {
        Subscriber<Media> subscriber = new Subscriber<Media>() {
                        @Override
                        public void onCompleted() {
                            mSubscriptions.remove(this);
                            Log.d("MediaRequest", "Unsubscribed.");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("MediaRequest", "Error getting media request", e);
                            mSubscriptions.remove(this);
                        }

                        @Override
                        public void onNext(Media media) {
                            // With no header image, the logo falls back to this app's own team
                            // logo, found from the app_id string resource.
                            if (TextUtils.isEmpty(media.headerImage)) {
                                String teamTricode = LogoFactory.getTeamTricode(getString(R.string.app_id));
                                String logoUrl = LogoFactory.logoUrl(teamTricode, LogoFactory.BackgroundType.DARK);
                                if (!TextUtils.isEmpty(logoUrl)) {
                                    Picasso.with(logoImage.getContext()).load(logoUrl).into(logoImage);
                                }
                            } else {
                                Picasso.with(logoImage.getContext()).load(media.headerImage).into(logoImage);
                            }

                            addMediaItemDetail(media, mediaContent);
                        }
                    };
        mSubscriptions.add(subscriber);
        new MediaRequest(item.id).call()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
    }

    /**
     * Adds one text row for each MediaItem across all sections. A live item shows the live icon
     * and a bold title. Any other item shows "date | title", for example "Mon 7PM | Recap". With
     * no items at all, one row shows media.unavailable.
     */
    public void addMediaItemDetail(Media media, ViewGroup mediaContent) {

        boolean addedAnItem = false;
        for (MediaSection section: media.mediaSections) {

            for (MediaItem mediaItem: section.getItems()) {
                addedAnItem = true;

                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.headline_media_text, mediaContent, false);

                TextView textView = (TextView) ButterKnife.findById(view, R.id.media_text);
                View liveNowView = view.findViewById(R.id.live_icon);
                if (mediaItem.live_now) {
                    liveNowView.setVisibility(View.VISIBLE);
                    textView.setText(mediaItem.title);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    String contentString = mediaItem.date_string + " | " + mediaItem.title;
                    textView.setText(contentString);

                    liveNowView.setVisibility(View.GONE);

                }
                mediaContent.addView(view);
            }
        }

        if (!addedAnItem) { // If no content was added, add an unavailable state
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.headline_media_text, mediaContent, false);

                TextView textView = (TextView) ButterKnife.findById(view, R.id.media_text);
                textView.setText(media.unavailable);

                mediaContent.addView(view);

                view.findViewById(R.id.live_icon).setVisibility(View.GONE);
        }

        // Asks the container to redraw after the rows are added.
        mediaContent.invalidate();
    }

    private void insertEventHeadlineView(LinearLayout containerView, VenueEvent event) {
        containerView.addView((customEvent != null) ? customEvent.getView(containerView, event) : getEventView(event));
    }

    /**
     * Builds the default event page: a calendar block, a date/time line, the title and an optional
     * sub-venue line. The event image appears on the page only when the app is not using event
     * images as the headline background; in that case the scroll listener shows it instead.
     */
    private View getEventView(final VenueEvent event) {
        DLog.v("HEADLINE", "in getEventView()");
        View view = mLayoutInflater.inflate(R.layout.headline_event_view, null);
        // Calendar
        View cal = view.findViewById(R.id.date_widget);
        format.formatTextView(cal, R.id.month, event.month_short);
        format.formatTextView(cal, R.id.day, event.day);
        // Event date and title
        format.formatTextView(view, R.id.event_item_date, event.dow_time);
        format.formatTextView(view, R.id.event_item_title, event.title);
        TextView venue = (TextView) view.findViewById(R.id.event_item_venue);
        if (venue != null) {
            if (!TextUtils.isEmpty(event.subVenue)) {
                venue.setText(event.subVenue);
            } else {
                venue.setVisibility(View.GONE);
            }
        }

        if (!((YinzActivity)getActivity()).getAppCustomizations().useEventHeadlineImageAsBackground()) {
            ImageView imageView = (ImageView)view.findViewById(R.id.headline_event_view_image);
            if (mContext != null && imageView != null && !TextUtils.isEmpty(event.image_url)) {
                imageView.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(event.image_url).into(imageView);
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // A NATIVE event opens EventDetailActivity by id. Any other type opens WebActivity
                // with the event URL and title as extras.
                if(event.detail_type == VenueEvent.DetailType.NATIVE) {
                    intent = EventDetailActivity.createIntent(mContext, event.id);
                } else {
                    intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("Web activity extra url", event.url);
                    intent.putExtra("Web activity extra title", event.title);
                }
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Called when a card's stats load. For each headline item whose id matches, it stores the card
     * under boxScoreData.gameId and rebuilds the whole strip on the UI thread. If several items
     * share the id, the strip is rebuilt once for each.
     */
    @Override
    public void onGameStatsLoaded(String id, final GameStatsCardData data) {

        if (homeData != null) {
            for (HeadlineItem headlineItem : homeData.headlineItems) {
                if (headlineItem.id.equals(id)) {
                    gameDataMap.put(data.boxScoreData.gameId, data);
                    if (getActivity() != null && mContext != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                populateHeadlineContent();
                                if(getActivity() != null && mContext != null){
                                    ((NBAHomeActivity) getActivity()).setLoading(false);
                                }
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * Before API 16 the removal method has the older name removeGlobalOnLayoutListener; from API
     * 16 the newer name is used.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Fills a box-score page for a game that has not started. Buttons come from the XML button
     * list when it is supported; otherwise a single Preview button opens the detail screen with no
     * tab type. It shows records or ladder positions, date and time lines, and the countdown when
     * it is enabled.
     */
    private void renderPreviewView(View view, final BoxScoreData data) {

        View leftButton = view.findViewById(R.id.home_screen_left_button);
        View rightButton = view.findViewById(R.id.home_screen_right_button);

        if (data.hasXmlButtonSupport) {
            populateHeadlineButtons(data, leftButton, rightButton);
        } else {
            ((TextView) leftButton.findViewById(R.id.left_button_text)).setText(R.string.home_screen_preview);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext != null) {
                        showHeadlineViewDetailActivity(data.gameId, -1);
                    }
                }
            });
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
        }

        if(Config.isAFLApp()){
            // Under Config.isAFLApp(), home values go into the away fields and away values into
            // the home fields, matching the logo swap in insertBoxScoreView.
            format.formatTextView(view, R.id.home_screen_away_score, data.homeTeam.ladderPosition);
            format.formatTextView(view, R.id.home_screen_home_score, data.awayTeam.ladderPosition);
            format.formatTextView(view, R.id.home_screen_away_score_detail, data.homeTeam.record);
            format.formatTextView(view, R.id.home_screen_home_score_detail, data.awayTeam.record);
            format.formatTextView(view, R.id.home_screen_week, data.week);

        } else {
            format.formatTextView(view, R.id.home_screen_home_score, data.homeTeam.record);
            format.formatTextView(view, R.id.home_screen_away_score, data.awayTeam.record);
        }
        if(Config.isAFLApp()){
            View textViewGroup = setTextViewFrame(view, R.layout.headline_text);

            format.formatTextView(textViewGroup, R.id.headline_text_1, data.date_formatted_dow);
            format.formatTextView(textViewGroup, R.id.headline_text_2, data.time_formatted);
            format.formatTextView(textViewGroup, R.id.headline_text_3, data.venueShort);

        } else {
            View textViewGroup = setTextViewFrame(view, R.layout.home_screen_text_preview);

            format.formatTextView(textViewGroup, R.id.home_screen_preview_date, data.date_formatted_dow);
            format.formatTextView(textViewGroup, R.id.home_screen_preview_time, data.time_formatted);
            format.formatTextView(textViewGroup, R.id.home_screen_headline_line_3, data.tv);
            format.formatTextView(textViewGroup, R.id.home_screen_headline_line_4, data.radio);

            if (Config.isNBLApp()) {
                format.formatTextView(textViewGroup, R.id.home_screen_headline_line_4, data.arena);
            }
        }
        CountdownClock countdownClock = (CountdownClock)view.findViewById(R.id.countdown_clock);
        if (countdownClock != null) {
            // The countdown runs only when the home list is in COUNTDOWN state and this game also
            // asks for a pregame countdown.
            if (showCountdownBar(homeData) && data.showPregameCountdown) {
                countdownClock.setVisibility(View.VISIBLE);
                countdownClock.startCountdown(data.mGameDateTime);
            } else {
                countdownClock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only for non-null data whose listState is COUNTDOWN.
     */
    private boolean showCountdownBar(HomeData data) {
        return data != null && data.listState == HomeData.ListState.COUNTDOWN;
    }

    /**
     * Fills a box-score page for a finished game. The fallback Recap button opens the detail
     * screen on tab type 0, and only for a non-empty game id. The scores and the date/final lines
     * are laid out per app type.
     */
    private void renderFinalView(View view, final BoxScoreData data) {
        View leftButton = view.findViewById(R.id.home_screen_left_button);
        View rightButton = view.findViewById(R.id.home_screen_right_button);
        view.findViewById(R.id.countdown_clock).setVisibility(View.GONE);

        if (data.hasXmlButtonSupport) {
            populateHeadlineButtons(data, leftButton, rightButton);
        } else {
            ((TextView) leftButton.findViewById(R.id.left_button_text)).setText(R.string.home_screen_recap);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.gameId != null && !data.gameId.isEmpty() && mContext != null) {
                        showHeadlineViewDetailActivity(data.gameId, 0);
                    }
                }
            });
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
        }

        if(Config.isAFLApp()){
            format.formatTextView(view, R.id.home_screen_away_score, data.homeTeam.score);
            format.formatTextView(view, R.id.home_screen_home_score, data.awayTeam.score);
            format.formatTextView(view, R.id.home_screen_away_score_detail, data.homeTeam.scoreDetail);
            format.formatTextView(view, R.id.home_screen_home_score_detail, data.awayTeam.scoreDetail);
            format.formatTextView(view, R.id.home_screen_week, data.week);

        } else {
            format.formatTextView(view, R.id.home_screen_home_score, data.homeTeam.score);
            format.formatTextView(view, R.id.home_screen_away_score, data.awayTeam.score);
        }

        View textViewGroup = setTextViewFrame(view, R.layout.headline_text);

        if(Config.isAFLApp()){
            format.formatTextView(textViewGroup, R.id.headline_text_1, data.date_formatted_dow);
            format.formatTextView(view, R.id.headline_text_2, data.venueShort);
            textViewGroup.findViewById(R.id.headline_text_3).setVisibility(View.GONE);
            format.formatTextView(view, R.id.headline_text_4, data.result);
        } else if (Config.isNFLApp() && !TextUtils.isEmpty(data.week)) {
            format.formatTextView(textViewGroup, R.id.headline_text_1, data.week);
            format.formatTextView(textViewGroup, R.id.headline_text_2, R.string.home_screen_final);
        } else {
            format.formatTextView(textViewGroup, R.id.headline_text_1, data.date_formatted_dow);
            format.formatTextView(textViewGroup, R.id.headline_text_2, R.string.home_screen_final);
        }

        if (Config.isNBLApp()) {
            format.formatTextView(textViewGroup, R.id.home_screen_media_information, data.arena);
        }

    }

    /**
     * inflate with a non-null root adds the layout to the text_frame and returns text_frame
     * itself. Later lookups therefore search the whole frame.
     */
    private View setTextViewFrame(View view, int home_screen_text_final) {
        ViewGroup textFrame = (ViewGroup) view.findViewById(R.id.text_frame);
        return mLayoutInflater.inflate(home_screen_text_final, textFrame);
    }

    /**
     * Fills a box-score page for a live game. Buttons are changed only when XML button support is
     * on. Under Config.isNFLApp() it shows game state, down, three timeout circles per team and a
     * possession marker. Other apps show quarter, clock, a venue or TV line, and radio.
     */
    private void renderCurrentView(View view, final BoxScoreData data) {

        View leftButton = view.findViewById(R.id.home_screen_left_button);
        View rightButton = view.findViewById(R.id.home_screen_right_button);
        view.findViewById(R.id.countdown_clock).setVisibility(View.GONE);

        if (data.hasXmlButtonSupport) {
            populateHeadlineButtons(data, leftButton, rightButton);
        }

        if (Config.isNFLApp()) {

            View textViewGroup = setTextViewFrame(view, R.layout.home_screen_text_current);
            format.formatTextView(textViewGroup, R.id.home_screen_headline_line_1, data.game_state);
            format.formatTextView(textViewGroup, R.id.home_screen_headline_line_2, data.down);

            // The timeouts count fills circles from the left. For example, timeouts 2 fills the
            // first two circles and leaves the third empty.
            View awayTimeouts = view.findViewById(R.id.home_screen_away_timeouts);
            awayTimeouts.setVisibility(View.VISIBLE);
            ((ImageView) awayTimeouts.findViewById(R.id.away_timeout_1)).setImageResource((data.awayTeam.timeouts >= 1) ? R.drawable.timeout_circle_filled : R.drawable.timeout_circle_empty);
            ((ImageView) awayTimeouts.findViewById(R.id.away_timeout_2)).setImageResource((data.awayTeam.timeouts >= 2) ? R.drawable.timeout_circle_filled : R.drawable.timeout_circle_empty);
            ((ImageView) awayTimeouts.findViewById(R.id.away_timeout_3)).setImageResource((data.awayTeam.timeouts >= 3) ? R.drawable.timeout_circle_filled : R.drawable.timeout_circle_empty);

            View homeTimeouts = view.findViewById(R.id.home_screen_home_timeouts);
            homeTimeouts.setVisibility(View.VISIBLE);
            ((ImageView) homeTimeouts.findViewById(R.id.home_timeout_1)).setImageResource((data.homeTeam.timeouts >= 1) ? R.drawable.timeout_circle_filled : R.drawable.timeout_circle_empty);
            ((ImageView) homeTimeouts.findViewById(R.id.home_timeout_2)).setImageResource((data.homeTeam.timeouts >= 2) ? R.drawable.timeout_circle_filled : R.drawable.timeout_circle_empty);
            ((ImageView) homeTimeouts.findViewById(R.id.home_timeout_3)).setImageResource((data.homeTeam.timeouts >= 3) ? R.drawable.timeout_circle_filled : R.drawable.timeout_circle_empty);

            // The home team's possession flag is checked first, so home wins if both flags are
            // set. If neither is set, both markers stay invisible but keep their space.
            if (data.homeTeam.hasPossession) {
                view.findViewById(R.id.home_possession_frame).setVisibility(View.VISIBLE);
                view.findViewById(R.id.away_possession_frame).setVisibility(View.INVISIBLE);

            } else if (data.awayTeam.hasPossession) {
                view.findViewById(R.id.home_possession_frame).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.away_possession_frame).setVisibility(View.VISIBLE);

            } else {
                view.findViewById(R.id.home_possession_frame).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.away_possession_frame).setVisibility(View.INVISIBLE);
            }
        } else if(Config.isAFLApp()){
            View textViewGroup = setTextViewFrame(view, R.layout.headline_text);

            format.formatTextView(textViewGroup, R.id.headline_text_1, data.quarter);
            format.formatTextView(textViewGroup, R.id.headline_text_2, data.clock);
            format.formatTextView(textViewGroup, R.id.headline_text_3, data.venueShort);
            format.formatTextView(textViewGroup, R.id.headline_text_4, data.result);

        } else {


            View textViewGroup = setTextViewFrame(view, R.layout.headline_text);

            format.formatTextView(textViewGroup, R.id.headline_text_1, data.quarter);
            format.formatTextView(textViewGroup, R.id.headline_text_2, data.clock);
            if (Config.isMLSApp()) {
                format.formatTextView(textViewGroup, R.id.headline_text_3, data.tv);
            } else {
                format.formatTextView(textViewGroup, R.id.headline_text_3, data.venue);
            }
            format.formatTextView(textViewGroup, R.id.headline_text_4, data.radio);
            if (Config.isNBLApp()) {
                format.formatTextView(textViewGroup, R.id.home_screen_headline_line_4, data.arena);
            }
        }


        if(Config.isAFLApp()){
            format.formatTextView(view, R.id.home_screen_away_score, data.homeTeam.score);
            format.formatTextView(view, R.id.home_screen_home_score, data.awayTeam.score);
            format.formatTextView(view, R.id.home_screen_away_score_detail, data.homeTeam.scoreDetail);
            format.formatTextView(view, R.id.home_screen_home_score_detail, data.awayTeam.scoreDetail);
            format.formatTextView(view, R.id.home_screen_week, data.week);

        } else {
            format.formatTextView(view, R.id.home_screen_home_score, data.homeTeam.score);
            format.formatTextView(view, R.id.home_screen_away_score, data.awayTeam.score);
        }
    }

    /**
     * Sets up at most two headline buttons from data.headlineButtons: the first on the left, the
     * second on the right; any more are ignored. An IMAGE button loads ImageURL, and any other
     * type shows its title. With no buttons, both are hidden.
     */
    private void populateHeadlineButtons (final BoxScoreData data, View leftButton, View rightButton)
    {
        if (data.headlineButtons.size() > 0) {
            BoxScoreData.HeadlineButton b = data.headlineButtons.get(0);

            View leftImage = leftButton.findViewById(R.id.left_button_image);
            View leftTextView = leftButton.findViewById(R.id.left_button_text);

            if (b.type == BoxScoreData.HeadlineButton.Type.IMAGE) {
                Picasso.with(leftButton.getContext()).load(b.ImageURL).into((ImageView) leftImage);

                leftImage.setVisibility(View.VISIBLE);
                leftTextView.setVisibility(View.GONE);
            } else {
                ((TextView) leftTextView).setText(b.title);

                leftImage.setVisibility(View.GONE);
                leftTextView.setVisibility(View.VISIBLE);
            }

            final BoxScoreData.HeadlineButton button1 = b;
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A WATCH_LISTEN feature URL does not navigate. It records the game id and the
                    // URL's path parameter for watchListenLoader, turns on location reporting, and
                    // opens the watch/listen dialog. Any other URL is resolved with PUSH_TOP.
                    if(button1.ycUrl.isBelraVelFeature("WATCH_LISTEN")){
                        watchListenGameId = data.gameId;
                        watchListenPath = button1.ycUrl.getQueryParameter("path");
                        DLog.v("Radio", "FOUND watch/listen with path: " + watchListenPath);
                        // Location parameters go with the request, so the server can answer with
                        // market status for each stream.
                        watchListenLoader.reportLocationParameters(true);
                        loadWatchListen(data.gameId);
                    } else {
                        if (mContext != null) {
                            YCUrlResolver.get().resolveUrl(button1.ycUrl, mContext, URLResolver.LaunchType.PUSH_TOP);
                        }
                    }
                }
            });

            if (data.headlineButtons.size() > 1) {
                BoxScoreData.HeadlineButton b2 = data.headlineButtons.get(1);

                View rightImage = rightButton.findViewById(R.id.right_button_image);
                View rightTextView = rightButton.findViewById(R.id.right_button_text);

                if (b2.type == BoxScoreData.HeadlineButton.Type.IMAGE) {
                    Picasso.with(rightButton.getContext()).load(b2.ImageURL).into((ImageView) rightImage);

                    rightImage.setVisibility(View.VISIBLE);
                    rightTextView.setVisibility(View.GONE);
                } else {
                    ((TextView) rightTextView).setText(b2.title);

                    rightImage.setVisibility(View.GONE);
                    rightTextView.setVisibility(View.VISIBLE);
                }

                final BoxScoreData.HeadlineButton button2 = b2;
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(button2.ycUrl.isBelraVelFeature("WATCH_LISTEN")){
                            watchListenGameId = data.gameId;
                            watchListenPath = button2.ycUrl.getQueryParameter("path");
                            DLog.v("Radio", "FOUND watch/listen with path: " + watchListenPath);
                            watchListenLoader.reportLocationParameters(true);
                            loadWatchListen(data.gameId);
                        } else {
                            if (mContext != null) {
                                YCUrlResolver.get().resolveUrl(button2.ycUrl, mContext, URLResolver.LaunchType.PUSH_TOP);
                            }
                        }
                    }
                });

                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
            } else {

                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
            }
        } else {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }

    }


    /**
     * Shows the activity spinner and loads the watch/listen list for the game. The parsed list is
     * kept in watchListenData, then shown in the dialog, and the spinner is hidden once the dialog
     * is built.
     */
    private void loadWatchListen(String id) {
        ((YinzMenuActivity)getActivity()).postShowSpinner();
        watchListenLoader.dispatchLoad(id, new DataSupportLoader.LoadFunctionWrapper() {
            @Override
            public void loadJSONCallback(String jsonString) {
            }

            @Override
            public void loadCallback(Node node) {
                watchListenData = parseWatchListenData(node);
            }

            @Override
            public void populateCallback() {
                showWatchListenPopup(watchListenData);
                if (getActivity() != null && getActivity() instanceof YinzMenuActivity){
                    ((YinzMenuActivity)getActivity()).postHideSpinner();
                }
            }
        }, false);
    }


    /**
     * Keeps the context and requires the host to be a HeadlineGameChangedListener. It subscribes
     * to home inline ads, creates the main-thread handler, and applies any feature images that
     * were downloaded earlier.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        if(context instanceof HeadlineGameChangedListener){
            mListener = (HeadlineGameChangedListener) context;
        } else {
            throw new IllegalStateException("Parent Activity must implement HeadlineGameChangedListener");
        }
        if(mContext.getApplicationContext() instanceof ThirdPartyAnalyticsInterface) {
            analyticsInterface = (ThirdPartyAnalyticsInterface) mContext.getApplicationContext();
        }

        // Ads are fetched on the io scheduler and handled on the computation scheduler, so
        // consumers are reached while holding the inlineAdConsumers lock. A null or empty result
        // is ignored and the earlier ads stay.
        AdService.getInlineAdsObservable("HOME", "")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new Action1<AdsData.InlineAds>() {
                    @Override
                    public void call(AdsData.InlineAds inlines) {
                        DLog.v("INLINES", "In fragment onInlineAdsReceived");
                        if (inlines != null && !inlines.isEmpty()) {
                            synchronized (inlineAdConsumers) {
                                inlineAds = inlines;
                                for (InlineAdConsumer c : inlineAdConsumers) {
                                    DLog.v("INLINES", "settings ads on  " + c);
                                    c.setAdData(inlineAds);
                                }
                            }

                        }
                    }
                });
        // Every postDelayed in this class runs on this main-looper handler.
        mHandler = new Handler(context.getMainLooper());
        if (mPhotoData != null) {
            loadHeadlineImage(mPhotoData);
        }
    }

    /**
     * Drops the context, listener and analytics references, unregisters from the host's inline ads
     * when it is an NBAHomeActivity, and unsubscribes every media request still in mSubscriptions.
     */
    @Override
    public void onDetach() {
        if(mListener != null){
            mListener = null;
        }
        if(mContext != null){
            mContext = null;
        }
        analyticsInterface = null;
        if(getActivity() instanceof YinzMenuActivity.InlineAdListener && getActivity() instanceof NBAHomeActivity) {
            ((NBAHomeActivity)getActivity()).unregisterInlineAdsListener(this);
        }
        for (int i=0; i< mSubscriptions.size(); i++) {
            Subscription subscription = mSubscriptions.get(i);
            subscription.unsubscribe();
        }
        super.onDetach();
    }



    /**
     * Builds and shows the watch/listen dialog with one view per item, in order. HEADER and BODY
     * become centred text, BUTTON resolves its URL on tap, and RADIO_BUTTON gets an edge-glow
     * listener. radioUIListeners is cleared first, so it holds only this dialog's radio buttons.
     */
    private void showWatchListenPopup(ArrayList<WatchListenItem> data) {
        if(mContext != null) {
            ContextWrapper contextWrapper = new ContextThemeWrapper(mContext, R.style.DialogTheme);
            AlertDialog.Builder builder = new AlertDialog.Builder(contextWrapper);

            if (getActivity() != null) {
                View dialog = View.inflate(getActivity(), R.layout.watch_listen_dialog, null);
                LinearLayout button_frame = (LinearLayout) dialog.findViewById(R.id.button_frame);

                LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                childLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                radioUIListeners.clear();
                View button;
                int loopCount = 0;
                for (final WatchListenItem item : data) {
                    loopCount++;
                    item.getYcUrl().getFirstPathSegment().equals("PLAY_RADIO");
                    switch (item.getType()) {
                        case HEADER:
                            TextView headerTextView = new TextView(mContext);
                            headerTextView.setTextSize(18);
                            headerTextView.setTextColor(getResources().getColor(android.R.color.black));
                            headerTextView.setText(item.getText());
                            headerTextView.setLayoutParams(childLayoutParams);
                            headerTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                            button_frame.addView(headerTextView);
                            // getDpFromPixels(15) scales 15 by display density. For example, at a
                            // density of 2.0 it gives 30 pixels.
                            headerTextView.setPadding(0, 0, 0, getDpFromPixels(15));
                            break;
                        case BODY:
                            TextView bodyTextView = new TextView(mContext);
                            bodyTextView.setTextColor(getResources().getColor(android.R.color.black));
                            bodyTextView.setText(item.getText());
                            bodyTextView.setLayoutParams(childLayoutParams);
                            bodyTextView.setPadding(0, getDpFromPixels(15), 0, 0);
                            bodyTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                            button_frame.addView(bodyTextView);
                            break;
                        case BUTTON:
                            button = View.inflate(getActivity(), R.layout.watch_listen_dialog_button, null);
                            ((TextView) button.findViewById(R.id.button_label)).setText(item.getText());
                            button.setLayoutParams(childLayoutParams);
                            button.setPadding(0, 0, 0, getDpFromPixels(10));
                            button.setTag(item);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DLog.v("Watch", "Found watch url: " + item.getYcUrl());
                                    YCUrlResolver.get().resolveUrl(item.getYcUrl(), mContext);
                                }
                            });
                            button_frame.addView(button);
                            break;

                        case RADIO_BUTTON:
                            button = View.inflate(getActivity(), R.layout.watch_listen_dialog_radio_button, null);
                            ((TextView) button.findViewById(R.id.button_label)).setText(item.getText());

                            // The stream URL comes from the item URL's "url" query parameter. The
                            // listener is stored under the item id so the click handler can find
                            // it again.
                            String stream_url = item.getYcUrl().getQueryParameter("url");
                            DLog.v("Radio", "Found Radio Button stream url in watch/listen data: " + stream_url + " id: " + item.getId());

                            RadioButtonListener listener = new EdgeGlowRadioButtonListener(getActivity(), button, (ImageView) button.findViewById(R.id.radio_button_glow),
                                    new Stream(stream_url, item.getId()));
                            radioUIListeners.put(item.getId(), listener);
                            button.setTag(item);
                            // All radio buttons share one click listener, which reads the
                            // WatchListenItem from the tag.
                            button.setOnClickListener(radioButtonClickListener);
                            button_frame.addView(button);
                            break;
                    }
                }

                DLog.v("Radio", "Loop Count: " + loopCount);
                builder.setView(dialog);
                builder.create().show();
                // After the dialog is shown, each radio button is set to match the stream
                // RadioService is currently playing.
                updateRadioButtonStates();
            }
        }
    }


    /**
     * The radio item most recently tapped. checkUpdatedLocationForRadio swaps it for the matching
     * item from the freshly parsed list.
     */
    private WatchListenItem requestedListenItem;
    /**
     * Chooses what a radio tap does. The stream already playing, or an ordinary stream, is
     * resolved with DO_NOT_LAUNCH. An unavailable stream shows its alert. A geofenced stream whose
     * market status is not "in market" first checks location settings, then starts a location
     * check.
     */
    private void toggleRadio(WatchListenItem item) {
        if (RadioService.RUNNING && item.getId().equals(RadioService.streamId)) {
            YCUrlResolver.get().resolveUrl(item.getYcUrl(), mContext, URLResolver.LaunchType.DO_NOT_LAUNCH);
        } else if (item.unavailable){
            Popup.popup(getActivity(), item.unavailableAlertTitle, item.unavailableAlertMessage);
        } else if (!item.inMarketForStream() && item.isStreamFenced()) {
            boolean lbs_check_success = ((YinzMenuActivity)getActivity()).checkLbsSettings(YinzLocationManager.Provider.NETWORK, true);
            if (lbs_check_success) {
                initiateRadioCheck(true, false);
            }
        } else {
            YCUrlResolver.get().resolveUrl(item.getYcUrl(), mContext, URLResolver.LaunchType.DO_NOT_LAUNCH);
        }
    }

    /**
     * Optionally shows the geo-fixing spinner, then asks for one network fix limited by the
     * activity's market maximum fix age and minimum accuracy.
     */
    private void initiateRadioCheck(boolean show_spinner, boolean force_update) {
        if (show_spinner) {
            ((YinzMenuActivity)getActivity()).postShowGeoFixingSpinner();
        }
        YinzLocationManager.Params params = new YinzLocationManager.Params(YinzMenuActivity.MARKET_MAX_AGE_OF_FIX_MILLIS, YinzMenuActivity.MARKET_MIN_ACCURACY);
        requestSingleRadioFix(params, force_update);
    }

    /**
     * Requests one fix for radio use, with results sent to geoRadioCallback. After 30 seconds it
     * tries to cancel the request; if cancelling succeeds, meaning no result came, the check is
     * reported as failed.
     */
    private void requestSingleRadioFix(YinzLocationManager.Params params, boolean force) {
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(YinzGeoDispatcher.UseType.RADIO, params, geoRadioCallback, YinzLocationManager.Provider.NETWORK, force);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean cancelled = YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId);
                if (cancelled) {
                    onRadioMarketUpdateFailure(true);
                }
            }
        }, 30000);
    }

    /**
     * Retries with an existing request object, for example after its provider has been changed,
     * using the same 30-second cancel-and-fail timeout.
     */
    private void requestSingleRadioFix(YinzLocationManager.GeoFixRequest request, boolean force) {
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(request, force);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean cancelled = YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId);
                if (cancelled) {
                    onRadioMarketUpdateFailure(true);
                }
            }
        }, 30000);
    }


    /**
     * Sends the fix to the server check URL for this game over HTTPS on a CheckLocationThread. On
     * a 200 response it parses the new list and looks up the tapped item; if the item's market
     * status is now known, it stores the fix and goes to success. Otherwise it steps through a
     * fallback ladder of providers.
     */
    private void checkUpdatedLocationForRadio(final YinzLocationManager.GeoFixRequest originalRequest, Location acceptible_fix) {
        DLog.v("GeoCheck", "GEOFENCED: Checking existing location for radio in YinzMenuActivity");
        String check_url = Config.getBaseUrl()+mContext.getString(R.string.LOADING_PATH_WATCH)+watchListenGameId;
        String loc_check_url = ConnectionFactory.urlToHttps(check_url);
        new CheckLocationThread(loc_check_url, acceptible_fix, new GeoFencedVenueActivity.CheckLocationCallback() {
            @Override
            public void onCheckLocationComplete(int responseCode, Node response, double lat, double lon, double acc, Calendar fixTime) {
                if (response == null) {
                    DLog.v("GeoCheck", "RESPONSE FROM RADIO LOC CHECK WAS NULL");
                } else {
                    if (responseCode == 200) {
                        watchListenData = parseWatchListenData(response);
                        // watchListenButtonMap was just filled by parseWatchListenData, so this
                        // finds the fresh copy of the tapped radio item by id. If there is none,
                        // it stops without a popup.
                        WatchListenItem item = watchListenButtonMap.get(requestedListenItem.getId());
                        if (item == null) {
                            DLog.v("Radio", "Did not find requested item in the latest watch/listen data refresh");
                            return;
                        } else {
                            requestedListenItem = item;
                            if (requestedListenItem.marketStatusKnownForStream()) {
                                BaseConfig.updateBestLocation(lat, lon, (float)acc, fixTime);
                                DLog.v("GeoCheck|Radio", "Received known market status: "+requestedListenItem.marketStatusForStream().name());
                                onRadioMarketUpdateSuccess();
                                return;
                            }
                        }

                    } else if (responseCode == CheckLocationThread.RESPONSE_CODE_NULL_LOCATION) {
                        DLog.v("GeoCheck", "RADIO LOCATION WAS NULL");
                    }
                    DLog.v("GeoCheck", "GEOFENCED: BelraVel server returned code "+responseCode+" status = "+requestedListenItem.marketStatusForStream().name());
                    DLog.v("GeoCheck", "GEOFENCED: BelraVel server says location accuracy insufficient");
                    // Fallback ladder, for example: a non-forced NETWORK request becomes GPS when
                    // fine location is allowed, and otherwise a forced NETWORK retry. A non-forced
                    // GPS request becomes a forced NETWORK retry. A forced NETWORK request becomes
                    // a forced GPS request, or fails without permission. Anything else fails.
                    if (originalRequest != null) {
                        if (originalRequest.provider == YinzLocationManager.Provider.NETWORK && !originalRequest.force_update) {
                            DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                            if (((YinzMenuActivity)getActivity()).hasFineLocationPermission()) {
                                originalRequest.provider = YinzLocationManager.Provider.GPS;
                                requestSingleRadioFix(originalRequest, false);
                            } else {
                                requestSingleRadioFix(originalRequest, true);
                            }
                        } else if (originalRequest.provider == YinzLocationManager.Provider.GPS && !originalRequest.force_update) {
                            DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                            originalRequest.provider = YinzLocationManager.Provider.NETWORK;
                            requestSingleRadioFix(originalRequest, true);
                        } else if (originalRequest.provider == YinzLocationManager.Provider.NETWORK){
                            DLog.v("GeoCheck", "GEOFENCED: Have exhausted network provider attempts, requesting GPS fix");
                            if (((YinzMenuActivity)getActivity()).hasFineLocationPermission()) {
                                originalRequest.provider = YinzLocationManager.Provider.GPS;
                                requestSingleRadioFix(originalRequest, true);
                            } else {
                                onRadioMarketUpdateFailure(true);
                            }
                        } else {
                            onRadioMarketUpdateFailure(true);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Radio item id to the edge-glow listener of the dialog now open.
     */
    private HashMap<String, RadioButtonListener> radioUIListeners = new HashMap<>();

    /**
     * RADIO_BUTTON items by id, filled by parseWatchListenData. A later parse overwrites entries
     * with the same id, and entries from earlier parses stay.
     */
    private HashMap<String, WatchListenItem> watchListenButtonMap = new HashMap<>();

    /**
     * Media request subscribers still pending. Each removes itself when it finishes, and onDetach
     * unsubscribes whatever is left.
     */
    private ArrayList<Subscription> mSubscriptions = new ArrayList<>();


    /**
     * Receives radio location results. Only an acceptable fix and an unauthorized location are
     * acted on; the enter and leave callbacks do nothing.
     */
    private YinzGeoFenceListener geoRadioCallback = new YinzGeoFenceListener() {
        @Override
        public void onAcceptiblePositionFix(Location acceptible_fix, YinzLocationManager.GeoFixRequest request) {
            DLog.v("Radio", "onAcceptiblePositionFix callback");
            // Remembered so that success or failure can cancel this request and clear it.
            latest_request = request;
            checkUpdatedLocationForRadio(request, acceptible_fix);
        }

        @Override
        public void onEnteringRadius() {

        }

        @Override
        public void onLeavingRadius() {

        }

        @Override
        public void onUnauthorizedLocation(YinzLocationManager.GeoFixRequest request) {
            if (getActivity() != null) {
                // Uses the item's own fence title and message when a message is present, and
                // otherwise a general "local home market only" message.
                if (requestedListenItem != null && requestedListenItem.fenceAlertMessage.length() > 0) {
                    Popup.popup(getActivity(), requestedListenItem.fenceAlertTitle, requestedListenItem.fenceAlertMessage);
                } else {
                    Popup.popup(getActivity(), "Radio Unavailable", "This radio stream is only available in the local home market." +
                            "  Please try again when you are closer to this authorized region.");
                }
            }
        }
    };


    /**
     * Called when the server gives a known market status. In market, the stream URL is resolved to
     * start playback; out of market, the unauthorized popup is shown. Either way the pending fix
     * is cancelled and the spinner hidden.
     */
    protected void onRadioMarketUpdateSuccess() {
        DLog.v("GeoCheck", "onRadioMarketUpdateSuccess()");
        if (requestedListenItem.inMarketForStream()) {
            YCUrlResolver.get().resolveUrl(requestedListenItem.getYcUrl(), mContext);
        } else {
            geoRadioCallback.onUnauthorizedLocation(latest_request);
        }
        if (latest_request != null) {
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(latest_request.id);
            latest_request = null;
        }
        ((YinzMenuActivity)getActivity()).postHideGeoFixingSpinner();
    }

    /**
     * Shows the unauthorized popup, cancels any pending fix, hides the spinner, and has the
     * activity check Wi-Fi settings.
     */
    private void onRadioMarketUpdateFailure(boolean locationRequestMade) {
        DLog.v("GeoCheck|Radio", "Radio Market update failed");
        // notify user of failure
        geoRadioCallback.onUnauthorizedLocation(latest_request);
        if (latest_request != null) {
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(latest_request.id);
            latest_request = null;
        }
        ((YinzMenuActivity)getActivity()).postHideGeoFixingSpinner();
        ((YinzMenuActivity)getActivity()).checkWifiSettings();
    }


    /**
     * The location request whose fix is being checked; null when none is pending.
     */
    private YinzLocationManager.GeoFixRequest latest_request;

    /**
     * Turns each Item child of the Items node into a WatchListenItem, in order. Radio items are
     * also added to watchListenButtonMap for lookups after a location check.
     */
    private ArrayList<WatchListenItem> parseWatchListenData(Node node) {
        ArrayList<WatchListenItem> items = new ArrayList<>();
        Node list = node.getChildWithName("Items");
        for (Node item_node: list.getChildrenWithName("Item")) {
            WatchListenItem item = new WatchListenItem(item_node);
            items.add(item);
            if (item.getType() == WatchListenItem.Type.RADIO_BUTTON) {
                watchListenButtonMap.put(item.getId(), item);
            }
        }
        return items;
    }


    /**
     * Opens the game stats screen for gameId. A type of -1 leaves out the selected-type extra, so
     * the screen picks its own tab; 0 is sent as is.
     */
    private void showHeadlineViewDetailActivity(String gameId, int type) {
        Intent intent = new Intent(mContext, GameStatsTabActivity.class);
        intent.putExtra("Game stats tab activity extra game id", gameId);
        if (type != -1) {
            intent.putExtra("Game stats tab activity extra selected type", type);
        }
        startActivity(intent);
    }

    /**
     * Path that watchListenLoader appends to the base URL. It is set from the tapped button's
     * "path" parameter.
     */
    private String watchListenPath = "";
    private ArrayList<WatchListenItem> watchListenData;
    private DataSupportLoader watchListenLoader;
    /**
     * Every read and write is done while holding this list's own lock, because ads are delivered
     * on the computation scheduler.
     */
    private ArrayList<InlineAdConsumer> inlineAdConsumers = new ArrayList<>();
    /**
     * Most recent non-empty ads. registerInlineAdsConsumer gives them at once to consumers that
     * register later.
     */
    private AdsData.InlineAds inlineAds;
    private String watchListenGameId;

    //**********Scrolling headlines*************
    private Runnable runnable = new Runnable() {
        // Moves to the next page and wraps to the first after the last, then posts itself again 30
        // seconds later until onPause removes it. For example, with headlineScrollSize 3, pages go
        // 0, 1, 2, 0.
        @Override
        public void run() {
            DLog.v("Scroll", "executing autoscroll runnable");
            if (selectedTab == headlineScrollSize - 1 ) {
                headlineScrollView.snapToChild(0);
            } else {
                headlineScrollView.snapToChild(++selectedTab);
            }
            mHandler.postDelayed(runnable, 30000);
        }
    };

    /**
     * Picasso transformation that blurs the downloaded photo with Blur.fastblur. The radius is
     * capped at 25. The source bitmap is recycled when a new bitmap comes back, as Picasso
     * requires.
     */
    private class GaussianBlurImage implements Transformation {

        private int radius;

        public GaussianBlurImage(int radius) {
            this.radius = Math.min(radius, 25);
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap bitmap = Blur.fastblur(mContext, source, radius);
            if (bitmap != source) {
                source.recycle();
            }
            return bitmap;
        }

        @Override
        public String key() {
            return "blur()";
        }
    }

    //********************Inline Ad helper methods************************

    @Override
    public void onInlineAdsReceived(AdsData.InlineAds inlines) {
    }

    /**
     * Adds a consumer once; a duplicate registration is ignored. If ads have already arrived, they
     * are set on the new consumer right away.
     */
    @Override
    public void registerInlineAdsConsumer(InlineAdConsumer consumer) {
        DLog.v("INLINES", "registering " + consumer);
        synchronized (inlineAdConsumers) {
            if(!inlineAdConsumers.contains(consumer)) {
                DLog.v("INLINES", "adding " + consumer);
                inlineAdConsumers.add(consumer);
                if(inlineAds != null) {
                    DLog.v("INLINES", "setting ads on  " + consumer);
                    consumer.setAdData(inlineAds);
                } else {
                    DLog.v("INLINES", "no ads to set on  " + consumer);
                }
            }
        }
    }

    /**
     * Removes the consumer if present, holding the same lock as registration and delivery.
     */
    @Override
    public void unregisterInlineAdsConsumer(InlineAdConsumer consumer) {
        DLog.v("INLINES", "unegistering " + consumer);
        synchronized (inlineAdConsumers) {
            if(inlineAdConsumers.contains(consumer)) {
                inlineAdConsumers.remove(consumer);
            }
        }
    }

    /**
     * Handles taps on default box-score pages, whose tag is a BoxScoreData, and on the alert
     * buttons. Close hides the alert, brings back the strip and dots, and blocks further alerts.
     * Open resolves the current alert's URL.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Object object = v.getTag();
        if (object instanceof BoxScoreData) {
            BoxScoreData data = (BoxScoreData) object;
            if (mContext != null) {
                showHeadlineViewDetailActivity(data.gameId, -1);
            }
        } else if (v.equals(alert_close)) {
            alertView.setVisibility(View.GONE);
            mPagerIndicator.setVisibility(View.VISIBLE);
            headlineScrollView.setVisibility(View.VISIBLE);
            alertDismissed = true;
        } else if (v.equals(alert_go)) {
            YCUrlResolver.get().resolveUrl(new YCUrl(current_alert.url), mContext);
        }
    }

    /**
     * The periodic update refreshes every cached game's stats, then runs a non-forced home
     * refresh.
     */
    @Override
    public void autoupdate(){

        Config.gameStatsCache.refreshAll();
        homeLoader.refresh(false);

    }

    private AppBarLayout mAppBarLayout;


    //**************Handlers for radio buttons***********
    private void updateRadioButtonStates() {
        // Gives each dialog radio button the stream id RadioService is playing, so each can show
        // itself as playing or stopped. i counts buttons only for the log.
        DLog.v("Radio", "Calling update radio button states for listen dialog");
        int i = 0;
        for (Map.Entry<String, RadioButtonListener> entry: radioUIListeners.entrySet()) {
            i++;
            RadioButtonListener listener = entry.getValue();
            if (listener != null) {
                ((EdgeGlowRadioButtonListener)listener).updateRadioButtonState(RadioService.streamId);
            }
        }
        DLog.v("Radio", "Updated ["+i+"] radio buttons");
    }

    /**
     * After toggling the tapped item, if some stream is playing (streamId is not ""), only the
     * tapped button's listener stays registered with RadioService and its glow animation starts.
     */
    private View.OnClickListener radioButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            requestedListenItem = (WatchListenItem)view.getTag();
            toggleRadio(requestedListenItem);
            DLog.v("Radio", "Current radio stream on click after intent: " + RadioService.streamId );
            updateRadioButtonStates();
            boolean stopped = "".equals(RadioService.streamId);
            if (!stopped) {
                EdgeGlowRadioButtonListener l = (EdgeGlowRadioButtonListener)radioUIListeners.get(requestedListenItem.getId());
                RadioService.clearRadioListeners();
                RadioService.addRadioListener(l);
                if(l != null) {
                    l.startRadioAnimation();
                }
            }
        }
    };

    private void setRadioListeners() {
        RadioService.clearRadioListeners();
        for(RadioButtonListener l : radioUIListeners.values()) {
            RadioService.addRadioListener(l);
        }
    }


    /**
     * Converts a value in dp to pixels using the display metrics. For example, 10 at a density of
     * 3.0 returns 30.
     */
    private int getDpFromPixels(int pixels) {
        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixels, r.getDisplayMetrics());
    }


}
