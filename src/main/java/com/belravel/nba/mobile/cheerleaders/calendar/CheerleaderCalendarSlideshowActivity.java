package com.belravel.nba.mobile.cheerleaders.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nhl.gc1314.buf.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.ui.SizeChangeListener;
import com.belravel.common.android.ui.flinger.FlingerListener;
import com.belravel.common.android.ui.flinger.HorizontalFlingerLayout;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.ImageSaver;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.WallpaperCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarPhoto;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.DownloadWebActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen horizontal slideshow of cheerleader photos. Without a subscription only the first
 * three photos (counters 0, 1 and 2) load images or open a detail view; later ones show a locked
 * frame. Downloads always require a subscription.
 */
public class CheerleaderCalendarSlideshowActivity extends LandscapeEligibleActivity implements FlingerListener, ImageCache.ImageCacheListener, View.OnClickListener, Shareable, ImageSaver, SizeChangeListener
{
	/**
	 * Selects which photo URL is shown as the slide. CALENDAR uses slideUrl and every other type
	 * uses imageUrl.
	 */
	public static enum CalendarSlideshowType { GALLERY, CALENDAR }
	
	private Timer spinner_timer;
	private SpinnerTimerTask timer_task;	
	
	public static final String EXTRA_PLAYER_ID = "photo slideshow activity extra player id";
	public static final String EXTRA_PHOTOS = "Photo slideshow activity extra photos";
	public static final String EXTRA_TITLE = "photo slideshow activity extra title";
	public static final String EXTRA_DATE = "photo slideshow activity extra date";
	public static final String EXTRA_START_INDEX = "phto slidehow activity extra start index";
	public static final String EXTRA_GALLERY_ID = "photo slideshow activity extra gallery id";
	public static final String EXTRA_SLIDESHOW_TYPE = "photo slideshow activity extra slideshow type";
	
	private static boolean CANNED_SLIDESHOW = true;
	
	//Given player photos
	private ArrayList<CheerleaderCalendarPhoto> photos;
	
	//Given title for this scroller
	private String title;
	
	//Given date for this slideshow
	private String date;
	
	private static final long LOAD_TIMEOUT = 30000L;
	
	private static final int PHOTO_RANGE = 2;
	
	//The slideshow type
	private CalendarSlideshowType type;
	
	//Maps image urls to their own imageviews in the flinger
	private Map<String,ImageView> imageViews;
	
	//Maps image urls to their loaded bitmaps
	private Map<String, Bitmap> bitmaps;
	
	//Frame to hold the flinger and buttons
	private HorizontalFlingerLayout frame;
	
	//Button located at the top of the slideshow
	private View button;
	
	
	private View dlButton;
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		
		titlebar.setCenterTitle("CHEERLEADERS");
		
