package com.belravel.nba.mobile.locator;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The venue locator, opened by its link, lists the amenity categories of the venue feed. */
@RunWith(StandInRunner.class)
public class VenueLocatorJobTest {

    @Test
    public void locatorLinkOpensTheVenueWithItsCategories() throws Exception {
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/LOCATOR", RuntimeEnvironment.getApplication(),
                com.belravel.common.integration.util.URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertNotNull(intent);
        assertEquals(WebLocatorActivity.class.getName(), intent.getComponent().getClassName());

        try (ActivityController<WebLocatorActivity> c = Robolectric.buildActivity(WebLocatorActivity.class, intent).setup()) {
            ListView categories = (ListView) c.get().findViewById(R.id.locator_activity_list_categories);
            boolean loaded = false;
            for (int i = 0; i < 100 && !loaded; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                loaded = categories.getAdapter() != null && categories.getAdapter().getCount() > 0;
                if (!loaded) Thread.sleep(100);
            }
            assertTrue("no categories shown", loaded);
            View row = categories.getAdapter().getView(0, null, categories);
            assertEquals("Food", ((TextView) row.findViewById(R.id.list_pick_list_item_label)).getText().toString());
            // A section picked in the picker shows its name.
            c.get().findViewById(R.id.locator_activity_button_section_categories).performClick();
            android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            ((ListView) picker.findViewById(R.id.section_picker_view_list_number)).performItemClick(null, 1, 1);
            picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Section 102", ((TextView) c.get().findViewById(R.id.locator_activity_input_categories_section)).getText().toString());
            // A tap on an amenity of the search list opens its menu with all its sections.
            ListView search = (ListView) c.get().findViewById(R.id.locator_activity_list_search);
            search.performItemClick(null, 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Blue Line Grill", ((TextView) c.get().findViewById(R.id.menu_activity_name)).getText().toString());
            assertTrue(c.get().menuFragment.isVisible());
            // The menu is opaque, so the list under it does not show through.
            assertEquals(android.graphics.PixelFormat.OPAQUE, c.get().menuFragment.getView().getBackground().getOpacity());
            // Back closes the menu and puts the Categories/Search switch back in the title bar, where it works.
            c.get().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(c.get().buttonCategories.isShown());
            c.get().buttonCategories.performClick();
            assertEquals(View.VISIBLE, c.get().findViewById(R.id.locator_activity_view_categories).getVisibility());
        }
    }
}
