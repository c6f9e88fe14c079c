/*
 * Runs a keepsake screen. It loads keepsake data through a DataLoader, shows a title, description
 * and link buttons, and then moves the user through a state machine: pick a template, pick a
 * photo, let the server process it, save, and share. Progress lives in the state field together
 * with selectedKeepsake, photoTempPath, resultPhoto and resultPhotoBytes, and only the first three
 * survive instance-state saving. Results from the host activity arrive in onResult, which decodes
 * the edited photo and then either goes straight to the save step or uploads the photo on a
 * background thread. Worker threads post view changes back through postOnUiThread, and
 * populateState turns the current state into button text, visibility and the thumbnail image.
 */
package com.belravel.nba.mobile.keepsake;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.fragment.LoadingFragment;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.BitmapUtils;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FileSystemUtils;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.WallpaperCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.keepsake.KeepsakeActivity.State;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Handles clicks for its own buttons and thumbnail, receives preview bitmaps from WallpaperCache
 * as the listener passed to retreiveImage, and answers share requests through Shareable.
 */
public class KeepsakeResultFragment extends LoadingFragment implements View.OnClickListener, ImageCache.ImageCacheListener, Shareable {

	/**
	 * Takes no arguments, so onCreate sets up all starting state, either fresh or from a saved
	 * Bundle.
	 */
	public static KeepsakeResultFragment newInstance() {
		return new KeepsakeResultFragment();
	}

	private View rootView;

	/**
	 * Key for the enum name. The two other saved values use literal keys that onCreate and
	 * onSaveInstanceState must spell identically.
	 */
	private static final String ARG_STATE = "keepsake state";
	private State state;

	private Button buttonSelect;
	private Button buttonSubmit;
	private Button buttonShare;

	private ImageView previewThumb;
	private Bitmap previewPhoto;

	private TextView previewText;
	/**
	 * Downsampled bitmap of the current result. It is shown in the thumbnail, compressed and
	 * uploaded for server-processed keepsakes, and inserted into MediaStore by shareImage.
	 */
	private Bitmap resultPhoto;
	private KeepsakeData data;

	private TextView title;
	private TextView description;
	private LinearLayout buttonFrame;

	/**
	 * Non-null only once an image has reached permanent storage. The share button tests it, and
	 * shareOnTwitter builds its image Uri from its path.
	 */
	private File savedFile;
	/**
	 * Path of the file handed back by the editor. For non-WARP keepsakes, saving renames this file
	 * rather than writing new bytes.
	 */
	private String photoTempPath;
	/**
	 * Raw image bytes returned by the upload. saveResultImageSync writes them unchanged, so a WARP
	 * save has nothing to write unless an upload succeeded.
	 */
	private byte[] resultPhotoBytes;
	private Keepsake selectedKeepsake;
	/**
	 * True when the loaded data holds exactly one keepsake, so the template-pick step is skipped
	 * and its preview is fetched directly.
	 */
	private boolean single_keepsake;

