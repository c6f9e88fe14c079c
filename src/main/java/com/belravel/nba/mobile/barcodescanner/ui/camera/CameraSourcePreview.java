package com.belravel.nba.mobile.barcodescanner.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.belravel.common.android.util.DLog;

import java.io.IOException;

/**
 * Shows the back camera's preview and hands each preview frame (NV21, with its size) to a
 * FrameListener. start() opens the camera once the surface is there; stop() releases it.
 */
@SuppressWarnings("deprecation")
public class CameraSourcePreview extends ViewGroup implements SurfaceHolder.Callback {

    /** Told of each preview frame, on the main thread. */
    public interface FrameListener {
        void onFrame(byte[] nv21, int width, int height);
    }

    private final SurfaceView surfaceView;
    private Camera camera;
    private FrameListener listener;
    private boolean surfaceReady;
    private boolean startRequested;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public void start(FrameListener frameListener) {
        listener = frameListener;
        startRequested = true;
        startIfReady();
    }

    public void stop() {
        startRequested = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startIfReady() {
        if (!startRequested || !surfaceReady || camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                DLog.v("Barcode", "No camera on this device");
                return;
            }
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (listener == null || data == null) {
                        return;
                    }
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    listener.onFrame(data, size.width, size.height);
                }
            });
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            DLog.e("Could not start the camera", e);
            stop();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        surfaceView.layout(0, 0, right - left, bottom - top);
    }
}
