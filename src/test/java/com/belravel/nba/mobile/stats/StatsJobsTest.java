package com.belravel.nba.mobile.stats;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.bracket.BracketActivity;
import com.belravel.nba.mobile.depth.DepthChartActivity;
import com.belravel.nba.mobile.depth.DepthChartIcon;
import com.belravel.nba.mobile.depth.FieldView;
import com.belravel.nba.mobile.draft.analysis.PickAnalysisActivity;
import com.belravel.nba.mobile.draft.analysis.TeamAnalysisActivity;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;
import com.belravel.nba.mobile.draft.results.data.DraftDataCache;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.schedule.GamestatsScheduleActivity;
import com.belravel.nba.mobile.injury.InjuryActivity;
import com.belravel.nba.mobile.injury.InjuryFragment;
import com.belravel.nba.mobile.lines.LinesActivity;
import com.belravel.nba.mobile.playoffs.PlayoffsData;
import com.belravel.nba.mobile.playoffs.PlayoffsDataCache;
import com.belravel.nba.mobile.roster.CoachRosterActivity;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.roster.coaches.Coach;
import com.belravel.nba.mobile.roster.coaches.CoachActivity;
import com.belravel.nba.mobile.schedule.ScheduleActivity;
import com.belravel.nba.mobile.scores.ScoresActivity;
import com.belravel.nba.mobile.standings.StandingsTabActivity;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.statistics.team.TeamActivity;
import com.belravel.nba.mobile.statistics.team.TeamListActivity;
import com.belravel.nba.mobile.statistics.team.TeamListLoadingActivity;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.statistics.team.data.TeamDataCache;
import com.belravel.nba.mobile.statistics.team.list.TeamListAdapter;
import com.belravel.nba.mobile.statistics.team.list.TeamRow;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.concurrent.Callable;

import standin.StandInRunner;
import standin.StandInServer;

import static com.belravel.nba.mobile.stats.StatsTestSupport.findText;
import static com.belravel.nba.mobile.stats.StatsTestSupport.intent;
import static com.belravel.nba.mobile.stats.StatsTestSupport.nextStarted;
import static com.belravel.nba.mobile.stats.StatsTestSupport.texts;
import static com.belravel.nba.mobile.stats.StatsTestSupport.waitFor;
import static com.belravel.nba.mobile.stats.StatsTestSupport.waitForRow;
import static com.belravel.nba.mobile.stats.StatsTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stats part's screens, each started as the app starts it, on the stand-in server's feeds. */
@RunWith(StandInRunner.class)
public class StatsJobsTest {

    // 1. Team statistics: the roster feed's sections show.
    @Test
    public void teamStatisticsShowsTheSectionsOfTheTeam() throws Exception {
        Intent i = intent(TeamStatisticsActivity.class).putExtra(TeamStatisticsActivity.EXTRA_TEAM_ID, "7");
        try (ActivityController<TeamStatisticsActivity> c = Robolectric.buildActivity(TeamStatisticsActivity.class, i).setup()) {
            assertTrue(waitForText(c.get(), "SKATERS"));
            assertTrue(waitForText(c.get(), "GOALIES"));
        }
    }

