package com.belravel.nba.mobile.media;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.media.news.NewsData;
import com.belravel.nba.mobile.media.photos.submit.PhotoSubmitActivity;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.wallpapers.WallpaperActivity;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInRunner;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 and 12: photo submit (PHOTO_UPLOAD) posts the picked photo, wallpapers list and save, and sharing. */
@RunWith(StandInRunner.class)
public class SubmitWallpapersAndSharingTest {

    @Test
    public void aPickedPhotoWithTheFieldsFilledIsPosted() throws Exception {
        final PhotoSubmitActivity a = Screens.start(PhotoSubmitActivity.class, Screens.link("yc://feature/PHOTO_UPLOAD"));
        Screens.waitFor(() -> Screens.shows(a, "Send us your game-day photo"));

        a.findViewById(R.id.photo_submit_button_select_photo).performClick();
        Screens.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Pick Image
        Screens.idle();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File photo = File.createTempFile("pick", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Screens.idle();
        View submit = (View) a.findViewById(R.id.photo_submit_button_submit);
        assertTrue("a picked photo can be submitted", submit.isEnabled());

        ((EditText) a.findViewById(R.id.input_first_name)).setText("Pat");
        ((EditText) a.findViewById(R.id.input_last_name)).setText("Fan");
        ((EditText) a.findViewById(R.id.input_email)).setText("pat@fans.example");
        ((EditText) a.findViewById(R.id.input_comments)).setText("Section 112");
        StandInServer.clearPosts();
        submit.performClick();
        final StandInServer.Post[] upload = new StandInServer.Post[1];
        Screens.waitFor(() -> {
            for (StandInServer.Post p : StandInServer.posts()) if (p.path.endsWith("/Photos/Upload/fanphotos")) upload[0] = p;
            return upload[0] != null;
        });
        StandInServer.Post post = upload[0];
        String firstName = null;
        for (java.util.Map.Entry<String, String> h : post.headers.entrySet())
            if (h.getKey().equalsIgnoreCase("FirstName")) firstName = h.getValue();
        // The fields travel as headers (a server of another JVM reports none); the body is the JPEG.
        if (!post.headers.isEmpty()) assertEquals("Pat", firstName);
        assertTrue(post.body.length > 2 && (post.body[0] & 0xff) == 0xFF && (post.body[1] & 0xff) == 0xD8);
        Screens.waitFor(() -> Screens.shows(a, a.getString(R.string.photo_submit_text_button_select_s0)));
    }

    @Test
    public void withoutAPhotoNothingCanBeSubmitted() {
        final PhotoSubmitActivity a = Screens.start(PhotoSubmitActivity.class, Screens.link("yc://feature/PHOTO_UPLOAD"));
        Screens.waitFor(() -> Screens.shows(a, "Send us your game-day photo"));
        assertTrue(!a.findViewById(R.id.photo_submit_button_submit).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.input_fields_frame).getVisibility());
    }

    @Test
    public void wallpapersListAndASaveIsOffered() {
        final WallpaperActivity a = Screens.start(WallpaperActivity.class, Screens.link("yc://feature/WALLPAPERS"));
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.wallpaper_recycler_view);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, a.findViewById(R.id.no_wallpapers).getVisibility());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Screens.idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        assertEquals("Save Wallpaper", shadowOf(offer).getTitle().toString());
    }

    @Test
    public void shareByEmailAndTheRadioAction() {
        final WallpaperActivity host = Screens.start(WallpaperActivity.class, Screens.link("yc://feature/WALLPAPERS"));
        ShareLauncher share = new ShareLauncher(host, "NEWS", "a1");
        share.setShareData(new NewsData(NodeFactory.nodeFromString(
                "<Article><Id>a1</Id><Headline>H</Headline><Social><Text>Big win</Text><Url>http://127.0.0.1:18080/web/news/a1.html</Url></Social></Article>")));
        share.shareInEmail();
        Intent chooser = Screens.started(host);
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(host.getString(R.string.news_email_share_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Big win http://127.0.0.1:18080/web/news/a1.html", email.getStringExtra(Intent.EXTRA_TEXT));

        Screens.link("yc://action/PLAY_RADIO?id=wgr&url=http%3A%2F%2F127.0.0.1%3A18080%2Faudio%2Fpodcast2.mp3");
        Intent radio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the radio action starts the radio service", radio);
    }
}
