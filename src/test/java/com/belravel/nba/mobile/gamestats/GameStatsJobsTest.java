package com.belravel.nba.mobile.gamestats;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.gamestats.boxscore.NHLBoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.drive.play.PlaysActivity;
import com.belravel.nba.mobile.gamestats.fragment.NHLBoxScoreFragment;
import com.belravel.nba.mobile.gamestats.fragment.ShotTrackerFragment;
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowActivity;
import com.belravel.nba.mobile.gamestats.hockey.HockeyStatsCardData;
import com.belravel.nba.mobile.gamestats.icetracker.IcetrackerActivity;
import com.belravel.nba.mobile.gamestats.leaders.TeamLeadersData;
import com.belravel.nba.mobile.gamestats.player.GamePlayerFragmentActivity;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayActivity;
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerActivity;
import com.belravel.nba.mobile.gamestats.preview.PreviewActivity;
import com.belravel.nba.mobile.gamestats.recap.RecapActivity;
import com.belravel.nba.mobile.gamestats.schedule.GamestatsScheduleActivity;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.live.cameras.CameraSelectionActivity;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInRunner;

import static com.belravel.nba.mobile.gamestats.GameStatsTestSupport.feed;
import static com.belravel.nba.mobile.gamestats.GameStatsTestSupport.find;
import static com.belravel.nba.mobile.gamestats.GameStatsTestSupport.settle;
import static com.belravel.nba.mobile.gamestats.GameStatsTestSupport.texts;
import static com.belravel.nba.mobile.gamestats.GameStatsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per job of game statistics, each started the way the app starts it. */
@RunWith(StandInRunner.class)
public class GameStatsJobsTest {

    private static final String FINAL_GAME = "2026020001";   // TOR @ BUF, 3-2 in overtime
    private static final String PREVIEW_GAME = "2026020103"; // BUF @ BOS, not started

