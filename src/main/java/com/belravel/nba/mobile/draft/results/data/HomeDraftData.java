/*
 * Snapshot of the draft's live state: a list of picks read from "Pick" children, plus title, clock
 * text, a seconds count, a timestamp and two running flags. Bad numeric or date text falls back to
 * defaults instead of failing construction.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class HomeDraftData extends ArrayList<Pick> implements Serializable{

	private static final long serialVersionUID = -5282710412668452885L;

	public String title, clock;
	public int seconds;
	public boolean clockRunning = false, draftRunning = false;
	public Date timestamp;
	
	public HomeDraftData(Node n) {
		super(n.countChildrenWithName("Pick"));
		title = n.getTextForChild("Title");
		clock = n.getTextForChild("Clock");
		try {
			// Non-numeric text such as "abc" throws NumberFormatException, and the catch sets 0.
			seconds = Integer.parseInt(n.getTextForChild("Seconds"));
		}
		catch (NumberFormatException ex) {
			seconds = 0;
		}
		try {
			timestamp = DateFormatter.parseIso8601(n.getTextForChild("Timestamp"));
		} 
		catch (ParseException e) {
			// When the timestamp cannot be parsed, the time of construction stands in for it.
			timestamp = new Date();
		}
		clockRunning = n.getBooleanChildWithName("IsClockRunning");
		draftRunning = n.getBooleanChildWithName("IsDraftRunning");
		for (Node n2 : n.getChildrenWithName("Pick")) {
			super.add(new Pick(n2));
		}
	}
	
}