		// onClick tells the download button apart by comparing against this exact returned view,
		// so the listener must be bound to the same object.
		dlButton = this.titlebar.setRightIconButton(R.drawable.icon_downloads, this, BaseConfig.RESOURCE_VERSION);
		dlButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_cheerleader_download));
		dlButton.setOnClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		//Save the photos and title into the outstate bundle
		outState.putSerializable(EXTRA_PHOTOS, photos);
		outState.putString(EXTRA_TITLE, title);
		// Also copied into the launch intent below, because onCreate reads the start index from
		// the intent, not from the saved bundle.
		outState.putSerializable(EXTRA_START_INDEX, selectedIndex);
		
		//Update the starting index if we're now on a screen rotate
		getIntent().putExtra(EXTRA_START_INDEX, selectedIndex);
		
		//Continue with other instance setup
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * The index for the selected slideshow photo
	 */
	private int selectedIndex;
	
	/**
	 * The index for the starting slideshow photo
	 */
	private int startingIndex;
	
	//Width and height of the window
	private int windowWidth;
	private int windowHeight;
	
	/**
	 * Lets SpinnerTimerTask post to the UI thread and show popups from its timer thread.
	 */
	private Activity self;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)	{
		//Read out/cache the given extras
		Intent intent = getIntent();
		// The caller must pass the type's exact enum name as a string. A missing or unknown value
		// makes valueOf throw, and the activity fails to start.
		type = CalendarSlideshowType.valueOf(intent.getStringExtra(EXTRA_SLIDESHOW_TYPE));
		photos = (ArrayList<CheerleaderCalendarPhoto>)intent.getSerializableExtra(EXTRA_PHOTOS);
		title = intent.getStringExtra(EXTRA_TITLE);
		date = intent.getStringExtra(EXTRA_DATE);
		// Defaults to the first photo when absent. After a rotation this holds the index written
		// back by onSaveInstanceState.
		startingIndex = intent.getIntExtra(EXTRA_START_INDEX, 0);
			
		//Create instance of cookie store for webviews
		CookieSyncManager.createInstance(this);
		
		//Set reference to ourself
		self = this;
		
		//Continue with other instance setup
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		CookieSyncManager.getInstance().startSync();
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		CookieSyncManager.getInstance().stopSync();
		super.onPause();
	}
	
	@Override
	protected void populateViews()
	{
		setContentView(R.layout.cheerleader_calendar_slideshow_activity);
		
		//Grab the button and bind the click listener
		button = findViewById(R.id.calendar_slideshow_button);
		button.setOnClickListener(this);
		
		//Bind the window resize listener to the horizontal flinger layout
		HorizontalFlingerLayout.sizeChangeListener = this;
		
		//Get the ref for the horizontal flinger layout
		frame = (HorizontalFlingerLayout)findViewById(R.id.calendar_slideshow_frame);
		
		//Set the flinger listener
		frame.setFlingerListener(this);
		
		//Get the window manager service to grab the device dimensions
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		
		//Get the width for the device
		final int screen_width = display.getWidth();
		
		//Allocate the image view and bitmap maps
		imageViews = new HashMap<String, ImageView>();
		bitmaps = new HashMap<String, Bitmap>();
		
		// Numbers photos 0..n-1 in list order. Subscription gating and the load window both rely
		// on photo.counter, so it is reassigned on every populate.
		int counter = 0;
		
		// photos must be non-null here. The EXTRA_PHOTOS extra is required.
		DLog.v("Given " + photos.size() + " photo objects for this gallery");
		
		//Loop the photo list for this gallery
		for(CheerleaderCalendarPhoto photo : photos) {
			
			//Mark the index for later simplicity
			photo.counter = counter++;
			
			PhotoFrame view;
			
			//If we're the 3rd or later index & not authorized
			if(photo.counter >= 3 && !SubscriptionManager.isSubscriptionAuthorized()) {
				//Inflate the unauthorized version of this view
				view = (PhotoFrame)inflate.inflate(R.layout.cheerleader_calendar_slideshow_view_unauthorized, null);
				// Locked frames register no image views, so no image or overlay is ever mapped to
				// them.
				view.setMinimumWidth(screen_width);
			}
			else {
			
				//Inflate an instance of the photo view as a photo frame
				view = (PhotoFrame)inflate.inflate(R.layout.cheerleader_calendar_slideshow_view, null);
				
				//Grab refs the overlay & photo
				ImageView overlay = (ImageView)view.findViewById(R.id.calendar_slideshow_overlay);
				ImageView photo_view = (ImageView)view.findViewById(R.id.calendar_slideshow_image);
				
				//Set the min/max width to the device width for the overlay
				overlay.setMinimumWidth(screen_width);
				overlay.setMaxWidth(screen_width);
				
				//Set the min/max width for the photo view
				photo_view.setMinimumWidth(screen_width);
				photo_view.setMaxWidth(screen_width);
				
				//Set the minimum width for this scroller item
				view.setMinimumWidth(screen_width);
				
				
				// This key choice is repeated in updateScrollingPhotos and onImageRetreived. All
				// three must agree, or loaded bitmaps never find their view.
				String key;
				
				switch(type) {
				case CALENDAR:
					key = photo.slideUrl;
					break;
				default:
					key = photo.imageUrl;
				}
				
				//Add the image view to the image view map
				imageViews.put(key, photo_view);
				
				//Sanity check to make sure we have a valid overlay to grab/replace
				if(photo.overlayUrl.length() > 0) {
					//Map the image url by content url
					imageViews.put(photo.overlayUrl,overlay);
				}
				
			}
			
			//Add this view to the horizontal flinger layout
			frame.addView(view);
		}
			
		//Set the starting index
		frame.setStartIndex(startingIndex);
		
		//Call the callback in the case that we're on the 0th index
		onSelectedChildChanged(startingIndex);
	}
	
	//Create/starts the timer task for a pending timeout
	private void initiateSpinner(long timeout, int index)
	{
		//Check for any preexisting timer
		if(timer_task != null) {
			killSpinner();
			timer_task = null;
		}
		
		//Show the spinner
		postShowSpinner();
		
		//Create the timer & task
		spinner_timer = new Timer();
		timer_task = new SpinnerTimerTask();
		timer_task.index = index;
		
		//Schedule the spinner to timeout after max load time
		spinner_timer.schedule(timer_task, timeout);
	}
	
	//Unschedules/hides any pending spinner
	private void killSpinner()
	{
		//Kills a valid task if no data was received
		if(timer_task != null) timer_task.cancel();
		
		//Hide the spinner
		postHideSpinner();
	}
	
	@Override
	public void onChildCountChanged(int old_count, int new_count) {
	}
	
	@Override
	public void onSelectedChildChanged(int id)
	{
		//Update the selected index
		selectedIndex = id;
		
		//Update the photo with this position id
		updateScrollingPhotos(id);
	}

	/**
	 * Requests images for a five-photo window, id-2 through id+2. For example, at id 4 a
	 * subscriber loads counters 2 to 6, while a non-subscriber loads only counter 2, because 3 and
	 * above are locked.
	 */
	private void updateScrollingPhotos(int id) {
		
		//Recycle any distant bitmaps
		recycleDistantBitmaps(id);
		
		for(CheerleaderCalendarPhoto photo : photos) {
			
			String key;
			
			switch(type) {
			case CALENDAR:
				key = photo.slideUrl;
				break;
			default:
				key = photo.imageUrl;
			}
			
			//If this is within the range of loadable indexes
			if(photo.counter > id-3 && photo.counter < id+3 && (photo.counter < 3 || SubscriptionManager.isSubscriptionAuthorized())) {
				
				// The photo is passed as the opaque object, and onImageRetreived casts it back to
				// tell which view the bitmap belongs to. An overlayUrl of null would throw below,
				// so it must be at least an empty string.
				ImageCache.retreiveImage(mainHandler, key, this, photo);
				
				//If we have a valid overlay
				if(photo.overlayUrl.length() > 0) {
					ImageCache.retreiveImage(mainHandler, photo.overlayUrl, this, photo);
				}
			}
		}
	}
	
	private void recycleAllBitmaps() {
		for(CheerleaderCalendarPhoto p : photos) {
			Bitmap b = bitmaps.get(p);
			if(b != null) {
				bitmaps.remove(p);
				b.recycle();
				DLog.v("Recycing slideshow bitmap");
			}
		}
	}
	
	/**
	 * Uses the same id-2..id+2 bounds as the load window in updateScrollingPhotos. Change both
	 * together.
	 */
	private void recycleDistantBitmaps(int id) {
		
		for(CheerleaderCalendarPhoto p : photos) {
			
			Bitmap b = bitmaps.get(p);
			if(b != null && (p.counter < id-2 || p.counter > id+2)) {
				bitmaps.remove(p);
				b.recycle();
				DLog.v("Recycing slideshow bitmap");
			}
		}
	}

	@Override
	public void onFlingerClicked() {
		DLog.v("CAlling on click form onFLignerClicked()");
		onClick(button);
	}
	
	/**
	 * The opaque value must be a CheerleaderCalendarPhoto. The overlay URL is tested first, so if
	 * it equals the slide key, the bitmap goes to the overlay view. A null image is not stored in
	 * the map.
	 */
	@Override
	public synchronized void onImageRetreived(String content_url, Bitmap image, Object opaque)
	{
		//Grab the photo spec out of the opaque object
		CheerleaderCalendarPhoto photo = (CheerleaderCalendarPhoto)opaque;
		
		
		String key;
		
		switch(type) {
		case CALENDAR:
			key = photo.slideUrl;
			break;
		default:
			key = photo.imageUrl;
		}
		
		//Check for the overlay url
		if(content_url.equals(photo.overlayUrl)) {
			
			//Grab a ref to the image view from the maps
			ImageView iv = imageViews.get(photo.overlayUrl);
			
			//Fit the bitmap into the image view
			if(iv != null && frame != null) {
				// The viewport is the full display width by the frame's current height.
				ImageFormatter.fillInsidePortraitViewport(image, iv, new Rect(0,0,Config.DISPLAY_WIDTH, frame.getHeight()), this);
			}
			
			//Add the bitmap to the map, mapped by the url
			if(image != null) bitmaps.put(photo.overlayUrl, image);
		}
		
		//Check for the content url
		else if(content_url.equals(key)) {
			
			//Grab a ref to the image view from the maps
			ImageView iv = imageViews.get(key);
			
			if(iv != null && frame != null) {
				ImageFormatter.fillInsidePortraitViewport(image, iv, new Rect(0,0,Config.DISPLAY_WIDTH, frame.getHeight()), this);
			}
			
			//Add the bitmap to the map, mapped by the url
			if(image != null) bitmaps.put(key, image);
		}
	}

	@Override
	public void onClick(View v) {
		
		DLog.v("Calling onClick()");
		
		//Fork for the clicked view
		if(v.equals(button)) {
			
			DLog.v("Calling button");
			
			//Get the photo at the selected index
			CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
			
			// Same rule as loading: the first three photos are free, and the rest need a
			// subscription.
			if(photo != null && (photo.counter < 3 || SubscriptionManager.isSubscriptionAuthorized())) {
				launchDetailActivity(photo);
			}
			
		}
		
		else if(v.equals(dlButton)) {
			
			//Get the photo at the selected index
			CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
			
			if(photo != null && SubscriptionManager.isSubscriptionAuthorized()) {
				// Falls back to imageUrl when no separate download URL is given. A null photo or
				// no subscription leads to the buy flow instead.
				handleDownloadClick(photo.downloadUrl.length() > 0 ? photo.downloadUrl : photo.imageUrl);
			}
			else {
				CheerleaderCalendarActivity.onBuyButtonPressed(this);
			}
		}
		
		// Runs for every click, including the slideshow and download buttons.
		super.onClick(v);
	}
	
	private void launchDetailActivity(CheerleaderCalendarPhoto photo) {
		Intent i = new Intent(this, DownloadWebActivity.class);
		i.putExtra("Web activity extra title", "Cheerleaders");
		i.putExtra("Web activity extra url", photo.imageUrl);
		i.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_cheer_calendar_slideshow_detail));
		i.putExtra("Web activity extra analytics minor res", photo.id);
		i.putExtra("Web activity extra download url", photo.downloadUrl.length() > 0 ? photo.downloadUrl : photo.imageUrl);
		startActivity(i);
	}
	
	/**
	 * Each button label follows its Runnable: "OK" fetches and saves the image, and "Cancel" does
	 * nothing.
	 */
	private void handleDownloadClick(final String downloadUrl) {
		
		Popup.actionPopup(this, "Save Image", "Would you like to save this image to your device?", 
				
		new Runnable() {

			@Override
			public void run() {
				//Fetch the full image, then save it
				postShowSpinner();
				
				// The image must be in WallpaperCache before save, because save reads its bytes
				// back from that cache by the same URL. The opaque object is not used by this
				// listener.
				WallpaperCache.retreiveImage(mainHandler, downloadUrl, new ImageCache.ImageCacheListener() {

					@Override
					public void onImageRetreived(String key, Bitmap bitmap, Object opaque) {
						postHideSpinner();
						
						if(bitmap != null) save(downloadUrl);
						
						else {
							Popup.popup(CheerleaderCalendarSlideshowActivity.this, "Problem Downloading Image", "There was a problem downloading the image.  Please try again.");
						}
						
						
					}
					
				}, new Object());
			}
		}, 
		
		"OK", new Runnable() {

			@Override
			public void run() {
				//Do nothing
				
			}
		}, "Cancel");
	}
	
	private void save(final String downloadUrl) {
		
		//Show the saving bitmap spinner
		super.showSpinner();
		
		//Get the cached bytes for the download url
		final byte[] data = WallpaperCache.cachedBytesForUrl(downloadUrl);
		
		// The file write runs off the UI thread. The spinner shown above is hidden at the end of
		// saveResultImageSync.
		new Thread()
		{
			public void run()
			{
				saveResultImageSync(data);
			}
		}.start();
	}
	
	private void saveResultImageSync(byte[] image_data) {
		
		// Null means the cache had no bytes for the URL.
		if(image_data == null) {
			Popup.popup(this, "Unable to Save Image", "There was a problem saving the image.  Please try again.");
			super.postHideSpinner();
			return;
		}
		
		
		String state = Environment.getExternalStorageState();
		DLog.v("...External Storage state: " + state);
		
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		
		if(Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		}
		else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals( state )) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
		// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		
		// Only a read-write mounted volume is written to. A read-only mount falls through to the
		// unavailable message.
		if(mExternalStorageAvailable && mExternalStorageWriteable) {
			
			File root = Environment.getExternalStorageDirectory();
			File path = new File( root, getResources().getString(R.string.media_directory_name) );
			String time_now = String.valueOf(System.currentTimeMillis());
			// Each save gets a new file named from the current time in milliseconds, e.g.
			// image1700000000000.jpg.
			File file = new File( path, "image" + time_now + ".jpg" );
			
			try {
				
				// Make sure the media directory exists.
				path.mkdirs();
				
				DLog.v("...Attempting to save file to : " + file.getAbsolutePath());
							
				// Write the image bytes out to the file in one go.
				OutputStream os = new FileOutputStream( file );
				try {
					os.write( image_data );
				} finally {
					os.close();
				}
							
				// Tell the media scanner about the new file so that it is
				// immediately available to the user.
				new MediaFileScanner(this, file).scanFile();
				
				Popup.popupAndPop(this, "Image Saved", "The image has been successfully saved to your " + getResources().getString(R.string.media_directory_name) + " media directory.");
			}
			
			catch( IOException e ) {
				// Unable to create or write the file
				DLog.v("ExternalStorage Error writing " + file + ": " + e.getMessage());
				Popup.popup(this, "Unable to Save Image", "There was a problem saving the image.  Please try again.");
			}
					
		}
		else {
			DLog.v("Device storage media unavailable: state:" + state);
			Popup.popup(this, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
		}
		
		//Stop the spinner
		super.postHideSpinner();
	}
	
	@Override
	public void shareOnTwitter() {
			
		//Reference the current photo
		CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
		
		//Intent to construct the twitter share screen
		TweetComposer.Builder builder = new TweetComposer.Builder(this)
		.text(photo.social.twitter);
		
		try {
			// The link is optional. An unparsable social URL still opens the composer with the
			// text only.
			builder.url(new URL(photo.social.url));
		}
		catch (MalformedURLException e) {
			//The link is optional
		}
		
		//Start the tweet send activity for result
		startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
	}
	
	/**
	 * Must match the check in onActivityResult so only the tweet composer's result is counted.
	 */
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled tweet is not counted. A successful one reports both a TWEET and a
		// SHARE_CONTENT action.
		if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == RESULT_OK)
		{
			AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(),
					getResources().getString(R.string.analytics_event_minor_tweet_submit));
			LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
			LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
		}
	}

	@Override
	public void shareOnFacebook() {
		//Bypass the sharing dialog on canned builds
		if(Config.CANNED)  {
			
			//Display the facebook thanks dialog
			Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
			
			//Bail on the canned share action
			return;
		}
		
		//Register the facebook submit event
		String minor = getResources().getString(R.string.analytics_event_minor_facebook_submit);
		// Registered before the dialog check, so the event is counted even when no dialog is
		// shown.
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
		
		//Reference the calendar photo
		CheerleaderCalendarPhoto photo = photos.get(selectedIndex);

		Resources res = this.getResources();
		
		// Ensure an image url
		String picture = photo.imageUrl;
		// Null or empty image URLs are replaced by the default image resource.
		if (picture == null || picture.equals(""))
		{
			picture = res.getString(R.string.facebook_url_default_image);
		}
		Bundle parameters = new Bundle();
		parameters.putString("description", photo.social.facebook);
		parameters.putString("picture", picture);
		parameters.putString("link", photo.social.url);
		parameters.putString("name", title);
		// When the share dialog cannot show link content, the method returns without sharing or
		// telling the user.
		if (ShareDialog.canShow(ShareLinkContent.class))
		{
			ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentTitle(title)
				.setContentDescription(photo.social.facebook)
				.setImageUrl(Uri.parse(picture))
				.setContentUrl(Uri.parse(photo.social.url))
				.build();
			shareDialog.show(content);
		}
	}

	@Override
	public void shareInEmail() 
	{
		String minor = getResources().getString(R.string.analytics_event_minor_email_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);	
		
		//Reference the current photo
		CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
		
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.photo_email_share_subject));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, photo.social.text);
		startActivity(Intent.createChooser(emailIntent, "Send email via"));		
	}

	@Override
	public void shareInTextMessage() 
	{
		String minor = getResources().getString(R.string.analytics_event_minor_sms_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);		
		
		//Reference the current photo
		CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
		
		// The address is left empty so the user chooses the recipient in the messaging app.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("address", "");
		sendIntent.putExtra("sms_body", photo.social.text);
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
	}
		
	@Override
	public void saveImage() 
	{
	}
		
	private void saveImageSync(byte[] photo)
	{		
		String state = Environment.getExternalStorageState();
		
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		
		if(Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		}
		else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals( state )) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
		// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		
		if(mExternalStorageAvailable && mExternalStorageWriteable) {
			
			File root = Environment.getExternalStorageDirectory();
			File path = new File( root, getResources().getString(R.string.media_directory_name) );
			String time_now = String.valueOf(System.currentTimeMillis());
			File file = new File( path, "image" + time_now + ".jpg" );
			
			try {
				
				// Make sure the media directory exists.
				path.mkdirs();
							
				// Write the image bytes out to the file in one go.
				OutputStream os = new FileOutputStream( file );
				try {
					os.write( photo );
				} finally {
					os.close();
				}
							
				// Tell the media scanner about the new file so that it is
				// immediately available to the user.
				new MediaFileScanner(this, file).scanFile();
				
				Popup.popupAndPop(this, "Image saved", "Image saved successfully in your " + getResources().getString(R.string.media_directory_name) + " directory!");
			}
			
			catch( IOException e ) {
				// Unable to create or write the file
				DLog.v("ExternalStorage Error writing " + file + ": " + e.getMessage());
				Popup.popup(this, "Unable to Save Image", "There was a problem saving the image.  Please try again.");
			}
					
		}
		else {
			DLog.v("Device storage media unavailable: state:" + state);
			Popup.popup(this, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
		}
		
		//Stop the spinner
		super.postHideSpinner();
	}
	
	/**
	 * The shared image cache is cleared only on a back press, not on other ways of leaving the
	 * activity.
	 */
	@Override
	public void onBackPressed()
	{		
		//Flush the image cache
		ImageCache.clearCache();
		
		//Propogate the back press
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		if(HorizontalFlingerLayout.sizeChangeListener == this) HorizontalFlingerLayout.sizeChangeListener = null;
		super.onDestroy();
	}
	
	/*
	 * The spinner timer task
	 */
	public class SpinnerTimerTask extends TimerTask {
		
		/**
		 * -1 until initiateSpinner sets the photo index this timeout belongs to.
		 */
		public int index = -1;
		
		@Override
		public void run() {
			
			// TimerTask runs on the Timer's own thread, so the popup must be posted to the UI
			// thread.
			self.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Shows the timeout only if the user is still on the photo that was loading.
					if(index == selectedIndex) Popup.popup(self, "Image Load Timeout", "The image failed to load.  Try pressing refresh or go back and reload the gallery.");
			    }
			});
		}
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_cheer_calendar_slideshow;
	}

	@Override
	protected String getAnalyticsMinorString()
	{
		return "";
	}
	
	//Loads the canned photo image from the given url (file path)
	private void loadCannedPhoto(CheerleaderCalendarPhoto photo) {
		
		// In canned mode imageUrl is a local file path. The bitmap is delivered with imageUrl as
		// its content URL, so it matches a slide view only when the key is imageUrl. That means
		// any type other than CALENDAR.
		File f = new File(photo.imageUrl);
		InputStream s = null;
		
		
		try {
			s = new FileInputStream(f);
			
			if(s != null) {
				// decodeStream returns null for undecodable data, and onImageRetreived then stores
				// nothing.
				Bitmap bmp = BitmapFactory.decodeStream(s);
				onImageRetreived(photo.imageUrl, bmp, photo);
			}
		} catch (FileNotFoundException e) {
			DLog.e("Unable to load canned photo from (" + photo.imageUrl + ")", e);
		}
		catch (SecurityException e) {
			DLog.e("Unable to load canned photo from (" + photo.imageUrl + ")", e);
		}
		finally {
			if(s != null) {
				try {
					s.close();
				} catch (IOException e) {
					//Ignore exceptions
				}
			}
		}
		
	}
	
	/**
	 * Called through the static HorizontalFlingerLayout.sizeChangeListener set in populateViews.
	 * It caches the latest window size.
	 */
	@Override
	public void notifySizeChange(int w, int h, int oldw, int oldh)
	{
		DLog.v("Activity size change notified: w: " + w + " h: " + h + " oldw: " + oldw + " oldh: " + oldh);
		
		//Cache the new window dimensions
		windowHeight = h;
		windowWidth = w;
	}
}
