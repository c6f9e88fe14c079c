/*
 * Parses one geofence action from XML: the fence it belongs to, whether it fires on enter or exit,
 * its position among the fence's actions, its trigger limits and active window, and the alert
 * carried by its Trigger. GeofenceConfig sorts actions by order and updates timesTriggered and
 * lastTriggerTime as they fire.
 */
package com.belravel.nba.mobile.geofence.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents the actions that can happen to a user inside a geofence.
 */

public class YCGeofenceAction implements Serializable, Comparable {

	public enum Type {
		ENTER,
		EXIT
	}

	public enum TriggerType {
		YC_URL
	}

	public String id;
	public String geofenceId;
	public Type type;
	public TriggerType triggerType;
	public int order;
	public Trigger trigger;
	public int maxTriggerCount;
	public int triggerCooldown;
	public int timesTriggered;
	public Date start;
	public Date end;
	public Date lastTriggerTime;

	/**
	 * A missing start counts as already begun, and in hasExpired a missing end never expires.
	 */
	public boolean hasBegun() {
		return (start == null || new Date().after(start));
	}

	public boolean hasExpired() {
		return (end != null && new Date().after(end));
	}

	public YCGeofenceAction(Node actionXML) {
		id = actionXML.getTextForChild("ID");
		geofenceId = actionXML.getTextForChild("GeofenceID");
		try {
			// A missing or unknown type is logged and treated as ENTER; an unreadable trigger type
			// likewise becomes YC_URL.
			type = Type.valueOf(actionXML.getTextForChild("Type"));
		} catch (Exception e) {
			DLog.e("Error reading geofence action type from " + actionXML.getTextForChild("Type"), e);
			type = Type.ENTER;
		}
		try {
			triggerType = TriggerType.valueOf(actionXML.getTextForChild("TriggerType"));
		} catch (Exception e) {
			DLog.e("Error reading trigger type from " + actionXML.getTextForChild("TriggerType"), e);
			triggerType = TriggerType.YC_URL;
		}
		// The second arguments give the defaults: order 0, at most 1 trigger, cooldown 10000.
		// timesTriggered always starts at 0 because it is not read from XML.
		order = actionXML.getIntChildWithName("Order", 0);
		maxTriggerCount = actionXML.getIntChildWithName("MaxTriggerCount", 1);
		triggerCooldown = actionXML.getIntChildWithName("TriggerCooldown", 10000);
		timesTriggered = 0;

		// A date that fails to parse is logged and left null, which leaves the window open on that
		// side.
		try {
			start = DateFormatter.parseIso8601(actionXML.getTextForChild("StartTime"));
		} catch (Exception e) {
			DLog.e("Error parsing geofence start from " + actionXML.getTextForChild("StartTime"), e);
		}
		try {
			end = DateFormatter.parseIso8601(actionXML.getTextForChild("EndTime"));
		} catch (Exception e) {
			DLog.e("Error parsing geofence end from " + actionXML.getTextForChild("EndTime"), e);
		}

		trigger = new Trigger(triggerType, actionXML.getChildWithName("Trigger"));
	}

	/**
	 * A non-static inner class, so each Trigger keeps a reference to its enclosing action.
	 */
	public class Trigger implements Serializable {
		public TriggerType type;
		public String title;
		public String message;
		public String target;

		public Trigger(TriggerType type, Node node) {
			this.type = type;
			Node alert = node.getChildWithName("Alert");
			title = alert.getTextForChild("Title");
			message = alert.getTextForChild("Message");
			// When a title is present, the message becomes the title, a literal backslash and n,
			// then the message; the Java string holds those two characters, not a newline.
			if (!TextUtils.isEmpty(title)) {
				message = title + "\\n" + message;
			}
			target = node.getTextForChild("Target");
		}

		public Trigger(TriggerType type, String title, String message, String target) {
			this.type = type;
			this.title = title;
			this.message = message;
			this.target = target;
		}
	}

	/**
	 * Sorts ascending by order and returns 1 for any argument that is not an action.
	 */
	@Override
	public int compareTo(@NonNull Object o) {
		if (o instanceof YCGeofenceAction) {
			int other = ((YCGeofenceAction) o).order;
			return order < other ? -1 : (order == other ? 0 : 1);
		}
		return 1;
	}

	/**
	 * Identity is the id alone; markActionTriggered relies on this when it finds the stored
	 * instance with contains and indexOf.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		YCGeofenceAction that = (YCGeofenceAction) o;

		return id.equals(that.id);

	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return "YCGeofenceAction{" +
				"id='" + id + '\'' +
				", geofenceId='" + geofenceId + '\'' +
				'}';
	}
}
