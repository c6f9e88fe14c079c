package com.belravel.nba.mobile.calendar;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.calendar.data.GameCalendarData;
import com.belravel.nba.mobile.calendar.data.LeagueCalendarData;
import com.belravel.nba.mobile.calendar.events.UtcEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules the calendars rest on: month paging bounds, one list of games per league day, bad dates. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest {

    private static String game(String id, String numeric) {
        return "<Game Id=\"" + id + "\" Type=\"S\"><Team/><Opponent Name=\"Bruins\" TriCode=\"BOS\"/><Date Numeric=\"" + numeric + "\"/><Tickets/></Game>";
    }

    @Test
    public void teamCalendarPagesOnlyBetweenItsFirstAndLastMonth() {
        GameCalendarData data = new GameCalendarData(NodeFactory.nodeFromString("<Calendar><Team FullName=\"Buffalo Sabres\"/>"
                + game("1", "2026-11-20") + game("2", "2026-12-15") + game("3", "2027-01-03") + "</Calendar>"));
        assertEquals(3, data.size());
        GregorianCalendar december = new GregorianCalendar(2026, Calendar.DECEMBER, 1);
        assertTrue(data.hasEventBeforeMonth(december));
        assertTrue(data.hasEventAfterMonth(december));
        assertFalse(data.hasEventBeforeMonth(new GregorianCalendar(2026, Calendar.NOVEMBER, 1)));
        assertFalse(data.hasEventAfterMonth(new GregorianCalendar(2027, Calendar.JANUARY, 1)));
    }

    @Test
    public void emptyTeamCalendarHasNoBounds() {
        GameCalendarData data = new GameCalendarData(NodeFactory.nodeFromString("<Calendar/>"));
        assertTrue(data.isEmpty());
        assertNull(data.getNextFutureEvent());
        assertFalse(data.hasEventAfterMonth(new GregorianCalendar()));
    }

    @Test
    public void leagueCalendarKeepsEveryGameOfADay() {
        String g = "<Game Id=\"%s\"><State>P</State><Timestamp>2026-12-21T19:00:00-05:00</Timestamp><HomeTeam Name=\"A\"/><AwayTeam Name=\"B\"/></Game>";
        LeagueCalendarData data = new LeagueCalendarData(NodeFactory.nodeFromString("<L><Day>"
                + String.format(g, "1") + String.format(g, "2") + "</Day></L>"));
        assertEquals(1, data.size());
        assertEquals(2, data.values().iterator().next().size());
    }

    @Test(expected = ParseException.class)
    public void eventWithoutTimestampDoesNotParse() throws ParseException {
        new UtcEvent(NodeFactory.nodeFromString("<Event><Date/></Event>"));
    }
}
