/*
 * Parses a game's event-tracking XML into two team objects, an overtime flag and a list of events,
 * then tallies shots, hits and penalties per period and per side. The constructor does all the
 * work: it reads the team nodes, builds each event in document order, then makes one pass over the
 * list that adds to the public counters, which start at zero. Goals are counted as shots, and shot
 * distances are summed rather than averaged. Fields ending in H hold CLIENT counts, and fields
 * ending in A hold every other team's.
 */
package com.belravel.nba.mobile.gamestats.icetracker.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsData;
import com.belravel.nba.mobile.gamestats.icetracker.data.IceTrackerEvent.Team;

import java.util.ArrayList;

public class IcetrackerData extends GameStatsData {
	private static final long serialVersionUID = -5147347994568866030L;
	
	private static final String NODE_CLIENT = "ClientTeam", NODE_OTHER = "OtherTeam", NODE_EVENTS = "Events", NODE_EVENT = "Event", NODE_OT = "HasOT";

	public boolean hasOT;
	
	public IcetrackerTeam clientTeam, otherTeam;
	
	/**
	 * The digit 1, 2 or 3, or the letter O for OT, names the period; H means the CLIENT team and A
	 * means OTHER.
	 */
	public int shots1A=0, shots1H=0, shots2A=0, shots2H=0, shots3A=0, shots3H=0, shotsOA=0, shotsOH=0;
	public int hits1A=0, hits1H=0, hits2A=0, hits2H=0, hits3A=0, hits3H=0, hitsOA=0, hitsOH=0;
	public int penalties1A=0, penalties1H=0, penalties2A=0, penalties2H=0, penalties3A=0, penalties3H=0, penaltiesOA=0, penaltiesOH=0;
	/**
	 * These are running totals, so dividing by the matching shots field gives an average: two
	 * period-one client shots at 20 and 30 leave shotDist1H at 50 and shots1H at 2.
	 */
	public float shotDist1A=0,shotDist1H=0,shotDist2A=0,shotDist2H=0,shotDist3A=0,shotDist3H=0,shotDistOA=0,shotDistOH=0;

	public ArrayList<IceTrackerEvent> events;
	
	public IcetrackerData(Node node) {
		// Delegates with an empty game string, which is passed on to the superclass.
		this(node, "");
	}
	
	public IcetrackerData(Node node, String game)
	{
		super(game);
		
		//Set up all team-based data.
		hasOT = node.getBooleanChildWithName(NODE_OT);
		clientTeam = new IcetrackerTeam(node.getChildWithName(NODE_CLIENT));
		otherTeam = new IcetrackerTeam(node.getChildWithName(NODE_OTHER));
		
		//Grab events.
		events = new ArrayList<IceTrackerEvent>();
		// The Events child is read without a check, and its Event children are taken in document
		// order.
		Node nodes = node.getChildWithName(NODE_EVENTS);
		for (Node eventNode : nodes.getChildrenWithName(NODE_EVENT)) {
			events.add(new IceTrackerEvent(eventNode));
		}
		
		//Do the counting; goals count as shots.
		for (IceTrackerEvent event : events) {
			
			//Grab the shots + periods and sort accordingly.
			switch (event.type){
			// GOAL falls through into SHOT, so a goal raises the same shot counter and distance
			// total as a shot.
			case GOAL:
			case SHOT:
				switch (event.period) {
				case ONE:
					// distance is an int, and it is widened when added to the float total.
					if (event.team == Team.CLIENT){ shots1H++; shotDist1H += event.distance; }
					else { shots1A++; shotDist1A += event.distance; }
					break;
				case TWO:
					if (event.team == Team.CLIENT){ shots2H++; shotDist2H += event.distance; }
					else { shots2A++; shotDist2A += event.distance; }
					break;
				case THREE:
					if (event.team == Team.CLIENT){ shots3H++; shotDist3H += event.distance; }
					else { shots3A++; shotDist3A += event.distance; }
					break;
				case OT:
					if (event.team == Team.CLIENT){ shotsOH++; shotDistOH += event.distance; }
					else { shotsOA++; shotDistOA += event.distance; }
					break;
				}
				break;
			case HIT:
				switch (event.period) {
				case ONE:
					if (event.team == Team.CLIENT){ hits1H++; }
					else { hits1A++; }
					break;
				case TWO:
					if (event.team == Team.CLIENT){ hits2H++; }
					else { hits2A++; }
					break;
				case THREE:
					if (event.team == Team.CLIENT){ hits3H++; }
					else { hits3A++; }
					break;
				case OT:
					if (event.team == Team.CLIENT){ hitsOH++; }
					else { hitsOA++; }
					break;
				}
				break;
			case PENALTY:
				switch (event.period) {
				case ONE:
					if (event.team == Team.CLIENT){ penalties1H++; }
					else { penalties1A++; }
					break;
				case TWO:
					if (event.team == Team.CLIENT){ penalties2H++; }
					else { penalties2A++; }
					break;
				case THREE:
					if (event.team == Team.CLIENT){ penalties3H++; }
					else { penalties3A++; }
					break;
				case OT:
					if (event.team == Team.CLIENT){ penaltiesOH++; }
					else { penaltiesOA++; }
					break;
				}
				break;
				
			}
			
		}
	}

}
