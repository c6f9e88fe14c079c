/*
 * Shows the camera angles from a loaded XML node as a two-column grid of thumbnail buttons and
 * opens a video player for the tapped angle. Access is gated by a venue geofence: an overlay
 * covers the screen while the user isn't in the venue. onCreate reads the intent extras (Live or
 * Replay mode, game id, hide flag) before super.onCreate, then starts the venue check, whose
 * callback updates the overlay, the ad and the data on the UI thread. loadWithNode fills data and
 * mediaData, and may open the default camera and finish at once. populate builds the rows, fills
 * buttonMap and thumbMap, and starts thumbnail fetches that finish in onImageRetreived. In
 * segmented mode the title bar also switches to HighlightActivity.
 */
package com.belravel.nba.mobile.live.cameras;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nativemedia.app.MulticastPlayerActivity;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraData;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.video.CustomVideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoTestPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * General activity that displays the available camera angles and launches a video player for the
 * chosen camera angle. This version is behind a geofencing check and displays an overlay when user is outside venue
 *
 */
public class FencedCameraSelectionActivity extends GeoFencedVenueActivity implements View.OnClickListener, ImageCache.ImageCacheListener {

    /**
     * Extra key for a path appended to Config.getBaseUrl() in getLoadingUrl. Only the buildIntent
     * overload that takes a path sets it.
     */
    private static final String KEY_PATH = "key_path";

    public static String LIVE_CAMERAS_TITLE = null;
    public static boolean SOBEK_TRACKING_ENABLED = true;
    /**
     * Shown above the grid in populateViews only when non-empty. It must not be null, since
     * populateViews calls length() on it.
     */
    public static String DESCRIPTION_TEXT = "";
    /**
     * When true: the demo XML is loaded unless KEY_PATH is given, angle indices are renumbered
     * after load, and Live angles flagged useMulticastPlayer open MulticastPlayerActivity.
     */
    public static boolean MULTICAST_DEMO = false;

    public static final String EXTRA_TITLE = "Camera selection extra title";
    /**
     * Forwarded to HighlightActivity when the right segmented button is tapped. It is an empty
     * string when the extra is absent.
     */
    public static final String EXTRA_GAME_ID = "Camera selection activity extra game id";

    /**
     * The presence of this extra alone selects Replay mode. Its value becomes the loading id and
     * the analytics minor string.
     */
    public static final String EXTRA_REPLAY_ID = "Camera selection extra replay id";
    public static final String EXTRA_REPLAY_PATH = "Camera selection extra replay path";
    /**
     * Prefixed to each angle title as "replayTitle - angleTitle" for the player's analytics video
     * title in Replay mode.
     */
    public static final String EXTRA_REPLAY_TITLE = "Camera selection extra replay title";

    /**
     * Key for the boolean written by both buildIntent overloads and read in onCreate into
     * hideActivity.
     */
    private static final String HIDE_ACTIVITY = "Hide fenced activity";
    private static final String TAG = FencedCameraSelectionActivity.class.getSimpleName();

    // UI widgets
    private ViewGroup buttonFrame;
    /**
     * Maps each clickable angle button to its angle. onClick tells angle taps apart from other
     * clicks by containsKey. populate rebuilds it, so views from removed rows no longer match.
     */
    private Map<View, CameraAngle> buttonMap;
    /**
     * Lets asynchronous thumbnail results find the ImageView of their angle. It stays null until
     * the first populate, which is why onImageRetreived checks it.
     */
    private Map<CameraAngle, ImageView> thumbMap;

    private TextView titlebarButtonLeft;
    /**
     * Not assigned by the code here, so setSegButtons treats it as optional and checks it for
     * null.
     */
    private TextView titlebarButtonCenter;
    private TextView titlebarButtonRight;

    // network response object
    private CameraData data;
    private String gameId;

