/*
 * A horizontal pager that snaps to page-wide stops. Size changes and setViewCount rebuild one stop
 * rectangle per page, and children added later are sized to one page. Touches go to a gesture
 * detector: drags scroll directly, fast flings move one stop left or right, and a release without
 * a handled fling snaps to the nearest stop. Animated snaps use the parent's private OverScroller,
 * reached by reflection, so the duration depends on distance. The view also serves as a Picasso
 * target whose loaded bitmap becomes its background, and it reports every scroll change to an
 * optional listener.
 */
package com.belravel.nba.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belravel.common.android.util.DLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RedesignHeadlineScrollView extends HorizontalScrollView implements Target
{
    private OverScroller scroller;
    private GestureDetector detector;
    /**
     * Pixels per millisecond used to turn a snap distance into a duration; 720 px takes 720 / 1.44
     * = 500 ms.
     */
    private static final float SCROLL_VELOCITY = (float)1.44;

    /**
     * One rectangle per page, each a full view width wide and placed side by side, rebuilt by
     * setStops.
     */
    private List<Rect> scrollStops;

    private ScrollUpdateListener listener;

    private int viewWidth, viewHeight;
    private int stopCount;
    /**
     * Page to show at the next layout; onLayout uses it once and then sets it to -1.
     */
    private int startIndex;
    /**
     * Outer instance, used by the gesture listener to call the scroll methods.
     */
    private RedesignHeadlineScrollView self;
    private boolean isSmallScreen = false;

    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    public void onBitmapFailed(Drawable errorDrawable) {}

    public void onPrepareLoad(Drawable placeHolderDrawable) {}

    public RedesignHeadlineScrollView(Context context)
    {
        super(context);
        init(context);
    }

    public RedesignHeadlineScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public RedesignHeadlineScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        super.setHorizontalScrollBarEnabled(false);
        super.setHorizontalFadingEdgeEnabled(false);
        initScroller();
        startIndex = 1;

        scrollStops = new ArrayList<>();
        HorizontalScrollGestureDetector gesture_listener = new HorizontalScrollGestureDetector();
        detector = new GestureDetector(context, gesture_listener);
        self = this;
    }

    public void setScrollUpdateListener(ScrollUpdateListener list){ this.listener = list; }

    /**
     * An index past the last stop is ignored; the jump has no animation.
     */
    public void snapToChild(int index)
    {
        if(index < scrollStops.size())
        {
            Rect childBounds = scrollStops.get(index);
            super.scrollTo(childBounds.left, childBounds.top);
        }
    }

    public void setStartIndex(int index){ this.startIndex = index; }

    /**
     * Rebuilds the stops with the last known size; before onSizeChanged has run, that size is
     * zero.
     */
    public void setViewCount(int count)
    {
        this.stopCount = count;
        setStops(viewWidth, viewHeight);
    }

    public void reset(int count, int index)
    {
        this.setViewCount(count);
        this.setStartIndex(index);
        this.snapToChild(this.startIndex);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Only the first layout after a start index is set snaps to it, so later layouts do not
        // pull the user back.
        if(startIndex >= 0) snapToChild(startIndex);
        startIndex = -1;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Views 500 px tall or shorter make pages added later 10% shorter.
        isSmallScreen = viewHeight <= 500;
        setStops(this.viewWidth, this.viewHeight);
    }

    /**
     * Example: w = 720, h = 400 and three stops give lefts at 0, 720 and 1440, each 400 tall.
     */
    private void setStops(int w, int h)
    {
        scrollStops.clear();
        for(int i = 0; i < stopCount; i++)
        {
            scrollStops.add(new Rect(i*w, 0, (i+1)*w, h));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        int motionEventAction = e.getAction();
        // Keeps a parent from taking over the gesture once it reaches this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        // If the detector did not handle the event (a drag ending, or a fling below the speed
        // limit), release snaps to the nearest stop; a handled fling has already chosen its stop.
        if (!detector.onTouchEvent(e)) {
            if (motionEventAction == MotionEvent.ACTION_UP
                    || motionEventAction == MotionEvent.ACTION_CANCEL
                    || motionEventAction == MotionEvent.ACTION_OUTSIDE)
            {
                snapClosest();
            }
        }
        // Every event is consumed here, so the base HorizontalScrollView's own touch scrolling
        // never runs.
        return true;
    }

    @Override
    public void onViewAdded(View child)
    {
        super.onViewAdded(child);

        if(child instanceof ViewGroup)
        {
            final ViewGroup viewGroup = (ViewGroup) child;
            for(int i = 0; i < viewGroup.getChildCount(); i++)
            {
                final View subView = viewGroup.getChildAt(i);
                ViewGroup.LayoutParams params = subView.getLayoutParams();

                if(isSmallScreen) {
                    // Uses the size known when the child is added; for example, a height of 400
                    // gives 400 - 40 = 360.
                    params.height = viewHeight - (int) (viewHeight * 0.1);
                }
                else {
                    params.height = viewHeight;
                }
                params.width = viewWidth;
                subView.requestLayout();
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // The last two values are the change since the previous position, passed as floats.
        if(listener != null) listener.onScrollUpdate(l, t, l - oldl, t - oldt);
    }

    public void snapClosest()
    {
        int x = super.getScrollX();
        int closest = Integer.MIN_VALUE;
        for(Rect r: scrollStops)
        {
            // Keeps whichever stop's left edge is nearer to the current scroll position; the
            // scroll runs only if a stop was picked.
            if(Math.abs(x - r.left) < Math.abs(x - closest))
            {
                closest = r.left;
            }
        }
        if(closest != Integer.MIN_VALUE) customSmoothScrollTo(closest, super.getScrollY());
    }

    private void snapViews(boolean right)
    {
        if(right) snapRight();
        else snapLeft();
    }

    /**
     * Picks the largest stop left edge below the current position, which is the previous page: at
     * x = 800 with lefts 0, 720 and 1440 it picks 720.
     */
    private void snapRight()
    {
        int x = super.getScrollX();
        int closest = Integer.MIN_VALUE;
        for(Rect r: scrollStops)
        {
            if(r.left < x && r.left > closest)
            {
                closest = r.left;
            }
        }
        if(closest != Integer.MIN_VALUE) customSmoothScrollTo(closest, super.getScrollY());
    }

    /**
     * Picks the smallest right edge above the current position, which is where the next page
     * starts: at x = 800 it picks 1440.
     */
    private void snapLeft()
    {
        int x = super.getScrollX();
        int closest = Integer.MAX_VALUE;
        for(Rect r: scrollStops)
        {
            if(r.right > x && r.right < closest)
            {
                closest = r.right;
            }
        }
        if(closest != Integer.MAX_VALUE) customSmoothScrollTo(closest, super.getScrollY());
    }

    // Grabs HorizontalScrollView's private scroller so the scroll duration can be controlled.
    private void initScroller() {
        try {
            // Walks up from the runtime class so the lookup also works for subclasses; if anything
            // fails, scroller stays null and the plain smooth scroll is used.
            Class parent = this.getClass();
            do {
                parent = parent.getSuperclass();
            } while (!parent.getName().equals("android.widget.HorizontalScrollView"));

            Field field = parent.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = (OverScroller) field.get(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void customSmoothScrollBy(int dx, int dy) {
        if(scroller == null){
            smoothScrollBy(dx, dy);
        } else{
            if (getChildCount() == 0) {
                // Do nothing.
            } else {
                // Duration grows with distance; only the horizontal delta is animated and dy is
                // ignored.
                int duration = (int) (Math.abs(dx)/SCROLL_VELOCITY);
                // Updates the scroller's current position before restarting it, so startScroll
                // begins from an up-to-date state.
                scroller.computeScrollOffset();
                scroller.startScroll(getScrollX(), getScrollY(), dx, 0, duration);
                // Invalidating makes the view redraw, during which the base class reads the
                // scroller and moves the content.
                invalidate();
            }
        }
    }

    public void customSmoothScrollTo(int x, int y) {
        if (scroller != null) scroller.computeScrollOffset();
        customSmoothScrollBy(x - getScrollX(), y - getScrollY());
    }

    private class HorizontalScrollGestureDetector extends GestureDetector.SimpleOnGestureListener
    {
        private static final float MIN_SNAP_VELOCITY = 750;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // distanceX is the previous x minus the current x, so dragging the finger left gives a
            // positive value that scrolls toward later pages.
            self.smoothScrollBy((int) distanceX, 0);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // Flings slower than 750 px/s return false, which lets onTouchEvent snap to the
            // nearest stop instead.
            if(Math.abs(velocityX) > MIN_SNAP_VELOCITY)
            {
                // A positive velocity (finger moving right) goes to the previous page, a negative
                // one to the next.
                self.snapViews(velocityX > 0);
                DLog.v("HeadlineScroll", "OnFling: met min vleocity: " + velocityX);
                return true;
            }
            DLog.v("HeadlineScroll", "OnFling: did not meet velocity: " + velocityX);
            return false;
        }
    }

    public interface ScrollUpdateListener
    {
        public void onScrollUpdate(int x, int y, float changeX, float changeY);
    }
}
