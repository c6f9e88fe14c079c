/*
 * Keeps one static GeofenceConfig in memory and on disk, and mirrors its fences into Play Services
 * location geofencing, with triggers delivered through a PendingIntent to GeofenceIntentService.
 * init fills the cache from disk and creates that PendingIntent, then starts updateGeofences on a
 * worker thread once fine location permission is held. updateGeofences connects a GoogleApiClient,
 * and LocationClientCallback does the real work on another thread: download, merge with the saved
 * copy, remove and re-add fences, save, swap the cache and schedule GeofenceUpdateService. The
 * callback uses serviceIntent, which only init assigns, so an update relies on init having run
 * earlier in the process.
 */
package com.belravel.nba.mobile.geofence;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.nhl.gc1314.buf.R;
import com.belravel.common.android.location.events.LocationPermissionGrantedEvent;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.geofence.model.GeofenceConfig;
import com.belravel.nba.mobile.geofence.model.YCGeofence;
import com.belravel.nba.mobile.geofence.model.YCGeofenceAction;
import com.belravel.nba.mobile.geofence.model.YCGeofenceState;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;

/**
 * This class fetches the geofence config file, stores it, and registers the geofences with an
 * intent service that handles geofence triggering.
 *
 * The config is read at app startup and again once per day by a periodic task.
 * Its contents are stored and compared to each newly fetched config:
 *      Fences that don't appear in the new config are dropped
 *      Entered fences that still exist stay entered
 *      Action triggers that match an old action keep their trigger counts and last trigger time
 */
public class GeofenceManager {
    public static final String TAG = "GEOFENCEMANAGER";
    public static final String INSTANT_UPDATER_SERVICE_TAG = "geofence updater service";
    /**
     * Both values are in seconds, as PeriodicTask expects: the task repeats every 86400 s (one
     * day) and may run anywhere in the last 3600 s (one hour) of each period.
     */
    private static final long UPDATE_TASK_FLEX = 3600;
    private static final long UPDATE_TASK_INTERVAL = 86400;
    /**
     * App-private file holding the Java-serialized GeofenceConfig; getSavedConfig reads it and
     * saveConfig overwrites it whole.
     */
    private static final String SAVE_FILE_NAME = "geofence_manager_config.ser";

    public static final String HOME_GEO_DRAWER_BACKGROUND_URL_KEY = "HOME_GEO_DRAWER_BACKGROUND_IMAGE_URL";
    public static final String HOME_GEO_DRAWER_CLICK_URL_KEY = "HOME_GEO_DRAWER_CLICKTHROUGH_URL";
    public static final String HOME_GEO_DRAWER_PATH_KEY = "HOME_GEO_DRAWER_PATH";

    /**
     * Shared by removal and registration; removeGeofences matches by PendingIntent, so fences
     * added in earlier runs with an equal intent are cleared too.
     */
    private static PendingIntent serviceIntent;
    /**
     * Replaced on each updateGeofences call; the connected callback reads this field, not the
     * client it was built with.
     */
    private static GoogleApiClient apiClient;
    /**
     * In-memory cache, null until loaded from disk or replaced by a successfully downloaded
     * config.
     */
    private static GeofenceConfig currentConfig;

