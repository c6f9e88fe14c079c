package com.belravel.nba.mobile.keepsake;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.belravel.common.android.xml.NodeFactory;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A picked photo put into a keepsake is saved and handed back to the result screen. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeepsakeEditJobTest {

    @Test
    public void pickedPhotoIsSavedWithTheKeepsake() throws Exception {
        File saved = edit("<Keepsake Id=\"k1\" Type=\"O\"><PreviewUrl>http://127.0.0.1:18080/images/keepsake/k1_overlay.png</PreviewUrl></Keepsake>",
                Color.TRANSPARENT);
        assertTrue(saved.getPath(), saved.exists() && saved.length() > 0);
    }

    /** A warp keepsake's picture, which the server warps, is the picked photo (it was all black). */
    @Test
    public void warpKeepsakeSavesThePickedPhoto() throws Exception {
        Bitmap saved = BitmapFactory.decodeFile(edit("<Keepsake Id=\"k2\" Type=\"W\"/>", Color.RED).getPath());
        int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Integer.toHexString(centre), Color.red(centre) > 200 && Color.green(centre) < 60);
    }

    /** After a reset, a new keepsake is not shared until it is saved: the earlier saved picture is not shared in its place. */
    @Test
    public void aNewKeepsakeAfterAResetIsNotSharedAsTheEarlierSavedPicture() throws Exception {
        Keepsake keepsake = new Keepsake(NodeFactory.nodeFromString("<Keepsake Id=\"k1\" Type=\"O\"/>"));
        try (ActivityController<KeepsakeActivity> c = Robolectric.buildActivity(KeepsakeActivity.class).setup()) {
            KeepsakeActivity activity = c.get();
            shadowOf(Looper.getMainLooper()).idle();
            KeepsakeResultFragment result = (KeepsakeResultFragment) activity.getFragmentManager().findFragmentByTag("RESULT_FRAG_TAG");
            View root = result.getView();

            result.onResult(KeepsakeActivity.REQUEST_EDIT_KEEPSAKE, Activity.RESULT_OK, edited(keepsake, "first.jpg"));
            shadowOf(Looper.getMainLooper()).idle();
            root.findViewById(R.id.keepsake_button_select_photo).performClick(); // save
            for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("the save ends", ShadowAlertDialog.getLatestAlertDialog());
            root.findViewById(R.id.keepsake_button_submit).performClick(); // reset

            result.onResult(KeepsakeActivity.REQUEST_EDIT_KEEPSAKE, Activity.RESULT_OK, edited(keepsake, "second.jpg"));
            shadowOf(Looper.getMainLooper()).idle();
            while (shadowOf(activity).getNextStartedActivity() != null) { }
            root.findViewById(R.id.keepsake_button_share).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** An edit result carrying the keepsake and a fresh picture file. */
    private static Intent edited(Keepsake keepsake, String name) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent().putExtra(KeepsakeEditFragment.EXTRA_SELECTED_KEEPSAKE, keepsake)
                .putExtra(KeepsakeEditFragment.EXTRA_KEEPSAKE_FILE_URI, picture.getPath());
    }

    /** Picks a photo of one colour for the keepsake, submits the edit and gives the saved picture. */
    private File edit(String keepsakeXml, int colour) throws Exception {
        Keepsake keepsake = new Keepsake(NodeFactory.nodeFromString(keepsakeXml));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap picked = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picked.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        try (ActivityController<KeepsakeActivity> c = Robolectric.buildActivity(KeepsakeActivity.class).setup()) {
            KeepsakeActivity activity = c.get();
            Bundle args = new Bundle();
            args.putSerializable(KeepsakeEditFragment.EXTRA_SELECTED_KEEPSAKE, keepsake);
            args.putString(KeepsakeEditFragment.EXTRA_PHOTO_MODE, KeepsakeEditFragment.SelectMode.PICK_PHOTO.name());
            activity.requestFragmentForResult(KeepsakeActivity.REQUEST_EDIT_KEEPSAKE, args);
            activity.getFragmentManager().executePendingTransactions();
            shadowOf(Looper.getMainLooper()).idle();

            // the photo library is asked for an image
            Intent pick = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

            KeepsakeEditFragment edit = (KeepsakeEditFragment) activity.getFragmentManager().findFragmentByTag("EDIT_FRAG_TAG");
            assertNotNull(edit);
            edit.onActivityResult(KeepsakeEditFragment.REQUEST_PHOTO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            shadowOf(Looper.getMainLooper()).idle();
            edit.getView().measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            edit.getView().layout(0, 0, 400, 300);

            // the submit button saves the picture and returns it with the keepsake
            assertTrue(activity.getSubmitButton().performClick());
            shadowOf(Looper.getMainLooper()).idle();
            File saved = KeepsakeActivity.getOutputMediaFile(activity, "keepsake_edit.jpg");
            if (saved == null || !saved.exists()) saved = new File(activity.getCacheDir(), "keepsake_edit.jpg");
            return saved;
        }
    }
}
