/*
 * Shows a keepsake list as thumbnails, two per row, and starts the edit flow when one is tapped.
 * The list comes from saved state or from the arguments under ARG_KEEPSAKE_DATA. populateViews
 * builds the rows and fills thumbMap and buttonMap, then loadImages requests each thumbnail. A tap
 * looks up its keepsake in buttonMap and shows a popup, whose photo actions ask KeepsakeActivity
 * for the edit fragment. Edit results come back through onResult and are passed on to the activity
 * as a pick result. onPause drops the views and maps, and onResume rebuilds them.
 */
package com.belravel.nba.mobile.keepsake;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.YinzFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.WallpaperCache;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that displays a variable 2 wide list of Keepsake images. Tapping on an image
 * asks the user to take a photo (or pick one from photos) and then takes you to a
 * {@link KeepsakeEditFragment} to apply the selected Keepsake to it.
 *
 */
public class KeepsakePickFragment extends YinzFragment implements View.OnClickListener{


    private static final String TAG = KeepsakePickFragment.class.getSimpleName();
    // Bundle key to associate the selected keepsake with the intent
    public static final String ARG_KEEPSAKE_SELECTED = "Keepsake Pick Activity extra selected keepsake";
    // Bundle key to pass the available keepsake data into the launching intent.
    public static final String ARG_KEEPSAKE_DATA = "Keepsake Pick Activity extra keepsake data";

    /**
     * Set in onCreateView; populateViews looks up the row container through it.
     */
    private View rootView;
    private LinearLayout frame;
    // Associates a Keepsake data item with its given imageView
    private HashMap<Keepsake, ImageView> thumbMap;
    // Associates a clickable thumbnail with its Keepsake data item
    private HashMap<View, Keepsake> buttonMap;
    // Current keepsake list we are displaying.
    private ArrayList<Keepsake> keepsakes;
    // The currently selected Keepsake if any.
    private Keepsake selectedKeepsake;

    /**
     * True only while refresh runs, because refresh sets it and clears it within the same call.
     */
    private boolean loading;

    private boolean resumed;
    /**
     * False until the first onPause, so the first onResume does not call populateViews from here.
     */
    private boolean paused;

    /**
     * The maps start empty so that onClick and the image callbacks find them non-null before the
     * first populateViews.
     */
    public KeepsakePickFragment() {
        // Empty constructor required for fragment subclasses
        thumbMap = new HashMap<>();
        buttonMap = new HashMap<>();
    }


