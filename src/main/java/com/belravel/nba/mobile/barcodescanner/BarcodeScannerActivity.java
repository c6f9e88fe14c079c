package com.belravel.nba.mobile.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.barcodescanner.ui.camera.CameraSourcePreview;
import com.belravel.nba.mobile.barcodescanner.ui.camera.GraphicOverlay;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Scans a barcode or QR code with the camera: each preview frame is decoded (ZXing) and the
 * first code found is returned with RESULT_OK in the extra "Barcode". Back returns
 * RESULT_CANCELED.
 */
public class BarcodeScannerActivity extends YinzMenuActivity implements CameraSourcePreview.FrameListener {

    public static final String EXTRA_BARCODE = "Barcode";

    @BindView(R.id.barcode_scanner_preview)
    CameraSourcePreview mPreview;
    @BindView(R.id.barcode_scanner_graphic_overlay)
    GraphicOverlay mGraphicOverlay;

    private final MultiFormatReader reader = new MultiFormatReader();
    private Unbinder unbinder;
    private boolean found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_scanner_activity);
        unbinder = ButterKnife.bind(this);
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPreview.start(this);
    }

    @Override
    protected void onPause() {
        mPreview.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onFrame(byte[] nv21, int width, int height) {
        if (found) {
            return;
        }
        String code = decode(nv21, width, height);
        if (code != null) {
            onBarcodeDetected(code);
        }
    }

    /** The text of the code in a grey (luminance-first) frame, or null when none is found. */
    String decode(byte[] luminance, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            markFound(result, width, height);
            return result.getText();
        } catch (NotFoundException | IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /** Returns the code to the caller and closes. */
    void onBarcodeDetected(String code) {
        found = true;
        Intent data = new Intent();
        data.putExtra(EXTRA_BARCODE, code);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void markFound(Result result, int width, int height) {
        ResultPoint[] points = result.getResultPoints();
        if (points == null || points.length == 0 || mGraphicOverlay == null || width == 0 || height == 0) {
            return;
        }
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = 0, maxY = 0;
        for (ResultPoint p : points) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        float sx = (float) mGraphicOverlay.getWidth() / width, sy = (float) mGraphicOverlay.getHeight() / height;
        mGraphicOverlay.setFoundBox(new RectF(minX * sx, minY * sy, maxX * sx, maxY * sy));
    }
}
