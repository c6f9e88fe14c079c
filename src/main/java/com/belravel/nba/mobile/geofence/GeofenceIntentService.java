/*
 * Runs once for each geofence transition intent that Play Services location delivers. For each
 * triggering geofence it looks up the matching entry in the current GeofenceConfig and records the
 * enter or exit there. It then posts a GeofenceStateChangeEvent on RxBus for each state inside its
 * time window and logs analytics. Next it gathers the configured actions whose type matches the
 * transition and that pass the time window, cooldown and trigger-count checks, sorts them, and
 * fires each one as a notification or an opened URL. Finally, the trigger marks are saved through
 * GeofenceManager.saveConfig.
 */
package com.belravel.nba.mobile.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.geofence.model.GeofenceConfig;
import com.belravel.nba.mobile.geofence.model.GeofenceStateChangeEvent;
import com.belravel.nba.mobile.geofence.model.YCGeofence;
import com.belravel.nba.mobile.geofence.model.YCGeofenceAction;
import com.belravel.nba.mobile.geofence.model.YCGeofenceState;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Intent service to handle geofence enter/exit events, notify the app if geofence events are
 * being tracked, and fire any actions associated with the geofence event.
 */
public class GeofenceIntentService extends IntentService {

    public GeofenceIntentService() {
        super("GeofenceIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        DLog.v("GEOFENCEMANAGER", "Geofence intent service woke up");

        // On an error nothing is marked or fired and the configuration is not saved.
        if (geofencingEvent.hasError()) {
            DLog.v("GEOFENCEMANAGER", "Geofence event failed with error code: " + geofencingEvent.getErrorCode());
        } else {
            GeofenceConfig geofenceConfig = GeofenceManager.getCurrentConfig(this);
            // With no configuration there is nothing to match region ids against, so the event is
            // dropped and nothing is saved.
            if (geofenceConfig == null) {
                DLog.v("GEOFENCEMANAGER", "Unable to execute geofence actions because current geofence configuration is null");
            } else {
                // Get the geofences that triggered this event
                List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
                if (triggeringGeofences != null) {
                    // Actions from every triggering geofence are collected first and fired only
                    // after all geofences are checked, so they can be sorted together.
                    List<YCGeofenceAction> triggeredActions = new ArrayList<>();

                    for (Geofence gf : triggeringGeofences) {
                        DLog.v("GEOFENCEMANAGER", "Triggered geofence " + gf.getRequestId());
                        YCGeofence ycGeofence = geofenceConfig.getGeofenceForRegionId(gf.getRequestId());

                        if (ycGeofence == null) {
                            DLog.v("GEOFENCEMANAGER", "couldn't find YC geofence for region id " + gf.getRequestId());
                        } else {

                            // Notify Geofence Stats Tracker
                            if (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
                                // State events are posted only when markEnterGeofence returns
                                // true, and only for states whose time range has begun and not
                                // expired. The analytics event below is logged either way.
                                if (geofenceConfig.markEnterGeofence(ycGeofence)) {
                                    List<YCGeofenceState> states = geofenceConfig.getStatesForGeofenceId(ycGeofence.id);
                                    if (states != null) {
                                        for (YCGeofenceState state : states) {
                                            if (state.hasBegun() && !state.hasExpired()) {
                                                RxBus.getInstance().post(new GeofenceStateChangeEvent(true, state));
                                            }
                                        }
                                    }
                                }
                                AnalyticsManager.registerGeofencePlaceEnterEvent(this, ycGeofence.id, ycGeofence.name);

                            } else if (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT) {

                                // Mirrors the enter branch but posts false in the event.
                                // Transitions other than enter and exit reach neither branch, and
                                // no analytics are logged for them.
                                if (geofenceConfig.markExitGeofence(ycGeofence)) {
                                    List<YCGeofenceState> states = geofenceConfig.getStatesForGeofenceId(ycGeofence.id);
                                    if (states != null) {
                                        for (YCGeofenceState state : states) {
                                            if (state.hasBegun() && !state.hasExpired()) {
                                                RxBus.getInstance().post(new GeofenceStateChangeEvent(false, state));
                                            }
                                        }
                                    }
                                }
                                AnalyticsManager.registerGeofencePlaceExitEvent(this, ycGeofence.id, ycGeofence.name);
                            }
                        }

                        // See which actions this geofence is supposed to trigger
                        List<YCGeofenceAction> actions = geofenceConfig.getActionsForRegionId(gf.getRequestId());
                        // Actions are looked up by region id even when getGeofenceForRegionId
                        // returned null above, so they are still checked for that region.
                        for (YCGeofenceAction action : actions) {

                            DLog.v("GEOFENCEMANAGER", "checking action with id: " + action.id);
                            // We have to be sure that the event made by the current geofences matches the action type
                            if ((geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER && action.type == YCGeofenceAction.Type.ENTER)
                                    || (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT && action.type == YCGeofenceAction.Type.EXIT)) {
                                // now is read once per action and is used by both the cooldown log
                                // and the cooldown check.
                                Date now = new Date();

                                // The time window is checked first, so an action outside its begin
                                // and expiry range is skipped before cooldown or count are
                                // considered.
                                if (!action.hasBegun()) {
                                    DLog.v("GEOFENCEMANAGER", "Skipping action because we are before action start time range");
                                    continue;
                                }

                                if (action.hasExpired()) {
                                    DLog.v("GEOFENCEMANAGER", "Skipping action because we are after action end time range");
                                    continue;
                                }

                                // See if enough time has elapsed
                                DLog.v("GEOFENCEMANAGER", "Comparing trigger cooldown: " + action.triggerCooldown + " to time elapsed " + (action.lastTriggerTime == null ? "last trigger time is null" : (now.getTime() - action.lastTriggerTime.getTime())));
                                // The cooldown is compared with the milliseconds since the last
                                // trigger. It applies only when a last trigger time exists and the
                                // cooldown is positive. With a cooldown of 60000, a trigger 30000
                                // or exactly 60000 ms ago is skipped, while one 60001 ms ago
                                // passes.
                                if ((action.lastTriggerTime != null && action.triggerCooldown > 0 && now.getTime() - action.lastTriggerTime.getTime() <= action.triggerCooldown)) {
                                    DLog.v("GEOFENCEMANAGER", "Skipping action because action trigger cooldown time has not elapsed");
                                    continue;
                                }

                                // We have to be sure we haven't max'd out the number of times the action can be fired
                                if (action.maxTriggerCount > 0 && action.timesTriggered >= action.maxTriggerCount) {
                                    DLog.v("GEOFENCEMANAGER", "Skipping action because we have exceeded max trigger count " + action.timesTriggered + " >= " + action.maxTriggerCount);
                                    continue;
                                }

                                DLog.v("GEOFENCEMANAGER", "scheduling action " + action);
                                triggeredActions.add(action);

                            } else {
                                DLog.v("GEOFENCEMANAGER", "Skipping action because unable to match action type " + action.type + " to fence transition " + geofencingEvent.getGeofenceTransition());
                            }
                        }
                    }

                    // Sorting uses YCGeofenceAction's natural ordering, which sets the order in
                    // which actions fire below.
                    Collections.sort(triggeredActions);
                    // Now fire all the actions
                    for (YCGeofenceAction action : triggeredActions) {
                        // An action with no trigger is skipped and never passed to
                        // markActionTriggered, so its usage stats stay unchanged.
                        if (action.trigger == null) {
                            DLog.v("GEOFENCEMANAGER", "skipping action because trigger is null for action: " + action);
                        } else {
                            DLog.v("GEOFENCEMANAGER", "firing action " + action);

                            // Notify the user, or if there isn't a message, just open the target url
                            switch (action.trigger.type) {
                                // YC_URL and every other trigger type take this same path.
                                case YC_URL:
                                default:
                                    // Don't display notification if we don't have a message
                                    if (TextUtils.isEmpty(action.trigger.message)) {
                                        // Open the target url
                                        // Started as a new task: this is a service, not an activity.
                                        Intent target = YCUrlResolver.get().intentForUrl(action.trigger.target, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                                        // The resolver is told not to launch the intent itself, so
                                        // this service starts it. When it returns null, nothing is
                                        // opened.
                                        if (target != null) {
                                            // Without this flag, starting an activity from a
                                            // service context throws a runtime exception.
                                            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(target);
                                        }
                                    } else {
                                        // Only display the message if geofenced push is enabled
                                        if (BetterC2DMManager.geofencedPushEnabled()) {
                                            // The notification passes the trigger message, the
                                            // target URL and the geofence id, with empty strings
                                            // for the three other text arguments. When geofenced
                                            // push is off nothing is shown, yet the action is
                                            // still marked as triggered after the switch.
                                            BetterC2DMManager.displayMessage(
                                                    this,
                                                    true,
                                                    action.trigger.message,
                                                    "",
                                                    "",
                                                    "",
                                                    action.trigger.target,
                                                    action.geofenceId
                                            );
                                        }
                                    }
                            }


                            // Track the action
                            geofenceConfig.markActionTriggered(action);
                        }
                    }

                    // Save the geofence configuration with the new usage stats
                    GeofenceManager.saveConfig(this);
                }
            }
        }
    }
}
