/*
 * Draws and drives an overlay of playback controls for a highlight player: a seek bar, a
 * pause/play button, restart and fast-forward buttons, previous/next highlight buttons and a
 * slide-down picker of camera angles. The host supplies a MediaPlayerControl through
 * setMediaPlayer and a parent ViewGroup through setAnchorView, which inflates the layout. show
 * then attaches this view to that parent, and hide detaches it. A Handler refreshes the seek bar
 * about once a second and posts a delayed fade-out that calls hide. A static Mode, changed by the
 * notify methods, setCameraAngleData and clicks, decides which buttons are visible each time show
 * runs.
 */
package com.belravel.nba.mobile.live.cameras;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HighlightPlayerControllerView extends FrameLayout implements View.OnClickListener, ImageCache.ImageCacheListener, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener 
{
	/**
	 * Delay, passed to sendMessageDelayed, before a FADE_OUT message hides the controller; used by
	 * show() and by most touches and key presses.
	 */
	private static final int DEFAULT_TIMEOUT = 3000;
	/**
	 * Handler message codes: FADE_OUT hides the controller, SHOW_PROGRESS refreshes the seek bar
	 * and reschedules itself.
	 */
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;	
	
	//Timeout value that keeps the controller shown.
	private static final int NO_TIMEOUT = 0; 
	
	/**
	 * Root view of the inflated controller layout
	 */
	private View rootView;
	
	/**
	 * Player view the controller is attached to
	 */
	private ViewGroup anchor;                              
	/**
	 * Angle picker
	 */
	private RelativeLayout cameraLayout;
	private View cameraButton;
	/**
	 * Maps each inflated angle row to its CameraAngle; onClick uses its keys to recognise angle
	 * taps, and selectButtonView walks them. Null until setCameraAngleData runs.
	 */
	private Map<View, CameraAngle> buttonMap;
	/**
	 * Maps each CameraAngle to the thumbnail ImageView of its row, so onImageRetreived can place a
	 * bitmap that arrives after the row was built.
	 */
	private Map<CameraAngle, ImageView> thumbMap;
	private LinearLayout cameraAngleList;
	/**
	 * Changes only in onAnimationEnd, so it is still false while the picker slides open and still
	 * true while it slides closed; hide() refuses to detach while it is true.
	 */
	private boolean anglePickerVisible = false;
	/**
	 * Each instance has its own animators; initControllerView binds them to its own camera layout.
	 */
	private ObjectAnimator moveCameraLayoutDown;
	private ObjectAnimator moveCameraLayoutUp;
	
	/**
	 * Pause/Play button
	 */
	private View pauseButton;
	private ImageView pauseButtonIcon;
	
	private View prevButton;
	private View nextButton;
	private View replayControls;
	private View overlay;
	
	private View ffwButton;
	private View restartButton;
	/**
	 * Set by the constructor; initControllerView uses it to make fast-forward and restart VISIBLE
	 * or GONE.
	 */
	private boolean useFastForward;
	
	/**
	 * Seek bar
	 */
	private SeekBar progressBar;
	/**
	 * True between the start and stop of a seek-bar drag; setProgress returns early while it is
	 * set, so periodic updates do not move the thumb under the user's finger.
	 */
	private boolean dragging;
	
	/**
	 * True while this view is attached to the anchor; show adds it only when false, and the
	 * progress loop stops rescheduling when it is false.
	 */
	private boolean showing;
	/**
	 * A MessageHandler that holds this view only weakly.
	 */
	private Handler handler;
	private MediaPlayerControl player;
	private Context context;
	
	/**
	 * Playback phase; disableUnsupportedButtons maps each value to a set of visible buttons.
	 */
	private enum Mode
	{
		LOADING, START, PLAYING, END
	}
	
	/**
	 * Static, so one value is shared by every instance of this class; a mode set by one controller
	 * is what any other instance sees in show and in its handler.
	 */
	private static Mode currentMode = Mode.LOADING;
	
	
	public HighlightPlayerControllerView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	/**
	 * Delegates with the fast-forward and restart buttons turned on.
	 */
	public HighlightPlayerControllerView(Context context)
	{
		this(context, true);
	}
	
	public HighlightPlayerControllerView(Context context, boolean fastForward)
	{
		super(context);
		this.context = context;
		useFastForward = fastForward;
		handler = new MessageHandler(this);
		format = new ViewFormatter();
	}

	@Override
	public void onFinishInflate() 
	{
		// rootView is set only by makeControllerView, so this re-binds child views only when the
		// layout was already built through setAnchorView.
		if (rootView != null)
			initControllerView(rootView);
	}
	
	public void setMediaPlayer(MediaPlayerControl player) 
	{
		this.player = player;
		// Brings the play/pause icon in line with the new player at once; it does nothing if the
		// layout is not yet inflated.
		updatePausePlay();
	}
	
	/**
	 * Sets the anchor view, aka the player
	 * @param view player view
	 */
	public void setAnchorView(ViewGroup view) 
	{
		anchor = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
		
		// Drops any layout from an earlier call, so repeated calls leave only one inflated copy.
		removeAllViews();
		View v = makeControllerView();
		// The controller is not attached to the anchor here; show() does that.
		addView(v, frameParams);
	}

	protected View makeControllerView() 
	{
		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.highlight_player_controller, null);
		// Taps on empty space in the layout reach onClick, which hides the controller or closes
		// the picker.
		rootView.setOnClickListener(this);
		initControllerView(rootView);
		return rootView;
	}

	public boolean isShowing() 
	{
		return showing;
	}

	public void show() 
	{
		show(DEFAULT_TIMEOUT);
	}

	public void show(int timeout) 
	{
		// Attaches to the anchor only once per showing period, because a view that already has a
		// parent cannot be added again.
		if (!showing && anchor != null) 
		{				
			// Sets the bar before attaching, so it does not first appear at a stale position.
			setProgress();
			if (pauseButton != null) 
			{
				pauseButton.requestFocus();
			}

            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

			anchor.addView(this, tlp);
			showing = true;
		}

		// Visibility is reapplied on every call, even when already showing, so a mode change takes
		// effect at the next show.
		disableUnsupportedButtons();
		updatePausePlay();

		// Starts the refresh loop; the handler keeps rescheduling it only while playing.
		handler.sendEmptyMessage(SHOW_PROGRESS);

		Message msg = handler.obtainMessage(FADE_OUT);
		// With NO_TIMEOUT or in END mode no new fade is posted. Otherwise any pending fade is
		// dropped and a new one posted, so each call restarts the countdown: a show() 2 s after
		// the last one hides the controller 3 s later, not 1 s.
		if (timeout != NO_TIMEOUT && currentMode != Mode.END) 
		{
			handler.removeMessages(FADE_OUT);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	public void hide() 
	{
		/** Don't hide if angle picking is visible **/
		if (anchor != null && !anglePickerVisible) 
		{
			try 
			{
				anchor.removeView(this);
				// Cancels the pending refresh meant for the now-detached bar.
				handler.removeMessages(SHOW_PROGRESS);
			} 
			catch (IllegalArgumentException e) 
			{
				// The exception is logged and ignored; showing is cleared either way.
				DLog.e("MediaController already removed", e);
			}				
			showing = false;
		}
	}

	private void initControllerView(View v) 
	{
		cameraLayout = (RelativeLayout) v.findViewById(R.id.highlight_player_camera_layout);
		// The negative top margin of this dimension lifts the camera layout by that amount.
		// moveCameraLayoutDown then translates it down by the same offset to reveal it, and
		// moveCameraLayoutUp translates it back.
		int offset = (int) getResources().getDimension(R.dimen.highlight_player_angle_picker_height);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cameraLayout.getLayoutParams();
        params.setMargins(0, -1 * offset, 0, 0);
        cameraLayout.setLayoutParams(params);
		cameraLayout.invalidate();
		
		cameraButton = v.findViewById(R.id.highlight_player_camera_button);
		
		cameraButton.setOnClickListener(this);
		cameraAngleList = (LinearLayout) v.findViewById(R.id.highlight_player_angle_picker_list);
		
		moveCameraLayoutDown = ObjectAnimator.ofFloat(cameraLayout, "translationY", 0, offset);
		// Both animators report to this view: onAnimationEnd flips anglePickerVisible, and
		// onAnimationUpdate relayouts the anchor on every frame.
		moveCameraLayoutDown.addListener(this);
		moveCameraLayoutDown.addUpdateListener(this);
		
		moveCameraLayoutUp = ObjectAnimator.ofFloat(cameraLayout, "translationY", offset, 0);
		moveCameraLayoutUp.addListener(this);
		moveCameraLayoutUp.addUpdateListener(this);

		pauseButton = v.findViewById(R.id.highlight_player_pause_button);
		pauseButtonIcon = (ImageView) v.findViewById(R.id.highlight_player_pause_button_icon);
		if (pauseButton != null) 
		{
			// Gives keyboard and D-pad focus to the pause button first.
			pauseButton.requestFocus();
			pauseButton.setOnClickListener(this);
		}

		replayControls = v.findViewById(R.id.highlight_player_replay_controls);
		
		ffwButton = v.findViewById(R.id.highlight_player_ffw_button);
		if (ffwButton != null)
		{
			ffwButton.setOnClickListener(this);
			ffwButton.setVisibility(useFastForward ? VISIBLE : GONE);
		}
		
		restartButton = v.findViewById(R.id.highlight_player_restart_button);
		if (restartButton != null)
		{
			restartButton.setOnClickListener(this);
			restartButton.setVisibility(useFastForward ? VISIBLE : GONE);
		}
		
		prevButton = v.findViewById(R.id.highlight_player_prev_item);
		if (prevButton != null)
		{
			prevButton.setOnClickListener(this);
			// Prev and next start hidden; only END mode reveals them, and only when the player
			// reports an id.
			prevButton.setVisibility(GONE);
		}
		
		overlay = v.findViewById(R.id.highlight_player_overlay);
		
		nextButton = v.findViewById(R.id.highlight_player_next_item);
		if (nextButton != null)
		{
			nextButton.setOnClickListener(this);
			nextButton.setVisibility(GONE);
		}

		progressBar = (SeekBar) v.findViewById(R.id.highlight_player_progress_bar);
		if (progressBar != null) 
		{
			
			progressBar.setOnSeekBarChangeListener(seekListener);
			// The bar runs from 0 to 1000, so each step is one thousandth of the duration whatever
			// the clip length.
			progressBar.setMax(1000);
		}
	}

	/**
     * @param data list of CameraAngles
	 */
	public void setCameraAngleData(CameraData data)
	{
		// Loading angle data moves the controller to START, where only the camera button shows.
		currentMode = Mode.START;
		//Get the angle picker ready
		cameraAngleList.removeAllViews();
		// Both maps are rebuilt, so rows and thumbnails from earlier data are forgotten along with
		// the removed views.
		buttonMap = new HashMap<>();
		thumbMap = new HashMap<>();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for(CameraAngle angle : data)
		{
			//Angle button
			View row = inflater.inflate(R.layout.camera_angle_item, null);
			format.formatTextView(row, R.id.camera_angle_item_text, angle.title);
			format.formatImageView(row, R.id.camera_angle_item_thumb, angle.thumb);
			thumbMap.put(angle, (ImageView) row.findViewById(R.id.camera_angle_item_thumb));

			//Load the thumb
			ThumbnailCache.retreiveImage(handler, angle.thumbUrl, this, angle);
			
			// Rows share onClick with the other buttons; buttonMap lets onClick tell which angle
			// was tapped.
			row.setOnClickListener(this);
			buttonMap.put(row, angle);
			cameraAngleList.addView(row);
		}
		
		//Set the first one "active"
		selectButtonView(cameraAngleList.getChildAt(0));		
	}
	
	/**
	 * Called by the host once the video surface is ready; the controller then shows for the
	 * default timeout.
	 */
	public void notifySurfacePrepared()
	{
		// The mode becomes PLAYING before show, so the buttons are laid out for playback.
        currentMode = Mode.PLAYING;
		show();
	}
	
	public void notifyEndOfStream()
	{
		DLog.v("End of stream reached");
		// END together with NO_TIMEOUT keeps the controller up, with replay, camera and prev/next
		// options, until the user acts.
		currentMode = Mode.END;
		show(NO_TIMEOUT);
	}
	
	private void disableUnsupportedButtons()
	{
		disableUnsupportedButtons(false, false);
	}
	
	private void disableUnsupportedButtons(boolean firstShow, boolean showPrevNext)
	{
		//Disable the buttons based on the mode
		if(player != null)
		{
			// LOADING hides everything; START shows only the camera button; PLAYING adds pause and
			// replay controls; END hides pause and shows the overlay, camera button, replay
			// controls and prev/next where ids exist.
			switch(currentMode)
			{
				case LOADING:
					overlay.setVisibility(GONE);
					cameraButton.setVisibility(GONE);
					prevButton.setVisibility(GONE);
					nextButton.setVisibility(GONE);
					pauseButton.setVisibility(GONE);
					replayControls.setVisibility(GONE);
					break;
				case START:
					overlay.setVisibility(GONE);
					cameraButton.setVisibility(VISIBLE);
					prevButton.setVisibility(GONE);
					nextButton.setVisibility(GONE);
					pauseButton.setVisibility(GONE);
					replayControls.setVisibility(GONE);
					break;
				case PLAYING:
					overlay.setVisibility(GONE);
					cameraButton.setVisibility(VISIBLE);
					prevButton.setVisibility(GONE);
					nextButton.setVisibility(GONE);
					pauseButton.setVisibility(VISIBLE);
					replayControls.setVisibility(VISIBLE);
					break;
				case END:
					overlay.setVisibility(VISIBLE);
					cameraButton.setVisibility(VISIBLE);
					// Prev/next are formatted from the player each time show runs in END, so they
					// follow the current highlight.
					formatPrevButton(player.getPreviousHighlightTitle(), player.getPreviousHighlightId());
					formatNextButton(player.getNextHighlightTitle(), player.getNextHighlightId());
					pauseButton.setVisibility(GONE);
					replayControls.setVisibility(VISIBLE);
					break;
			}
		}
	}
	
	/**
	 * Formatting helper used for the nav titles and the angle rows.
	 */
	protected ViewFormatter  format;
	
	private void formatPrevButton(String title, String id)
	{
		// A null or empty id hides the button; otherwise the title is written into it and it is
		// shown.
		if(id == null || "".equals(id))
		{
			prevButton.setVisibility(GONE);
		}
		else
		{
			format.formatTextView(prevButton, R.id.highlight_player_controller_nav_item_title, title);
			prevButton.setOnClickListener(this);
			prevButton.setVisibility(VISIBLE);
		}
	}
	
	private void formatNextButton(String title, String id)
	{
		if(id == null || "".equals(id))
		{
			nextButton.setVisibility(GONE);
		}
		else
		{
			format.formatTextView(nextButton, R.id.highlight_player_controller_nav_item_title, title);
			nextButton.setOnClickListener(this);
			nextButton.setVisibility(VISIBLE);
		}
	}
	
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() 
    {
	    public void onStartTrackingTouch(SeekBar bar) 
	    {
	        // A one-hour timeout (3,600,000 ms) keeps the controller up for the whole drag.
	        show(3600000);	      
	        dragging = true;
	        // Stops the refresh loop so it does not fight the drag.
	        handler.removeMessages(SHOW_PROGRESS);	        
	    }

	    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) 
	    {
	        if (player == null || !player.isValid()) 
	        {
	            return;
	        }

	        if (fromuser) 
	        {
	            long duration = player.getDuration();
	            // Maps progress back to a position using long math: progress 250 with a duration
	            // of 60,000 gives 250*60000/1000 = 15,000.
	            long newposition = (progress * duration) / 1000L;
	            player.seekTo((int) newposition);
                // Seeking out of END returns to PLAYING, so the next show lays out playback
                // buttons.
                currentMode = Mode.PLAYING;
	        }
	    }

	    public void onStopTrackingTouch(SeekBar bar) 
	    {
	        dragging = false;
	        // Redraws the bar from the real position, then uses a short 1 s timeout and restarts
	        // the refresh loop.
	        setProgress();
	        updatePausePlay();
	        show(1000);	        
	        handler.sendEmptyMessage(SHOW_PROGRESS);	        
	    }
    };
	
	/**
	 * Returns the current position, or 0 when nothing was read because there is no usable player
	 * or a drag is in progress.
	 */
	private int setProgress() 
	{
		int position = 0;
		if (player == null || dragging || !player.isValid()) 
	    {
	        return 0;
	    }
	
	    position = player.getCurrentPosition();
	    int duration = player.getDuration();
	    if (progressBar != null) 
	    {
	        // The guard avoids dividing by zero before the length is known; position 15,000 of
	        // 60,000 gives 1000*15000/60000 = 250 on the bar.
	        if (duration > 0) 
	        {
	        	// use long to avoid overflow
	            long pos = 1000L * position / duration;
	            progressBar.setProgress( (int) pos);
	        }

	        int percent = player.getBufferPercentage();
	        // The buffer percentage is scaled by 10 to the bar's 0..1000 range, so 40 becomes 400.
	        progressBar.setSecondaryProgress(percent * 10);
	    }
	
	    return position;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) 
	{
        // Any touch on the controller restarts the fade countdown; returning true consumes the
        // event.
        show(DEFAULT_TIMEOUT);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) 
    {
        show(DEFAULT_TIMEOUT);
        // Returns false, so the trackball event is still reported as unhandled.
        return false;
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		boolean handled = true;
        // Without a usable player every key is reported as handled, so nothing is passed on.
        if (player == null || !player.isValid()) 
        {
            return handled;
        }

        int keyCode = event.getKeyCode();
        // Acts on the first down event only, so held keys and key-up events do not toggle twice.
        final boolean uniqueDown = event.getRepeatCount() == 0
                                   && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode ==  KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) 
        {
            if (uniqueDown) 
            {
            	doPauseResume();
                show(DEFAULT_TIMEOUT);
                
                if (pauseButton != null)
                {
                	pauseButton.requestFocus();
                }
            }
            return true;
        } 
        else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) 
        {
            if (uniqueDown && !player.isPlaying()) 
            {
                player.start();
                updatePausePlay();
                show(DEFAULT_TIMEOUT);
            }
            
            return true;
        } 
        else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) 
        {
            if (uniqueDown && player.isPlaying()) 
            {
                player.pause();
                updatePausePlay();
                show(DEFAULT_TIMEOUT);
            }
            return true;
        } 
        else if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) 
        {
            if (uniqueDown) 
            {
                // Back and Menu hide the controller, except while the angle picker is open, where
                // hide() refuses.
                hide();
            }
            return true;
        } 
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN 
        		|| keyCode == KeyEvent.KEYCODE_VOLUME_UP 
        		|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) 
        {
            // Volume keys go to default handling without restarting the fade countdown.
            return (super.dispatchKeyEvent(event));
        } 
        else 
        {
            // Any other key restarts the countdown, then falls through to normal dispatch.
            show(DEFAULT_TIMEOUT);
        }            
    	
    	handled = super.dispatchKeyEvent(event);
    	return handled;
	}
	
 	/**
 	 * Holds the view only through a WeakReference, so queued messages do not keep a discarded
 	 * controller alive.
 	 */
 	private static class MessageHandler extends Handler 
    {
    	private final WeakReference<HighlightPlayerControllerView> viewRef;

        MessageHandler(HighlightPlayerControllerView view) 
        {
            viewRef = new WeakReference<HighlightPlayerControllerView>(view);
        }
        
        @Override
        public void handleMessage(Message msg) 
        {
        	HighlightPlayerControllerView view = viewRef.get();
            // Messages that arrive after the view is collected, or once the player is unusable,
            // are dropped.
            if (view == null || view.player == null || !view.player.isValid()) 
            {
                return;
            }

            int pos;
            switch (msg.what) 
            {
                case FADE_OUT:
                { 
                	// In END the controller stays up even if a fade queued earlier fires.
                	if(currentMode != Mode.END)
                	{ 
                		view.hide();
                	}
                	
                    break;
                }
                case SHOW_PROGRESS:
                {
                    pos = view.setProgress();
                    // Reschedules only while showing, not dragging and playing; pausing or hiding
                    // ends the loop until show posts again.
                    if (!view.dragging && view.showing && view.player.isPlaying()) 
                    {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // The delay aligns the next update to the next whole thousand of position:
                        // at 15,300 it waits 1000 - 300 = 700.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    
                    break;
                }
                default:
                	break;
            }
        }
    }
	
    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    public void updatePausePlay() 
    {
        // No-op until the layout is inflated and a usable player is set.
        if (rootView == null || pauseButton == null || player == null || !player.isValid())
        {
            return;
        }

        if (player.isPlaying()) 
        {
        	pauseButtonIcon.setImageResource(R.drawable.video_player_play_button_icon_pause);
        } 
        else 
        {
           	pauseButtonIcon.setImageResource(R.drawable.video_player_play_button_icon_play);
        }
    }

    private void doPauseResume() 
    {
        if (player == null || !player.isValid())
        {
            return;
        }

        // Pausing uses the default 3 s timeout so the paused controls stay up; resuming hides
        // after 1 s.
        if (player.isPlaying()) 
        {
            player.pause();
            show();
        } 
        else 
        {
            player.start();
            show(1000);
        }

        updatePausePlay();
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
    	
        if (pauseButton != null) 
        {
            pauseButton.setEnabled(enabled);
        }
        
        if(ffwButton != null)
        {
        	ffwButton.setEnabled(enabled);
        }
        
        if(restartButton != null)
        {
        	restartButton.setEnabled(enabled);
        }

        if (progressBar != null) 
        {
            progressBar.setEnabled(enabled);
        }

        // Reapplies the mode's visibility after the enabled state changes.
        disableUnsupportedButtons();
        
        super.setEnabled(enabled);
    }
	    
    @Override
    public void onClick(View v) 
    {
        // Without a usable player every tap is ignored, including taps meant to close the picker.
        if (player == null || !player.isValid()) 
        {
        	return;
        } 
		
        // The camera button opens the picker when closed and closes it when open.
        if (cameraButton.equals(v))
        {
        	//Animate the camera angle picker open or closed
        	if(anglePickerVisible)
        		moveCameraLayoutUp.start();
        	else
        		moveCameraLayoutDown.start();
        } 
        else if (pauseButton.equals(v)) 
        {
            doPauseResume();
        } 
        else if (buttonMap.containsKey(v))
        {
        	// For an angle row, the picker closes if open, the row is marked selected, the player
        	// switches angle and the mode returns to START.
        	if (anglePickerVisible)
        	{
        		moveCameraLayoutUp.start();
        	}
        	
        	//Select corresponding camera angle
        	
        	CameraAngle angle = buttonMap.get(v);
        	selectButtonView(v);
        	player.changeCameraAngle(angle);
            currentMode = Mode.START;
        } 
        else if(restartButton.equals(v))
        {
        	// Restart seeks to 0, returns to PLAYING mode and shows with a 1 s timeout.
        	player.seekTo(0);
            currentMode = Mode.PLAYING;
        	show(1000);
        }
        else if(ffwButton.equals(v))
        {
        	// Fast-forward jumps 5000 ahead in the units getCurrentPosition uses, and redraws the
        	// bar at once.
        	int pos = player.getCurrentPosition();
        	pos += 5000;
        	player.seekTo(pos);
            currentMode = Mode.PLAYING;
        	
        	setProgress();
        	show(DEFAULT_TIMEOUT);
        }
        else if(prevButton.equals(v))
        {
            // LOADING hides every button until a notify method or setCameraAngleData changes the
            // mode again.
            currentMode = Mode.LOADING;
            player.changeReplay(player.getPreviousHighlightId());
            hide();
        }
        else if(nextButton.equals(v))
        {
            currentMode = Mode.LOADING;
        	player.changeReplay(player.getNextHighlightId());
        	hide();
        }
        else if(rootView.equals(v) && showing)
        {
        	// Tapping the background closes the picker when it is open; otherwise it hides the
        	// controller.
        	if(!anglePickerVisible)
        	{
        		hide();
        	}
        	else
        	{
        		moveCameraLayoutUp.start();
        	}
        }
    }
    
    /**
     * Marks only the text view of the matching row as selected; with a null or unknown view, every
     * row ends up unselected.
     */
    private void selectButtonView(View v)
    {
    	for(View button : buttonMap.keySet())
    	{
    		View tv = button.findViewById(R.id.camera_angle_item_text);
    		
    		if(button.equals(v))
    		{
    			tv.setSelected(true);
    		}
    		else
    		{
    			tv.setSelected(false);
    		}
    	}
    }
    
    @Override
    public void onImageRetreived(String url, Bitmap image, Object object) 
    {
        // The object is the CameraAngle passed to retreiveImage in setCameraAngleData. Storing the
        // bitmap on it lets a later rebuild of the rows show the thumbnail at once.
        CameraAngle angle = (CameraAngle)object;
        angle.thumb = image;
        
        // thumbMap is null until setCameraAngleData has run.
        if(thumbMap != null)
        {
        	ImageView thumb = thumbMap.get(angle);
            format.formatImageView(thumb, image);
        }
    }

	@Override
    public void onAnimationCancel(Animator animation) 
	{ }

	@Override
    public void onAnimationEnd(Animator animation) 
    {
		// Flips only after the slide finishes: opening makes it true, so the following hide is
		// refused; closing makes it false, so hide then detaches the controller.
		anglePickerVisible = !anglePickerVisible;
		hide();
    }

	@Override
    public void onAnimationRepeat(Animator animation) 
	{ }

	@Override
    public void onAnimationStart(Animator animation) 
	{ }

	@Override
    public void onAnimationUpdate(ValueAnimator animation) 
	{
		// Relayouts the anchor on each frame so the moving picker is redrawn.
		anchor.requestLayout();
    }
		
    /**
     * Implemented by the host player. The controller reads position, duration, buffer and playing
     * state from it, and sends start, pause, seek, angle and highlight changes through it.
     */
    public interface MediaPlayerControl 
    {
    	boolean isPlaying();
    	
    	/**
    	 * Checked before most player calls in this class; false turns taps, keys and handler
    	 * messages into no-ops.
    	 */
    	boolean isValid();

        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        int getBufferPercentage();
        
        void changeCameraAngle(CameraAngle desiredAngle);
        
        /**
         * Receives the id from getPreviousHighlightId or getNextHighlightId.
         */
        void changeReplay(String id);
        
    	String getPreviousHighlightTitle();
    	
    	String getPreviousHighlightId();
    	
    	String getNextHighlightTitle();
    	
    	String getNextHighlightId();
    }    
}
