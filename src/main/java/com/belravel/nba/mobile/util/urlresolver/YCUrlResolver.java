/*
 * Routes in-app links to an Intent and, unless told not to, starts that Intent. init() builds one
 * singleton with two key maps, feature and action, that match a link's first path segment to a
 * resolver. A third map holds integration resolvers; they take over when a standard resolver
 * defers or, for features, when no standard resolver exists. resolveUrl logs the link to
 * analytics, opens non-YC links with a view intent and sends unsupported YC links home, then
 * dispatches the rest by authority. Links with an empty authority go to the nested default
 * resolver, and the launch type decides whether and how the resulting intent is started.
 */
package com.belravel.nba.mobile.util.urlresolver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.nba.mobile.fish.FishResolver;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.gameday.CardOptionsListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.AmexLoyaltyResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.AppetizeSSOResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.AuthGateActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.AuthGateFeatureResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.AuthLockoutResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.BracketResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.CardHomeResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.CardsListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ChangePasswordResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.CheerleaderCalendarResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.CheerleaderRosterResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.CoachesResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DepthChartResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DocViewerResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DraftResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.EmojiResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.EventDetailResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.EventListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ExperienceSSOResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ExternalAppResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ExternalAppUrlResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ExternalUrlActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ExternalWebFeatureResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.FavoritePlayerResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.FeedbackResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GalleryResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GameStatsBoxScoreResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GenericAskResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GameStatsPlayByPlayResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GameStatsPlayerResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.HomeResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.InjuryReportResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.InstagramResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.KeepsakeResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.LiveCamerasResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.LiveMediaResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.LoyaltyLandingPageResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.LoyaltyScannerResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.LoyaltyUserHubResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.MediaItemActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.MediaResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.MessageCenterResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.MultiTypeMediaItemResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.NewsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.NoOpActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.NoOpFeatureResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.NotificationResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ParkingPandaUrlResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PhoneCallActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PhotoUploadResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PlayerResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PodcastResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PushAddTagResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PushRemoveTagResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.QRCodeResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.RadioActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ReplayAnglesResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ReplaysResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.RingtonesResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.RosterListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SSOWebResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.STHBarcodeResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ScheduleListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ScheduleResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ScoresResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SeasonTicketHolderFileResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SeasonTicketHolderWebResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SeasonTicketHubResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SettingsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SocialHubResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.StandingsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SubmenuResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TMAccountLinkResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TaggedMediaListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TeamListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TeamResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TeamStatsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ThirdPartyIdWebResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TicketsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TwitterKitResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.UberVenueMapResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.VenueCalendarResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.VenueMapResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.VideoOnDemandResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.WallpapersResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.WebFeatureResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.WebLocatorResolver;

import java.util.HashMap;
import java.util.Locale;

/**
 * YCUrl resolver is the center point for all url launching within the app.  
 * All url resolve requests should be submitted through the resolveUrl methods.
 */
public class YCUrlResolver implements com.belravel.common.integration.util.URLResolver{

    /**
     * Extra under which each resolved intent carries the full link string; both the feature path
     * and the shared launch block add it.
     */
    public static final String EXTRA_YCURL = "Extra YCUrl back up for the intent";
    /**
     * Extra holding the home link label, set on intents that fall back to the home activity.
     */
    public static final String EXTRA_LINK_LABEL = "Extra default button link label";

	/**
	 * Guards creation of the singleton in init(); get() reads resolver without taking this lock.
	 */
	private static Object InitLock = new Object();
	/**
	 * Stays null until init() runs, so get() returns null before then.
	 */
	private static YCUrlResolver resolver;
	
	/**
	 * Target of both the unsupported-link fallback and the default resolver.
	 */
	private Class homeActivityClass;
    private Class boxScoreActivityClass;
	
