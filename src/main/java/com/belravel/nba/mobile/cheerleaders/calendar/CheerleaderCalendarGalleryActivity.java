/*
 * Shows a paged grid of calendar photo thumbnails, three per row and at most 27 per page, from a
 * photo list passed in the intent or built from a loaded XML node. populate splits the list into
 * pages with divvyUpPhotos, and the arrow buttons step current_page through them, rebuilding the
 * rows each time. Thumbnails come from ImageCache, either at once when cached or later through
 * onImageRetreived, which finds the ImageView through photoToView. Tapping a thumbnail opens the
 * slideshow at that photo's index in the full gallery. The segmented buttons swap to the sibling
 * calendar and video activities, carrying both data lists with them.
 */
package com.belravel.nba.mobile.cheerleaders.calendar;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheerleaderCalendarGalleryActivity extends LoadingActivity implements ImageCache.ImageCacheListener, SubscriptionManager.BillingUserInterface
{
	/**
	 * Nine rows of three thumbnails, since getThumbsRow lays out three per row.
	 */
	private static final int PAGE_MAX_THUMB_COUNT = 27;
	public static final String EXTRA_GALLERY_DATA = "Cheerleader calendar activity extra gallery data";
	public static final String EXTRA_CALENDAR_DATA = "Cheerleader calendar activity extra calendar data";
	
	/**
	 * Filled from the intent extra in onCreate or by loadWithNode, and read by populate, so it
	 * must be non-null before populate runs.
	 */
	protected CheerleaderCalendarData galleryData;
	protected CheerleaderCalendarData calendarData;
	private Titlebar groupBar;
	private View pageLeft, pageRight, buttonLeft, buttonCenter, buttonRight, buyButton, infoButton;
	private ViewGroup rowsFrame;
	
	/**
	 * The sublist the grid currently shows: either one entry of photos_for_page or the whole
	 * galleryData when it fits on one page.
	 */
	private ArrayList<CheerleaderCalendarPhoto> showing_photos;
	/**
	 * Built only when there is more than one page; it stays null otherwise, which is why the arrow
	 * listeners are attached only in the multi-page case.
	 */
	private ArrayList<ArrayList<CheerleaderCalendarPhoto>> photos_for_page;
	private int page_count = 1;
	private int gallery_photo_count;
	/**
	 * One-based, kept between 1 and page_count by the guards in onClick.
	 */
	private int current_page = 1;
	
	/**
	 * Links each photo to the ImageView that shows it, so an asynchronously fetched thumbnail can
	 * find its view; a later put for the same photo replaces the earlier view.
	 */
	private Map<CheerleaderCalendarPhoto, ImageView> photoToView;
	
	private CropData thumbCrop;
	
	private boolean resizeThumbs = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Both extras are read before super.onCreate, so when a gallery list arrives, loadRequired
		// already returns false.
		Intent intent = getIntent();
		if(intent.hasExtra(EXTRA_GALLERY_DATA))
		{
			if(intent.getSerializableExtra(EXTRA_GALLERY_DATA) != null)
			{
				this.galleryData = new CheerleaderCalendarData((ArrayList<CheerleaderCalendarPhoto>) intent.getSerializableExtra(EXTRA_GALLERY_DATA));
			}
		}
		if(intent.hasExtra(EXTRA_CALENDAR_DATA))
		{
			if(intent.getSerializableExtra(EXTRA_CALENDAR_DATA) != null)
			{
				this.calendarData = new CheerleaderCalendarData((ArrayList<CheerleaderCalendarPhoto>) intent.getSerializableExtra(EXTRA_CALENDAR_DATA));
			}
		}
		
		// Registers this activity as the billing user interface, whose callbacks are
		// startBuyPageActivity and onPurchaseStateChanged below.
		SubscriptionManager.setUserInterfaceListener(this);
		
		super.onCreate(savedInstanceState);
	}
	
	protected boolean usesRefreshButton()
	{
		return true;
	}

	protected void populateTitlebar()
	{
		super.populateTitlebar();
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		View v = this.inflate.inflate(R.layout.cheerleader_calendar_activity_titlebar_segmented, null);
		titlebar.setCenterView(v);
		this.buttonCenter = v.findViewById(R.id.button_segmented_center);
		this.buttonLeft = v.findViewById(R.id.button_segmented_left);
		this.buttonRight = v.findViewById(R.id.button_segmented_right);
		this.buttonLeft.setOnClickListener(this);
		this.buttonCenter.setOnClickListener(this);
		this.buttonRight.setOnClickListener(this);
		
		// Marks the middle segment, the gallery, as the current tab.
		this.buttonCenter.setSelected(true);
	}
	
	@Override
	protected void populateViews() 
	{
		this.setContentView(R.layout.cheerleader_calendar_gallery_activity);
		
		View subBar = this.findViewById(R.id.calendar_sub_bar);
		
		this.buyButton = subBar.findViewById(R.id.calendar_sub_bar_buy);
		this.buyButton.setOnClickListener(this);
		this.infoButton = subBar.findViewById(R.id.calendar_sub_bar_info);
		this.infoButton.setOnClickListener(this);
		
		this.groupBar = (Titlebar) this.findViewById(R.id.cheerleader_calendar_group_bar);
		View v = inflate.inflate(R.layout.titlebar_split_arrows, null);
		groupBar.setLeftView(v);
		groupBar.setBackgroundResource(R.drawable.titlebar);
		this.pageLeft = v.findViewById(R.id.titlebar_arrows_left);
		// The arrows stay hidden until populate finds more than one page.
		this.pageLeft.setVisibility(View.INVISIBLE);
		this.pageRight = v.findViewById(R.id.titlebar_arrows_right);
		this.pageRight.setVisibility(View.INVISIBLE);
		
		this.rowsFrame = (ViewGroup) this.findViewById(R.id.calendar_gallery_thumbs_frame);
		
		// Created here so that it exists before getThumbsRow adds entries to it.
		photoToView = new HashMap<CheerleaderCalendarPhoto, ImageView>();
	}

	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_CHEERLEADER_GALLERY;
	}
	
	protected boolean loadRequired() 
	{
		// A gallery list passed through the intent skips loading; only its absence triggers a
		// load.
		return galleryData == null;
	}

	protected void loadWithNode(Node node) 
	{
		// Builds the gallery from the loaded node; populate then splits it into pages.
		galleryData = new CheerleaderCalendarData(node);
		DLog.v("Calendar photo count: " + galleryData.size());
	}

	@Override
	protected void populate() 
	{
		gallery_photo_count = galleryData.size();
		//too many photos for one page: split them into groups
		if(gallery_photo_count > PAGE_MAX_THUMB_COUNT)
		{
			// Rounds the page count up. For 60 photos, 60/27 is 2 with a remainder of 6, so there
			// are 3 pages.
			int pages = gallery_photo_count/PAGE_MAX_THUMB_COUNT;
			if(gallery_photo_count % PAGE_MAX_THUMB_COUNT != 0)
			{
				pages++;
			}
			this.page_count = pages;
			
			//divvy up the thumbs by page
			this.photos_for_page = this.divvyUpPhotos(galleryData, page_count, PAGE_MAX_THUMB_COUNT);
			// Shows the page held in current_page, which starts at 1, so the first page is shown.
			this.showing_photos = photos_for_page.get(current_page-1);
			//and set the title
			this.setGroupTitle();
		}
		else
		{
			// With 27 or fewer photos, no pages are built and page_count stays 1.
			this.showing_photos = galleryData;
		}
		
		this.populateRows(showing_photos);
		
		// The arrows and their listeners are enabled only here, so the page buttons never act on a
		// null photos_for_page.
		if(page_count > 1)
		{
			this.groupBar.setVisibility(View.VISIBLE);
			this.pageLeft.setVisibility(View.VISIBLE);
			this.pageRight.setVisibility(View.VISIBLE);
			this.pageLeft.setOnClickListener(this);
			this.pageRight.setOnClickListener(this);
		}
		else
		{
			this.groupBar.setVisibility(View.GONE);
		}
		// Runs even when the group bar is hidden, so its title always matches current_page.
		this.setGroupTitle();
	}
	private void populateRows(ArrayList<CheerleaderCalendarPhoto> showing_photos) 
	{
		// Clears the previous page's rows before adding new ones, so paging swaps the grid instead
		// of appending to it.
		rowsFrame.removeAllViews();
		// Steps by three, making one row per three photos. Eight photos give rows starting at 0, 3
		// and 6.
		for(int i = 0; i < showing_photos.size(); i+=3)
		{
			rowsFrame.addView(this.getThumbsRow(showing_photos,i, photoToView));
		}
	}
	
	private View getThumbsRow(ArrayList<CheerleaderCalendarPhoto> photos, int startIndex, Map<CheerleaderCalendarPhoto, ImageView> photoToView)
	{
		View row = inflate.inflate(R.layout.cheerleader_calendar_gallery_row, null);
		
		int[] ids = {R.id.calendar_image_left, R.id.calendar_image_center, R.id.calendar_image_right};

		for(int offset = 0; offset < 3; offset++)
		{
			int imageViewId = ids[offset];
			
			// Stops at the end of the list, leaving the remaining slots of the last row empty. In
			// the eight-photo case, the row at 6 fills the left and center slots and stops at
			// offset 2.
			if(startIndex + offset >= photos.size())
			{
				break;
			}
			
			CheerleaderCalendarPhoto photo = photos.get(startIndex + offset);
			ImageView view = (ImageView) row.findViewById(imageViewId);
			
			// A cached thumbnail is shown at once; otherwise the photo is passed along with the
			// request and returns as the object argument of onImageRetreived.
			if(ImageCache.containsImageForUrl(photo.thumbUrl))
			{
				Bitmap thumb = ImageCache.cachedImageForUrl(photo.thumbUrl);
				format.formatImageView(view, thumb);
			}
			else
			{
				ImageCache.retreiveImage(mainHandler, photo.thumbUrl, this, photo);
			}
			// Stores the view even while the fetch is pending, so the callback can find it when
			// the image arrives.
			photoToView.put(photo, view);
			// The tag is what lets onClick tell a thumbnail tap apart from the fixed buttons.
			view.setTag(photo);
			view.setOnClickListener(this);
		}
		return row;
	}
	
	private void setGroupTitle()
	{
		String title = "Group " + current_page + " of " + this.page_count;
		groupBar.setCenterTitle(title);
	}
	
	private ArrayList<ArrayList<CheerleaderCalendarPhoto>> divvyUpPhotos(ArrayList<CheerleaderCalendarPhoto> photos, int page_count, int max_thumbs_per_page)
	{
		ArrayList<ArrayList<CheerleaderCalendarPhoto>> photos_for_page = new ArrayList<ArrayList<CheerleaderCalendarPhoto>>(page_count);
		
		// j is the running index into photos and is kept across pages, so each page continues
		// where the last one stopped.
		int j = 0;
		for(int i = 0; i < page_count; i++)
		{
			//make the thumb list that will be shown for the current "page", and add it to the categorized arraylist
			ArrayList<CheerleaderCalendarPhoto> arr = new ArrayList<CheerleaderCalendarPhoto>(max_thumbs_per_page);
			while(j < photos.size())
			{
				arr.add(photos.get(j));
				j++;
				// Ends a page whenever j reaches a multiple of max_thumbs_per_page. With 60 photos
				// and 27 per page, the pages hold indices 0–26, 27–53 and 54–59.
				if((j % max_thumbs_per_page) == 0)
				{
					break;
				}
			}
			photos_for_page.add(arr);
		}
		return photos_for_page;
	}
	
	@Override
	public void onClick(View v) 
	{
		// The side tabs forward whichever data lists are non-null to the activity they open.
		if(v.equals(buttonLeft))
		{
			Intent intent = new Intent(this, CheerleaderCalendarActivity.class);
			if(this.galleryData != null)
			{
				intent.putExtra(EXTRA_GALLERY_DATA, galleryData);
			}
			if(this.calendarData != null)
			{
				intent.putExtra(EXTRA_CALENDAR_DATA, calendarData);
			}
			NavigationManager.replaceTopActivity(this, intent);
		}
		else if(v.equals(buttonCenter))
		{
			//does nothing, we're already on this page
		}
		else if(v.equals(buttonRight))
		{
			Intent intent = new Intent(this, CheerleaderCalendarVideosActivity.class);
			if(this.galleryData != null)
			{
				intent.putExtra(EXTRA_GALLERY_DATA, galleryData);
			}
			if(this.calendarData != null)
			{
				intent.putExtra(EXTRA_CALENDAR_DATA, calendarData);
			}
			NavigationManager.replaceTopActivity(this, intent);
		}
		else if(v.equals(pageLeft))
		{
			// These guards keep current_page within 1..page_count, so photos_for_page.get never
			// goes out of range.
			if(current_page != 1)
			{
				decrementPage();
			}
		}
		else if(v.equals(pageRight))
		{
			if(current_page != page_count)
			{
				incrementPage();
			}
		}
		else if(v.equals(buyButton))
		{
			CheerleaderCalendarActivity.onBuyButtonPressed(this);
		}
		else if(v.equals(infoButton))
		{
			CheerleaderCalendarActivity.launchInfoPage(this);
		}
		else if(v.getTag() instanceof CheerleaderCalendarPhoto)
		{
			// Only thumbnails carry a photo tag, so any other unmatched view falls through to
			// super.onClick.
			CheerleaderCalendarPhoto photo = (CheerleaderCalendarPhoto) v.getTag();
			
			Intent intent = new Intent(this, CheerleaderCalendarSlideshowActivity.class);
			intent.putExtra("Photo slideshow activity extra photos", galleryData);
			intent.putExtra("photo slideshow activity extra title", "Cheerleaders");
			// The whole gallery is passed on, so the slideshow's free-photo check counts from the
			// gallery's first photo on every page.
			intent.putExtra("phto slidehow activity extra start index", galleryData.indexOf(photo));
			intent.putExtra("photo slideshow activity extra date", "");
			intent.putExtra("photo slideshow activity extra slideshow type", CheerleaderCalendarSlideshowActivity.CalendarSlideshowType.GALLERY.name());
			
			super.startActivity(intent);
		}
		else
		{
			super.onClick(v);
		}
	}
	
	@Override
	public synchronized void onImageRetreived(String url, Bitmap image, Object object) 
	{
		// The object is the photo passed to ImageCache.retreiveImage in getThumbsRow.
		CheerleaderCalendarPhoto photo = (CheerleaderCalendarPhoto) object;
		
		// Thumbnails for photos that have no view mapped are dropped.
		if(photoToView.containsKey(photo))
		{
			format.formatImageView(photoToView.get(photo), image);
		}
	}
	
	private void decrementPage()
	{
		current_page--;
		// The page state is updated first, and the row rebuild and title change are then posted to
		// the UI thread.
		showing_photos = photos_for_page.get(current_page-1);
		//this has to happen in the UI thread
		runOnUiThread(new Runnable()
		{
			public void run() 
			{
				populateRows(showing_photos);
				setGroupTitle();
			}
		});
	}
	
	private void incrementPage()
	{
		current_page++;
		showing_photos = photos_for_page.get(current_page-1);
		//this has to happen in the UI thread
		runOnUiThread(new Runnable()
		{
			public void run() 
			{
				populateRows(showing_photos);
				setGroupTitle();
			}
		});
	}
	
	@Override
	public void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) 
	{
		try 
		{
			// Launches the billing page through the PendingIntent's IntentSender, with no flag
			// changes.
			this.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		} 
		catch (IntentSender.SendIntentException e) 
		{
			// A failed launch shows a popup instead of the billing page.
			Popup.popup(this, "Problem Launching Billing Page", "There was a problem launching the Google Play billing page for this subscription offering.  Please try again later.");
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPurchaseStateChanged(Consts.PurchaseState state) 
	{
		// Shows one popup for each of the four listed states; any other state shows nothing.
		switch(state)
		{
			case PURCHASED:
			{
				Popup.popup(this, "Purchase Successful", "You have successfully purchased the calendar subscription.");
			}
			break;
			case CANCELED:
			{
				Popup.popup(this, "Purchase Cancelled", "You have canceled the calendar subscription purchase and will not be charged.");
			}
			break;
			case REFUNDED:
			{
				Popup.popup(this, "Purchase Refunded", "Your calendar subscription purchase was recently refunded.  You should still have access to the calendar content until the end of the billing cycle.");
			}
			break;
			case EXPIRED:
			{
				Popup.popup(this, "Purchase Expired", "Your calendar subscription has expired and you have opted out of renewal.  You can repurchase the subscription at any time.");
			}
			break;
			default:
			break;
		}
	}
	
	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_cheerleader_gallery;
	}
}
