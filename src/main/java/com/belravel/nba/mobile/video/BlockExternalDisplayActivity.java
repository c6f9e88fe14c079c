/*
 * Keeps video off a second screen while the activity is visible, using one of two mechanisms
 * chosen by API level in onCreate. From API 17 (JELLY_BEAN_MR1) on, ExternalDisplayHandler listens
 * for live-video media routes and covers any presentation display with a Presentation showing a
 * fixed layout. On older releases, a HardwareObserver watching "hdmi" reports cable changes, and
 * the subclass's onHDMIPlugged is called. Both are started in onResume and stopped in onPause only
 * after blockVideo(true), so a subclass must call it in onCreate, before the first onResume.
 */
package com.belravel.nba.mobile.video;

import android.annotation.TargetApi;
import android.app.Presentation;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.util.DLog;

/**
 * Handles blocking when autoplay is enabled. Do the following in the child class:
 * 1) In the onCreate(), call blockVideo with true if autoplay is enabled. Pass false otherwise.
 * 2) Override onHDMIPlugged method. In it, do what you want.
 * 
 */

public abstract class BlockExternalDisplayActivity extends YinzActivity
{
	private final String TAG = "BlockExternalDisplayActivity";
	private ExternalDisplayHandler mDisplayHandler;
	private HardwareObserver mHDMIObserver;
	/**
	 * Read in onResume and onPause; set only through blockVideo.
	 */
	private boolean mShouldBlockVideo = false;
	/**
	 * Updated only by the HDMI listener used below API 17, so it stays false on newer releases.
	 */
	private boolean mIsHDMIPlugged = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			mDisplayHandler = new ExternalDisplayHandler();
		}
		else
		{
			// If the observer cannot be created, mHDMIObserver stays null and the null checks in
			// onResume and onPause skip it, so no HDMI changes are reported.
			try
			{
				mHDMIObserver = new HardwareObserver("hdmi");
				mHDMIObserver.addHardwareChangeListener(new HDMIListener());
			}
			catch (Exception ex)
			{
				DLog.v(TAG, "HDMI not found");
			}
		}
	}

	protected void blockVideo(boolean value)
	{
		mShouldBlockVideo = value;
	}
	
	protected boolean shouldBlockVideoPlayback()
	{
		// Always false on API 17 and later; below that, true only when blocking is on and the
		// cable was last reported plugged.
		return (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) && (mShouldBlockVideo && mIsHDMIPlugged);
	}
	
	protected abstract void onHDMIPlugged();
	
	@Override
	protected void onResume()
	{
		super.onResume();

		if (mShouldBlockVideo)
		{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				// The callback is registered before the first update, so a route change right
				// after the check still triggers updatePresentation.
				mDisplayHandler.listenMediaRouterCallback();
				mDisplayHandler.updatePresentation();
			}
			else
			{
				if (mHDMIObserver != null)
					mHDMIObserver.start();
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (mShouldBlockVideo)
		{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				mDisplayHandler.clearMediaRouterCallback();
			}
			else
			{
				if (mHDMIObserver != null)
					mHDMIObserver.stop();
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			// Runs on every stop regardless of mShouldBlockVideo; when no presentation is showing,
			// it does nothing.
			mDisplayHandler.dismissPresentation();
		}
	}
	
	private class HDMIListener implements HardwareObserver.HardwareStateChangeListener
	{
		@Override
		public void onHardwareStateChange(String stateValue)
		{
			// A value that does not parse as an integer, including null, leaves state at 0 and
			// counts as unplugged; "1" gives plugged and "0" unplugged.
			int state = 0;
			try
			{
				state = Integer.valueOf(stateValue);
			}
			catch (Exception ex)
			{
			}
			// The flag is updated even when blocking is off, but the subclass callback fires only
			// when both conditions hold.
			mIsHDMIPlugged = state != 0;
			if (mIsHDMIPlugged && mShouldBlockVideo) 
			{
				DLog.v(TAG, "HDMI is plugged");
				onHDMIPlugged();
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private class ExternalDisplayHandler
	{
		private MediaRouter mMediaRouter;
		private final MediaRouterCallback mMediaRouterCallback = new MediaRouterCallback();
		private final PresentationDismissListener mOnDismissListener = new PresentationDismissListener();
		/**
		 * Non-null only while a presentation is showing or being shown; every path that dismisses
		 * it also clears it.
		 */
		private ExternalPresentation mPresentation;
		
		
		public ExternalDisplayHandler()
		{
			mMediaRouter = (MediaRouter)getSystemService(Context.MEDIA_ROUTER_SERVICE);
		}
		
		private void listenMediaRouterCallback()
		{
			mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mMediaRouterCallback);
		}
		
		private void updatePresentation()
		{
			// Get the current route and its presentation display.
			MediaRouter.RouteInfo route = mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
			// Display identity decides the outcome: if the route now has a different display or
			// none, the old presentation is dismissed, and a new one is shown only when a display
			// exists. For example, disconnecting the screen gives null, so the old presentation is
			// dismissed and none is created.
			Display presentationDisplay = route != null ? route.getPresentationDisplay() : null;
		
			// Dismiss the current presentation if the display has changed.
			if (mPresentation != null && mPresentation.getDisplay() != presentationDisplay)
			{
				DLog.v(TAG, "Dismissing presentation because the current route no longer "
						+ "has a presentation display.");
				mPresentation.dismiss();
				mPresentation = null;
			}
			
			// Show a new presentation if needed.
			if (mPresentation == null && presentationDisplay != null)
			{
				DLog.v(TAG, "Showing presentation on display: " + presentationDisplay);
				mPresentation = new ExternalPresentation(BlockExternalDisplayActivity.this, presentationDisplay);
				mPresentation.setOnDismissListener(mOnDismissListener);
				try
				{
					mPresentation.show();
				}
				catch (WindowManager.InvalidDisplayException ex)
				{
					DLog.e(TAG, ex);
					// If show fails with InvalidDisplayException, the field is cleared so the next
					// route callback can try again.
					mPresentation = null;
				}
			}
			
		}
		
		private void dismissPresentation()
		{
			if (mPresentation != null)
			{
				DLog.v(TAG, "Dismissing presentation because the activity is no longer visible.");
				mPresentation.dismiss();
				mPresentation = null;
			}
		}
		
		private void clearMediaRouterCallback()
		{
			mMediaRouter.removeCallback(mMediaRouterCallback);
		}
		
		/**
		 * Each route event just re-runs updatePresentation, which works out the state from the
		 * selected route, so repeated events give the same result.
		 */
		private final class MediaRouterCallback extends MediaRouter.SimpleCallback
		{
			@Override
			public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info)
			{
				DLog.v(TAG, "onRouteSelected: type=" + type + ", info=" + info);
				updatePresentation();
			}
			
			@Override
			public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info)
			{
				DLog.v(TAG, "onRouteUnselected: type=" + type + ", info=" + info);
				updatePresentation();
			}
			
			@Override
			public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info)
			{
				DLog.v(TAG, "onRoutePresentationDisplayChanged: info=" + info);
				updatePresentation();
			}
		}
		
		private final class PresentationDismissListener implements DialogInterface.OnDismissListener
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Compared with the current field so that a late dismiss of a presentation that
				// updatePresentation already replaced does not clear the new one.
				if (dialog == mPresentation)
				{
					DLog.v(TAG, "Presentation was dismissed.");
					mPresentation = null;
				}
			}
		}
		
		private final class ExternalPresentation extends Presentation
		{
			public ExternalPresentation(Context context, Display display)
			{
				super(context, display);
			}
		
			@Override
			protected void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				// This layout fills the external display for as long as the presentation is shown.
				setContentView(R.layout.ooyala_external_display);
			}
		}
	}
}