    // when set, the default camera is launched directly while in the venue
    private Boolean hideActivity = false;
    /**
     * Empty in Live mode. It is null in Replay mode if the extra was put with a null value.
     */
    private String replayId;
    private String replayTitle;
    private String path;
    /**
     * Assigned before super.onCreate. Switching on a null enum throws NullPointerException, so it
     * must be set before getLoadingId or the analytics overrides run.
     */
    private Mode mode;

    //video data
    private ArrayList<CustomCameraAngle> mediaData;

    /**
     * Chosen once in onCreate and never changed. Live shows the is-live flag and plain titles;
     * Replay uses replayId for loading and prefixes titles with replayTitle.
     */
    private enum Mode {
        Live,
        Replay
    }

    /**
     * Reads every intent extra before super.onCreate so the overrides see final values. It creates
     * buttonMap early so that onClick can call containsKey before any populate, and starts the
     * venue check only after super.onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //before calling super.onCreate, check the intent

        Intent intent = super.getIntent();

        // Defaults to false, so the grid is shown unless a caller asked to skip it.
        hideActivity = intent.getBooleanExtra(HIDE_ACTIVITY, false);

        // hasExtra checks the key only, so a replay id extra with a null value still selects
        // Replay.
        if (intent.hasExtra(EXTRA_REPLAY_ID))
        {
            mode = Mode.Replay;

            replayId = intent.getStringExtra(EXTRA_REPLAY_ID);
            replayTitle = intent.getStringExtra(EXTRA_REPLAY_TITLE);
        }
        else
        {
            mode = Mode.Live;

            // Empty strings rather than null keep the title concatenation and the analytics minor
            // string free of nulls in Live mode.
            replayId = "";
            replayTitle = "";
        }

        if (intent.hasExtra(EXTRA_GAME_ID))
            gameId = intent.getStringExtra(EXTRA_GAME_ID);
        else
            gameId = "";

        // populate replaces this map later. This instance only guards clicks that arrive before
        // the first populate.
        buttonMap = new HashMap<View, CameraAngle>();

        super.onCreate(savedInstanceState);

        initiateVenueCheck();
    }

    /**
     * Asks for a fresh check when the venue has no 4G, when the cached location is older than
     * CACHE_EXPIRATION_MILLIS, or when the user isn't known to be in the venue. The cache is
     * bypassed only in that last case. Example: user in venue, 4G venue, fresh cache → no check is
     * made and the overlay is left as it is.
     */
    private void initiateVenueCheck(){
        boolean out_or_unknown = true;

        if(userIsInVenue()) {
            out_or_unknown = false;
        }

        // Each of the three conditions alone is enough to trigger the check, always with both
        // popup and spinner shown.
        if(!BaseConfig.VENUE_HAS_4G || LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS) || (out_or_unknown)){
            performVenueCheck(true, true, out_or_unknown);
        }
    }

    /**
     * Wraps super.venueCheck with a listener that ignores both result flags. Whatever the outcome,
     * the overlay, the spinner, the ad and the data are refreshed the same way.
     */
    private void performVenueCheck(boolean showPopup, boolean showSpinner, boolean bypassCache){
        super.venueCheck(showPopup, showSpinner, new LocationUpdateListener() {

            @Override
            public void onLocationUpdated(boolean locationRequestMade,
                                          boolean success) {

                // Posts to the UI thread, because the overlay views and refresh() touch the UI
                // whichever thread delivers the result.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The overlay is decided first, from the new venue status, and only then
                        // is the spinner hidden and the reload started.
                        handleOverlay();
                        hideSpinner();
                        // The ad is re-requested only when location-based ads are enabled.
                        if(AdService.LOCATION_ADS_ENABLED) {
                            updateAd(true);
                        }
                        refresh(false, false);
                    }
                });
            }
        }, bypassCache);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the sponsor image on pause. handleOverlay shows it again when the overlay is next
        // shown with a sponsor URL.
        overlaySponsor.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    ///////////////////////
    // Data Model Callbacks
    ///////////////////////

    @Override
    protected boolean reportLocationParameters(){ return true; }

    /**
     * Returns false, so reloads come only from the venue-check callback and the refresh button.
     */
    @Override
    protected boolean shouldRefreshOnResume(){
        return false;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_CAMERAS;
    }

    @Override
    protected String getLoadingUrl() {
        String returnUrl = null;
        Intent intent = getIntent();
        // KEY_PATH is appended to the base URL as is, so it must carry any separator it needs.
        // With no path and no demo flag the URL is the cameras path plus the loading id.
        if(intent != null && intent.hasExtra(KEY_PATH)) {
            String path = intent.getStringExtra(KEY_PATH);
            returnUrl = Config.getBaseUrl() + path;
        }
        else if (MULTICAST_DEMO)
            returnUrl = "http://resources.example/shared/xml/live_cameras_multicast_demo.xml";

        // When neither a path nor the demo flag applies, the URL is the one from the superclass.
        return returnUrl != null ? returnUrl : super.getLoadingUrl();
    }

    @Override
    protected boolean usesRefreshButton(){
        return true;
    }

    @Override
    protected boolean useHttpCachePolicy() {
        return false;
    }

    /**
     * Live shares the default branch, so any mode other than Replay loads with an empty id.
     */
    @Override
    protected String getLoadingId() {
        String loadingId;
        switch(mode)
        {
            case Live:
                //fall through
            default:
                loadingId = "";
                break;
            case Replay:
                loadingId = replayId;
                break;
        }
        return loadingId;
    }

    /**
     * Parses the same node twice: CameraData drives the grid, and CustomCameraData supplies the
     * list handed to CustomVideoPlayerActivity. mediaData copies that list in iteration order.
     */
    @Override
    protected void loadWithNode(Node node) {
        data = new CameraData(node);
        CustomCameraData customData = new CustomCameraData(node);
        // Sized to customData.size() because every element is copied.
        mediaData = new ArrayList<CustomCameraAngle>(customData.size());

        for(CustomCameraAngle c : customData)
        {
            mediaData.add(c);
        }

        //if we have a camera auto launch feature, do it here
        if (this.hideActivity && userIsInVenue()) {

            // Runs only when the hide flag was set and the user is already in the venue. Otherwise
            // the grid is shown as usual.
            Intent intent = new Intent(this, CustomVideoPlayerActivity.class);
            // Stays 0 if no id matches the default camera id, ignoring case, so the first camera
            // opens. Example: ids [A, B, C] with default "b" → index 1.
            int index=0;
            //find the index of the default camera
            for (int i = 0; i < mediaData.size(); i++) {
                if (mediaData.get(i).id.equalsIgnoreCase(customData.defaultCameraID)) {
                    index = i;
                    break;
                }
            }
            // The index is searched in mediaData but used on customData. These line up only because
            // mediaData was filled from customData in the same order.
            CustomCameraAngle c =  customData.get(index);

            intent.putExtra("Video player activity extra url", c.url);
            intent.putParcelableArrayListExtra("List of video url and title", mediaData);
            intent.putExtra("Selected camera angle", index);

            // Live adds the is-live flag. Replay prefixes the title with replayTitle. The default
            // branch sets only the replay resource and the id.
            switch(mode)
            {
                case Live:
                    intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_live_play));
                    intent.putExtra("Video player activity extra analytics minor res", c.id);
                    intent.putExtra("Video player activity extra analytics video title", c.title);
                    intent.putExtra("Video player activity extra boolean is live", true);
                    break;
                case Replay:
                    intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_replay_play));
                    intent.putExtra("Video player activity extra analytics minor res", c.id);
                    intent.putExtra("Video player activity extra analytics video title", this.replayTitle + " - " + c.title);
                    break;
                default:
                    intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_replay_play));
                    intent.putExtra("Video player activity extra analytics minor res", c.id);
                    break;
            }
            super.startActivity(intent);
            // finish() doesn't return from this method, so the demo renumbering below still runs
            // after the player is started.
            finish();
        }

        // Renumbers angle.index to grid order 0, 1, 2 and so on, overwriting whatever the parsed
        // data held.
        if (MULTICAST_DEMO) {
            int counter = 0;
            for (CameraAngle angle : data) {
                angle.index = counter++;
            }
        }
    }

    /**
     * Adds a LIVE VIDEO / HIGHLIGHTS segmented control in Live mode only when the segmented
     * feature is on. Replay keeps the default title bar.
     */
    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        // In segmented mode the live cameras are the left tab of the bar that HighlightActivity
        // shows, so the right button switches to highlights.
        if (HighlightActivity.SEGMENTED_FEATURE && mode == Mode.Live) {
            View titlebarSegmented = inflate.inflate(R.layout.live_video_titlebar_segmented_combo, null);
            // The built-in title is hidden so it doesn't show next to the segmented control.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            titlebar.setCenterView(titlebarSegmented);

            titlebarButtonLeft = (TextView) titlebarSegmented.findViewById(R.id.button_segmented_left);
            titlebarButtonLeft.setText("LIVE VIDEO");

            titlebarButtonRight = (TextView) titlebarSegmented.findViewById(R.id.button_segmented_right);
            titlebarButtonRight.setText("HIGHLIGHTS");
            // Only the right button gets this activity as its listener, and that is the tap that
            // opens highlights.
            titlebarButtonRight.setOnClickListener(this);

            // Starts with LIVE VIDEO selected, because this screen is the live tab.
            setSegButtons(Titlebar.Position.LEFT);
        }
    }

    /**
     * Leaves exactly one segment selected. The left and right buttons must already be set, which
     * populateTitlebar does before the first call and which holds in onClick because v matched one
     * of them.
     */
    private void setSegButtons(Titlebar.Position p){
        switch(p) {
            case LEFT:
                titlebarButtonLeft.setSelected(true);

                if(titlebarButtonCenter!=null) {
                    titlebarButtonCenter.setSelected(false);
                }

                titlebarButtonRight.setSelected(false);
                break;
            case CENTER:
                titlebarButtonLeft.setSelected(false);

                if(titlebarButtonCenter!=null) {
                    titlebarButtonCenter.setSelected(true);
                }

                titlebarButtonRight.setSelected(false);
                break;
            case RIGHT:
                titlebarButtonLeft.setSelected(false);

                if(titlebarButtonCenter!=null) {
                    titlebarButtonCenter.setSelected(false);
                }

                titlebarButtonRight.setSelected(true);
                break;
        }
    }

    ///////////////////
    // Populate Methods
    ///////////////////

    @Override
    protected void populateViews() {
        // Sets the layout and caches the grid frame. The grid itself is filled later by populate
        // once data has loaded.
        setContentView(R.layout.camera_selection_activity);

        TextView tv = (TextView)findViewById(R.id.camera_selection_activity_text);
        if (DESCRIPTION_TEXT.length() > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(DESCRIPTION_TEXT);
        }
        else
            tv.setVisibility(View.GONE);

        buttonFrame = (ViewGroup) findViewById(R.id.camera_selection_activity_frame);

        showLoadingSpinner();
    }

    /**
     * Rebuilds the whole grid from data on each call, two angles per row. Example: 5 angles → i =
     * 0, 2, 4 → 3 rows, and the third row's right button is hidden.
     */
    @Override
    protected void populate() {

        // each row in the table contains two camera angles
        // create a row for each pair of angles
        buttonFrame.removeAllViews();
        // Fresh maps, so views from the rows removed above no longer resolve to angles.
        buttonMap = new HashMap<View, CameraAngle>();
        thumbMap = new HashMap<CameraAngle, ImageView>();

        for(int i = 0; i < data.size(); i+=2){

            // create camera button row
            View row = inflate.inflate(R.layout.camera_angle_row, null);
            buttonFrame.addView(row);

            // populate the left angle in the row
            CameraAngle angle = data.get(i);
            format.formatTextView(row, R.id.camera_selection_row_label_left, angle.title);
            format.formatImageView(row, R.id.camera_selection_row_thumb_left, angle.thumb);
            // Registered before the image fetch below, so a returning thumbnail can find its view.
            thumbMap.put(angle, (ImageView) row.findViewById(R.id.camera_selection_row_thumb_left));
            DLog.v("Angle url: " + angle.url);

            View button = row.findViewById(R.id.camera_selection_row_button_left);
            button.setOnClickListener(this);
            buttonMap.put(button, angle);

            // populate the right angle in the row
            // if the row only contains one angle, set the right button to invisible
            if(i + 1 < data.size()){
                angle = data.get(i + 1);
                format.formatTextView(row, R.id.camera_selection_row_label_right, angle.title);
                format.formatImageView(row, R.id.camera_selection_row_thumb_right, angle.thumb);
                thumbMap.put(angle, (ImageView) row.findViewById(R.id.camera_selection_row_thumb_right));

                button = row.findViewById(R.id.camera_selection_row_button_right);
                button.setOnClickListener(this);
                buttonMap.put(button, angle);
            } else {
                // INVISIBLE rather than GONE keeps the empty right slot's space in the row.
                format.setViewVisibility(row, R.id.camera_selection_row_button_right, View.INVISIBLE);
            }
        }

        // fetch thumbnail images
        for(CameraAngle angle : data){
            if (!BaseConfig.CANNED)
                ImageCache.retreiveImage(mainHandler, angle.thumbUrl, this, angle);
            else
            {
                try
                {
                    // In canned mode thumbUrl is opened as a content-resolver URI and decoded
                    // right away, with no callback.
                    InputStream in = getContentResolver().openInputStream(Uri.parse(angle.thumbUrl));
                    try
                    {
                        // decodeStream returns null for data it can't decode. The angle then keeps
                        // a null thumb, which is passed on to formatImageView.
                        angle.thumb = BitmapFactory.decodeStream(in);
                    }
                    finally
                    {
                        // Closed in finally, so the stream is released even if decoding throws.
                        if (in != null)
                            in.close();
                    }
                }
                catch (FileNotFoundException e)
                {
                    // A missing file is logged, and the loop goes on with the angle's thumb
                    // unchanged.
                    DLog.e("Unable to load canned photo from (" + angle.thumbUrl + ")", e);
                }
                catch (IOException e)
                {
                    DLog.e("Unable to close canned photo stream (" + angle.thumbUrl + ")", e);
                }
                if (thumbMap == null)
                    break;
                ImageView thumb = thumbMap.get(angle);
                // Shows the decoded bitmap at once, just as onImageRetreived does for network
                // fetches.
                format.formatImageView(thumb, angle.thumb);
            }
        }
    }

    /**
     * Shows or hides the venue overlay from the current venue status. Outside the venue it also
     * sets the overlay message and the sponsor image or branding logo.
     */
    private void handleOverlay() {
        DLog.v("***HANDLING overlay for venue status: " + venueStatus());
        // The demo flag hides the overlay first, but the venue branch below still sets the final
        // visibility.
        if (MULTICAST_DEMO)
            overlayView.setVisibility(View.GONE);

        if (userIsInVenue()) {
            Log.d(TAG, "User is in venue");
            overlayView.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "User is not in venue");

            if(data!=null) {
                // Uses the unavailable text from the loaded data. Before any load has finished, a
                // fixed message is shown instead.
                overlayLabel.setText(data.unavailable_text);
            }
            else{
                overlayLabel.setText("This feature is only available inside the venue.");
            }

            overlayView.setVisibility(View.VISIBLE);

            // A result of 0 means no such resource, and the branding step is skipped entirely.
            int logo_res = ResourceCache.retrieveStringResourceId(this, "live_video_overlay_branding_image");
            if (logo_res != 0) {
                String url = getResources().getString(logo_res);

                // show sponsor if enabled and an image exists, otherwise show default overlay logo
                if (Config.LIVE_VIDEO_OVERLAY_USE_SPONSOR && !TextUtils.isEmpty(url)){
                    // Picasso loads the image asynchronously into overlaySponsor. The view is made
                    // visible at once and filled when the load finishes.
                    Picasso.with(this).load(url).into(overlaySponsor);
                    overlaySponsor.setVisibility(View.VISIBLE);
                } else {
                    overlaySponsor.setVisibility(View.GONE);
                    // apply cached logo if available, otherwise fetch it
                    if (ThumbnailCache.containsImageForUrl(url)) {
                        overlayLogo.setImageBitmap(ThumbnailCache.cachedImageForUrl(url));
                        overlayLogo.setVisibility(View.VISIBLE);
                    } else {
                        // The listener checks the image for null, so a failed fetch leaves the
                        // logo's previous state. The null last argument means no tag object is
                        // passed.
                        ThumbnailCache.retreiveImage(mainHandler, url, new ImageCache.ImageCacheListener() {

                            @Override
                            public void onImageRetreived(String url, Bitmap image, Object object) {
                                if (image != null) {
                                    overlayLogo.setImageBitmap(image);
                                    overlayLogo.setVisibility(View.VISIBLE);
                                }
                            }
                        }, null);
                    }
                }

            }
            // Routes overlay taps to onClick. None of its own branches match the overlay, so only
            // super.onClick handles them.
            overlayView.setOnClickListener(this);
        }
    }
    ////////////////////////
    // Interface Listenters
    ///////////////////////

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Refresh re-runs the venue check and also reloads at once, without waiting for the
        // location result.
        if (v.equals(this.refreshButton)) {
            initiateVenueCheck();
            this.refresh(true, false);
        }
        else if(buttonMap.containsKey(v)){

            // launch video player activity with the chosen camera angle

            CameraAngle angle = buttonMap.get(v);

            // Picks the player by the first matching rule: the MP_VIDEO test player, then the
            // multicast demo player, then a web activity for rtmp URLs, then VideoPlayerActivity
            // unless this is the All Blacks or NRL app, and otherwise CustomVideoPlayerActivity.
            if (MediaActivity.MP_VIDEO)
            {
                intent = new Intent(this, VideoTestPlayerActivity.class);
                intent.putExtra("Video player activity extra url", angle.url);

                switch(mode)
                {
                    case Live:
                        intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_live_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        break;
                    case Replay:
                        intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_replay_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        break;
                    default:
                        intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_replay_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                }
            }
            else if (MULTICAST_DEMO && mode == Mode.Live && angle.useMulticastPlayer)
            {
                // Chosen only in demo mode, Live mode, and for angles flagged to use the multicast
                // player.
                intent = new Intent(this, MulticastPlayerActivity.class);
                intent.putExtra(MulticastPlayerActivity.EXTRA_URL, angle.url);
                intent.putExtra("", false);
                intent.putExtra("", false);
            }
            else if (angle.url.startsWith("rtmp://"))
            {
                intent = new Intent(this, RtmpWebActivity.class);
                intent.putExtra("Web activity extra url", angle.url);
                intent.putExtra("Web activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_live_play));
                intent.putExtra("Web activity extra analytics minor res", angle.id);
            }
            else if(!Config.isAllBlacksApp() && !Config.isNRLApp()) {
                intent = new Intent(this, VideoPlayerActivity.class);
                intent.putExtra("Video player activity extra url", angle.url);

                switch (mode) {
                    case Live:
                        intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_live_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        intent.putExtra("Video player activity extra analytics video title", angle.title);
                        intent.putExtra("Video player activity extra boolean is live", true);
                        break;
                    case Replay:
                        intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_replay_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        intent.putExtra("Video player activity extra analytics video title", this.replayTitle + " - " + angle.title);
                        break;
                    default:
                        intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_replay_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        break;
                }
            }
            else
            {
                // The custom player gets the full mediaData list and the position of the tapped
                // angle, found by id ignoring case. It falls back to 0 when there is no match.
                intent = new Intent(this, CustomVideoPlayerActivity.class);
                int index=0;
                //find the index of the chosen angle
                for (int i=0;i<mediaData.size();i++) {
                    if (mediaData.get(i).id.equalsIgnoreCase(angle.id)) {
                        index = i;
                        break;
                    }
                }
                intent.putExtra("Video player activity extra url", angle.url);
                intent.putParcelableArrayListExtra("List of video url and title", mediaData);
                intent.putExtra("Selected camera angle", index);
                switch(mode)
                {
                    case Live:
                        intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_live_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        intent.putExtra("Video player activity extra analytics video title", angle.title);
                        intent.putExtra("Video player activity extra boolean is live", true);
                        break;
                    case Replay:
                        intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_replay_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        intent.putExtra("Video player activity extra analytics video title", this.replayTitle + " - " + angle.title);
                        break;
                    default:
                        intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_replay_play));
                        intent.putExtra("Video player activity extra analytics minor res", angle.id);
                        break;
                }
            }
            DLog.v("Url for replay: " + angle.url);
            // Every branch above assigns intent, so it is never null here.
            super.startActivity(intent);
        }

        if(v.equals(titlebarButtonLeft)) {
            if (HighlightActivity.SEGMENTED_FEATURE) {
                setSegButtons(Titlebar.Position.LEFT);
            }
        } else if(v.equals(titlebarButtonRight)) {
            if (HighlightActivity.SEGMENTED_FEATURE) {
                setSegButtons(Titlebar.Position.RIGHT);
                // Switching tabs passes the game id and calls NavigationManager.replaceTopActivity
                // with the highlights intent.
                Intent highlightIntent = new Intent(this, HighlightActivity.class);
                highlightIntent.putExtra("Highlight activity extra game id", gameId);
                NavigationManager.replaceTopActivity(this, highlightIntent);
            }
        }
        super.onClick(v);
    }

    /**
     * The object is the CameraAngle passed as tag in populate. The bitmap is stored on the angle
     * before the null check, so it is kept even if the grid isn't built yet.
     */
    @Override
    public void onImageRetreived(String url, Bitmap image, Object object) {
        CameraAngle angle = (CameraAngle) object;
        angle.thumb = image;
        if (thumbMap == null)
            return;
        ImageView thumb = thumbMap.get(angle);
        format.formatImageView(thumb, angle.thumb);
    }

    /**
     * The load asks for a position fix only when 4G venue checking is configured.
     */
    @Override
    protected boolean requestPositionFixWithLoad(){
        return BaseConfig.MODE_4G_VENUE_CHECK;
    }

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    /**
     * Defaults to the replay cameras resource. Only Live mode switches it to the live one.
     */
    @Override
    protected int getAnalyticsMajorResource() {
        int resId = R.string.analytics_res_major_cameras_replay;
        switch (mode) {
            case Live:
                resId = R.string.analytics_res_major_cameras_live;
                break;
        }

        return resId;
    }

    /**
     * Live and any other value give an empty string. Only Replay reports replayId.
     */
    @Override
    protected String getAnalyticsMinorString() {
        String minor;

        switch (mode) {
            case Live:
                minor = "";
                break;
            case Replay:
                minor = replayId;
                break;
            default:
                minor = "";
                break;
        }

        return minor;
    }

    /**
     * With no path extra, getLoadingUrl falls back to the demo URL or the superclass URL.
     */
    public static Intent buildIntent(Context context, Boolean hideActivity){
        Intent intent = new Intent(context, FencedCameraSelectionActivity.class);
        intent.putExtra(HIDE_ACTIVITY, hideActivity);
        return intent;
    }

    /**
     * Stores path under KEY_PATH, and getLoadingUrl appends it to Config.getBaseUrl() as it
     * stands.
     */
    public static Intent buildIntent(Context context, String path, Boolean hideActivity){
        Intent intent = new Intent(context, FencedCameraSelectionActivity.class);
        intent.putExtra(KEY_PATH, path);
        intent.putExtra(HIDE_ACTIVITY, hideActivity);
        return intent;
    }
}
