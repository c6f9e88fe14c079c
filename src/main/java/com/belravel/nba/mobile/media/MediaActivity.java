/*
 * Loads a media feed, sorts its items into one row list per filter tab, shows the chosen list in a
 * plain list or a staggered grid, and opens the matching screen when an item is tapped. In
 * onCreate, setup turns the launch intent into a MediaConfig. getLoadingUrl builds the feed URL
 * from it, loadWithNode parses the response into MediaData, and populate fills the row lists
 * before selectType hands the current one to the adapter. Inline ads arrive asynchronously in
 * onResume and are spliced into every list, either at once or later from populate, with
 * readyForAds and populatedAds deciding which path runs. The static helpers
 * getIntentToPlayMediaItem and playMediaItem map a MediaItem to an Intent by type, subtype and
 * video type, and usually record the item's id as viewed in a local database on a background
 * thread.
 */
package com.belravel.nba.mobile.media;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.audio.AudioActivity;
import com.belravel.nba.mobile.media.data.ButtonData;
import com.belravel.nba.mobile.media.data.ButtonItem;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.data.SerializableMediaItem;
import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;
import com.belravel.nba.mobile.media.list.MediaListAdapter;
import com.belravel.nba.mobile.media.list.MediaRow;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GalleryResolver;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;
import com.belravel.nba.mobile.web.NBAVideoWebActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;
import com.belravel.nba.mobile.web.WebActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Shows the media feed as a filterable list of news, video, audio, photo and blog items.
 */
public class MediaActivity extends LoadingActivity implements View.OnClickListener
{
	//The extra data parameters for launching the MediaActivity
	public static final String EXTRA_MEDIA_FEED_URL="Media Activity extra feed url";
	public static final String EXTRA_SPONSOR_IMAGE_URL="Media Activity extra sponsor image url";
	public static final String EXTRA_SCREEN_TITLE="Media Activity screen title";
	/**
	 * When both this key and EXTRA_MEDIA_PATH_RES_ID are sent, setup keeps only the resource id
	 * and ignores this path.
	 */
	public static final String EXTRA_MEDIA_PATH="Media Activity extra path";
	public static final String EXTRA_MEDIA_PATH_RES_ID="Media Activity extra path string res id";
	public static final String EXTRA_PARAM_STRING="Media Activity param string";
	public static final String EXTRA_MEDIA_TYPE="Media Activity extra media type";
	public static final String EXTRA_IS_LIVE="Media Activity extra is live";
	/**
	 * Read through Boolean.parseBoolean of the extra's string form, so a Boolean true and the text
	 * "true" in any case both enable it; a missing extra becomes the text "null" and gives false.
	 */
	public static final String EXTRA_INCLUDE_LIVE="Media Activity extra include live media seg button";
	public static final String EXTRA_MEDIA_BLOGS="Extra boolean Media blogs";
	/**
	 * If sent, it becomes the analytics major resource directly and EXTRA_MEDIA_BLOGS is not read,
	 * which leaves standalone_blogs false.
	 */
	public static final String EXTRA_ANALYTICS_MAJOR_RES="Extra analytics major res";
	
	//Configuration values
	public static boolean INCLUDE_FANFEEDR = false;
	
	/**
	 * Builds the Intent for the video type that getIntentToPlayMediaItem hands to a launcher;
	 * being public and static, the app can swap in its own launcher before any item is played.
	 */
	public static TurnerLauncherInterface turnerVideoLauncher = new DefaultTurnerLauncher();
	
	public static int MAX_MEDIA_ITEM_COUNT = 30;

	public static boolean USE_WIDE_THUMBNAILS = false;
	public static boolean USE_TRUE_SIZE_IMAGE = false;
	
	/**
	 * Set once in setup and returned by getAnalyticsMajorString; it also becomes each item's
	 * resource major in populate and is sent with the inline ad request in onResume.
	 */
	private String analyticsMajorResource;

	/**
	 * Set only when the segmented title bar is shown; otherwise both stay null, so the equals
	 * checks against them in onClick never match.
	 */
	private View buttonLive;
	private View buttonMedia;
	
	int lastCount;
	int lastFirst;
	private int lastMin;
	private int lastMax;


	private LinearLayout listFilterButtonFrame;
	/**
	 * The tab views in display order, kept so onClick can tell filter taps apart from other clicks
	 * and setButtonSelection can mark the active one.
	 */
	private ArrayList<View> listFilterButtons;
	private ListView listView;
	private RecyclerView recyclerView;
	private MediaRecyclerViewAdapter adapter;
	private MediaListAdapter listAdapter;
	/**
	 * One row list per tab, rebuilt by populate, extended in place by populateInlineAds and read
	 * by selectType; FANFEEDR never gets an entry.
	 */
	private Map<SelectedType, ArrayList<MediaRow>> rows;

	private ImageView sponsorLogo;

	/**
	 * Kept across refreshes, because populate ends by reselecting it rather than resetting to ALL.
	 */
	private SelectedType selectedType;

	private MediaConfig config;
	
	/**
	 * Null until loadWithNode runs; selectType does nothing while it is null.
	 */
	private MediaData data;

	private Bitmap sponsor_logo_bmp;
	private boolean standalone_blogs;

	/**
	 * Filter tabs a row list can be chosen for; populate builds a list for every constant except
	 * FANFEEDR, which only has an icon and a label.
	 */
	public static enum SelectedType {
		ALL,
		NEWS,
		PHOTOS,
		VIDEO,
		AUDIO,
		FANFEEDR,
		BLOGS;