	private boolean all_previews_loaded;
	private DataLoader keepsakeLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A fresh start clears the image cache and begins at NEED_PREVIEW. A restore parses the
		// enum name back with valueOf, which throws if the stored name is not a constant of State.
		// Both branches run before super.onCreate.
		if (savedInstanceState == null) {
			ImageCache.clearCache();
			DLog.v("Keepsake", "state was null");
			state = State.NEED_PREVIEW;
		} else {
			state = KeepsakeActivity.State.valueOf(savedInstanceState
					.getString(ARG_STATE));
			selectedKeepsake = (Keepsake) savedInstanceState.getSerializable("Keepsake Edit Activity extra selected keepsake");
			photoTempPath = savedInstanceState.getString("Keepsake Edit Activity extra keepsake file uri");
			DLog.v("Keepsake", "Found state in on create: " + state);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		KeepsakeActivity activity = (KeepsakeActivity) getActivity();
		if (activity != null) {
			// Hides the activity's submit button on every resume. populateState does the same on
			// each state change, so the button stays hidden in every state.
			activity.showSubmitButton(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.keepsake_result_fragment,
				container, false);

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// name() returns a String, so getString in onCreate can read it back even though it is
		// stored through putCharSequence. Bitmaps and bytes are not saved, so resultPhoto is null
		// after recreation.
		outState.putCharSequence(ARG_STATE, state.name());
		outState.putSerializable("Keepsake Edit Activity extra selected keepsake", selectedKeepsake);
		outState.putString("Keepsake Edit Activity extra keepsake file uri", photoTempPath);
		DLog.v("Keepsake", "Saving instance state");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DLog.v("Keepsake", "CALLING ON DESTROY IN RESULT ACTIVITY");
	}

	@Override
	protected void populateViews() {
		// Title and description stay invisible and the link frame gone until populate fills them;
		// a view made again (back from the picker or the editor) is filled from the loaded data.
		buttonSelect = (Button) rootView
				.findViewById(R.id.keepsake_button_select_photo);
		buttonSelect.setOnClickListener(this);

		buttonSubmit = (Button) rootView
				.findViewById(R.id.keepsake_button_submit);
		buttonSubmit.setOnClickListener(this);

		buttonShare = (Button) rootView.findViewById(R.id.keepsake_button_share);
		buttonShare.setOnClickListener(this);
		
		previewThumb = (ImageView) rootView
				.findViewById(R.id.keepsake_result_thumb);
		previewThumb.setOnClickListener(this);

		title = (TextView) rootView.findViewById(R.id.keepsake_title);
		title.setVisibility(View.INVISIBLE);

		description = (TextView) rootView
				.findViewById(R.id.keepsake_description);
		description.setVisibility(View.INVISIBLE);

		previewText = (TextView) rootView.findViewById(R.id.keepsake_result_text);

		buttonFrame = (LinearLayout) rootView
				.findViewById(R.id.network_button_frame);

		buttonFrame.setVisibility(View.GONE);
		// Covers a view rebuilt after the data is already loaded; before the first load, data is
		// null and the loader's populate call fills the views later.
		if (data != null)
			populate(0);
	}
	
	/**
	 * Touches views, so it must run on the UI thread. Worker threads reach it only through
	 * postPopulateState.
	 */
	private void populateState() {
		DLog.v("Keepsake", "Calling populateState() for state: " + state);
		KeepsakeActivity activity = (KeepsakeActivity) getActivity();
		if (activity != null) {
			activity.showSubmitButton(false);
		}
		
		switch (state) {

		// All three buttons are hidden. The user moves on by tapping the thumbnail, which onClick
		// turns into a pick request only in this state.
		case NEED_PREVIEW:
			buttonSelect.setEnabled(false);
			buttonSelect.setVisibility(View.INVISIBLE);
			buttonSubmit.setEnabled(false);
			buttonSubmit.setVisibility(View.INVISIBLE);
			buttonShare.setEnabled(false);
			buttonShare.setVisibility(View.INVISIBLE);
			
			previewThumb
					.setImageResource(R.drawable.keepsake_photo_missing);
			previewText.setText(R.string.keepsake_text_button_select_template);
			previewText.setVisibility(View.VISIBLE);
			break;

		// Only the select button is shown. For a single keepsake the preview comes from
		// WallpaperCache when cached; otherwise the spinner stays up until onImageRetreived
		// delivers the bitmap. With several keepsakes the thumbnail is left as it was.
		case S0_NEED_PHOTO:
			buttonSelect.setText(R.string.keepsake_text_button_select_s0);
			buttonSelect.setEnabled(true);
			buttonSelect.setVisibility(View.VISIBLE);
			buttonSubmit.setText(R.string.keepsake_text_button_submit_s0);
			buttonSubmit.setEnabled(false);
			buttonSubmit.setVisibility(View.GONE);
			buttonShare.setEnabled(false);
			buttonShare.setVisibility(View.INVISIBLE);
			if (single_keepsake && (selectedKeepsake != null)) {
				if (WallpaperCache.containsImageForUrl(selectedKeepsake.preview_url)) {
					DLog.v("Keepsake", "Found cached keepsake preivew and setting");
					previewThumb.setImageBitmap(WallpaperCache.cachedImageForUrl(selectedKeepsake.preview_url));
				} else {
					DLog.v("Keepsake", "SHowing spinner and retreiving from wallpaper cache for url: " + selectedKeepsake.preview_url);
					showSpinner();
					WallpaperCache.retreiveImage(handler,
							selectedKeepsake.preview_url, this, selectedKeepsake);
				}
			} else {
					DLog.v("Keepsake", "NOT setting keepsake iamge");				
			}
			previewText.setVisibility(View.INVISIBLE);
			break;

		// Shows the decoded result. If decoding failed, setImageBitmap(null) clears the thumbnail
		// instead of leaving an old image.
		case S1_EDIT:
			buttonSelect.setText(R.string.keepsake_text_button_select_s1);
			buttonSelect.setVisibility(View.INVISIBLE);
			buttonSubmit.setText(R.string.keepsake_text_button_submit_s0);
			buttonSubmit.setEnabled(true);
			buttonSubmit.setVisibility(View.INVISIBLE);
			buttonShare.setEnabled(false);
			buttonShare.setVisibility(View.INVISIBLE);

			if (resultPhoto == null) {
				DLog.v("Keepsake", "Just set user thumb to null because userPhoto is null");
			}
			previewThumb.setImageBitmap(resultPhoto);

			previewText.setVisibility(View.INVISIBLE);
			break;

		// Every button is disabled and hidden while an upload is in progress, and the thumbnail is
		// left untouched.
		case S2_SUBMITTING:
			buttonSelect.setText(R.string.keepsake_text_button_select_s1);
			buttonSelect.setEnabled(false);
			buttonSelect.setVisibility(View.INVISIBLE);
			buttonSubmit.setText(R.string.keepsake_text_button_submit_s0);
			buttonSubmit.setEnabled(false);
			buttonSubmit.setVisibility(View.INVISIBLE);		
			buttonShare.setEnabled(false);
			buttonShare.setVisibility(View.INVISIBLE);
			break;

		// The select button now means save and the submit button means reset. onClick gives them
		// these meanings by checking the same state.
		case S3_WAIT_SAVE:
			buttonSelect.setText(R.string.keepsake_text_button_save);
			buttonSelect.setEnabled(true);
			buttonSelect.setVisibility(View.VISIBLE);
			buttonSubmit.setText(R.string.keepsake_text_button_reset);
			buttonSubmit.setEnabled(true);
			buttonSubmit.setVisibility(View.VISIBLE);
			buttonShare.setEnabled(true);
			buttonShare.setVisibility(View.VISIBLE);
			previewThumb.setImageBitmap(resultPhoto);

			previewText.setVisibility(View.INVISIBLE);
			BitmapUtils.memoryCheck();
			break;

		// Select keeps its enabled flag, but onClick does nothing for it outside S0 and S3, so a
		// second save cannot start while one runs.
		case S4_SAVING:
			buttonSelect.setText(R.string.keepsake_text_button_save);
			buttonSelect.setVisibility(View.VISIBLE);
			buttonSubmit.setText(R.string.keepsake_text_button_reset);
			buttonSubmit.setEnabled(false);
			buttonSubmit.setVisibility(View.VISIBLE);
			buttonShare.setEnabled(true);
			buttonShare.setVisibility(View.VISIBLE);
			previewThumb.setImageBitmap(resultPhoto);

			previewText.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Lets setup and the worker threads request a UI refresh without touching views off the UI
	 * thread.
	 */
	private void postPopulateState() {
		postOnUiThread(new Runnable() {

			@Override
			public void run() {
				populateState();
			}
		});
	}

	@Override
	protected void initLoaders() {
		super.initLoaders();

		// loadRequired returns true unconditionally, and getLoadingPath names the keepsake
		// resource path the loader fetches.
		keepsakeLoader = new DataLoader(0, this) {

			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_KEEPSAKE;
			}

			@Override
			protected boolean loadRequired() {
				return true;
			}
		};
		
	}

	@Override
	protected void dispatchLoaders() {
		super.dispatchLoaders();
		keepsakeLoader.dispatchLoad(true);
		
	}

	@Override
	protected void dispatchLoadersRefresh(boolean showPopups) {
		super.dispatchLoadersRefresh(showPopups);
		keepsakeLoader.refresh(showPopups);
		
	}

	@Override
	public boolean isLoading() {
		// Reports only keepsakeLoader, so initLoaders must have run before this is called.
		return keepsakeLoader.isLoading();
	}

	@Override
	protected void loadWithNode(int load_path_id, Node o) {

		// Parses the node into a new KeepsakeData for any load path id and replaces the previous
		// data. populate then reads it.
		data = new KeepsakeData(o);
	}

	@Override
	protected void populate(int load_path_id) {
		super.populate(load_path_id);

		DLog.v("Keepsake", "Calling populate()");

		Resources res = getResources();

		// Server-supplied text wins, and otherwise resource strings are used. For the description,
		// three keepsakes select the multi text and one keepsake selects the single text.
		if (data.title.length() > 0) {
			title.setText(data.title);
			title.setVisibility(View.VISIBLE);
		} else {
			title.setText(res.getString(R.string.keepsake_title));
		}
		title.setVisibility(View.VISIBLE);

		if (data.description.length() > 0) {
			description.setText(data.description);
			description.setVisibility(View.VISIBLE);
		} else {
			description
					.setText(data.keepsakes.size() > 1 ? res
							.getString(R.string.keepsake_description_multi)
							: res.getString(R.string.keepsake_description));
		}
		description.setVisibility(View.VISIBLE);

		// Clearing the frame first stops repeated populate calls, such as a refresh or a rebuilt
		// view, from stacking duplicate link buttons.
		buttonFrame.removeAllViews();
		for (final Iterator<KeepsakeData.WebLinkButton> iterator = data.buttons.iterator(); iterator.hasNext();) {
			KeepsakeData.WebLinkButton button = iterator.next();
			View button_view = inflate.inflate(R.layout.button_page_full_no_icon_no_bg, null);
			// Captured per iteration, so each listener opens its own button's link.
			final YCUrl url = button.ycUrl;
			TextView tv = (TextView) button_view.findViewById(R.id.button_text);
			tv.setText(button.label);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					YCUrlResolver.get().resolveUrl(url, getActivity(), URLResolver.LaunchType.PUSH_TOP);
				}
			});
			buttonFrame.addView(button_view);
		}
		// The frame is shown only when at least one link button exists, so a list with no buttons
		// takes no space.
		buttonFrame.setVisibility(data.buttons.size() > 0 ? View.VISIBLE : View.GONE);

