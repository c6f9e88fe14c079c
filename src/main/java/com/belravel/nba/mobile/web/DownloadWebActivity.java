/*
 * Extends the web screen with a download button in the title bar that saves an image to external
 * storage. A click by a subscriber with a download URL asks for confirmation, then fetches the
 * image through WallpaperCache under a spinner. Once the image arrives, save reads the cached
 * bytes and writes them on a background thread to a timestamped JPEG in the media directory. It
 * then has the file scanned and reports the result in a popup. Non-subscribers are sent to the buy
 * flow instead. The viewport hooks force wide viewport and overview mode on.
 */
package com.belravel.nba.mobile.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.WallpaperCache;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.cheerleaders.calendar.CheerleaderCalendarActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DownloadWebActivity extends WebActivity {        
	
	public static final String EXTRA_AUTHORIZED = "Web activity extra download authorized";
	public static final String EXTRA_DOWNLOAD_URL = "Web activity extra download url";
	
	private boolean authorized_for_dl;
	
	private String dlUrl;
	
	private View dlButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {        		
		// The extras are read after super.onCreate, so both fields are still unset while the
		// superclass runs.
		super.onCreate(savedInstanceState);		
		
		Intent intent = this.getIntent();	
		this.authorized_for_dl = intent.getBooleanExtra(EXTRA_AUTHORIZED, false);
		this.dlUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
		
	}
	              
	@Override
	protected void onResume() {        
		super.onResume();
	}
	
	@Override
	protected void onPause() {        
		super.onPause();
	}
	
	@Override
	protected void populateTitlebar() {		
		super.populateTitlebar();
		
		// Passing this as the listener routes the button's clicks into onClick below.
		dlButton = titlebar.setRightIconButton(R.drawable.icon_downloads, this);
		dlButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_download));
		
	}
    
    @Override
    protected void setUseWideViewPort(WebSettings settings) {
    	settings.setUseWideViewPort(true);
    }

    @Override
    protected void setLoadWithOverviewMode(WebSettings settings) {
    	settings.setLoadWithOverviewMode(true);
    }
    
    @Override
    public void onClick(View view) {        
        // Identity is checked by equals against the stored title bar view. super.onClick still
        // runs for every view, including this button.
        if (view.equals(dlButton)) {
			
        	// With a subscription but a null or empty download URL, the click does nothing here.
        	if (SubscriptionManager.isSubscriptionAuthorized()) {
				// User is Authorized, proceed
				
				if (dlUrl != null && dlUrl.length() > 0) {
					// There is an Image Available to Save
					handleDownloadClick();
				}
				
			}
			else {
				// User is not authorized.  Invoke the Buy Button PopUp.
				CheerleaderCalendarActivity.onBuyButtonPressed(this);
			}				
        }

        super.onClick(view);
        
    }
    
	private void handleDownloadClick() {
		// Only OK starts the download; the Cancel runnable is empty, so Cancel just dismisses the
		// popup.
		Popup.actionPopup(DownloadWebActivity.this, "Save Image", "Would you like to save this image to your device?", new Runnable() {
		
			@Override
			public void run() {

				// The spinner shown here is hidden in the listener whatever the result; on success
				// save then shows its own spinner.
				postShowSpinner();
				
				WallpaperCache.retreiveImage(mainHandler, dlUrl, new ImageCache.ImageCacheListener() {
					@Override
					public void onImageRetreived(String image_url, Bitmap image, Object extra) {
						postHideSpinner();
						if (image != null) {
							// Image downloaded, save it.
							DownloadWebActivity.this.save();
						}
						else {
							// Something bad happened. Notify them.							
							Popup.popup(
									DownloadWebActivity.this,
									"Problem Downloading Image",
									"There was a problem downloading the image.  Please try again.");
							
							
						}
					}
				}, new Object());
				
			}
		}, "OK", 
		new Runnable() {			
			@Override
			public void run() {
			}
		}, "Cancel");  
	}
	
	private void save() {
		super.showSpinner();
		// The bytes are taken from the cache on the calling thread before the worker starts. The
		// result is null if the cache no longer holds the URL.
		final byte[] data = WallpaperCache.cachedBytesForUrl(dlUrl);
		
		// Spawn this off on a background thread.
		Thread thread = new Thread() {
			public void run() {
				saveResultImageSync(data);
			}
		};
		thread.start();
	}
	
	/**
	 * This is run on a background thread.
	 */
	private void saveResultImageSync(byte[] image_data) {
		// No cached image data -- notify them.
		if (image_data == null) {
			Popup.popup(
				DownloadWebActivity.this,
				"Unable to Save Image",
				"There was a problem saving the image.  Please try again.");
		}
		else {
			
			/* Checks if external storage is available for read and write */
			String state = Environment.getExternalStorageState();
			DLog.v("...External Storage state: " + state);
			boolean mExternalStorageWriteable = false;
			boolean mExternalStorageAvailable = false;
			
			// Only MEDIA_MOUNTED allows writing; read-only or absent media fall through to the
			// "unavailable" popup.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
			    mExternalStorageWriteable = true;
			    mExternalStorageAvailable = true;
			}
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			    mExternalStorageAvailable = true;
			    mExternalStorageWriteable = false;
			}
			else {
				mExternalStorageAvailable = mExternalStorageWriteable = false;
			}
			
			if (mExternalStorageAvailable && mExternalStorageWriteable) {
				File root = Environment.getExternalStorageDirectory();
				File path = new File(root, getResources().getString(R.string.media_directory_name));
				
				// The image must have a unique file name.  Use unix time.
				String time_now = String.valueOf(System.currentTimeMillis());
			
				// The name is the millisecond clock, so a clock value of 1234567 gives
				// "image1234567.jpg". Two saves in the same millisecond would use the same file.
				final File file = new File(path, "image" + time_now + ".jpg");
				try {
				    // The result of mkdirs is not checked; if the directory cannot be made,
				    // FileOutputStream fails with an IOException, which the catch below handles.
				    path.mkdirs();
				    DLog.v("...Attempting to save file to : " + file.getAbsolutePath());
				    OutputStream os = new FileOutputStream(file);
				    
				    // Save the raw bytes as downloaded.
				    try {
				        os.write(image_data);
				    } finally {
				        // Closing in finally releases the file even when the write throws; that
				        // exception still reaches the catch.
				        os.close();
				    }

				    // Populate content provides so that the file shows up in MediaStore
				    
				    MediaFileScanner mfs = new MediaFileScanner(DownloadWebActivity.this, file);
				    // Scanning registers the new file with the media store so that gallery apps
				    // can list it.
				    mfs.scanFile();
				    
				    Popup.popupAndPop(DownloadWebActivity.this, "Image Saved", new StringBuilder().append("The image has been successfully saved to your ").append(getResources().getString(R.string.media_directory_name)).append(" media directory.").toString());
				    
				} catch (IOException e) {
					// Unable to create or write the file.
					DLog.v("ExternalStorage Error writing " + file + ": " + e.getMessage());
					Popup.popup(DownloadWebActivity.this, "Unable to Save Image", "There was a problem saving the image.  Please try again.");
				}
			}
			else {
				DLog.v("Device storage media unavailable: state:" + state );
				
				Popup.popup(DownloadWebActivity.this, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
				
			}		
		}
		
		// Reached on every handled path, including null data, I/O failure and unavailable storage,
		// so the spinner is always removed.
		super.postHideSpinner();  // Remove the spinner after saving
	}

}
