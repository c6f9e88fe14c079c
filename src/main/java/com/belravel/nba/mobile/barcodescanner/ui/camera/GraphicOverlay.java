package com.belravel.nba.mobile.barcodescanner.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: a frame for the area where codes are looked for, and the box of
 * the last code found (in view coordinates).
 */
public class GraphicOverlay extends View {

    private final Paint framePaint = new Paint();
    private final Paint foundPaint = new Paint();
    private RectF found;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(4f);
        foundPaint.setStyle(Paint.Style.STROKE);
        foundPaint.setColor(Color.GREEN);
        foundPaint.setStrokeWidth(6f);
    }

    /** Marks where a code was found; null clears the mark. */
    public void setFoundBox(RectF box) {
        found = box;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight(), side = Math.min(w, h) * 0.6f;
        canvas.drawRect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2, framePaint);
        if (found != null) {
            canvas.drawRect(found, foundPaint);
        }
    }
}