	/**
	 * Keyed by the first path segment of feature links; 100 and 20 are only initial capacities,
	 * not limits.
	 */
	private HashMap<String, AbstractYcUrlResolver> featureMap = new HashMap<String, AbstractYcUrlResolver>(100);
	private HashMap<String, AbstractYcUrlResolver> actionMap = new HashMap<String, AbstractYcUrlResolver>(20);
	/**
	 * Handles links with an empty authority; when this is null, isYCUrlSupported rejects those
	 * links.
	 */
	private DefaultUrlResolver defaultResolver;

    /*
     * These resolvers are set up by the integrations.  They are used when a standard resolver defers
     * resolving, or when no standard feature resolver exists for the feature.
     */
    private HashMap<String, IntegrationYCUrlResolver> integrationResolverMap = new HashMap<>(20);

	/**
	 * Only the first call creates the singleton; later calls are ignored even when they pass
	 * different classes. Construction reads string resources through
	 * BaseApplication.getInstance(), so the application must exist before this is called.
	 */
	public static void init(Class homeActivityClass, Class boxScoreActivityClass) {
		synchronized(InitLock) {
			if(resolver==null) {
				resolver = new YCUrlResolver(homeActivityClass, boxScoreActivityClass);
			}
		}
	}
	
	/**
	 * Returns null if init() has not run; this method throws nothing.
	 */
	public static YCUrlResolver get() {
		return resolver;
	}
	
	/**
	 * Registers features, then actions, then the default resolver that sends empty-authority links
	 * home.
	 */
	private YCUrlResolver(Class homeActivityClass, Class boxScoreActivityClass) {
		this.homeActivityClass = homeActivityClass;
        this.boxScoreActivityClass = boxScoreActivityClass;
		addStandardFeatures();
		addStandardActions();
		setDefaultResolver(new DefaultUrlResolver(homeActivityClass));
	}
	

	
	/**
	 * Each resolver is stored under every name its getFeatures() returns.
	 */
	private void addStandardActions() {
		addActionResolver(new AuthGateActionResolver());
        addActionResolver(new ExternalAppResolver());
		addActionResolver(new ExternalUrlActionResolver());
		addActionResolver(new MediaItemActionResolver());
        addActionResolver(new MultiTypeMediaItemResolver());
        addActionResolver(new NoOpActionResolver());
		addActionResolver(new PhoneCallActionResolver());
		addActionResolver(new RadioActionResolver());
		addActionResolver(new PushAddTagResolver());
		addActionResolver(new PushRemoveTagResolver());
	}
	
