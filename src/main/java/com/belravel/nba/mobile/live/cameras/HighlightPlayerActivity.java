/*
 * Plays a game's camera video, either live or one replay, on a MediaPlayer drawn onto a
 * SurfaceView, and serves as the playback interface for its on-screen controller. The loading base
 * class fetches camera data by loading id, which is the replay id in Replay mode and empty in Live
 * mode. populate relies on the data parsed in loadWithNode and on the player and controller built
 * in populateViews, and it starts asynchronous preparation of the first camera angle. onPrepared
 * marks the player valid and starts playback. Angle changes reset and re-prepare the same player,
 * and replay changes reset it and reload the data.
 */
package com.belravel.nba.mobile.live.cameras;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;

public class HighlightPlayerActivity extends LoadingActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, SurfaceHolder.Callback, HighlightPlayerControllerView.MediaPlayerControl, MediaPlayer.OnBufferingUpdateListener
{
    public static final String EXTRA_GAME_ID = "Highlight Player activity extra game id";
    public static final String EXTRA_REPLAY_ID = "Highlight Player extra replay id";
    public static final String EXTRA_PREV_HIGHLIGHT_ID = "Highlight Player extra prev highlight id";
    public static final String EXTRA_PREV_HIGHLIGHT_TITLE = "Highlight Player extra prev highlight title";
    public static final String EXTRA_NEXT_HIGHLIGHT_ID = "Highlight Player extra next highlight id";
    public static final String EXTRA_NEXT_HIGHLIGHT_TITLE = "Highlight Player extra next highlight title";

    /**
     * Chosen in onCreate only by whether the intent carries a replay id.
     */
    private enum Mode
    {
        Live,
        Replay
    }

    private Mode mode;
    private String gameId, replayId;
    private String cameraId = "";
    private CameraData data;

    private HighlightPlayerControllerView controller;
    private SurfaceView videoSurface;
    private MediaPlayer player;

    /**
     * True from onPrepared until onStop stops the player or an angle or replay change resets it;
     * lifecycle pause and stop are skipped while it is false, because MediaPlayer rejects those
     * calls before it is prepared.
     */
    private boolean playerValid = false;
    /**
     * Set only when onStop stopped a prepared player, so onRestart knows it must prepare the
     * player again before playback can resume.
     */
    private boolean playerStopped = false;
    /**
     * True until the first data arrives; it picks the analytics strings and makes the page-load
     * timing end only once.
     */
    private boolean isLoading = true;

    private int bufferPct = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getLoadingId switches on mode and would throw on null, so mode and the ids are filled in
        // before super.onCreate runs.
        Intent intent = super.getIntent();
        if(intent.hasExtra(EXTRA_REPLAY_ID)) {
            mode = Mode.Replay;
            replayId = intent.getStringExtra(EXTRA_REPLAY_ID);
        } else {
            mode = Mode.Live;
            replayId = "";
        }

