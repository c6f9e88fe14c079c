/*
 * Shows a paged grid of calendar photo thumbnails, with segmented title buttons that switch to the
 * gallery and videos screens and a bar for buying or learning about a subscription. Calendar and
 * gallery data arrive as intent extras, or the calendar is parsed from a loaded node when none was
 * passed. populate splits the calendar into pages of twenty, and populateRows lays out the current
 * page as a cover row followed by rows of two. Thumbnails come from ImageCache at once or later
 * through onImageRetreived, which finds the target view through photoToView. current_page,
 * photos_for_page and showing_photos are shared by populate, the page arrows and the row builder.
 */
package com.belravel.nba.mobile.cheerleaders.calendar;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.billing.Consts;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarData;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarPhoto;
import com.belravel.nba.mobile.cheerleaders.roster.CropData;
import com.belravel.nba.mobile.web.WebActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the image cache listener so late thumbnails can be filled in, and as the billing
 * interface so purchase screens and results are shown from here.
 */
public class CheerleaderCalendarActivity extends LoadingActivity implements ImageCache.ImageCacheListener, SubscriptionManager.BillingUserInterface
{
	/**
	 * Passed as the product id to requestPurchase in the purchase dialog; nothing in this class
	 * assigns it.
	 */
	public static String SUBSCRIPTION_SKU;

	public static final String BILLING_NOT_SUPPORTED_MESSAGE = "Subscription services are currently not supported with your current configuration.  Ensure that you have at least version 3.0 of the Google Play Store app installed.";
	public static final String ALREADY_AUTHORIZED_MESSAGE = "You are already subscribed to this feature!";
	public static final String GENERIC_PROBLEM_MESSAGE = "There was a problem trying to initiate this purchase request.  Please try again later.";
	
	public static boolean FEATURE_ENABLED;
	
/* subscription business logic variables */
	public static final int MAX_PREVIEW_COUNT = 3;// >= 0
	/**
	 * Thumbnails per page; for example, 45 photos make three pages holding 20, 20 and 5.
	 */
	private static final int PAGE_MAX_THUMB_COUNT = 20;
	/**
	 * These keys are used both to read the extras here and to pass the same data on to the
	 * gallery, videos and slideshow screens.
	 */
	public static final String EXTRA_CALENDAR_DATA = "Cheerleader calendar activity extra calendar data";
	public static final String EXTRA_GALLERY_DATA = "Cheerleader calendar activity extra gallery data";
	
	/* ui variables */
	protected CheerleaderCalendarData calendarData;
	/**
	 * Never displayed by this screen, only forwarded when switching segments.
	 */
	protected CheerleaderCalendarData galleryData;
	private View buyButton, infoButton;
	private View buttonCenter, buttonLeft, buttonRight;
	private Titlebar groupBar;
	private ViewGroup rowsFrame;
	
	private CropData thumbCrop;
	
	/**
	 * Both page counters are 1-based; page_count stays 1 unless the calendar holds more than
	 * PAGE_MAX_THUMB_COUNT photos.
	 */
	private int gallery_photo_count;
	private int page_count = 1, current_page = 1;
	/**
	 * Built only in the multi-page case, and indexed by current_page - 1.
	 */
	private ArrayList<ArrayList<CheerleaderCalendarPhoto>> photos_for_page;
	private ArrayList<CheerleaderCalendarPhoto> showing_photos;
	/**
	 * Links each photo to the ImageView showing it, so an asynchronously retrieved bitmap can be
	 * placed in the right view.
	 */
	private Map<CheerleaderCalendarPhoto, ImageView> photoToView;
	/**
	 * Makes the automatic purchase prompt in populate appear once per activity instance.
	 */
	private boolean prompted_user;
	
	private boolean resizeThumbs = false;
	
