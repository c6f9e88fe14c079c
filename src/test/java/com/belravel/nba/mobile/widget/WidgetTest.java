package com.belravel.nba.mobile.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widget feed, the widget slots of the home feed, a widget of two rows, and the refresh of the widgets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void widgetFeedGivesTheGameAndTheNews() {
        Connection c = ConnectionFactory.getConnection(StandInServer.BASE + "/feeds/Widget/");
        WidgetData data = new WidgetData(NodeFactory.nodeFromBytes(c.data));
        assertSame(WidgetData.State.PREVIEW, data.state);
        assertEquals(3600000, data.updatePeriod);
        assertEquals("BUF", data.gameData.awayTeam.triCode);
        assertEquals("17-8-3", data.gameData.homeTeam.record);
        assertEquals("1st", data.scoreData.quarter);
        assertEquals("BUF", data.mediaData.headlines.get(0).triCode);

        WidgetData empty = new WidgetData(NodeFactory.nodeFromString("<Widget State=\"halftime\" UpdatePeriod=\"soon\" />"));
        assertSame(WidgetData.State.OFFSEASON, empty.state);
        assertEquals(0, empty.updatePeriod);
        assertNull(empty.gameData);
        assertTrue(empty.mediaData.headlines.isEmpty());
    }

    @Test
    public void missingSlotsShowLoading() {
        HomeWidgetData one = new HomeWidgetData(NodeFactory.nodeFromString("<Widget><View Type=\"media\" Id=\"m1\" /></Widget>"));
        assertSame(WidgetViewType.MEDIA, one.first.type);
        assertEquals("m1", one.first.id);
        assertSame(WidgetViewType.LOADING, one.second.type);
        HomeWidgetData none = new HomeWidgetData(new Node());
        assertSame(WidgetViewType.LOADING, none.first.type);
    }

    @Test
    public void updateServiceRefreshesTheWidgetsEveryPeriodUntilStopped() {
        com.belravel.nba.mobile.util.config.Config.APP_ID = "NHL_BUF";
        Intent start = new Intent().putExtra(WidgetV2UpdateService.EXTRA_UPDATE_PERIOD, 5000L);
        org.robolectric.android.controller.ServiceController<WidgetV2UpdateService> c =
                Robolectric.buildService(WidgetV2UpdateService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        int updates = 0;
        for (Intent i : sent) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())) updates++;
        }
        assertEquals(2, updates);
        c.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        updates = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())) updates++;
        }
        assertEquals(2, updates);
    }

    @Test
    public void removingOneOfTwoWidgetsKeepsTheOtherRefreshing() {
        com.belravel.nba.mobile.util.config.Config.APP_ID = "NHL_BUF";
        Application app = RuntimeEnvironment.getApplication();
        int[] ids = shadowOf(AppWidgetManager.getInstance(app)).createWidgets(AppWidgetV2.class, com.nhl.gc1314.buf.R.layout.widget_loading_v2, 2);
        new AppWidgetV2().onDeleted(app, new int[] {ids[0]});
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void placedWidgetShowsTheGameOfTheFeed() throws Exception {
        com.belravel.nba.mobile.util.config.Config.APP_ID = "NHL_BUF";
        android.content.Context app = RuntimeEnvironment.getApplication();
        // the plain test application does not load the app's config
        com.belravel.common.android.util.config.BaseConfig.setBaseUrl(app.getString(com.nhl.gc1314.buf.R.string.base_url));
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(NBAAppWidget.class, com.nhl.gc1314.buf.R.layout.widget_game);
        new NBAAppWidget().onReceive(app, new Intent(NBAAppWidget.ACTION_UPDATE));
        android.widget.ImageView matchup = null;
        for (int i = 0; i < 100 && (matchup == null || matchup.getDrawable() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            matchup = (android.widget.ImageView) shadowOf(manager).getViewFor(id).findViewById(com.nhl.gc1314.buf.R.id.widget_game_matchup);
            Thread.sleep(100);
        }
        // the matchup is drawn as a picture of "BUF @ BOS"
        assertTrue(matchup != null && matchup.getDrawable() != null);
    }

    @Test
    public void widgetResizedToTwoRowsShowsTheHomeFeedsSecondGame() throws Exception {
        android.widget.TextView record = (android.widget.TextView) bottomRowOfTwoRowWidget(com.nhl.gc1314.buf.R.id.widget_game_away_text);
        // the second row is the next game's (2026020103): the visitors' record
        assertEquals("15-10-3", String.valueOf(record.getText()));
        // the record keeps a gap from the away logo beside it
        assertTrue(record.getPaddingLeft() > 0);
    }

    @Test
    public void gameRowOpensItsGameOnlyWhenTapped() throws Exception {
        android.view.View game = bottomRowOfTwoRowWidget(com.nhl.gc1314.buf.R.id.widget_game_root);
        // drawing the row queues no game for the home's next resume
        assertNull(com.belravel.nba.mobile.home.NBAHomeActivity.LAUNCH_BOX_ID);
        game.performClick();
        Intent opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("yc://feature/GT_BOX?id=2026020103", String.valueOf(opened.getData()));
    }

    /** Places an AppWidgetV2 two rows high and waits for the view of its second row with that id. */
    private static android.view.View bottomRowOfTwoRowWidget(int viewId) throws Exception {
        com.belravel.nba.mobile.util.config.Config.APP_ID = "NHL_BUF";
        android.content.Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(AppWidgetV2.class, com.nhl.gc1314.buf.R.layout.widget_loading_v2);
        // the launcher tells the widget its height, 110dp
        android.os.Bundle size = new android.os.Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110);
        manager.updateAppWidgetOptions(id, size);
        android.view.View found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            android.view.View bottom = shadowOf(manager).getViewFor(id).findViewById(com.nhl.gc1314.buf.R.id.widget_bottom_item);
            found = bottom == null ? null : bottom.findViewById(viewId);
            Thread.sleep(100);
        }
        return found;
    }
}
