package com.belravel.nba.mobile.stats;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.depth.data.DepthChartData;
import com.belravel.nba.mobile.draft.analysis.PickDetailData;
import com.belravel.nba.mobile.draft.results.data.DraftResultsData;
import com.belravel.nba.mobile.draft.results.data.Rating;
import com.belravel.nba.mobile.injury.InjuryTeam;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.roster.adapter.RosterRecyclerViewAdapter;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.schedule.list.ScheduleRow;
import com.belravel.nba.mobile.scores.data.Game;
import com.belravel.nba.mobile.scores.list.ScoreRow;
import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.standings.list.StandingAdapter;
import com.belravel.nba.mobile.standings.list.StandingRow;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.player.VerticalBarStatView;
import com.belravel.nba.mobile.statistics.player.data.BarGraphData;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the stats screens rest on: parsing with missing fields, row kinds, sorting, ratings. */
@RunWith(StandInRunner.class)
public class StatsRulesTest {

    private static Node xml(String s) {
        return NodeFactory.nodeFromString(s);
    }

    @Test
    public void standingsParseRanksFlagsAndSortByConferenceRank() {
        Division div = new Division(xml("<Division Heading=\"ATLANTIC\">"
                + "<Standing Team=\"B\" ConfRank=\"2\" DivRank=\"2\" HasDivider=\"true\" />"
                + "<Standing Team=\"A\" ConfRank=\"1\" DivRank=\"1\" IsClientTeam=\"true\" />"
                + "<Standing Team=\"C\" /></Division>"));
        assertEquals("C", div.teams.get(0).team);   // a missing rank reads as 0
        assertEquals("A", div.teams.get(1).team);
        assertTrue(div.teams.get(1).is_client_team);
        assertFalse(div.teams.get(0).is_client_team);
        assertEquals(2, div.dividerIndex);   // the sorted place of the team with the divider
        assertEquals("ATLANTIC", div.heading);
    }

