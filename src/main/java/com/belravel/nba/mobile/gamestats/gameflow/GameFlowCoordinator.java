/*
 * Turns touches on the game-flow chart into a selected data point and pushes that selection to
 * registered listeners. The constructor finds the chart and cursor views inside rootView, hands
 * the cursor to the chart, and builds a gesture detector. The detector's down, tap and scroll
 * callbacks each map the touch x to the closest point, update the cursor and notify every
 * listener. setData has to run before any touch is handled, because findClosestPoint reads
 * flowData; setData also picks the team colours and makes the latest point current when none is
 * chosen. When horizontal drag consumption is requested, an inner detector claims only mostly
 * horizontal drags and asks the parent not to intercept them.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.app.Activity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashSet;
import java.util.Set;

public class GameFlowCoordinator {

    private static final String TAG = GameFlowCoordinator.class.getSimpleName();

    /**
     * Either a plain GestureDetector or the ConsumingGestureDetector, chosen once in the
     * constructor.
     */
    private GestureDetector detector;
    /**
     * Null while the latest point is selected, so the next setData makes whatever point is then
     * latest the current one.
     */
    private Point currentPoint;
    private GameFlowData flowData;
    /**
     * Package-private so the inner ConsumingGestureDetector can reach the parent view.
     */
    View rootView;
    private BaseGameFlowView gameFlowView;
    private CursorView cursorView;

    /**
     * A HashSet, so registering the same listener twice keeps one entry, and notification order is
     * not the registration order.
     */
    private Set<GameFlowListener> mListeners = new HashSet<>();
    
    /**
     * The layout must contain game_flow_view as a BaseGameFlowView and game_flow_cursor_view as a
     * CursorView, or the casts fail.
     */
    public GameFlowCoordinator(Activity parent, View rootView, boolean consumeHorizontalDrag) {
        this.rootView = rootView;
        this.gameFlowView = (BaseGameFlowView) rootView.findViewById(R.id.game_flow_view);
        gameFlowView.setParentActivity(parent);
        if (Config.isAFLApp()) {
            gameFlowView.showBottomSectionMarkers(true);
        }
        this.cursorView = (CursorView) rootView.findViewById(R.id.game_flow_cursor_view);
        gameFlowView.setCursor(cursorView);

        if (consumeHorizontalDrag) {
            ViewConfiguration vc = ViewConfiguration.get(parent);
            // Touch slop is the platform's density-scaled distance a finger may move before it
            // counts as a drag.
            int slop = vc.getScaledTouchSlop();
            this.detector = new ConsumingGestureDetector(parent, new HorizontalDragListener(this), slop);
        } else {
            this.detector = new GestureDetector(parent, new HorizontalDragListener(this));
        }
        // With long press disabled, a finger held still and then moved still produces scroll
        // events instead of stopping after a long press.
        detector.setIsLongpressEnabled(false);
    }

    /**
     * Converts a pixel x into a fraction of the plottable width; for example, x=100 on a 400-pixel
     * width asks for the point nearest 0.25, and any x at or left of 0 asks for 0.
     */
    private Point findClosestPoint(float x) {
        return (x <= 0 ? flowData.getClosestPoint(0) : flowData.getClosestPoint(x/this.gameFlowView.getPlottableWidth()));
    }

    /**
     * Looks the point up by id and passes it to the overload below, which accepts null.
     */
    public void setCurrentPoint(int pointId) {
        Point p = flowData.point_map.get(pointId);
        setCurrentPoint(p);
    }

    /**
     * The cursor is always given p, even when no data is loaded or p is null. currentPoint changes
     * only when data is present and p is non-null.
     */
    public void setCurrentPoint(Point p) {
        if (flowData == null || flowData.isEmpty() || p == null) {

        } else {
            // The latest point is stored as null so that later data keeps following the newest
            // point, unless that point is the "End Game" point, which stays fixed.
            if (!flowData.isLatestPoint(p)
                    || "End Game".equals(p.description)) {
                this.currentPoint = p;
            } else {
                currentPoint = null;
            }
        }
        cursorView.setCurrentPoint(p);
    }
    
    /**
     * data must not be null, since isEmpty is called on it at once. Team colours come from the
     * latest point's tri-codes, with the client team chosen by client_is_home.
     */
    public void setData(GameFlowData data) {
        this.flowData = data;

        if (!flowData.isEmpty()) {
            Point p = flowData.getLatestPoint();

            int colorClient = LogoFactory.primaryColorIntForTriCode(flowData.client_is_home ? p.home_team : p.away_team);
            int colorOther = LogoFactory.primaryColorIntForTriCode(flowData.client_is_home ? p.away_team : p.home_team);
            gameFlowView.setData(flowData);

            // swap the colours if it's AFL app
            if (Config.isAFLApp()) {
                gameFlowView.setTeamColors(colorOther, colorClient);
            } else {
                gameFlowView.setTeamColors(colorClient, colorOther);
            }
        }
        // Runs even for empty data, so the cursor's horizontal bound always matches the chart's
        // current plottable width.
        cursorView.setXBound(gameFlowView.getPlottableWidth());

        if (currentPoint == null) {
            currentPoint = flowData.getLatestPoint();
        }

        // Goes through setCurrentPoint so the rule about the latest point is applied again and the
        // cursor receives the point.
        setCurrentPoint(currentPoint);
        notifyListeners();

    }

    /**
     * Listeners receive currentPoint, which is null while the latest point is selected.
     */
    private void notifyListeners() {
        for (GameFlowListener listener : mListeners) {
            listener.populate(flowData, currentPoint);
        }
    }

    public void showView() {

    }

    public void hideView() {

    }

    public boolean handleTouchEvent(MotionEvent e) {
        Log.d("GameFlowCoordinator", "Touch Event!");
        return detector.onTouchEvent(e);
    }

    public void addListener(GameFlowListener gameFlowListener) {
        mListeners.add(gameFlowListener);
    }

    /**
     * Each callback selects the point under the event's x, stores it, and notifies listeners;
     * returning true tells the detector the event was handled.
     */
    private static class HorizontalDragListener extends GestureDetector.SimpleOnGestureListener {
        GameFlowCoordinator coordinator;

        public HorizontalDragListener(GameFlowCoordinator coordinator) {
            this.coordinator = coordinator;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first drag shows the cursor if it is still invisible.
            if (coordinator.cursorView.getVisibility() == View.INVISIBLE)
                coordinator.cursorView.setVisibility(View.VISIBLE);

            // Uses e2, the current finger position, not where the drag started.
            Point p = coordinator.findClosestPoint(e2.getX());
            coordinator.setCurrentPoint(p);

            coordinator.notifyListeners();
            return true;
        }

        public boolean onSingleTapUp(MotionEvent e) {
            DLog.v("single tap up: x: " + e.getX() + " y: " + e.getY());
            Point p = coordinator.findClosestPoint(e.getX());
            coordinator.setCurrentPoint(p);
            coordinator.notifyListeners();
            return true;
        }

        /**
         * Returning true from onDown lets the detector go on receiving the gesture, and the point
         * under the finger is selected as soon as it touches.
         */
        public boolean onDown(MotionEvent e) {
            Log.d(TAG, "onDown event");
            Point p = coordinator.findClosestPoint(e.getX());
            coordinator.setCurrentPoint(p);
            coordinator.notifyListeners();
            return true;
        }
    }

    /**
     * Non-static so it can reach rootView's parent when it starts or stops claiming a drag.
     */
    private class ConsumingGestureDetector extends GestureDetector {

        /**
         * isDown is true from ACTION_DOWN until the first move past the slop; isTracking becomes
         * true if that move was mostly horizontal; preX and preY hold the down position.
         */
        boolean isDown = false;
        boolean isTracking = false;
        float preX = 0;
        float preY = 0;
        private final int mSlop;

        /**
         * Gesture detector that only keeps consuming a gesture once it has
         * moved past the touch slop in a mostly horizontal direction.
         */
        public ConsumingGestureDetector(Activity context, HorizontalDragListener listener, int slop) {
            super(context, listener);
            mSlop = slop;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Kept so the parent is only told when the tracking state actually changes.
            boolean preTracking = isTracking;

            int action = event.getAction();
            // Masking strips the pointer index bits, leaving the bare action code.
            int maskedAction = action & MotionEvent.ACTION_MASK;
            switch (maskedAction) {
                // Releasing clears both flags, so the release itself is not forwarded to the base
                // detector below.
                case MotionEvent.ACTION_UP:
                    isTracking = false;
                    isDown = false;
                    break;
                // Every down is forwarded and claimed, so the listener's onDown selects a point
                // and this view receives the rest of the gesture.
                case MotionEvent.ACTION_DOWN:
                    preX = event.getX();
                    preY = event.getY();
                    isDown = true;
                    isTracking = false;
                    super.onTouchEvent(event);
                    return true;

                // The direction is decided once per gesture, at the first move past the slop on
                // either axis. With slop 16, a move of dx=20 and dy=5 starts tracking, while dx=5
                // and dy=20 does not, and because isDown is then cleared, that gesture is never
                // re-judged.
                case MotionEvent.ACTION_MOVE:
                    float deltaX = Math.abs(preX - event.getX());
                    float deltaY = Math.abs(preY - event.getY());

                    if (isDown  && (deltaX > mSlop || deltaY > mSlop)) {
                        isDown = false;
                        isTracking = (deltaX > deltaY);
                    }
                    break;
            }
            // Stopping the parent from intercepting keeps an enclosing scrolling container from
            // taking a horizontal drag once it is claimed.
            if (preTracking != isTracking) {
                if (isTracking) {
                    rootView.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    rootView.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            // Only moves of a claimed drag reach the base detector, and a cancel is never
            // forwarded.
            if (isTracking && maskedAction != MotionEvent.ACTION_CANCEL) {
                super.onTouchEvent(event);
            }
            if (isTracking) {
                return true;
            } else {
                return  false;
            }
        }
    }
}
