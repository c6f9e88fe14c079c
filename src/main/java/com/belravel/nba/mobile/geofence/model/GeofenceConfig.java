/*
 * Builds the whole geofence setup from one XML node: fences keyed by id, their actions and states
 * grouped by fence id and sorted by order, and lookup maps from region id and action id back to
 * the owning fence id. Region ids become request ids in toAndroidGeofences, so a reported
 * transition can be traced from region to fence to its actions and states. Trigger counts and the
 * set of fences the device is inside are mutable state here, changed through markActionTriggered
 * and markEnterGeofence/markExitGeofence.
 */
package com.belravel.nba.mobile.geofence.model;

import com.google.android.gms.location.Geofence;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents the geofences, actions, and states as they have been configured for this team
 */

public class GeofenceConfig implements Serializable {

    /**
     * 120000 ms, which YCGeofence passes as each Android geofence's notification responsiveness.
     */
    public static final int GEOFENCE_NOTIFICATION_RESPONSE_TIME = 120 * 1000; // 2 minutes

    private HashMap<String, YCGeofence> geofences = new HashMap<String, YCGeofence>();

    private HashMap<String, List<YCGeofenceAction>> actions = new HashMap<String, List<YCGeofenceAction>>();

    private HashMap<String, List<YCGeofenceState>> states = new HashMap<String, List<YCGeofenceState>>();

    /**
     * Membership follows YCGeofence.equals, which compares ids only, so two instances with the
     * same id count as one fence.
     */
    private Set<YCGeofence> enteredFences = new HashSet<YCGeofence>();

    // Map geofence region id to YCGeofence id. (YCGeofence object contains a list of regions)
    private HashMap<String, String> regionToGeofenceMap = new HashMap<String, String>();

    /**
     * Maps action id to the fence id it was listed under; markActionTriggered uses it to find the
     * list holding the stored copy of an action.
     */
    private HashMap<String, String> actionToGeofenceMap = new HashMap<String, String>();

    public GeofenceConfig(Node geofencesXML) {
        if (geofencesXML.hasChildWithName("Geofences")) {
            // A later Geofence whose id was already seen replaces the earlier one.
            for (Node geofenceNode : geofencesXML.getChildWithName("Geofences").getChildrenWithName("Geofence")) {
                YCGeofence curr = new YCGeofence(geofenceNode);
                geofences.put(curr.id, curr);
            }
            // Runs after every fence is read, so region ids map only to fences that remain in the
            // map; a region id shared by two fences maps to whichever is visited last.
            for(YCGeofence fence : geofences.values()) {
                for(CircularRegion region : fence.regions) {
                    regionToGeofenceMap.put(region.id, fence.id);
                }
            }
        }
        if (geofencesXML.hasChildWithName("Actions")) {
            for (Node actionNode : geofencesXML.getChildWithName("Actions").getChildrenWithName("Action")) {
                YCGeofenceAction curr = new YCGeofenceAction(actionNode);
                actionToGeofenceMap.put(curr.id, curr.geofenceId);
                // Each fence's list is re-sorted by order after every added action;
                // Collections.sort is stable, so actions with equal order keep their XML order.
                if (actions.containsKey(curr.geofenceId)) {
                    List<YCGeofenceAction> currGeofenceActions = actions.get(curr.geofenceId);
                    currGeofenceActions.add(curr);
                    Collections.sort(currGeofenceActions);
                    actions.put(curr.geofenceId, currGeofenceActions);
                }
                else {
                    List<YCGeofenceAction> currGeofenceActions = new ArrayList<YCGeofenceAction>();
                    currGeofenceActions.add(curr);
                    actions.put(curr.geofenceId, currGeofenceActions);
                }
            }
        }
        if (geofencesXML.hasChildWithName("States")) {
            for (Node stateNode : geofencesXML.getChildWithName("States").getChildrenWithName("State")) {
                // States are grouped by fence id and sorted by order the same way as actions.
                YCGeofenceState curr = new YCGeofenceState(stateNode);
                if (states.containsKey(curr.geofenceId)) {
                    List<YCGeofenceState> currGeofenceStates = states.get(curr.geofenceId);
                    currGeofenceStates.add(curr);
                    Collections.sort(currGeofenceStates);
                    states.put(curr.geofenceId, currGeofenceStates);
                }
                else {
                    List<YCGeofenceState> currGeofenceStates = new ArrayList<YCGeofenceState>();
                    currGeofenceStates.add(curr);
                    states.put(curr.geofenceId, currGeofenceStates);
                }
            }
        }
    }

