/*
 * Lets the user pick a library image or take a camera photo, decodes it into a bitmap, and then
 * either hands it to an email app or uploads it as JPEG bytes. If decoding runs out of memory, it
 * retries at smaller sample sizes. A three-value State drives the button labels, enabled flags and
 * thumbnail through populateState. That state is written on both the UI thread and worker threads,
 * and the worker threads push their UI refreshes back through runOnUiThread. The screen's content
 * and submit mode come from the first Destination parsed in loadWithNode, and nothing is shown
 * until it exists. A camera photo is re-saved as a JPEG in external storage and the capture file
 * is deleted, so the URI that is submitted points at the saved copy.
 */
package com.belravel.nba.mobile.media.photos.submit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.keepsake.KeepsakeActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PhotoSubmitActivity extends LoadingActivity implements View.OnClickListener
{
	//Define the activity states
	private static enum State {
		S0_NEED_PHOTO,
		S1_WAIT_SUBMIT,
		S2_SUBMITTING,
	}
	/**
	 * Written from worker threads (saveResultImageSync, submitUserPhotoNetwork, the disclaimer's
	 * Cancel action) as well as from the UI thread, so each worker follows a write with a
	 * UI-thread populateState.
	 */
	private State state;
	
	//request codes
	private static final int REQUESET_TAKE_USER_PHOTO = 1;
	private static final int REQUESET_PICK_USER_PHOTO = 2;
	
	//Error strings
	private static final String MSG_TAKE_MEM_ERROR = "The picture taken is too large for this app to import. Try reducing your camera's resolution settings and try again.";
	private static final String MSG_TAKE_RETRIEVE_ERROR = "There was a problem retrieving the photo just taken.  You can retrieve it by choosing \"Pick Image\" and navigating to the photo, or you can try taking another one.";
	private static final String MSG_SAVE_ERROR = "An error occured while saving your picture.  Please try again later.";
	private static final String MSG_PICK_MEM_ERROR = "The chosen photo is too large for this app to import. Please choose a photo with a smaller file size, or take a picture with your camera on a lower resolution setting.";
	private static final String MSG_PICK_ERROR = "An error occured while loading your picture.  Please take a photo with your camera or try again";
	private static final String MSG_TAKE_ERROR = "An error occured while taking a picture.  Please pick a photo from your library or try again";
	private static final String MSG_PICK_RETRIEVE_ERROR = "Error Retrieving Photo";
	
	private static final String TITLE_TAKE_RETRIEVE_ERROR = "Error Retrieving Photo";
	private static final String TITLE_TAKE_MEM_ERROR = "Unable to use picture";
	private static final String TITLE_SAVE_ERROR = "Unable to save picture";
	private static final String TITLE_PICK_MEM_ERROR = "Unable to load picture";
	private static final String TITLE_PICK_ERROR = "Unable to load picture";
	private static final String TITLE_TAKE_ERROR = "Unable to take picture";
	private static final String TITLE_PICK_RETRIEVE_ERROR = "Error Retrieving Photo";

	//Components
	private View rootView;
	private Button buttonSelect;
	private Button buttonSubmit;
	private TextView title;
	private TextView text;
	private View inputFrame;
	private EditText inputEmail;
	private EditText inputFirstName;
    private EditText inputLastName;
    private EditText inputComments;
	private ImageView userThumb;
	
	//Data
	private Destination data;

    private byte[] resultPhotoBytes;
	
	private Uri userPhotoURI;
	/**
	 * The camera writes its full-size image here through EXTRA_OUTPUT; the file is deleted once
	 * the decode attempt finishes.
	 */
	private Uri userPhotoTemporaryPath;
	private Bitmap userPhoto;
    /**
     * Width threshold for compressUserPhoto; only the library path applies it.
     */
    private static final int MAX_IMAGE_WIDTH = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Assigned before super.onCreate so that state is already set for anything reached during
		// base-class creation; populateState switches on it, and a null enum in a switch throws.
		state = State.S0_NEED_PHOTO;

		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateViews()
	{
		// Starts with the root invisible and both buttons disabled; populate reveals them only
		// after a Destination has loaded.
		setContentView(R.layout.photo_submit_activity);
		
		//Grab root view for enabling and disabling
		rootView = findViewById(R.id.feature_root);
		rootView.setVisibility(View.INVISIBLE);
		
		//Setup buttons
		buttonSelect = (Button)findViewById(R.id.photo_submit_button_select_photo);
		buttonSelect.setOnClickListener(this);
		buttonSelect.setEnabled(false);
		
		buttonSubmit = (Button)findViewById(R.id.photo_submit_button_submit);
		buttonSubmit.setOnClickListener(this);
		buttonSubmit.setEnabled(false);
		
		title = (TextView)findViewById(R.id.photo_submit_title);
		text = (TextView)findViewById(R.id.photo_submit_text);
		inputFrame = findViewById(R.id.input_fields_frame);
		inputFrame.setVisibility(View.GONE);

		inputEmail = (EditText) findViewById(R.id.input_email);
		inputFirstName = (EditText) findViewById(R.id.input_first_name);
		inputLastName = (EditText) findViewById(R.id.input_last_name);
		inputComments = (EditText) findViewById(R.id.input_comments);
		userThumb = (ImageView)findViewById(R.id.photo_submit_user_thumb);
		userThumb.setVisibility(View.GONE);
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_PHOTO_UPLOADS;
	}
	
	@Override
	protected void loadWithNode(Node node) {

        // Only the first destination is used. An empty list leaves data null, so the screen stays
        // hidden.
        Destinations ds = new Destinations(node);
        if (ds.size() > 0) {
            //Right now, just assume the first is the only, and is the one we want.
            data = ds.get(0);
        }
	}

	protected void populate()
	{
		if(data != null)
		{
            populateTitlebar();
			rootView.setVisibility(View.VISIBLE);

			title.setText(data.title);
			text.setText(data.description);
			// Name, email and description fields appear only for destinations that ask for them;
			// inputsValid checks them under the same flag.
			inputFrame.setVisibility(data.showInputFields ? View.VISIBLE : View.GONE);
			populateState();
		}
	}
	protected void populateTitlebar()
	{
		if(data!=null)
            setTitle(data.titlebar);
	}

	/**
	 * Applies state to the widgets. Select is enabled in S0 and nothing here disables it; in S2 it
	 * stays enabled but onClick ignores it.
	 */
	private void populateState()
	{
		switch(state)
		{
		case S0_NEED_PHOTO:
			buttonSelect.setText(R.string.photo_submit_text_button_select_s0);
			buttonSelect.setEnabled(true);
			buttonSubmit.setText(R.string.photo_submit_text_button_submit_s0);
			buttonSubmit.setEnabled(false);
			userThumb.setVisibility(View.GONE);
			return;
		case S1_WAIT_SUBMIT:
			buttonSelect.setText(R.string.photo_submit_text_button_select_s1);
			buttonSubmit.setText(R.string.photo_submit_text_button_submit_s0);
			buttonSubmit.setEnabled(true);
			// Setting a null bitmap clears the image but leaves the visibility unchanged, hence
			// the separate branch below.
			userThumb.setImageBitmap(userPhoto);
			if(userPhoto == null) {
				DLog.v("Just set user thumb to null because userPhoto is null");
			} else {
				userThumb.setVisibility(View.VISIBLE);
			}
			return;
		case S2_SUBMITTING:
			buttonSelect.setText(R.string.photo_submit_text_button_select_s1);
			buttonSubmit.setText(R.string.photo_submit_text_button_submit_s0);
			buttonSubmit.setEnabled(false);
			userThumb.setImageBitmap(userPhoto);
			userThumb.setVisibility(View.VISIBLE);
			return;
		}
		
	}

	/**
	 * Lets worker threads refresh the widgets, which must be touched only on the UI thread.
	 */
	private void postPopulateState() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				populateState();
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		// Select opens the source chooser in S0 and S1. Submit acts only in S1: it validates,
		// moves to S2 before any work starts so a second tap is ignored, opens an analytics
		// request, then continues off the UI thread.
		if(v.equals(buttonSelect))
		{
			switch(state)
			{
			case S0_NEED_PHOTO:
			case S1_WAIT_SUBMIT:
				getUserPhoto();
				break;
			case S2_SUBMITTING:
				break;
			}
		}
		else if(v.equals(buttonSubmit))
		{
			switch(state)
			{
			case S1_WAIT_SUBMIT:
				if (!inputsValid()) {
					return;
				}
				state = State.S2_SUBMITTING;
				populateState();
				String minor = getResources().getString(R.string.analytics_event_minor_photo_submit);
				analyticsKeyRequest = AnalyticsManager.startRequest(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
				// Both the network upload and the email hand-off run on this background thread, so
				// nothing here blocks the UI thread.
				new Thread(){
					public void run(){
						if (data.disclaimer_enabled) {
							showDisclaimer();
						} else {
							submit();
						}
					}
				}.start();
				break;
			case S0_NEED_PHOTO:
			case S2_SUBMITTING:
				break;
			}
		}
		else switch(state)
		{
		
		}
		// Every click, including one handled above, is also passed to the base class.
		super.onClick(v);
	}

	/**
	 * Runs only when the destination shows input fields. Fields are checked in the order first
	 * name, last name, email, description, and the first empty one produces its popup and returns
	 * false; for example, a blank last name with every other field filled shows "Last Name
	 * Required". Only emptiness is checked, so a single space passes.
	 */
	private boolean inputsValid() {
		if (data.showInputFields) {
			String firstName = inputFirstName.getText().toString();
			String lastName = inputLastName.getText().toString();
			String email = inputEmail.getText().toString();
			String comments = inputComments.getText().toString();

			if (firstName.length() == 0) {
				Popup.popup(this, "First Name Required", "Please input your first name.");
				return false;
			} else if (lastName.length() == 0) {
				Popup.popup(this, "Last Name Required", "Please input your last name.");
				return false;
			} else if (email.length() == 0) {
				Popup.popup(this, "Email Required", "Please input your email address.");
				return false;
			} else if (comments.length() == 0) {
				Popup.popup(this, "Description Required", "Please input a description.");
				return false;
			}
		}
		return true;
	}

	private void submit() {
		if(userPhotoURI != null)
		{
			// An EMAIL destination opens a share chooser. Any other type shows the spinner and
			// posts the photo to the server from the current thread.
			if(data.type == Destination.Type.EMAIL)
				this.submitUserPhotoEmail(userPhotoURI);
			else{
				postShowSpinner();
				this.submitUserPhotoNetwork();
			}
		}
	}

	private void showDisclaimer() {
		// Confirming starts the submit on a new thread; Cancel returns to S1 so the photo can be submitted again.
		Popup.actionPopup(this, "Submit photo", data.disclaimer, new Runnable(){
			public void run(){
				new Thread(){
					public void run(){
						submit();
					}
				}.start();
			}
		}, "Submit", new Runnable(){public void run(){
			state = State.S1_WAIT_SUBMIT;
			postPopulateState();
		}}, "Cancel");
	}
	
	private void getUserPhoto()
	{
		// The camera option is offered only when the config is not CANNED and reports a camera;
		// otherwise the user can only pick from the library.
		if(!Config.CANNED && Config.HAS_CAMERA)
			Popup.actionPopup(this, "Choose an image source", "Would you like to take a new picture or select one from your phone library?",
					new Runnable(){public void run() { pickUserPhoto();}}, "Pick Image",
					new Runnable(){public void run() { takeUserPhoto();}}, "Take image",
					new Runnable(){public void run() { }}, "Cancel");
		else
			Popup.actionPopup(this, "Choose an image", "Select a photo from your phone library.",
					new Runnable(){public void run() { pickUserPhoto();}}, "Pick Image",
					new Runnable(){public void run() { }}, "Cancel");
	}

	private void pickUserPhoto()
	{
		// Cleared before launching the picker, so onActivityResult can treat a still-null
		// userPhoto as a failed load.
		clearUserPhoto();
		Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUESET_PICK_USER_PHOTO);
	}

	private void takeUserPhoto()
	{
		// The capture file is named from the current milliseconds, for example 1700000000000.jpg,
		// so each capture gets a distinct name.
		String time_now = String.valueOf(System.currentTimeMillis());
		userPhotoTemporaryPath = KeepsakeActivity.getOutputMediaFileUri(this, time_now + ".jpg");
		// With no usable output location the camera is not launched and the error popup is shown
		// instead.
		if (userPhotoTemporaryPath == null)
		{
			Popup.popup(this, TITLE_TAKE_ERROR, MSG_TAKE_ERROR);
			return;
		}
		DLog.v("creating temporary filepath: " + userPhotoTemporaryPath.getPath());
		clearUserPhoto();
	
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, userPhotoTemporaryPath);
		startActivityForResult(cameraIntent, REQUESET_TAKE_USER_PHOTO);
	}

	private void clearUserPhoto()
	{
		// Drops the bitmap reference and hints the collector before a new, possibly large, decode;
		// the UI goes back to S0.
		userPhoto = null;
		System.gc();
		state = State.S0_NEED_PHOTO;
		postPopulateState();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// This Intent parameter hides the Destination field of the same name inside this method.
		// The URI is taken from any non-null result intent, whichever request it answers.
		if(data!=null)
			userPhotoURI = data.getData();
		
		DLog.v("URI retrieved: "+userPhotoURI);

		switch(requestCode)
		{
		//From camera
		case REQUESET_TAKE_USER_PHOTO:

			// A cancelled or failed capture leaves the state cleared to S0 by clearUserPhoto.
			if (resultCode == RESULT_OK)
			{
				if(userPhotoTemporaryPath == null)
				{
					Activity activity = this;
					
					// The popup is posted with a one-second delay through the inherited
					// mainHandler rather than shown straight away.
					mainHandler.postDelayed(new Runnable(){
						public void run() {
							Popup.popup(activity, "Problem retrieving image", "There was a problem retrieving the image.  Try reducing your camera's resolution.");
						}
					}, 1000);
				}

				else {

					File  f = new File(userPhotoTemporaryPath.getPath());
				
					// Each retry raises inSampleSize, which divides both dimensions by that
					// factor. A 4000x3000 photo decodes at full size, then at 2000x1500 (a quarter
					// of the pixels), then at 1000x750.
					try {
						// Retry decoding at smaller scales when memory runs out
						DLog.v("Trying scale 1");
						userPhoto = decodeFile(userPhotoTemporaryPath.getPath(), 1);
						state = State.S1_WAIT_SUBMIT;
						populateState();
					} catch (OutOfMemoryError e1) {
						try {
							DLog.v("Trying scale 2");
							userPhoto = decodeFile(userPhotoTemporaryPath.getPath(), 2);
							state = State.S1_WAIT_SUBMIT;
							populateState();

						} catch (OutOfMemoryError e2) {
							try {
								DLog.v("Trying scale 4");
								userPhoto = decodeFile(userPhotoTemporaryPath.getPath(), 4);
								state = State.S1_WAIT_SUBMIT;
								populateState();

							} catch (OutOfMemoryError e4) {
								DLog.v("Out of memory loading taken photo");
								DLog.e("Out of memory loading taken photo", e4);
								Popup.popup(this, TITLE_TAKE_MEM_ERROR, MSG_TAKE_MEM_ERROR);
							}
						}
					} finally {
						if(userPhoto != null)
							saveResultImage(userPhoto);
						f.delete();
						if(userPhoto == null)
						{
							userPhotoURI = null;
							Popup.popup(this, TITLE_TAKE_RETRIEVE_ERROR, MSG_TAKE_RETRIEVE_ERROR);
							state = State.S0_NEED_PHOTO;
							populateState();
						}
						System.gc();
					}
				}
			}
			break;
		//From library
		case REQUESET_PICK_USER_PHOTO:
			if(resultCode == RESULT_OK)
			{
				try
				{
					DLog.v("Trying scale 1");
					// A fresh descriptor is opened for each attempt because the previous decode
					// has already consumed its stream.
					AssetFileDescriptor thePhoto = getContentResolver()
                            .openAssetFileDescriptor(data.getData(), "r");

					try {
						// compressUserPhoto narrows wide images after decoding. This path saves no
						// copy, so userPhotoURI stays the picker's content URI.
						userPhoto = compressUserPhoto(decodeFileStream(thePhoto.createInputStream(), 1));
					} finally {
						thePhoto.close();
					}

				}
				catch(FileNotFoundException fnfex)
				{
					DLog.e("Cannot find picked image", fnfex);
					Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
				}
				catch (IOException e) {
					DLog.e("Error loading picked image", e);
					Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
				} catch (OutOfMemoryError e) {
					try {
						DLog.v("Trying scale 2");

						AssetFileDescriptor thePhoto = getContentResolver().openAssetFileDescriptor(data.getData(), "r");
						try {
							userPhoto = compressUserPhoto(decodeFileStream(thePhoto.createInputStream(), 2));
						} finally {
							thePhoto.close();
						}

					} catch (FileNotFoundException fnfex) {
						DLog.e("Cannot find picked image", fnfex);
						Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
					} catch (IOException e2) {
						DLog.e("Error loading picked image", e2);
						Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
					} catch (OutOfMemoryError oom) {
						try {
							DLog.v("Trying scale 4");

							AssetFileDescriptor thePhoto = getContentResolver().openAssetFileDescriptor(data.getData(), "r");
							try {
								userPhoto = compressUserPhoto(decodeFileStream(thePhoto.createInputStream(), 4));
							} finally {
								thePhoto.close();
							}

						} catch (FileNotFoundException fnfex4) {
							DLog.e("Cannot find picked image", fnfex4);
							Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
						} catch (IOException ioex4) {
							DLog.e("Error loading picked image", ioex4);
							Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
						} catch (OutOfMemoryError oom2) {
							DLog.v("Out of memory loading picked image");
							DLog.e("Out of memory loading picked image", oom2);
							Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_MEM_ERROR);
						}
					}
				} finally {
					if(userPhoto == null)
					{
						Popup.popup(this, TITLE_PICK_RETRIEVE_ERROR, MSG_PICK_RETRIEVE_ERROR);
						state = State.S0_NEED_PHOTO;
					}
					else {
						state = State.S1_WAIT_SUBMIT;
					}

					populateState();
					System.gc();
				}
			}
			break;
		}
	}

	/**
	 * inSampleSize drives the downsampling. The decoder returns null rather than throwing when the
	 * data cannot be decoded, which the callers check for.
	 */
	private Bitmap decodeFile(String file,  int scale){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file, options);
	}

	private Bitmap decodeFileStream(FileInputStream fileStream,  int scale){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeStream(fileStream, null, options);
	}

	private Bitmap decodeByteArray(byte[] in,  int scale){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeByteArray(in, 0, in.length, options);
	}

	/**
	 * The photo goes as an EXTRA_STREAM attachment with the destination's address, subject and
	 * body. State returns to S0 without a populateState call here.
	 */
	private void submitUserPhotoEmail(Uri userPhotoURI)
	{
		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{data.email_address});
		email.putExtra(Intent.EXTRA_SUBJECT, data.email_subject);
		email.putExtra(Intent.EXTRA_TEXT, data.email_body);
		email.setType("image/*");
		email.putExtra(Intent.EXTRA_STREAM, userPhotoURI);
		startActivity(Intent.createChooser(email, "Email with: "));
		state = State.S0_NEED_PHOTO;
	}

	/**
	 * Runs on the submit worker thread. The bitmap is re-encoded as JPEG at quality 50 and sent as
	 * the raw POST body to image_base_url + the upload path + the destination id, with the user's
	 * fields carried as request headers.
	 */
	private void submitUserPhotoNetwork()
	{
		String firstName = inputFirstName.getText().toString();
		String lastName = inputLastName.getText().toString();
		String email = inputEmail.getText().toString();
		String comments = inputComments.getText().toString();

		ByteArrayOutputStream outUserPhoto = new ByteArrayOutputStream();
		
		boolean compressSuccess = userPhoto.compress(Bitmap.CompressFormat.JPEG, 50, outUserPhoto);
		if(compressSuccess)
		{
			byte[] photoData = outUserPhoto.toByteArray();
			String URL = getResources().getString(R.string.image_base_url)+getResources().getString(R.string.LOADING_PATH_PHOTO_UPLOAD)+data.id;
			Map<String, String> headerFields = new HashMap<String, String>();
			headerFields.put("Content-Type", "image/jpeg");
			headerFields.put("FirstName", firstName);
			headerFields.put("LastName", lastName);
			headerFields.put("Email", email);
			headerFields.put("Description", comments);
			Connection c = ConnectionFactory.getConnection(URL, ConnectionFactory.RequestMethod.POST, photoData, headerFields, null, true, true, false);
			// Only HTTP 200 counts as success; any other code takes the failure path.
			if(c.code == 200)
			{
				// The success or failure callback is queued on the UI thread before
				// postPopulateState below. The UI thread runs them in order, so endSend has set S0
				// by the time the widgets refresh.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						onSendSuccess();
					}
				});
			}
			else
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						onSendFailure();
					}
				});
			}
		}
		else
		{
			Popup.popup(this, "Error submitting photo", "Unable to send your photo.  Please try another photo or try again later.");
			// A failed JPEG encode keeps the photo and returns to S1 so the user can retry.
			state = State.S1_WAIT_SUBMIT;
		}

		this.postPopulateState();
		super.postHideSpinner();
	}

	private void onSendSuccess()
	{
		Popup.popup(this, "Photo sent", "Thank you for submitting your photo!");
		endSend();
	}
	private void onSendFailure()
	{
		Popup.serverError(this);
		endSend();
	}
	/**
	 * Resets to S0; the widget refresh comes from the postPopulateState queued after this call.
	 */
	private void endSend()
	{
		postHideSpinner();
		state = State.S0_NEED_PHOTO;
	}

	/**
	 * A null bitmap or one narrower than 1000 pixels is returned as is. Otherwise the image is
	 * scaled to width 1000 with the aspect ratio kept: for 3000x2000 the ratio is 0.6667, so the
	 * height is (int)(1000*0.6667) = 666. A width of exactly 1000 gets a same-size copy.
	 */
	private static Bitmap compressUserPhoto(Bitmap in)
	{
		Bitmap out = in;
		if(in != null && in.getWidth() >= MAX_IMAGE_WIDTH)
		{
			float aspectRatio = ((float) in.getHeight())/((float) in.getWidth());
			int outW = Math.min(in.getWidth(), MAX_IMAGE_WIDTH);
			int outH = (int) (outW*aspectRatio);

			out = Bitmap.createScaledBitmap(in, outW, outH, false);
		}
		return out;
	}

	private void saveResultImage(final Bitmap bitmap)
	{
		// The spinner is shown on the calling UI thread; saveResultImageSync hides it from the
		// worker thread when it is done.
		super.showSpinner();
		new Thread(){
			public void run(){
		 		saveResultImageSync(bitmap);
			}
		}.start();
	}
	private void saveResultImageSync(final Bitmap bitmap)
	{
		ByteArrayOutputStream outUserPhoto = new ByteArrayOutputStream();

		// Re-encodes the bitmap as JPEG at quality 50, the same setting the upload uses.
		boolean compressSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outUserPhoto);
		if(compressSuccess)
		{
			boolean mExternalStorageAvailable = false;
			boolean mExternalStorageWriteable = false;
			// This local String hides the State field, which is why the field is written as
			// this.state below.
			String state = Environment.getExternalStorageState();
			DLog.v("...External Storage state: " + state);
			// Only MEDIA_MOUNTED allows writing. A read-only mount counts as available but not
			// writable, so it falls into the storage-unavailable branch along with every other
			// state.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mExternalStorageAvailable = mExternalStorageWriteable = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				mExternalStorageAvailable = true;
				mExternalStorageWriteable = false;
			} else {
				mExternalStorageAvailable = mExternalStorageWriteable = false;
			}
			if(mExternalStorageAvailable && mExternalStorageWriteable){
				String time_now = String.valueOf(System.currentTimeMillis());
				File imageFile = KeepsakeActivity.getOutputMediaFile(PhotoSubmitActivity.this, "image_" + time_now + ".jpg");

				try {
					DLog.v("...Attempting to save file to : " + imageFile.getAbsolutePath());
					OutputStream os = new FileOutputStream(imageFile);
					try {
						os.write(outUserPhoto.toByteArray());
					} finally {
						os.close();
					}
					DLog.v("Setting uri for saved image: file://" + imageFile.getAbsolutePath());
					// From here on the camera photo is submitted through this saved copy, since
					// the capture file has been deleted.
					userPhotoURI = Uri.parse("file://" + imageFile.getAbsolutePath());
					// Registers the new file with the media scanner so it appears in the device
					// gallery.
					new MediaFileScanner(this, imageFile).scanFile();
					this.state = State.S1_WAIT_SUBMIT;
				} catch (IOException e) {
					DLog.v("ExternalStorage Error writing " + imageFile + ": " + e.getMessage());
					this.state = State.S0_NEED_PHOTO;
				}
			} else {
				DLog.v("Device storage media unavailable: state:"+state);
				Popup.popup(this, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
				this.state = State.S0_NEED_PHOTO;
			}
		} else {
			DLog.v("Compress not successful:");
			Popup.popup(this, "Unable to Save Image", "There was a problem saving the image.");
			this.state = State.S0_NEED_PHOTO;
		}

		super.postHideSpinner();

		this.runOnUiThread(new Runnable(){
			public void run() {
				populateState();
			}
		});
	}

	@Override
	protected boolean shouldRefreshOnResume() {
		return false;
	}

    private String getDateString(Calendar date, String format)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date.getTime());
    }

	@Override
	protected int getAnalyticsMajorResource() {
		// Analytics resource for this screen; onClick's photo-submit request is opened under the
		// major string derived from it.
		return R.string.analytics_res_major_photo_submit;
	}

}
