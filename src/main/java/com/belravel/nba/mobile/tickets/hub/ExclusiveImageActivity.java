/*
 * Shows one exclusive image and lets the user save it to external storage. The URL and title come
 * from intent extras read in onCreate, and populateViews shows the image from ThumbnailCache or
 * fetches it. The titlebar download button opens a confirmation popup; on OK the image is fetched
 * through WallpaperCache, and on success save reads the cached bytes and writes them on a new
 * thread to a timestamped JPEG in the app's media directory. MediaFileScanner is then told about
 * the file. A spinner covers both the fetch and the write.
 */
package com.belravel.nba.mobile.tickets.hub;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.WallpaperCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.ticketmaster.TicketmasterLoginActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.ImageCacheSetter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Activity used to view an exclusive image with an option to save it to the device
 *
 */
public class ExclusiveImageActivity extends LandscapeEligibleActivity implements View.OnClickListener {
    /**
     * Extra keys filled by ExclusiveCategoryActivity when an IMAGE item is tapped.
     */
    public static final String EXTRA_IMAGE_URL = "Exclusive image activity image url";
    public static final String EXTRA_TITLE = "Exclusive image activity title";

    //the image url to show and save
    private String imageUrl;
    private String title;
    private ImageView image;
    private View dlButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        if (!TicketmasterManager.isAuthorized()) {
            Intent outIntent = new Intent(this, TicketmasterLoginActivity.class);
            startActivity(outIntent);
            finish();
        }
        super.onStart();
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.exclusive_image_activity);
        image = (ImageView) findViewById(R.id.exclusive_image_photo);
        // Cached images are shown immediately; otherwise ImageCacheSetter fills the view when the
        // asynchronous fetch returns, with the URL itself as the request object.
        if (ThumbnailCache.containsImageForUrl(imageUrl))
            format.formatImageView(image,
                    ThumbnailCache.cachedImageForUrl(imageUrl),
                    true);
        else
            ThumbnailCache.retreiveImage(null, imageUrl,
                    new ImageCacheSetter(image), imageUrl);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle(title);
        //setup download buttons
        dlButton = titlebar.setRightIconButton(R.drawable.icon_downloads, this, BaseConfig.RESOURCE_VERSION);
        // Sets an accessibility description on the icon inside the returned button view.
        dlButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_download));
        dlButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the download button is handled; any other clicked view is ignored.
        if (v.equals(dlButton)) {
            Popup.actionPopup(this, "Save Image", "Would you like to save this image to your device?", new Runnable() {
                @Override
                public void run() {
                    // The spinner covers the WallpaperCache download and is hidden in the callback
                    // whether or not an image came back.
                    postShowSpinner();
                    WallpaperCache.retreiveImage(mainHandler, imageUrl, new ImageCache.ImageCacheListener() {
                        @Override
                        public void onImageRetreived(String url, Bitmap image, Object object) {
                            postHideSpinner();
                            // A non-null bitmap means the download worked; save then reads the raw
                            // bytes back from WallpaperCache by the same URL instead of
                            // re-encoding this bitmap.
                            if (image != null) {
                                save(imageUrl);
                            } else {
                                //download failed
                                Popup.popup(ExclusiveImageActivity.this, "Problem Downloading Image",
                                        "There was a problem downloading the image.  Please try again.");
                            }
                        }
                    }, new Object());
                }
            }, "OK", new Runnable() {
                // Cancel only dismisses the popup.
                @Override
                public void run() {
                }
            }, "Cancel");
        }
    }

    private void save(String downloadUrl) {
        super.showSpinner();
        // The bytes are read here, before the thread starts, and the thread only writes them; a
        // null result is handled inside saveResultImageSync.
        final byte[] data = WallpaperCache.cachedBytesForUrl(downloadUrl);
        Thread t = new Thread() {
            @Override
            public void run() {
                // Runs the file write off the calling thread so the storage I/O does not block it.
                saveResultImageSync(data);
            }
        };
        t.start();
    }

    private void saveResultImageSync(final byte[] image_data) {
        // show popup if there was an error downloading the image from web
        if (image_data == null) {
            // No bytes in the cache means nothing can be written, so the user gets an error and
            // the spinner is hidden.
            Popup.popup(this, "Unable to Save Image", "There was a problem saving the image.  Please try again.");
            super.postHideSpinner();
        } else {
            boolean mExternalStorageAvailable = false;
            boolean mExternalStorageWriteable = false;
            String state = Environment.getExternalStorageState();
            DLog.v("...External Storage state: " + state);
            // Only MEDIA_MOUNTED allows writing; read-only and every other state end in the
            // storage-unavailable popup below.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                mExternalStorageAvailable = mExternalStorageWriteable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
                mExternalStorageAvailable = true;
                mExternalStorageWriteable = false;
            } else {
                // Something else is wrong. It may be one of many other states, but all we need to know is we can then neither read nor write
                mExternalStorageAvailable = mExternalStorageWriteable = false;
            }
            if (mExternalStorageAvailable && mExternalStorageWriteable) {
                File root = Environment.getExternalStorageDirectory();
                File path = new File(root, getResources().getString(R.string.media_directory_name));
                String time_now = String.valueOf(System.currentTimeMillis());
                // The name uses the current time in milliseconds, so a save at 12345 ms gives
                // image12345.jpg inside the media directory.
                File file = new File(path, "image" + time_now + ".jpg");
                try {
                    // Creates the media directory if it is missing; its result is not checked, and
                    // a failure shows up as an IOException when the file is opened.
                    path.mkdirs();
                    DLog.v("...Attempting to save file to : " + file.getAbsolutePath());
                    OutputStream os = new FileOutputStream(file);
                    try {
                        os.write(image_data);
                    } finally {
                        // Closing in finally releases the file even when the write throws.
                        os.close();
                    }
                    // The new file is passed to MediaFileScanner only after the stream is closed,
                    // so the scan sees the complete file.
                    MediaFileScanner mediaFileScanner = new MediaFileScanner(this, file);
                    mediaFileScanner.scanFile();
                    Popup.popupAndPop(this, "Image Saved", "The image has been successfully saved to your " +
                            getResources().getString(R.string.media_directory_name) + " media directory.");
                } catch (IOException e) {
                    // An IOException is only logged; no popup follows, and the spinner is hidden
                    // just after.
                    DLog.v("ExternalStorage Error writing " + file + ": " + e.getMessage());
                }
            } else {
                DLog.v("Device storage media unavailable: state:" + state);
                Popup.popup(this, "Unable to Save Image",
                        "Device storage media is currently unavailable.  Please check your removable media card and try again.");
            }
            // Hides the spinner for every storage outcome except the null-data case, which already
            // hid it above.
            super.postHideSpinner();
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_exclusive_image;
    }
}