		if (data.share_label.length() > 0) {
			buttonShare.setText(data.share_label);
		}

		// Re-runs setup only before a photo has been chosen, so a refresh during editing or saving
		// does not throw away the user's progress.
		if (state == State.NEED_PREVIEW || state == State.S0_NEED_PHOTO) {
			DLog.v("Keepsake", "Calling setup() from populate()");
			setup();
		}
	}

	/**
	 * action is the Keepsake passed to retreiveImage. The bitmap is applied only if its id still
	 * matches the selected keepsake, so a late image for an earlier selection is dropped. The
	 * callback may arrive off the UI thread, hence the post.
	 */
	@Override
	public void onImageRetreived(String imageUrl, final Bitmap image, Object action) {
		final Keepsake keepsake = (Keepsake) action;
		DLog.v("Keepsake", "Called back to image retrieved: ");
		if (image != null && (selectedKeepsake != null) && selectedKeepsake.id.equals(keepsake.id)){
			postOnUiThread(new Runnable() {

				@Override
				public void run() {
					DLog.v("Keepsake", "Posting image and hiding spinner: ");
					previewThumb.setImageBitmap(image);
					hideSpinner();
				}
			});
			BitmapUtils.memoryCheck(image);
		} else {
			DLog.v("Keepsake", "selectedKeepsake null: " + (selectedKeepsake == null) + " id match: " + (selectedKeepsake != null && selectedKeepsake.id.equals(keepsake.id)));
		}
	}

	/**
	 * Exactly one keepsake selects it automatically and moves to S0. Zero or several keepsakes
	 * move to NEED_PREVIEW, so with zero keepsakes the user sees the template prompt with nothing
	 * to pick. It tells the activity which mode was chosen and then refreshes the UI.
	 */
	private void setup() {
		if (data == null) {
			DLog.v("Keepsake", "setup 1");
		} else {
			if (data.keepsakes.size() == 1) {
				DLog.v("Keepsake", "setup 2");
				selectedKeepsake = data.keepsakes.get(0);
				state = State.S0_NEED_PHOTO;
				single_keepsake = true;
			} else {
				DLog.v("Keepsake", "setup 3");
				state = State.NEED_PREVIEW;
				single_keepsake = false;
			}
			KeepsakeActivity activity = (KeepsakeActivity) getActivity();

			if (activity != null) {
				activity.setSingleKeepsake(single_keepsake);
			}
			postPopulateState();
			BitmapUtils.memoryCheck();
		}
	}

	/**
	 * Clicks are ignored while the fragment is detached. The thumbnail opens the template picker
	 * with the full keepsake list. Share needs a saved file and then uses the system chooser when
	 * Config reports the AFL app, and Twitter otherwise.
	 */
	@Override
	public void onClick(View v) {
		final KeepsakeActivity activity = (KeepsakeActivity) getActivity();

		if (activity != null) {

			if (v.equals(previewThumb)) {
				if (state == State.NEED_PREVIEW) {
					Bundle args = new Bundle();
					args.putSerializable("Keepsake Pick Activity extra keepsake data", data.keepsakes);
					activity.requestFragmentForResult(KeepsakeActivity.REQUEST_PICK_KEEPSAKE, args);
				}
			} else if (v.equals(buttonShare)) {
				if (savedFile == null) {
					Popup.popup(getActivity(), "Save Image", "You must save the image to your photo library before sharing.");
				} else {
					if (Config.isAFLApp()) {
						shareImage();
					} else {
						shareOnTwitter();
					}
				}
			} else if (v.equals(buttonSelect)) {
				switch (state) {
				case S0_NEED_PHOTO:
					KeepsakePickFragment.getUserPhoto(activity, selectedKeepsake);
					break;
				case S3_WAIT_SAVE:
					saveResultImage();
					break;
				default:
					break;
				}
			} else if (v.equals(buttonSubmit)) {
				DLog.v("Keepsake", "Calling on click for buttonSubmit in Result Activity");
				if (state == State.S3_WAIT_SAVE || state == State.S4_SAVING) {
					reset();
				}
			}
		}
	}

	/**
	 * Keeps photoTempPath but drops the selection and every result. setup then derives a fresh
	 * starting state from the already-loaded data without reloading.
	 */
	private void reset() {
		selectedKeepsake = null;
		savedFile = null;
		resultPhotoBytes = null;
		resultPhoto = null; 
		System.gc();
		setup();
	}

	/**
	 * The default branch handles every request code except the tweet composer's. On RESULT_OK the
	 * intent extras supply the keepsake and temp file, which is decoded at a downsample factor of
	 * 2.
	 */
	public void onResult(int thisRequestCode, int resultCode, Intent data) {
		DLog.v("Keepsake", "Returned to onResult() in ResultFragment: requestCode: " + thisRequestCode + " resultCode: " + resultCode);
		System.gc();
		
		KeepsakeActivity activity = (KeepsakeActivity) getActivity();
		if (activity == null) {
			return;
		}
		
		switch (thisRequestCode) {

		default:
			if (resultCode == Activity.RESULT_OK) {

				DLog.v("Keepsake", "Calling onActivityResult() in Result Activity");

				
				selectedKeepsake = (Keepsake) data
						.getSerializableExtra("Keepsake Edit Activity extra selected keepsake");
				
				photoTempPath = data.getStringExtra("Keepsake Edit Activity extra keepsake file uri");
				if (photoTempPath == null) {
					DLog.v("Keepsake", "PHOTO TEMP PATH NULL");
				}
				resultPhoto = BitmapUtils.decodeFile(photoTempPath, 2);
				if (resultPhoto != null) {
					DLog.v("Keepsake", "Result photo preview size: width: " + resultPhoto.getWidth() + " height: " + resultPhoto.getHeight());
				}

				// Overlay keepsakes are already finished, so they go straight to saving. Other
				// types enter S1 and are uploaded on a new thread, because the network call
				// blocks.
				if (selectedKeepsake.type == Keepsake.Type.OVERLAY) {
					state = State.S3_WAIT_SAVE;
					postPopulateState();
				} else {
					state = State.S1_EDIT;
					postShowSpinner();
					new Thread() {
						@Override
						public void run() {
							submitUserPhotoNetwork();
						}
					}.start();
				}
			} else if (resultCode == KeepsakeActivity.RESULT_MEMORY_ERROR) {
				// memory error while creating the keepsake
				Popup.popup(activity, "Problem Creating Keepsake", "There was a problem creating your keepsake.  It may have been due to the use of an image that exceeded the memory limits of this application.  Please try again, reducing the resolution setting of your camera or choosing a smaller image file.");
				// reset touches views, so it is posted after the popup instead of being called
				// directly.
				postOnUiThread(new Runnable() {

					@Override
					public void run() {
						DLog.v("Keepsake", "Calling reset() due to returning from a memory error");
						reset();
					}
				});
			} else if (resultCode == KeepsakeActivity.RESULT_WRITE_ERROR) {
				// file write error while creating the keepsake
				Popup.popup(activity, "Problem Creating Keepsake", "There was a problem creating your keepsake.  It may have been due to your device media card or storage being unavailble for use.  Please try again.");
				postOnUiThread(new Runnable() {

					@Override
					public void run() {
						DLog.v("Keepsake", "Calling reset() due to returning from a file write error");
						reset();
					}
				});
			}
			break;
		// Only a completed tweet is recorded: one analytics event plus two loyalty actions, one
		// for tweeting and one for sharing content.
		case KeepsakeActivity.TWEET_COMPOSER_REQUEST_CODE:
		  
		  // return from twitter
		    if (resultCode == Activity.RESULT_OK) {
		        // analytics tags   
		        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
		        //Give points for tweeting
		        LoyaltyManager.reportAction(getActivity(), new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
		        //Give points for sharing content
		        LoyaltyManager.reportAction(getActivity(), new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
		        
		    }
		    break;
		}
	}

	/**
	 * Enters S4 and shows the spinner on the calling thread, then saves on a worker. WARP results
	 * write the server bytes, and any other type moves the temp file into place.
	 */
	private void saveResultImage() {
		state = State.S4_SAVING;
		postShowSpinner();
		
		//Analytics
		final String minorType = getResources().getString(R.string.analytics_event_minor_keepsake_save);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minorType);
		
		new Thread() {

			@Override
			public void run() {
				if (selectedKeepsake.type == Keepsake.Type.WARP) {
					saveResultImageSync();
				} else {
					renameTempToPermanent();
				}
				postOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Returns to S3 only if nothing else changed the state during the save,
						// such as a reset.
						if (state == KeepsakeActivity.State.S4_SAVING) {
							state = KeepsakeActivity.State.S3_WAIT_SAVE;
						}
					}
				});
			}
		}.start();
	}

	/**
	 * savedFile is assigned only after the move succeeds, and the share check in onClick only
	 * tests it for null.
	 */
	private void renameTempToPermanent() {
		// The target is named image_<millis>.jpg in the app's media directory, so two saves in the
		// same millisecond would share a name. The temp file is deleted if it still exists after
		// the rename attempt.
		final Activity activity = getActivity();
		if (activity != null) {
			File from = new File(photoTempPath);
			String time_now = String.valueOf(System.currentTimeMillis());
			File target = FileSystemUtils.getOutputMediaFile(activity, getResources().getString(R.string.media_directory_name), "image_" + time_now + ".jpg");
			boolean success = false;
			if (from.exists()) {
				success = from.renameTo(target);
			}
			if (from.exists()) {
				from.delete();
			}
			
			new MediaFileScanner(activity, target).scanFile();
			
			if (success) {
				savedFile = target;
				Popup.popup(activity, "Image saved", "Image saved successfully!");
			} else {
				Popup.popup(activity, "Unable to Save Image", "There was a problem saving your image.  Please try again.");
			}
			postHideSpinner();
		}
	}

	/**
	 * The local String state shadows the enum field, so inside this method state means the storage
	 * state. Writing is attempted only when the storage state is MEDIA_MOUNTED.
	 */
	private void saveResultImageSync() {
		final Activity activity = getActivity();
		if (activity != null) {

			// Get the external storage state.
			String state = Environment.getExternalStorageState();
			DLog.v("Keepsake", "...External Storage state: " + state);

			// Test if external storage is read-only or unavailable.
			boolean mExternalStorageWriteable = false;
			boolean mExternalStorageAvailable = false;
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// We can read and write the media
				mExternalStorageAvailable = mExternalStorageWriteable = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				// We can only read the media
				mExternalStorageAvailable = true;
				mExternalStorageWriteable = false;
			} else {
				// Something else is wrong. It may be one of many other states,
				// but all we need to know is we can neither read nor write
				mExternalStorageAvailable = mExternalStorageWriteable = false;
			}

			if (mExternalStorageAvailable && mExternalStorageWriteable) {

				String time_now = String.valueOf(System.currentTimeMillis());
				// Assigned before the write and set back to null in the catch, so a failed write
				// leaves the share check refusing as before.
				savedFile = FileSystemUtils.getOutputMediaFile(activity, getResources().getString(R.string.media_directory_name), "image_" + time_now + ".jpg");

				try {
					DLog.v("Keepsake", "...Attempting to save file to : " + savedFile.getAbsolutePath());
					OutputStream os = new FileOutputStream(savedFile);
					try {
						os.write(resultPhotoBytes);
					} finally {
						// Closing in finally releases the file handle even when write throws. The
						// IOException then reaches the catch below.
						os.close();
					}
					
					new MediaFileScanner(activity, savedFile).scanFile();

					Popup.popup(activity, "Image saved", "Image saved successfully!");
				} catch (IOException e) {
					Popup.popup(activity, "Unable to Save Image", "There was a problem saving your image.  Please try again.");
					DLog.v("Keepsake", "ExternalStorage Error writing " + savedFile + ": " + e.getMessage());
					savedFile = null;
				}
			} else {
				DLog.v("Keepsake", "Device storage media unavailable: state:" + state);
				Popup.popup(activity, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
			}

			postHideSpinner();
		}
	}

	/**
	 * Compresses resultPhoto as JPEG at quality 50 and POSTs it to the image base URL plus the
	 * submit path plus the keepsake id. The returned bytes are decoded with downsample factors 2,
	 * then 4, then 8, each retry after an OutOfMemoryError. Every failure path falls back to S1.
	 */
	private void submitUserPhotoNetwork() {
		final Activity activity = getActivity();
		if (activity != null) {
			// Send the image to the backend
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			boolean compressSuccess = resultPhoto.compress(Bitmap.CompressFormat.JPEG, 50, out);

			if (compressSuccess) {

				byte[] data = out.toByteArray();

				String url = getResources().getString(R.string.image_base_url) + getResources().getString(R.string.LOADING_PATH_KEEPSAKE_SUBMIT) + selectedKeepsake.id;
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "image/jpeg");

				DLog.v("Keepsake", "Submitting to: " + url);

				Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.POST, data, headers, null, true, true, false);

				if (connection.dataValid) {
					resultPhotoBytes = connection.data;
					if (resultPhotoBytes != null) {
						DLog.v("Keepsake", "returned with data: number of bytes: " + resultPhotoBytes.length);
					} else {
						DLog.v("Keepsake", "keepsake data returned null");
					}

					try {
						DLog.v("Keepsake", "Trying to decode returned data, scale 1");
						resultPhoto = BitmapUtils.decodeByteArray(resultPhotoBytes, 2);
						state = State.S3_WAIT_SAVE;
					} catch (OutOfMemoryError oom) {
						try {
							DLog.v("Keepsake", "Trying to decode returned data, scale 2");
							resultPhoto = BitmapUtils.decodeByteArray(resultPhotoBytes, 4);
							state = State.S3_WAIT_SAVE;
						} catch (OutOfMemoryError oom2) {
							try {
								DLog.v("Keepsake", "Trying to decode returned data, scale 4");
								resultPhoto = BitmapUtils.decodeByteArray(resultPhotoBytes, 8);
								state = State.S3_WAIT_SAVE;
							} catch (OutOfMemoryError oom3) {
								DLog.v("Keepsake", "Out of memory decoding result");
								state = State.S1_EDIT;
								Popup.popup(activity, "Error downloading image", "An error occurred while downloading your image.  Please try again later.");
							}
						}
					}
				} else {
					Popup.popup(activity, "Error downloading image", Connection.errorPopupMessage(connection.code));
					state = State.S1_EDIT;
				}
			} else {
				Popup.popup(activity, "Error submitting image", "Unable to send your image.  Please try another image or try again later.");
				state = State.S1_EDIT;
			}
			// Runs on every path, so after any outcome the UI reflects the final state and the
			// spinner is removed.
			postPopulateState();
			postHideSpinner();
		}
	}

	/**
	 * Calls the activity directly, so callers must already be on the UI thread, as populateState
	 * is.
	 */
	private void showSpinner() {
		YinzMenuActivity activity = ((YinzMenuActivity) getActivity());
		if (activity != null) {
			activity.showSpinner();
		}
	}

	private void hideSpinner() {
		YinzMenuActivity activity = ((YinzMenuActivity) getActivity());
		if (activity != null) {
			activity.hideSpinner();
		}
	}

	/**
	 * Looks up the activity when called but shows the spinner later on the UI thread, so worker
	 * threads such as the save and upload threads can use it.
	 */
	private void postShowSpinner() {
		final YinzMenuActivity activity = ((YinzMenuActivity) getActivity());
		postOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (activity != null) {
					activity.showSpinner();
				}

			}
		});
	}

	private void postHideSpinner() {
		final YinzMenuActivity activity = ((YinzMenuActivity) getActivity());
		postOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (activity != null) {
					activity.hideSpinner();
				}

			}
		});

	}

	/**
	 * Inserts resultPhoto into MediaStore and sends the returned content URI through an
	 * ACTION_SEND chooser for any image-capable app.
	 */
	private void shareImage() {
		// use mediastore
		String pathToImage = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), resultPhoto, "", null);
		Uri bitmapUri = Uri.parse(pathToImage);
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
		shareIntent.setType("image/*");
		startActivity(Intent.createChooser(shareIntent, null));
	}

  @Override
  public void shareOnFacebook() {
  }

  @Override
  public void shareInEmail() {
  }

  @Override
  public void shareInTextMessage() {
  }

  /** The composer's answer (request code 100) comes back to this fragment; onResult handles it. */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == KeepsakeActivity.TWEET_COMPOSER_REQUEST_CODE) {
      onResult(requestCode, resultCode, data);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void shareOnTwitter() {
    // Uses the keepsake's Twitter text when non-empty and attaches the saved file by path. onClick
    // only reaches this method after checking that savedFile is non-null.
    TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
    .text(selectedKeepsake.social.twitter.length() > 0 ? selectedKeepsake.social.twitter : "")
    .image(new Uri.Builder().path(savedFile.getAbsolutePath()).build());
    // request code 100 is handled in onResult as the return from twitter
    startActivityForResult(builder.createIntent(), KeepsakeActivity.TWEET_COMPOSER_REQUEST_CODE);
  }
}