    public boolean hasGeofenceWithId(String id) {
        if (geofences == null) {
            return false;
        }
        else {
            return geofences.containsKey(id);
        }
    }

    public YCGeofence getGeofenceForId(String id) {
        if (geofences == null) {
            return null;
        }
        else {
            return geofences.get(id);
        }
    }

    public boolean putGeofenceForId(String id, YCGeofence geofence) {
        if (geofences == null) {
            return false;
        }
        else {
            geofences.put(id, geofence);
            return true;
        }
    }

    public List<String> getAllGeofenceIds() {
        if (geofences == null) {
            return new ArrayList<String>();
        }
        else {
            // Returns a copy of the ids, so callers can modify it without touching the map.
            return new ArrayList<String>(geofences.keySet());
        }
    }

    public Collection<YCGeofence> getAllGeofences() {
        if (geofences == null) {
            return new ArrayList<YCGeofence>();
        }
        else {
            // Returns the map's live values view, which reflects later puts.
            return geofences.values();
        }
    }

    /**
     * Builds one Android geofence per region of every fence, each expiring after the longest
     * action window of its fence; a fence without actions gets a duration of 0.
     */
    public List<Geofence> toAndroidGeofences() {
        List<Geofence> ret = new ArrayList<Geofence>();
        for (YCGeofence g : getAllGeofences()) {
            ret.addAll(g.toAndroidGeofences(getLongestDurationForGeofenceId(g.id)));
        }
        return ret;
    }

    public boolean hasActionsWithGeofenceId(String id) {
        if (actions == null) {
            return false;
        }
        else {
            return actions.containsKey(id);
        }
    }

    public List<YCGeofenceAction> getActionsForGeofenceId(String id) {
        if (actions == null || !actions.containsKey(id)) {
            return new ArrayList<YCGeofenceAction>();
        }
        else {
            // Returns the stored list itself, so a caller's changes alter the config; the empty
            // fallback is a fresh list that is never stored.
            return actions.get(id);
        }
    }

    public boolean putActionsForGeofenceId(String id, List<YCGeofenceAction> actions) {
        if (this.actions == null) {
            return false;
        }
        else {
            this.actions.put(id, actions);
            return true;
        }
    }

    public Collection<List<YCGeofenceAction>> getAllActions() {
        if (actions == null) {
            return new ArrayList<List<YCGeofenceAction>>();
        }
        else {
            return actions.values();
        }
    }

    /**
     * Takes the largest end minus start, in ms, over the fence's actions; for example, windows of
     * 1 h and 3 h give 10800000. An action with a missing start or end throws, is logged and
     * skipped, and negative spans never beat the starting 0.
     */
    public long getLongestDurationForGeofenceId(String id) {
        if (actions == null || !actions.containsKey(id)) {
            return 0;
        }
        else {
            long ret = 0, curr;
            for (YCGeofenceAction action : actions.get(id)) {
                try {
                    curr = action.end.getTime() - action.start.getTime();
                    if (curr > ret) {
                        ret = curr;
                    }
                } catch (Exception e) {
                    DLog.e("Error calculating time offset for geofence duration", e);
                }
            }
            return ret;
        }
    }

    /**
     * Two-step lookup from region id to fence id to fence; returns null when either step has no
     * entry.
     */
    public YCGeofence getGeofenceForRegionId(String regionId) {
        if (regionToGeofenceMap.containsKey(regionId) && geofences.containsKey(regionToGeofenceMap.get(regionId))) {
            return geofences.get(regionToGeofenceMap.get(regionId));
        } else {
            return null;
        }
    }

    public List<YCGeofenceAction> getActionsForRegionId(String regionId) {
        YCGeofence fence = getGeofenceForRegionId(regionId);
        if (fence == null || !actions.containsKey(fence.id)) {
            return new ArrayList<YCGeofenceAction>();
        }
        else {
            return actions.get(fence.id);
        }
    }

    public List<YCGeofenceState> getStatesForRegionId(String regionId) {
        YCGeofence fence = getGeofenceForRegionId(regionId);
        if (fence == null || !states.containsKey(fence.id)) {
            return new ArrayList<YCGeofenceState>();
        }
        else {
            return states.get(fence.id);
        }
    }

