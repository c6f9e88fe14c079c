/*
 * Shows the cheerleader calendar's videos as a list of tappable thumbnail rows, split into pages
 * of up to 50 when there are more. onCreate reads the gallery and calendar extras and registers
 * for billing callbacks. loadWithNode fills videoData and the item count, and populate then uses
 * both to build the pages and rows, so it needs loadWithNode to have run first. Row images are
 * mapped to their items in videoToView, which lets images that load later find their view. The
 * segmented buttons pass both extras on to the other calendar screens, and a tap on a thumbnail
 * plays the video, with items past the first three requiring a subscription.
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
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.billing.Consts;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarData;
import com.belravel.nba.mobile.cheerleaders.roster.CropData;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheerleaderCalendarVideosActivity extends LoadingActivity implements ImageCache.ImageCacheListener, SubscriptionManager.BillingUserInterface {

	/**
	 * Both keys are read in onCreate and written back into the intent when the segmented control
	 * switches to another calendar screen.
	 */
	public static final String EXTRA_GALLERY_DATA = "Cheerleader calendar activity extra gallery data";
	public static final String EXTRA_CALENDAR_DATA = "Cheerleader calendar activity extra calendar data";

	protected CheerleaderCalendarData galleryData;
	protected CheerleaderCalendarData calendarData;
	protected ArrayList<MediaItem> videoData;


	private View infoButton, buyButton;
	private View buttonCenter, buttonLeft, buttonRight;
	private ViewGroup rowsFrame;
	/**
	 * Set from the loaded list's size in loadWithNode and compared with PAGE_MAX_THUMB_COUNT in
	 * populate to decide on paging.
	 */
	private int gallery_photo_count;

	private Titlebar groupBar;
	private CropData thumbCrop;
	private View pageLeft, pageRight;

	/**
	 * Pages are numbered from 1, so the list for the current page is at index current_page - 1.
	 */
	private int page_count = 1;
	private int current_page = 1;

	/**
	 * Built only when there are more than PAGE_MAX_THUMB_COUNT items, otherwise it stays null and
	 * the page arrows never get click listeners.
	 */
	private ArrayList<ArrayList<MediaItem>> items_for_page;

	private ArrayList<MediaItem> showing_items;


	private static final int PAGE_MAX_THUMB_COUNT = 50;

	private boolean resizeThumbs = false;

	private Map<MediaItem, ImageView> videoToView;

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Intent myIntent = getIntent();

		// Both the key check and the null check must pass before the raw ArrayList is wrapped, so
		// a missing or null extra leaves the field null.
		if (myIntent.hasExtra(EXTRA_GALLERY_DATA) && myIntent.getSerializableExtra(EXTRA_GALLERY_DATA) != null) {
			galleryData = new CheerleaderCalendarData((ArrayList)myIntent.getSerializableExtra(EXTRA_GALLERY_DATA));
		}

		if (myIntent.hasExtra(EXTRA_CALENDAR_DATA) && myIntent.getSerializableExtra(EXTRA_CALENDAR_DATA) != null) {
			calendarData = new CheerleaderCalendarData((ArrayList)myIntent.getSerializableExtra(EXTRA_CALENDAR_DATA));
		}

		// Registered before super.onCreate, so purchase results and buy-page requests are routed
		// to this activity.
		SubscriptionManager.setUserInterfaceListener(this);

		super.onCreate(savedInstanceState);

	}

	@Override
	protected boolean usesRefreshButton()
	{
		return true;
	}

	protected void populateTitlebar() {
		super.populateTitlebar();

		// Setup the segmented control
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		View v = inflate.inflate(R.layout.cheerleader_calendar_activity_titlebar_segmented, null);
		titlebar.setCenterView(v);

		buttonCenter = v.findViewById(R.id.button_segmented_center);
		buttonLeft = v.findViewById(R.id.button_segmented_left);
		buttonRight = v.findViewById(R.id.button_segmented_right);

		buttonLeft.setOnClickListener(this);
		buttonCenter.setOnClickListener(this);
		buttonRight.setOnClickListener(this);

		// The right segment stands for this videos screen, so it is marked as selected.
		buttonRight.setSelected(true);

	}

	@Override
	protected void populateViews() {

		setContentView(R.layout.cheerleader_calendar_videos_activity);

		View subBar = findViewById(R.id.calendar_sub_bar);
		buyButton = subBar.findViewById(R.id.calendar_sub_bar_buy);
		buyButton.setOnClickListener(this);
		infoButton = subBar.findViewById(R.id.calendar_sub_bar_info);
		infoButton.setOnClickListener(this);

		groupBar = (Titlebar)findViewById(R.id.cheerleader_calendar_group_bar);
		View v = inflate.inflate(R.layout.titlebar_split_arrows, null);
		groupBar.setLeftView(v);
		groupBar.setBackgroundResource(R.drawable.titlebar);

		pageLeft = v.findViewById(R.id.titlebar_arrows_left);
		// Both arrows stay invisible until populate finds more than one page.
		pageLeft.setVisibility(View.INVISIBLE);

		pageRight =  v.findViewById(R.id.titlebar_arrows_right);
		pageRight.setVisibility(View.INVISIBLE);

		rowsFrame = (ViewGroup)findViewById(R.id.calendar_video_thumbs_frame);

		videoToView = new HashMap<MediaItem, ImageView>();
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_CHEERLEADER_MEDIA;
	}

	@Override
	protected boolean loadRequired() {
		// True only until loadWithNode has assigned videoData, so the content loads once.
		return (videoData == null);
	}

	@Override
	protected void loadWithNode(Node node) {

		MediaData data = new MediaData(node);
		// Only the first group of the parsed media is used, and an empty list is used when there
		// is none, so later size checks and loops still work.
		if (data.size() > 0) {
			videoData = (ArrayList<MediaItem>)data.get(0);
		} else {
			videoData = new ArrayList<MediaItem>();
		}

		gallery_photo_count = videoData.size();

		DLog.v("Calendar VIDEO count: " + gallery_photo_count);

	}

	@Override
	protected void populate() {

		// Example: 120 items gives 120 / 50 = 2 pages, and the remainder of 20 adds a third,
		// giving pages of 50, 50 and 20. Exactly 50 items is not greater than the limit, so it
		// stays a single page.
		if (gallery_photo_count > PAGE_MAX_THUMB_COUNT) {

			int pages = (gallery_photo_count / PAGE_MAX_THUMB_COUNT);
			if (gallery_photo_count % PAGE_MAX_THUMB_COUNT != 0) {
				pages++;
			}
			page_count = pages;

			items_for_page = divvyUpPhotos(videoData, page_count, PAGE_MAX_THUMB_COUNT);

			// current_page is still 1 on first display, so the first group is shown.
			showing_items = items_for_page.get(current_page - 1);

			setGroupTitle();

		} else {

			showing_items = videoData;
		}

		populateRows(showing_items);

		if (page_count > 1) {

			groupBar.setVisibility(View.VISIBLE);
			pageLeft.setVisibility(View.VISIBLE);
			pageRight.setVisibility(View.VISIBLE);

			pageLeft.setOnClickListener(this);
			pageRight.setOnClickListener(this);

		} else {
			groupBar.setVisibility(View.GONE);
		}


		// Runs for single-page lists too, where the title lands on a group bar that has just been
		// hidden.
		setGroupTitle();
	}


	private void populateRows(ArrayList<MediaItem> showing_items)
	{
		// Clears the previous page's rows before the new page's rows are added.
		rowsFrame.removeAllViews();

		for (int i = 0; i < showing_items.size(); i++) {
			rowsFrame.addView(getThumbRow(showing_items.get(i), videoToView));
		}
	}

	private View getThumbRow(MediaItem item, Map<MediaItem, ImageView> videoToView) {

		View row = inflate.inflate(R.layout.cheerleader_calendar_cover_row, null);

		ImageView view = (ImageView)row.findViewById(R.id.calendar_cover_image);


		// A cached image is applied at once. Otherwise it is fetched asynchronously with the item
		// as the token, and onImageRetreived uses that token to find the view.
		if (ImageCache.containsImageForUrl(item.featureImageUrl)) {
			Bitmap thumb = ImageCache.cachedImageForUrl(item.featureImageUrl);
			format.formatImageView(view, thumb);
			LogoFactory.antiAliasLogo(view);
		} else {

			ImageCache.retreiveImage(mainHandler, item.featureImageUrl, this, item);
		}

		// The map entry feeds the asynchronous image callback, and the tag lets onClick recognise
		// the view as a video thumbnail.
		videoToView.put(item, view);
		view.setTag(item);
		view.setOnClickListener(this);


		return row;
	}

	private void setGroupTitle() {
		groupBar.setCenterTitle("Group " + current_page + " of " + page_count);
	}

	/**
	 * j carries on across pages, and each inner loop stops when j reaches a multiple of the page
	 * size. With 120 items and 50 per page, j stops at 50, then 100, then at 120 when the list
	 * ends. Any extra pages asked for beyond the data come back empty.
	 */
	private ArrayList<ArrayList<MediaItem>> divvyUpPhotos(ArrayList<MediaItem> photos, int page_count, int max_thumbs_per_page) {

		ArrayList<ArrayList<MediaItem>> items_for_page = new ArrayList<ArrayList<MediaItem>>(page_count);

		int j = 0;

		for (int i = 0; i < page_count; i++) {

			ArrayList<MediaItem> arr = new ArrayList<MediaItem>(max_thumbs_per_page);

			while (j < photos.size()) {

				arr.add(photos.get(j));
				j++;

				if (j % max_thumbs_per_page == 0) {
					break;
				}

			}

			items_for_page.add(arr);

		}

		return items_for_page;
	}

	@Override
	public void onClick(View v) {

		if (v.equals(buttonLeft)) {

			Intent intent = new Intent(this, CheerleaderCalendarActivity.class);

			if (galleryData != null) {
				intent.putExtra(EXTRA_GALLERY_DATA, galleryData);
			}
			if (calendarData != null) {
				intent.putExtra(EXTRA_CALENDAR_DATA, calendarData);
			}
			NavigationManager.replaceTopActivity(this, intent);
		}
		else if (v.equals(buttonCenter)) {

			Intent intent = new Intent(this, CheerleaderCalendarGalleryActivity.class);

			if (galleryData != null) {
				intent.putExtra(EXTRA_GALLERY_DATA, galleryData);
			}
			if (calendarData != null) {
				intent.putExtra(EXTRA_CALENDAR_DATA, calendarData);
			}

			NavigationManager.replaceTopActivity(this, intent);
		}
		else if (v.equals(buttonRight)) {
			// Videos are already showing
		}
		else if (v.equals(pageLeft)) {
			// These bounds keep current_page between 1 and page_count, so the list lookup in the
			// page methods never goes out of range.
			if (current_page != 1) {
				decrementPage();
			}
		}
		else if (v.equals(pageRight)) {
			if (current_page != page_count) {
				incrementPage();
			}
		}

		else if (v.equals(buyButton)) {
			CheerleaderCalendarActivity.onBuyButtonPressed(this);
		}
		else if (v.equals(infoButton)) {
			CheerleaderCalendarActivity.launchInfoPage(this);
		}

		else if (v.getTag() instanceof MediaItem) {

			MediaItem item = (MediaItem)v.getTag();

			if (item != null) {

				// The index is taken in the full list, not the page, so the same videos stay free
				// on every page. Indices 0 to 2 always play, and later ones need an authorised
				// subscription.
				int index = videoData.indexOf(item);

				if (index != -1) {

					if (index >= 3 && SubscriptionManager.isSubscriptionAuthorized() == false) {

						Popup.popup(this, "Not Authorized", "To view this video you must purchase this calendar.");

					} else {

						MediaActivity.playMediaItem(this, item, getResources().getString(R.string.analytics_res_major_video_vod));
					}
				}
			}

		} else {
			// Any view not handled above goes to the superclass handler.
			super.onClick(v);
		}
	}

	@Override
	public synchronized void onImageRetreived(String url,
			Bitmap image, Object object) {

		// The object is the item that getThumbRow passed to retreiveImage, so the cast matches.
		// The image is applied only if a view was recorded for that item.
		MediaItem photo = (MediaItem)object;

		if (videoToView.containsKey(photo)) {
			format.formatImageView(videoToView.get(photo), image);
		}

	}

	private void decrementPage() {

		// The page number changes before the lookup, and the lookup uses index current_page - 1.
		current_page--;

		showing_items = items_for_page.get(current_page - 1);

		// Rebuilding the rows and title touches views, so the work is posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				populateRows(showing_items);
				setGroupTitle();

			}

		});

	}

	private void incrementPage() {

		current_page++;

		showing_items = items_for_page.get(current_page - 1);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				populateRows(showing_items);
				setGroupTitle();

			}

		});

	}

	@Override
	public void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {

		try {

			// Launches the billing page through the pending intent's sender, with the given intent
			// as fill-in and no flag changes.
			startIntentSender(pendingIntent.getIntentSender(),
					intent, 0, 0, 0);

		} catch (IntentSender.SendIntentException e) {
			// A failed launch is reported to the user rather than thrown.
			Popup.popup(this, "Problem Launching Billing Page", "There was a problem launching the Google Play billing page for this subscription offering.  Please try again later.");
			e.printStackTrace();
		}

	}

	@Override
	public void onPurchaseStateChanged(Consts.PurchaseState state) {

		// Only these four states show a popup, and any other state is ignored.
		switch (state) {
		case PURCHASED: {
			Popup.popup(this, "Purchase Successful", "You have successfully purchased the calendar subscription.");
			break;
		}
		case CANCELED: {
			Popup.popup(this, "Purchase Cancelled", "You have canceled the calendar subscription purchase and will not be charged.");
			break;
		}
		case REFUNDED: {
			Popup.popup(this, "Purchase Refunded", "Your calendar subscription purchase was recently refunded.  You should still have access to the calendar content until the end of the billing cycle.");
			break;
		}
		case EXPIRED: {
			Popup.popup(this, "Purchase Expired", "Your calendar subscription has expired and you have opted out of renewal.  You can repurchase the subscription at any time.");
			break;
		}
		}

	}
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_cheerleader_media;
	}

	

}