	/**
	 * Order matters: the map put replaces, so if a later resolver names the same key as an earlier
	 * one, the later resolver takes that key. The fish resolver is built from three string
	 * resources that are read at this point.
	 */
	private void addStandardFeatures() {
        addFeatureResolver(new ExternalAppUrlResolver());
        addFeatureResolver(new FishResolver(BaseApplication.getInstance().getString(R.string.fish_base_url), BaseApplication.getInstance().getString(R.string.fish_scan_endpoint), BaseApplication.getInstance().getString(R.string.fish_auth_token)));
        addFeatureResolver(new AmexLoyaltyResolver());
        addFeatureResolver(new AppetizeSSOResolver());
		addFeatureResolver(new AuthGateFeatureResolver());
        addFeatureResolver(new AuthLockoutResolver());
        addFeatureResolver(new BracketResolver());
        addFeatureResolver(new CardHomeResolver());
        addFeatureResolver(new CardsListResolver());
		addFeatureResolver(new ChangePasswordResolver());
        addFeatureResolver(new CheerleaderCalendarResolver());
        addFeatureResolver(new CheerleaderRosterResolver());
        addFeatureResolver(new CoachesResolver());
        addFeatureResolver(new DepthChartResolver());
		addFeatureResolver(new DocViewerResolver());
        addFeatureResolver(new DraftResolver());
		addFeatureResolver(new EmojiResolver());
		addFeatureResolver(new EventListResolver());
		addFeatureResolver(new EventDetailResolver());
		addFeatureResolver(new ExperienceSSOResolver());
        addFeatureResolver(new ExternalWebFeatureResolver());
		addFeatureResolver(new FavoritePlayerResolver());
		addFeatureResolver(new FeedbackResolver());
        addFeatureResolver(new GameStatsBoxScoreResolver());
        addFeatureResolver(new GameStatsPlayByPlayResolver());
        addFeatureResolver(new GameStatsPlayerResolver());
        addFeatureResolver(new GalleryResolver());
        addFeatureResolver(new GenericAskResolver());
		addFeatureResolver(new HomeResolver());
        addFeatureResolver(new InjuryReportResolver());
        addFeatureResolver(new InstagramResolver());
        addFeatureResolver(new KeepsakeResolver());
        addFeatureResolver(new LiveCamerasResolver());
        addFeatureResolver(new LiveMediaResolver());
        addFeatureResolver(new LoyaltyLandingPageResolver());
        addFeatureResolver(new LoyaltyScannerResolver());
        addFeatureResolver(new LoyaltyUserHubResolver());
		addFeatureResolver(new MediaResolver());
		addFeatureResolver(new MessageCenterResolver());
		addFeatureResolver(new NewsResolver());
        addFeatureResolver(new NoOpFeatureResolver());
        addFeatureResolver(new NotificationResolver());
        addFeatureResolver(new ParkingPandaUrlResolver());
		addFeatureResolver(new PhotoUploadResolver());
		addFeatureResolver(new PlayerResolver());
		addFeatureResolver(new PodcastResolver());
        addFeatureResolver(new QRCodeResolver());
        addFeatureResolver(new ReplaysResolver());
		addFeatureResolver(new ReplayAnglesResolver());
		addFeatureResolver(new RingtonesResolver());
		addFeatureResolver(new RosterListResolver());
		addFeatureResolver(new ScheduleListResolver());
        addFeatureResolver(new ScheduleResolver());
		addFeatureResolver(new ScoresResolver());
		addFeatureResolver(new SeasonTicketHolderFileResolver());
        addFeatureResolver(new SeasonTicketHolderWebResolver());
		addFeatureResolver(new SeasonTicketHubResolver());
		addFeatureResolver(new STHBarcodeResolver());
		addFeatureResolver(new SettingsResolver());
		addFeatureResolver(new SocialHubResolver());
		addFeatureResolver(new SSOWebResolver());
        addFeatureResolver(new StandingsResolver());
		addFeatureResolver(new SubmenuResolver());
		addFeatureResolver(new TaggedMediaListResolver());
		addFeatureResolver(new TeamResolver());
		addFeatureResolver(new TeamListResolver());
		addFeatureResolver(new TeamStatsResolver());
		addFeatureResolver(new ThirdPartyIdWebResolver());
        addFeatureResolver(new TicketsResolver());
        addFeatureResolver(new TMAccountLinkResolver());
        addFeatureResolver(new TwitterKitResolver());
        addFeatureResolver(new UberVenueMapResolver());
        addFeatureResolver(new VenueMapResolver());
        addFeatureResolver(new VenueCalendarResolver());
        addFeatureResolver(new VideoOnDemandResolver());
		addFeatureResolver(new WallpapersResolver());
		addFeatureResolver(new WebFeatureResolver());
		addFeatureResolver(new WebLocatorResolver());
		addFeatureResolver(new CardOptionsListResolver());
	}

	/**
	 * Ends in the same replacing put as addFeatureResolver, so either method replaces a resolver
	 * already stored for a key.
	 */
	public void addOrOverrideFeatureResolver(AbstractYcUrlResolver resolver){
		addResolverToMap(resolver, featureMap, false);
	}
	
	public void addFeatureResolver(AbstractYcUrlResolver resolver) {
		addResolverToMap(resolver, featureMap, false);
	}
	
	/**
	 * Registers in the same way as addActionResolver: a resolver already stored under one of the
	 * names is replaced.
	 */
	public void addorOverrideActionResolver(AbstractYcUrlResolver resolver){
		addResolverToMap(resolver, actionMap, true);
	}
	
	public void addActionResolver(AbstractYcUrlResolver resolver) {
		addResolverToMap(resolver, actionMap, false);
	}
	
	/**
	 * Puts the resolver under each name from getFeatures(), and a name already present is
	 * replaced. getFeatures() must not return null here, because the loop iterates over the array
	 * it returns.
	 */
	private void addResolverToMap(AbstractYcUrlResolver resolver, HashMap<String, AbstractYcUrlResolver> map, boolean allowFeatureOverride) {
		for(String feature : resolver.getFeatures()) {
			map.put(feature, resolver);
		}
	}

