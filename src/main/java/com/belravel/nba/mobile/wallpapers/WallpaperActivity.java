/*
 * Lists downloadable wallpapers and saves a tapped one to external storage. loadWithNode turns the
 * fetched XML into WallpaperData. populate then hands that list to the recycler adapter and shows
 * or hides the empty-list message, so it relies on running after loadWithNode. Tapping a row asks
 * for confirmation and fetches the full image through WallpaperCache. On success saveWallpaper
 * writes the cached bytes to a timestamped JPEG on a background thread, passes the file to
 * MediaFileScanner and reports the result in a popup.
 */
package com.belravel.nba.mobile.wallpapers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.WallpaperCache;
import com.belravel.common.android.xml.Node;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

public class WallpaperActivity extends LoadingActivity implements View.OnClickListener {

    private WallpaperData data;

    private TextView description;

    private Bitmap userPhoto;
    private String userPhotoTemporaryPath;
    private Bitmap resultPhoto;
    private byte[] resultPhotoBytes;
    private Bitmap previewPhoto;
    private TextView previewText;
    private ImageView previewThumb;
    private Button buttonSelect;
    private Button buttonSubmit;

    private Map<String, Bitmap> previewMap = new TreeMap<String, Bitmap>();

    /**
     * Set to NEED_PREVIEW in onCreate and to S4_SAVING when a save begins.
     */
    private State state;

    private Downloadable selectedKeepsake;

    private WallpaperRecyclerViewAdapter mWallpaperRecyclerViewAdapter;

    @BindView(R.id.wallpaper_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.no_wallpapers)
    TextView mNoWallpapers;

    private static final int REQUEST_TAKE_USER_PHOTO = 1;
    private static final int REQUEST_PICK_USER_PHOTO = 2;
    private static final int REQUEST_SELECT_KEEPSAKE = 3;

    private enum State {
        NEED_PREVIEW,
        S0_NEED_PHOTO,
        S1_WAIT_SUBMIT,
        S2_SUBMITTING,
        S3_WAIT_SAVE,
        S4_SAVING
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set for anything the base class
        // calls from inside it.
        state = State.NEED_PREVIEW;

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.wallpaper_activity);
        // Binding must follow setContentView; until then mRecyclerView and mNoWallpapers are null.
        ButterKnife.bind(this);

