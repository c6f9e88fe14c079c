package com.belravel.nba.mobile.video.ima;

import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.belravel.common.android.util.DLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges a single VideoPlayerInterface between ad and content playback. mIsAdDisplayed decides
 * whether each player event and progress query belongs to the ad or to the content.
 */
public class ImaVideoPlayer {
    private VideoPlayerInterface mVideoPlayer;
    private boolean mIsAdDisplayed;
    private ViewGroup mAdUiContainer;

    private ContentProgressProvider mContentProgressProvider;

    private VideoAdPlayer mVideoAdPlayer;

    /** The ad the SDK last loaded; the callbacks report events for it. */
    private AdMediaInfo mAdMediaInfo;

    // The saved play head position for the content video.
    private int mSavedContentVideoPosition;

    /** Stores the content video URL, for restoring state across activity life-cycle events. */
    private String mContentVideoUrl;

    /**
     * Stores whether the content video has finished playing, for restoring state across life-cycle
     * events.
     */
    private boolean mIsContentComplete;

    public interface OnContentCompleteListener {
        void onContentComplete();
    }
    private OnContentCompleteListener mOnContentCompleteListener;

    public interface OnAdCompleteListener {
        void onAdComplete();
    }
    private OnAdCompleteListener mOnAdCompleteListener;

    /**
     * Holds the callbacks the IMA SDK registers through addCallback. While an ad is showing, every
     * player event is forwarded to each entry in turn.
     */
    private final List<VideoAdPlayerCallback> mAdCallbacks =
            new ArrayList<VideoAdPlayerCallback>(1);


    public ImaVideoPlayer(VideoPlayerInterface videoPlayer, ViewGroup pAdUiContainer) {
        mVideoPlayer = videoPlayer;
        mAdUiContainer = pAdUiContainer;
    }

    /**
     * Initialises ad and content players and adds listeners.
     */
    public void init() {
        mIsAdDisplayed = false;
        mSavedContentVideoPosition = 0;
        mIsContentComplete = false;

        // Ads play on the same player as the content, so loading an ad replaces whatever path the
        // player currently holds.
        mVideoAdPlayer = new VideoAdPlayer() {
            @Override
            public void playAd(AdMediaInfo adMediaInfo) {
                mIsAdDisplayed = true;
                mVideoPlayer.play();
            }

            @Override
            public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
                // The flag is set before the path changes so that events fired while the ad loads
                // go to the ad callbacks rather than being treated as content.
                mIsAdDisplayed = true;
                mAdMediaInfo = adMediaInfo;
                mVideoPlayer.setVideoPath(adMediaInfo.getUrl());
            }

            @Override
            public void stopAd(AdMediaInfo adMediaInfo) {
                mVideoPlayer.stopPlayback();
            }

            @Override
            public void pauseAd(AdMediaInfo adMediaInfo) {
                mVideoPlayer.pause();
            }

            @Override
            public void release() {
            }

            @Override
            public int getVolume() {
                return 100;
            }

            @Override
            public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
                DLog.v("ImaLifecycle", "VideoAdPlayerCallback added by SDK in ImaVideoPlayer");
                mAdCallbacks.add(videoAdPlayerCallback);
            }

