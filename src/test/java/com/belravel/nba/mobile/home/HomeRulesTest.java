package com.belravel.nba.mobile.home;

import android.graphics.Bitmap;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.data.HeadlineItem;
import com.belravel.nba.mobile.home.data.HomeAlert;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.home.data.VersionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules the home jobs rest on: feed parsing, fallbacks, hidden cards, the blur. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    private static HomeData home(String body) {
        return new HomeData(NodeFactory.nodeFromString("<Home>" + body + "</Home>"));
    }

    @Test
    public void emptyHomeFeedFallsBackToDefaults() {
        HomeData data = home("<State></State><List></List>");
        assertTrue(data.tabs.isEmpty());
        assertEquals("MEDIA", data.defaultTabId);
        assertEquals("CARDS", data.defaultCardTabId);
        assertEquals(HomeData.HomeState.CURRENT, data.state);
        assertEquals(0, data.getHeadlinePageCount());
        assertFalse(data.isGameday);
        assertEquals(null, data.gameDate);
    }

    @Test
    public void unknownListCodesAreDroppedAndFirstTabIsDefault() {
        HomeData data = home("<State>O</State><List>W</List><Lists><List>X</List><List Title=\"Scores\">S</List><List>T</List></Lists>");
        assertEquals(2, data.tabs.size());
        assertEquals("SCORES", data.defaultTabId);
        assertEquals(HomeData.HomeState.OFFSEASON, data.state);
        assertEquals(HomeData.ListState.COUNTDOWN, data.listState);
    }

    @Test
    public void headlineItemsReplaceGamesAndDefaultPicksThePage() {
        HomeData data = home("<State/><List/><HeadlineGames><Game Id=\"1\"/><Game Id=\"2\" Default=\"true\"/></HeadlineGames>"
                + "<HeadlineItems><Item Id=\"a\" Type=\"blank\"/><Item Id=\"b\" Type=\"nope\"/><Item Id=\"c\" Type=\"MEDIA\"/></HeadlineItems>");
        assertEquals(3, data.getHeadlinePageCount());
        assertEquals(1, data.getDefaultHeadlineIndex());
        List<HeadlineItem> items = data.headlineItems;
        assertNull(items.get(1).type);
        HomeData gamesOnly = home("<State/><List/><HeadlineGames><Game Id=\"1\"/><Game Id=\"2\"/><Game Id=\"3\"/><Game Id=\"4\" Default=\"true\"/></HeadlineGames>");
        assertEquals(3, gamesOnly.getDefaultHeadlineIndex());
    }

    @Test
    public void alertsLinksAndVersion() {
        HomeData data = home("<State/><List/><Alerts><Alert Id=\"a1\" OneTime=\"true\"><Text>Hi</Text></Alert></Alerts>"
                + "<HeadlineLinks><HeadlineLink Id=\"l1\"><Url>yc://feature/SCHED</Url></HeadlineLink></HeadlineLinks>");
        HomeAlert alert = data.alerts.get(0);
        assertTrue(alert.one_time);
        assertFalse(alert.hasUrl);
        assertEquals("yc://feature/SCHED", data.getHeadlineLink("l1").url);
        assertNull(data.getHeadlineLink("missing"));
        VersionData version = new VersionData(NodeFactory.nodeFromString("<Version><UpdateAvailable>true</UpdateAvailable><UpdateRequired>false</UpdateRequired><Message>New</Message></Version>"));
        assertTrue(version.updateAvailable);
        assertFalse(version.updateRequired);
        assertEquals("New", version.message);
    }

    @Test
    public void eachDatePlaceholderInATitleIsFormatted() {
        assertEquals("Tip 2017 vs 2018", HomeData.dateFormattedStringFromRaw("Tip $d{2017-06-15T12:00:00Z|yyyy} vs $d{2018-06-15T12:00:00Z|yyyy}"));
    }

    @Test
    public void cardsWithUnknownTypeOrBackgroundAreHidden() {
        Node ok = NodeFactory.nodeFromString("<Card Type=\"Carousel\" ContentType=\"Media\"><Parameters><Path>/Media/Short/</Path></Parameters></Card>");
        Node badType = NodeFactory.nodeFromString("<Card Type=\"Bogus\" ContentType=\"Media\"/>");
        Node badBackground = NodeFactory.nodeFromString("<Card Type=\"Pager\" ContentType=\"Views\" BackgroundType=\"Loud\"/>");
        Node players = NodeFactory.nodeFromString("<Card Type=\"Bogus\" ContentType=\"Players\"/>");
        assertFalse(new Card(ok, RuntimeEnvironment.getApplication()).hideCard);
        assertEquals("/Media/Short/", new Card(ok, RuntimeEnvironment.getApplication()).path);
        assertTrue(new Card(badType, RuntimeEnvironment.getApplication()).hideCard);
        assertTrue(new Card(badBackground, RuntimeEnvironment.getApplication()).hideCard);
        assertEquals(Card.CardType.Carousel, new Card(players, RuntimeEnvironment.getApplication()).cardType);
    }

    @Test
    public void blurKeepsTheBitmapForRadiusZeroAndMakesANewOneOtherwise() {
        Bitmap source = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertSame(source, Blur.fastblur(RuntimeEnvironment.getApplication(), source, 0));
        Bitmap blurred = Blur.fastblur(RuntimeEnvironment.getApplication(), source, 3);
        assertNotSame(source, blurred);
        assertEquals(8, blurred.getWidth());
    }
}
