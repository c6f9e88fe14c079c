/*
 * Shows camera angles as thumbnail buttons, two per row, loaded either live or for one replay
 * chosen by an intent extra. LoadingActivity drives the flow: onCreate fixes the mode, the loading
 * hooks supply path, id and canned resource, loadWithNode parses a CameraData, and populate builds
 * the rows. Thumbnails arrive asynchronously through the ImageCache callback, or synchronously
 * from content URIs in canned mode. The buttonMap and thumbMap tie views to angles for clicks and
 * image updates. An overlay replaces the buttons when the device is not in the venue. A click
 * starts a player activity chosen by URL scheme and a media flag.
 */
package com.belravel.nba.mobile.live.cameras;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoTestPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Deprecated
public class CameraSelectionActivity extends LoadingActivity implements View.OnClickListener, ImageCache.ImageCacheListener
{
	/**
	 * The presence of the replay id extra alone switches the screen to Replay mode. The title
	 * extra is read alongside it.
	 */
	public static final String EXTRA_REPLAY_ID = "Camera seelction extra replay id";
	public static final String EXTRA_REPLAY_TITLE = "Camera seelction extra replay title";

	/**
	 * Used as the title in Live mode.
	 */
	public static String LIVE_CAMERAS_TITLE;

	private enum Mode
	{
		Live,
		Replay
	};

	private ViewGroup buttonFrame;
	/**
	 * Keyed by the clicked view itself, so onClick can find the angle behind a left or right row
	 * button.
	 */
	private Map<View, CameraAngle> buttonMap;
	/**
	 * Lets thumbnails that load later land in the right ImageView. It is null until populate first
	 * runs.
	 */
	private Map<CameraAngle, ImageView> thumbMap;
	
	private CameraData dataCameras;

	private Mode mode;
	private String replayId;
	private String replayTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		// Determine mode
		Intent intent = super.getIntent();
		// Mode, replay fields and buttonMap are assigned before super.onCreate, so any hook the
		// base class calls from onCreate already sees them.
		if(intent.hasExtra(EXTRA_REPLAY_ID)){
			this.mode = Mode.Replay;
			this.replayId = intent.getStringExtra(EXTRA_REPLAY_ID);
			this.replayTitle = intent.getStringExtra(EXTRA_REPLAY_TITLE);
		}else{
			this.mode = Mode.Live;
			// Empty strings keep the replay fields non-null in Live mode.
			this.replayId = "";
			this.replayTitle = "";
		}

		this.buttonMap = new HashMap<View, CameraAngle>();
		