    /**
     * One integration map serves both features and actions, so a name registered here also handles
     * deferrals from action links with that name. Like addIntegrationResolver, this replaces any
     * resolver already stored under a name.
     */
    public void addOrOverrideIntegrationResolver(IntegrationYCUrlResolver resolver){
        for(String feature : resolver.getFeatures()){
            integrationResolverMap.put(feature, resolver);
        }
    }
    public void addIntegrationResolver(IntegrationYCUrlResolver resolver){
        for(String feature : resolver.getFeatures()){
            integrationResolverMap.put(feature, resolver);
        }
    }
	
	/**
	 * Replacing or nulling this changes both the empty-authority branch of resolveUrl and the
	 * answer isYCUrlSupported gives for those links.
	 */
	public void setDefaultResolver(DefaultUrlResolver defaultResolver) {
		this.defaultResolver = defaultResolver;
	}

	/**
	 * implementation of intentForUrl from URLResolver
	 * @param url - full url to be open
	 * @param context - the current activity context the launch originated from
	 * @param launchType - how the resolved intent should be launched
	 * @return - a resolved intent will be returned if it's possible to do so.  can return null
	 */
	@Override
	public Intent intentForUrl(String url, Context context, LaunchType launchType){
		// Parses the string and resolves it with the caller's launch type; the result may be null.
		YCUrl ycUrl = new YCUrl(url);
		return resolveUrl(ycUrl, context, launchType);
	}

    @Override
    public String parameterFromUrl(String url, String parameter) {
        // A missing parameter comes back as an empty string rather than null; asking for league on
        // a link without it gives an empty string.
        YCUrl ycUrl = new YCUrl(url);
        String ret = ycUrl.getQueryParameter(parameter);
        if(ret == null){
            ret = "";
        }
        return ret;
    }


	/**
	 * Uses PUSH_TOP, which takes the default branch of the switch and starts the activity.
	 */
	public Intent resolveUrl(YCUrl url, Context context) {
        return resolveUrl(url, context, LaunchType.PUSH_TOP);
	}
	
	public Intent resolveUrl(String url, Context context) {
		return resolveUrl(new YCUrl(url), context);
	}
	