        if(intent.hasExtra(EXTRA_GAME_ID)) {
            gameId = intent.getStringExtra(EXTRA_GAME_ID);
        } else {
            gameId = "";
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        if(playerValid) {
            player.stop();
            playerValid = false;
            playerStopped = true;
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A stopped MediaPlayer cannot start without a new prepare; prepareAsync ends in
        // onPrepared, which starts playback and hides the spinner.
        if(playerStopped && player != null) {
            playerStopped = false;
            postShowSpinner();
            player.prepareAsync();
        }
    }

    @Override
    protected void onPause() {
        if(playerValid) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        player.release();
        player = null;
        super.onDestroy();
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        // The title bar is hidden, leaving the layout to the video surface.
        titlebar.setVisibility(View.GONE);
    }

    @Override
    protected boolean reportLocationParameters()
    {
        return false;
    }

    @Override
    protected boolean shouldRefreshOnResume()
    {
        return false;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_CAMERAS;
    }

    @Override
    protected boolean loadRequired() {
        return true;
    }

    @Override
    protected boolean usesRefreshButton() {
        return false;
    }

    @Override
    protected boolean useHttpCachePolicy() {
        return true;
    }

    @Override
    protected String getLoadingId() {
        // Live mode loads with an empty id, while Replay mode loads the data for the chosen
        // replay.
        switch(mode) {
            case Live:
                return "";
            case Replay:
                return replayId;
        }
        return "";
    }

    @Override
    protected void loadWithNode(Node node) {
        // Later loads, such as those after changeReplay, only replace the camera data.
        if(isLoading) {
            isLoading = false;
            AnalyticsManager.endPageLoad(analyticsKeyPageLoad);
        }
        data = new CameraData(node);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.highlight_player_activity);
        controller = new HighlightPlayerControllerView(this, mode == Mode.Replay);
        controller.setAnchorView((FrameLayout)findViewById(R.id.highlight_player_surface_container));
        videoSurface = (SurfaceView)findViewById(R.id.highlight_player_surface);

        videoSurface.setZOrderMediaOverlay(true);
        SurfaceHolder videoHolder = videoSurface.getHolder();
        videoHolder.addCallback(this);
        // Tapping the video brings the controller back up.
        videoSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.show();
            }
        });

        // The player starts idle, and its prepared, error, completion and buffering callbacks all
        // come back to this activity.
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void populate() {
        try {
            // The spinner stays up until onPrepared hides it; any exception here, including one
            // from reading the first angle, is only logged.
            postShowSpinner();
            cameraId = data.get(0).id;

            // The page view starts after cameraId is set, so in Replay mode its minor string names
            // the first angle.
            analyticsKeyPageView = AnalyticsManager.startPageView(getAnalyticsMajorString(),
                    getAnalyticsMinorString(),
                    getAnalyticsGanString(),
                    getAnalyticsTeamId());

            controller.setCameraAngleData(data);
            controller.setMediaPlayer(this);
            // The source must be set while the player is idle and before prepareAsync.
            player.setDataSource(data.get(0).url);
            player.prepareAsync();
        } catch (Exception e) {
            DLog.e("", e);
        }
    }

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The flag is set before playback so that the lifecycle and the controller treat the
        // player as usable from here on.
        playerValid = true;
        player.start();
        controller.notifySurfacePrepared();
        postHideSpinner();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DLog.v("Media player error " + what + ", " + extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion for it.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPct = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        controller.notifyEndOfStream();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display is attached whenever a surface exists, whether preparation has finished or
        // not.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPct;
    }

    @Override
    public int getCurrentPosition() {
        // MediaPlayer throws IllegalStateException in states such as idle or preparing, so these
        // wrappers report 0 or false instead.
        int position = 0;
        try {
            position = player.getCurrentPosition();
        } catch(Exception ignored) {}
        return position;
    }

    @Override
    public int getDuration() {
        int duration = 0;
        try {
            duration = player.getDuration();
        } catch (Exception ignored) {}
        return duration;
    }

    @Override
    public boolean isValid() {
        return playerValid;
    }

    @Override
    public boolean isPlaying() {
        boolean playing = false;
        try {
            playing = player.isPlaying();
        } catch (Exception ignored) {}
        return playing;
    }

    @Override
    public void pause() {
        try {
            player.pause();
        } catch (Exception ignored) {}
    }

    @Override
    public void seekTo(int position) {
        try {
            // Playback is started after the seek, so seeking while paused resumes play.
            player.seekTo(position);
            player.start();
        } catch (Exception ignored) {}
    }

    @Override
    public void start() {
        try {
            player.start();
        } catch (Exception ignored) {}
    }

    @Override
    public void changeCameraAngle(CameraAngle angle)
    {
        if(player != null)
        {
            try
            {
                // Each angle counts as its own page view: the old one is ended and a new one
                // starts with the new cameraId.
                AnalyticsManager.endPageView(analyticsKeyPageView);
                cameraId = angle.id;
                analyticsKeyPageView = AnalyticsManager.startPageView(getAnalyticsMajorString(),
                        getAnalyticsMinorString(),
                        getAnalyticsGanString(),
                        getAnalyticsTeamId());

                postShowSpinner();
                // Clearing the flag first keeps onPause and onStop away from the player while it
                // is unprepared; reset returns it to idle so that a new source can be set.
                playerValid = false;
                player.reset();
                player.setDataSource(angle.url);
                player.prepareAsync();
            } catch (Exception e) {
                DLog.e("Error changing video source", e);
            }
        }
    }

    @Override
    public void changeReplay(String id)
    {
        // The reset leaves the player idle, so populate can set the new replay's source; refresh
        // then reloads using the replay id as the loading id.
        AnalyticsManager.endPageView(analyticsKeyPageView);
        playerValid = false;
        player.reset();
        // the loading id in replay mode is the replay id
        replayId = id;
        refresh(false,false);
    }

    @Override
    public String getPreviousHighlightId() {
        // Before any data has loaded, the neighbour getters return empty strings.
        return data != null ? data.prevReplayId : "";
    }

    @Override
    public String getPreviousHighlightTitle() {
        return data != null ? data.prevReplayTitle : "";
    }

    @Override
    public String getNextHighlightId() {
        return data != null ? data.nextReplayId : "";
    }

    @Override
    public String getNextHighlightTitle() {
        return data != null ? data.nextReplayTitle : "";
    }

    @Override
    protected int getAnalyticsMajorResource()
    {
        // Replay play is the default: while loading the load resource wins, and afterwards Live
        // mode switches to live play, so a loaded replay keeps the default.
        int resource = R.string.analytics_res_major_new_video_replay_play;
        if (isLoading)
        {
            resource = R.string.analytics_res_major_new_video_load;
        }
        else
        {
            switch (mode)
            {
                default:
                case Live:
                    resource = R.string.analytics_res_major_new_video_live_play;
                    break;
                case Replay:
                    break;
            }
        }
        return resource;
    }

    @Override
    protected String getAnalyticsMinorString()
    {
        // The minor string is the current camera id only for a loaded replay; while loading and in
        // Live mode it stays empty.
        String ret = "";
        if (isLoading)
        {
            ret = "";
        }
        else
        {
            switch (mode)
            {
                default:
                case Live:
                    break;
                case Replay:
                    ret = cameraId;
                    break;
            }
        }

        return ret;
    }
}
