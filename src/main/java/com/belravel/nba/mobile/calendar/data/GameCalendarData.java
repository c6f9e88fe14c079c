/*
 * Maps each day to one ScheduleGame for a team's schedule, built from a node holding a Team child,
 * a schedule download link and Game children. Every insertion goes through put. put tracks the
 * earliest and latest game, the first game on or after today, and whether any game falls in
 * today's month. The getters and month checks only read that state.
 */
package com.belravel.nba.mobile.calendar.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event.EventDate;
import com.belravel.nba.mobile.gamestats.schedule.data.ClientTeam;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class GameCalendarData extends HashMap<EventDate, ScheduleGame> implements CalendarData{
	
	// NODE NAMES
    private static final String NODE_TEAM = "Team";
    private static final String NODE_GAME = "Game";

	private static final long serialVersionUID = -3145214214915839170L;

	private Event min = null;
    private Event max = null;
    private Event nextFuture = null;
    private boolean hasEventInCurrentMonth = false;
    /**
     * The field initializer runs before the constructor body, so today is set before the
     * constructor's put calls read it.
     */
    private EventDate today = new EventDate(new GregorianCalendar());
	
	public String scheduleDownloadUrl;
	public ClientTeam team;
	
	public GameCalendarData(Node node){
		this.team = new ClientTeam(node.getChildWithName(NODE_TEAM));

		this.scheduleDownloadUrl = node.getTextForChild("AndroidScheduleDownload");
		
		ArrayList<Node> game_nodes = node.getChildrenWithName(NODE_GAME);
		for(Node n : game_nodes){
			ScheduleGame g = new ScheduleGame(n);
			this.put(g.date, g);
		}
	}
	
	/**
	 * Overrides HashMap.put. On a duplicate date the first game stays in the map, but the
	 * bookkeeping still sees the later game. Returns g, not the previous value.
	 */
	public ScheduleGame put(EventDate d, ScheduleGame g){
		//date updates
		if(this.min == null || this.min.date.compareTo(d) > 0){
			this.min = g;
		}
		if(this.max == null || this.max.date.compareTo(d) < 0){
			this.max = g;
		}
		if(d.monthEquals(today)){
			hasEventInCurrentMonth = true;
		}
		// Picks the earliest date not before today, and ties go to the later insertion. Example:
		// today is March 5 and games on March 4, 7 and 6 are put in that order; March 4 is
		// skipped, March 7 is taken, then March 6 replaces it.
		if(today.compareTo(d) <= 0 && (this.nextFuture == null || d.compareTo(this.nextFuture.date) <= 0)){
			nextFuture = g;
		}
		
		if(!super.containsKey(d)){
			super.put(d, g);
		}
		return g;
	}
	
	public ScheduleGame get(GregorianCalendar date){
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
		// Compares year and month only. Example: the latest game is in January 2015 (month 0) and
		// the argument is December 2014; 2015 > 2014, so the result is true.
		return (this.max != null && this.max.date != null && d != null && (this.max.date.year > d.year || (this.max.date.year == d.year && this.max.date.month > d.month)));
	}
	public boolean hasEventBeforeMonth(GregorianCalendar month){
		EventDate d = new EventDate(month);
		return (this.min != null && this.min.date != null && d != null && (this.min.date.year < d.year || (this.min.date.year == d.year && this.min.date.month < d.month)));
	}

}