	/**
	 * Each non-null intent gets EXTRA_YCURL and, when present, the league override extra. The
	 * feature branch launches and returns from inside its own switch; every other branch shares
	 * the launch block at the end.
	 */
	public Intent resolveUrl(YCUrl ycurl, Context context, LaunchType launch_type) {

        // A null or empty link returns null before anything is logged or launched.
        if(ycurl == null || TextUtils.isEmpty(ycurl.toStringUrl())){
            return null;
        }

		DLog.v("YCUrl", "Resolving url in YCUrlResolver: "+ycurl.toStringUrl());

		//send this url to analytics
		String resourceMajor = "", resourceMinor = "";
		// Only YinzActivity contexts supply analytics labels; any other context reports empty
		// strings.
		if(context instanceof YinzActivity){
			resourceMajor = ((YinzActivity) context).getAnalyticsMajorForResolver();
			resourceMinor = ((YinzActivity) context).getAnalyticsMinorForResolver();
		} 
		
		// A session is started only when there is a context to start it with.
		if (!AnalyticsManager.hasCurrentSession()){
			if(context != null)
				AnalyticsManager.startSession(context, true);
		}
		
		// This is a second check rather than an else, so that a session just started above records
		// this launch too. The link is cut to 250 characters: a 300-character link is sent as its
		// first 250, and a 100-character link is sent whole.
		if (AnalyticsManager.hasCurrentSession()){		
			AnalyticsManager.registerYcUrlLaunch(resourceMajor, resourceMinor, ycurl.toStringUrl().substring(0, Math.min(ycurl.toStringUrl().length(), 250)), null);

		}
		
		// The authority is lower-cased below only after isYCUrlSupported has passed, and it
		// accepts only an empty authority with a default resolver, or action, or feature.
		final String authority = ycurl.getAuthority();
		Intent intent = null;
		
		// Non-YC links always take this branch. A non-empty url query parameter is opened in place
		// of the link itself; otherwise the whole link is opened with a view intent.
		if (!ycurl.isYCLink()) 
        {
			DLog.v("YCUrl", "Not a YCurl");
			// check for a url parameter (this is true for an external URL)
			String web_url = ycurl.getQueryParameter("url");
			if (TextUtils.isEmpty(web_url))
				web_url = ycurl.toStringUrl();
			
			DLog.v("YCUrlResolver", "Found web url: "+web_url);
			
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(web_url));
        }
		else if(!isYCUrlSupported(ycurl, context)){
            //catch the case where an unsuported YCurl is sent.  Fall back to home
            DLog.v("YCUrl", "unsupported ycurl.  Launching home activity");
            // The shared block below starts it unless launch_type is DO_NOT_LAUNCH.
            intent = new Intent(context, homeActivityClass);
            // Calls getString on context, so this fallback needs a non-null context.
            intent.putExtra(EXTRA_LINK_LABEL, context.getString(R.string.home_link_label));
        }
        else if("feature".equals(authority.toLowerCase(Locale.US))) {
			
			// The lookup key is only the first path segment; later segments and query parameters
			// are left to the resolver.
			final String feature = ycurl.getFirstPathSegment();
			// For the same feature, a standard resolver is tried before an integration resolver;
			// the integration resolver is used only when the standard one defers.
			if(featureMap.containsKey(feature)) {
                //standard feature resolvers get the first crack at the url.  If one defers, the matching
                //integration resolver resolves it instead.
                AbstractYcUrlResolver resolver = featureMap.get(feature);
                intent = resolver.resolve(ycurl, context);
                // A standard resolver defers by returning an intent whose action is this marker
                // string. The integration resolver registered under the same feature key resolves
                // it instead; with none, nothing is launched.
                if(intent != null && "Defer resolving to external integrations".equals(intent.getAction())) {
                    IntegrationYCUrlResolver integrationResolver = integrationResolverMap.get(feature);
                    // If a resolver defers and no integration matches, intent stays null, so
                    // nothing is launched and null is returned.
                    intent = integrationResolver != null ? integrationResolver.resolve(ycurl, context) : null;
                }
			}
			else if(integrationResolverMap.containsKey(feature)){
                // Reached only for features with no standard resolver, which isYCUrlSupported
                // accepts through the integration map.
                IntegrationYCUrlResolver resolver = integrationResolverMap.get(feature);
                intent = resolver.resolve(ycurl, context);
            }
            // A null intent skips this switch and falls through to the shared block, which also
            // does nothing and returns null.
            if(intent != null){
                intent.putExtra(EXTRA_YCURL, ycurl.toStringUrl());
                addLeagueExtrasToIntent(ycurl, intent);
                // Every case returns, so feature intents never reach the shared launch block
                // below; only this switch acts on SET_SECOND, REPLACE_TOP and SET_SECOND_DELAYED.
                switch(launch_type){
                    case DO_NOT_LAUNCH:
                        return intent;
                    case SET_SECOND:
                        NavigationManager.setSecondIntent(context, intent);
                        return intent;
                    case REPLACE_TOP:
                        NavigationManager.replaceTopActivity(context, intent);
                        return intent;
                    case SET_SECOND_DELAYED:
                        // Hands the intent to NavigationManager with 300 as its delay argument.
                        NavigationManager.setSecondIntentDelayed(context, intent, 300);
                        return intent;
                    default:
                        // PUSH_TOP and any type not listed above set this flag extra and start the
                        // activity directly.
                        intent.putExtra("Yinz Menu Activity is low level feature", true);
                        context.startActivity(intent);
                        return intent;
                }
            }
		}
		else if("action".equals(authority.toLowerCase(Locale.US))) {
			// isYCUrlSupported has already checked that actionMap contains this name before this
			// branch is reached.
			final String action = ycurl.getFirstPathSegment();
			AbstractYcUrlResolver resolver = actionMap.get(action);

            if(resolver != null){
                intent = resolver.resolve(ycurl, context);
                if(intent != null && "Defer resolving to external integrations".equals(intent.getAction())) {
                    // Looks up the action name in the same integration map that features use.
                    IntegrationYCUrlResolver integrationResolver = integrationResolverMap.get(action);
                    intent = integrationResolver != null ? integrationResolver.resolve(ycurl, context) : null;
                }
            }
		}
		else if(TextUtils.isEmpty(authority) && defaultResolver!=null) {
			// Reached only for empty authorities. When defaultResolver is null this branch is
			// skipped, but isYCUrlSupported has already sent such links home.
			intent = defaultResolver.resolve(ycurl, context);
		}
		