    // 2. Player: the card of the player the row named.
    @Test
    public void playerScreensShowThePlayerCard() throws Exception {
        Intent i = intent(PlayerActivity.class).putExtra("Player activity extra player id", "8479420");
        try (ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, i).setup()) {
            assertTrue(waitForText(c.get(), "Thompson"));
            // coming back to the screen loads it again: the tables are replaced, not added twice
            final ViewGroup frame = (ViewGroup) c.get().findViewById(R.id.player_stats_frame);
            final int tables = frame.getChildCount();
            c.pause().stop().restart().start().resume();
            assertFalse(waitFor(new Callable<Boolean>() {   // the reload has long finished when this gives up
                @Override public Boolean call() { return frame.getChildCount() != tables; }
            }, 20));
        }
        Intent t = intent(TabletPlayerActivity.class).putExtra("Player activity extra player id", "8480839");
        try (ActivityController<TabletPlayerActivity> c = Robolectric.buildActivity(TabletPlayerActivity.class, t).setup()) {
            assertTrue(waitForText(c.get(), "Dahlin"));
            final ViewGroup frame = (ViewGroup) c.get().findViewById(R.id.player_activity_stats_frame);
            final int tables = frame.getChildCount();
            c.pause().stop().restart().start().resume();
            assertFalse(waitFor(new Callable<Boolean>() {
                @Override public Boolean call() { return frame.getChildCount() != tables; }
            }, 20));
        }
    }

    // With the bio's segmented titlebar on, NOTES shows the notes in place of the stats.
    @Test
    public void playerNotesSegmentShowsTheNotes() throws Exception {
        PlayerActivity.BIO_SEG_ENABLED = true;
        Intent i = intent(PlayerActivity.class).putExtra("Player activity extra player id", "8479420");
        try (ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, i).setup()) {
            Activity a = c.get();
            assertTrue(waitForText(a, "Thompson"));
            a.findViewById(R.id.player_activity_titlebar_segmented_notes).performClick();
            assertEquals(View.GONE, a.findViewById(R.id.player_stats).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.player_notes).getVisibility());
        } finally {
            PlayerActivity.BIO_SEG_ENABLED = false;
        }
    }

    @Test
    public void playerBioOpensReadable() throws Exception {
        Intent t = intent(TabletPlayerActivity.class).putExtra("Player activity extra player id", "101");
        try (ActivityController<TabletPlayerActivity> c = Robolectric.buildActivity(TabletPlayerActivity.class, t).setup()) {
            assertTrue(waitForText(c.get(), "Josh Allen"));
            c.get().findViewById(R.id.player_read_more_label).performClick();
            final TabletPlayerActivity a = c.get();
            assertTrue(waitFor(new Callable<Boolean>() {   // the long bio is drawn, not 0 px wide
                @Override public Boolean call() {
                    android.support.v4.app.Fragment bio = a.getSupportFragmentManager().findFragmentByTag("Bio");
                    return bio != null && bio.getView().findViewById(R.id.bio_content).getWidth() > 0;
                }
            }, 20));
        }
    }

    // 3. Team hub and team lists.
    @Test
    public void teamHubButtonsOpenTheTeamsScreens() throws Exception {
        Intent i = intent(TeamActivity.class).putExtra(TeamActivity.EXTRA_ID, "7");
        try (ActivityController<TeamActivity> c = Robolectric.buildActivity(TeamActivity.class, i).setup()) {
            Activity a = c.get();
            assertTrue(waitForText(a, "Buffalo Sabres"));
            ((View) findText(a.getWindow().getDecorView(), "ROSTER").getParent()).performClick();
            Intent roster = nextStarted(a);
            assertEquals(SortRosterActivity.class.getName(), roster.getComponent().getClassName());
            assertEquals("7", roster.getStringExtra(SortRosterActivity.EXTRA_TEAM_ID));
            ((View) findText(a.getWindow().getDecorView(), "INJURIES").getParent()).performClick();
            Intent injuries = nextStarted(a);
            assertEquals(InjuryActivity.class.getName(), injuries.getComponent().getClassName());
            assertEquals("7", injuries.getStringExtra(InjuryActivity.EXTRA_ID));
            a.findViewById(R.id.standings_button_item).performClick();
            assertEquals(StandingsTabActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        }
    }

    // A finger's tap on a team button's label lands on the box (the label's first clickable view up).
    @Test
    public void teamButtonLabelsOpenTheirScreens() throws Exception {
        Intent i = intent(TeamActivity.class).putExtra(TeamActivity.EXTRA_ID, "7");
        try (ActivityController<TeamActivity> c = Robolectric.buildActivity(TeamActivity.class, i).setup()) {
            Activity a = c.get();
            assertTrue(waitForText(a, "Buffalo Sabres"));
            String[][] taps = {{"LINES", LinesActivity.class.getName()}, {"GAME TRACKER", GamestatsScheduleActivity.class.getName()}};
            for (String[] t : taps) {
                View v = findText(a.getWindow().getDecorView(), t[0]);
                while (!v.isClickable()) v = (View) v.getParent();
                v.performClick();
                Intent started = nextStarted(a);
                assertNotNull(t[0], started);
                assertEquals(t[1], started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void teamListsOpenTheTappedTeam() throws Exception {
        try (ActivityController<TeamListActivity> c = Robolectric.buildActivity(TeamListActivity.class).setup()) {
            ListView list = (ListView) c.get().findViewById(R.id.list);
            assertTrue(list.getAdapter().getCount() > 0);
            View row = list.getAdapter().getView(0, null, list);
            list.performItemClick(row, 0, 0);
            Intent team = nextStarted(c.get());
            assertEquals(TeamActivity.class.getName(), team.getComponent().getClassName());
            assertNotNull(team.getStringExtra(TeamActivity.EXTRA_ID));
        }
        try (ActivityController<TeamListLoadingActivity> c = Robolectric.buildActivity(TeamListLoadingActivity.class).setup()) {
            final ListView list = (ListView) c.get().findViewById(R.id.list);
            assertTrue(waitFor(new Callable<Boolean>() {
                @Override public Boolean call() { return list.getAdapter().getCount() == 4; }
            }));
            View row = list.getAdapter().getView(1, null, list);
            list.performItemClick(row, 1, 1);
            Intent team = nextStarted(c.get());
            assertEquals("6", team.getStringExtra(TeamActivity.EXTRA_ID));
        }
    }

    // A row reused for another team while the first team's logo loads keeps the new team's logo.
    @Test
    public void teamListRowReusedWhileALogoLoadsShowsItsOwnTeamsLogo() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TeamListAdapter adapter = new TeamListAdapter(a, new android.os.Handler(android.os.Looper.getMainLooper()), null);
        java.util.ArrayList<TeamRow> rows = new java.util.ArrayList<>();
        for (String tri : new String[] {"BOS", "BUF"})
            rows.add(new TeamRow(new Team(NodeFactory.nodeFromString("<Team TriCode=\"" + tri + "\" FullName=\"" + tri + "\" />"))));
        adapter.setItems(rows);
        ThumbnailCache.clearCache();
        final String bos = LogoFactory.logoUrl("BOS", LogoFactory.BackgroundType.LIGHT), buf = LogoFactory.logoUrl("BUF", LogoFactory.BackgroundType.LIGHT);
        adapter.getView(1, null, null);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override public Boolean call() { return ThumbnailCache.containsImageForUrl(buf); }
        }));
        View row = adapter.getView(0, null, null);   // BOS's logo is fetched
        adapter.getView(1, row, null);   // and the row shows BUF at once
        final android.widget.ImageView logo = (android.widget.ImageView) row.findViewById(R.id.schedule_team_row_logo);
        assertFalse(waitFor(new Callable<Boolean>() {   // BOS's fetch has long finished when this gives up
            @Override public Boolean call() { return ((android.graphics.drawable.BitmapDrawable) logo.getDrawable()).getBitmap() == ThumbnailCache.cachedImageForUrl(bos); }
        }, 20));
        assertTrue(ThumbnailCache.containsImageForUrl(bos));
    }

    // 4. Standings.
    @Test
    public void standingsShowTheTeams() throws Exception {
        try (ActivityController<StandingsTabActivity> c = Robolectric.buildActivity(StandingsTabActivity.class).setup()) {
            assertTrue(waitForText(c.get(), "Buffalo"));
            // the team column takes its share of the row (its weight), so the names show
            assertTrue(c.get().findViewById(R.id.primary_table).getWidth() > 0);
        }
    }

    @Test
    public void standingsCellsAndHeadersKeepTheirPadding() {
        // the team, player and coach names, headings and the team page's button icons do not sit against the screen's edge
        for (int layout : new int[] {R.layout.stats_cell, R.layout.stats_header_cell, R.layout.standings_header,
                R.layout.stats_group_stat_value_cell_primary, R.layout.stats_group_header_value_cell_primary,
                R.layout.team_stat_row_view, R.layout.button_item_box, R.layout.coach_activity, R.layout.team_list_item})
            assertTrue(android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null).getPaddingLeft() > 0);
    }

    // 5. Rosters and coaches.
    @Test
    public void rosterListsPlayersAndATapOpensThePlayer() throws Exception {
        Intent i = intent(SortRosterActivity.class).putExtra(SortRosterActivity.EXTRA_TEAM_ID, "7");
        try (ActivityController<SortRosterActivity> c = Robolectric.buildActivity(SortRosterActivity.class, i).setup()) {
            final RecyclerView rv = (RecyclerView) c.get().findViewById(R.id.roster_frame);
            assertTrue(waitFor(new Callable<Boolean>() {
                @Override public Boolean call() { return rv.getAdapter().getItemCount() == 9; }   // 3 headers + 6 players
            }));
            assertEquals(R.layout.roster_section_header, rv.getAdapter().getItemViewType(0));
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            String names = "";   // sorted as the selected tab, NUMBER: 25 before 26, not by name
            for (int k = 0; k < rv.getChildCount(); k++)
                if (rv.getChildAt(k).getTag() instanceof StatisticsPlayer) names += ((StatisticsPlayer) rv.getChildAt(k).getTag()).name + ";";
            assertEquals(0, ((TabLayout) c.get().findViewById(R.id.sort_roster_activity_tab_layout)).getSelectedTabPosition());
            assertTrue(names, names.indexOf("Owen Power") < names.indexOf("Rasmus Dahlin"));
            View player = null;
            for (int k = 0; k < rv.getChildCount() && player == null; k++)
                if (rv.getChildAt(k).getTag() instanceof StatisticsPlayer) player = rv.getChildAt(k);
            assertNotNull(player);
            player.performClick();
            Intent opened = nextStarted(c.get());
            assertEquals(PlayerActivity.class.getName(), opened.getComponent().getClassName());   // NHL app
            assertEquals(((StatisticsPlayer) player.getTag()).id, opened.getStringExtra("Player activity extra player id"));
        }
    }

    @Test
    public void coachesListAndCoachBio() throws Exception {
        try (ActivityController<CoachRosterActivity> c = Robolectric.buildActivity(CoachRosterActivity.class).setup()) {
            assertTrue(waitForText(c.get(), "Lindy Ruff"));
            final ViewGroup rows = (ViewGroup) c.get().findViewById(R.id.roster_frame);
            assertEquals(3, rows.getChildCount());
            c.pause().stop().restart().start().resume();   // back from the coach bio: loaded again, not listed twice
            assertFalse(waitFor(new Callable<Boolean>() {
                @Override public Boolean call() { return rows.getChildCount() != 3; }
            }, 20));
        }
        Coach coach = new Coach(NodeFactory.nodeFromString("<Coach><Id>c2</Id><Name>Jason Pominville</Name><Title>Assistant Coach</Title></Coach>"));
        Intent i = intent(CoachActivity.class).putExtra(CoachActivity.EXTRA_COACH_DATA, coach);
        try (ActivityController<CoachActivity> c = Robolectric.buildActivity(CoachActivity.class, i).setup()) {
            assertTrue(waitForText(c.get(), "power play"));
        }
    }

    // 6. Scores by week.
    @Test
    public void scoresPageWeeksAndOpenAGame() throws Exception {
        try (ActivityController<ScoresActivity> c = Robolectric.buildActivity(ScoresActivity.class).setup()) {
            Activity a = c.get();
            assertTrue(waitForText(a, "WEEK 15"));
            a.findViewById(R.id.week_selecter_next).performClick();
            assertTrue(waitForText(a, "WEEK 16"));
            ListView list = (ListView) a.findViewById(R.id.list);
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            Intent game = nextStarted(a);
            assertEquals(GameStatsTabActivity.class.getName(), game.getComponent().getClassName());
            assertEquals("2026020110", game.getStringExtra("Game stats tab activity extra game id"));
        }
    }

    // 7. Schedule list.
    @Test
    public void scheduleListsTheGames() throws Exception {
        try (ActivityController<ScheduleActivity> c = Robolectric.buildActivity(ScheduleActivity.class).setup()) {
            assertTrue(waitForText(c.get(), "DECEMBER 2026"));
            ListView list = (ListView) c.get().findViewById(R.id.list);
            assertEquals(6, list.getAdapter().getCount());   // the section and its five games (one a bye)
            assertNotNull(findText(list.getAdapter().getView(2, null, list), "Bruins"));
            assertNotNull(findText(list.getAdapter().getView(4, null, list), "Week 16"));   // the bye row
        }
    }

    // 8. Injuries: team report, game report, a team with none, a feed that fails and says so.
    @Test
    public void injuryReportsForTeamAndGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ActivityController<InjuryActivity> c = Robolectric.buildActivity(InjuryActivity.class, InjuryActivity.createIntent(app, 1, "7")).setup()) {
            assertTrue(waitForRow(c.get(), R.id.list, "Jack Eichel"));
        }
        try (ActivityController<InjuryActivity> c = Robolectric.buildActivity(InjuryActivity.class, InjuryActivity.createIntent(app, 2, "2026020101")).setup()) {
            assertTrue(waitForRow(c.get(), R.id.list, "Brad Marchand"));
        }
        try (ActivityController<InjuryActivity> c = Robolectric.buildActivity(InjuryActivity.class, InjuryActivity.createIntent(app, 1, "6")).setup()) {
            assertTrue(waitForRow(c.get(), R.id.list, "No injuries reported"));
        }
        try (ActivityController<InjuryActivity> c = Robolectric.buildActivity(InjuryActivity.class, InjuryActivity.createIntent(app, 1, "999")).setup()) {
            assertFalse(waitForRow(c.get(), R.id.list, "Updated"));   // 404: nothing is listed
            assertEquals("Not Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());   // and says so
        }
    }

    // A game's injuries in the card layout, as its overview shows them: a refresh on resume lists each player once.
    @Test
    public void injuryCardsListEachPlayerOnceAfterARefresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ActivityController<InjuryActivity> c = Robolectric.buildActivity(InjuryActivity.class, InjuryActivity.createIntent(app, 2, "2026020101")).setup()) {
            final InjuryActivity a = c.get();
            a.getSupportFragmentManager().beginTransaction().replace(R.id.injury_frame, InjuryFragment.createFragment(2, "2026020101", false), InjuryFragment.TAG).commitNow();
            assertTrue(waitForText(a, "Brad Marchand"));
            c.pause().resume();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Collections.frequency(texts(a), "63 Brad Marchand") > 1;
                }
            }, 30);
            assertEquals(1, Collections.frequency(texts(a), "63 Brad Marchand"));
        }
    }

    // 9. Lines and the depth chart.
    @Test
    public void linesAndDepthChartShowPlayersByPosition() throws Exception {
        try (ActivityController<LinesActivity> c = Robolectric.buildActivity(LinesActivity.class).setup()) {
            assertTrue(waitForText(c.get(), "Thompson"));
        }
        Intent i = intent(DepthChartActivity.class).putExtra(DepthChartActivity.EXTRA_TEAM_ID, "7");
        try (ActivityController<DepthChartActivity> c = Robolectric.buildActivity(DepthChartActivity.class, i).setup()) {
            Activity a = c.get();
            assertTrue(waitForText(a, "Josh Allen"));   // the QB is selected first
            FieldView field = (FieldView) a.findViewById(R.id.depth_chart_activity_field);
            for (int k = 0; k < field.getChildCount(); k++) {
                DepthChartIcon icon = (DepthChartIcon) field.getChildAt(k);
                if ("RB".equals(icon.getIconId())) field.onClick(icon);
            }
            assertTrue(waitForText(a, "James Cook"));
            assertNull(findText(a.getWindow().getDecorView(), "Josh Allen"));
        }
        Intent unavailable = intent(DepthChartActivity.class).putExtra(DepthChartActivity.EXTRA_TEAM_ID, "6");
        try (ActivityController<DepthChartActivity> c = Robolectric.buildActivity(DepthChartActivity.class, unavailable).setup()) {
            assertTrue(waitForText(c.get(), "not available yet"));
        }
    }

    // 10. Draft: results, a pick's analysis with its star rating POSTed, a team's analysis.
    @Test
    public void draftResultsPickAnalysisAndRating() throws Exception {
        try (ActivityController<DraftResultsActivity> c = Robolectric.buildActivity(DraftResultsActivity.class).setup()) {
            DraftResultsActivity a = c.get();
            assertTrue(waitForText(a, "Adam Fantilli"));
            assertNull(findText(a.getWindow().getDecorView(), "Justen Close"));   // default round 1
            ListView list = (ListView) a.findViewById(R.id.list);
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);   // row 0 is "ROUND 1"
            Intent pick = nextStarted(a);
            assertEquals(PickAnalysisActivity.class.getName(), pick.getComponent().getClassName());
            assertEquals("1", pick.getStringExtra(PickAnalysisActivity.EXTRA_ID));

            a.onPopupListItemSelected("BUF", a.findViewById(R.id.draft_results_filter_team));
            waitFor(new Callable<Boolean>() { @Override public Boolean call() { return true; } });
            View analysis = list.getAdapter().getView(0, null, list);
            analysis.findViewById(R.id.analysis_button).performClick();
            Intent team = nextStarted(a);
            assertEquals(TeamAnalysisActivity.class.getName(), team.getComponent().getClassName());
            assertEquals("BUF", team.getStringExtra(TeamAnalysisActivity.EXTRA_ID));
        }

        StandInServer.clearPosts();
        Intent i = intent(PickAnalysisActivity.class).putExtra(PickAnalysisActivity.EXTRA_ID, "2");
        try (ActivityController<PickAnalysisActivity> c = Robolectric.buildActivity(PickAnalysisActivity.class, i).setup()) {
            final Activity a = c.get();
            assertTrue(waitForText(a, "LANE HUTSON"));
            a.findViewById(R.id.draft_player_row_dot_user_4).performClick();
            a.findViewById(R.id.draft_player_rate_button).performClick();   // a star was tapped: submits at once
            assertTrue(waitFor(new Callable<Boolean>() {   // the stand-in answered 200: the pick is rated
                @Override public Boolean call() { return a.findViewById(R.id.draft_player_rate_button).getVisibility() == View.GONE; }
            }));
            StandInServer.Post post = StandInServer.posts().get(0);
            assertEquals("/feeds/Draft/Rate/2", post.path);
            assertTrue(post.query, post.query.contains("rating=4"));
        }
        try (ActivityController<TeamAnalysisActivity> c = Robolectric.buildActivity(TeamAnalysisActivity.class,
                intent(TeamAnalysisActivity.class).putExtra(TeamAnalysisActivity.EXTRA_ID, "BUF")).setup()) {
            assertTrue(waitForText(c.get(), "goaltender with upside"));
        }
    }

    // 11. Bracket from its menu link: round tabs; a game opens its box score.
    @Test
    public void bracketShowsTheSelectedRoundAndAGameOpensItsBoxScore() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent i = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/BRACKET"), from, URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<BracketActivity> c = Robolectric.buildActivity(BracketActivity.class, i).setup()) {
            Activity a = c.get();
            assertTrue(waitForText(a, "FIRST ROUND"));
            ListView list = (ListView) a.findViewById(R.id.bracket_list);
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            Intent game = nextStarted(a);
            assertEquals(BoxScoreActivity.class.getName(), game.getComponent().getClassName());
            assertEquals("2027030111", game.getStringExtra("Gametracker activity extra game id"));
            ((View) findText(a.getWindow().getDecorView(), "ROUND 2").getParent()).performClick();
            assertTrue(waitForText(a, "SECOND ROUND"));
        }
    }

    // 11b. Each bracket game shows its own teams' logos (the first series showed the second's), also on a reused row.
    @Test
    public void bracketGameShowsItsOwnTeamsLogos() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent i = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/BRACKET"), from, URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<BracketActivity> c = Robolectric.buildActivity(BracketActivity.class, i).setup()) {
            final ListView list = (ListView) c.get().findViewById(R.id.bracket_list);
            assertTrue(waitFor(new Callable<Boolean>() {
                @Override public Boolean call() {
                    android.graphics.drawable.Drawable d = list.getChildCount() < 2 ? null
                            : ((android.widget.ImageView) list.getChildAt(1).findViewById(R.id.bracket_game_away_logo)).getDrawable();
                    return d instanceof android.graphics.drawable.BitmapDrawable
                            && ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getPixel(5, 5) == 0xFFAF1E2D;
                }
            }, 30));
            // A reused view hidden while an image loaded shows the cached logo it is handed.
            View logo = list.getChildAt(1).findViewById(R.id.bracket_game_away_logo);
            logo.setVisibility(View.INVISIBLE);
            list.getAdapter().getView(1, list.getChildAt(1), list);
            assertEquals(View.VISIBLE, logo.getVisibility());
        }
    }

    // 12. Caches the home cards read.
    @Test
    public void cachesDeliverTheirFeedsToListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final TeamData[] team = new TeamData[1];
        new TeamDataCache(app).registerForTeamDataCallback(new TeamDataCache.TeamDataListener() {
            @Override public void onTeamDataReceived(TeamData tD) { team[0] = tD; }
        });
        final PlayoffsData[] playoffs = new PlayoffsData[1];
        new PlayoffsDataCache(app).registerForPlayoffsDataCallback(new PlayoffsDataCache.PlayoffsDataListener() {
            @Override public void onPlayoffsDataReceived(PlayoffsData data) { playoffs[0] = data; }
        });
        final HomeDraftData[] draft = new HomeDraftData[1];
        new DraftDataCache(app).registerForHomeDraftDataCallback(new DraftDataCache.HomeDraftDataListener() {
            @Override public void onDraftDataReceived(HomeDraftData data) { draft[0] = data; }
        });
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override public Boolean call() { return team[0] != null && playoffs[0] != null && draft[0] != null; }
        }));
        assertEquals("Buffalo Sabres", team[0].name);
        assertEquals(4, team[0].division.teams.size());
        assertEquals(3, team[0].teamLeaders.size());
        assertEquals("MTL", playoffs[0].opponentTriCode);
        assertEquals(3, playoffs[0].series.size());
        assertEquals("2026 NHL DRAFT", draft[0].title);
        assertEquals(4, draft[0].size());
    }
}