        mWallpaperRecyclerViewAdapter = new WallpaperRecyclerViewAdapter();
        // RecyclerView rejects setHasStableIds once the adapter has observers, so this has to come
        // before setAdapter registers one.
        mWallpaperRecyclerViewAdapter.setHasStableIds(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mWallpaperRecyclerViewAdapter);
        // Fixed size tells RecyclerView that item changes do not alter its own dimensions. The
        // cache size keeps up to 3 off-screen rows bound before they go to the shared pool.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(3);

    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        titlebar.setCenterTitle(R.string.wallpapers_title);
    }

    @Override
    protected int getLoadingPath() { return R.string.LOADING_PATH_WALLPAPERS; }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    protected void loadWithNode(Node n) {
        // Each load, including a refresh, replaces the previous data object.
        data = new WallpaperData(n);
    }

    @Override
    protected void populate() {
        // The message shows only for an empty list; the adapter is still given the list either
        // way.
        if (data.wallpapers.isEmpty()) {
            mNoWallpapers.setVisibility(View.VISIBLE);
        } else {
            mNoWallpapers.setVisibility(View.GONE);
        }
        mWallpaperRecyclerViewAdapter.setItems(data.wallpapers);
        mWallpaperRecyclerViewAdapter.notifyDataSetChanged();
        // The listener is this activity, whose onClick reads the tapped row's tag.
        mWallpaperRecyclerViewAdapter.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A view without a tag gives null here, which skips the save prompt but still reaches
        // super.onClick.
        final Downloadable w = (Downloadable) v.getTag();
        if(w != null) {
            Popup.actionPopup(this, "Save Wallpaper", "Would you like to save this wallpaper to your device?", new Runnable() {
                @Override
                public void run() {
                    postShowSpinner();
                    // w is passed as the extra argument and comes back as o, so the callback gets
                    // the item it was fetched for.
                    WallpaperCache.retreiveImage(mainHandler, w.download_url, new ImageCache.ImageCacheListener() {
                        @Override
                        public void onImageRetreived(String url, Bitmap image, Object o) {
                            postHideSpinner();
                            Downloadable w = (Downloadable) o;
                            // Saving needs both the item and a decoded image; if either is null
                            // the user gets a retry popup instead.
                            if (w != null && image != null) {
                                saveWallpaper(w);
                            } else {
                                Popup.popup(
                                        WallpaperActivity.this,
                                        "Problem Downloading Wallpaper",
                                        "There was a problem downloading the wallpaper.  Please try again."
                                );
                            }
                        }
                    }, w);

                }
            }, "OK", new Runnable() {
                @Override
                public void run() {
                    // nothing to do
                }
            }, "Cancel");

        }

        // Runs for every click, whether or not it was on a wallpaper row.
        super.onClick(v);
    }

    /**
     * Records an analytics event, takes the raw bytes WallpaperCache holds for the download URL,
     * and writes them on a new thread so file I/O stays off the calling thread.
     */
    private void saveWallpaper(Downloadable w) {
        state = State.S4_SAVING;
        super.showSpinner();

        String minorType = getResources().getString(R.string.analytics_event_minor_keepsake_save);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), this.getAnalyticsMinorString(), minorType);

        // These cached bytes are what gets written, not the Bitmap from the callback. If the cache
        // no longer has them this is null, and saveResultImageSync reports a failure.
        final byte[] data = WallpaperCache.cachedBytesForUrl(w.download_url);

        new Thread() {
            @Override
            public void run() {
                saveResultImageSync(data);
            }
        }.start();
    }

    /**
     * Runs on the worker thread started by saveWallpaper. Both top-level branches end with
     * postHideSpinner, which clears the spinner shown in saveWallpaper on success, storage error
     * or write error alike.
     */
    private void saveResultImageSync(byte[] image_data) {
        if (image_data == null) {
            Popup.popup(
                    this,
                    "Unable to Save Wallpaper",
                    "There was a problem saving the wallpaper.  Please try again."
            );
            super.postHideSpinner();
        } else {
            // Determine whether external storage is available
            String state = Environment.getExternalStorageState();
            DLog.v("...External Storage state: " + state);

            boolean mExternalStorageAvailable = false;
            boolean mExternalStorageWriteable = false;

            // Only MEDIA_MOUNTED counts as writable; a read-only mount or any other state leads to
            // the unavailable-storage popup.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                mExternalStorageAvailable = mExternalStorageWriteable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
                mExternalStorageAvailable = true;
                mExternalStorageWriteable = false;
            } else {
                // Something else is wrong
                mExternalStorageAvailable = mExternalStorageWriteable = false;
            }


            // Both flags are true only in the MEDIA_MOUNTED case, so this test amounts to "not
            // mounted read-write".
            if (!mExternalStorageAvailable || !mExternalStorageWriteable) {
                DLog.v("Device storage media unavailable: state:" + state);
                Popup.popup(
                        this,
                        "Unable to Save Wallpaper",
                        "Device storage media is currently unavailable.  Please check your removable media card and try again."
                );
            } else {
                File root = Environment.getExternalStorageDirectory();
                // The target directory is named by the media_directory_name resource and sits
                // under the external storage root.
                File path = new File(root, getResources().getString(R.string.media_directory_name));

                // The name uses milliseconds since the epoch, so 1500000000000 gives
                // image1500000000000.jpg.
                String time_now = String.valueOf(System.currentTimeMillis());
                File file = new File(path, "image" + time_now + ".jpg");

                try {
                    // The result of mkdirs is ignored. If the directory cannot be made, the
                    // FileOutputStream constructor throws FileNotFoundException, an IOException,
                    // which is caught below.
                    path.mkdirs();
                    DLog.v("...Attempting to save file to : " + file.getAbsolutePath());

                    OutputStream os = new FileOutputStream(file);
                    try {
                        os.write(image_data);
                    } finally {
                        os.close();
                    }

                    // Scanning comes after the stream is closed, so the whole file is on disk
                    // first.
                    MediaFileScanner msc = new MediaFileScanner(WallpaperActivity.this, file);
                    msc.scanFile();

                    Popup.popupAndPop(
                            WallpaperActivity.this,
                            "Wallpaper Saved",
                            "The wallpaper has been successfully saved to your " + getResources().getString(R.string.media_directory_name) + " media directory.  To set your device's wallpaper, go to Settings > Display and choose the image from the Gallery."
                    );
                } catch (IOException e) {
                    DLog.v("ExternalStorage Error writing " + file + ": " + e.getMessage());
                    Popup.popup(
                            this,
                            "Unable to Save Wallpaper",
                            "There was a problem saving the wallpaper.  Please try again."
                    );
                }
            }

            // Reached after a successful save, a write error or unavailable storage.
            super.postHideSpinner();
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_wallpapers;
    }


}
