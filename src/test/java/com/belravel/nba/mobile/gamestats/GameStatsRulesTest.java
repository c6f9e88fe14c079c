package com.belravel.nba.mobile.gamestats;

import android.content.Intent;
import android.view.View;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.gamestats.basketball.BasketballStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPeriod;
import com.belravel.nba.mobile.gamestats.drive.data.Drive;
import com.belravel.nba.mobile.gamestats.drive.data.DriveStatsData;
import com.belravel.nba.mobile.gamestats.drive.list.DriveAdapter;
import com.belravel.nba.mobile.gamestats.drive.list.DriveRow;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba.mobile.gamestats.icetracker.data.IcetrackerData;
import com.belravel.nba.mobile.gamestats.preview.PreviewActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.schedule.list.ScheduleRow;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotBreakdown;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerShot;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.StandInRunner;

import static com.belravel.nba.mobile.gamestats.GameStatsTestSupport.feed;
import static com.belravel.nba.mobile.gamestats.GameStatsTestSupport.settle;
import static com.belravel.nba.mobile.gamestats.GameStatsTestSupport.texts;
import static com.belravel.nba.mobile.gamestats.GameStatsTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules, branches and error paths the gamestats jobs rest on. */
@RunWith(StandInRunner.class)
public class GameStatsRulesTest {

    // ---- box score ----

    @Test
    public void boxScoreParsesPeriodsScoringAndPenalties() {
        BoxScoreData d = new BoxScoreData(feed("BoxScore/2026020001"));
        assertEquals("2026020001", d.gameId);
        assertEquals(BoxScoreData.BoxState.FINAL, d.box_state);
        assertTrue(d.boxData.hasOT);
        assertEquals("1", d.boxData.periods.get(BoxScoreBoxPeriod.Column.OT).home);
        assertEquals("3", d.boxData.periods.get(BoxScoreBoxPeriod.Column.TOTAL).home);
        assertEquals(4, d.scoringPeriods.size());
        assertEquals("BUF", d.scoringPeriods.get(3).get(0).team);
        assertTrue(d.scoringPeriods.get(3).get(0).isHome);
        // penalty plays come before scoring plays in a period
        BoxScoreScoringPeriod pen = d.penaltyPeriods.get(0);
        assertEquals("Hooking, 2 min", pen.get(0).description);
        assertEquals(5, d.resources.get("GT_BOX").buttons.size());
        assertEquals("GT_ICE", d.resources.get("GT_BOX").buttons.get(3).Type);
    }

    @Test
    public void previewBoxScoreAndEmptyFeed() {
        BoxScoreData p = new BoxScoreData(feed("BoxScore/2026020103"));
        assertEquals(BoxScoreData.BoxState.PREVIEW, p.box_state);
        assertEquals("ESPN", p.preview.network);
        assertTrue(p.hasTickets);
        assertTrue(p.scoringPeriods.isEmpty());

        // a feed with none of the optional sections still parses: empty lists, no events
        BoxScoreData e = new BoxScoreData(NodeFactory.nodeFromString("<BoxScore><Id>9</Id></BoxScore>"));
        assertEquals("9", e.gameId);
        assertTrue(e.scoringPeriods.isEmpty());
        assertTrue(e.penaltyPeriods.isEmpty());
        assertNull(e.events);
        assertFalse(e.hasTickets);
        assertEquals("", e.time_formatted);
        assertEquals(BoxScoreData.BoxState.CURRENT, e.box_state);     // no State: live
    }

    /** A team stat row reads home on the left, under the header's home team, and away on the right. */
    @Test
    public void statRowPutsHomeLeftAndAwayRight() {
        com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView row = new com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView(RuntimeEnvironment.getApplication());
        row.setValue(new com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat(NodeFactory.nodeFromString("<Stat Type=\"Bar\" Name=\"SHOTS\" Home=\"34\" Away=\"28\" HomeValue=\"34\" AwayValue=\"28\" Max=\"40\"/>")), com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView.Type.BOX_SCORE);
        assertEquals(java.util.Arrays.asList("34", "SHOTS", "28"), texts(row));
    }