	/**
	 * Parameter types of Activity.startIntentSender, used for a reflective lookup in
	 * initCompatibilityLayer.
	 */
	@SuppressWarnings("rawtypes")
	private static final Class[] START_INTENT_SENDER_SIG = new Class[] {
		IntentSender.class, Intent.class, int.class, int.class, int.class
	};
	private Method mStartIntentSender;
	private Object[] mStartIntentSenderArgs = new Object[5];
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The extras are read and the billing listener registered before super.onCreate, so hooks
		// the superclass runs during creation already see them.
		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_GALLERY_DATA) && intent.getSerializableExtra(EXTRA_GALLERY_DATA) != null)
		{
			galleryData = new CheerleaderCalendarData((ArrayList<CheerleaderCalendarPhoto>) intent.getSerializableExtra(EXTRA_GALLERY_DATA));
		}
		if (intent.hasExtra(EXTRA_CALENDAR_DATA) && intent.getSerializableExtra(EXTRA_CALENDAR_DATA) != null)
		{
			calendarData = new CheerleaderCalendarData((ArrayList<CheerleaderCalendarPhoto>) intent.getSerializableExtra(EXTRA_CALENDAR_DATA));
		}
		SubscriptionManager.setUserInterfaceListener(this);
		
		super.onCreate(savedInstanceState);   
	}
	
	/* Implementation of LoadingActivity */
	@Override
	protected boolean usesRefreshButton()
	{
		return true;
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		
		//make sure that we don't display the default title
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		// The left segment is this screen, so it starts selected.
		View v = inflate.inflate(R.layout.cheerleader_calendar_activity_titlebar_segmented, null);
		titlebar.setCenterView(v);
		
		buttonCenter = v.findViewById(R.id.button_segmented_center);
		buttonLeft = v.findViewById(R.id.button_segmented_left);
		buttonRight = v.findViewById(R.id.button_segmented_right);
		
		buttonLeft.setOnClickListener(this);
		buttonCenter.setOnClickListener(this);
		buttonRight.setOnClickListener(this);
		buttonLeft.setSelected(true);
	}
	
	@Override
	protected void populateViews()
	{
		//set the layout
		setContentView(R.layout.cheerleader_calendar_activity);

		// Page arrows start invisible; populate reveals and wires them only when there is more
		// than one page.
		View subBar = findViewById(R.id.calendar_sub_bar);
		buyButton = subBar.findViewById(R.id.calendar_sub_bar_buy);
		buyButton.setOnClickListener(this);
		infoButton = subBar.findViewById(R.id.calendar_sub_bar_info);
		infoButton.setOnClickListener(this);
		
		//holds the page arrows and the group title
		groupBar = (Titlebar)findViewById(R.id.cheerleader_calendar_group_bar);
		View v = inflate.inflate(R.layout.titlebar_split_arrows, null);
		groupBar.setLeftView(v);
		groupBar.setBackgroundResource(R.drawable.titlebar);
		pageLeft = v.findViewById(R.id.titlebar_arrows_left);
		pageLeft.setVisibility(View.INVISIBLE);
		pageRight = v.findViewById(R.id.titlebar_arrows_right);
		pageRight.setVisibility(View.INVISIBLE);
		
		rowsFrame = (ViewGroup)findViewById(R.id.calendar_thumbs_frame);
		photoToView = new HashMap();
	}
	
	@Override
	protected int getLoadingPath() { return R.string.LOADING_PATH_CHEERLEADER_CALENDAR; }

	@Override
	protected boolean loadRequired()
	{
		// True only when no calendar extra arrived, so passed data skips loading.
		return calendarData == null;
	}

	@Override
	protected void loadWithNode(Node node)
	{   
		// Replaces any existing calendar with one parsed from the loaded node.
		calendarData = new CheerleaderCalendarData(node);
		DLog.v("Calendar photo count: " + calendarData.size());
	}

	@Override
	protected void populate()
	{	
		// Page count is a ceiling division: 45 photos give 45 / 20 = 2 with remainder 5, so 3
		// pages; with 20 or fewer photos the whole calendar is one page and photos_for_page stays
		// null.
		gallery_photo_count = calendarData.size();
		if (gallery_photo_count > PAGE_MAX_THUMB_COUNT) { 
			int pages = gallery_photo_count / PAGE_MAX_THUMB_COUNT;
			if (gallery_photo_count % PAGE_MAX_THUMB_COUNT != 0) pages += 1;
			page_count = pages;
			photos_for_page = divvyUpPhotos(calendarData, page_count, PAGE_MAX_THUMB_COUNT);
			showing_photos = photos_for_page.get(current_page - 1);
			setGroupTitle();
		} else { //less than max per page, show all
			showing_photos = calendarData;
		}
		
		populateRows(showing_photos);
		if (page_count > 1)
		{
			groupBar.setVisibility(View.VISIBLE);
			pageLeft.setVisibility(View.VISIBLE);
			pageRight.setVisibility(View.VISIBLE);
			pageLeft.setOnClickListener(this);
			pageRight.setOnClickListener(this);
		} else {
			groupBar.setVisibility(View.GONE);
		}
		setGroupTitle();
		// Passing false keeps an already subscribed user from seeing a popup; other users get the
		// support message or the purchase dialog.
		if (!prompted_user){ prompted_user = true; onBuyButtonPressed(this, false); }
	}
	
	private void populateRows(ArrayList<CheerleaderCalendarPhoto> showing_photos)
	{
		// The first photo fills a cover row and the rest go two per row; 4 photos give the cover,
		// then (1, 2), then (3) with its right slot empty.
		rowsFrame.removeAllViews(); //remove all current views
		if (showing_photos.size() > 0)						rowsFrame.addView(getCoverRow(showing_photos.get(0), photoToView));
		for (int i = 1; i < showing_photos.size(); i += 2)	rowsFrame.addView(getThumbsRow(showing_photos, i, photoToView));
	}
	
	private View getCoverRow(CheerleaderCalendarPhoto photo, Map<CheerleaderCalendarPhoto, ImageView> photoToView)
	{
		View row = inflate.inflate(R.layout.cheerleader_calendar_cover_row, null);
		
		ImageView view = (ImageView)row.findViewById(R.id.calendar_cover_image);
		
		// A cached bitmap is shown at once; otherwise retrieval starts with the photo as its
		// token, which onImageRetreived uses to find the view registered just below.
		if (ImageCache.containsImageForUrl(photo.thumbUrl))
		{
			Bitmap thumb = ImageCache.cachedImageForUrl(photo.thumbUrl);
			format.formatImageView(view, thumb);
		}
		else
		{
			ImageCache.retreiveImage(mainHandler, photo.thumbUrl, this, photo);
		}
		
		photoToView.put(photo, view);
		// The tag is how onClick tells a photo tap from the other buttons.
		view.setTag(photo);
		view.setOnClickListener(this);
		
		return row;
	}
	
	private View getThumbsRow(ArrayList<CheerleaderCalendarPhoto> photos, int startIndex, Map<CheerleaderCalendarPhoto, ImageView> photoToView)
	{
		View row = inflate.inflate(R.layout.cheerleader_calendar_row, null);

		int[] ids = new int[] { R.id.calendar_image_left, R.id.calendar_image_right };
		for (int offset = 0; offset < 2; offset++)
		{
			int ImageViewId = ids[offset];
			// On an odd remainder the right slot is left without an image or click listener.
			if (startIndex + offset < photos.size())
			{
				CheerleaderCalendarPhoto photo = photos.get(startIndex + offset);
				
				ImageView view = (ImageView)row.findViewById(ImageViewId);
				
				if (ImageCache.containsImageForUrl(photo.thumbUrl))
				{
					Bitmap thumb = ImageCache.cachedImageForUrl(photo.thumbUrl);
					format.formatImageView(view, thumb);
				}
				else
				{
					ImageCache.retreiveImage(mainHandler, photo.thumbUrl, this, photo);
				}
				
				photoToView.put(photo, view);
				view.setTag(photo);
				view.setOnClickListener(this);
			}
		}
		
		return row;
	}
	
	private void setGroupTitle()
	{
		groupBar.setCenterTitle("Group " + current_page + " of " + page_count);
	}
	
	/**
	 * j carries across pages and each page stops when j reaches a multiple of the page size: with
	 * 45 photos and size 20, pages take indexes 0 to 19, 20 to 39 and 40 to 44.
	 */
	private ArrayList<ArrayList<CheerleaderCalendarPhoto>> divvyUpPhotos(ArrayList<CheerleaderCalendarPhoto> photos, int page_count, int max_thumbs_per_page)
	{
		ArrayList<ArrayList<CheerleaderCalendarPhoto>> photos_for_page = new ArrayList<ArrayList<CheerleaderCalendarPhoto>>(page_count);
		for (int i = 0, j = 0; i < page_count; i++)
		{
			ArrayList<CheerleaderCalendarPhoto> arr = new ArrayList<CheerleaderCalendarPhoto>(max_thumbs_per_page);
			while (j < photos.size())
			{
				arr.add(photos.get(j++));
				if (j % max_thumbs_per_page == 0) break;
			}
			photos_for_page.add(arr);
		}
		return photos_for_page;
	}
	
	/**
	 * Segment buttons replace this screen with the chosen sibling and forward whichever data sets
	 * are present; the page arrows are bounded to 1 through page_count.
	 */
	@Override
	public void onClick(View v) {
		//the left segment is this page, so it does nothing
		if (!v.equals(buttonLeft))
		{
			if (v.equals(buttonCenter))
			{
				Intent intent = new Intent(this, CheerleaderCalendarGalleryActivity.class);
				if (galleryData != null) intent.putExtra(EXTRA_GALLERY_DATA, galleryData);
				if (calendarData != null) intent.putExtra(EXTRA_CALENDAR_DATA, calendarData);
				NavigationManager.replaceTopActivity(this, intent);
			}
			else if (v.equals(buttonRight))
			{
				Intent intent = new Intent(this, CheerleaderCalendarVideosActivity.class);
				if (galleryData != null) intent.putExtra(EXTRA_GALLERY_DATA, galleryData);
				if (calendarData != null) intent.putExtra(EXTRA_CALENDAR_DATA, calendarData);
				NavigationManager.replaceTopActivity(this, intent);
			}
			//flip through pages
			else if (v.equals(pageLeft))				{ if (current_page != 1) decrementPage();}
			else if (v.equals(pageRight))				{ if (current_page != page_count) incrementPage();}
			else if (v.equals(buyButton))				{ onBuyButtonPressed(this); }
			else if (v.equals(infoButton))				{ launchInfoPage(this); }
			else if (v.getTag() instanceof CheerleaderCalendarPhoto)
			{
				// Opens the slideshow at the tapped photo's index in the full calendar, not its
				// position on the current page.
				CheerleaderCalendarPhoto photo = (CheerleaderCalendarPhoto)v.getTag();
				Intent intent = new Intent(this, CheerleaderCalendarSlideshowActivity.class);
				intent.putExtra("Photo slideshow activity extra photos", calendarData);
				intent.putExtra("photo slideshow activity extra title", "Cheerleaders");
				// The whole calendar is passed on, so the slideshow's free-photo check counts from
				// the calendar's first photo on every page.
				intent.putExtra("phto slidehow activity extra start index", calendarData.indexOf(photo));
				intent.putExtra("photo slideshow activity extra date", "");
				intent.putExtra("photo slideshow activity extra slideshow type", CheerleaderCalendarSlideshowActivity.CalendarSlideshowType.CALENDAR.name());
				super.startActivity(intent);
			}
			else super.onClick(v);
		}
	}
	
	/**
	 * Static so any activity can open the subscription info page in a WebActivity with a title,
	 * link and analytics resource.
	 */
	public static void launchInfoPage(Activity a)
	{
		Intent i = new Intent(a, WebActivity.class);
		i.putExtra("Web activity extra title", "CHEERLEADERS");
		i.putExtra("Web activity extra url", "http://smarturl.it/xrfkrf");
		i.putExtra("Web activity extra analytics major res", a.getResources().getString(R.string.analytics_res_major_cheer_calendar_info));
		i.putExtra("Web activity extra analytics minor res", "");
		a.startActivity(i);
	}
	
	public static void onBuyButtonPressed(Activity a)
	{
		onBuyButtonPressed(a, true);
	}
	
	/**
	 * Already authorized users get a popup only when popup_subscribed is true; otherwise an
	 * unsupported billing setup gets an explanation, and a supported one gets the purchase dialog.
	 */
	public static void onBuyButtonPressed(Activity a, boolean popup_subscribed)
	{
		if (!SubscriptionManager.isSubscriptionAuthorized())
		{
			if (!SubscriptionManager.isSubscriptionBillingSupported())
			{
				Popup.popup(a, "Subscriptions Not Supported", BILLING_NOT_SUPPORTED_MESSAGE);
			}
			else
			{
				launchBuyDialog(a);
			}
		}
		else
		{
			if (popup_subscribed) Popup.popup(a, "Already Subscribed", ALREADY_AUTHORIZED_MESSAGE);
		}
	}
	
	/**
	 * The dialog offers Purchase, which requests a "subs" purchase, and Free Preview, whose action
	 * is empty.
	 */
	private static void launchBuyDialog(Activity a)
	{
		final Activity activity = a;
		Popup.actionPopup(a, "Not Purchased", "Purchase this feature for $1.99?", new Runnable() { public void run() { 
			boolean request = SubscriptionManager.requestPurchase(activity, SUBSCRIPTION_SKU, "subs", null);
			// When the request fails, billing support is checked again to choose between the
			// unsupported message and the generic one.
			if (!request)
			{
				if (!SubscriptionManager.isSubscriptionBillingSupported())
				{
					Popup.popup(activity, "Subscriptions Not Supported", BILLING_NOT_SUPPORTED_MESSAGE);
				}
				else
				{
					Popup.popup(activity, "Problem with Purchase", GENERIC_PROBLEM_MESSAGE);
				}
			}
		}}, "Purchase", new Runnable() { public void run() {}}, "Free Preview");
	}

	/**
	 * Synchronized because image callbacks may overlap; photos with no registered view are
	 * ignored.
	 */
	@Override
	public synchronized void onImageRetreived(String url, Bitmap image, Object object)
	{
		CheerleaderCalendarPhoto photo = (CheerleaderCalendarPhoto)object;
		if (photoToView.containsKey(photo))
		{
			format.formatImageView(photoToView.get(photo), image);
		}
	}
	
	
	private View pageLeft, pageRight;
	/**
	 * onClick has already checked the page bounds; the rebuild is posted to the UI thread, which
	 * replaces every row and updates the group title.
	 */
	private void decrementPage()
	{
		current_page--;
		showing_photos = photos_for_page.get(current_page - 1);
		runOnUiThread(new Runnable() { public void run() { populateRows(showing_photos); setGroupTitle(); }});
	}
	private void incrementPage()
	{
		current_page++;
		showing_photos = photos_for_page.get(current_page - 1);
		runOnUiThread(new Runnable() { public void run() { populateRows(showing_photos); setGroupTitle(); }});
	}
	
