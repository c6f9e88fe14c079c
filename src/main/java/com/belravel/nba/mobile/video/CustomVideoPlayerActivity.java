/*
 * Plays one camera angle picked from a list of video entries passed in the launching Intent, and
 * lets the user swipe sideways to relaunch itself on the previous or next angle. onCreate reads
 * the extras and reports a loyalty action chosen by the analytics major string. It then either
 * builds the player at once or, when the lookup flag is set, first fetches the real stream address
 * on a background thread and builds the player on the UI thread afterwards. A spinner shows from
 * the start of loading until the media player reports prepared or error, and the camera title is
 * flashed for three seconds after that and on taps. Playback follows the activity lifecycle, and
 * completion finishes the activity.
 */
package com.belravel.nba.mobile.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraAngle;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.sobek.agent.android.trackers.VideoTrackerCallbacks;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomVideoPlayerActivity extends YinzActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener
{
    /**
     * Intent extra keys; the readable text of each value is only used as the key. EXTRA_MEDIA_DATA
     * must be present and EXTRA_MEDIA_INDEX must be a valid position in it, because onCreate
     * indexes the list without checks.
     */
    public static final String EXTRA_MEDIA_DATA = "List of video url and title";
    public static final String EXTRA_MEDIA_INDEX = "Selected camera angle";
    public static final String EXTRA_URL = "Video player activity extra url";
    public static final String EXTRA_TURNER_VIDEO = "Video player activity boolean is turner video";

    public static final String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";
    public static final String EXTRA_ANALYTICS_VIDEO_TITLE = "Video player activity extra analytics video title";
    public static final String EXTRA_IS_LIVE = "Video player activity extra boolean is live";

    private VideoView videoView;
    private ProgressSpinner spinner;
    private View spinnerFrame;
    private GestureDetector detector;
    private String url;
    private boolean isTurnerVideo;
    private  String analyticsMajorRes;
    private  String analyticsMinorRes;
    private  String video_title;
    private boolean isLiveStream;
    private TextView cameraTitle;
    private VideoTrackerCallbacks sobekCallback;

    /**
     * The angle list and the current position in it; the swipe code and createPlayerActivity
     * change cameraIndex and pass both to the next instance.
     */
    private ArrayList<CustomCameraAngle> data;
    private int cameraIndex;
    private boolean isVodReferrer;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();

        // All fields are filled before super.onCreate runs, so anything the base class reaches
        // from there, such as getAnalyticsMajorString, already sees them.
        data = intent.getParcelableArrayListExtra(EXTRA_MEDIA_DATA);
        cameraIndex = intent.getIntExtra(EXTRA_MEDIA_INDEX, 0);
        // A missing list or an out-of-range index throws here, before the activity is set up.
        url = data.get(cameraIndex).url;
        isTurnerVideo = intent.getBooleanExtra(EXTRA_TURNER_VIDEO, false);
        analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        isLiveStream = intent.getBooleanExtra(EXTRA_IS_LIVE, false);
        if(intent.hasExtra(EXTRA_ANALYTICS_VIDEO_TITLE)){
        	video_title = intent.getStringExtra(EXTRA_ANALYTICS_VIDEO_TITLE);
        }
        else {
        	video_title = "";
        }
        
        super.onCreate(savedInstanceState);
        
        // Gestures come only through onTouchEvent, which feeds each event to this detector so a
        // horizontal fling can switch angles.
        this.detector = new GestureDetector(this, new MyGestureListener());

        // On the lookup path the layout is inflated here just to show the spinner; setup inflates
        // it again later and looks up every view afresh.
        if (isTurnerVideo)
        {
            setContentView(R.layout.custom_video_player_activity);
            spinner = (ProgressSpinner) super.findViewById(R.id.video_activity_spinner);
            spinnerFrame = super.findViewById(R.id.video_activity_spinner_frame);
            showSpinner();
            // The Turner lookup does network I/O, so it runs off the UI thread. setup runs later
            // on the UI thread.
            new Thread()
            {
                public void run()
                {
                    requestTurnerVideoSync(url);
                }
            }.start();
        }
        else setup(url);

        String major_res_vod_video = CustomVideoPlayerActivity.this.getResources().getString(R.string.analytics_res_major_video_vod);
        String major_res_live_media_video = CustomVideoPlayerActivity.this.getResources().getString(R.string.analytics_res_major_live_media_video);
        String major_res_live = CustomVideoPlayerActivity.this.getResources().getString(R.string.analytics_res_major_video_live_play);
        String major_res_replay = CustomVideoPlayerActivity.this.getResources().getString(R.string.analytics_res_major_video_replay_play);
        // A caller that gives no major string is treated as a video-on-demand play, so PLAY_VIDEO
        // is reported; a string matching none of the four resources reports nothing.
        if(analyticsMajorRes == null){
        	analyticsMajorRes = major_res_vod_video;
        }
        if(analyticsMajorRes.equals(major_res_vod_video)){
            LoyaltyManager.reportAction(CustomVideoPlayerActivity.this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.PLAY_VIDEO, video_title, analyticsMinorRes));
        } else if(analyticsMajorRes.equals(major_res_live_media_video)){
        	LoyaltyManager.reportAction(CustomVideoPlayerActivity.this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LIVE_MEDIA, video_title, analyticsMinorRes));
        } else if(analyticsMajorRes.equals(major_res_live)){
        	LoyaltyManager.reportAction(CustomVideoPlayerActivity.this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LIVE_ANGLE, video_title, analyticsMinorRes));
        } else if(analyticsMajorRes.equals(major_res_replay)){
        	LoyaltyManager.reportAction(CustomVideoPlayerActivity.this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.WATCH_REPLAY, video_title, analyticsMinorRes));
        }
    }

    /**
     * Every touch goes to the gesture detector, and each ACTION_DOWN also toggles the camera
     * title, so a swipe both toggles the title and may switch angles.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            showCameraTitle();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs on the background thread started in onCreate. It expects a body shaped like
     * {"status":"success","media":{"ref":"<stream url>"}}; a non-200 code, no body, another status
     * or a missing key all end in turnerError.
     */
    private void requestTurnerVideoSync(String turner_url)
    {
        DLog.v("Turner url: " + turner_url);
        Connection conn = ConnectionFactory.getConnection(turner_url, ConnectionFactory.RequestMethod.GET, null, null, null, false, false, true, 30000, 30000);
        if (conn.code != 200 || conn.data == null)
        {
            DLog.v("TURNER Error code: "+conn.code);
            turnerError();
            return;
        }
        String turnerResponseString = new String(conn.data);
        DLog.v("TURNER RESPONSE: " + turnerResponseString);
        try
        {
            JSONObject json = new JSONObject(turnerResponseString);
            String status = json.getString("status");
            if (status == null || !status.equals("success"))
            {
                turnerError();
                return;
            }
            JSONObject media_json = json.getJSONObject("media");
            String vid_url = media_json.getString("ref");
            // The url field is replaced before setup is posted, so setup and the tracker in
            // initVideoPlayer both use the resolved stream address, not the lookup address.
            url = vid_url;

            // Setup the video view
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    setup(url);
                }
            });

        }
        catch (JSONException e)
        {
            turnerError();
            e.printStackTrace();
        }
    }

    /**
     * Can be reached from the background thread, which is why the spinner is hidden through
     * postHideSpinner rather than hideSpinner.
     */
    private void turnerError()
    {
        Popup.popup(this, "Error Retrieving Video", "There was an error retrieving the video. Please try again later.");
        postHideSpinner();
    }

    /**
     * Inflates the layout again on every call, so view fields are fetched fresh; videoView and
     * cameraTitle are only non-null after this has run.
     */
    private void setup(String url)
    {
        setContentView(R.layout.custom_video_player_activity);

        spinner = (ProgressSpinner) super.findViewById(R.id.video_activity_spinner);
        spinnerFrame = super.findViewById(R.id.video_activity_spinner_frame);
        videoView = (VideoView) findViewById(R.id.video_player_video);
        cameraTitle = (TextView) findViewById(R.id.camera_title);


        initVideoPlayer(url);
    }

    /**
     * Does nothing while videoView is null. Tracking starts only for live streams with tracking
     * enabled, and any failure there is printed and ignored so playback still goes ahead.
     */
    private void initVideoPlayer(String url)
    {
        if(videoView != null)
        {
            try
            {
                if (FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && this.isLiveStream)
                {
                    sobekCallback = FencedCameraSelectionActivity.sobekAgent.getVideoTracker().startTracking(videoView, this.url, 5, TimeUnit.SECONDS);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


            MediaController mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);
            // The listeners are attached before the path is set so that the prepared and error
            // callbacks cannot be missed.
            videoView.setOnCompletionListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnErrorListener(this);
            // Config.CANNED chooses between setting the source as a parsed Uri and as a plain path
            // string.
            if(Config.CANNED)
            {
                videoView.setVideoURI(Uri.parse(url));
            }
            else
            {
                videoView.setVideoPath(url);
            }
            cameraTitle.setText(data.get(cameraIndex).title);

            // The spinner stays up from here until onPrepared or onError hides it.
            showSpinner();
            videoView.start();



        }
    }


    @Override
    protected void onStop()
    {
        if(videoView != null){
            // Stopping playback releases the player; onPause has already paused it by this point
            // in the lifecycle.
            videoView.stopPlayback();
        }
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        if(videoView != null)
        {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            // sobekCallback is set only when initVideoPlayer started tracking, so stopTracking is
            // called only for a session that was started.
            if (FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null)
            {

                FencedCameraSelectionActivity.sobekAgent.getVideoTracker().stopTracking();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Reports the error to the tracker if one is active, then hides the spinner. Returning false
     * tells VideoView the error was not handled here, so its own default error handling runs.
     */
    @SuppressWarnings("deprecation")
	@Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        try
        {
            if (FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null)
            {
                sobekCallback.onError(what, extra);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        postHideSpinner();

        DLog.v("ON ERROR: what: " + what + " extra: " + extra);

        return false;
    }

    /**
     * Called once the player can start; only now is the spinner removed and the title flashed.
     */
    @Override
    public void onPrepared(MediaPlayer mp)
    {
        try
        {
            if (FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null)
            {
                sobekCallback.onPrepared(mp);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        DLog.v("Prepared mp for url: mp: " + mp.hashCode() + " url: "  + url);
        postHideSpinner();
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        try
        {
            if (FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null)
            {
                sobekCallback.onCompletion();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The activity is taken off the navigation manager's list before finishing, so playing to
        // the end closes the player.
        NavigationManager.removeActivity(this);
        finish();
    }

    /**
     * Does nothing until the layout is inflated, because both spinner views are still null
     * before then. On the Turner path onCreate inflates it first, to show the spinner.
     */
    protected void showSpinner()
    {
        if (spinnerFrame != null && spinner != null)
        {
            spinnerFrame.setVisibility(View.VISIBLE);
            spinner.startAnimation();
        }
    }

    ;

    /**
     * Besides hiding the spinner, shows the camera title and schedules it to be hidden 3000 ms
     * later; this runs after prepare, after an error and after a lookup failure.
     */
    protected void hideSpinner()
    {
        // The title view only exists once the layout has been set up
        if (cameraTitle != null)
        {
            this.cameraTitle.setVisibility(View.VISIBLE);
            cameraTitle.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    CustomVideoPlayerActivity.this.cameraTitle.setVisibility(View.INVISIBLE);
                }
            }, 3000);
        }

        if (spinnerFrame != null && spinner != null)
        {
            spinnerFrame.setVisibility(View.GONE);
            spinner.stopAnimation();
        }
    }

    ;

    /**
     * Toggles the title: if it is hidden, it is shown and hidden again after 3000 ms; if it is
     * showing, it is hidden at once.
     */
    private void showCameraTitle(){
        if (cameraTitle == null) return;
        if(cameraTitle.getVisibility() == View.INVISIBLE) {
            cameraTitle.setVisibility(View.VISIBLE);
            cameraTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CustomVideoPlayerActivity.this.cameraTitle.setVisibility(View.INVISIBLE);
                }
            }, 3000);
        }
        else cameraTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Both post methods queue the work on the UI thread, so they may be called from the lookup
     * thread or from media player callbacks.
     */
    protected void postShowSpinner()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                showSpinner();
            }
        });
    }

    ;

    protected void postHideSpinner()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                hideSpinner();
            }
        });
    }

    /**
     * Never null once onCreate has run, because a missing major string is replaced with the
     * video-on-demand resource.
     */
    @Override
    protected String getAnalyticsMajorString()
    {
        return this.analyticsMajorRes;
    }

    @Override
    protected String getAnalyticsMinorString()
    {
        return this.analyticsMinorRes;
    }

    /**
     * Switching angle starts a fresh instance of this activity and finishes this one. The list,
     * the index, the live flag and the analytics strings are carried over; the Turner and title
     * extras fall back to their defaults in the new instance.
     */
    protected void createPlayerActivity(){
        // Java's % keeps the sign of the left side, so a swipe back from index 0 leaves -1; with 4
        // angles it becomes -1 + 4 = 3, the last entry.
        if(cameraIndex < 0) cameraIndex+=data.size();
        Intent intent = new Intent(this, CustomVideoPlayerActivity.class);
        intent.putParcelableArrayListExtra(CustomVideoPlayerActivity.EXTRA_MEDIA_DATA, data);
        intent.putExtra(CustomVideoPlayerActivity.EXTRA_MEDIA_INDEX, cameraIndex);
        intent.putExtra(CustomVideoPlayerActivity.EXTRA_IS_LIVE, isLiveStream);
        intent.putExtra(CustomVideoPlayerActivity.EXTRA_ANALYTICS_MAJOR_RES, analyticsMajorRes);
        intent.putExtra(CustomVideoPlayerActivity.EXTRA_ANALYTICS_MINOR_RES, analyticsMinorRes);
        // The new instance is started before this one finishes, so the angle switch has no gap
        // back to the previous screen.
        this.startActivity(intent);
        finish();
    }

    /**
     * A fling counts only if it travels more than MIN_SWIPE_LENGTH pixels sideways and its
     * horizontal speed exceeds MIN_SNAP_VELOCITY pixels per second; vertical movement is ignored.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        private static final float MIN_SWIPE_LENGTH = 100;
        private static final float MIN_SNAP_VELOCITY = 50;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            float swipeLength = Math.abs(e1.getX() - e2.getX());
            if (Math.abs(velocityX) > MIN_SNAP_VELOCITY && (swipeLength > MIN_SWIPE_LENGTH))
            {
                // Left to right goes to the previous angle and right to left to the next. With 3
                // angles at index 2, right to left gives (2 + 1) % 3 = 0. The two branches cannot
                // both run because a qualifying swipe has start and end x more than 100 apart.
                if (e1.getX() < e2.getX())
                {
                    cameraIndex = (cameraIndex - 1)%data.size();
                    createPlayerActivity();
                    // createPlayerActivity has already wrapped a negative index by now, so the
                    // logged index is the one passed to the new instance.
                    Log.d("SWIPE", "Left to Right swipe performed, camera index [" + cameraIndex + "], [" + swipeLength + "]");
                }
                if (e1.getX() > e2.getX())
                {
                    cameraIndex = (cameraIndex + 1)%data.size();
                    createPlayerActivity();
                    Log.d("SWIPE", "Right to Left swipe performed, camera index [" + cameraIndex + "]");
                }
                // Returning true consumes the fling; slower or shorter flings return false and
                // leave the current angle playing.
                return true;
            }
            else return false;
        }
    }
}