            @Override
            public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
                DLog.v("ImaLifecycle", "VideoAdPlayerCallback removed by SDK in ImaVideoPlayer");
                mAdCallbacks.remove(videoAdPlayerCallback);
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                // Ad progress is reported only while an ad is displayed and its duration is known.
                // A duration of 0 or less yields VIDEO_TIME_NOT_READY instead of a 0/0 update.
                return mIsAdDisplayed && mVideoPlayer.getDuration() > 0
                        ? new VideoProgressUpdate(mVideoPlayer.getCurrentPosition(),
                        mVideoPlayer.getDuration())
                        : VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
        };

        mContentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // This mirrors getAdProgress. Content progress is withheld while an ad is
                // displayed, so ad time is never reported as content time.
                return !mIsAdDisplayed && mVideoPlayer.getDuration() > 0
                        ? new VideoProgressUpdate(mVideoPlayer.getCurrentPosition(),
                        mVideoPlayer.getDuration())
                        : VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
        };

        mVideoPlayer.addPlayerCallback(new VideoPlayerInterface.PlayerCallback() {
            @Override
            public void onPlay() {
                if (mIsAdDisplayed) {
                    for (VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onPlay(mAdMediaInfo);
                    }
                }
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onError() {
                if (mIsAdDisplayed) {
                    for (VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onError(mAdMediaInfo);
                    }
                }
            }

            @Override
            public void onCompleted() {
                // The same completion event means "ad ended" or "content finished", depending on
                // mIsAdDisplayed at that moment.
                if (mIsAdDisplayed) {
                    for (VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onEnded(mAdMediaInfo);
                    }
                } else {
                    if (mOnContentCompleteListener != null) {
                        mOnContentCompleteListener.onContentComplete();
                    }
                    // resumeContentAfterAdPlayback reads this flag to stop the player instead of
                    // replaying content that has already ended.
                    mIsContentComplete = true;
                }
            }
        });

    }

    public void setOnContentCompleteListener(OnContentCompleteListener pListener) {
        mOnContentCompleteListener = pListener;
    }

    public void setOnAdCompleteListener(OnAdCompleteListener pListener) {
        mOnAdCompleteListener = pListener;
    }


    public void setContentVideoPath(String pVideoPath) {
        mContentVideoUrl = pVideoPath;
    }

    /**
     * Saves the video player's current position.
     */
    public void savePosition() {
        mSavedContentVideoPosition = mVideoPlayer.getCurrentPosition();
    }

    public int getCurrentPosition(){
        return mVideoPlayer.getCurrentPosition();
    }


    /**
     * Restores the player's position to that stored in the local variable.
     */
    public void restorePosition() {
        mVideoPlayer.seekTo(mSavedContentVideoPosition);
    }

    /**
     * Seeks to the given position if it is positive, otherwise to the position stored in the
     * local variable.
     */
    public void restorePosition(int val) {
        Log.d("Vid_Debug", "val obtained : "+val);
        if(val >0){
            mVideoPlayer.seekTo(val);
        }
        else
            mVideoPlayer.seekTo(mSavedContentVideoPosition);
    }


    /**
     * Obtains the container used to render the ad UI while an ad is playing.
     */
    public ViewGroup getAdUiContainer() {
        return mAdUiContainer;
    }

    /**
     * Obtains the {@link VideoAdPlayer} instance that plays ads through the video player.
     * @return the {@link VideoAdPlayer} instance corresponding to the ad player
     */
    public VideoAdPlayer getVideoAdPlayer() {
        return mVideoAdPlayer;
    }

    /**
     * Obtains the {@link VideoPlayerInterface} instance corresponding to the content player that is
     * displaying the video stream.
     * @return the {@link VideoPlayerInterface} instance corresponding to the video player
     */
    public VideoPlayerInterface getVideoPlayer() {
        return mVideoPlayer;
    }

    /**
     * Obtains the {@link ContentProgressProvider} instance corresponding to the content video's
     * player.
     * @return the {@link ContentProgressProvider} instance corresponding to the content video
     */
    public ContentProgressProvider getContentProgressProvider() {
        return mContentProgressProvider;
    }

    /**
     * Pauses playing content and saves current position for later resumption.
     */
    public void pauseContentForAdPlayback() {
        // The position is read before the player is stopped, so a later restore returns to where
        // the content left off.
        savePosition();
        mVideoPlayer.stopPlayback();
    }

    /**
     * Restores saved position for content and begins playback.
     */
    public void resumeContentAfterAdPlayback() {
        // Without a content URL there is nothing to return to, so the method returns early and the
        // ad flag is left unchanged.
        if (mContentVideoUrl == null || mContentVideoUrl.isEmpty()) {
            Log.w("ImaExample", "No content URL specified.");
            return;
        }
        // The flag is cleared before switching back to content, so completion and progress events
        // from here on are treated as content.
        mIsAdDisplayed = false;
        mVideoPlayer.setVideoPath(mContentVideoUrl);
        // A positive position kept by the activity takes precedence over the one saved when the ad
        // started. The initial value of -1 falls through to the saved position.
        if(ImaVideoPlayerActivity.positionRightNow > 0)
        restorePosition(ImaVideoPlayerActivity.positionRightNow);
        else
            restorePosition();
        // If the content had already finished, the player is stopped instead of restarted, and the
        // ad-complete listener is not told.
        if (!mIsContentComplete) {
            if (mOnAdCompleteListener != null) {
                mOnAdCompleteListener.onAdComplete();
            }
            mVideoPlayer.play();
        } else {
            mVideoPlayer.stopPlayback();
        }
    }
}
