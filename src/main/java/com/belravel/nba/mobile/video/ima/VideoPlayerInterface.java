package com.belravel.nba.mobile.video.ima;

/**
 * The player that shows both the preroll ad and the content (ImaVideoView), as ImaVideoPlayer
 * drives it.
 */
public interface VideoPlayerInterface {

    /** Playback events of the player. */
    interface PlayerCallback {
        void onPlay();
        void onPrepared();
        void onCompleted();
        void onError();
    }

    void play();
    void pause();
    void stopPlayback();
    void setVideoPath(String videoUrl);
    void seekTo(int videoPosition);
    int getDuration();
    int getCurrentPosition();
    void addPlayerCallback(PlayerCallback callback);
}