/* ------------------------------ Subscription billing methods ----------------------------------- */
	
	private void initCompatibilityLayer()
	{
		try 
		{
			// On a security or missing-method failure the field is left null rather than raising.
			mStartIntentSender = getClass().getMethod("startIntentSender", START_INTENT_SENDER_SIG);
		}
		catch (SecurityException e) {
			mStartIntentSender = null;
		} catch (NoSuchMethodException e) {
			mStartIntentSender = null;
		}
	}
	
	/**
	 * Sends the billing PendingIntent from this activity; if it was cancelled, the error is only
	 * logged.
	 */
	@Override
	public void startBuyPageActivity(PendingIntent pendingIntent,
			Intent intent) 
	{
		try
		{
			pendingIntent.send(this, 0, intent);
		}
		catch (PendingIntent.CanceledException e)
		{
			DLog.e("ERROR starting activity for in app purchase", e);
		}
	}

	/**
	 * Only purchased, cancelled, refunded and expired states show a popup; any other state is
	 * ignored.
	 */
	@Override
	public void onPurchaseStateChanged(Consts.PurchaseState state) 
	{
		switch (state)
		{
		case PURCHASED:
			Popup.popup(this, "Purchase Successful", "You have successfully purchased the calendar subscription.");
			break;
		case CANCELED:
			Popup.popup(this, "Purchase Cancelled", "You have canceled the calendar subscription purchase and will not be charged.");
			break;
		case REFUNDED:
			Popup.popup(this, "Purchase Refunded", "Your calendar subscription purchase was recently refunded.  You should still have access to the calendar content until the end of the billing cycle.");
			break;
		case EXPIRED:
			Popup.popup(this, "Purchase Expired", "Your calendar subscription has expired and you have opted out of renewal.  You can repurchase the subscription at any time.");
			break;
		}
	}
	
	
	/**
	 * Analytics major resource for this screen, distinct from the info page's resource.
	 */
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_cheer_calendar;
	}
	
}
