package com.belravel.nba.mobile.keepsake;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.mobile.util.config.Config;

import java.io.File;

/**
 * The main activity for interacting with a user's keepsake pictures.
 * <p>
 * This Activity swaps between three {@link android.app.Fragment}s which hold all
 * the views to interact with the <b>Keepsake</b> feature.  These are:
 * <b>KeepsakeResultFragment</b>, <b>KeepsakePickFragment</b>, and
 * <b>KeepsakeEditFragment</b>.
 */
public class KeepsakeActivity extends YinzMenuActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = KeepsakeActivity.class.getSimpleName();
    public static final String EXTRA_TITLE = "Keepsake Activity title";
    
    //These can be sent to the Activity to request features, the string
    //required must be added to the Bundle.
    public static final int REQUEST_PICK_KEEPSAKE = 1;
    public static final int REQUEST_EDIT_KEEPSAKE = 2;

    //Used as request codes to retrieve results fragments and then
    //pass the data down to themselves
    public static final int TWEET_COMPOSER_REQUEST_CODE = 100;
    
    //These can be forwarded as results to previous Views in the service
    public static final int RESULT_MEMORY_ERROR = 291;
    public static final int RESULT_WRITE_ERROR = 292;
    
    public static enum State
    {
        NEED_PREVIEW,
        S0_NEED_PHOTO,
        S1_EDIT,
        S2_SUBMITTING,
        S3_WAIT_SAVE,
        S4_SAVING;
    }

    //Possible Fragments added to the stack
    public static enum FragmentType {
        RESULT,
        EDIT,
        PICK;
    }

    private String title;
    /**
     * Defaults to false, so an edit returns to the pick fragment unless setSingleKeepsake(true)
     * was called.
     */
    private boolean single_keepsake;
    //We track the current fragment to decide between editFragment and pickFragment
    private FragmentType currentFragType;

    private View submitButton;

    //Fragment tags for managing the stack
    private final static String RESULT_FRAG_TAG = "RESULT_FRAG_TAG";
    private final static String EDIT_FRAG_TAG = "EDIT_FRAG_TAG";
    private final static String PICK_FRAG_TAG = "PICK_FRAG_TAG";
    private KeepsakeResultFragment resultFragment;
    private KeepsakeEditFragment editFragment;
    private KeepsakePickFragment pickFragment;

    private final static String BUNDLE_CURRENT_FRAGMENT = "BUNDLE_CURRENT_FRAGMENT";
    private final static String BUNDLE_KEEPSAKE_STATE = "BUNDLE_KEEPSAKE_STATE";
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        // Only a fresh start clears the image cache and pushes the result fragment. On recreation
        // the fragment manager restores the fragments itself, and only the current fragment type
        // is read back.
        if(savedInstanceState == null){
            ImageCache.clearCache();
            currentFragType = FragmentType.RESULT;
            selectFragment(currentFragType, null);
        }
        else{
            currentFragType = (FragmentType) savedInstanceState.getSerializable(BUNDLE_CURRENT_FRAGMENT);
        }


        //If there's an extra title use that
        if (getIntent().hasExtra(EXTRA_TITLE)) {
            this.title = getIntent().getStringExtra(EXTRA_TITLE);
        }
        else {
            this.title = this.getResources().getString(R.string.keepsake_titlebar_title);
        }

        super.onCreate(savedInstanceState);
        
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity knows which fragment was showing.
        outState.putSerializable(BUNDLE_CURRENT_FRAGMENT, currentFragType);
    }
    

    @Override
    protected void populateViews() {
        setContentView(R.layout.keepsake_activity);
    }
    
    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        setTitle(title);
        // The submit button starts hidden; fragments reveal it through showSubmitButton.
        this.submitButton = this.titlebar.setRightIconButton(R.drawable.icon_check, R.layout.button_icon_titlebar, R.id.view_button_titlebar_icon, null, Config.RESOURCE_VERSION);
        submitButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_submit));
        submitButton.setVisibility(View.GONE);
    }
    
    @Override
    public int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_keepsake; 
    }


    /**
     * Called to switch between our fragments.  Simple replaces the given fragment type with the current.
     *
     * @param type Type of fragment to replace with.
     * @param args Arguments to be passed on to a new fragment if necessary
     */
    private void selectFragment(FragmentType type, Bundle args){
        currentFragType = type;
        resultFragment = (KeepsakeResultFragment) getFragmentManager().findFragmentByTag(RESULT_FRAG_TAG);
        editFragment = (KeepsakeEditFragment) getFragmentManager().findFragmentByTag(EDIT_FRAG_TAG);
        pickFragment = (KeepsakePickFragment) getFragmentManager().findFragmentByTag(PICK_FRAG_TAG);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        String tag = "";
        Log.d(TAG, "Selecting fragment type: " + currentFragType);
        switch (type){
            case RESULT:
                if (resultFragment == null) {
                    resultFragment = KeepsakeResultFragment.newInstance();
                    ft.replace(R.id.keepsake_activity_frame, resultFragment, RESULT_FRAG_TAG);
                    tag = RESULT_FRAG_TAG;
                    Log.d(TAG, "Adding Fragment to back stack: " + RESULT_FRAG_TAG);
                }
                else {
                    Log.d(TAG, "Found frag already on back stack and popping to: " + RESULT_FRAG_TAG);
                    // Pops only the top entry and returns before the transaction below is
                    // committed. The delayed log is diagnostic only.
                    getFragmentManager().popBackStack();
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "Back stack count after popping: " +
                                    getFragmentManager().getBackStackEntryCount());
                        }
                    }, 1000);
                    return;
                }
                break;

            case PICK:
                if (pickFragment == null) {
                    Log.d(TAG, "Pick was null: " + PICK_FRAG_TAG);
                    pickFragment = KeepsakePickFragment.newInstance(args);
                    ft.replace(R.id.keepsake_activity_frame, pickFragment, PICK_FRAG_TAG);
                    tag = PICK_FRAG_TAG;
                    Log.d(TAG, "Adding Fragment to back stack: " + PICK_FRAG_TAG);
                }
                else {
                    Log.d(TAG, "Found frag already on back stack and popping to: " + PICK_FRAG_TAG);
                    // Flag 0 keeps the entry named PICK_FRAG_TAG and removes everything above it,
                    // leaving the pick fragment on top.
                    getFragmentManager().popBackStack(PICK_FRAG_TAG, 0);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "Back stack count after popping: " +
                                    getFragmentManager().getBackStackEntryCount());
                        }
                    }, 1000);
                    return;
                }
                break;

            case EDIT:
                if (editFragment == null) {
                    Log.d(TAG, "Added a new KeepsakeEditFragment.");
                    // Prints the calling stack to the log and has no effect on state.
                    Thread.dumpStack();
                    editFragment =  KeepsakeEditFragment.newInstance(args);
                }
                ft.replace(R.id.keepsake_activity_frame, editFragment, EDIT_FRAG_TAG);
                tag = EDIT_FRAG_TAG;
                Log.d(TAG, "Adding Fragment to back stack: " + EDIT_FRAG_TAG);
                break;
        }

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The back stack entry is named after the fragment tag, which is what lets
        // popBackStack(PICK_FRAG_TAG, 0) find the pick entry. The result screen is the stack's base,
        // so back from it leaves rather than showing an empty frame.
        if (type != FragmentType.RESULT)
            ft.addToBackStack(tag);
        ft.commit();


    }

    /**
     * Called to allow the submitButton to be viewed, set to GONE until we want to actually allow
     * the user to submit
     *
     * @param show True if the button should be shown, else it will GONE.
     */
    public void showSubmitButton(boolean show) {
        // submitButton is assigned only in populateTitlebar, so it can still be null before the
        // titlebar exists.
        if (submitButton != null) {
            submitButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    //Can be used directly if a check is already made to make sure its not null.
    public View getSubmitButton(){
        return submitButton;
    }
    


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "CALLING ON DESTROY IN RESULT ACTIVITY");
    }


    /**
     * Request a fragment to be displayed with args and a result code.
     * All fragments are added to this same activity.
     *
     * @param requestCode Associated request code, also used to reconstruct the fragment to use.
     * @param args Arguments to be passed to the fragment in a bundle
     */
    public void requestFragmentForResult(int requestCode, Bundle args){
        switch (requestCode){
            case REQUEST_PICK_KEEPSAKE:
                currentFragType = FragmentType.PICK;
                selectFragment(currentFragType, args);
                break;

            case REQUEST_EDIT_KEEPSAKE:
                currentFragType = FragmentType.EDIT;
                selectFragment(currentFragType, args);
                break;

            default:
                break;
        }
    }

    /**
     * Called by a {@link KeepsakeEditFragment} when it has finished saving
     * or uploading to return past the preview screen, or by the {@link KeepsakePickFragment}
     * to display the new chosen image.
     *
     * @param requestCode Code attached when the fragment was started
     * @param resultCode Code returned by the previous fragment (I.E. Success, Memory failure, etc)
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Calling on Fragment result: " + currentFragType);
        switch (requestCode) {
            case REQUEST_PICK_KEEPSAKE:
                // An image was picked in the KeepsakePickFragment
                currentFragType = FragmentType.RESULT;
                selectFragment(currentFragType, null);
                // selectFragment has just refreshed resultFragment, either from the tag lookup or
                // as a new instance, so it is non-null here.
                resultFragment.onResult(requestCode, resultCode, data);
                break;

            case REQUEST_EDIT_KEEPSAKE:
                // An edit of a single keepsake goes straight back to the result screen. Otherwise
                // the result goes to the pick fragment, which forwards it on as a pick result.
                if (single_keepsake) {
                    //Only one keepsake, edited directly on edit screen.  Go all the
                    //way back to starting result frame
                    currentFragType = FragmentType.RESULT;
                    selectFragment(currentFragType, null);
                    resultFragment.onResult(requestCode, resultCode, data);
                }
                else {
                    Log.d(TAG, "Calling PickFragment onResult for request code: " + requestCode + " resultCOde: " + resultCode);
                    currentFragType = FragmentType.PICK;
                    selectFragment(currentFragType, null);
                    pickFragment.onResult(requestCode, resultCode, data);
                }
                break;

            case TWEET_COMPOSER_REQUEST_CODE:
                //Result from the twitter composer pass it directly to the result fragment
                resultFragment = (KeepsakeResultFragment) getFragmentManager().findFragmentByTag(RESULT_FRAG_TAG);
               resultFragment.onResult(requestCode, resultCode, data);
                break;

            default:
                break;
        }
    }

    /**
     * Sets a flag to know whether this creation of this activity only intended to show
     * one Keepsake.  If true, an edit result returns directly to the result fragment
     * instead of the pick fragment.
     *
     * @param single True if this activity was opened to display only one Keepsake.
     */
    public void setSingleKeepsake(boolean single){
        // Only an edit result's destination depends on this flag.
        single_keepsake = single;
    }


    /**
     * Static helper to get the {@link Uri} to a potential output file in our
     * keepsakes directory.  This returns a URI that can be forwarded on to {@link Intent#putExtra(String, Parcelable)}
     *
     * @param context Calling context, must have access to getResources()
     * @param filename Desired file name
     * @return Uri to a File where we can save an image, or null if the directory could not be created.
     */
    public static Uri getOutputMediaFileUri(Context context, String filename) {
        File mediaFile = getOutputMediaFile(context, filename);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Static helper to get a File to a potential output file in our
     * keepsakes directory.
     *
     * @param context Calling context, must have access to getResources()
     * @param filename Desired file name
     * @return File where we can save an image, or null if the directory could not be created.
     */
    public static File getOutputMediaFile(Context context, String filename) {
        // The file sits in a directory named by media_directory_name under the external storage
        // root. Only the directory is created here, never the file. Null comes back only when the
        // directory is missing and mkdirs fails.
        File root = Environment.getExternalStorageDirectory();
        File path = new File(root , context.getResources().getString(R.string.media_directory_name));
        File mediaFile = new File(path, filename);

        if (!path.exists()) {
            if (!path.mkdirs()) {
                mediaFile = null;
            }
        }

        return mediaFile;
    }

}
