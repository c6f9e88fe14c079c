/*
 * Parses the "Event" children under an "Events" node into a list of VenueEvent, sized up front
 * from the child count. An event whose parsing throws ParseException is printed and skipped, so
 * the list can hold fewer items than the XML has. feature is not set here.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.util.ArrayList;

public class EventsData extends ArrayList<VenueEvent> 
{
	private static final long serialVersionUID = 1462175853180834296L;
	
	public VenueEvent feature;
			
	public EventsData(Node node)
	{
		super(node.getChildWithName("Events").countChildrenWithName("Event"));
		
		ArrayList<Node> events = node.getChildWithName("Events").getChildrenWithName("Event");
		
		for (int i = 0; i < events.size(); i++) {
			try {
				super.add(new VenueEvent(events.get(i)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
}