    public static void init(Context context) {
        DLog.v(TAG, "initializing geofence manager");
        currentConfig = getCurrentConfig(context);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each init return a PendingIntent equal to
        // earlier ones for the same service, which lets removal reach old registrations.
        serviceIntent = PendingIntent.getService(context, 0, new Intent(context, GeofenceIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT );
        // make sure the app has permission to get location data
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            // permission exists.  fire off update async
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // updateGeofences calls blockingConnect, which may not run on the main thread,
                    // hence the worker thread.
                    updateGeofences(context);
                }
            }).start();
        } else {
            // permission isn't granted yet.  register for RxBus event and wait for location permission results
            DLog.v(TAG, "App does not have location permission.  Waiting for response from RxBus");
            RxBus.getInstance().register(LocationPermissionGrantedEvent.class, new Action1<LocationPermissionGrantedEvent>() {
                @Override
                public void call(LocationPermissionGrantedEvent locationPermissionGrantedEvent) {
                    DLog.v(TAG, "RxBus returned.  location permission granted? "+locationPermissionGrantedEvent.granted);
                    // A denied result does nothing, so no fences are registered and no periodic
                    // task is scheduled until a granted event arrives or an update is started
                    // elsewhere.
                    if(locationPermissionGrantedEvent.granted){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                updateGeofences(context);
                            }
                        }).start();
                    }
                }
            });
        }
    }

    /**
     * Returns once the connection attempt ends; on success the client calls
     * LocationClientCallback.onConnected, which does the update on its own thread, so the update
     * can still be running when this returns. Without Play Services nothing is fetched and no
     * periodic task is scheduled, because scheduling happens only in that callback.
     */
    public static void updateGeofences(Context context) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            apiClient = new GoogleApiClient.Builder(context).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    DLog.v(TAG, "failed to connect to GoogleApiClient: " + connectionResult.getErrorMessage());
                }
            }).addConnectionCallbacks(new LocationClientCallback(context)).addApi(LocationServices.API).build();
            // The returned ConnectionResult is not inspected; all further work hangs off the
            // connection callbacks.
            apiClient.blockingConnect();
        } else {
            DLog.v(TAG, "Skipping geofence update because Google Play Services is not available");
        }
    }

    /**
     * Starts updateGeofences on a new thread so main-thread callers avoid blockingConnect there;
     * unlike init it neither checks permission nor creates serviceIntent.
     */
    public static void postUpdateGeofences(final Context context){

        new Thread(new Runnable() {
            @Override
            public void run() {
                updateGeofences(context);
            }
        }).start();

    }

    /**
     * Persists the in-memory cache for callers that changed it after loading; does nothing while
     * nothing is cached.
     */
    public static void saveConfig(Context context) {
        if (currentConfig != null) {
            saveConfig(context, currentConfig);
        }
    }

    /**
     * Lazily loads from disk; returns null when there is no readable saved file, and then retries
     * the disk read on the next call.
     */
    public static synchronized GeofenceConfig getCurrentConfig(Context context) {
        if (currentConfig == null) {
            currentConfig = getSavedConfig(context);
        }
        return currentConfig;
    }

    /**
     * Flattens the entries of every state attached to every entered fence into one map, e.g. fence
     * A's state {team=X} and fence B's state {promo=Y} give {team=X, promo=Y}. When two states
     * share a key, the one put last wins, following the entered set's iteration order. Returns an
     * empty map when no config is loaded or nothing is entered.
     */
    public static synchronized HashMap<String,String> getCurrentStatePairs(Context context) {
        HashMap<String,String> ret = new HashMap<>();
        GeofenceConfig config = getCurrentConfig(context);
        if (config != null) {
            for (YCGeofence fence : config.getEnteredGeofences()) {
                // A fence without states yields null here, which is skipped.
                List<YCGeofenceState> states = config.getStatesForGeofenceId(fence.id);
                if (states != null) {
                    for (YCGeofenceState state : states) {
                        ret.putAll(state.entries);
                    }
                }
            }
        } else {
            DLog.v(TAG,"unable to get state pairs because geofence config is null");
        }
        return ret;
    }

    /**
     * Issues a GET and parses the body as XML into a GeofenceConfig; an unsuccessful response
     * gives null, and nothing thrown while parsing is caught here.
     */
    private static GeofenceConfig getConfigFromUrl(String url) {
        GeofenceConfig config;
        Connection connection = ConnectionFactory.getConnection(url,ConnectionFactory.RequestMethod.GET,null,null,null,true,true,false);
        if (connection.successfulResponse()) {
            Node node = NodeFactory.nodeFromBytes(connection.data);
            config = new GeofenceConfig(node);
            DLog.v(TAG,"loaded geofences config from "+url);
        } else {
            DLog.v(TAG,"unable to connect to "+url);
            config = null;
        }
        return config;
    }

    /**
     * Deserializes the saved file; a missing file, corrupt stream, other I/O error or unknown
     * class all give null. An incompatible change to GeofenceConfig's serialized form surfaces as
     * an IOException (InvalidClassException), so saved entered fences and trigger counts are
     * discarded.
     */
    private static synchronized GeofenceConfig getSavedConfig(Context context) {
        try (FileInputStream fileIn = context.openFileInput(SAVE_FILE_NAME);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            GeofenceConfig config = (GeofenceConfig) in.readObject();
            DLog.v(TAG,"returning config file from disk");
            return config;
        } catch (FileNotFoundException fne) {
            DLog.v(TAG, SAVE_FILE_NAME+" not found!");
        }catch (StreamCorruptedException sce) {
            DLog.v(TAG,"StreamCorruptedException: "+sce.getMessage());
        } catch(IOException ioe) {
            DLog.v(TAG,"IOException: "+ioe.getMessage());
        } catch (ClassNotFoundException c) {
            DLog.v(TAG,"GeofenceConfig class not found!");
        }
        return null;
    }

    /**
     * MODE_PRIVATE replaces any previous file; a null config writes nothing, and write failures
     * are only logged, leaving the cache newer than the disk copy.
     */
    private static synchronized void saveConfig(Context context, GeofenceConfig config) {
        if (config != null) {
            try (FileOutputStream fileOut = context.openFileOutput(SAVE_FILE_NAME,Context.MODE_PRIVATE);
                 ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
                out.writeObject(config);
                DLog.v(TAG, "Serialized geofence config and wrote to file");
            } catch (FileNotFoundException fne) {
                DLog.v(TAG, "FileNotFoundException when trying to serialize config: "+fne.getMessage());
            } catch (IOException ioe) {
                DLog.v(TAG, "IOException when trying to serialize config: "+ioe.getMessage());
            }
        }
    }

    /**
     * Carries the context into onConnected, which needs it for string resources, disk access and
     * scheduling.
     */
    private static class LocationClientCallback implements GoogleApiClient.ConnectionCallbacks {
        private Context context;

        public LocationClientCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            // The download and await() both block, so the work moves off the callback's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GeofenceConfig newConfig;
                    try {
                        // The config URL is the base URL string resource followed by the geofence
                        // config path string resource.
                        newConfig = getConfigFromUrl(context.getResources().getString(R.string.config_base_url) + context.getResources().getString(R.string.GEOFENCE_CONFIG));
                        // The merge baseline is the last saved copy, not currentConfig, so counts
                        // changed in memory but not yet written by saveConfig(Context) are not
                        // carried over.
                        GeofenceConfig savedConfig = getSavedConfig(context);
                        // When the download fails, existing registrations and the saved file stay
                        // as they were and only the scheduling in finally runs.
                        if (newConfig != null) {
                            // remove any old geofences first
                            com.google.android.gms.common.api.Status removalStatus = LocationServices.GeofencingApi.removeGeofences(apiClient, serviceIntent).await();
                            DLog.v(TAG, "Old geofence removal status code: " + removalStatus.getStatus());
                            if (savedConfig != null) {
                                DLog.v(TAG, "handling geofence config update");
                                // carry over entered state and trigger data for fences that still exist
                                // so we don't reset the trigger counter on old fences
                                Set<YCGeofence> newEnteredFences = new HashSet<>();
                                Set<YCGeofence> oldEnteredFences = savedConfig.getEnteredGeofences();
                                java.util.Collection<YCGeofence> oldFenceList = savedConfig.getAllGeofences();
                                for (YCGeofence oldFence : oldFenceList) {
                                    // Fences missing from the new config are skipped, which drops
                                    // their entered state and counts.
                                    if (newConfig.hasGeofenceWithId(oldFence.id)) {
                                        // The old fence instance goes into the entered set, so
                                        // membership depends on YCGeofence's equals and hashCode.
                                        if (oldEnteredFences.contains(oldFence)) {
                                            newEnteredFences.add(oldFence);
                                        }
                                        List<YCGeofenceAction> newFenceActions = newConfig.getActionsForGeofenceId(oldFence.id);
                                        List<YCGeofenceAction> oldFenceActions = savedConfig.getActionsForGeofenceId(oldFence.id);
                                        // Actions match by YCGeofenceAction.equals and indexOf
                                        // takes the first equal old action; e.g. an old action
                                        // with timesTriggered 3 passes 3 and its lastTriggerTime
                                        // to its equal new action, while an unmatched new action
                                        // keeps its parsed values.
                                        for (int i = 0; i < newFenceActions.size(); i++) {
                                            YCGeofenceAction newAction = newFenceActions.get(i);
                                            if (oldFenceActions.contains(newAction)) {
                                                YCGeofenceAction oldAction = oldFenceActions.get(oldFenceActions.indexOf(newAction));
                                                newFenceActions.get(i).timesTriggered = oldAction.timesTriggered;
                                                newFenceActions.get(i).lastTriggerTime = oldAction.lastTriggerTime;
                                            }
                                        }
                                        newConfig.putActionsForGeofenceId(oldFence.id, newFenceActions);
                                    }
                                }
                                // Runs only with a saved copy; without one, the new config keeps
                                // whatever entered set it parsed.
                                newConfig.setEnteredGeofences(newEnteredFences);

                            }

                            // The merged config is still saved and cached below when push is
                            // disabled, so counts survive the toggle.
                            if(BetterC2DMManager.geofencedPushEnabled()){
                                // overwrite old geofences
                                for (YCGeofence fence : newConfig.getAllGeofences()) {
                                    try {
                                        DLog.v(TAG, "try to add geofence: " + fence);

                                        // Fences with neither an unexpired action trigger nor any
                                        // state are not registered, though they stay in the saved
                                        // config.
                                        if (!newConfig.hasUnexpiredActionTriggersForFence(fence.id) && !newConfig.hasStatesForGeofenceId(fence.id)) {
                                            // geofence isn't configured to do anything
                                            DLog.v(TAG, "Not adding geofence " + fence + " because it has no eligible actions to trigger");
                                            continue;
                                        }
                                        // One request per fence, so each gets its own initial
                                        // trigger; getLongestDurationForGeofenceId supplies the
                                        // value passed to toAndroidGeofences.
                                        GeofencingRequest request = new GeofencingRequest.Builder()
                                                .addGeofences(fence.toAndroidGeofences(newConfig.getLongestDurationForGeofenceId(fence.id)))
                                                .setInitialTrigger(newConfig.getInitialTriggerForFenceId(fence.id))
                                                .build();
                                        // Registration completes asynchronously and the result is
                                        // only logged, so a failed add waits for the next update.
                                        LocationServices.GeofencingApi.addGeofences(apiClient, request, serviceIntent).setResultCallback(new ResultCallback<Status>() {
                                            @Override
                                            public void onResult(@NonNull Status status) {
                                                DLog.v(TAG, "Geofence add result status: " + status.getStatus() + " for fence " + String.valueOf(fence));
                                            }
                                        });
                                    } catch(SecurityException e) {
                                        // A SecurityException, thrown when location permission is
                                        // missing, is logged for this fence and the loop moves to
                                        // the next one.
                                        DLog.e("Error adding geofences", e);
                                    }
                                }
                            } else {
                                DLog.v(TAG, "Not adding geofences because geofenced push is disabled.");
                            }

                            // The merged config becomes both the disk copy and the in-memory
                            // cache, so the next update merges against it.
                            saveConfig(context, newConfig);
                            currentConfig = newConfig;
                        }
                    } catch (Exception e){
                        DLog.e("GEOFENCEMANAGER -- Error updating geofences", e);
                    } finally {
                        // schedule the periodic update service
                        PeriodicTask updateTask = new PeriodicTask.Builder()
                                .setService(GeofenceUpdateService.class)
                                .setPeriod(UPDATE_TASK_INTERVAL)
                                .setFlex(UPDATE_TASK_FLEX) // flex window of 1 hour
                                .setPersisted(true) // we want to keep getting geofences across reboots
                                .setRequiredNetwork(PeriodicTask.NETWORK_STATE_CONNECTED) // we can use data or wifi
                                .setTag(INSTANT_UPDATER_SERVICE_TAG) // give it a name
                                .setUpdateCurrent(true) // don't create a new PeriodicTask every time this runs
                                .build();
                        GcmNetworkManager.getInstance(context).schedule(updateTask);
                        DLog.v(TAG, "scheduled geofence update task");
                    }

                }
            }).start();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // Only logged; the client is not reconnected, and work already started on the thread
            // above continues.
            DLog.v(TAG, "Google API client connection suspended");
        }
    }
}
