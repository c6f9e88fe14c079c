/*
 * Shows one news article inside a loading-based activity. The article id, and depending on
 * configuration a media item or a list of media items, comes from the launching Intent or from
 * saved state. The loading hooks supply a path resource and that id, and loadWithNode turns the
 * returned Node into a NewsData. populate then pushes that data into an ArticleFragment and into a
 * NewsNavigationFragment showing previous/next links. loadArticle switches articles by closing the
 * current analytics page view, marking the new id as read on a background thread (outside
 * isAFLApp), clearing mNewsData and dispatching a fresh load. mNewsData decides whether a load is
 * required and what the analytics hooks report.
 */
package com.belravel.nba.mobile.media.news;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ScrollView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ExtendedThirdPartyAnalytics;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventArticleOpened;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventArticleViewed;
import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker{

    private static final String SAVE_INSTANCE_ARTICLE_ID = "save instance article id";
    private static final String SAVE_INSTANCE_NEWS_DATA = "news activity news data";
    public static final String EXTRA_ID = "news activity extra article id";
	public static final String EXTRA_MEDIA_ITEM = "news activity extra media item";

	
	private static final String ARTICLE_FRAGMENT_TAG = "News Activity article fragment tag";
	private static final String NEWS_NAVIGATION_FRAGMENT = "News Activity news navigation fragment tag";
	
	private String mArticleId;
	private NewsData mNewsData;
	private MediaItem item;
	
	private ArrayList<MediaItem> mediaItems;
	
	private ScrollView scrollView;
	private NewsNavigationFragment navigationFragment;
	private ArticleFragment articleFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restored state carries only the id and the loaded NewsData; mediaItems and item are not
		// saved, so after a restore they stay null and populate skips the steps that need them.
		if (savedInstanceState != null) {
    		mNewsData = (NewsData) savedInstanceState.getSerializable(SAVE_INSTANCE_NEWS_DATA);
    		mArticleId = savedInstanceState.getString(SAVE_INSTANCE_ARTICLE_ID);

    		setTitle("NEWS");
		}
		else {
    		mArticleId = getIntent().getStringExtra(EXTRA_ID);
    		mediaItems = (ArrayList<MediaItem>) getIntent().getSerializableExtra("newsMediaItemsList");
			if (Config.isAFLApp()) {
				item = (MediaItem) getIntent().getSerializableExtra(EXTRA_MEDIA_ITEM);
			}

    		setTitle("NEWS");
            }
        
		// The fields are set before super.onCreate so they are already in place if the base class
		// calls back into this activity's overrides while creating itself.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(SAVE_INSTANCE_ARTICLE_ID, mArticleId);
		outState.putSerializable(SAVE_INSTANCE_NEWS_DATA, mNewsData);
		super.onSaveInstanceState(outState);
	}
	
    @Override
    protected void populateTitlebar() {
		super.populateTitlebar();
    	
    	// When Config.isTABLET, isNHLApp or isAHLApp holds, the drawer icon becomes a back arrow
    	// that just calls onBackPressed; otherwise the title bar is shown with a fixed title.
    	if(Config.isTABLET || Config.isNHLApp() || Config.isAHLApp()) { // Tablet or NHL UI - change toggle button to look like a back button
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            mDrawerToggle.setHomeAsUpIndicator(R.drawable.icon_back);
            mDrawerToggle.syncState();
            titlebar.setNavigationOnClickListener(new View.OnClickListener() {
            	@Override public void onClick(View v) { onBackPressed(); }
            });
    	} else{
    		titlebar.setVisibility(View.VISIBLE);
    		titlebar.setTitle("NEWS");
    	} 
    }
		
	/**
	 * Returns the entry after the first one whose id matches mArticleId ignoring case, or null
	 * when nothing matches or the match is last. j always equals i at the check, so j < size-1
	 * only means the match is not the final index; with [A, B, C], id B gives C and id C gives
	 * null. mediaItems must be non-null.
	 */
	protected MediaItem getNextMedia() {
		int j = 0;
		MediaItem newsitem= null;
		
		for(int i=0;i<mediaItems.size();i++) {
			if(mediaItems.get(i).id.equalsIgnoreCase(mArticleId) && j < (mediaItems.size()-1)) {
				newsitem = mediaItems.get(i+1);
				return newsitem;
			}else{
				j++;
			}
	
		}
		return newsitem;
	}

	
	/**
	 * Mirror of getNextMedia: j > 0 means the matching index is not 0, so with [A, B, C], id B
	 * gives A and id A gives null; if the id sits at index 0 and again later, the later match's
	 * predecessor is returned.
	 */
	protected MediaItem getPreviousMedia() {
		int j = 0;
		MediaItem newsitem= null;
		for(int i=0;i<mediaItems.size();i++) {
			if(mediaItems.get(i).id.equalsIgnoreCase(mArticleId) && j > 0) {
				newsitem = mediaItems.get(i-1);
				return newsitem;
			}else{
				j++;
			}
	
		}
		return newsitem;
	}
	 
	@Override
	protected void populate() {
		
		super.populate();
		// Every step below, including the title, the fragments and the analytics calls, sits
		// inside this null check, so nothing is shown or reported until data has loaded.
		if(mNewsData != null){
			
			if(Config.isAFLApp() && (item != null)) {
				// Under isAFLApp the links parsed from XML are replaced by ones built from the
				// passed media item's neighbours; a null item keeps the parsed links.
				mNewsData.createLinkMapFromMediaItem(item);
			}
			
			// Under isAllBlacksApp the neighbouring items come from the launching list; mediaItems
			// is null after a restore or when the Intent had no list, and then this is skipped.
			if(Config.isAllBlacksApp() && mediaItems != null) {
				mNewsData.nextMedia =  getNextMedia();
				mNewsData.prevMedia =  getPreviousMedia();
				mNewsData.mediaItems =  mediaItems;
			}
			
			RxBus.getInstance().post(new AnalyticsEventArticleOpened(mNewsData, analyticsKeyPageView));
		
		titlebar.setTitle(mNewsData.getHeadline());
		articleFragment.populateData(mNewsData);
		
		// An empty link map hides the navigation area; otherwise it is shown and loaded with the
		// links.
		if(mNewsData.linkMap.isEmpty()){
			hideFragment(navigationFragment);
		}else{
			showFragment(navigationFragment);
			navigationFragment.load(mNewsData.linkMap);
		}
		
		 if (getApplication() instanceof ExtendedThirdPartyAnalytics) {
             ExtendedThirdPartyAnalytics analytics = (ExtendedThirdPartyAnalytics)getApplication();
             analytics.startPageView(getAnalyticsMajorString(), analytics.assembleExtras(getAnalyticsExtraDataObject()));
         }

		if (AdobeManager.ADOBE_ENABLED) {
			super.loadedAdobeExtraVarsReady();
		}
	}
	}
	
	/**
	 * Commits only when visibility actually changes; commitAllowingStateLoss lets this run after
	 * state has been saved, at the cost that the change may not survive recreation.
	 */
	public void showFragment(Fragment fragment) {
	    if (fragment.isHidden()) {
	        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
	        ft.show(fragment);
	        ft.commitAllowingStateLoss();
	    }
	}

	public void hideFragment(Fragment fragment) {
	    if (!fragment.isHidden()) {
	        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
	        ft.hide(fragment);
	        ft.commitAllowingStateLoss();
	    }
	}
   
	@Override
	protected void populateViews() {
	 
		// Both fragments are placed with replace under fixed tags, so running this again swaps in
		// new instances rather than stacking them; a plain commit throws if state has already been
		// saved.
		setContentView(R.layout.news_activity);
		FragmentManager fm = getSupportFragmentManager();	
		
		articleFragment = ArticleFragment.getInstance();
		fm.beginTransaction().replace(R.id.article_fragment, articleFragment, ARTICLE_FRAGMENT_TAG).commit();
		
		navigationFragment = NewsNavigationFragment.getInstance(mNewsData);
		fm.beginTransaction().replace(R.id.news_navigation_fragment, navigationFragment, NEWS_NAVIGATION_FRAGMENT).commit();
		
		
    }
	
	/**
	 * The Intent carries only the article id, so an activity started this way has no media item
	 * and no media item list.
	 */
	public static Intent getIntent(Context context, String articleId) {
		Intent intent = new Intent(context, NewsActivity.class);
		intent.putExtra(EXTRA_ID, articleId);
		return intent;
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_news;
	}
	
	@Override
	protected String getAnalyticsMinorString() {
		return mArticleId;
	}

	@Override
	protected void loadWithNode(Node node) {
		mNewsData = new NewsData(node);
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_NEWS;
	}
	
	@Override
	protected String getLoadingId() {
		return mArticleId;
	}
	
	@Override
	protected boolean loadRequired() {
		// A load is needed only while no NewsData is held: on first launch and after loadArticle
		// clears it, but not after a restore that brought data back.
		return (mNewsData == null);
	}
	
	/**
	 * Order matters: the viewed event is posted with the outgoing article's data before it is
	 * cleared, and the field is updated before startPageView because getAnalyticsMinorString reads
	 * it. The parameter shadows the field, so the read-marking thread gets the new id.
	 */
	void loadArticle(String mArticleId) {
		AnalyticsManager.endPageView(analyticsKeyPageView);
		if(Config.isAFLApp() && item!=null) {
			item = item.prevItem;
		}
		if(mNewsData != null) {
			RxBus.getInstance().post(new AnalyticsEventArticleViewed(mNewsData, analyticsKeyPageView));
		}
		
		if(! Config.isAFLApp()) {
			MarkItemAsReadThread markItemAsReadThread = new MarkItemAsReadThread(NewsActivity.this, mArticleId);
			markItemAsReadThread.start();
		}
		
		this.mArticleId = mArticleId;
		analyticsKeyPageView = AnalyticsManager.startPageView(getAnalyticsMajorString(), getAnalyticsMinorString(), getAnalyticsGanString(), getAnalyticsTeamId());
		// Clearing the data makes loadRequired return true for the new id before dispatchLoad
		// runs.
		this.mNewsData = null;
		dispatchLoad(false);
	}

    @Override
    protected boolean shouldRefreshOnResume(){ return false; }

	@Override
	public HashMap<String, Object> getLoadedAdobeExtraVars() {
		// With no data loaded, the map is returned empty rather than null.
		HashMap<String, Object> eVars = new HashMap<String, Object>();
		if (mNewsData != null) {
			eVars.put("event_article_view", "true");
			eVars.put("article_name", mNewsData.headline);
			eVars.put("article_author", mNewsData.author);
			eVars.put("article_id", mNewsData.id);
		}
		return eVars;
	}

	@Override
	protected String getAdobePageDetail() {
		return (mNewsData != null ? mNewsData.headline : null);
	}
	
	@Override
	public Object getAnalyticsExtraDataObject() {
		return mNewsData;
	}
	
	
	/**
	 * Records an article id as read in the viewed-media database, inserting a row with isread 1
	 * only when no row with that mediaid exists yet.
	 */
	private class MarkItemAsReadThread extends Thread {
		
		String id;
		Context context;
		
		MarkItemAsReadThread(Context context, String id) {
			this.id = id;
			this.context = context;
		}		

		public void run() {
			// A null context makes the thread do nothing.
			if(context != null) {
				ViewedMediaDbHelper mediaDbHelper = new ViewedMediaDbHelper(context);
				SQLiteDatabase db = mediaDbHelper.getWritableDatabase();
				
				if(!dbContainsId(db, id)) {
					ContentValues values = new ContentValues();
					values.put("mediaid", id);
					values.put("isread", 1);
					db.insert("entry", null, values);
				} 
				
				// The database is closed on both the insert path and the already-present path.
				db.close();
			}
		}		
		
		/**
		 * The id is passed as a bound query argument; any row count above zero means it is already
		 * recorded, and the cursor is closed on both return paths.
		 */
		boolean dbContainsId(SQLiteDatabase db, String id) {
			String query = "Select * from entry where mediaid = ?";
			Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(id) });
			if(cursor.getCount() <= 0){
				cursor.close();
				return false;
			}
			cursor.close();
			return true;
		}
	}	

}