		super.onCreate(savedInstanceState);

	}

	

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_CAMERAS;
	}
	
	/**
	 * Live loads use an empty id. Replay loads use the replay id from the intent.
	 */
	@Override
	protected String getLoadingId()
	{
		String loading_id = "";
		switch(this.mode)
		{
			case Live:		loading_id = "";			break;
			case Replay:	loading_id = this.replayId; break;
		}
		return loading_id;
		
	}	

	@Override
	protected boolean usesRefreshButton()
	{
		return true;
	}
	
	@Override
	protected boolean useHttpCachePolicy(){
		return false;
	}
	
	@Override
	protected int getCannedLoadingId()
	{
		int resource = 0;
		
		switch(this.mode)
		{
			case Live:   		resource = R.raw.live_cameras_sd; break;
			// The replay id is treated as a 1-based number, e.g. "3" reads canned entry 2. A
			// non-numeric id throws NumberFormatException.
			case Replay: 		resource = HighlightActivity.canned_resources.get(Integer.parseInt(this.replayId)-1); break;
		}
		
		return resource;
	}

	@Override
	protected void loadWithNode(Node node)
	{
		this.dataCameras = new CameraData(node);
	}
	
	@Override
	protected boolean requestPositionFixWithLoad()
	{
		// A position fix is requested with the load only when this config flag is set.
		return BaseConfig.MODE_4G_VENUE_CHECK;
	}

	@Override
	protected void populateTitlebar()
	{
		switch(this.mode)
		{
			case Live:    		setTitle(LIVE_CAMERAS_TITLE); break;
			case Replay:   		setTitle(this.replayTitle);    break;
		}
	}

	@Override
	protected void populateViews() {
		this.setContentView(R.layout.camera_selection_activity);
		this.buttonFrame = (ViewGroup) this.findViewById(R.id.camera_selection_activity_frame);
		
		overlayView.setOnClickListener(this);
	}

	/**
	 * Rebuilds all rows from dataCameras, so it must run after loadWithNode. The maps are replaced
	 * so clicks and thumbnails from an earlier population no longer match.
	 */
	@Override
	protected void populate()
	{
		// Clear previously populated views
		this.buttonFrame.removeAllViews();
		this.buttonMap = new HashMap<View, CameraAngle>();
		this.thumbMap  = new HashMap<CameraAngle, ImageView>();
		
		// Steps two angles per row. For example, five angles give rows at i=0, 2 and 4, and the
		// last row has only a left button.
		for(int i = 0; i < this.dataCameras.size(); i += 2)
		{	
			View row = this.inflate.inflate(R.layout.camera_angle_row, null);
			this.buttonFrame.addView(row);
			
			CameraAngle angle = this.dataCameras.get(i);
			this.format.formatTextView(row, R.id.camera_selection_row_label_left, angle.title.toUpperCase(Locale.US));
			this.format.formatImageView(row, R.id.camera_selection_row_thumb_left, angle.thumb);
			
			this.thumbMap.put(angle, (ImageView) row.findViewById(R.id.camera_selection_row_thumb_left));
			
			View button = row.findViewById(R.id.camera_selection_row_button_left);
			button.setOnClickListener(this);
			this.buttonMap.put(button, angle);
			
			// With an odd count, the last row's right button is made invisible. INVISIBLE rather
			// than GONE keeps the left button's position.
			if(i + 1 < this.dataCameras.size()){
				
				CameraAngle rightAngle = this.dataCameras.get(i + 1);
				this.format.formatTextView(row, R.id.camera_selection_row_label_right, rightAngle.title.toUpperCase(Locale.US));
				this.format.formatImageView(row, R.id.camera_selection_row_thumb_right, rightAngle.thumb);
				
				this.thumbMap.put(rightAngle, (ImageView) row.findViewById(R.id.camera_selection_row_thumb_right));
				
				button = row.findViewById(R.id.camera_selection_row_button_right);
				button.setOnClickListener(this);
				this.buttonMap.put(button, rightAngle);
				
			}else{
				
				this.format.setViewVisibility(row, R.id.camera_selection_row_button_right, View.INVISIBLE);
				
			}
		}
		
		// Add thumbnails
		for(CameraAngle angle : this.dataCameras){
			
			// Live thumbnails are fetched in the background. The angle is passed as the tag and
			// comes back in onImageRetreived.
			if(!BaseConfig.CANNED){
				
				ImageCache.retreiveImage(this.mainHandler, angle.thumbUrl, this, angle);
				
			}else{
				
				// In canned mode, thumbUrl is opened as a content URI and decoded on the spot. A
				// missing file is only logged, leaving the angle's previous thumb.
				try
				{
					ContentResolver resolver = this.getContentResolver();
					Uri uri = Uri.parse(angle.thumbUrl);
					InputStream imageStream = resolver.openInputStream(uri);
					try
					{
						angle.thumb = BitmapFactory.decodeStream(imageStream);
					}
					finally
					{
						if(imageStream != null){
							try { imageStream.close(); } catch (IOException e) { DLog.e("Unable to close canned photo stream", e); }
						}
					}
				}
				catch (FileNotFoundException e)
				{
					DLog.e("Unable to load canned photo from ("+angle.thumbUrl+")", e);
				}

				if(this.thumbMap == null)
					break;
				
				ImageView thumb = this.thumbMap.get(angle);
				this.format.formatImageView(thumb, angle.thumb);

			}
		}
		
		// Applied after the rows exist, so the overlay can hide the freshly built button frame.
		this.handleOverlay();
	}
	
	/**
	 * In the venue, the overlay is hidden and the buttons are shown. Elsewhere the overlay shows
	 * the data's unavailable text, or a fixed message before any data loads. The buttons are
	 * hidden only when the background drawable and its ImageView both exist.
	 */
	private void handleOverlay(){
		if (GeoFencedVenueActivity.inVenue()){
			overlayView.setVisibility(View.GONE);
			buttonFrame.setVisibility(View.VISIBLE);
		} else {
			overlayView.setVisibility(View.VISIBLE);
			if(this.dataCameras != null){
				overlayLabel.setText(this.dataCameras.unavailable_text);
			}
			else{
				overlayLabel.setText("This feature is currently unavailable.");
			}
			overlayView.setOnClickListener(this);
			
			// Looks the drawable up by name. Only a positive id counts as found.
			int bg_res_id = ResourceCache.retrieveDrawableResourceId(this,"unavailable_overlay_background");
			if(bg_res_id > 0){
				ImageView overlayBG = (ImageView)overlayView.findViewById(R.id.yinz_menu_activity_overlay_background);
				if(overlayBG != null){
					overlayBG.setImageResource(bg_res_id);
					buttonFrame.setVisibility(View.INVISIBLE);
				}
			}
		}
		
	}

	/**
	 * Clicks on views not in buttonMap, such as the overlay, just fall through to super.onClick.
	 */
	@Override
	public void onClick(View v)
	{
		if(this.buttonMap.containsKey(v)){
			
			Intent intent;
			CameraAngle angle = this.buttonMap.get(v);
			
			if(!MediaActivity.MP_VIDEO){
				
				// Urls starting with 'rtmp://' are opened in the RTMP web activity
				if(angle.url.startsWith("rtmp://")){
					
					intent = new Intent(this, RtmpWebActivity.class);
					intent.putExtra("Web activity extra url", angle.url);
					intent.putExtra("Web activity extra analytics major res", this.getResources().getString( R.string.analytics_res_major_video_live_play));
					intent.putExtra("Web activity extra analytics minor res", angle.id);
					
				}else{
					
					intent = new Intent(this, VideoPlayerActivity.class);
					intent.putExtra("Video player activity extra url", angle.url);
					
					// Live mode reports a live-play analytics resource. Replay mode reports replay
					// play.
					switch(this.mode){
						case Live:
							intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_live_play));
							intent.putExtra("Video player activity extra analytics minor res", angle.id);
							break; 
		
						case Replay: 
							intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_replay_play));
							intent.putExtra("Video player activity extra analytics minor res", angle.id);
							break;
							
						default:
							intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_replay_play));
							intent.putExtra("Video player activity extra analytics minor res", angle.id);
							break;
					}
					
				}
				
			} else {
				// Play through the MediaPlayer-based test player
				intent = new Intent(this, VideoTestPlayerActivity.class);
				intent.putExtra("Video player activity extra url", angle.url);
				
				switch(this.mode){
					case Live:
						intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_live_play));
						intent.putExtra("Video player activity extra analytics minor res", angle.id);
						break; 
	
					case Replay: 
						intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_replay_play));
						intent.putExtra("Video player activity extra analytics minor res", angle.id);
						break;
						
					default:
						intent.putExtra("Video player activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_video_replay_play));
						intent.putExtra("Video player activity extra analytics minor res", angle.id);
						break;
				}
				
			}
	    
	    	DLog.v("Url for replay: "+angle.url);
	    	super.startActivity(intent);
    	
		}

		// Runs for every click, including camera buttons after their player has been started.
		super.onClick(v);
	}

	/**
	 * Stores the bitmap on the angle first, so it is kept even if it arrives before populate has
	 * created thumbMap.
	 */
	@Override
	public void onImageRetreived(String url, Bitmap image, Object object)
	{
		CameraAngle angle = (CameraAngle) object;
		angle.thumb = image;
		
		if(this.thumbMap == null)
			return;
		
		ImageView thumb = this.thumbMap.get(angle);
		this.format.formatImageView(thumb, angle.thumb);
	}
	
	/**
	 * Live mode reports the live cameras resource. Any other mode reports the replay resource.
	 */
	@Override
	protected int getAnalyticsMajorResource() {
		int analytics_major = R.string.analytics_res_major_cameras_replay;
		
		switch(this.mode){
		
			case Live:   		analytics_major = R.string.analytics_res_major_cameras_live; break;
			default:			analytics_major = R.string.analytics_res_major_cameras_replay; break;
		
		}

		return analytics_major;
	}
	
	@Override
	protected String getAnalyticsMinorString() {
		String analytics_minor = "";
		
		switch(this.mode){
			case Live  : analytics_minor = ""; break; 
			// In Replay mode the replay id becomes the analytics minor string. In Live mode it
			// stays empty.
			case Replay: analytics_minor = this.replayId; break;
		}

		return analytics_minor;
	}

}