    /**
     * Null args leave the fragment with no arguments, so onCreate finds no keepsake list and
     * populateViews builds nothing.
     */
    public static KeepsakePickFragment newInstance(Bundle args){
        KeepsakePickFragment fragment = new KeepsakePickFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state is checked first; whenever it exists, the arguments are not read, even if
        // the saved key is absent.
        if(savedInstanceState != null){
            keepsakes = (ArrayList<Keepsake>) savedInstanceState.getSerializable(ARG_KEEPSAKE_DATA);
        }
        else if(getArguments() != null){
            keepsakes = (ArrayList<Keepsake>) getArguments().getSerializable(ARG_KEEPSAKE_DATA);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-null list is written under ARG_KEEPSAKE_DATA, the same key onCreate reads
        // back.
        if (keepsakes != null) {
            outState.putSerializable(ARG_KEEPSAKE_DATA, keepsakes);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.keepsake_pick_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.keepsake_pick_fragment, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();


        // Hide the submit button
        KeepsakeActivity activity = (KeepsakeActivity) getActivity();
        if (activity != null) {
            activity.showSubmitButton(false);
        }

        // Views are rebuilt only after a pause, because onPause cleared frame and both maps.
        if(paused){
            populateViews();
        }

        resumed = true;
        paused = false;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Nullify UI fields to ensure no memory hangs
        thumbMap = null;
        buttonMap = null;
        this.frame = null;

        System.gc();

        resumed = false;
        paused = true;

    }



    @Override
    protected void populateViews() {

        // Without a keepsake list, the layout and the maps are left as they are.
        if(keepsakes == null){return;}

        // New maps are made on each build, so no entry points at a row that removeAllViews is
        // about to discard.
        thumbMap = new HashMap<>();
        buttonMap = new HashMap<>();

        frame = (LinearLayout) rootView.findViewById(R.id.keepsake_pick_activity_frame);
        frame.removeAllViews();
        // Two keepsakes go in each row: index steps by 2, the left thumb takes index and the right
        // takes index+1 when it exists. For example, 5 keepsakes give rows (0,1), (2,3) and (4),
        // and the last row's right thumb gets no keepsake and no listener.
        for(int index = 0; index < keepsakes.size(); index += 2){
            View row = inflate.inflate(R.layout.keepsake_selection_row, null);
            frame.addView(row);

            Keepsake keepsake = keepsakes.get(index);
            ImageView thumb = (ImageView) row.findViewById(R.id.keepsake_selection_row_thumb_left);
            // Keepsake does not override equals or hashCode, so this map is keyed by object
            // identity; loadImages finds entries because it walks the same list instances.
            thumbMap.put(keepsake, thumb);
            thumb.setOnClickListener(this);
            buttonMap.put(thumb, keepsake);


            if(index + 1 < keepsakes.size()){
                keepsake = keepsakes.get(index+1);
                thumb = (ImageView) row.findViewById(R.id.keepsake_selection_row_thumb_right);
                thumbMap.put(keepsake, thumb);
                thumb.setOnClickListener(this);
                buttonMap.put(thumb, keepsake);
            }
        }

        // Called after the maps are filled, because each image callback finds its view through
        // thumbMap.
        loadImages();

    }

    // Loads the thumbnail of every keepsake into its image view
    private void loadImages() {

        // Issues one thumbnail request per keepsake. Needs a non-null keepsakes list, so refresh
        // may only be called once the list is set.
        for (final Keepsake keepsake: keepsakes) {

            ThumbnailCache.retreiveImage(handler, keepsake.thumb_url, new ImageCache.ImageCacheListener() {
                @Override
                public void onImageRetreived(String s, final Bitmap bitmap, Object o) {

                    if (thumbMap != null) {
                        // The view is looked up when the callback fires, so after a rebuild the
                        // same keepsake key gives the new row's view.
                        final ImageView thumb = thumbMap.get(keepsake);

                        // The image view is updated through postOnUiThread rather than directly
                        // inside the callback.
                        postOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null bitmap leaves the thumbnail as the layout drew it.
                                if (bitmap != null) {
                                    format.formatImageView(thumb, bitmap);
                                }
                            }
                        });
                    }

                }
            }, keepsake);
        }
        // The hide is posted right after the requests are made; it does not wait for the images to
        // arrive.
        postHideSpinner();
    }

    /**
     * Re-requests the thumbnails for the current views without rebuilding the rows. Show and hide
     * are both posted, so the spinner is shown and hidden in that order on the UI thread.
     */
    public void refresh(){
        loading = true;
        postShowSpinner();
        loadImages();
        postHideSpinner();
        loading = false;
    }

    public boolean isLoading(){return loading;}

    @Override
    public void onClick(View v) {

        // Only thumbnails registered in populateViews are handled; other views just log the map
        // size.
        if (buttonMap.containsKey(v)) {
            Keepsake keepsake = buttonMap.get(v);
            selectedKeepsake = keepsake;
            DLog.v("Keepsake", "Selected keepsake: " + keepsake.type.name());

            // getActivity can be null when the fragment is detached, in which case the tap does
            // nothing further.
            Activity activity = getActivity();
            if (activity != null) {
                getUserPhoto(activity, selectedKeepsake);
            }
        }
        else {
            DLog.v("Keepsake", "View not in thumb map.  Thumb map size: " + thumbMap.size());
        }

    }

    /**
     * Static, so the activity is passed in; it must be a KeepsakeActivity because both photo
     * actions cast it. Each photo action puts the keepsake and a SelectMode name into a new Bundle
     * and asks for REQUEST_EDIT_KEEPSAKE. The third action does nothing.
     */
    public static void getUserPhoto(final Activity activity, final Keepsake selected_keepsake) {
        Popup.actionPopup(activity,
                "Choose an image",
                "Would you like to take a new picture or select one from your photo library?",
                new Runnable() {

                    @Override
                    public void run() {
                        Bundle args = new Bundle();
                        args.putSerializable("Keepsake Edit Activity extra selected keepsake", selected_keepsake);
                        Log.d(TAG, "Saving keepsake: + " + String.valueOf(selected_keepsake));
                        // The mode is passed as the enum's name string rather than as the enum
                        // itself.
                        args.putString("Keepsake Edit Activity extra photo mode",
                                KeepsakeEditFragment.SelectMode.PICK_PHOTO.name());
                        ((KeepsakeActivity) activity).requestFragmentForResult(
                                KeepsakeActivity.REQUEST_EDIT_KEEPSAKE, args);

                    }
                }, "Pick Image",
                new Runnable() {

                    @Override
                    public void run() {
                        Bundle args = new Bundle();
                        args.putSerializable("Keepsake Edit Activity extra selected keepsake", selected_keepsake);
                        Log.d(TAG, "Saving keepsake: + " + String.valueOf(selected_keepsake));
                        args.putString("Keepsake Edit Activity extra photo mode",
                                KeepsakeEditFragment.SelectMode.TAKE_PHOTO.name());
                        ((KeepsakeActivity) activity).requestFragmentForResult(
                                KeepsakeActivity.REQUEST_EDIT_KEEPSAKE, args);
                    }
                },
                "Take image",
                new Runnable() {
                    @Override
                    public void run() {

                    }
                },
                "Cancel");
    }


    /**
     * Handles when the editFragment captures an image and returns the data to here.
     */
    protected void onResult(int requestCode, int resultCode, Intent data) {
        // Only edit results are handled. They go back to the activity as REQUEST_PICK_KEEPSAKE,
        // which in KeepsakeActivity switches to the result fragment and hands it the same
        // resultCode and data.
        switch(requestCode){
            case KeepsakeActivity.REQUEST_EDIT_KEEPSAKE:
                //Clear cached wallpapers in case the user just created or edited one
                WallpaperCache.clearCache();
                KeepsakeActivity activity = (KeepsakeActivity) getActivity();
                if (activity != null) {
                    DLog.v("Keepsake", "found activity for PickFragment and calling onFragmentResult");
                    activity.onFragmentResult(KeepsakeActivity.REQUEST_PICK_KEEPSAKE,  resultCode, data);
                }
                break;

            default:
                break;
        }

    }


    //
    // Spinner methods
    //

    private void showSpinner() {
        // Runs immediately on the calling thread and skips the call when the fragment has no
        // activity.
        YinzMenuActivity activity = (YinzMenuActivity) getActivity();
        if (activity != null) activity.showSpinner();
    }

    private void hideSpinner() {
        YinzMenuActivity activity = (YinzMenuActivity) getActivity();
        if (activity != null) activity.hideSpinner();
    }

    /**
     * The activity is read when the task is posted, not when it runs; a null at posting time makes
     * the posted task do nothing.
     */
    private void postShowSpinner() {
        final YinzMenuActivity activity = (YinzMenuActivity) getActivity();
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) activity.showSpinner();
            }
        });
    }

    /**
     * Same as postShowSpinner but hides the spinner, with the activity also captured at posting
     * time.
     */
    private void postHideSpinner() {
        final YinzMenuActivity activity = (YinzMenuActivity) getActivity();
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) activity.hideSpinner();
            }
        });
    }


}
