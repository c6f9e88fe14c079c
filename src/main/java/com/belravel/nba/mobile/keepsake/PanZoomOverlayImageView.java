package com.belravel.nba.mobile.keepsake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.belravel.common.android.util.BitmapUtils;
import com.belravel.common.android.util.DLog;

import java.io.InputStream;

/*
 * Displays a passed in background bitmap with an overlay image (the taken image) on it. User can resize,
 * move, and rotate the overlay image, and once the final keepsake bitmap is obtained, the matrix
 * necessary to render the scaled overlay image onto the final keepsake image is recalculated.
 */

public class PanZoomOverlayImageView extends View {
    private final static String TAG = PanZoomOverlayImageView.class.getSimpleName();
    /**
     * Each instance keeps its own cap, computed from its own size and overlay.
     */
    private float MAX_SCALE_FACTOR = 5f;

    /** Gesture handlers */
    private ScaleGestureDetector mScaleGestureDetector;
    private ScaleListener mScaleGestureListener;
    private GestureDetector mGestureDetector;
    private DragListener mDragGestureListener;
    private RotationGestureDetector mRotationGestureDetector;
    private RotationListener mRotationGestureListener;

    /** Coordinates and state of the overlay image, with respect to the background */
    private float mX = -1f, mY = -1f, mAngle = 0f, lastTouchX, lastTouchY, mScaleFactor = 1.f;
    private RectF scaledOverlayRect;
    private Matrix matrix;

    /** Bitmap resources */
    private int overlay_width, overlay_height;
    private BitmapFactory.Options background_bounds;
    private Bitmap overlay_bitmap, background_bitmap, scale_crop_background;

    /** Rect representation of the image boundaries on which to draw the overlay */
    private Rect mContentRect = new Rect();

    /** State variables: used to know when the view is drawable */
    private boolean size_changed, background_ready, overlay_ready;

    private Paint rectPaint;

    public PanZoomOverlayImageView(Context context) {
        this(context, null);
    }

