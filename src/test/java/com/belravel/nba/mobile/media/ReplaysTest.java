package com.belravel.nba.mobile.media;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.gamestats.drive.play.PlaysActivity;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.cameras.drive.VideoDriveActivity;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightData;
import com.belravel.nba.mobile.live.highlights.list.HighlightAdapter;
import com.belravel.nba.mobile.live.highlights.list.HighlightRecyclerAdapter;
import com.belravel.nba.mobile.live.highlights.list.HighlightRow;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 8: the replays hub (REPLAYS), camera angles (REPLAY_ANGLES) and drives: rows from the feeds, taps open players. */
@RunWith(StandInRunner.class)
public class ReplaysTest {

    private static int indexOf(HighlightAdapter adapter, HighlightRow.Type type) {
        for (int i = 0; i < adapter.getCount(); i++) if (adapter.itemAtIndex(i).type == type) return i;
        return -1;
    }

    @Test
    public void replaysListHighlightsThatOpenTheirAnglesAndDrives() {
        final HighlightActivity a = Screens.start(HighlightActivity.class, Screens.link("yc://feature/REPLAYS"));
        final ListView list = (ListView) a.findViewById(R.id.list);
        Screens.waitFor(() -> list.getAdapter().getCount() > 0 && indexOf((HighlightAdapter) list.getAdapter(), HighlightRow.Type.HIGHLIGHT) >= 0);
        HighlightAdapter adapter = (HighlightAdapter) list.getAdapter();
        int highlights = 0, headers = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.itemAtIndex(i).type == HighlightRow.Type.HIGHLIGHT) highlights++;
            if (adapter.itemAtIndex(i).type == HighlightRow.Type.HEADER) headers++;
        }
        assertEquals(3, highlights);
        assertEquals(2, headers);

        a.onItemClick(list, null, indexOf(adapter, HighlightRow.Type.HIGHLIGHT), 0);
        Intent angles = Screens.started(a);
        assertEquals(FencedCameraSelectionActivity.class.getName(), angles.getComponent().getClassName());
        assertEquals("r1", angles.getStringExtra(FencedCameraSelectionActivity.EXTRA_REPLAY_ID));

        a.onItemClick(list, null, indexOf(adapter, HighlightRow.Type.DRIVES), 0);
        Intent drives = Screens.started(a);
        assertEquals(VideoDriveActivity.class.getName(), drives.getComponent().getClassName());
        assertTrue("the game id goes along", drives.hasExtra(VideoDriveActivity.EXTRA_GAME_ID));
    }

    @Test
    public void replayAnglesLoadAndATapOpensThePlayer() {
        final FencedCameraSelectionActivity a = Screens.start(FencedCameraSelectionActivity.class,
                Screens.link("yc://feature/REPLAY_ANGLES?id=r1&title=Sabres%20open%20the%20scoring"));
        final ViewGroup rows = (ViewGroup) a.findViewById(R.id.camera_selection_activity_frame);
        Screens.waitFor(() -> rows.getChildCount() == 2); // 3 angles, two to a row
        assertTrue(Screens.shows(a, "Goal cam"));
        rows.getChildAt(0).findViewById(R.id.camera_selection_row_button_left).performClick();
        Intent player = Screens.started(a);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/video/r1_overhead.mp4", player.getStringExtra(VideoPlayerActivity.EXTRA_URL));
    }

    /** With the segmented live bar on, the live cameras' HIGHLIGHTS tab switches to the highlights. */
    @Test
    public void liveCamerasHighlightsTabOpensTheHighlights() {
        HighlightActivity.SEGMENTED_FEATURE = true;
        try {
            FencedCameraSelectionActivity a = Screens.start(FencedCameraSelectionActivity.class, Screens.link("yc://feature/CAMS_LIVE"));
            a.findViewById(R.id.button_segmented_right).performClick();
            assertEquals(HighlightActivity.class.getName(), Screens.startedClass(a));
        } finally {
            HighlightActivity.SEGMENTED_FEATURE = false;
        }
    }

    @Test
    public void drivesListTheGameDrivesAndOpenThePlays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDriveActivity.class)
                .putExtra(VideoDriveActivity.EXTRA_GAME_ID, "");
        final VideoDriveActivity a = Screens.start(VideoDriveActivity.class, intent);
        final ListView list = (ListView) a.findViewById(R.id.list);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5); // 2 quarters, 3 drives
        a.onItemClick(list, null, 1, 0);
        Intent plays = Screens.started(a);
        assertEquals(PlaysActivity.class.getName(), plays.getComponent().getClassName());
        assertEquals("d1", plays.getStringExtra("plays activity extra drive id"));
    }

    @Test
    public void rowsForEveryTypeAndAnEmptyFeed() {
        HighlightData empty = new HighlightData(NodeFactory.nodeFromString("<Replays><Unavailable>Later</Unavailable></Replays>"));
        assertEquals(0, empty.size());
        assertEquals("Later", empty.unavailable_text);

        HighlightRecyclerAdapter recycler = new HighlightRecyclerAdapter(RuntimeEnvironment.getApplication());
        ArrayList<HighlightRow> rows = new ArrayList<>();
        rows.add(new HighlightRow(HighlightRow.Type.DRIVES));
        rows.add(new HighlightRow(HighlightRow.Type.REWIND));
        rows.add(new HighlightRow(HighlightRow.Type.NO_HIGHLIGHTS, true, empty.unavailable_text, null));
        recycler.setItems(rows);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        for (int i = 0; i < rows.size(); i++) {
            assertNotNull("a view holder for " + rows.get(i).type,
                    recycler.onCreateViewHolder(parent, recycler.getItemViewType(i)));
        }
    }

    /** A recycled row that showed a type icon (tinted black) shows the next row's thumbnail untinted. */
    @Test
    public void aThumbnailRowAfterAnIconRowIsNotTinted() {
        HighlightRecyclerAdapter recycler = new HighlightRecyclerAdapter(RuntimeEnvironment.getApplication());
        ArrayList<HighlightRow> rows = new ArrayList<>();
        rows.add(new HighlightRow(new Highlight(NodeFactory.nodeFromString("<Replay Id=\"r1\"><Title>Goal</Title></Replay>"))));
        rows.add(new HighlightRow(new Highlight(NodeFactory.nodeFromString(
                "<Replay Id=\"r2\"><Title>Save</Title><ThumbUrl>http://127.0.0.1:18080/images/branding_icon.png</ThumbUrl></Replay>"))));
        recycler.setItems(rows);
        RecyclerView.ViewHolder holder = recycler.onCreateViewHolder(new ListView(RuntimeEnvironment.getApplication()), recycler.getItemViewType(0));
        recycler.onBindViewHolder(holder, 0);
        recycler.onBindViewHolder(holder, 1);
        assertNull(((ImageView) holder.itemView.findViewById(R.id.highlight_icon)).getImageTintList());
    }
}