		/**
		 * Maps the one-letter tab codes from the feed's button data: "L" to ALL, "N" to NEWS, "V"
		 * to VIDEO, "G" to PHOTOS and "B" to BLOGS. Any other code, such as "A" or "X", gives
		 * AUDIO, so FANFEEDR is never returned. A null code throws NullPointerException from the
		 * string switch.
		 */
		public static SelectedType fromString(String string_type) {
			switch (string_type) {
			case "L":
				return ALL;
			case "N":
				return NEWS;
			case "V":
				return VIDEO;
			case "G":
				return PHOTOS;
			case "B":
				return BLOGS;
			default:
				return AUDIO;
			}
		}
	}

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		// config is built before super.onCreate, so getLoadingUrl, populateTitlebar and
		// populateViews, which all read it, find it set whenever the base class calls them; ALL is
		// the tab shown by the first populate.
		config = setup();
		selectedType = SelectedType.ALL;
		super.onCreate(savedInstanceState);
	}
	
	//a boolean to check if we are ready for the inline ads to be calculated
	private boolean populatedAds = false;
	/**
	 * Set true only at the end of populate, once rows holds the feed's lists; ads that arrive
	 * before that are parked in inlineAds.
	 */
	private boolean readyForAds = false;
	//an object to store the ads until we are ready to use
	private AdsData.InlineAds inlineAds;
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		//Show the inline ads once the inline ads observable delivers them
        populatedAds = false;
        readyForAds = false;
		// Fetches the ads on an io thread and delivers them on the main thread; the subscription
		// is added to the base class's subscriptions collection.
		subscriptions.add(AdService.getInlineAdsObservable(getAnalyticsMajorString(), getAnalyticsMinorString())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<AdsData.InlineAds>() {
                @Override 
                public void call(AdsData.InlineAds inlines) {
                    DLog.v("In MediaActivity InlineAdsReceived");
					DLog.v("readyForAds = "+readyForAds);
                    // When rows exist and no ads have been placed yet, the ads are inserted at
                    // once; otherwise they are kept so that populate can insert them after the
                    // rows are built.
                    if(readyForAds && !populatedAds) { 
                        populateInlineAds(inlines);
						populatedAds = true; }
                    else {
                        inlineAds = inlines;
                        populatedAds = false;}

                }
            }));
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	/*
	 * Unpack intent extra
	 */
	private MediaConfig setup ()
	{
		Intent intent = getIntent();
		MediaConfig config = new MediaConfig();
		// The assignment inside the test stores the extra in feed_url whenever the key is present;
		// hasExtraUrl is true only when that value is not empty.
		if (intent.hasExtra(MediaActivity.EXTRA_MEDIA_FEED_URL)&&!(config.feed_url = intent.getStringExtra(MediaActivity.EXTRA_MEDIA_FEED_URL)).equals("")) {
			config.hasExtraUrl = true;
		} else {
			config.hasExtraUrl = false;
		}
		// path_res_id wins over path, so at most one of the two is set here.
		if (intent.hasExtra(EXTRA_MEDIA_PATH_RES_ID)) {
			config.path_res_id = intent.getStringExtra(EXTRA_MEDIA_PATH_RES_ID);
		} else if(intent.hasExtra(MediaActivity.EXTRA_MEDIA_PATH)) {
			DLog.v("config.path = "+intent.getStringExtra(MediaActivity.EXTRA_MEDIA_PATH));
			config.path = intent.getStringExtra(MediaActivity.EXTRA_MEDIA_PATH);
		}
		if(intent.hasExtra(EXTRA_PARAM_STRING)) {
			config.param_string = intent.getStringExtra(EXTRA_PARAM_STRING);
		}
		if(intent.hasExtra(MediaActivity.EXTRA_SPONSOR_IMAGE_URL)) {
			config.sponsor_image_url = intent.getStringExtra(MediaActivity.EXTRA_SPONSOR_IMAGE_URL);
		}
		if(intent.hasExtra(MediaActivity.EXTRA_SCREEN_TITLE)) {
			config.title = intent.getStringExtra(MediaActivity.EXTRA_SCREEN_TITLE);
		}

		DLog.v("Media Type found: "+intent.getStringExtra(MediaActivity.EXTRA_MEDIA_TYPE));
		if(intent.hasExtra(MediaActivity.EXTRA_MEDIA_TYPE)) {
			// valueOf needs the exact enum constant name, so an unknown type string throws
			// IllegalArgumentException.
			config.type = MediaItem.Type.valueOf(intent.getStringExtra(MediaActivity.EXTRA_MEDIA_TYPE));
		}
		if(intent.hasExtra(EXTRA_IS_LIVE)) {
			config.is_live = intent.getBooleanExtra(EXTRA_IS_LIVE,false);
		}

		if(intent.hasExtra(EXTRA_ANALYTICS_MAJOR_RES)) {
			analyticsMajorResource = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		} else {
			// standalone_blogs is read only when no analytics resource was passed; it chooses both
			// the blogs analytics resource here and the blogs title in populateTitlebar.
			standalone_blogs = getIntent().getBooleanExtra(EXTRA_MEDIA_BLOGS, false);
			analyticsMajorResource = getString(standalone_blogs ?
					R.string.analytics_res_major_media_blogs : R.string.analytics_res_major_media);
		}
        // LIVE_MEDIA links pass the flag as text, the Media/Live segment as a boolean.
        config.include_live_media = Boolean.parseBoolean(String.valueOf(intent.getExtras() != null ? intent.getExtras().get(EXTRA_INCLUDE_LIVE) : null));
		
		return config;
	}

	@Override
	protected String getLoadingUrl()
	{
		String url;

		// Precedence: a non-empty feed_url is used as is. Otherwise the URL is the base URL plus a
		// path taken from path, then path_res_id, then the default media path resource, followed
		// by any param_string.
		if(config.feed_url != null && config.feed_url.length() > 0) {
			url = config.feed_url;
		} else
		{

			String path_string = getResources().getString(R.string.LOADING_PATH_MEDIA_LONG);
			if(!(config.path == null || "".equals(config.path))) {
				path_string = config.path;
			} else if(!(config.path_res_id == null || "".equals(config.path_res_id))) {
				// path_res_id holds a resource name, which ResourceCache turns into an id at run
				// time.
				path_string = getResources().getString(ResourceCache.retrieveStringResourceId(this, config.path_res_id));
			}
			// Example: path "/media/list" with param_string "team=5" becomes "/media/list?team=5".
			// With param_string null, no "?" is added and s is empty, so the URL ends at the path.
			if(!path_string.contains("?") && config.param_string != null) path_string += "?";
			String s = config.param_string != null ? config.param_string : "";
			url = Config.getBaseUrl(getOverrideLeagueString())+path_string+s;
			DLog.v("Loading media url: "+url);
		}

		return url;
	}

	@Override
	protected void loadWithNode(Node node)
	{
		// Parses the loaded XML into MediaData, which populate then walks group by group.
		data = new MediaData(node);
	}

	@Override
	protected boolean usesRefreshButton()
	{
		return true;
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();

		// The segmented Media/Live control replaces the title text; the Media half is selected
		// unless this screen was opened as the live feed.
		if (config.include_live_media) {
			View v = inflate.inflate(
					R.layout.media_activity_titlebar_segmented, null);
			getSupportActionBar().setDisplayShowTitleEnabled(false); // hide default text, the
			// segmented view replaces it
			titlebar.setCenterView(v);

			buttonMedia = v.findViewById(R.id.media_titlebar_seg_l);
			buttonMedia.setOnClickListener(this);
			buttonMedia.setSelected(config.is_live ? false : true);

			buttonLive = v.findViewById(R.id.media_titlebar_seg_r);
			buttonLive.setOnClickListener(this);
			buttonLive.setSelected(config.is_live);
		} else {
			// title defaults to the empty string in MediaConfig, so without a screen-title extra
			// the code falls through to the blogs title or the default media title.
			String title = config.title;
			if(title.length() > 0) {
				this.setTitle(title);
			} else {
				this.setTitle(standalone_blogs ? getBlogsTitle(Config.APP_ID) : getResources().getString(R.string.MEDIA_SCREEN_TITLE));
			}
		}
	}

	/*
	 * Title for the standalone blogs screen; NHL_DET uses its own blog name.
	 * @param appId App ID to check against
	 * @return title string for the Blogs Media Activity
	 */
	private String getBlogsTitle(String appId) {
		String title =  "Blogs";
		// Only one app ID gets its own blog name; every other ID gets "Blogs".
		if (appId.equals("NHL_DET"))
			title =  "The Wheel Deal Blog";
		
		return title;
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.media_activity);
		
		sponsorLogo = (ImageView) findViewById(R.id.media_activity_sponsor_logo);
		// Hidden by default. It is shown only when a sponsor URL is set and, where sponsors are
		// limited to in-market users, inMarket() is true.
		sponsorLogo.setVisibility(View.GONE);
		if(!config.sponsor_image_url.equals("") && (!BaseConfig.IN_MARKET_SPONSOR || (BaseConfig.IN_MARKET_SPONSOR && inMarket()))) {
			sponsorLogo.setVisibility(View.VISIBLE);
			DLog.v("Sponsor image url = "+config.sponsor_image_url);
			
			// The bitmap is kept in sponsor_logo_bmp after the first fetch, so a later call to
			// populateViews does not request it again.
			if(sponsor_logo_bmp == null) {
				if(ImageCache.containsImageForUrl(config.sponsor_image_url)) {
					sponsor_logo_bmp = ImageCache.cachedImageForUrl(config.sponsor_image_url);
					sponsorLogo.setImageBitmap(sponsor_logo_bmp);
					sponsorLogo.setVisibility(View.VISIBLE);
				} else {
					// The cache calls back with the bitmap; the view update is posted to the UI
					// thread before the ImageView is touched.
					ImageCache.retreiveImage(mainHandler, config.sponsor_image_url, new ImageCache.ImageCacheListener() {
						@Override 
						public void onImageRetreived(String url, Bitmap bitmap, Object object){
							DLog.v("Retrieved sponsor logo");
							sponsor_logo_bmp = bitmap;
							runOnUiThread(new Runnable(){                   
								@Override
								public void run()
								{
									sponsorLogo.setImageBitmap(sponsor_logo_bmp);
									sponsorLogo.setVisibility(View.VISIBLE);
								}
							});
						}
					},null);
				}
			}
		}
		else {
			DLog.v("Sponsor image url is blank");
		}

		listFilterButtonFrame = (LinearLayout) findViewById(R.id.media_filter_button_frame);
		listFilterButtons = new ArrayList<View>();

		recyclerView = (RecyclerView) findViewById(R.id.media_list);
		listView = (ListView) findViewById(R.id.media_listview);
		// Tapping a plain-list row opens its item; getResourceId supplies an analytics resource
		// only for VIDEO items and passes null for all others.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MediaRow row = listAdapter.itemAtIndex(position);
			
				playMediaItem(MediaActivity.this, row.item, getResourceId(row.item.type));
				
			}
		});

		// Card-style apps show a staggered grid in the RecyclerView and other apps show the
		// ListView. Only the matching adapter is created, and selectType makes the same
		// Config.isCardsStyleApp() check to pick it.
		if (Config.isCardsStyleApp())
		{
			recyclerView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			int spanCount = getResources().getInteger(R.integer.home_screen_span_count);
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
			adapter = new MediaRecyclerViewAdapter();
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(adapter);
		}
		else {
			recyclerView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listAdapter = new MediaListAdapter(this, new ArrayList<MediaRow>());
			// Small rows fetch their thumbnails into the cache; a rebind then shows them.
			listAdapter.setCacheListener(new ImageCache.ImageCacheListener() {
				@Override
				public void onImageRetreived(String url, Bitmap bitmap, Object object) {
					listAdapter.notifyDataSetChanged();
				}
			}, mainHandler);
			listView.setAdapter(listAdapter);
		}
			
		// Six empty lists, one per tab that populate fills, so rows has entries before the first
		// feed arrives; populate replaces them.
		rows = new HashMap<SelectedType, ArrayList<MediaRow>>();
		rows.put(SelectedType.ALL, new ArrayList<MediaRow>());
		rows.put(SelectedType.AUDIO, new ArrayList<MediaRow>());
		rows.put(SelectedType.BLOGS, new ArrayList<MediaRow>());
		rows.put(SelectedType.NEWS, new ArrayList<MediaRow>());
		rows.put(SelectedType.PHOTOS, new ArrayList<MediaRow>());
		rows.put(SelectedType.VIDEO, new ArrayList<MediaRow>());
	}

	/**
	 * Lets selectType skip registerTabChange on its first call, so the initial display after
	 * loading is not counted as a tab change; the flag is per instance.
	 */
	boolean firstView = true;
	
	@Override
	protected void populate()
	{
		//Here we inflate the tabs as data becomes available
		if(listFilterButtonFrame.getChildCount() == 0) inflateTabs(data.buttons);
		DLog.v("Data buttons size = "+data.buttons.size());
		// Two or fewer filter buttons leave nothing to choose between, so the filter bar and its
		// spacer are hidden; a later populate can show them again.
		if(data.buttons.size() <= 2) {
			findViewById(R.id.media_filter_bar_group).setVisibility(View.GONE);
			findViewById(R.id.media_spacer).setVisibility(View.GONE);
		} else {
			findViewById(R.id.media_filter_bar_group).setVisibility(View.VISIBLE);
			findViewById(R.id.media_spacer).setVisibility(View.VISIBLE);
		}
		
		// Fresh lists are built on every populate and only replace those in rows near the end, so
		// the old lists stay on screen until then.
		ArrayList<MediaRow> rowsAll = new ArrayList<MediaRow>();
		ArrayList<MediaRow> rowsNews = new ArrayList<MediaRow>();
		ArrayList<MediaRow> rowsAudio = new ArrayList<MediaRow>();
		ArrayList<MediaRow> rowsPhotos = new ArrayList<MediaRow>();
		ArrayList<MediaRow> rowsVideos = new ArrayList<MediaRow>();
		ArrayList<MediaRow> rowsBlogs = new ArrayList<MediaRow>();

		MediaItem lastItem = null;
		// newsItems is static, so this one list is shared by every instance; it is cleared and
		// refilled here in feed order.
		newsItems.clear();
		
		//each group adds its header row to every list it has items for, followed by its items
		for(MediaGroup group : data)
		{
			MediaRow row = new MediaRow(group);
			// A group's header row goes into ALL if any of its flags is set, and into each typed
			// list whose flag is set, ahead of that group's items.
			if(group.hasAudio | group.hasBlogs | group.hasNews | group.hasPhotos | group.hasVideo) 
			{
				rowsAll.add(row);
			}
			if(group.hasAudio) rowsAudio.add(row);
			if(group.hasBlogs) rowsBlogs.add(row);
			if(group.hasNews) rowsNews.add(row);
			if(group.hasPhotos) rowsPhotos.add(row);
			if(group.hasVideo) rowsVideos.add(row);
			
			int count = 0;
			
			for(MediaItem item: group)
			{
				// Videos of the type that the app customizations hide get no row in any list and
				// do not advance count.
				if(item.type == MediaItem.Type.VIDEO && item.video_type == MediaItem.VideoType.TURNER &&
						getAppCustomizations().hideTurnerVideos()) 
				{
					//if hide turner videos, skip adding to any arrays
					continue;
				}
				
				//set the analytics minor monikers
				item.setResourceMajor(getAnalyticsMajorString());
				// count is the item's index among the group's kept items. For three items with the
				// second one skipped, the minors are "0" and "1".
				item.setResourceMinor(Integer.toString(count));
				
				// An item's own thumbnailType decides the large layout when present, with LARGE
				// giving true; otherwise the feed-wide hasLargeImages flag applies.
				MediaRow itemRow = new MediaRow(item, item.thumbnailType != null ? item.thumbnailType == MediaItem.ThumbnailType.LARGE : data.hasLargeImages, data.topCropImages);
				count++;
				rowsAll.add(itemRow);
				switch(item.type)
				{
				case AUDIO:
					rowsAudio.add(itemRow);
					break;
				case BLOG:
					rowsBlogs.add(itemRow);
					break;
				case NEWS:
					// Links consecutive NEWS items across all groups. The earlier item's prevItem
					// becomes this item, this item's nextItem becomes the earlier one, and
					// newsItems collects them in the same order.
					if(lastItem != null) lastItem.prevItem = item;
					item.nextItem = lastItem;
					lastItem = item;
					rowsNews.add(itemRow);
					newsItems.add(item);
					break;
				case PHOTOS:
					rowsPhotos.add(itemRow);
					break;
				case VIDEO:
					rowsVideos.add(itemRow);
					break;
				case MULTIPLE:
					// MULTIPLE items go into every typed list whose bit is set in the type's
					// bitmask, in addition to ALL.
					if((item.type.getBitmask() & MediaItem.Type.AUDIO.getBitmask()) != 0 ) rowsAudio.add(itemRow);
					if((item.type.getBitmask() & MediaItem.Type.BLOG.getBitmask()) != 0 ) rowsBlogs.add(itemRow);
					if((item.type.getBitmask() & MediaItem.Type.NEWS.getBitmask()) != 0 ) rowsNews.add(itemRow);
					if((item.type.getBitmask() & MediaItem.Type.PHOTOS.getBitmask()) != 0 ) rowsPhotos.add(itemRow);
					if((item.type.getBitmask() & MediaItem.Type.VIDEO.getBitmask()) != 0 ) rowsVideos.add(itemRow);
					break;
				}
			}
			
		}
		
		// An empty list gets a single NO_MEDIA row, so every tab shows at least one row, and
		// populateInlineAds can tell this placeholder from content.
		if (rowsAll.isEmpty()) rowsAll.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		if (rowsAudio.isEmpty()) rowsAudio.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		if (rowsBlogs.isEmpty()) rowsBlogs.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		if (rowsNews.isEmpty()) rowsNews.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		if (rowsPhotos.isEmpty()) rowsPhotos.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		if (rowsVideos.isEmpty()) rowsVideos.add(new MediaRow(MediaRow.Type.NO_MEDIA));

		rows.put(SelectedType.ALL, rowsAll);
		rows.put(SelectedType.AUDIO, rowsAudio);
		rows.put(SelectedType.BLOGS, rowsBlogs);
		rows.put(SelectedType.NEWS, rowsNews);
		rows.put(SelectedType.PHOTOS, rowsPhotos);
		rows.put(SelectedType.VIDEO, rowsVideos);

		// Only now are the rows complete, so ads that arrive later in onResume are inserted at
		// once.
		readyForAds = true;

		//insert inline ads that arrived before the data was ready
		if(!populatedAds && inlineAds != null) populateInlineAds(inlineAds);
	    // Reapplies the current tab, so a refresh keeps the user's filter instead of returning to
	    // ALL.
	    selectType(selectedType);
	}

	/**
	 * Rebuilds the tab strip from the feed's button list, in its order. Each tab's tag holds its
	 * SelectedType, which onClick and setButtonSelection read.
	 */
	private void inflateTabs(ButtonData buttons) {
		listFilterButtons.clear();
		listFilterButtonFrame.removeAllViews();
		
		for(int i=0; i<buttons.size(); i++) {
			ButtonItem item = buttons.get(i);
			SelectedType sel_type = SelectedType.fromString(item.type);
			View v = inflate.inflate(R.layout.media_filter_button, null);
			   // Zero width with weight 1 gives every tab an equal share of the frame's width.
			   LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.f);
			   v.setLayoutParams(lp);
			   v.setTag(sel_type);
			   ImageView iv = (ImageView) v.findViewById(R.id.home_filter_button_icon);
			   iv.setImageResource(getFilterIcon(sel_type));
			   v.setOnClickListener(this);
			   v.setContentDescription(getFilterIconDescription(sel_type));
			   listFilterButtonFrame.addView(v);
			   listFilterButtons.add(v);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Filter taps are recognised by membership in listFilterButtons before the title segment
		// buttons are checked.
		if(listFilterButtons.contains(v)) {
			selectType((SelectedType) v.getTag());
		} else if(v.equals(buttonLive)) {
			buttonLive.setSelected(true);
			buttonMedia.setSelected(false);

			// Switching segments replaces this activity with a new one for the other feed; tapping
			// the segment that is already active only updates the selection states.
			if (!config.is_live) {
				Intent live = new Intent(this, MediaActivity.class);
				live.putExtra(MediaActivity.EXTRA_MEDIA_PATH, getResources().getString(R.string.LOADING_PATH_MEDIA_LIVE));
				live.putExtra(MediaActivity.EXTRA_IS_LIVE, true);
            	live.putExtra(MediaActivity.EXTRA_INCLUDE_LIVE, config.include_live_media);
				NavigationManager.replaceTopActivity(this, live);
			}
		} else if(v.equals(buttonMedia)) {
			buttonMedia.setSelected(true);
			buttonLive.setSelected(false);

			if (config.is_live) {
				Intent media = new Intent(this, MediaActivity.class);
				media.putExtra(MediaActivity.EXTRA_IS_LIVE, false);
            	// The media intent sends no path, so getLoadingUrl falls back to the default media
            	// path; include_live_media is passed on in both directions so the new screen shows
            	// the segmented control too.
            	media.putExtra(MediaActivity.EXTRA_INCLUDE_LIVE, config.include_live_media);
				NavigationManager.replaceTopActivity(this, media);
			}
		}
		// super.onClick runs for every click, including filter and segment taps.
		super.onClick(v);
	}

	private void selectType(SelectedType type) {
		// Does nothing until data exists, so a tap before the first load changes neither the tab
		// nor the list.
		if(data != null) {
			selectedType = type;
			
			if(analyticsInterface != null) {
				// Only the ALL, NEWS and VIDEO tabs send an analytics event here; the other tabs
				// are recorded only through registerTabChange.
				switch(type) {
				case ALL:
					analyticsInterface.trackEvent("news:all");
					break;
				case NEWS:
					analyticsInterface.trackEvent("news:news");
					break;
				case VIDEO:
					analyticsInterface.trackEvent("news:video");
					break;
				default:
					break; 
				}
			}
			
			if(firstView) {
				firstView = false;
			} else {
				registerTabChange(type.name());
			}
			
			setButtonSelection(MediaActivity.INCLUDE_FANFEEDR);
			// The selected list goes to whichever adapter populateViews created, chosen by the
			// same Config.isCardsStyleApp() check.
			ArrayList<MediaRow> mediaRows = rows.get(selectedType);
			if (Config.isCardsStyleApp()) {
				adapter.setItems(mediaRows.toArray(new MediaRow[mediaRows.size()]));
				adapter.notifyDataSetChanged();
			} else {
				listAdapter.setItems(mediaRows);
				listAdapter.notifyDataSetChanged();
				// invalidateViews makes the ListView redraw its visible rows right away, in
				// addition to the data change notice.
				listView.invalidateViews();
			}
		}
	}

	private void setButtonSelection(boolean include_ff) {
		for(View v : listFilterButtons) {
			// Tags are enum constants, so == marks exactly the button whose tag matches the
			// selected tab.
			v.setSelected(selectedType == v.getTag());
		}
	}

	/**
	 * Static, so it outlives any one activity and holds the NEWS items of the most recently
	 * populated feed, linked as populate sets them up.
	 */
	private static ArrayList<MediaItem> newsItems = new ArrayList<MediaItem>();

	/**
	 * FANFEEDR and any unlisted type fall back to the news icon.
	 */
	private int getFilterIcon(SelectedType type) {
		switch(type) {
		case ALL:
			return R.drawable.icon_all;
		case AUDIO:
			return R.drawable.icon_audio;
		case BLOGS:
			return R.drawable.icon_blogs;
		case FANFEEDR:
			return R.drawable.icon_news;
		case NEWS:
			return R.drawable.icon_news;
		case PHOTOS:
			return R.drawable.icon_photo;
		case VIDEO:
			return R.drawable.icon_video;
		default:
			return R.drawable.icon_news;
		}
	}
	
	/**
	 * Used as each tab's content description for accessibility; FANFEEDR reads as "News".
	 */
	private String getFilterIconDescription(SelectedType type) {
		switch(type) {
		case ALL:
			return "All Items";
		case AUDIO:
			return "Audio";
		case BLOGS:
			return "Blogs";
		case FANFEEDR:
			return "News";
		case NEWS:
			return "News";
		case PHOTOS:
			return "Photo gallery";
		case VIDEO:
			return "Video";
		default:
			return "News";
		}
	}
	
	/**
	 * True only for INLINE_AD rows.
	 */
	private boolean isInlineAd(MediaRow.Type type) {
    	 switch(type) {
         case INLINE_AD:
        	 return true;
         default:
        	 return false;
		}
    }
	
	/**
	 * True for the NEWS, AUDIO, VIDEO and PHOTOS row types in both their small and large forms;
	 * any other row type, such as HEADER, gives false.
	 */
	private boolean isMedia(MediaRow.Type type) {
		 switch(type) {
		 case NEWS:
		 case NEWS_LG:
		 case AUDIO:
		 case AUDIO_LG:
		 case VIDEO:
		 case VIDEO_LG:
		 case PHOTOS:
		 case PHOTOS_LG:
			return true;
		 default:
			return false;
			}
	}

	/**
	 * Chooses the screen for an item by its type, then its subtype, and for videos by video_type,
	 * and returns the Intent without starting it. The result can be null, for example for a VIDEO
	 * whose video_type matches none of the branches.
	 */
	public static Intent getIntentToPlayMediaItem(Context context, MediaItem item, String resource_id) {
		Intent return_intent = null;
		switch (item.type) {
		case AUDIO:
			// A WEBSITE subtype of any type opens a web screen with the item's title and URL; the
			// analytics major resource differs per type.
			if(item.subtype == MediaItem.Subtype.WEBSITE){
				return_intent = new Intent(context, WebActivity.class);
				return_intent.putExtra("Web activity extra title", item.title);
				return_intent.putExtra("Web activity extra url", item.url);
				return_intent.putExtra("Web activity extra analytics major res", "WEB_POD");
				return_intent.putExtra("Web activity extra analytics minor res", item.id);
				break;
			}
			return_intent = new Intent(context, AudioActivity.class);
			return_intent.putExtra("Audio activity extra item", new SerializableMediaItem(item));
			return_intent.putExtra("Audio activity extra social share data", item.social);
			break;
		case BLOG:
			if(item.subtype == MediaItem.Subtype.WEBSITE){
				return_intent = new Intent(context, WebActivity.class);
				return_intent.putExtra("Web activity extra title", item.title);
				return_intent.putExtra("Web activity extra url", item.url);
				return_intent.putExtra("Web activity extra analytics major res", "WEB_BLOG");
				return_intent.putExtra("Web activity extra analytics minor res", item.id);
				break;
			}
			return_intent = new Intent(context, NewsActivity.class);
			return_intent.putExtra("news activity extra article id", item.id);
			break;
		case NEWS:
			if(item.subtype == MediaItem.Subtype.WEBSITE){
				return_intent = new Intent(context, WebActivity.class);
				return_intent.putExtra("Web activity extra title", item.title);
				return_intent.putExtra("Web activity extra url", item.url);
				return_intent.putExtra("Web activity extra analytics major res", context.getResources().getString(R.string.analytics_res_major_web_news));
				return_intent.putExtra("Web activity extra analytics minor res", item.id);
				break;
			}
			return_intent = new Intent(context, NewsActivity.class);
			return_intent.putExtra("news activity extra article id", item.id);
			// The whole item is sent along with the article id only when Config.isAFLApp() is
			// true.
			if(Config.isAFLApp()) {
				return_intent.putExtra("news activity extra media item", item);
			}
			break;
		case PHOTOS:
			if(item.subtype == MediaItem.Subtype.WEBSITE){
				return_intent = new Intent(context, WebActivity.class);
				return_intent.putExtra("Web activity extra title", item.title);
				return_intent.putExtra("Web activity extra url", item.url);
				return_intent.putExtra("Web activity extra analytics major res", "WEB_GALLERY");
				return_intent.putExtra("Web activity extra analytics minor res", item.id);
				break;
			}
			// Photo galleries go through the URL resolver, using a gallery URL built from the
			// item.
			return_intent = YCUrlResolver.get().intentForUrl(GalleryResolver.buildURLFromMediaItem(item), context, URLResolver.LaunchType.DO_NOT_LAUNCH);
			break;
		case VIDEO:
			
			//without a specific resource, default to the VOD video tracking ID
			if(TextUtils.isEmpty(resource_id)) {
				resource_id = context.getResources().getString(R.string.analytics_res_major_video_vod);
			}
			
			if(item.subtype == MediaItem.Subtype.WEBSITE){
				return_intent = new Intent(context, NBAVideoWebActivity.class);
				return_intent.putExtra("Web activity extra title", item.title);
				return_intent.putExtra("Web activity extra url", item.url);
				return_intent.putExtra("Web activity extra analytics major res", resource_id);
				return_intent.putExtra("Web activity extra analytics minor res", item.id);
				break;
			}
			
			// YCURL videos are resolved like links; this check runs before video_type is examined,
			// so video_type does not matter for them.
			if (item.subtype == MediaItem.Subtype.YCURL) {
				YCUrl url = new YCUrl(item.url);
				return_intent = YCUrlResolver.get().resolveUrl(url, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
				break;
			}
			
			if(item.video_type == MediaItem.VideoType.NATIVE)
			{
				if (item.url.startsWith("rtmp://")) {

					return_intent = new Intent(context, RtmpWebActivity.class);
					return_intent.putExtra("Web activity extra url", item.url);
					return_intent.putExtra("Web activity extra analytics major res", context.getResources().getString(R.string.analytics_res_major_video_live_play));
					return_intent.putExtra("Web activity extra analytics minor res", item.id);
					break;

				} else {
					return_intent = new Intent(context, ImaVideoPlayerActivity.class);
					return_intent.putExtra("Video player activity extra media item", item);
					return_intent.putExtra("Video player activity extra analytics major res", resource_id);
					return_intent.putExtra("Video player activity extra analytics minor res", item.id);
					break;
				}
			}
			else if(item.video_type == MediaItem.VideoType.YOUTUBE)
			{
				//prefer the YouTube app, with the web player as a fallback
				
					try {
						Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+item.video_id+"?fs=1&autoplay=1"));
						// resolveActivity returns null when no app handles the vnd.youtube scheme;
						// throwing here reuses the catch block to fall back to the web player URL.
						if (videoIntent.resolveActivity(context.getPackageManager()) == null) throw new ActivityNotFoundException();
						return_intent = videoIntent;
					} catch (ActivityNotFoundException ex) {
						 String youtubeURL = "http://www.youtube.com/v/" + item.video_id + "?modestbranding=1&autoplay=1&rel=0&iv_load_policy=3&version=3&fmt=34";
						 Intent youtubeIntent = new Intent(Intent.ACTION_VIEW,
	         		                    Uri.parse(youtubeURL));
						 return_intent = youtubeIntent;
		        } 
			}
			//Turner videos are launched through the configured launcher
			else if(item.video_type == MediaItem.VideoType.TURNER) {
				return_intent = turnerVideoLauncher.launchVideo(context, item, resource_id, false);
			}
			else if(item.video_type == MediaItem.VideoType.FACEBOOK) {
				return_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
			}
			
			break;
		case MULTIPLE:{
			// MULTIPLE items carry a URL that the resolver turns into the screen for it.
			return_intent = YCUrlResolver.get().resolveUrl(new YCUrl(item.url), context, URLResolver.LaunchType.DO_NOT_LAUNCH);
		}
		}		
		return return_intent;
	}

	/**
	 * Only VIDEO items get a resource, the VOD one; every other type gets null.
	 */
	private String getResourceId(MediaItem.Type type) {
    	 switch(type) {
         case VIDEO: 
        	 return getResources().getString(R.string.analytics_res_major_video_vod);
         default:
        	 return null;
		}
    }

	@Override
	protected String getAnalyticsMajorString()
	{
		return analyticsMajorResource;
	}
	

	/**
	 * For each list, collects anchor positions, then inserts an ad after each anchor while cycling
	 * through inlines.ads. The lists in rows are changed in place, and tempRows maps each key to
	 * that same list.
	 */
	private void populateInlineAds(final AdsData.InlineAds inlines) {
		final Map<SelectedType, ArrayList<MediaRow>> tempRows = new HashMap<SelectedType, ArrayList<MediaRow>>();
        for(Map.Entry<SelectedType, ArrayList<MediaRow>> entry : rows.entrySet())
        {
            ArrayList<MediaRow> rows = entry.getValue();
            LinkedList<Integer> inserts = new LinkedList<Integer>();
            int i;
            
            // The starting index is always the first anchor, whatever row sits there.
            inserts.add(inlines.starting_index);
    	     
			//find the next start index to insert
    	    for (i = inlines.starting_index + 1; i < rows.size(); i++) {
    	        MediaRow which = rows.get(i);

    	        // Example: starting_index 2, frequency 3 and ten content rows give anchors 2, then
    	        // i=4 and i=7, because 2+4=6 and 2+7=9 are multiples of 3. After the first anchor,
    	        // header and NO_MEDIA rows never become anchors.
    	        if (which.type != MediaRow.Type.HEADER && which.type != MediaRow.Type.NO_MEDIA && (inlines.starting_index + i) % inlines.frequency == 0) {
    	            inserts.add(rows.indexOf(which));
    	        }
    	    }

			//insert the ads at the collected positions, cycling through the available ads
            i = 0;
            for (Integer position : inserts)
            {
                // Each earlier pass added one ad, so every anchor moves down by i. Anchors 2, 4
                // and 7 put ads at 3, at 6 after the first ad, and at 10 after the second.
                int fi = position + i + 1; // account for ads already inserted in the list
                // An anchor past the end stops the loop, so a short list gets fewer ads.
                if (fi >= rows.size()) {
                	break;
                }

                // skip past any headers
        		while (rows.get(fi).type == MediaRow.Type.HEADER && fi + 1 < rows.size()) {
        			fi++;
        		}

        		
        		// No ad is added where one already sits, but i still advances, so both the offset
        		// and the ad rotation move on.
        		if (rows.get(fi).type != MediaRow.Type.INLINE_AD) {
        			// i % ads.length cycles the ads; with two ads, the anchors get ad 0, ad 1, ad
        			// 0 and so on.
        			rows.add(fi, new MediaRow(inlines.ads[i % inlines.ads.length]));
    	        }
                i++;
            }
            tempRows.put(entry.getKey(), rows);
        }
        
        // The swap and the reselection are posted to the UI thread, so the adapters receive the
        // updated lists only there.
        runOnUiThread(new Runnable(){
			@Override
			public void run() {
				rows = tempRows;
				//now using the newly inserted rows - re-call selecttype so it's reflected in the data set
                selectType(selectedType);
			}});
    }

	//Overriding to take the analytics major string on the Activity, and use as the source.
	@Override
	public Object getAnalyticsExtraDataObject()
	{
		return getAnalyticsMajorString();
	}

	/**
	 * Records the item as viewed unless Config.isAFLApp() is true, then starts the Intent from
	 * getIntentToPlayMediaItem; a null Intent starts nothing.
	 */
	public static void playMediaItem(Context context, MediaItem mItem, String resource_id)
	{
		context.getResources();
		
		if(!Config.isAFLApp()){
			String id = null;
			// The item id is preferred and groupId is the fallback; when both are empty, nothing
			// is recorded.
			if(!TextUtils.isEmpty(mItem.id)){
				id = mItem.id;

			}else if(!TextUtils.isEmpty(mItem.groupId)){
				id = mItem.groupId;
			}
			if(id != null){
				// Each play starts its own thread, so the database work stays off the caller's
				// thread.
				MarkItemAsReadThread markItemAsReadThread = new MarkItemAsReadThread(context, id);
				markItemAsReadThread.start();
			}
		}
		
		//Ooyala videos are not launched from here
		if(!(mItem.type == MediaItem.Type.VIDEO && mItem.video_type == MediaItem.VideoType.OOYALA)) {
			Intent contentIntent = getIntentToPlayMediaItem(context, mItem, resource_id); 
			if (contentIntent != null) {
				context.startActivity(contentIntent);
			}
		}
	}

	//Records a media item as viewed in the local database
	static class MarkItemAsReadThread extends Thread {
		String id;
		Context context;

		MarkItemAsReadThread(Context context, String id){
			this.id = id;
			this.context = context;
		}

		@Override
		public void run() {
			// Opens a writable database on each run and inserts one row with mediaid and isread 1
			// only if no row has this id yet, so repeated plays leave a single row.
			if(context != null){
				ViewedMediaDbHelper mediaDbHelper = new ViewedMediaDbHelper(context);
				SQLiteDatabase db = mediaDbHelper.getWritableDatabase();
				if(!dbContainsId(db, id)){

					ContentValues values = new ContentValues();
					values.put("mediaid", id);
					values.put("isread", 1);
					db.insert("entry", null, values);
				}
				// The database is closed whether or not a row was inserted.
				db.close();
			}
		}

		boolean dbContainsId(SQLiteDatabase db, String id){
			// The id is passed as a bound argument rather than joined into the SQL text.
			String query = "Select * from entry where mediaid = ?";

			Cursor cursor = db.rawQuery(query, new String[] { id });

			// Any matching row counts as present; the cursor is closed on both paths.
			if (cursor.getCount() <= 0) {
				cursor.close();
				return false;
			}
			cursor.close();
			return true;
		}
	}
	
	/**
	 * Returns a string resource for the one carrier listed in the switch, and a generated text
	 * naming Config.EXCLUSIVE_CARRIER for every other carrier.
	 */
	public static String getCarrierMessage(Context context){
		CarrierData.WirelessCarrier c = CarrierData.getCarrier();
		
		switch(c){
			case VZW:
			{
				if(CarrierData.getCarrier() != CarrierData.WirelessCarrier.U && CarrierData.getCarrier() != CarrierData.WirelessCarrier.ATT)
					return context.getResources().getString(R.string.VZW_EXCLUSIVE_UNDETECTED_CARRIER);
				else
					return context.getResources().getString(R.string.VZW_EXCLUSIVE_ANOTHER_CARRIER);
			}
		}
		
		return "The content you have selected is only available for " + CarrierData.WirelessCarrier.fullCarrierName(Config.EXCLUSIVE_CARRIER) + " customers.  If you have received this message in error please email help@appsupport.example with your phone model.";

	}
	
	/**
	 * Launch options unpacked by setup. sponsor_image_url and title default to empty strings,
	 * which populateViews and populateTitlebar test with equals and length instead of checking for
	 * null.
	 */
	public static class MediaConfig implements Serializable
	{
		private static final long serialVersionUID = 6383449112573248851L;
		public MediaItem.Type type;
		public boolean is_live;
		public String feed_url;
		public String sponsor_image_url = "";
		public String path_res_id;
		public String title = "" ;
		public boolean hide_videos;
		public String path;
		public String param_string;
		public boolean hasExtraUrl;
		public boolean include_live_media;
	};
	
	public static OoyalaLauncherInterface ooyalaLauncherInterface = null;
	public static boolean MP_VIDEO=false;
}
