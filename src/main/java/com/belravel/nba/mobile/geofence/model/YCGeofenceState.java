/*
 * Parses one time-windowed set of key/value entries for a fence from XML; GeofenceConfig groups
 * these by fence id and sorts them by order.
 */
package com.belravel.nba.mobile.geofence.model;

import android.support.annotation.NonNull;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * A set of key/value entries attached to a geofence for a given time window.
 */

public class YCGeofenceState implements Serializable, Comparable {

	public String id;
	public String geofenceId;
	public int order;
	public Date start;
	public Date end;

	public HashMap<String, String> entries;

	/**
	 * A missing start counts as begun, and in hasExpired a missing end never expires.
	 */
	public boolean hasBegun() {
		return (start == null || new Date().after(start));
	}

	public boolean hasExpired() {
		return (end != null && new Date().after(end));
	}

	public YCGeofenceState(Node stateXML) {
		id = stateXML.getTextForChild("ID");
		geofenceId = stateXML.getTextForChild("GeofenceID");
		order = stateXML.getIntChildWithName("Order", 0);
		// An unparseable date is logged and left null rather than failing the whole state.
		try {
			start = DateFormatter.parseIso8601(stateXML.getTextForChild("StartTime"));
		} catch (Exception e) {
			DLog.e("Error parsing geofence start from " + stateXML.getTextForChild("StartTime"), e);
		}
		try {
			end = DateFormatter.parseIso8601(stateXML.getTextForChild("EndTime"));
		} catch (Exception e) {
			DLog.e("Error parsing geofence end from " + stateXML.getTextForChild("EndTime"), e);
		}
		Node entriesNode = stateXML.getChildWithName("Entries");
		this.entries = new HashMap<String, String>();
		// A key repeated among the entries keeps the value of its last occurrence.
		for (Node entryNode : entriesNode.getChildrenWithName("Entry")) {
			entries.put(entryNode.getTextForChild("Key"), entryNode.getTextForChild("Value"));
		}
	}

	/**
	 * Sorts ascending by order and returns 1 for any argument that is not a state.
	 */
	@Override
	public int compareTo(@NonNull Object o) {
		if (o instanceof YCGeofenceState) {
			int other = ((YCGeofenceState) o).order;
			return order < other ? -1 : (order == other ? 0 : 1);
		}
		return 1;
	}

	/**
	 * Equality and hash rest on id alone, so two states with the same id are equal whatever their
	 * fence or entries.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		YCGeofenceState that = (YCGeofenceState) o;

		return id.equals(that.id);

	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return "YCGeofenceState{" +
				"id='" + id + '\'' +
				", geofenceId='" + geofenceId + '\'' +
				'}';
	}
}
