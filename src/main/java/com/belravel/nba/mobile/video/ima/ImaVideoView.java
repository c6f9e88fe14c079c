package com.belravel.nba.mobile.video.ima;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform VideoView as a VideoPlayerInterface: it tells its callbacks when it is prepared,
 * plays, completes or fails, and hands seek completions to a seek listener.
 */
public class ImaVideoView extends VideoView implements VideoPlayerInterface {

    private final List<PlayerCallback> mCallbacks = new ArrayList<>(1);
    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener;

    public ImaVideoView(Context context) {
        super(context);
        init();
    }

    public ImaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mSeekCompleteListener != null) mp.setOnSeekCompleteListener(mSeekCompleteListener);
                for (PlayerCallback callback : mCallbacks) callback.onPrepared();
            }
        });
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                for (PlayerCallback callback : mCallbacks) callback.onCompleted();
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                for (PlayerCallback callback : mCallbacks) callback.onError();
                // Handled here, so the VideoView shows no dialog of its own.
                return true;
            }
        });
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    @Override
    public void play() {
        start();
        for (PlayerCallback callback : mCallbacks) callback.onPlay();
    }

    @Override
    public void addPlayerCallback(PlayerCallback callback) {
        mCallbacks.add(callback);
    }
}
