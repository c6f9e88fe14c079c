/*
 * Maps each day to the list of ScoresGames on that day for a league-wide calendar. The constructor
 * reads Game nodes directly in one app configuration, and otherwise reads Game nodes nested in Day
 * nodes. It keys each game by the year, month and day of its timestamp_cal and passes it to put.
 * put appends the game to that day's list and tracks the same earliest, latest, next-future and
 * current-month state as the team calendar, but it stores new Events built from each game's
 * calendar rather than the games themselves.
 */
package com.belravel.nba.mobile.calendar.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event.EventDate;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class LeagueCalendarData extends HashMap<EventDate, List<ScoresGame>> implements CalendarData {

    // NODE NAMES
	private static final String NODE_GAME = "Game";
    private static final String NODE_DAY = "Day";

	private static final long serialVersionUID = -3145214214915839170L;

	private Event min = null;
    private Event max = null;
    private Event nextFuture = null;
    private boolean hasEventInCurrentMonth = false;
    private EventDate today;
    
    public LeagueCalendarData(Node node){
        DLog.v("In constructor of LeagueCalendarData");
    	// today must be set before any put call, because put compares every date against it.
    	today = new EventDate(new GregorianCalendar());

        if(Config.isBigEastApp()){
            ArrayList<Node> game_nodes = node.getChildrenWithName(NODE_GAME);

            for(Node day: game_nodes){
                ScoresGame g= new ScoresGame(day);
                Calendar cal = g.timestamp_cal;
                EventDate day_eventdate = new EventDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                put(day_eventdate, g);
            }
        }else{
            ArrayList<Node> day_nodes = node.getChildrenWithName(NODE_DAY);

            for(Node day: day_nodes){
                ArrayList<Node> game_nodes = day.getChildrenWithName(NODE_GAME);
                for(Node game: game_nodes){
                    ScoresGame g = new ScoresGame(game);
                    // In these two app configurations, the home and away teams are swapped before
                    // the game is stored.
                    if(Config.isNRLApp() || Config.isNBLApp()){
                        Team temp_team = g.away_team;
                        g.away_team = g.home_team;
                        g.home_team = temp_team;
                    }
                    Calendar cal = g.timestamp_cal;
                    EventDate day_eventdate = new EventDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                    this.put(day_eventdate, g);
                }
            }
        }
    }
    
    /**
     * This is an overload, not an override of HashMap.put, because the map's values are lists.
     * Calling super.put directly with a list skips the min, max and next-future bookkeeping.
     */
    public ScoresGame put(EventDate d, ScoresGame g){
        DLog.v("Putting date" + d.toString());
        // Event(GregorianCalendar) always sets date, so min, max and nextFuture never hold a null
        // date, and the month checks below rely on that.
        Event e = new Event(g.timestamp_cal);
        //date updates
		if(this.min == null || this.min.date.compareTo(d) > 0){
			this.min = e;
		}
		if(this.max == null || this.max.date.compareTo(d) < 0){
			this.max = e;
		}
		if(d.monthEquals(today)){
			hasEventInCurrentMonth = true;
		}
		// Same rule as the team calendar: the earliest day on or after today, with ties going to
		// the game put last.
		if(today.compareTo(d) <= 0 && (this.nextFuture == null || d.compareTo(this.nextFuture.date) <= 0)){
			nextFuture = e;
		}
        List<ScoresGame> l;
        // Games on one day keep insertion order, and putting the existing list back leaves the
        // mapping unchanged.
        if(super.containsKey(d)){
            l = super.get(d);
        }else{
            l = new ArrayList<ScoresGame>();
        }
        l.add(g);
        super.put(d, l);
        return g;
    }
    
    public List<ScoresGame> get(GregorianCalendar date){
        return this.get(new EventDate(date));
    }
    public Event getEarliestEvent(){
		return this.min;
    }
	public Event getLatestEvent(){
		return this.max;
	}
	public Event getNextFutureEvent(){
		return this.nextFuture;
	}
	public boolean hasEventInCurrentMonth(){
		return this.hasEventInCurrentMonth;
	}
	public boolean hasEventAfterMonth(GregorianCalendar month){
		EventDate d = new EventDate(month);
		return (this.max != null && (this.max.date.year > d.year || (this.max.date.year == d.year && this.max.date.month > d.month)));
	}
	public boolean hasEventBeforeMonth(GregorianCalendar month){
		EventDate d = new EventDate(month);
		// Mirrors hasEventAfterMonth: true when the earliest game's year is lower, or when the
		// years match and its zero-based month is lower.
		return (this.min != null && (this.min.date.year < d.year || (this.min.date.year == d.year && this.min.date.month < d.month)));
	}
}
