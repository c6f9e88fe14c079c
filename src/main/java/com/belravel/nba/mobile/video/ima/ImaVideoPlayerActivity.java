/*
 * Plays one media item in a full-screen activity, optionally preceded by an IMA preroll ad, and
 * reports the viewing to analytics and the loyalty program. onCreate reads the intent extras and
 * calls setup, which inflates the layout and either waits for the shared preroll config or, once
 * one exists, wires an ImaController to the video view and uses a plays-since-ad counter to decide
 * between requesting an ad and starting the content directly. Either way, onAdComplete marks the
 * start of content, starts a background thread that reports 25 percent milestones, and bumps the
 * counter. The playback position is kept across pause, recreation and resume in a static field,
 * the instance state bundle and default shared preferences keyed per video.
 */
package com.belravel.nba.mobile.video.ima;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.PrerollConfig;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsAction;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.rewards.LoyaltyManager;

import java.util.Date;
import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ImaVideoPlayerActivity extends YinzActivity implements VideoPlayerInterface.PlayerCallback,
        ImaVideoPlayer.OnContentCompleteListener, ImaVideoPlayer.OnAdCompleteListener, AdobeManager.LoadingAdobeTracker,
        MediaPlayer.OnSeekCompleteListener {
    public static final String EXTRA_ITEM = "Video player activity extra media item";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";
    public static final String EXTRA_IS_LIVE = "Video player activity extra boolean is live";

    public static final String PREROLL_CONFIG_PREF_FILE = "Video player preroll config pref file ";
    public static final String PREROLL_VIDEO_PLAYS_VALUE = "Video player preroll played count";

    /**
     * Last known content position, shared with ImaVideoPlayer, which seeks to it after the ad when
     * it is above zero; -1 means no position, so the locally saved position is used instead.
     */
    public static int positionRightNow = -1;
    /**
     * Set only by initPreroll; while false, initVideoPlayer fetches the preroll config instead of
     * starting playback.
     */
    public static boolean IMA_INITIALIZED = false;
    /**
     * In-memory plays-since-ad counter, used when the config does not persist its counter; it
     * lasts only as long as the process.
     */
    public static int PLAYS_SINCE_AD = 0;

    /**
     * Shared by every instance once initPreroll has run; the playback branch reads its fields
     * without null checks once IMA_INITIALIZED is true.
     */
    private static PrerollConfig PREROLL_CONFIG;

    private ViewGroup adContainer;
    private ImaVideoView videoView;
    private ImaController imaController;

    private boolean isVodReferrer, isLiveStream;
    private ProgressSpinner spinner;
    private View spinnerFrame;
    private String analyticsMajorRes, analyticsMinorRes;
    private MediaItem mediaItem;
    private String video_title;

    /**
     * Pending preroll config request, unsubscribed in onDestroy so its callbacks do not call setup
     * on a destroyed activity.
     */
    private Subscription subscription;
    /**
     * Stores the timestamp of when video started playing, in order to calculate time played for analytics
     */
    private long startTime;

    /**
     * Stores the config for all later instances and flips IMA_INITIALIZED, so the next setup call
     * takes the playback branch.
     */
    public static void initPreroll(PrerollConfig prerollConfig){
        DLog.v("Preroll","Setting AD_UNIT_ID to " + prerollConfig.ad_unit_id+" and SIZE to "+prerollConfig.size);
        PREROLL_CONFIG = prerollConfig;
        IMA_INITIALIZED = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A saved bundle means the activity is being recreated; the position it holds replaces the
        // static value so playback can return to it.
        if(savedInstanceState != null) {
            positionRightNow = savedInstanceState.getInt("CURRENT_POSITION");
            Log.d("Vid_Debug", "Got Value as : "+positionRightNow);
        }
        // Extras are read before super.onCreate, so the overridden analytics getters already
        // return them for any call made from the base class.
        Intent i = getIntent();
        mediaItem = (MediaItem) i.getSerializableExtra(EXTRA_ITEM);
        analyticsMajorRes = i.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = i.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        isLiveStream = i.getBooleanExtra(EXTRA_IS_LIVE, false);
        // An absent item gives an empty title for the loyalty and Adobe reports.
        video_title = mediaItem != null ? mediaItem.title : "";

        super.onCreate(savedInstanceState);
        setup();

        // Report the play to the loyalty program according to its type
        String vod =  getResources().getString(R.string.analytics_res_major_video_vod);
        String live_media =  getResources().getString(R.string.analytics_res_major_live_media_video);
        String live_angle =  getResources().getString(R.string.analytics_res_major_video_live_play);
        String replay =  getResources().getString(R.string.analytics_res_major_video_replay_play);

        // At most one loyalty action is reported, matched against the four string resources in
        // order; a null or unknown major string reports nothing.
        if (analyticsMajorRes != null){
            if(analyticsMajorRes.equals(vod)){
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.PLAY_VIDEO,
                        video_title, analyticsMinorRes));
            }
            else if(analyticsMajorRes.equals(live_media)){
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LIVE_MEDIA,
                        video_title, analyticsMinorRes));
            }
            else if(analyticsMajorRes.equals(live_angle)){
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LIVE_ANGLE,
                        video_title, analyticsMinorRes));
            }
            else if(analyticsMajorRes.equals(replay)){
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.WATCH_REPLAY,
                        video_title, analyticsMinorRes));
            }
        }

    }

    private void setup() {
        // Also called again from the config callbacks, so the layout is re-inflated and the views
        // and listeners below are looked up afresh each time.
        setContentView(R.layout.video_player_activity_ima_preroll);

        spinner = (ProgressSpinner)super.findViewById(R.id.video_activity_spinner);
        spinnerFrame = super.findViewById(R.id.video_activity_spinner_frame);

        videoView = (ImaVideoView) findViewById(R.id.video_player_video);
        // Seek events go to the progress thread, so milestones are recomputed after the user
        // jumps.
        videoView.setOnSeekCompleteListener(this);
        adContainer = (ViewGroup) findViewById(R.id.ad_container); //This UI element will contain the playing ad

        initVideoPlayer();
    }

    private void initVideoPlayer(){
        if(videoView != null) {
            // Without a config, the else branch fetches one and calls setup again, which reaches
            // this branch the second time.
            if (IMA_INITIALIZED) {
                Bundle params = new Bundle();
                videoView.addPlayerCallback(this); // Register self for callbacks related to playback (start, stop, fail, etc.)
                imaController = new ImaController(this, videoView, adContainer);
                imaController.setAnalyticsData(analyticsMajorRes, analyticsMinorRes);

                // Register for content complete callback.
                imaController.setOnContentCompleteListener(this);

                imaController.setOnAdCompleteListener(this); // Register for finished preroll callback.

                imaController.setContentVideo(mediaItem.url);

                params.putString("ad unit id", PREROLL_CONFIG.ad_unit_id); // Get ad unit ID from the preroll config.
                params.putString("ad size", PREROLL_CONFIG.size); // Get ad size from the preroll config.

                params.putString("channel", mediaItem.ad_channel); // Get channel name from the media item.

                params.putString("ad tag url", mediaItem.ad_tag_url);

                // A per-channel interval wins over the default; for example, with channel_interval
                // holding news mapped to 3, a news item uses 3 and any other channel uses
                // default_interval.
                int interval;
                if(PREROLL_CONFIG.channel_interval!= null && PREROLL_CONFIG.channel_interval.containsKey(mediaItem.ad_channel))
                    interval = PREROLL_CONFIG.channel_interval.get(mediaItem.ad_channel);
                else
                    interval = PREROLL_CONFIG.default_interval;

                DLog.v("Preroll","Channel = "+mediaItem.ad_channel+ " with interval "+interval);

                // Example with persistCounter, initialGracePeriod 2 and interval 3: counts 0 and 1
                // skip, 2 shows the ad, 3 shows it because 3 % 3 is 0, 4 and 5 skip, 6 shows.
                // Without persistence, the grace checks are bypassed: 0 shows, 1 and 2 skip, 3
                // shows. Testing interval 0 first keeps the modulo from dividing by zero.
                boolean skipAd = false;
                if (interval == 0){ //0 means no ads are to be played for this channel
                    skipAd = true;
                }
                else if(PREROLL_CONFIG.persistCounter && getPlaysSinceAd() < PREROLL_CONFIG.initialGracePeriod) {
                    skipAd = true;
                }
                else if(PREROLL_CONFIG.persistCounter && getPlaysSinceAd() == PREROLL_CONFIG.initialGracePeriod) {
                    skipAd = false;
                }
                else if (getPlaysSinceAd() % interval != 0) { //Whether or  not Ad has to be skipped
                    skipAd = true;
                }

                // With no ad, content starts at once and onAdComplete is called directly, so start
                // tracking, the progress thread and the counter increment happen just as they do
                // after an ad.
                if (skipAd) {
                    videoView.setVideoPath(mediaItem.url);
                    videoView.play();
                    onAdComplete();
                    return;
                }

                imaController.setAdData(params);
                imaController.play();
            } else {
                // The config is fetched on a new thread and delivered on the main thread, because
                // setup touches views.
                subscription = AdService.getPrerollConfigObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Action1<PrerollConfig>() {
                            @Override
                            public void call(PrerollConfig config) {
                                DLog.v("IMAVideo", "onNext action called for preroll");
                                initPreroll(config);
                                setup();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                DLog.v("IMAVideo", "onError action called for preroll");
                                //As a fallback, use a default preroll config
                                initPreroll(new PrerollConfig());
                                setup();
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                DLog.v("IMAVideo", "onComplete action called for preroll");
                                //If Preroll Config could not be fetched, make a fallback PrerollConfig
                                if(PREROLL_CONFIG == null) {
                                    initPreroll(new PrerollConfig());
                                    setup();
                                }
                            }
                        });
            }
            // Shown on both branches; onPrepared or onError hides it again.
            showSpinner();
        }
    }

    @Override
    protected void onResume() {
        Log.d("Vid_Debug", "Came in OnResume");
        if (imaController != null) {
            // Position saved in preferences under this video's key, or 0 when none was stored.
            imaController.resume(PreferenceManager.getDefaultSharedPreferences(this).getInt(buildKey(),0)); // Pass in the saved position, if there is one
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("Vid_Debug", "Came in OnPause");
        if (imaController != null) {
            imaController.pause();
            // Copied to the static before the activity may be destroyed, so ImaVideoPlayer can
            // seek back to it when content resumes after a preroll.
            positionRightNow = imaController.getCurrentPosition();
            // A zero position is not written, so an earlier stored position survives a pause that
            // comes before playback has started.
            if (imaController.getCurrentPosition() > 0) {
                // Save current position to preferences so it can be restored on resume.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putInt(buildKey(), imaController.getCurrentPosition())
                    .apply();
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d("Vid_Debug", "Came in OnStop");
        // A preroll abort is counted when the user leaves while the ad has neither finished nor
        // been clicked and left awaiting return.
        if(imaController != null && !imaController.adFinishedPlaying && !imaController.adClickedAndNotResumed ){
            imaController.registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_ABORT);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("Vid_Debug", "Came in OnDestroy");
        if (imaController != null) {
            positionRightNow = imaController.getCurrentPosition();
        }
        // Unsubscribe from a pending preroll config request
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // The saved positions are cleared only when the activity is finishing; a destroy for
        // recreation keeps them for the next instance.
        if (isFinishing()) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(buildKey(),0).apply();
            positionRightNow = -1; // the next video starts from its own saved position
        }
        // Interrupting the report thread ends its sleep, so it returns without further reports.
        stopReportThread();
        super.onDestroy();
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (imaController != null) {
            Log.d("Vid_Debug", "Came in onSaveInstanceState and put "+imaController.getCurrentPosition());
            // Read back in onCreate into positionRightNow.
            outState.putInt("CURRENT_POSITION", imaController.getCurrentPosition());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPlay() {
        DLog.v("ImaLifecycle", "PlayerCallback.onPlay called for activity");
    }

    @Override
    public void onPrepared() {
        DLog.v("ImaLifecycle", "PlayerCallback.onPrepared called for activity");
        // Posted with runOnUiThread so the view changes happen on the UI thread, whichever thread
        // delivers the callback.
        postHideSpinner();
    }

    @Override
    public void onCompleted() {
        DLog.v("ImaLifecycle", "PlayerCallback.onCompleted called for activity");
    }

    @Override
    public void onError() {
        DLog.v("ImaLifecycle", "PlayerCallback.onError called for activity");
        postHideSpinner();
    }

    @Override
    public void onContentComplete() {
        DLog.v("ImaLifecycle", "onContentComplete() called for activity, finish()ing");
        DLog.v("VIDEO_TRACKING", "REPORT END");
        // Whole seconds since the last milestone or start, by integer division; for example,
        // 95,400 ms gives "95".
        String timePlayed = String.valueOf((new Date().getTime() - startTime) / 1000);
        AdobeManager.trackVideoCompleteMilestone(getAnalyticsMajorString(), mediaItem.title, timePlayed, mediaItem.CMSId);
        startTime = new Date().getTime();
        NavigationManager.removeActivity(this);
        finish();
    }

    protected void showSpinner(){
        if(spinnerFrame != null && spinner != null) {
            spinnerFrame.setVisibility(View.VISIBLE);
            spinner.startAnimation();
        }
    }

    protected void hideSpinner(){
        if(spinnerFrame != null && spinner != null) {
            spinnerFrame.setVisibility(View.GONE);
            spinner.stopAnimation();
        }
    }

    protected void postShowSpinner(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSpinner();
            }
        });
    }

    protected void postHideSpinner(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideSpinner();
            }
        });
    }

    @Override
    protected String getAnalyticsMajorString() {
        return analyticsMajorRes;
    }

    @Override
    protected String getAnalyticsMinorString() {
        return analyticsMinorRes;
    }

    @Override
    protected String getAdobePageDetail() {
        return video_title;
    }

    @Override
    public HashMap<String, Object> getLoadedAdobeExtraVars(){
        return null;
    }

    @Override
    //Video start is reported here rather than from PlayerCallback.onPlay.
    public void onAdComplete() {
        // Every call, whether from the ad ending or from the skip path, reports a begin, restarts
        // the milestone thread and counts one play.
        DLog.v("VIDEO_TRACKING", "REPORT START");
        AdobeManager.trackVideoBegin(getAnalyticsMajorString(), mediaItem.title, mediaItem.CMSId);
        startReportThread();
        startTime = new Date().getTime();
    }


    private ProgressReportingThread reportThread;
    private void startReportThread(){
        // A running thread is interrupted first, so only one reports at a time; each start also
        // counts one play toward the preroll interval.
        if(reportThread != null){
            stopReportThread();
        }

        incrementPlaysSinceAd();
        reportThread = new ProgressReportingThread();
        reportThread.start();
    }

    private void stopReportThread(){
        if(reportThread != null){
            reportThread.interrupt();
            reportThread = null;
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (reportThread != null)
            reportThread.onSeekComplete();
    }

    public class ProgressReportingThread extends Thread{
        /**
         * Polling period, in milliseconds, for the sleep in run.
         */
        static final long updatePeriodMillis = 500;

        private HashMap<Integer, Boolean> reportMap;
        /**
         * Next milestone to report, stepping 25, 50, 75; 100 is never reached here because the
         * checks require less than 100, and completion is reported by onContentComplete instead.
         */
        private int next_report_percent = 25;
        private int progress_report_increment = 25;
        private double current_percent;
        private boolean report = true;

        /**
         * Synchronized with the reporting block in run, so the milestone fields cannot change in
         * the middle of its check.
         */
        public synchronized void onSeekComplete() {
            report = false;
            next_report_percent = 25;
            double percent = (double) videoView.getCurrentPosition()/ videoView.getDuration();
            current_percent = percent * 100.0;
            // Example: after a seek to 60 percent, next goes 25 to 50 to 75 and stops, so the next
            // report is 75. A zero duration gives Infinity or NaN, which fails the under-100 test
            // and ends the loop.
            while(current_percent > (double) next_report_percent && current_percent < 100.0)
                next_report_percent += progress_report_increment;
            report = true;
        }

        @Override
        public void run() {
            DLog.v("VIDEO_TRACKING", "ProgressReportingThread started");
            reportMap = new HashMap<>();

            while (videoView != null){
                try {
                    sleep(updatePeriodMillis);
                } catch (InterruptedException e) {
                    // The interrupt from stopReportThread ends the thread here.
                    return;
                }
                if (videoView == null)
                    break;

                boolean playing = false;
                try {
                    double percent = (double) videoView.getCurrentPosition()/ videoView.getDuration();
                    current_percent = percent * 100.0;
                    playing = videoView.isPlaying();
                }
                catch (Exception e){
                    DLog.v("VIDEO_TRACKING", "EXCEPTION caught in ProgressReportingThread");
                    e.printStackTrace();
                }

                DLog.v("VIDEO_TRACKING", "Reporting thread update: Is playing: " + playing + " current progress: " + current_percent + " next update: "+next_report_percent);

                synchronized (this) {
                // At most one milestone per tick; at 52 percent with next at 25, this tick reports
                // 25 and the next tick reports 50. reportMap blocks a second report of the same
                // percent after a seek moves next back down.
                if(playing && report && current_percent > (double) next_report_percent && current_percent < 100.0) {
                    if(!reportMap.containsKey(Integer.valueOf(next_report_percent))){
                        DLog.v("VIDEO_TRACKING", "REPORT " + next_report_percent);
                        String timePlayed = String.valueOf((new Date().getTime()-startTime)/1000);
                        AdobeManager.trackVideoMilestone(getAnalyticsMajorString(), mediaItem.title, next_report_percent, timePlayed, mediaItem.CMSId);
                        reportMap.put(Integer.valueOf(next_report_percent), true);
                    }
                    next_report_percent += progress_report_increment;
                    // Resetting startTime makes each timePlayed the seconds since the previous
                    // milestone.
                    startTime = new Date().getTime();
                }
                }
            }

        }
    }

    //Returns the plays since ad counter
    public int getPlaysSinceAd() {
        // Reads the count from the private preferences file when persistCounter is set, otherwise
        // the static count.
        int ret;

        if(PREROLL_CONFIG.persistCounter)
            ret = getSharedPreferences(PREROLL_CONFIG_PREF_FILE, MODE_PRIVATE).getInt(PREROLL_VIDEO_PLAYS_VALUE, 0);
        else
            ret = ImaVideoPlayerActivity.PLAYS_SINCE_AD;

        return ret;
    }

    //Increments the plays since ad counter
    public void incrementPlaysSinceAd() {
        //Update both but use from what is available
        ImaVideoPlayerActivity.PLAYS_SINCE_AD++;

        // With persistence, the stored value is read back and written plus one; commit writes
        // synchronously, so the next getPlaysSinceAd sees the new count.
        if(PREROLL_CONFIG.persistCounter){
            int plays = getPlaysSinceAd();
            plays++;
            getSharedPreferences(PREROLL_CONFIG_PREF_FILE, MODE_PRIVATE).edit()
                    .putInt(PREROLL_VIDEO_PLAYS_VALUE, plays).commit();
        }
    }

    @Override
    public Object getAnalyticsExtraDataObject() {return mediaItem;}

    private String buildKey(){
        // Preference key for the saved position; for example, title "Game" with id 12 gives
        // "Game12".
        return (video_title+mediaItem.id);
    }


}
