package com.belravel.nba.mobile.keepsake;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belravel.common.android.util.DLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The edit step of a keepsake: gets the user's photo (picked from the library or taken with the
 * camera, as the "photo mode" argument says), lets the user move, zoom and turn it under the
 * keepsake's overlay (OVERLAY keepsakes; a WARP photo is shown alone, the server warps it), and on
 * the submit button saves the picture to a temporary JPEG and hands it back to KeepsakeActivity
 * (REQUEST_EDIT_KEEPSAKE) with the keepsake. RESULT_MEMORY_ERROR or RESULT_WRITE_ERROR tell a
 * failed save; RESULT_CANCELED a photo that never came.
 */
public class KeepsakeEditFragment extends Fragment {

    public static final String TAG = KeepsakeEditFragment.class.getSimpleName();

    public static final String EXTRA_SELECTED_KEEPSAKE = "Keepsake Edit Activity extra selected keepsake";
    public static final String EXTRA_PHOTO_MODE = "Keepsake Edit Activity extra photo mode";
    public static final String EXTRA_KEEPSAKE_FILE_URI = "Keepsake Edit Activity extra keepsake file uri";

    static final int REQUEST_PHOTO = 31;
    private static final String CAPTURE_FILE = "keepsake_capture.jpg";
    private static final String RESULT_FILE = "keepsake_edit.jpg";
    private static final String STATE_PHOTO_URI = "keepsake edit photo uri";

    public enum SelectMode {
        PICK_PHOTO,
        TAKE_PHOTO
    }

    private Keepsake keepsake;
    private SelectMode mode;
    private Uri photoUri;
    private PanZoomOverlayImageView editView;
    /** Held so Picasso keeps its target while the overlay loads. */
    private Target overlayTarget;

    public static KeepsakeEditFragment newInstance(Bundle args) {
        KeepsakeEditFragment fragment = new KeepsakeEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            keepsake = (Keepsake) args.getSerializable(EXTRA_SELECTED_KEEPSAKE);
            String modeName = args.getString(EXTRA_PHOTO_MODE);
            mode = (modeName == null) ? SelectMode.PICK_PHOTO : SelectMode.valueOf(modeName);
        }
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
        } else {
            requestPhoto();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.keepsake_edit_fragment, container, false);
        editView = (PanZoomOverlayImageView) root.findViewById(R.id.keepsake_edit_image);
        if (photoUri != null) {
            showPhoto();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        KeepsakeActivity activity = (KeepsakeActivity) getActivity();
        activity.showSubmitButton(photoUri != null);
        if (activity.getSubmitButton() != null) {
            activity.getSubmitButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAndReturn();
                }
            });
        }
    }

    @Override
    public void onPause() {
        KeepsakeActivity activity = (KeepsakeActivity) getActivity();
        activity.showSubmitButton(false);
        if (activity.getSubmitButton() != null) {
            activity.getSubmitButton().setOnClickListener(null);
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_PHOTO_URI, photoUri);
    }

    /** Asks the photo library or the camera for the user's photo. */
    private void requestPhoto() {
        Intent intent;
        if (mode == SelectMode.TAKE_PHOTO) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File capture = KeepsakeActivity.getOutputMediaFile(getActivity(), CAPTURE_FILE);
            if (capture != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capture));
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        try {
            startActivityForResult(intent, REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
            DLog.e("No app to get a keepsake photo", e);
            returnResult(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PHOTO) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            returnResult(Activity.RESULT_CANCELED, null);
            return;
        }
        if (mode == SelectMode.TAKE_PHOTO) {
            File capture = KeepsakeActivity.getOutputMediaFile(getActivity(), CAPTURE_FILE);
            photoUri = (data != null && data.getData() != null) ? data.getData()
                    : (capture != null ? Uri.fromFile(capture) : null);
        } else {
            photoUri = (data == null) ? null : data.getData();
        }
        if (photoUri == null) {
            returnResult(Activity.RESULT_CANCELED, null);
            return;
        }
        if (editView != null) {
            showPhoto();
        }
        ((KeepsakeActivity) getActivity()).showSubmitButton(true);
    }

    /** Puts the photo under the keepsake's overlay (OVERLAY keepsakes; the view draws only with an overlay, so others get a clear one). */
    private void showPhoto() {
        editView.setBackgroundFromUri(photoUri);
        if (keepsake != null && keepsake.type == Keepsake.Type.OVERLAY && keepsake.preview_url != null
                && !keepsake.preview_url.isEmpty()) {
            overlayTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    editView.setOverlay(bitmap);
                }

                @Override
                public void onBitmapFailed(android.graphics.drawable.Drawable errorDrawable) {
                    DLog.v(TAG, "Keepsake overlay did not load: " + keepsake.preview_url);
                }

                @Override
                public void onPrepareLoad(android.graphics.drawable.Drawable placeHolderDrawable) {
                }
            };
            Picasso.with(getActivity()).load(keepsake.preview_url).into(overlayTarget);
        } else {
            editView.setOverlay(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
    }

    /** Draws the edited picture, saves it as a JPEG and returns it with the keepsake. */
    private void saveAndReturn() {
        if (editView == null || editView.getWidth() == 0 || editView.getHeight() == 0) {
            return;
        }
        Bitmap picture;
        try {
            picture = Bitmap.createBitmap(editView.getWidth(), editView.getHeight(), Bitmap.Config.ARGB_8888);
            editView.draw(new Canvas(picture));
        } catch (OutOfMemoryError e) {
            returnResult(KeepsakeActivity.RESULT_MEMORY_ERROR, null);
            return;
        }
        File out = KeepsakeActivity.getOutputMediaFile(getActivity(), RESULT_FILE);
        if (out == null) {
            out = new File(getActivity().getCacheDir(), RESULT_FILE);
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            DLog.e("Could not save the keepsake picture", e);
            returnResult(KeepsakeActivity.RESULT_WRITE_ERROR, null);
            return;
        } finally {
            picture.recycle();
        }
        returnResult(Activity.RESULT_OK, out.getAbsolutePath());
    }

    private void returnResult(int resultCode, String path) {
        Intent data = new Intent();
        data.putExtra(EXTRA_SELECTED_KEEPSAKE, keepsake);
        if (path != null) {
            data.putExtra(EXTRA_KEEPSAKE_FILE_URI, path);
        }
        KeepsakeActivity activity = (KeepsakeActivity) getActivity();
        if (activity != null) {
            activity.onFragmentResult(KeepsakeActivity.REQUEST_EDIT_KEEPSAKE, resultCode, data);
        }
    }
}