    private static Intent resolve(String link) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        return YCUrlResolver.get().resolveUrl(new YCUrl(link), from, URLResolver.LaunchType.DO_NOT_LAUNCH);
    }

    /** Job 1: the menu's GT_BOX link opens the game centre; its tabs come from the box score's buttons. */
    @Test
    public void gameCentreFromBoxScoreLinkShowsTabsOverviewAndPlays() {
        Intent i = resolve("yc://feature/GT_BOX?id=" + FINAL_GAME);
        assertEquals(GameStatsTabActivity.class.getName(), i.getComponent().getClassName());
        try (ActivityController<GameStatsTabActivity> c = Robolectric.buildActivity(GameStatsTabActivity.class, i).setup()) {
            final GameStatsTabActivity a = c.get();
            waitFor("tabs", () -> {
                ViewPager p = find(a.getWindow().getDecorView(), ViewPager.class);
                return p != null && p.getAdapter() != null && p.getAdapter().getCount() == 5 && "PLAY-BY-PLAY".equals(String.valueOf(p.getAdapter().getPageTitle(2)));
            });
            // overview (the NHL box score fragment for this app): teams and the scoring summary
            waitFor("overview", () -> texts(a).contains("BUF") && texts(a).contains("J. Quinn (5) unassisted"));
            // the team header names the sides of the stat rows, so it stands straight over them
            View header = a.findViewById(R.id.box_score_row_teams_header);
            android.view.ViewGroup column = (android.view.ViewGroup) header.getParent();
            assertEquals(R.id.graph_frame, column.getChildAt(column.indexOfChild(header) + 1).getId());
            // the preview's team names keep a gap from their logos
            assertTrue(((android.view.ViewGroup.MarginLayoutParams) a.findViewById(R.id.schedule_item_left_team).getLayoutParams()).getMarginStart() > 0);
            // swipe to play-by-play: its own feed fills the list
            final ViewPager pager = find(a.getWindow().getDecorView(), ViewPager.class);
            // players: a row of the team table opens that player's screen
            pager.setCurrentItem(1);
            waitFor("players", () -> texts(a).contains("A. Tuch"));
            View tuch = rowOf(a.getWindow().getDecorView(), "A. Tuch");
            tuch.performClick();
            Intent player = shadowOf(a).getNextStartedActivity();
            assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals("8479337", player.getStringExtra("Player activity extra player id"));
            // swipe to play-by-play: its own feed fills the list, under period buttons that show their labels
            pager.setCurrentItem(2);
            waitFor("plays", () -> texts(a).contains("GOAL: T. Thompson (12) from R. Dahlin"));
            assertTrue(texts(a).contains("SCORING"));
            // the team names above the plays keep a gap from their logos
            assertTrue(((android.view.ViewGroup.MarginLayoutParams) a.findViewById(R.id.pbp_activity_away_label).getLayoutParams()).getMarginStart() > 0);
        }
    }

    /** The overview's refresh button loads the box score again, though the overview holds one. */
    @Test
    public void overviewRefreshLoadsTheBoxScoreAgain() {
        try (ActivityController<GameStatsTabActivity> c = Robolectric.buildActivity(GameStatsTabActivity.class, resolve("yc://feature/GT_BOX?id=" + FINAL_GAME)).setup()) {
            final GameStatsTabActivity a = c.get();
            waitFor("overview", () -> texts(a).contains("J. Quinn (5) unassisted"));
            settle();
            View refresh = a.findViewById(R.id.view_button_titlebar_icon);
            while (!refresh.hasOnClickListeners()) refresh = (View) refresh.getParent();
            refresh.performClick();
            NHLBoxScoreFragment overview = null;
            for (Object f : a.getSupportFragmentManager().getFragments())
                if (f instanceof NHLBoxScoreFragment) overview = (NHLBoxScoreFragment) f;
            assertTrue(overview.isLoading());
        }
    }

    /** The table row (StatsGroupStatRow) showing the given text. */
    private static View rowOf(View v, String text) {
        if (v instanceof StatsGroupStatRow && texts(v).contains(text)) return v;
        if (v instanceof android.view.ViewGroup)
            for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) {
                View found = rowOf(((android.view.ViewGroup) v).getChildAt(k), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Job 2: the segmented screens switch between box score, ice tracker, players, recap and preview, forwarding what they loaded. */
    @Test
    public void segmentedScreensSwitchWithTheLoadedData() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NHLBoxScoreActivity.class)
                .putExtra(GameStatsActivity.EXTRA_GAME_ID, FINAL_GAME);
        Intent ice;
        try (ActivityController<NHLBoxScoreActivity> c = Robolectric.buildActivity(NHLBoxScoreActivity.class, i).setup()) {
            final NHLBoxScoreActivity a = c.get();
            waitFor("box score", () -> texts(a).contains("OT") && a.titlebarButtonRight.isEnabled());
            assertEquals(a.getString(R.string.ice_tracker), a.titlebarButtonRight.getText().toString());

            a.findViewById(R.id.box_score_row_player_stats_button).performClick();
            assertEquals(GamePlayerFragmentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

            a.titlebarButtonRight.performClick();
            ice = shadowOf(a).getNextStartedActivity();
            assertEquals(IcetrackerActivity.class.getName(), ice.getComponent().getClassName());
            assertEquals(FINAL_GAME, ((BoxScoreData) ice.getSerializableExtra(GameStatsActivity.EXTRA_DATA_BOXSCORE)).gameId);
            assertEquals(BoxScoreData.BoxState.FINAL, ice.getSerializableExtra(GameStatsActivity.EXTRA_GAME_STATE));
        }
        try (ActivityController<IcetrackerActivity> c = Robolectric.buildActivity(IcetrackerActivity.class, ice).setup()) {
            final IcetrackerActivity a = c.get();
            waitFor("ice tracker", () -> texts(a).contains("SABRES") && a.titlebarButtonLeft.isEnabled());
            a.titlebarButtonLeft.performClick();
            Intent back = shadowOf(a).getNextStartedActivity();
            assertEquals(NHLBoxScoreActivity.class.getName(), back.getComponent().getClassName());
            assertNotNull(back.getSerializableExtra(GameStatsActivity.EXTRA_DATA_BOXSCORE));
        }
        Intent players = new Intent(RuntimeEnvironment.getApplication(), GamePlayerFragmentActivity.class)
                .putExtra(GameStatsActivity.EXTRA_GAME_ID, FINAL_GAME);
        try (ActivityController<GamePlayerFragmentActivity> c = Robolectric.buildActivity(GamePlayerFragmentActivity.class, players).setup()) {
            final GamePlayerFragmentActivity a = c.get();
            waitFor("players", () -> texts(a).contains("T. Thompson") && a.titlebarButtonLeft.isEnabled());
            assertEquals("RECAP", a.titlebarButtonLeft.getText().toString());
            a.titlebarButtonLeft.performClick();
            assertEquals(RecapActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        Intent recap = new Intent(RuntimeEnvironment.getApplication(), RecapActivity.class)
                .putExtra(GameStatsActivity.EXTRA_GAME_ID, FINAL_GAME);
        try (ActivityController<RecapActivity> c = Robolectric.buildActivity(RecapActivity.class, recap).setup()) {
            waitFor("recap", () -> texts(c.get()).contains("TOR @ BUF Recap"));
        }
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra(GameStatsActivity.EXTRA_GAME_ID, PREVIEW_GAME)
                .putExtra(GameStatsActivity.EXTRA_GAME_STATE, BoxScoreData.BoxState.PREVIEW);
        try (ActivityController<PreviewActivity> c = Robolectric.buildActivity(PreviewActivity.class, preview).setup()) {
            final PreviewActivity a = c.get();
            waitFor("preview", () -> texts(a).contains("BUF @ BOS Preview"));
            assertEquals("PREVIEW", a.titlebarButtonLeft.getText().toString());
        }
    }

    /** A segment tap on the older screens forwards the shot-tracker data they hold, so the next screen opens. */
    @Test
    public void segmentTapForwardsTheTrackerDataItHolds() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NHLBoxScoreActivity.class).putExtra(GameStatsActivity.EXTRA_GAME_ID, FINAL_GAME)
                .putExtra(GameStatsActivity.EXTRA_DATA_TRACKER, new ShotTrackerData(feed("ShotTracker/" + FINAL_GAME), FINAL_GAME));
        Intent ice;
        try (ActivityController<NHLBoxScoreActivity> c = Robolectric.buildActivity(NHLBoxScoreActivity.class, i).setup()) {
            final NHLBoxScoreActivity a = c.get();
            waitFor("box score", () -> a.titlebarButtonRight.isEnabled());
            a.titlebarButtonRight.performClick();
            ice = shadowOf(a).getNextStartedActivity();
        }
        try (ActivityController<IcetrackerActivity> c = Robolectric.buildActivity(IcetrackerActivity.class, ice).setup()) {
            waitFor("ice tracker", () -> texts(c.get()).contains("SABRES"));
        }
    }

    /** Job 3: the GT_PBP link opens the play-by-play screen with its periods' plays. */
    @Test
    public void playByPlayFromLink() {
        Intent i = resolve("yc://feature/GT_PBP?id=" + FINAL_GAME);
        assertEquals(PlayByPlayActivity.class.getName(), i.getComponent().getClassName());
        try (ActivityController<PlayByPlayActivity> c = Robolectric.buildActivity(PlayByPlayActivity.class, i).setup()) {
            final PlayByPlayActivity a = c.get();
            waitFor("first period", () -> texts(a).contains("GOAL: T. Thompson (12) from R. Dahlin"));
            assertTrue(texts(a).contains("Shot on goal by TOR"));
            // A FontButton from a layout has the theme's button style (background), as a Button does.
            assertNotNull(a.findViewById(R.id.play_by_play_activity_button_2nd).getBackground());
            a.findViewById(R.id.play_by_play_activity_button_2nd).performClick();
            waitFor("second period", () -> texts(a).contains("GOAL: A. Matthews (14) from M. Marner"));
            a.findViewById(R.id.play_by_play_activity_button_scoring_plays).performClick();
            waitFor("scoring only", () -> !texts(a).contains("Start of period 2") && texts(a).contains("GOAL: A. Matthews (14) from M. Marner"));
        }
    }

    @Test
    public void playRowsKeepTheirPadding() {
        // the clock, a period's start and the scores do not sit against the screen's edges
        for (int layout : new int[] {R.layout.play_by_play_home_list_item, R.layout.play_by_play_away_list_item, R.layout.play_by_play_neutral_list_item})
            assertTrue(android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null).getPaddingLeft() > 0);
        // a 9:30 clock takes as much room as a 14:50 one, so the plays' texts line up
        assertTrue(((TextView) android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.play_by_play_away_list_item, null).findViewById(R.id.pbp_list_item_time)).getMinWidth() > 0);
        // nor does the ice tracker's shot count
        assertTrue(android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.icetracker_activity, null).findViewById(R.id.icetracker_shot_stats).getPaddingLeft() > 0);
    }

    /** Job 4: the game flow chart; dragging across it fills the detail and score panels. */
    @Test
    public void gameFlowDragFillsDetailPanel() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GameFlowActivity.class)
                .putExtra(GameFlowActivity.EXTRA_GAME_ID, FINAL_GAME);
        try (ActivityController<GameFlowActivity> c = Robolectric.buildActivity(GameFlowActivity.class, i).setup()) {
            final GameFlowActivity a = c.get();
            // the score panel shows the teams once the flow has loaded
            waitFor("flow", () -> "BUF".equals(((TextView) a.findViewById(R.id.game_flow_score_home_team)).getText().toString()));
            View chart = a.findViewById(R.id.game_flow_view);
            float x = chart.getWidth() * 0.2f, y = chart.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
            settle();
            // a point early in the game: the first goal fills the detail panel and the current score
            String line1 = ((TextView) a.findViewById(R.id.game_flow_detail_line_1)).getText().toString();
            assertEquals("BUF goal", line1);
            assertEquals("1", ((TextView) a.findViewById(R.id.game_flow_score_current_home)).getText().toString());
        }
    }

    /** The game flow of a game not yet started shows the feed's message. */
    @Test
    public void gameFlowBeforeTheGameShowsTheMessage() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GameFlowActivity.class)
                .putExtra(GameFlowActivity.EXTRA_GAME_ID, PREVIEW_GAME);
        try (ActivityController<GameFlowActivity> c = Robolectric.buildActivity(GameFlowActivity.class, i).setup()) {
            final GameFlowActivity a = c.get();
            waitFor("message", () -> texts(a).contains("Game flow starts with the game."));
        }
    }

    /** Job 5: a drive's plays; a play with a replay opens the camera selection. */
    @Test
    public void playsOfADrive() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlaysActivity.class)
                .putExtra(PlaysActivity.EXTRA_DRIVE_ID, "d1");
        try (ActivityController<PlaysActivity> c = Robolectric.buildActivity(PlaysActivity.class, i).setup()) {
            final PlaysActivity a = c.get();
            waitFor("plays", () -> texts(a).contains("Pass complete for 12 yards"));
            ListView list = find(a.getWindow().getDecorView(), ListView.class);
            assertEquals(3, list.getAdapter().getCount());
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent cams = shadowOf(a).getNextStartedActivity();
            assertEquals(CameraSelectionActivity.class.getName(), cams.getComponent().getClassName());
            assertEquals("rd10", cams.getStringExtra("Camera seelction extra replay id"));
        }
    }

    /** Job 6: the game list by section; a game opens the game centre, tickets the web page, subscribe asks to add the calendar. */
    @Test
    public void scheduleListOpensGamesTicketsAndSubscribe() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.GET_ACCOUNTS);
        try (ActivityController<GamestatsScheduleActivity> c = Robolectric.buildActivity(GamestatsScheduleActivity.class).setup()) {
            final GamestatsScheduleActivity a = c.get();
            waitFor("schedule", () -> texts(a).contains("DECEMBER 2026"));
            ListView list = find(a.getWindow().getDecorView(), ListView.class);
            int game = -1, tickets = -1;
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                View row = list.getAdapter().getView(p, null, list);
                if (game < 0 && list.getAdapter().isEnabled(p)) game = p;
                View b = row.findViewById(R.id.tickets_button);
                if (tickets < 0 && b != null && b.getVisibility() == View.VISIBLE) tickets = p;
            }
            list.performItemClick(list.getAdapter().getView(game, null, list), game, 0);
            Intent open = shadowOf(a).getNextStartedActivity();
            assertEquals(GameStatsTabActivity.class.getName(), open.getComponent().getClassName());
            assertNotNull(open.getStringExtra(GameStatsTabActivity.EXTRA_GAME_ID));

            list.getAdapter().getView(tickets, null, list).findViewById(R.id.tickets_button).performClick();
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("Web activity extra url").startsWith("http://127.0.0.1:18080/"));

            a.onClick(findSubscribe(a));
            settle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull("subscribe asks first", dialog);
            assertTrue(shadowOf(dialog).getMessage().toString().contains("Buffalo Sabres Schedule"));
            // confirming hands the schedule to the calendar part's sync adapter; the button waits for it
            final View subscribe = findSubscribe(a);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            waitFor("calendar sync finished", subscribe::isEnabled);
        }
    }

    private static View findSubscribe(GamestatsScheduleActivity a) {
        try {
            java.lang.reflect.Field f = GamestatsScheduleActivity.class.getDeclaredField("calDownloadButton");
            f.setAccessible(true);
            return (View) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Job 7: the cache builds the hockey card data and the team leaders once, then serves them from cache. */
    @Test
    public void cacheBuildsCardDataThenServesFromCache() {
        GameStatsCache cache = new GameStatsCache(RuntimeEnvironment.getApplication());
        final List<GameStatsCardData> got = new ArrayList<>();
        cache.registerForGameStatsCallback(FINAL_GAME, (id, data) -> got.add(data));
        waitFor("box score card", () -> got.size() == 1);
        assertTrue(got.get(0) instanceof HockeyStatsCardData);
        assertEquals("BUF", got.get(0).boxScoreData.homeTeam.triCode);

        cache.registerForGameStatsCallback(FINAL_GAME, (id, data) -> got.add(data));
        assertEquals("second caller is answered at once", 2, got.size());
        assertSame(got.get(0), got.get(1));

        final List<TeamLeadersData> leaders = new ArrayList<>();
        cache.registerForTeamLeadersCallback("7", "/GameStats/TeamLeaders/", (id, data) -> leaders.add(data));
        waitFor("leaders", () -> leaders.size() == 1);
        assertEquals(3, leaders.get(0).leaders.size());
        cache.registerForTeamLeadersCallback("7", "/GameStats/TeamLeaders/", (id, data) -> leaders.add(data));
        assertEquals("second caller is answered from cache", 2, leaders.size());
        assertSame(leaders.get(0), leaders.get(1));
    }

    /** The shot tracker screen (the older game screens' tracker) lays out its court and shows its period buttons. */
    @Test
    public void shotTrackerScreenStarts() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShotTrackerActivity.class)
                .putExtra(GameStatsActivity.EXTRA_GAME_ID, FINAL_GAME);
        try (ActivityController<ShotTrackerActivity> c = Robolectric.buildActivity(ShotTrackerActivity.class, i).setup()) {
            final ShotTrackerActivity a = c.get();
            waitFor("shot tracker", () -> texts(a).contains("OT") && texts(a).contains("All Buffalo"));
        }
    }

    /** The game centre's SHOTS page (other leagues' GT_SHOT tab) shows the court picture and sizes its court to it once laid out. */
    @Test
    public void shotsPageSizesItsCourt() {
        try (ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup()) {
            final FragmentActivity a = c.get();
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ShotTrackerFragment.newInstance(FINAL_GAME)).commitNow();
            settle();
            assertEquals(a.findViewById(R.id.st_shot_court_image).getMeasuredHeight(), a.findViewById(R.id.st_shot_court).getHeight());
            assertNotNull(a.findViewById(R.id.st_shot_court_image).getBackground());
        }
    }
}
