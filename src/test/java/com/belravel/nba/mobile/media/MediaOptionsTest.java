package com.belravel.nba.mobile.media;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2: the OPTION action shows its options as a sheet or a dialog; a tap opens the option's link. */
@RunWith(StandInRunner.class)
public class MediaOptionsTest {
    private static final String OPTIONS = "%5B%7B%22title%22%3A%20%22Watch%20the%20highlights%22%2C%20%22url%22%3A%20%22yc%3A%2F%2Ffeature%2FVOD%3Furl%3Dhttp%253A%252F%252F127.0.0.1%253A18080%252Fvideo%252Fvod1.mp4%26title%3DHighlights%22%7D%2C%20%7B%22title%22%3A%20%22Read%20the%20recap%22%2C%20%22url%22%3A%20%22yc%3A%2F%2Ffeature%2FNEWS%3Fid%3Da1%22%7D%5D";

    @Test
    public void sheetListsTheOptionsAndATapOpensTheLink() {
        final MediaActivity a = Screens.start(MediaActivity.class, Screens.link("yc://feature/MEDIA"));
        // The feed's item of several types carries the OPTION link: a tap on its card shows the sheet.
        final RecyclerView cards = (RecyclerView) a.findViewById(R.id.media_list);
        Screens.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(19200, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 19200);
        View recap = null;
        for (int i = 0; i < cards.getChildCount(); i++)
            if (Screens.textsOf(cards.getChildAt(i)).contains("Game recap: pick how to catch up")) recap = cards.getChildAt(i);
        recap.performClick();
        Screens.idle();
        Fragment sheet = a.getSupportFragmentManager().findFragmentByTag(MediaMultiTypeSelectionBottomSheetDialogFragment.FRAGMENT_TAG);
        assertTrue(sheet instanceof MediaMultiTypeSelectionBottomSheetDialogFragment);
        Dialog dialog = ((MediaMultiTypeSelectionBottomSheetDialogFragment) sheet).getDialog();
        assertEquals("Game recap", ((TextView) dialog.findViewById(R.id.media_type_sel_dialog_title)).getText().toString());
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.media_type_sel_dialog_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        TextView second = list.getChildAt(1).findViewById(R.id.media_type_sel_item_txt);
        assertEquals("Read the recap", second.getText().toString());
        second.performClick();
        Screens.idle();
        Intent opened = Screens.started(a);
        assertNotNull(opened);
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void dialogListsTheOptionsAndATapOpensTheLink() {
        MediaActivity a = Screens.start(MediaActivity.class, Screens.link("yc://feature/MEDIA"));
        YCUrlResolver.get().resolveUrl("yc://action/OPTION?type=DIALOG&options=" + OPTIONS, a);
        Screens.idle();
        MediaMultiTypeSelectionDialogFragment f = (MediaMultiTypeSelectionDialogFragment)
                a.getSupportFragmentManager().findFragmentByTag(MediaMultiTypeSelectionDialogFragment.FRAGMENT_TAG);
        AlertDialog dialog = (AlertDialog) f.getDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        dialog.getListView().performItemClick(null, 0, 0);
        Screens.idle();
        assertEquals(ImaVideoPlayerActivity.class.getName(), Screens.startedClass(a));
    }

    @Test
    public void linkWithoutOptionsShowsNothing() {
        MediaActivity a = Screens.start(MediaActivity.class, Screens.link("yc://feature/MEDIA"));
        assertNull(YCUrlResolver.get().resolveUrl("yc://action/OPTION?type=DIALOG", a));
        Screens.idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag(MediaMultiTypeSelectionDialogFragment.FRAGMENT_TAG));
    }
}