    @Test
    public void standingRowShowsTheRankOnlyInAConference() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Conference conf = new Conference(xml("<Conference Name=\"EAST\"><Standing Team=\"A\" ConfRank=\"1\" /></Conference>"));
        Division div = new Division(xml("<Division Heading=\"ATL\"><Standing Team=\"A\" ConfRank=\"1\" /></Division>"));
        StandingAdapter adapter = new StandingAdapter(a, null, false);
        ArrayList<StandingRow> rows = new ArrayList<>();
        rows.add(new StandingRow(conf.conf_teams.get(0), conf, null));
        rows.add(new StandingRow(div.teams.get(0), null, div));
        adapter.setItems(rows);
        FrameLayout parent = new FrameLayout(a);
        View inConf = adapter.getView(0, null, parent);
        View inDiv = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, ((com.belravel.common.android.ui.StatGroupStatCell) inConf).number.getVisibility());
        assertEquals(View.INVISIBLE, ((com.belravel.common.android.ui.StatGroupStatCell) inDiv).number.getVisibility());
    }

    @Test
    public void scheduleAndScoreRowsFollowTheGame() {
        String game = "<Game Id=\"g\" Type=\"%s\"><Opponent Name=\"Bruins\" /><Date Timestamp=\"\" /><Tickets /></Game>";
        assertEquals(ScheduleRow.Type.BYE, new ScheduleRow(new ScheduleGame(xml(String.format(game, "B")))).type);
        assertEquals(ScheduleRow.Type.GAME, new ScheduleRow(new ScheduleGame(xml(String.format(game, "S")))).type);
        ScheduleGame g = new ScheduleGame(xml(String.format(game, "F")));
        assertEquals("Bruins", g.opponent.name);
        assertEquals("", g.opponent.tricode);   // a missing attribute reads as ""
        assertEquals("BUY TICKETS", g.tickets_label);

        assertEquals(ScoreRow.Type.SCORE_1_LINE, new ScoreRow(new Game(xml("<Game Id=\"1\"><Line1>FINAL</Line1></Game>"))).type);
        Game two = new Game(xml("<Game Id=\"2\"><Line1>FINAL</Line1><Line2>OT</Line2><HomeTeam Name=\"Sabres\" Score=\"3\" /></Game>"));
        assertEquals(ScoreRow.Type.SCORE_2_LINE, new ScoreRow(two).type);
        assertEquals("3", two.home_team.score);
        assertEquals("", two.away_team.name);

        // a row recycled from a game not yet started shows no time on a finished game
        com.belravel.nba.mobile.scores.list.ScoreAdapter scores = new com.belravel.nba.mobile.scores.list.ScoreAdapter(RuntimeEnvironment.getApplication());
        scores.setItems(new java.util.ArrayList<>(java.util.Arrays.asList(new ScoreRow(new Game(xml("<Game Id=\"3\"><Line1>7:00 PM</Line1><State>P</State><Timestamp>2026-12-17T19:00:00-05:00</Timestamp></Game>"))), new ScoreRow(new Game(xml("<Game Id=\"1\"><Line1>FINAL</Line1><State>F</State></Game>"))))));
        View preview = scores.getView(0, null, null);
        assertFalse(((TextView) preview.findViewById(R.id.schedule_item_time)).getText().toString().isEmpty());
        assertEquals("", ((TextView) scores.getView(1, preview, null).findViewById(R.id.schedule_item_time)).getText().toString());
    }

    @Test
    public void ratingsReadAndWriteStars() {
        assertEquals(Rating.Stars.STARS_3_5, Rating.Stars.fromString("3.5"));
        assertEquals(Rating.Stars.STARS_2_0, Rating.Stars.fromString("2"));
        assertEquals(Rating.Stars.STARS_5_0, Rating.Stars.fromString(""));
        for (Rating.Stars s : Rating.Stars.values())
            assertEquals(s, Rating.Stars.fromString(s.toNetworkString()));

        PickDetailData pick = new PickDetailData(xml("<PickDetail Id=\"9\"><Name>X</Name></PickDetail>"));
        assertEquals("9", pick.id);
        assertEquals("", pick.team.tricode);
        assertFalse(pick.rating.show);
    }

    @Test
    public void draftResultsCollectFiltersFromMadePicks() {
        DraftResultsData data = new DraftResultsData(xml("<D><DefaultRound>1</DefaultRound><Teams><Team TriCode=\"BUF\"><Grade>B</Grade></Team></Teams>"
                + "<Picks><Pick Id=\"1\" Round=\"1\" TriCode=\"BUF\" Position=\"C\" College=\"Michigan\" Made=\"true\"><Rating Stars=\"4\" /></Pick>"
                + "<Pick Id=\"2\" Round=\"2\" TriCode=\"\" /></Picks></D>"));
        assertEquals(2, data.size());
        assertTrue(data.get(0).made);
        assertFalse(data.get(1).made);
        assertEquals(1, data.teamSet.size());   // empty tricodes are left out
        assertEquals("B", data.teamReviews.get("BUF").grade);
        assertEquals(Rating.Stars.STARS_4_0, data.get(0).rating.stars);
    }

    @Test
    public void depthChartUnitsAndMissingPositions() {
        DepthChartData d = new DepthChartData(xml("<DepthChart><Offense><Position Id=\"QB\" Label=\"QB\" Name=\"Quarterback\">"
                + "<Player Id=\"1\" Name=\"A\" /><Player Id=\"2\" Name=\"B\" /></Position></Offense></DepthChart>"));
        assertFalse(d.unavailable);
        assertEquals(1, d.offense.getIds().size());
        assertEquals("QB", d.offense.getPositionLabel("QB"));
        assertEquals("", d.offense.getPositionLabel("KR"));
        assertEquals(2, d.offense.positions.get("QB").players.size());
        assertTrue(d.defense.positions.isEmpty());   // a missing unit is empty
    }

    @Test
    public void rosterAdapterKeepsSectionsAndSortsWithin() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<StatisticsPlayer> players = new ArrayList<>();
        players.add(new StatisticsPlayer("FORWARDS", 0));
        players.add(player("1", "Zed", "zed", "009", "C", 0));
        players.add(player("2", "Abe", "abe", "077", "LW", 0));
        players.add(new StatisticsPlayer("DEFENSE", 1));
        players.add(player("3", "Moe", "moe", "002", "D", 1));
        RosterRecyclerViewAdapter adapter = new RosterRecyclerViewAdapter(a);
        adapter.updatePlayers(players);
        adapter.updateSort(SortRosterActivity.SortSelection.NAME);
        assertEquals(R.layout.roster_section_header, adapter.getItemViewType(0));
        assertEquals(R.layout.roster_player, adapter.getItemViewType(1));
        assertEquals(R.layout.roster_section_header, adapter.getItemViewType(3));
        assertEquals("Abe", nameAt(a, adapter, 1));
        adapter.updateSort(SortRosterActivity.SortSelection.NUMBER);
        assertEquals(5, adapter.getItemCount());
        assertEquals("Zed", nameAt(a, adapter, 1));   // "009" before "077"
        assertEquals(R.layout.roster_section_header, adapter.getItemViewType(3));
        assertEquals("Moe", nameAt(a, adapter, 4));
    }

    /** A long name and college in a roster row are cut, not the weight wrapped digit by digit. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rosterRowKeepsWeightOnOneLine() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<StatisticsPlayer> players = new ArrayList<>();
        players.add(new StatisticsPlayer(xml("<PlayerStats Id=\"1\" Name=\"Rasmus Ristolainen\" Number=\"26\" Position=\"D\""
                + " College=\"Boston University\" Height=\"6-3\" Weight=\"214\" />"), "", 0));
        RosterRecyclerViewAdapter adapter = new RosterRecyclerViewAdapter(a);
        adapter.updatePlayers(players);
        RosterRecyclerViewAdapter.Holder h = adapter.onCreateViewHolder(new FrameLayout(a), adapter.getItemViewType(0));
        adapter.onBindViewHolder(h, 0);
        h.itemView.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        h.itemView.layout(0, 0, 411, h.itemView.getMeasuredHeight());
        assertEquals(1, ((TextView) h.itemView.findViewById(R.id.roster_player_weight)).getLineCount());
    }

    /** A graph whose points are all 0 (a player yet to score) still shows each value's label. */
    @Test
    public void barGraphOfZerosShowsItsValues() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalBarStatView graph = new VerticalBarStatView(a);
        graph.setData(new BarGraphData(xml("<Graph><Points><Point Label=\"BOS\" Value=\"0\" /><Point Label=\"TOR\" Value=\"0\" /></Points></Graph>")),
                VerticalBarStatView.Type.PLAYER_SEASON);
        View column = ((android.view.ViewGroup) graph.findViewById(R.id.stats_frame)).getChildAt(0);
        assertTrue(column.findViewById(R.id.primary_value).getLayoutParams().height > 0);
    }

    /** A team with an injured player is saved whole, as the team says it can be. */
    @Test
    public void injuryTeamWithAPlayerSerializes() throws Exception {
        InjuryTeam team = new InjuryTeam(xml("<Team Name=\"Buffalo Sabres\"><Player Name=\"Jack Eichel\" Status=\"Out\">"
                + "<Wed>N</Wed><Thu>L</Thu><Fri>F</Fri></Player></Team>"));
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(team);
    }

    private static String nameAt(Activity a, RosterRecyclerViewAdapter adapter, int position) {
        RosterRecyclerViewAdapter.Holder h = adapter.onCreateViewHolder(new FrameLayout(a), adapter.getItemViewType(position));
        adapter.onBindViewHolder(h, position);
        return ((android.widget.TextView) h.itemView.findViewById(R.id.roster_player_name)).getText().toString();
    }

    private static StatisticsPlayer player(String id, String name, String nameRank, String numberRank, String pos, int section) {
        return new StatisticsPlayer(xml("<PlayerStats Id=\"" + id + "\" Name=\"" + name + "\" NameRank=\"" + nameRank
                + "\" NumberRank=\"" + numberRank + "\" Position=\"" + pos + "\" />"), "", section);
    }
}
