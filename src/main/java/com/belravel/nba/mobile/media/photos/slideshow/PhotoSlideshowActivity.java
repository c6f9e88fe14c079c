/*
 * Shows a swipeable slideshow of gallery photos passed in through the intent, with ad slides mixed
 * in once the ad service answers. onCreate reads the extras into fields, and populateViews binds
 * the list to a ViewPager and opens the first page view. A page listener then keeps the title,
 * analytics page views and ad impressions in step with the selected page. Each onResume subscribes
 * for ads, and the first non-empty answer inserts ad slides into the photos list. The share button
 * checks the storage write permission, then downloads the current image, saves it to the media
 * store and opens a share chooser.
 */
package com.belravel.nba.mobile.media.photos.slideshow;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ExtendedThirdPartyAnalytics;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.media.photos.data.Photo;
import com.belravel.nba.mobile.rewards.LoyaltyManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhotoSlideshowActivity extends YinzMenuActivity implements AdobeManager.LoadingAdobeTracker
{

	/**
	 * Intent extra keys the caller uses to pass the gallery in; EXTRA_PHOTOS must hold a
	 * serializable ArrayList of SlideshowPhoto, and EXTRA_PHOTOS, EXTRA_TITLE and
	 * EXTRA_START_INDEX are also reused as keys in the saved-state bundle.
	 */
	public static final String EXTRA_PHOTOS = "Photo slideshow activity extra photos";
	public static final String EXTRA_TITLE = "photo slideshow activity extra title";
    public static final String EXTRA_DATE = "photo slideshow activity extra date";
	public static final String EXTRA_GALLERY_ID = "photo slideshow activity extra gallery id";
	public static final String EXTRA_PLAYER_ID = "photo slideshow activity extra player id";

    public static final String EXTRA_SLIDESHOW_TYPE = "photo slideshow activity extra slideshow type";
    public static final String EXTRA_START_INDEX = "phto slidehow activity extra start index";

    /**
     * Selects the analytics names, the title format and the roster-name cast used throughout the
     * activity; the switch statements below would throw if it were null.
     */
    private PhotoThumbsActivity.GalleryType type;
	private String title;
	private String date;
	private String galleryId;
	private String playerId;
	/**
	 * Backs the pager; ad slides are inserted into this list, so its indices are pager positions
	 * that include ads.
	 */
	private ArrayList<SlideshowPhoto> photos;

    /**
     * Null until the first usable ad answer arrives; once set, it stops later answers from
     * inserting ads a second time.
     */
    private AdsData.InlineAds slideshowAds;

	private ViewPager viewPager;

    private int starting_index;
    /**
     * Position whose third-party page view is open, so the page listener can close it before
     * opening the next one.
     */
    private int current_index;

	/**
	 * Request code matched in onRequestPermissionsResult to resume sharing after the storage
	 * permission is granted.
	 */
	private static final int PHOTO_PERMISSIONS_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

        // Fields are filled before super.onCreate, so anything the base class runs during it
        // already sees the gallery, its type and the start page.
        Intent intent = getIntent();
		photos = (ArrayList<SlideshowPhoto>) intent.getSerializableExtra(EXTRA_PHOTOS);
		title = intent.getStringExtra(EXTRA_TITLE);
		date = intent.getStringExtra(EXTRA_DATE);
		galleryId = intent.getStringExtra(EXTRA_GALLERY_ID);
		playerId = intent.getStringExtra(EXTRA_PLAYER_ID);
    	type = PhotoThumbsActivity.GalleryType.fromString(intent.getStringExtra(EXTRA_SLIDESHOW_TYPE));
    	DLog.v("Found gallery type to be: "+type);
        //check if there's a start position
		starting_index = intent.getIntExtra(EXTRA_START_INDEX, 0);
		// Defaults to the first page; onSaveInstanceState writes the current page back into the
		// intent under the same key.
		DLog.v("onCreate(): starting_index retrieved as: "+starting_index);
		
		super.onCreate(savedInstanceState);

        //Report action for loyalty
        LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_GALLERY, title, galleryId));
	}

    @Override
    protected void onResume()
    {
        super.onResume(); //todo: verify that this doesn't mess with ordering

        // The filter drops answers with no slideshow ads, the subscription starts one second later
        // on an IO thread, and results arrive on the main thread where the list and pager can be
        // touched.
        subscriptions.add(
                AdService.getAdsDataObservable(getAnalyticsMajorString(), getAnalyticsMinorString(),
                        null)
                        .filter(new Func1<AdsData, Boolean>() {
                            @Override
                            public Boolean call(AdsData adsData) {
                                if (adsData.slideshowAds == null) return false;
                                if (adsData.slideshowAds.isEmpty()) return false;
                                else return true;
                            }
                        })
                        .delaySubscription(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<AdsData>() {
                            @Override
                            public void call(AdsData ad) {
                                // onResume runs again after every pause, so this guard keeps ads
                                // from being inserted more than once.
                                if (slideshowAds != null) return;
                                slideshowAds = ad.slideshowAds;
                                //now fit the pictures into the gallery
                                if (ad.slideshowAds.starting_index < photos.size()) {
                                    int numToAdd = (photos.size() - slideshowAds.starting_index) / slideshowAds.frequency;
                                    for (int i = 0; i < numToAdd; i++) {
                                        int position = slideshowAds.starting_index + i * slideshowAds.frequency; //ie, data is 0 start_index, 3 frequency: 0, 3, 6, 9...
                                        // Ads are reused in rotation, e.g. with two ads, slots 0,
                                        // 1 and 2 get ads 0, 1 and 0.
                                        AdsData.Ad dynamicAd = slideshowAds.ads[i % slideshowAds.ads.length];
                                        // The ad photo's index is its ad counter i, not its pager
                                        // position.
                                        SlideshowPhoto photo = new SlideshowPhoto(new Photo(dynamicAd.image_url, dynamicAd.doubleclick_id, dynamicAd.clickthrough_url, dynamicAd.id, i));
                                        // DFP custom parameters and the slideshow title are
                                        // attached only when the ad config carries them.
                                        if(ad.config != null && ad.config.dfp != null && ad.config.dfp.custom_parameters != null) {
                                            photo.customParameters = ad.config.dfp.custom_parameters;
                                            photo.slideShowTitle = title;
                                        }
                                        photos.add(position, photo);

                                    }
                                }
                                // Refreshes the pager so inserted slides appear and later photos
                                // shift right.
                                viewPager.getAdapter().notifyDataSetChanged();
                            }
                        },
                                new Action1<Throwable>(){
                                    // Failures leave the gallery as it is, with no ad slides.
                                    @Override
                                    public void call(Throwable throwable) {
                                        //do nothing because there's no ads for this call
                                    }
                                })
        );
    }
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
	
		// handle the share button
		titlebar.setRightIconButton(R.drawable.icon_share_android, new View.OnClickListener() {
			public void onClick(View v) {

				// Sharing needs both the list and the pager from populateViews; before they exist
				// the tap does nothing.
				if(photos != null && viewPager != null) {
					//saving the image for sharing needs write permission
					if (ContextCompat.checkSelfPermission(PhotoSlideshowActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

						// When the user has declined before, a dialog explains the need first; OK
						// asks again, and Cancel leaves without sharing.
						if (ActivityCompat.shouldShowRequestPermissionRationale(PhotoSlideshowActivity.this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							new AlertDialog.Builder(PhotoSlideshowActivity.this)
									.setMessage("Please Accept the Write Permission to allow sharing of images")
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											ActivityCompat.requestPermissions(PhotoSlideshowActivity.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													PHOTO_PERMISSIONS_REQUEST);
										}
									})
									.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									})
									.create()
									.show();

						} else {
							//request permission
							ActivityCompat.requestPermissions(PhotoSlideshowActivity.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									PHOTO_PERMISSIONS_REQUEST);
						}
					} else {
						// Permission is already held, so download and share right away; otherwise
						// sharing resumes from onRequestPermissionsResult.
						requestAndShareImage();
					}
				}

			}}, BaseConfig.RESOURCE_VERSION)
				.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_share));
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Saves the list including any ad slides already inserted.
		outState.putSerializable(EXTRA_PHOTOS, photos);
		outState.putString(EXTRA_TITLE, title);

		if(viewPager != null){
			outState.putSerializable(EXTRA_START_INDEX, viewPager.getCurrentItem());
			// onCreate reads the start page only from the intent, so the current page is written
			// there as well as into the bundle.
			getIntent().putExtra(EXTRA_START_INDEX, viewPager.getCurrentItem());
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.photo_slideshow_activity);
		final PhotoSlideshowAdapter adapter = new PhotoSlideshowAdapter(this, photos, getAnalyticsMajorString(), getAnalyticsMinorString());
		adapter.type = type;
		viewPager = (ViewPager) findViewById(R.id.photo_slideshow_flipper);
        viewPager.setAdapter(adapter);
        // Opens on the requested page and records it as the page whose page view is open.
        viewPager.setCurrentItem(starting_index);
        current_index = starting_index;

		if((getApplication() instanceof ExtendedThirdPartyAnalytics))
		{   ExtendedThirdPartyAnalytics ext = (ExtendedThirdPartyAnalytics)getApplication();
			// Starts the third-party page view for the first shown photo; the page listener ends
			// it on the next page change.
			ext.startPageView(getAnalyticsMajorString(), ext.assembleExtras(photos.get(current_index)));
		}

		// Roster galleries title each page with the cheerleader's name, which needs their items to
		// be CheerleaderRosterPhoto; others show a one-based counter that includes ad slides, e.g.
		// position 0 of 12 items gives "1 of 12".
		if(type == PhotoThumbsActivity.GalleryType.CHEER_ROSTER)
			setTitle(((CheerleaderRosterPhoto) photos.get(starting_index)).name);
		else
			setTitle((starting_index+1) + " of " + photos.size());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position)
			{
                if(type == PhotoThumbsActivity.GalleryType.CHEER_ROSTER)
					setTitle(((CheerleaderRosterPhoto) photos.get(position)).name);
				else
					setTitle((position+1) + " of " + photos.size());


				// Ends the previous page's view before the new one starts; the check skips ending
				// it when the same page is reported again.
				if(current_index != position && getApplication() instanceof ExtendedThirdPartyAnalytics) {
					ExtendedThirdPartyAnalytics ext = (ExtendedThirdPartyAnalytics) getApplication();
					ext.endPageView(getAnalyticsMajorString(), ext.assembleExtras(photos.get(current_index)));
				}

                //report analytics for ads
                if(photos.get(position).isAd == true){
                    AnalyticsManager.registerSlideshowAdImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), photos.get(position).id, null);
                }
                else{ //just a regular photo - page tracking?
                    AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), "PHOTO_VIEW");
					loadedAdobeExtraVarsReady(true);
                }

				if(getApplication() instanceof ExtendedThirdPartyAnalytics) {
					ExtendedThirdPartyAnalytics ext = (ExtendedThirdPartyAnalytics) getApplication();
					ext.startPageView(getAnalyticsMajorString(), ext.assembleExtras(photos.get(position)));
				}
				// Updated last so the end call above still used the previous page.
				current_index = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) { }
		});
		DLog.v("Given "+photos.size()+" photo objects for this gallery");
	}

    @Override
	protected int getAnalyticsMajorResource()
	{
        int result = 0;
        // Maps the gallery type to its analytics string resource; result stays 0 for any type not
        // listed.
        switch(type) {
            case PLAYER:
			result = R.string.analytics_res_major_player_slideshow;
			break;
		case MEDIA:
			result = R.string.analytics_res_major_photo_slideshow;
			break;
        case INSTAGRAM:
            result = R.string.analytics_res_major_photo_instagram;
            break;
        case CHEER_ROSTER:
    	    result = R.string.analytics_res_major_cheerleader_roster;
    	    break;
		case CHEER_GALLERY:
			result = R.string.analytics_res_major_cheerleader_gallery;
			break;
        }
        return result;
	}
	@Override
	protected String getAnalyticsMinorString()
	{
		String result = "";
		// Player slideshows use the player id and media galleries the gallery id; every other
		// listed type reports an empty string.
		switch(type)
		{
			case PLAYER:
				result = playerId;
				break;
			case MEDIA:
				result = galleryId;
				break;
			case INSTAGRAM:
			    result = "";
			    break;
            case CHEER_ROSTER:
                result = "";
                break;
			case CHEER_GALLERY:
				result = "";
				break;
		}
		return result;
	}

	@Override
	public HashMap<String, Object> getLoadedAdobeExtraVars() {
		HashMap<String, Object> map = new HashMap<String, Object>();

		// For roster galleries the activity title holds the cheerleader name set by the page logic
		// in populateViews.
		if(type == PhotoThumbsActivity.GalleryType.CHEER_ROSTER)
			map.put("cheerleader_name", getTitle());
		else
			map.put("photo_gallery",title);

		return map;
	}

	@Override
	protected String getAdobePageDetail() {

		// Detail is the gallery title and the current photo id, e.g. title "Finals" and id "42"
		// give "Finals:42"; a null entry falls back to the activity title.
		SlideshowPhoto photo = photos.get(current_index);
		if(photo != null)
			return title+":"+photos.get(current_index).id;

		else
			return getTitle().toString();
	}

	private void requestAndShareImage(){

		// The download runs off the main thread because Picasso's get() blocks; saving and
		// launching the chooser happen in onPostExecute on the main thread.
		AsyncTask<String, Integer, Bitmap> getBitmapTask = new AsyncTask<String, Integer, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... imageUrl)
			{
				// download the image to share
				Bitmap bitmap = null;
				try {
					// An IOException leaves bitmap null, and that null is passed on to
					// onPostExecute.
					bitmap = Picasso.with(PhotoSlideshowActivity.this).load(imageUrl[0]).get();
				} catch (IOException e) {}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap)
			{
				// save the bitmap to disk
				String pathToImage = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, title + viewPager.getCurrentItem(), null);
				if (pathToImage == null) {
					return;
				}
				Uri bitmapUri = Uri.parse(pathToImage);

				// present a chooser
				final Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
				shareIntent.setType("image/*");
				startActivity(Intent.createChooser(shareIntent, null));
			}
		};

		// Downloads the full-size image of the current page, which may be an ad slide.
		getBitmapTask.execute(photos.get(viewPager.getCurrentItem()).imageUrl);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			// Shares only when the first result is a grant; a cancelled request gives empty
			// arrays, and a denial does nothing.
			case PHOTO_PERMISSIONS_REQUEST: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					requestAndShareImage();

				}
				return;
			}
		}
	}
}