    /**
     * Unlike getStatesForRegionId, this returns null when the fence has no states, so callers can
     * check hasStatesForGeofenceId first.
     */
    public List<YCGeofenceState> getStatesForGeofenceId(String fenceId) {
        return states.get(fenceId);
    }

    public boolean hasStatesForGeofenceId(String fenceId) {
        return states.containsKey(fenceId) && !states.get(fenceId).isEmpty();
    }

    /**
     * Flattens every fence's states into one new list; the order across fences follows HashMap
     * iteration.
     */
    public List<YCGeofenceState> getAllStates() {
        List<YCGeofenceState> ret = new ArrayList<YCGeofenceState>();
        for (List<YCGeofenceState> fenceStates : states.values()) {
            ret.addAll(fenceStates);
        }
        return ret;
    }

    /**
     * True as soon as one action still has triggers left and its end time has not passed; an
     * action with a null end never expires.
     */
    public boolean hasUnexpiredActionTriggersForFence(String fenceId) {
        for (YCGeofenceAction action : getActionsForGeofenceId(fenceId)) {
            // A max trigger count of zero or less means the action may trigger without limit
            if ((action.maxTriggerCount <= 0 || action.timesTriggered < action.maxTriggerCount)
                && (!action.hasExpired())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns Geofence.GEOFENCE_TRANSITION_ENTER when any ENTER action of the fence has never
     * fired, otherwise 0, checking actions in their sorted order.
     */
    public int getInitialTriggerForFenceId(String fenceId) {
        for (YCGeofenceAction action : getActionsForGeofenceId(fenceId)) {
            DLog.v("GEOFENCEMANAGER", "Checking action " + action + " type: " + action.type + ", times triggered: " + action.timesTriggered);
            if (action.type == YCGeofenceAction.Type.ENTER && action.timesTriggered == 0) {
                return Geofence.GEOFENCE_TRANSITION_ENTER;
            }
        }
        return 0;
    }

    /**
     * The given action may be a different instance that equals the stored one by id. Its count is
     * incremented and stamped, then both values are copied onto the stored instance found by
     * indexOf. For example, a given count of 2 becomes 3 in both, whatever the stored count was.
     * Returns false when the id is unknown or the fence's list lacks the action.
     */
    public boolean markActionTriggered(YCGeofenceAction action) {
        if (actionToGeofenceMap.containsKey(action.id)) {
            String geofenceId = actionToGeofenceMap.get(action.id);
            if (actions.containsKey(geofenceId) && actions.get(geofenceId).contains(action)) {
                action.timesTriggered++;
                action.lastTriggerTime = new Date();
                actions.get(geofenceId).get(actions.get(geofenceId).indexOf(action)).timesTriggered = action.timesTriggered;
                actions.get(geofenceId).get(actions.get(geofenceId).indexOf(action)).lastTriggerTime = action.lastTriggerTime;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when a fence with the same id is already in the set.
     */
    public boolean markEnterGeofence(YCGeofence fence) {
        DLog.v("GEOFENCEMANAGER", "About to try to add fence " + fence + ".  Currently inside these fences: " + enteredFences);
        return enteredFences.add(fence);
    }

    public boolean markExitGeofence(YCGeofence fence) {
        DLog.v("GEOFENCEMANAGER", "About to try to remove fence " + fence + ".  Currently inside these fences: " + enteredFences);
        return enteredFences.remove(fence);
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<YCGeofence> getEnteredGeofences() {
        return enteredFences;
    }

    /**
     * Keeps the given set itself, so later marks also change the caller's set.
     */
    public void setEnteredGeofences(Set<YCGeofence> enteredFences) {
        this.enteredFences = enteredFences;
    }

    /**
     * Filters the fence's actions by type and keeps their sorted order; an unknown fence gives an
     * empty list.
     */
    public List<YCGeofenceAction> getActionsForGeofenceByType(String geofenceId, YCGeofenceAction.Type type) {
        List<YCGeofenceAction> ret = new ArrayList<YCGeofenceAction>();
        if (actions != null && actions.containsKey(geofenceId)) {
            for (YCGeofenceAction action : actions.get(geofenceId)) {
                if (action.type == type) {
                    ret.add(action);
                }
            }
        }
        return ret;
    }

    public boolean hasGeofences() {
        return (geofences != null && geofences.size() > 0);
    }
}