    public PanZoomOverlayImageView(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public PanZoomOverlayImageView(Context context, AttributeSet attributes, int defStyle){
        super(context, attributes, defStyle);
        mScaleGestureListener = new ScaleListener();
        mScaleGestureDetector = new ScaleGestureDetector(context, mScaleGestureListener);

        mDragGestureListener = new DragListener();
        mGestureDetector = new GestureDetector(context, mDragGestureListener);

        mRotationGestureListener = new RotationListener();
        mRotationGestureDetector = new RotationGestureDetector(context, mRotationGestureListener);

        scaledOverlayRect = new RectF();
        matrix = new Matrix();

        rectPaint = new Paint();
        rectPaint.setColor(0x8000FF00);
    }


    /** Save and restore the state on rotation, like much of the Android view framework... */


    static class SavedState extends BaseSavedState {
        Rect mRect;
        boolean size_changed;
        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            mRect = in.readParcelable(null);
            size_changed = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The write order (rect, then flag as an int) must match the read order in the Parcel
            // constructor.
            out.writeParcelable(mRect, 0);
            out.writeInt(this.size_changed ? 1 : 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

   @Override
   protected Parcelable onSaveInstanceState() {
       Parcelable superState = super.onSaveInstanceState();
       SavedState ss = new SavedState(superState);
       // Only the content rect and the size flag survive; the overlay position, scale, angle and
       // bitmaps do not.
       ss.mRect = this.mContentRect;
       ss.size_changed = this.size_changed;
       return ss;
   }

   @Override
   protected void onRestoreInstanceState(Parcelable state) {
       if(!(state instanceof SavedState)) {
           super.onRestoreInstanceState(state);
           return;
       }

       SavedState ss = (SavedState) state;
       super.onRestoreInstanceState(ss.getSuperState());
       this.mContentRect = ss.mRect;
       this.size_changed = ss.size_changed;
   }


   /**
    * Sets the background bitmap as the bitmap located at the passed in Uri
    * @param bg_uri uri location of the background image to set
    */
    @Deprecated
    public void setBackgroundFromUri(Uri bg_uri)
    {
        DLog.v("Keepsake","Calling setBackgroundFromUri");
        DLog.v("Keepsake","bg_uri = " + bg_uri);
        DLog.v("Keepsake","bg_uri.getPath() = " + bg_uri.getPath());
        background_bitmap = BitmapUtils.decodeFileFromCamera(bg_uri.getPath(), 2);
        scaleCropBackground(this.background_bitmap);//can't trust onSizeChanged to be called because of resume & rotation
        /*set bounds for the final keepsake */
        this.background_bounds = new BitmapFactory.Options();
        // Bounds are recorded at twice the decoded size, and getKeepsakeMatrix maps into these
        // bounds.
        this.background_bounds.outWidth = background_bitmap.getWidth() * 2;
        this.background_bounds.outHeight= background_bitmap.getHeight() * 2;
        DLog.v("Keepsake", "Saving new bounds after rotation to: w: " + this.background_bounds.outWidth + " h: " + this.background_bounds.outHeight);
        /* let the garbage collector deal with the re scaled photo */
        System.gc();

        DLog.v("Keepsake","Setting background ready in URI");
        this.background_ready = true;
        DLog.v("Memory Check for backgorund bitmap");
        BitmapUtils.memoryCheck(background_bitmap);
        attemptInvalidate();
    }

    public void setBackgroundFromInputStream( InputStream image_stream)
    {
        this.background_bitmap = BitmapFactory.decodeStream(image_stream);
        scaleCropBackground(this.background_bitmap);//can't trust onSizeChanged to be called because of resume & rotation
        /*set bounds for the final keepsake */
        this.background_bounds = new BitmapFactory.Options();
        // This decode is given no factor, so the bounds are the decoded size.
        this.background_bounds.outWidth = background_bitmap.getWidth();
        this.background_bounds.outHeight= background_bitmap.getHeight();
        DLog.v("Keepsake", "Saving new bounds after rotation to: w: " + this.background_bounds.outWidth + " h: " + this.background_bounds.outHeight);
        /* let the garbage collector deal with the re scaled photo */
        System.gc();

        DLog.v("Keepsake","Setting background ready in URI");
        this.background_ready = true;
        DLog.v("Memory Check for backgorund bitmap");
        BitmapUtils.memoryCheck(background_bitmap);
        attemptInvalidate();
    }


    /**
     * Sets the background bitmap as the bitmap located at the passed in path
     * @param path representing the path to the file to be displayed as the draw bitmap.
     */
    public void setBackgroundFromPath(String path)
    {
        DLog.v("Keepsake", "Calling setBackgroundFromPath for path: " + path );
        background_bitmap = BitmapUtils.decodeFileFromCamera(path, 2);
        // The crop runs against the current mContentRect, because onSizeChanged may not run again
        // after resume or rotation.
        scaleCropBackground(this.background_bitmap);//can't trust onSizeChanged to be called because of resume & rotation
        /*set bounds for the final keepsake */
        this.background_bounds = new BitmapFactory.Options();
        this.background_bounds.outWidth = background_bitmap.getWidth() * 2;
        this.background_bounds.outHeight = background_bitmap.getHeight() * 2;
        /* let the garbage collector deal with the re scaled photo */
        System.gc();

        DLog.v("Keepsake","Setting background ready in PATH");
        this.background_ready = true;
        BitmapUtils.memoryCheck(background_bitmap);
        attemptInvalidate();
    }


    /**
     * Sets the bitmap passed in as the overlay image
     * @param b bitmap to be drawn on top of the background
     */
    public void setOverlay(Bitmap b)
    {
        this.overlay_bitmap = b;
        // The dimensions are cached for drawing and for the scale cap, and b must not be null.
        this.overlay_width = this.overlay_bitmap.getWidth();
        this.overlay_height = this.overlay_bitmap.getHeight();
        BitmapUtils.memoryCheck(overlay_bitmap);
        this.overlay_ready = true;
        // The cap depends on the overlay's larger side, so it is recomputed whenever the overlay
        // changes.
        calculateOverlayMaxScaleFactor();
        attemptInvalidate();
    }


    /**
     * SIZE has been changed. Perform the following:
     * 1) reset the content rectangle
     * 2) Center the X,Y coordinates of the overlay image onto the center of the views rectangle
     * 3) Create a scaled cropped background bitmap to fit the view given
     * 4) set the size_changed variable to true, indicating that we are ready to attemptInvalidate
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DLog.v("Keepsake", "ON SIZE CHANGED: Keepsake view Size has changed: new width: " + w + " new height: " + h);

        this.mContentRect.set(0, 0, w, h);
        // -1 marks "not yet placed", so the overlay is centred only on the first size change and
        // keeps its position on later ones. The halves use integer division, so a width of 1081
        // gives 540.
        if(mX == -1 || mY == -1)
        {
            /* Starts with the overlay bitmap in the center initially */
            this.mX = this.lastTouchX = (this.mContentRect.right - this.mContentRect.left) / 2;
            this.mY = this.lastTouchY = (this.mContentRect.bottom - this.mContentRect.top) / 2;
        }

        /* Only scale the background if we have a background */
        if(background_ready && background_bitmap != null) {
            DLog.v("Keepsake", "Creating scaled cropped in onSizeChanged()");
            // The background is recropped for the new size, but only once a background exists.
            scaleCropBackground(this.background_bitmap);
        } else {
            DLog.v("Keepsake", "Bypassed the cropping of the background in onSizeChagned(): background bitmap null : " + (background_bitmap == null) + " background ready: " + background_ready);
        }

        this.size_changed = true;
        // The cap depends on the view size, so it is recomputed here.
        calculateOverlayMaxScaleFactor();
        attemptInvalidate();
    }

    /**
     * Scale the background bitmap to fit the view given
     * @param background_bitmap a bitmap representing the background to be scaled
     */
    private void scaleCropBackground(Bitmap background_bitmap)
    {
        Log.d(TAG, "Background bitmap = " + background_bitmap);
        // The old scaled copy is released before allocating the new one, so the two are not both
        // referenced at once.
        this.scale_crop_background = null;
        System.gc();
        this.scale_crop_background = BitmapUtils.getScaledCenterCropBitmap(background_bitmap,mContentRect);
        BitmapUtils.memoryCheck(scale_crop_background);
        System.gc();
    }

    private void calculateOverlayMaxScaleFactor()
    {
        float full_screen_scale_factor_x = 5f; float full_screen_scale_factor_y = 5f;
        if(overlay_ready && size_changed) {
            int bigger_dim = Math.max(overlay_width, overlay_height);
            DLog.v("Keepsake", "Max scale: bigger overlay dim: " + bigger_dim);
            // The overlay may grow to twice the view's extent along its larger side. For example,
            // in a 1080x1920 view with a 1000x800 overlay, the cap is min(2160/1000, 3840/1000) =
            // 2.16. Until both the overlay and the size are known, the cap stays at 5. If
            // bigger_dim is 0, the float division gives infinity, so the cap stays at 5.
            full_screen_scale_factor_x = ((mContentRect.right - mContentRect.left) * 2) / (float) bigger_dim;
            full_screen_scale_factor_y = ((mContentRect.bottom - mContentRect.top) * 2) / (float) bigger_dim;
            DLog.v("Keepsake", "full screen scale factor: x: " + full_screen_scale_factor_x + " y: " + full_screen_scale_factor_y);
        }
        MAX_SCALE_FACTOR = Math.min(5f, Math.min(full_screen_scale_factor_x,full_screen_scale_factor_y));
    }

    /**
     * Only attempt to trigger calls to onDraw if:
     * 1) The background bitmap is ready to be drawn
     * 2) The overlay bitmap is ready to be drawn
     * 3) Size changed has been called, thereby the canvas supplied to onDraw is valid
     * If there are no issues, then call invalidate to trigger a redraw of the view
     */
    private void attemptInvalidate()
    {
        // The same three conditions gate onDraw, which needs both bitmaps and a laid-out size.
        if(background_ready && overlay_ready && size_changed) {
            DLog.v("Keepsake","Invalidating");
            invalidate();
        } else {
            DLog.v("Keepsake","Failed attempted invalidate on keepsake view: bg:ol:size => " + background_ready + ":" + overlay_ready + ":" + size_changed);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Every event goes to all three detectors, so scale, drag and rotation can act on the same
        // gesture.
        boolean retVal = mScaleGestureDetector.onTouchEvent(ev);
        if(!mGestureDetector.onTouchEvent(ev))
        {
            if(!retVal)
                retVal = false;
        } else
            retVal = true;

        if(!mRotationGestureDetector.onTouchEvent(ev))
        {
            if(!retVal)
                retVal = false;
        }
        else
            retVal = true;

        //always return true
        return true;
    }



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //start by drawing the game background
        //where to draw the center of the overlay should be an offset from the center of the screen
        boolean ready = background_ready && overlay_ready && size_changed;
        if(ready)
        {
            DLog.v("Keepsake", "onDraw in KeepsakeView: canvas is null: " + (canvas == null) + " bitmap is null: "  + (scale_crop_background == null));
            // The background is drawn unscaled at the origin, after being scaled and cropped to
            // mContentRect.
            canvas.drawBitmap(scale_crop_background, 0, 0, null);
            final float scaled_width = overlay_width * mScaleFactor;
            final float scaled_height = overlay_height * mScaleFactor;
            // This axis-aligned, unrotated rect is also what every gesture hit test reads. Until
            // the first draw it is empty, and RectF.contains is false for an empty rect, so no
            // scale or drag applies before then.
            scaledOverlayRect.set(mX-(scaled_width / 2) , mY-(scaled_height / 2) , mX+(scaled_width / 2), mY+(scaled_height / 2));
            this.matrix.reset();
            this.matrix.postScale(mScaleFactor, mScaleFactor);
            // Scaling happens first, so the bitmap then spans (0,0) to (scaled_width,
            // scaled_height). Rotating about half those values turns it around its own centre, and
            // the translate then moves that centre to (mX, mY). For example, a 200x100 overlay at
            // scale 1.5 spans 300x150 and rotates about (150,75); with mX=400, mY=300 it is
            // translated to (250,225).
            this.matrix.postRotate(mAngle, scaled_width/2 , scaled_height/2);
            this.matrix.postTranslate(scaledOverlayRect.left, scaledOverlayRect.top);
            canvas.drawBitmap(overlay_bitmap, matrix, null);
        }
    }


    /**
     * Pseudocode of this method:
     *
     * 1) Get the final keepsake images bitmap boundaries == w x h
     * 2) Get the current transformations (and scale factors) of the background image from screen===
     *    wxh to the actual background pixel - rates
     * 3) transform the x,y coords of the overlay image according to the scale factors==newX,newY
     * 4) Create a new scaled rect to represent the new boundaries for the final keepsake image
     * 4) Create a matrix to manipulate the new scaled final keepsake image
     * 5) Reset the matrix
     * 6) postScale by the x,y scale factors
     * 7) postRotate by the angle of the overlay image
     * 8) postTranslate by the left, top components of the new scaled final keepsake image rect
     *
     * @return matrix necessary to render the scaled overlay image onto the final kapsake image
     */
    public Matrix getKeepsakeMatrix()
    {
        /* newX_screen_pct = X_screen / WIDTH_screen
         * newX_pixel_pct = newX_screen_pct
         * newX_pixel = newX_pixel_pct * WIDTH_pixel
         *
         * In context: WIDTH_pixel = this.background.outWidth, and subsequently heights by
         * extension. X_screen = mX/lastTouchX , WIDTH_screen = this.mContentRect.width(),
         * and finally Y is represented by mY or lastTouchY as well.
         */

        /* Grab the scale crop data from utility library,
         * and the resulting offsets required to translate the overlay image onto the final keepsake canvas
         */
        BitmapUtils.BitmapScaleCropData cropData = BitmapUtils.getScaleCropData(this.background_bounds.outWidth,this.background_bounds.outHeight,this.mContentRect);

        // mX is in view pixels, and dividing by the scale factor maps it into background_bounds
        // pixels. For example, an x_scale_factor of 0.5 turns mX = 400 into 800.
        float new_mX = (float) (this.mX / cropData.x_scale_factor);
        float new_mY = (float) (this.mY / cropData.y_scale_factor);

        // The same screen-to-keepsake factor applies to the size. For example, a 200 px overlay at
        // scale 1.5 with factor 0.5 becomes 600 px.
        float scaled_width = (float) (overlay_width * mScaleFactor / cropData.x_scale_factor);
        float scaled_height = (float) (overlay_height * mScaleFactor / cropData.y_scale_factor);

        // Keepsake-space coordinates go into a local rect, leaving the field the hit tests read
        // untouched.
        RectF scaledOverlayRect = new RectF(new_mX-(scaled_width / 2) , new_mY-(scaled_height / 2) , new_mX+(scaled_width / 2), new_mY+(scaled_height / 2));
        // A fresh matrix is returned on each call; the field used by onDraw is left untouched.
        Matrix matrix = new Matrix();
        matrix.reset();

        //scale
        matrix.postScale((float) (mScaleFactor / cropData.x_scale_factor), (float) (mScaleFactor / cropData.y_scale_factor));

        //rotate
        matrix.postRotate(mAngle, scaled_width/2 , scaled_height/2);

        //translate
        DLog.v("Keepsake", "Calculating overlay offset in final keepsake: ");
            // The crop fraction times the full bound gives a pixel offset. For example, 0.1 of a
            // 2000 px width adds 200 to the rect's left edge.
            float x = ((float)(cropData.x_crop_pct * this.background_bounds.outWidth)) + scaledOverlayRect.left;
            float y = ((float)(cropData.y_crop_pct * this.background_bounds.outHeight)) + scaledOverlayRect.top;
        matrix.postTranslate(x, y);

        return matrix;
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            //if inside overlay rect
            final float x = detector.getFocusX();
            final float y = detector.getFocusY();

            if(GestureUtils.hitTest(new PointF(x, y), scaledOverlayRect))
            {
                mScaleFactor *= detector.getScaleFactor();
                // This keeps the scale between 0.1 and the current cap, and the result is
                // multiplied into the previous scale on each step.
                mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, MAX_SCALE_FACTOR));
                invalidate();
            }
            return true;
        }
    }

    private class DragListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e){
            lastTouchX = e.getX();
            lastTouchY = e.getY();
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
            //if inside overlay rect
            final float x2 = e2.getX();
            final float y2 = e2.getY();

            if(GestureUtils.hitTest(new PointF(x2, y2), scaledOverlayRect))
            {
                final float x = e2.getX();
                final float y = e2.getY();

                // Calculate the distance moved
                final float dx = x - lastTouchX;
                final float dy = y - lastTouchY;

                // Move the object
                mX += dx;
                mY += dy;

                // Remember this touch position for the next move event
                lastTouchX = x;
                lastTouchY = y;
                invalidate();
            }
            return true;
        }
    }

    private class RotationListener implements RotationGestureDetector.RotationGestureListener
    {
        @Override
        public boolean onRotate(RotationGestureDetector rotationDetector) {
            // getAngle is a per-move delta in degrees, so mAngle accumulates without bound.
            mAngle += rotationDetector.getAngle();
            invalidate();
            return true;
        }
    }

    public static class RotationGestureDetector {

        private static final int INVALID_POINTER_ID = -1;
        private float mAngle;

        private RotationGestureListener listener;

        private GestureUtils.PointerF pointer1;
        private GestureUtils.PointerF pointer2;

        private Context context;

        private boolean firstTouch;

        public RotationGestureDetector(Context context, RotationGestureListener listener) {
            this.context = context;

            this.listener = listener;
        }

        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pointer1 = new GestureUtils.PointerF(event.getX(), event.getY());
                    pointer1.id = event.getPointerId(0);
                    mAngle = 0f;
                    firstTouch = true;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    pointer2 = new GestureUtils.PointerF(event.getX(), event.getY());
                    pointer2.id = event.getPointerId(event.getActionIndex());
                    mAngle = 0f;
                    firstTouch = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    //make sure we have two pointers down
                    if(pointer1 == null || pointer1.id == INVALID_POINTER_ID || pointer2 == null || pointer2.id == INVALID_POINTER_ID)
                        break;

                    //make sure the pointers still exist and are valid
                    int index1 = event.findPointerIndex(pointer1.id);
                    int index2 = event.findPointerIndex(pointer2.id);

                    // -1 means the pointer is not in this event.
                    if(index1 == -1 || index2 == -1)
                        break;

                    //get the new pointers
                    GestureUtils.PointerF new1 = new GestureUtils.PointerF(event.getX(index1), event.getY(index1), pointer1.id);
                    GestureUtils.PointerF new2 = new GestureUtils.PointerF(event.getX(index2), event.getY(index2), pointer2.id);

                    //get the angle delta only on the second touch event
                    //right when ACTION_POINTER_DOWN comes
                    if(firstTouch) {
                        mAngle = 0f;
                        firstTouch = false;
                    } else {
                        //get the angle between the new points and the old points
                        mAngle = GestureUtils.angleBetweenLines(pointer1, pointer2, new1, new2);
                    }

                    //call the callback
                    if(listener != null)
                        listener.onRotate(this);

                    //set the new points as the old points
                    pointer1 = new1;
                    pointer2= new2;
                    break;
                // Any lifted non-primary finger invalidates pointer2, so rotation stops until a
                // new ACTION_POINTER_DOWN arrives.
                case MotionEvent.ACTION_POINTER_UP:
                    pointer2.id = INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_UP:
                    pointer1.id = INVALID_POINTER_ID;
                    break;
            }
            return true;
        }

        public float getAngle() {
            return mAngle;
        }

        //listener class for gestures
        public static interface RotationGestureListener
        {
            boolean onRotate(RotationGestureDetector rotationDetector);
        }
    }

    public static class GestureUtils
    {
        public static class PointerF extends PointF
        {
            public static final int NO_ID = -1;
            public int id;

            public PointerF()
            {
                super();
                id = NO_ID;
            }

            public PointerF(float x, float y)
            {
                super(x, y);
                id = NO_ID;
            }

            public PointerF(float x, float y, int id)
            {
                super(x, y);
                this.id = id;
            }
        }

        /**
         * @return signed angle delta in degrees between the lines made by old{pt1,pt2} and new{pt1,pt2}
         */
        public static float angleBetweenLines(PointerF oldPt1, PointerF oldPt2, PointerF newPt1, PointerF newPt2)
        {
            float angleOld = (float)Math.atan2(oldPt1.y - oldPt2.y, oldPt1.x - oldPt2.x);
            float angleNew = (float)Math.atan2(newPt1.y - newPt2.y, newPt1.x - newPt2.x);
            return GestureUtils.findAngleDelta((float)Math.toDegrees(angleOld), (float)Math.toDegrees(angleNew));
        }

        /**
         * Difference from oldAngle to newAngle in degrees, wrapped towards the range -180..180
         */
        public static float findAngleDelta(float oldAngle, float newAngle)
        {
            oldAngle = GestureUtils.clipAngleTo360(oldAngle);
            newAngle = GestureUtils.clipAngleTo360(newAngle);

            // Both inputs lie in (-360, 360), so diff lies in (-720, 720), and one wrap of 360
            // brings the usual cases into -180..180. For example, old 170 and new -170 give -340,
            // which becomes +20.
            float diff = newAngle - oldAngle;

            if(diff < -180)
                diff += 360;
            else if(diff > 180)
                diff-= 360;

            return diff;
        }

        public static float clipAngleTo360(float angle)
        {
            // Java's % keeps the sign of the dividend, so -270 stays -270 and the result lies in
            // (-360, 360).
            return angle % 360f;

        }

        /**
         * Find the half way point between two points on the x or y axis
         */
        public static float getMidpoint(float val1, float val2)
        {
            return (val1 + val2) / 2f;
        }

        /**
         * Does the PointF point lie within the Rect
         */
        public static boolean hitTest(PointF point, RectF test) {
            // The point is truncated to int before the test. contains includes the left and top
            // edges but excludes the right and bottom ones.
            return test.contains(((int)point.x),((int)point.y));
        }
    }
}