		// Serves the non-YC, unsupported, action and default branches. Here every launch type
		// except DO_NOT_LAUNCH starts the activity directly, so SET_SECOND and REPLACE_TOP act
		// like PUSH_TOP.
		if(intent != null) {
            addLeagueExtrasToIntent(ycurl, intent);
			intent.putExtra(EXTRA_YCURL, ycurl.toStringUrl());
			switch(launch_type){
				case DO_NOT_LAUNCH: break;
				default: context.startActivity(intent);
			}
		}
		
		return intent;
	}

    /**
     * Copies a non-empty league query parameter into the intent; an absent or empty one adds
     * nothing.
     */
    private void addLeagueExtrasToIntent(YCUrl ycurl, Intent intent) {
        String league = ycurl.getQueryParameter("league");
        if(!TextUtils.isEmpty(league)){
            intent.putExtra("YinzMenuActiivty override league param", league);
        }
    }

    /**
     * Links that are not YC links always count as supported. For YC links the key is the first
     * path segment, as in resolveUrl, and any authority other than empty, "action" or "feature"
     * is rejected.
     */
    public boolean isYCUrlSupported(YCUrl ycurl, Context context){


        // Starts as true, so non-YC links pass without any check.
        boolean ret = true;
        if(ycurl.isYCLink()){
            final String authority = ycurl.getAuthority();
            final String ycFeature = ycurl.getFirstPathSegment();


            // An empty authority passes only when a default resolver exists. Without one it falls
            // through to the checks below and ends false, because an empty string is neither
            // action nor feature.
            if(TextUtils.isEmpty(authority) && defaultResolver != null){
                //always valid with the default resolver
            }
            else if("action".equals(authority.toLowerCase(Locale.US))) {
                // Action links need a standard action resolver; a name that only an integration
                // resolver handles is rejected here.
                ret = actionMap.containsKey(ycFeature);
            }
            else if("feature".equals(authority.toLowerCase(Locale.US))) {

                //supported if either a standard or an integration resolver handles the feature
                ret = featureMap.containsKey(ycFeature) || integrationResolverMap.containsKey(ycFeature);
            }else{
                //any other authority is an unsupported YCUrl
                ret = false;
            }
        }

        return ret;
    }

	public Class getHomeActivityClass() {
		return homeActivityClass;
	}
	
	public static class ResolverNotInitializedException extends RuntimeException {
		public ResolverNotInitializedException() {
			super("YCurlResolver.init() was never called.  The app cannot function if it the resolver is not properly initialized.");
		}
	}
	
	/**
	 * Sends any link it is given to the home activity and does not read the link's contents.
	 */
	private static class DefaultUrlResolver extends AbstractYcUrlResolver {

		private Class homeActivityClass;
		
		public DefaultUrlResolver(Class homeActivityClass) {
			this.homeActivityClass = homeActivityClass;
		}
		@Override
		public String[] getFeatures() {
			// Returns null, so this resolver is held in defaultResolver rather than registered in
			// a key map, whose loop would iterate over this array.
			return null;
		}
		@Override
		public Intent resolve(YCUrl ycUrl, Context context) {
			
			// Empty-authority links always land on the home activity. resolveUrl starts the
			// returned intent unless told DO_NOT_LAUNCH.
			DLog.v("YCUrl",  "Authority is empty, launching home");
			
			// Builds the same intent as the unsupported-link branch: the home activity plus the
			// home link label.
			Intent intent = new Intent(context, homeActivityClass);
			intent.putExtra(EXTRA_LINK_LABEL, context.getString(R.string.home_link_label));
			return intent;
		}
	}
}
