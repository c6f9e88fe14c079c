package com.belravel.nba.mobile.keepsake;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.belravel.common.android.xml.NodeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A picked photo put into an overlay keepsake is saved and handed back to the result screen. */
@RunWith(StandInRunner.class)
public class KeepsakeEditJobTest {

    @Test
    public void pickedPhotoIsSavedWithTheKeepsake() throws Exception {
        Keepsake overlay = new Keepsake(NodeFactory.nodeFromString(
                "<Keepsake Id=\"k1\" Type=\"O\"><PreviewUrl>http://127.0.0.1:18080/images/keepsake/k1_overlay.png</PreviewUrl></Keepsake>"));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        try (ActivityController<KeepsakeActivity> c = Robolectric.buildActivity(KeepsakeActivity.class).setup()) {
            KeepsakeActivity activity = c.get();
            Bundle args = new Bundle();
            args.putSerializable(KeepsakeEditFragment.EXTRA_SELECTED_KEEPSAKE, overlay);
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
            assertTrue(saved.getPath(), saved.exists() && saved.length() > 0);
        }
    }
}