    /** The team comparison's header (TEAMS tab) names the home team on the left, over the rows' home side. */
    @Test
    public void headToHeadHeaderPutsHomeLeft() {
        View v = android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.head_to_head_view, null);
        assertEquals(R.id.box_score_graph_home_team, ((android.view.ViewGroup) v.findViewById(R.id.head_to_head_icon).getParent()).getChildAt(0).getId());
    }

    /** The TEAMS tab's score grid (before a game its away-left schedule line) stands above the comparison's home-left header, not under it. */
    @Test
    public void teamsTabPutsScoreGridAboveHeadToHeadHeader() {
        android.view.ViewGroup v = (android.view.ViewGroup) android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.game_stats_overview, null);
        assertTrue(v.indexOfChild(v.findViewById(R.id.score_grid)) < v.indexOfChild(v.findViewById(R.id.head_to_head)));
    }

    /** A home play's row puts its own (home) score on the right, under the play-by-play header's home team, and the away score on the left. */
    @Test
    public void homePlayRowPutsHomeScoreRight() {
        android.view.ViewGroup v = (android.view.ViewGroup) android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.play_by_play_home_list_item, null);
        assertTrue(v.indexOfChild(v.findViewById(R.id.pbp_list_item_opp_score)) < v.indexOfChild(v.findViewById(R.id.pbp_list_item_team_score)));
    }

    /** The box score's team labels (BoxScoreActivity, TEAM_STATS tab) name the home team on the left, over the rows' home side. */
    @Test
    public void boxGraphLabelsPutHomeLeft() {
        View v = android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.box_graph_labels, null);
        v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, 400, v.getMeasuredHeight());
        assertTrue(v.findViewById(R.id.box_score_graph_home_team).getLeft() < v.findViewById(R.id.box_score_graph_away_team).getLeft());
    }

    // ---- trackers: counts computed locally ----

    @Test
    public void iceTrackerCountsShotsGoalsHitsPenaltiesAndDistance() {
        IcetrackerData d = new IcetrackerData(feed("IceTracker/2026020001"), "2026020001");
        assertEquals("Sabres", d.clientTeam.mascot);
        assertEquals(2, d.shots1H);                  // a shot and a goal
        assertEquals(32f, d.shotDist1H, 0.01f);      // 20 + 12: summed, the screen divides
        assertEquals(1, d.shots1A);
        assertEquals(2, d.shots2A);
        assertEquals(1, d.hits2H);
        assertEquals(1, d.penalties1A);
        assertEquals(1, d.shotsOH);
        assertTrue(d.hasOT);

        IcetrackerData none = new IcetrackerData(feed("IceTracker/2026020103"), "2026020103");
        assertTrue(none.events.isEmpty());
        assertEquals(0, none.shots1H + none.shots1A);
    }

    @Test
    public void shotTrackerBreaksShotsDownByZoneQuarterAndPlayer() {
        ShotTrackerData d = new ShotTrackerData(feed("ShotTracker/2026020001"), "2026020001");
        assertTrue(d.isAvailable());
        assertEquals(ShotTrackerData.class, d.getClass());
        assertArrayEquals(new int[]{1, 2}, d.homeTeam.threeBreakdown.getQuarter(ShotTrackerShot.Quarter.Q1));
        assertArrayEquals(new int[]{1, 1}, d.homeTeam.paintBreakdown.getQuarter(ShotTrackerShot.Quarter.Q2));
        assertArrayEquals(new int[]{0, 1}, d.homeTeam.twoBreakdown.getQuarter(ShotTrackerShot.Quarter.Q4));
        assertArrayEquals(new int[]{4, 5}, d.homeTeam.freeThrowBreakdown.getQuarter(ShotTrackerShot.Quarter.Q1));
        assertEquals(3, d.homeTeam.get("h1").shots.size());
        assertArrayEquals(new int[]{1, 2}, d.homeTeam.get("h1").threeBreakdown.getQuarter(ShotTrackerShot.Quarter.Q1));
        assertArrayEquals(new int[]{2, 2}, d.homeTeam.get("h1").freeThrowBreakdown.getQuarter(ShotTrackerShot.Quarter.Q1));
        assertEquals(ShotBreakdown.class, d.awayTeam.paintBreakdown.getClass());

        ShotTrackerData empty = new ShotTrackerData(NodeFactory.nodeFromString("<ShotTracker><ClientTeam>A</ClientTeam></ShotTracker>"), "x");
        assertFalse(empty.isAvailable());
    }

    // ---- game flow ----

    @Test
    public void gameFlowMarksFirstAndLastAndFindsClosestPoint() {
        GameFlowData d = new GameFlowData(feed("GameFlow/2026020001"));
        assertEquals(4, d.sections.size());
        assertEquals("OT", d.sections.get(3).label);
        assertEquals(3, d.scaleLines.size());
        assertEquals(Point.Type.FIRST, d.get(0).type);
        assertEquals(Point.Type.LAST, d.getLatestPoint().type);
        assertTrue(d.client_is_home);
        assertEquals(d.get(0), d.getClosestPoint(-1f));
        assertEquals(d.getLatestPoint(), d.getClosestPoint(2f));
        Point mid = d.getClosestPoint(0.5f);
        assertTrue(mid.x >= 0.25 && mid.x <= 0.75);

        GameFlowData none = new GameFlowData(feed("GameFlow/2026020103"));
        assertTrue(none.isEmpty());
        assertNull(none.getLatestPoint());
        assertEquals("Game flow starts with the game.", none.unavailable);
    }

    // ---- drives ----

    @Test
    public void drivesByQuarterWithFeaturedDriveOrUnavailableText() {
        DriveStatsData d = new DriveStatsData(feed("Drives/2026020001"), "2026020001");
        assertEquals(2, d.quarters.size());
        assertEquals(2, d.quarters.get(0).drives.size());
        assertEquals("d1", d.featuredDrive.id);
        assertEquals("YDS", d.quarters.get(0).drives.get(0).stats.get(1).shortName);
        assertEquals("75", d.quarters.get(0).drives.get(0).stats.get(1).value);

        DriveStatsData none = new DriveStatsData(feed("Drives/2026020103"), "2026020103");
        assertTrue(none.quarters.isEmpty());
        assertNull(none.featuredDrive);
        assertEquals("Drives start with the game.", none.unavailable_text);
    }

    /** A drive row reused for a drive of three stats or fewer shows none of the earlier drive's stats. */
    @Test
    public void reusedDriveRowDropsTheEarlierDrivesStats() {
        DriveStatsData d = new DriveStatsData(feed("Drives/2026020001"), "2026020001");
        ArrayList<DriveRow> rows = new ArrayList<>();
        rows.add(new DriveRow(d.quarters.get(0).drives.get(0)));
        rows.add(new DriveRow(new Drive(NodeFactory.nodeFromString("<Drive Id=\"d9\" Team=\"TOR\"><Graphic Start=\"20\" End=\"30\"/><Stats><Stat Name=\"Plays\" ShortName=\"PLAYS\" Value=\"2\"/></Stats></Drive>"))));
        DriveAdapter adapter = new DriveAdapter(RuntimeEnvironment.getApplication(), rows);
        View row = adapter.getView(0, null, null);
        assertTrue(texts(row).contains("75"));
        assertFalse(texts(adapter.getView(1, row, null)).contains("75"));
    }

    // ---- schedule rows ----

    @Test
    public void scheduleRowsSplitScheduledFromPlayedGames() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("stubs/server/data/feeds/GameStats/Schedule/index.xml")), StandardCharsets.UTF_8);
        ScheduleData data = new ScheduleData(NodeFactory.nodeFromString(xml));
        int scheduled = 0, played = 0;
        for (ScheduleGame g : data.get(0)) {
            ScheduleRow row = new ScheduleRow(g, data.client);
            if (g.type == ScheduleGame.Type.SCHEDULED) { assertEquals(ScheduleRow.Type.GAME_SCHEDULED, row.type); scheduled++; }
            else { assertEquals(ScheduleRow.Type.GAME_FINAL, row.type); played++; }
            assertEquals("BUF", row.team.triCode);
        }
        assertTrue(scheduled > 0 && played > 0);
        assertEquals(ScheduleRow.Type.SECTION, new ScheduleRow(data.get(0)).type);
    }

    // ---- cache and card data ----

    @Test
    public void basketballCardWaitsForAllThreeFeeds() {
        final List<GameStatsCardData> calls = new ArrayList<>();
        BasketballStatsCardData card = new BasketballStatsCardData("2026020001", RuntimeEnvironment.getApplication(), (id, d) -> calls.add(d));
        waitFor("three feeds", card::allLoaded);
        assertNotNull(card.shotTrackerData);
        assertNotNull(card.gameFlowData);
        assertNotNull(card.boxScoreData);
        assertFalse(calls.isEmpty());
    }

    @Test
    public void cacheWithAFailedFeedNeverCallsBack() {
        GameStatsCache cache = new GameStatsCache(RuntimeEnvironment.getApplication());
        final List<GameStatsCardData> calls = new ArrayList<>();
        cache.registerForGameStatsCallback("no-such-game", (id, d) -> calls.add(d));
        settle();
        cache.registerForGameStatsCallback("no-such-game", (id, d) -> calls.add(d));
        settle();
        assertTrue(calls.isEmpty());
        assertFalse(cache.gameStatsDataMap.get("no-such-game").allLoaded());
        cache.clearListeners();
        assertTrue(cache.gameStatsListenerMap.isEmpty());
    }

    @Test
    public void refreshAllReloadsTeamLeadersUnderTheSameKey() {
        GameStatsCache cache = new GameStatsCache(RuntimeEnvironment.getApplication());
        final List<Object> calls = new ArrayList<>();
        cache.registerForTeamLeadersCallback("7", "/GameStats/TeamLeaders/", (id, d) -> calls.add(d));
        waitFor("leaders", () -> calls.size() == 1);
        cache.refreshAll();
        waitFor("reloaded leaders", () -> calls.size() == 2);
        assertEquals(1, cache.teamLeadersDataMap.size());
        assertTrue(cache.teamLeadersDataMap.containsKey("/GameStats/TeamLeaders/7"));
    }

    @Test
    public void aSecondTeamLeadersCallerWaitsForTheLoad() {
        GameStatsCache cache = new GameStatsCache(RuntimeEnvironment.getApplication());
        final List<Object> leaders = new ArrayList<>();
        cache.registerForTeamLeadersCallback("7", "/GameStats/TeamLeaders/", (id, d) -> { });
        cache.registerForTeamLeadersCallback("7", "/GameStats/TeamLeaders/", (id, d) -> leaders.add(d.leaders));
        waitFor("leaders", () -> leaders.size() == 1);
        settle();
        assertEquals(1, leaders.size());
        assertNotNull(leaders.get(0));
    }

    // ---- preview not yet available ----

    @Test
    public void previewNotAvailableShowsTheMessage() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra(GameStatsActivity.EXTRA_GAME_ID, "2026020101");
        try (ActivityController<PreviewActivity> c = Robolectric.buildActivity(PreviewActivity.class, i).setup()) {
            final PreviewActivity a = c.get();
            waitFor("message", () -> texts(a).contains(a.getString(R.string.text_preview_not_available)));
        }
    }
}
