/*
 * Keeps push-notification registration, topic tags and the display of incoming pushes in static
 * state that every caller shares, so init must run before anything else. init loads the
 * notification config XML and saved preferences, builds the global and per-team tag lists,
 * registers interceptors and may start a re-registration. Registration and unregistration run
 * through RegistrationIntentService; onRegistrationComplete then derives a device id and
 * submitToPushServer posts the enabled tags to the push server on a background thread. Each
 * setting change updates the in-memory tags, persists them to SharedPreferences and resubmits the
 * full tag list. Incoming messages pass through handleIncomingMessage, where any interceptor can
 * suppress them before prepareMessage builds and posts a notification.
 */
package com.belravel.nba.mobile.c2dm;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.Bus;
import com.belravel.common.android.bus.events.PushNotificationRegistrationEvent;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.gcm.RegistrationIntentService;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.media.video.PushMediaActivity;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.util.config.Config;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BetterC2DMManager {
    /**
     * Keys of the single private preferences file that getPreferences opens; init reads them back
     * into the static fields below.
     */
    public static final String PREFERENCES_FILE_NAME = "C2DM Preferences File Name";
    public static final String PREF_REGISTRATION_KEY = "Pref Registration Key";
    public static final String PREF_REGISTRATION_DEVICE_ID = "Pref Registration Device Id";
    public static final String PREF_HAS_ACKED = "Pref Has Acked";
    public static final String PREF_HAS_OPTED_IN = "Pref Has Opted In";

    public static final String PREF_EVENT_PUSH_TAGS = "Pref Event Push Tags";

    /**
     * Element and attribute names in the notification config read by NotificationConfigInterceptor
     * and IntegrationPushFilter.
     */
    private static final String INTEGRATION_IGNORE_NODE = "IntegrationIgnoreExtras";
    private static final String INTEGRATION_IGNORE_ITEM_NODE = "Item";
    private static final String INTEGRATION_IGNORE_EXTRA_ATTR_INTEGRATION = "Integration";
    private static final String INTEGRATION_IGNORE_EXTRA_ATTR_NAME = "ExtraName";
    private static final String INTEGRATION_IGNORE_EXTRA_VALUE_NODE = "Value";

    /**
     * tag_id of the tag built by getGeofencedTag; when it is enabled, setTags sends the members of
     * geofence_tags in its place instead of this id.
     */
    public static final String GEOFENCED_PUSH_TAG = "GEOFENCED_PUSH";
    public static final String PREF_GEOFENCED_PUSH_TAGS = "Pref Geofenced Push Tags";
    public static final String PREF_GEOFENCED_PUSH = "Pref Geofenced Push Enabled";
    /**
     * Stays null until init, so addGeofenceTag and removeGeofenceTag do nothing before then;
     * guarded by the class lock.
     */
    private static Set<String> geofence_tags;
    /**
     * Created by init only when EVENT_NOTIFICATION_ENABLED is set or a saved event list exists;
     * null otherwise, which makes the add and remove methods no-ops.
     */
    public static Set<String> event_push_tags;

    public static final String PREF_HAS_GCM_UPGRADE = "Pref Has Upgraded to GCM";

    /**
     * Loaded from preferences in init and reloaded in onRegistrationComplete; isRegistered treats
     * any non-empty value as registered.
     */
    public static String REGISTRATION_KEY = null;

    public static String REGISTRATION_DEVICE_ID = null;

    public static boolean HAS_ACKED = false;
    public static boolean HAS_OPTED_IN = false;
    public static boolean HAS_GCM_UPGRADE = false;

    /**
     * Used as the notification id and as the suffix of the content intent action, then incremented
     * after each notification; it restarts at 100 whenever the process restarts.
     */
    public static int msg_id = 100;

    /**
     * The listener passed to the most recent register, unregister or update call; each such call
     * replaces it, so results of an earlier submission are reported to the newer listener.
     */
    private static RegistrationListener listener;

    /**
     * Cached by getPreferences on first use.
     */
    private static SharedPreferences prefs;
    public static String icon;
    private static String ticker_text;
    private static NotificationManager manager;
    public static int icon_id;
    /**
     * Set in init and read by most methods (preferences, strings, services), so they need init to
     * have run first.
     */
    private static Context context;
    private static NotificationTags tag_data;

    public static final String FIELD_ACTION = "action";
    public static final String FIELD_MESSAGE = "message";
    public static final String FIELD_SOUND = "sound";
    public static final String FIELD_TAG = "tag";
    public static final String FIELD_GAME_ID = "id";
    public static final String FIELD_YC_ALERT = "ycAlert";
    public static final String FIELD_YC_SOUND = "ycSound";
    public static final String FIELD_TYPE = "ycType";

    public static final String VALUE_DEFAULT = "default";
    public static final String COLLAPSE_KEY = "collapse_key";
    public static final String PUSH_ID = "push_id";

    public static final String VALUE_ATTACHMENT = "ycAttachmentUrl";

    /**
     * Two characters, a backslash followed by n, not a newline; NotificationUtils.getLines splits
     * on the same sequence.
     */
    public static final String NOTIFICATION_LINE_SEPARATOR = "\\n";

    /**
     * Prefix joined with msg_id to give each notification's content intent its own action.
     */
    public static final String MESSAGE_INTENT_ACTION_STRING = "com.belravel.nfl.cowboys_";

    /**
     * Tag built by getTestTag is marked isTest, and setTags skips every isTest tag when sending.
     */
    public static final String TEST_TAG_ID = "YC_TEST_4";

    /**
     * Per-team tag sets keyed by the TriCode attribute from the teams config; filled by
     * getTeamTagMap and lazily by getTeamTagData.
     */
    private static HashMap<String, NotificationTags> teamTagMap;
    /**
     * Read by setTags only when Config.isNBADLeagueApp() and playerPushEnabled are both true.
     */
    public static ArrayList<FavoritePlayer> favoritePlayers;

    public static boolean playerPushEnabled;

    public static boolean EVENT_NOTIFICATION_ENABLED = false;

    /**
     * True while a submission thread is running; submitToPushServer drops calls made in that
     * window rather than queuing them.
     */
    private static boolean submitting = false;

    /**
     * Checked in registration order by isPushIntercepted; duplicates are rejected by
     * PushInterceptor.equals, which compares names.
     */
    private static ArrayList<PushInterceptor> pushInterceptors = new ArrayList<BetterC2DMManager.PushInterceptor>();

    /**
     * Codes handed to RegistrationListener to say which operation succeeded or failed.
     */
    public enum C2DMCode {
        REGISTRATION_SUCCESS,
        UNREGISTRATION_SUCCESS,
        REGISTRATION_ERROR_GENERAL,
        UNREGISTRATION_ERROR_GENERAL,
        REGISTRATION_ERROR_DEVICE_ID
    }

    /**
     * Callbacks from submitSync run on its background thread, not on the caller's thread.
     */
    public interface RegistrationListener {
        public void onRegistrationSuccess(C2DMCode code);

        public void onRegistrationError(C2DMCode code);

        public void onSettingsUpdateSuccess();

        public void onSettingsUpdateError();
    }

    /**
     * Loads config and saved state into the static fields; call once with a Context before using
     * any other method.
     */
    public static void init(Context c) {
        DLog.v(Config.APP_ID);
        context = c;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The raw notifications_config XML supplies the icon name, ticker text, tag definitions
        // and interceptor settings.
        Node n = NodeFactory.nodeFromRawXmlResource(context, R.raw.notifications_config);
        icon = n.getTextForChild("Icon");
        icon_id = R.drawable.app_push;
        ticker_text = n.getTextForChild("TickerText");
        tag_data = new NotificationTags(n);
        geofence_tags = new HashSet<>();
        // event_push_tags is created here only when event notifications are on; a saved event list
        // below creates it regardless.
        if (EVENT_NOTIFICATION_ENABLED)
            event_push_tags = new HashSet<>();
        // The default interceptor is registered only when the config's AddDefaultInterceptor child
        // is true.
        boolean useBetterIntercept = n.getBooleanChildWithName("AddDefaultInterceptor");
        if (useBetterIntercept) {
            registerPushInterceptor(new DefaultPushInterceptor());
        }
        if (n.hasChildWithName(INTEGRATION_IGNORE_NODE)) {
            registerPushInterceptor(new NotificationConfigInterceptor(n.getChildWithName(INTEGRATION_IGNORE_NODE)));
        }
        // The geofenced tag is appended before the preference loop so its saved enabled state is
        // restored with the others.
        if (Config.GEOFENCED_APP_EVENTS_ENABLED){
            tag_data.add(getGeofencedTag());
        }


        SharedPreferences prefs = getPreferences(c);
        REGISTRATION_KEY = prefs.getString(PREF_REGISTRATION_KEY, null);
        REGISTRATION_DEVICE_ID = prefs.getString(PREF_REGISTRATION_DEVICE_ID, null);
        HAS_ACKED = prefs.getBoolean(PREF_HAS_ACKED, false);
        HAS_OPTED_IN = prefs.getBoolean(PREF_HAS_OPTED_IN, false);
        HAS_GCM_UPGRADE = prefs.getBoolean(PREF_HAS_GCM_UPGRADE, false);

        //populate tags with user prefs
        for (NotificationTag tag : tag_data) {
            // A tag with no saved value takes its hidden flag as the enabled state, not
            // enabled_by_default.
            tag.enabled = prefs.getBoolean(tag.pref_string, tag.hidden);
        }

        if (prefs.contains(PREF_GEOFENCED_PUSH_TAGS)) {
            // Saved as a comma-joined list; StringTokenizer skips empty tokens, so a saved empty
            // string gives an empty set.
            StringTokenizer tokenizer = new StringTokenizer(prefs.getString(PREF_GEOFENCED_PUSH_TAGS, ""), ",");
            while (tokenizer.hasMoreTokens()) {
                geofence_tags.add(tokenizer.nextToken());
            }
        }

        if (prefs.contains(PREF_EVENT_PUSH_TAGS)) {
            StringTokenizer tokenizer = new StringTokenizer(prefs.getString(PREF_EVENT_PUSH_TAGS, ""), ",");
            // Replaces any set made above, so a saved list is restored even when
            // EVENT_NOTIFICATION_ENABLED is false.
            event_push_tags = new HashSet<>();
            while (tokenizer.hasMoreTokens()) {
                event_push_tags.add(tokenizer.nextToken());
            }
        }



        teamTagMap = getTeamTagMap(context);

        // PREF_HAS_GCM_UPGRADE is written only after a successful registering submit, so a saved
        // key without it causes optIn(true, null) to register again on each init until one
        // succeeds.
        if (REGISTRATION_KEY != null && !HAS_GCM_UPGRADE) {
            DLog.v("BELRAVEL C2DM Manager", "Detected a  C2DM device, REGISTERING FOR GCM");
            optIn(true, null);
        } else {
            DLog.v("BELRAVEL C2DM Manager", "Device either already GCM upgraded or not enabled for push");
        }
    }

    /**
     * For each team in the "teams_d" config whose Id is a key in preferences, builds a fresh tag
     * set from team_notifications_config, prefixes each tag_id with the upper-cased TriCode and an
     * underscore, and enables the tags listed in the saved comma string. Example: TriCode "abc"
     * and config tag "SCORE" give "ABC_SCORE", enabled when the saved value is
     * "ABC_SCORE,ABC_FINAL". The resource is parsed per team so each team owns its own tag
     * objects, whose tag_id is changed in place.
     */
    private static HashMap<String, NotificationTags> getTeamTagMap(Context context) {
        HashMap<String, NotificationTags> ret = new HashMap<>();
        SharedPreferences prefs = getPreferences(context);
        ArrayList<Node> teams = ConfigLoader.retrieveConfig("teams_d").getChildrenWithName("Team");
        for (Node teamNode : teams) {
            if (prefs.contains(teamNode.getAttributeWithName("Id"))) {
                DLog.v("BELRAVEL C2DM Manager", "Found tags for: " + teamNode.getAttributeWithName("FullName"));
                List<String> subscribedTagList = Arrays.asList(prefs.getString(teamNode.getAttributeWithName("Id"), "").split(","));
                NotificationTags tags = new NotificationTags(NodeFactory.nodeFromRawXmlResource(context, R.raw.team_notifications_config));
                String triCode = teamNode.getAttributeWithName("TriCode");
                for (NotificationTag tag : tags) {
                    tag.tag_id = triCode.toUpperCase(Locale.ENGLISH) + "_" + tag.tag_id;
                    tag.enabled = subscribedTagList.contains(tag.tag_id);
                    DLog.v("BELRAVEL C2DM Manager", "Tag " + tag.tag_id + " enabled? " + tag.enabled);
                }
                ret.put(triCode, tags);
            }
        }
        return ret;
    }

    /**
     * The first SharedPreferences obtained is cached, and the context passed on later calls is
     * ignored.
     */
    private static SharedPreferences getPreferences(Context c) {
        if (prefs == null)
            prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Called with the outcome of a registration or unregistration; the registration key is reread
     * from preferences first.
     */
    public static void onRegistrationComplete(boolean registered) {
        REGISTRATION_KEY = getPreferences(context).getString(PREF_REGISTRATION_KEY, null);
        if (registered) {
            // The device id is derived once per process if not restored by init; getDeviceId has
            // already reported the error when it returns null, so nothing is submitted or posted
            // then.
            if (REGISTRATION_DEVICE_ID == null) {
                REGISTRATION_DEVICE_ID = getDeviceId();
                if (REGISTRATION_DEVICE_ID == null)
                    return;
            }
            // Registers with the push server in the background; the bus event is posted at once
            // and does not wait for the server's answer.
            submitToPushServer(true);
            Bus.getBus(true).post(new PushNotificationRegistrationEvent(REGISTRATION_KEY, REGISTRATION_DEVICE_ID));
        } else {
            // Unregistration is reported as a success before the opt-out request is sent, and that
            // request's result is never reported.
            if (listener != null) {
                listener.onRegistrationSuccess(C2DMCode.UNREGISTRATION_SUCCESS);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    registerOptOut();
                }
            }).start();
        }
    }

    // Sends an opt-out request for this device to the push server
    private static void registerOptOut() {
        String userId = REGISTRATION_DEVICE_ID;
        String appId = context.getString(R.string.app_id);
        String pushVersion = context.getString(R.string.app_push_server_version);
        String token = REGISTRATION_KEY;

        DLog.v("BELRAVEL C2DM Manager", "calling setTags()");
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", userId);
        } catch (JSONException e2) {
        }

        try {
            obj.put("platform", "ANDROID");
        } catch (JSONException e2) {
        }

        try {
            obj.put("app_id", appId);
        } catch (JSONException e2) {
        }

        try {
            obj.put("version", pushVersion);
        } catch (JSONException e2) {
        }

        try {
            DLog.v("BELRAVEL C2DM Manager", "token being added: " + token);
            obj.put("token", token);
        } catch (JSONException e2) {
            DLog.v("Caught exception putting token: " + e2.getMessage());
        }

        try {
            if (context != null) {
                obj.put("install_id", AnalyticsManager.getUserId(context));
            }
        } catch (JSONException e2) {
            DLog.v("Caught exception adding install_id" + e2.getMessage());
        }

        try {
            obj.put("vendor_id", AnalyticsManager.advertisingId);
        } catch (JSONException e2) {
            DLog.v("Caught exception adding vendor_id" + e2.getMessage());
        }

        try {
            obj.put("YID", AnalyticsManager.yinzId);
        } catch (JSONException e2) {
            DLog.v("Caught exception adding YID " + e2.getMessage());
        }

        DLog.v("BELRAVEL C2DM Manager", "JSON object: " + obj.toString());

        String urlString = context.getResources().getString(R.string.push_server_url) + context.getResources().getString(R.string.PUSH_PATH_OPTOUT);

        ConnectionFactory.getConnection(urlString, ConnectionFactory.RequestMethod.POST, obj.toString().getBytes(), null, null, true, false, false);
    }

    /**
     * HAS_OPTED_IN was set by optIn before the service started, so it tells which direction
     * failed; the flag is flipped back to the state before that call and the matching error code
     * is reported.
     */
    public static void onRegistrationError() {
        if (HAS_OPTED_IN) {
            // Error during registration.
            setOptIn(false);
            if (listener != null) {
                listener.onRegistrationError(C2DMCode.REGISTRATION_ERROR_GENERAL);
            }
        } else {
            // Error during UNregistration.
            setOptIn(true);
            if (listener != null) {
                listener.onRegistrationError(C2DMCode.UNREGISTRATION_ERROR_GENERAL);
            }
        }
    }

    /**
     * True only for a non-null, non-empty registration key.
     */
    public static boolean isRegistered() {
        return REGISTRATION_KEY != null && REGISTRATION_KEY.length() > 0;
    }

    /**
     * The context parameter shadows the static field. Messages arriving with no registration key
     * are dropped; otherwise every interceptor runs before display is attempted.
     */
    public static void handleIncomingMessage(Context context, Intent intent) {
        String type = intent.getStringExtra(FIELD_TAG);
        DLog.v("Received message: tag: " + type);
        if (REGISTRATION_KEY != null && REGISTRATION_KEY.length() != 0) {
            if (!isPushIntercepted(intent)) {
                prepareMessage(context, intent);
            }
        } else {
            DLog.v("Received message, but registration key is null, so do not display message.");
        }
    }

    /**
     * The opt-in flag is saved before the service starts so onRegistrationError can tell a failed
     * registration from a failed unregistration.
     */
    public static void optIn(boolean value, RegistrationListener registrationListener) {
        setOptIn(value);
        if (value) {
            DLog.v("BELRAVEL C2DM Manager", "Registering with google push server");
            register(context, registrationListener);
        } else {
            DLog.v("BELRAVEL C2DM Manager", "UNregistering with google push server");
            unregister(context, registrationListener);
        }
    }

    public static NotificationTags getTagData() {
        return tag_data;
    }

    /**
     * Teams without saved preferences get a tag set on first request, with tag_ids prefixed as in
     * getTeamTagMap; it is cached so later updates change the same objects.
     */
    public static NotificationTags getTeamTagData(String triCode) {
        NotificationTags tags = teamTagMap.get(triCode);
        if (tags == null) {
            tags = new NotificationTags(NodeFactory.nodeFromRawXmlResource(context, R.raw.team_notifications_config));
            for (NotificationTag tag : tags) {
                tag.tag_id = triCode.toUpperCase(Locale.ENGLISH) + "_" + tag.tag_id;
            }
            teamTagMap.put(triCode, tags);
        }
        return tags;
    }

    public static NotificationTag getTag(String tag_id) {
        return tag_data.getTag(tag_id);
    }

    /**
     * Synchronized on the class, the same lock setTags takes while copying the set. A tag already
     * present changes nothing; otherwise the whole set is saved comma-joined and, when registered,
     * the tag list is resubmitted.
     */
    public static synchronized void addGeofenceTag(String tag_id) {
        if(geofence_tags != null && !geofence_tags.contains(tag_id)){
            geofence_tags.add(tag_id);
            SharedPreferences.Editor editor = getPreferences(context).edit();
            editor.putString(PREF_GEOFENCED_PUSH_TAGS, TextUtils.join(",", geofence_tags));
            editor.apply();
            if (isRegistered())
                submitToPushServer(false);
        }
    }

    /**
     * Mirror of addGeofenceTag: only a present tag is removed, saved and resubmitted.
     */
    public static synchronized void removeGeofenceTag(String tag_id) {
        if(geofence_tags != null && geofence_tags.contains(tag_id)){
            geofence_tags.remove(tag_id);
            SharedPreferences.Editor editor = getPreferences(context).edit();
            editor.putString(PREF_GEOFENCED_PUSH_TAGS, TextUtils.join(",", geofence_tags));
            editor.apply();

            if (isRegistered())
                submitToPushServer(false);
        }
    }

    /**
     * Unlike the geofence methods, this submits without checking isRegistered; submitToPushServer
     * still returns early while no device id is known.
     */
    public static synchronized void addEventTag(String tagId) {
        if (event_push_tags != null && !event_push_tags.contains(tagId)) {
            event_push_tags.add(tagId);
            SharedPreferences.Editor editor = getPreferences(context).edit();
            editor.putString(PREF_EVENT_PUSH_TAGS, TextUtils.join(",", event_push_tags));
            editor.apply();
            submitToPushServer(false);
        }
    }

    public static synchronized void removeEventTag(String tagId) {
        if (event_push_tags != null && event_push_tags.contains(tagId)) {
            event_push_tags.remove(tagId);
            SharedPreferences.Editor editor = getPreferences(context).edit();
            editor.putString(PREF_EVENT_PUSH_TAGS, TextUtils.join(",", event_push_tags));
            editor.apply();
            submitToPushServer(false);
        }
    }

    /**
     * The tag must exist in the global tag list. It updates memory and the tag's own preference
     * key, refreshes geofences when the geofenced tag changes, then resubmits all tags.
     */
    public static void updateSetting(String which, boolean enable, RegistrationListener registrationListener) {
        DLog.v("BELRAVEL C2DM Manager", "updateSetting for tag: " + which + " enable: " + enable);
        NotificationTag tag = tag_data.getTag(which);
        tag.enabled = enable;
        listener = registrationListener;
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(tag.pref_string, enable);
        editor.apply();
        if (GEOFENCED_PUSH_TAG.equalsIgnoreCase(which)) {
            GeofenceManager.postUpdateGeofences(context);
        }
        submitToPushServer(false);
    }

    @SuppressLint("CommitPrefEdits")
    public static void updateTeamSetting(String triCode, String key, String which, boolean enable, RegistrationListener registrationListener) {
        DLog.v("BELRAVEL C2DM Manager", "updateSetting for tag: " + which + " enable: " + enable);
        NotificationTag tag = getTeamTagData(triCode).getTag(which);
        tag.enabled = enable;
        listener = registrationListener;
        SharedPreferences.Editor editor = getPreferences(context).edit();
        String tagString = getTagStringForTeam(triCode);
        DLog.v("BELRAVEL C2DM Manager", "Tags for " + triCode + ": " + tagString);
        editor.putString(key, tagString);
        editor.commit();
        submitToPushServer(false);
    }

    /**
     * Resubmits only when opted in; otherwise the change waits for the next submission.
     */
    public static void addFavoritePlayer(FavoritePlayer favoritePlayer, RegistrationListener registrationListener) {
        favoritePlayers.add(favoritePlayer);
        listener = registrationListener;
        if (HAS_OPTED_IN)
            submitToPushServer(false);
    }

    public static void removeFavoritePlayer(FavoritePlayer favoritePlayer, RegistrationListener registrationListener) {
        favoritePlayers.remove(favoritePlayer);
        listener = registrationListener;
        if (HAS_OPTED_IN)
            submitToPushServer(false);
    }

    /**
     * Resubmits so setTags can add or drop player tags after playerPushEnabled or favoritePlayers
     * changed.
     */
    public static void addRemovePlayerPush() {
        if (HAS_OPTED_IN)
            submitToPushServer(false);
    }

    /**
     * Joins the enabled tag_ids of one team, for example "ABC_SCORE,ABC_FINAL", or an empty string
     * when none are enabled.
     */
    private static String getTagStringForTeam(String triCode) {
        List<String> tags = new ArrayList<String>();
        for (NotificationTag tag : teamTagMap.get(triCode)) {
            if (tag.enabled)
                tags.add(tag.tag_id);
        }
        return TextUtils.join(",", tags);
    }

    // batch update settings.  which and enabled array should match up to each other
    // i.e which[0] is the tag, and enabled[0] is whether or not its turned on
    public static void updateSetting(String[] which, boolean[] enable, RegistrationListener registrationListener) {
        // Entries are paired by index, so enable must be at least as long as which. All preference
        // writes share one editor and are applied once after the loop; geofences refresh for each
        // geofenced entry.
        listener = registrationListener;
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (int i = 0; i < which.length; i++) {
            NotificationTag tag = tag_data.getTag(which[i]);
            tag.enabled = enable[i];
            editor.putBoolean(tag.pref_string, enable[i]);
            if (GEOFENCED_PUSH_TAG.equalsIgnoreCase(tag.tag_id)) {
                GeofenceManager.postUpdateGeofences(context);
            }
        }
        editor.apply();
        submitToPushServer(false);
    }

    @SuppressLint("CommitPrefEdits")
    public static void updateTeamSetting(String triCode, String[] which, boolean[] enable, RegistrationListener registrationListener) {
        // getTeamTagData runs per entry and creates the team's set if absent. The team is found by
        // a case-insensitive TriCode match and saved under its Id, as getTeamTagMap expects; with
        // no match nothing is saved but the tags are still submitted.
        listener = registrationListener;
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (int i = 0; i < which.length; i++) {
            NotificationTag tag = getTeamTagData(triCode).getTag(which[i]);
            tag.enabled = enable[i];
        }
        for (Node teamNode : ConfigLoader.retrieveConfig("teams_d").getChildrenWithName("Team")) {
            if (triCode.equalsIgnoreCase(teamNode.getAttributeWithName("TriCode"))) {
                editor.putString(teamNode.getAttributeWithName("Id"), getTagStringForTeam(triCode));
                break;
            }
        }
        editor.commit();
        submitToPushServer(false);
    }

    /**
     * Stores the listener for later callbacks and asks RegistrationIntentService to register
     * through a boolean extra.
     */
    private static void register(Context c, RegistrationListener registrationListener) {

        DLog.v("BELRAVEL C2DM Manager", "Initilaizing intent for google push service");

        listener = registrationListener;
        Intent i = new Intent(c, RegistrationIntentService.class);
        i.putExtra("RegIntentService Register", true);
        c.startService(i);
    }

    /**
     * Disables every global tag in memory only; the per-tag preferences are left unchanged, so
     * init restores them on the next start.
     */
    private static void unregister(Context c, RegistrationListener registrationListener) {
        listener = registrationListener;
        for (NotificationTag tag : tag_data) {
            tag.enabled = false;
        }
        Intent i = new Intent(c, RegistrationIntentService.class);
        i.putExtra("RegIntentService Unregister", true);
        c.startService(i);
    }


    /**
     * Turns ANDROID_ID into a name-based UUID from its UTF-8 bytes, so the same ANDROID_ID always
     * gives the same id, and saves it synchronously. The hard-coded value and an encoding failure
     * are both reported as REGISTRATION_ERROR_DEVICE_ID with a null result.
     */
    public static String getDeviceId() {
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            if ("9774d56d682e549c".equals(android_id)) {
                notifyUserBadId();
                return null;
            }

            UUID uuid = UUID.nameUUIDFromBytes(android_id.getBytes("utf8"));
            if (uuid == null)
                return null;

            getPreferences(context).edit().putString(PREF_REGISTRATION_DEVICE_ID, uuid.toString()).commit();
            return uuid.toString();
        } catch (UnsupportedEncodingException e) {
            notifyUserBadId();
            return null;
        }
    }

    /**
     * Keeps the static flag and the saved preference in step.
     */
    private static void setOptIn(boolean value) {
        HAS_OPTED_IN = value;
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(PREF_HAS_OPTED_IN, value);
        editor.apply();
    }

    private static void notifyUserBadId() {
        if (listener != null) {
            listener.onRegistrationError(C2DMCode.REGISTRATION_ERROR_DEVICE_ID);
        }
    }

    /**
     * Starts at most one submission at a time: while one runs, or while no device id is known, the
     * call is dropped without any listener callback. The flag is set before the thread starts, so
     * a second call made right after is also dropped.
     */
    private static void submitToPushServer(final boolean registering) {
        if (submitting) {
            DLog.v("BELRAVEL C2DM Manager", "Found to be Submitting and returning");
        } else if (TextUtils.isEmpty(REGISTRATION_DEVICE_ID)) {
            DLog.v("BELRAVEL C2DM Manager", "Found device ID to be null or empty so returning.");
        } else {
            submitting = true;
            new Thread() {
                @Override
                public void run() {
                    DLog.v("BELRAVEL C2DM Manager", "Submit to YC push server: registering: " + registering);
                    submitSync(registering);
                }
            }.start();
        }
    }

    @SuppressLint("CommitPrefEdits")
    private static void submitSync(boolean registering) {
        String userId = REGISTRATION_DEVICE_ID;
        String appId = context.getString(R.string.app_id);
        String pushVersion = context.getString(R.string.app_push_server_version);
        String token = REGISTRATION_KEY;

        DLog.v("BELRAVEL C2DM Manager", "calling setTags()");
        // Tags are computed when the thread runs, so they reflect every setting change made before
        // that moment.
        String tags = setTags();

        JSONObject obj = new JSONObject();
        try {
            obj.put("id", userId);
        } catch (JSONException e2) {
            DLog.e("C2DM -- error adding id field", e2);
        }

        try {
            obj.put("platform", "ANDROID");
        } catch (JSONException e2) {
        }

        try {
            obj.put("app_id", appId);
        } catch (JSONException e2) {
        }

        try {
            obj.put("version", pushVersion);
        } catch (JSONException e2) {
        }

        try {
            DLog.v("BELRAVEL C2DM Manager", "token being added: " + token);
            obj.put("token", token);
        } catch (JSONException e2) {
            DLog.v("Caught exception putting token: " + e2.getMessage());
        }

        try {
            obj.put("tags", tags);
        } catch (JSONException e2) {
        }

        try {
            if (context != null) {
                obj.put("install_id", AnalyticsManager.getUserId(context));
            }
        } catch (JSONException e2) {
            DLog.v("Caught exception adding install_id" + e2.getMessage());
        }

        try {
            obj.put("vendor_id", AnalyticsManager.advertisingId);
        } catch (JSONException e) {
            DLog.v("Caught exception adding vendor_id" + e.getMessage());
        }

        try {
            obj.put("YID", AnalyticsManager.yinzId);
        } catch (JSONException e2) {
            DLog.v("Caught exception adding YID " + e2.getMessage());
        }


        DLog.v("BELRAVEL C2DM Manager", "JSON object: " + obj.toString());

        // Both URLs are push_server_url followed by a path resource.
        String optinUrlString = context.getResources().getString(R.string.push_server_url) + context.getResources().getString(R.string.PUSH_PATH_OPTIN);
        ConnectionFactory.getConnection(optinUrlString, ConnectionFactory.RequestMethod.POST, obj.toString().getBytes(), null, null, true, false, false);

        String urlString = context.getResources().getString(R.string.push_server_url) + context.getResources().getString(R.string.PUSH_PATH_REGISTER);
        Connection conn = ConnectionFactory.getConnection(urlString, ConnectionFactory.RequestMethod.POST, obj.toString().getBytes(), null, null, false);

        DLog.v("BELRAVEL C2DM Manager", "Sent to server, returned code: [ " + conn.code + " ]");
        // Cleared before the callbacks, so a listener that starts another update is not turned
        // away.
        submitting = false;
        if (conn.code == 200) {
            // A registering success saves PREF_HAS_GCM_UPGRADE, which stops init from registering
            // again on later starts.
            if (registering) { // Successful registration.
                DLog.v("BELRAVEL C2DM Manager", "Successful GCM registration");
                SharedPreferences.Editor edit = getPreferences(context).edit();
                edit.putBoolean(PREF_HAS_GCM_UPGRADE, true);
                edit.commit();
                if (listener != null) {
                    listener.onRegistrationSuccess(C2DMCode.REGISTRATION_SUCCESS);
                }
            } else { // Successful settings update.
                if (listener != null) {
                    listener.onSettingsUpdateSuccess();
                }
            }
        } else { // Failed submission to YC push server.
            int code = conn.code;
            DLog.v("BELRAVEL C2DM Manager", "Error submitting to server: code: [ " + code + " ]");
            if (registering) { // Failed registration.
                // A failed registering submit clears the opt-in flag so the saved state shows the
                // user as not subscribed.
                setOptIn(false);
                if (listener != null) {
                    listener.onRegistrationError(C2DMCode.REGISTRATION_ERROR_GENERAL);
                }
            } else { // Failed settings update.
                if (listener != null) {
                    listener.onSettingsUpdateError();
                }
            }
        }
    }

    /**
     * Builds a tag marked isTest, which setTags never sends.
     */
    private static NotificationTag getTestTag() {
        NotificationTag ret = new NotificationTag();
        ret.pref_string = "Pref Test";
        ret.description = "Test";
        ret.tag_id = TEST_TAG_ID;
        ret.enabled_by_default = true;
        ret.exclusive_id = "";
        ret.hidden = false;
        ret.isTest = true;
        return ret;
    }

    /**
     * Synthetic global tag added by init when Config.GEOFENCED_APP_EVENTS_ENABLED is set; its own
     * id is never sent, only the members of geofence_tags.
     */
    private static NotificationTag getGeofencedTag() {
        NotificationTag ret = new NotificationTag();
        ret.pref_string = PREF_GEOFENCED_PUSH;
        ret.description = context.getString(R.string.geopush_notification_category_name);
        ret.tag_id = GEOFENCED_PUSH_TAG;
        ret.enabled_by_default = true;
        ret.exclusive_id = "";
        ret.hidden = false;
        return ret;
    }

    /**
     * False unless registered and the geofenced tag exists in the global list and is enabled.
     */
    public static boolean geofencedPushEnabled() {
        boolean geofencedPushEnabled = false;
        if (BetterC2DMManager.isRegistered() && tag_data != null) {
            NotificationTag geoTag = tag_data.getTag(BetterC2DMManager.GEOFENCED_PUSH_TAG);
            if (geoTag != null){
                geofencedPushEnabled = geoTag.enabled;
            }
        }
        return geofencedPushEnabled;
    }

    /**
     * Builds the comma-joined tag list for submission in this order: enabled non-test global tags
     * (the geofenced tag replaced by the geofence set), then, in a Config.isNBADLeagueApp() build,
     * enabled team tags and "P_" plus each favorite player's externalId, then event tags. Example:
     * global "A" and the geofenced tag enabled, geofence set {G1}, event set {E1} give "A,G1,E1";
     * duplicates are kept and set order is not fixed.
     */
    private static String setTags() {
        List<String> tags = new ArrayList<String>();
        for (NotificationTag tag : tag_data) {
            if (tag.enabled) {
                if (!tag.isTest) {
                    if (GEOFENCED_PUSH_TAG.equals(tag.tag_id)) {
                        synchronized (BetterC2DMManager.class) {
                            if (geofence_tags != null) {
                                tags.addAll(geofence_tags);
                            }
                        }
                    } else {
                        tags.add(tag.tag_id);
                    }
                }
            }
        }

        if (Config.isNBADLeagueApp()) {
            for (NotificationTags teamTags : teamTagMap.values()) {
                for (NotificationTag tag : teamTags) {
                    if (tag.enabled) tags.add(tag.tag_id);
                }
            }

            if (playerPushEnabled) {
                for (FavoritePlayer favoritePlayer : favoritePlayers) {
                    tags.add("P_" + favoritePlayer.externalId);
                }
            }
        }

        if (EVENT_NOTIFICATION_ENABLED && event_push_tags != null && event_push_tags.size() > 0) {
            tags.addAll(event_push_tags);
        }
        String ret = TextUtils.join(",", tags);
        DLog.v("BELRAVEL C2DM Manager", "Set tags to be: " + ret);
        return ret;
    }

    /**
     * A missing message becomes "" so the display methods can search and split it. Pushes of type
     * "GEO-1" are not shown; a valid attachment URL selects the media variant, anything else the
     * plain dialog variant.
     */
    private static void prepareMessage(Context c, Intent intent) {
        String message = intent.getStringExtra(FIELD_MESSAGE);
        if (message == null)
            message = "";

        String gameId = intent.getStringExtra(FIELD_GAME_ID);
        String sound = intent.getStringExtra(FIELD_SOUND);
        String tag = intent.getStringExtra(FIELD_TAG);
        String action = intent.getStringExtra(FIELD_ACTION);
        String push_id = intent.getStringExtra(PUSH_ID);

        String attachmentUrl = intent.getStringExtra(BetterC2DMManager.VALUE_ATTACHMENT);
        String pushType = intent.getStringExtra(BetterC2DMManager.FIELD_TYPE);

        if (!TextUtils.isEmpty(pushType) && "GEO-1".equals(pushType)){
            DLog.v("BELRAVEL C2DM Manager", "suppressing push with ID: " + push_id + " because old the geofence push type GEO-1 is no longer supported");
        } else if (!TextUtils.isEmpty(attachmentUrl) && URLUtil.isValidUrl(attachmentUrl)){
            displayMessage(c, false, message, gameId, sound, tag, action, push_id, attachmentUrl);
        } else {
            displayMessage(c, message, gameId, sound, tag, action, push_id);
        }
    }

    //This version is used for surfacing a push with an attachment
    private static void displayMessage(Context c, boolean isFromGeofence, String message, String gameId, String sound,
                                       String tag, String action, String push_id, String attachmentUrl) {
        // Differs from the plain variant in its target activity, the attachment URL extra and
        // reading the color through ContextCompat.
        DLog.v("Message info: message: " + message + " gameId: " + gameId + " sound: " + sound
                + " tag: " + tag + " action: " + action);

        ResourceCache.retrieveDrawableResourceId(c, icon);
        System.currentTimeMillis();

        int color_id = ContextCompat.getColor(context, R.color.team_primary);

        DLog.v("Message to be tokenized: " + message);
        DLog.v("Index of new line" + message.indexOf("\\n"));
        DLog.v("Index of carriage return" + message.indexOf("\\r"));

        // The first line becomes the notification text; an empty first line, including an empty
        // message, which gives the single line "", uses push_app_name instead. Example:
        // "Score\\nFinal" with a literal backslash-n shows "Score".
        String[] lines = NotificationUtils.getLines(message);
        CharSequence notLine1 = "";
        if (lines.length > 0) {
            if (lines[0].length() > 0) {
                notLine1 = lines[0];
            } else {
                notLine1 = c.getResources().getString(R.string.push_app_name);
            }
        }

        Intent i = new Intent(context, PushMediaActivity.class);
        i.putExtra("notification dialog extra message", message);
        i.putExtra("notification dialog extra action", action);
        i.putExtra("notification dialog extra push id", push_id);
        i.putExtra("push media attachment url", attachmentUrl);
        if (isFromGeofence) {
            i.putExtra("notification dialog extra from geofence", true);
        }
        // PendingIntents are matched by action, so a distinct action per msg_id keeps this
        // notification's extras from overwriting an earlier one's under request code 0 with
        // FLAG_UPDATE_CURRENT.
        i.setAction(MESSAGE_INTENT_ACTION_STRING + msg_id);

        PendingIntent in = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);

        int defaults = 0;
        // The sound name is lower-cased and the part before its last dot is looked up as a raw
        // resource. Example: "Horn.MP3" looks up "horn" and, when found, plays it through an
        // android.resource URI; "default", a name with no dot or a missing resource falls back to
        // the system default sound.
        if (sound != null && sound.length() > 0) {
            int indexOfDot = sound.lastIndexOf(".");
            String extension = sound.toLowerCase(Locale.US);

            int resource = 0;
            if (indexOfDot != -1)
                resource = ResourceCache.retrieveRawResourceId(context, extension.substring(0, indexOfDot));
            if (extension.equals(VALUE_DEFAULT) || indexOfDot == -1 || resource <= 0) {
                defaults |= NotificationCompat.DEFAULT_SOUND;
            } else {
                String sfile = "android.resource://" + context.getPackageName() + "/" + resource;
                DLog.v("Retrieve custom push sound: " + sfile);
                nBuilder.setSound(Uri.parse(sfile));
            }
        } else {
            defaults |= NotificationCompat.DEFAULT_SOUND;
        }

        nBuilder.setContentTitle(context.getString(R.string.app_name));
        nBuilder.setContentText(notLine1);
        nBuilder.setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText(notLine1));

        nBuilder.setContentIntent(in);
        nBuilder.setSmallIcon(R.drawable.app_push);
        if (color_id != 0) {
            nBuilder.setColor(color_id);
        }
        // Vibration and lights are always added to the defaults, with the default sound only when
        // no custom sound was set.
        defaults |= NotificationCompat.DEFAULT_VIBRATE;
        defaults |= NotificationCompat.DEFAULT_LIGHTS;
        nBuilder.setDefaults(defaults);
        nBuilder.setAutoCancel(true);
        nBuilder.setNumber(0);

        // manager is assigned only in init, so a display before init fails here after the builder
        // work is done.
        if (manager == null)
            throw new IllegalStateException("Must init() BetterC2DMManager");
        // Posts under the current id, then advances it so the next notification does not replace
        // this one.
        manager.notify(msg_id++, nBuilder.build());
    }

    /**
     * Public entry for non-geofence pushes without an attachment.
     */
    public static void displayMessage(Context c, String message, String gameId, String sound,
                                      String tag, String action, String push_id) {
        displayMessage(c, false, message, gameId, sound, tag, action, push_id);
    }

    /**
     * Same flow as the attachment variant but opens StatusNotificationDialogActivity and sends no
     * attachment URL.
     */
    public static void displayMessage(Context c, boolean isFromGeofence, String message, String gameId, String sound,
                                      String tag, String action, String push_id) {
        DLog.v("Message info: message: " + message + " gameId: " + gameId + " sound: " + sound
                + " tag: " + tag + " action: " + action);

        ResourceCache.retrieveDrawableResourceId(c, icon);
        System.currentTimeMillis();

        int color_id = context.getResources().getColor(R.color.team_primary);

        DLog.v("Message to be tokenized: " + message);
        DLog.v("Index of new line" + message.indexOf("\\n"));
        DLog.v("Index of carriage return" + message.indexOf("\\r"));

        String[] lines = NotificationUtils.getLines(message);
        CharSequence notLine1 = "";
        if (lines.length > 0) {
            if (lines[0].length() > 0) {
                notLine1 = lines[0];
            } else {
                notLine1 = c.getResources().getString(R.string.push_app_name);
            }
        }

        // With more than one line, the remaining lines are joined with spaces; the result is not
        // used for the notification.
        if (lines.length > 1) {
            NotificationUtils.getStringForMessage(lines, ' ');
        }

        Intent i = new Intent(context, StatusNotificationDialogActivity.class);
        i.putExtra("notification dialog extra message", message);
        i.putExtra("notification dialog extra action", action);
        i.putExtra("notification dialog extra push id", push_id);
        if (isFromGeofence) {
            i.putExtra("notification dialog extra from geofence", true);
        }
        i.setAction(MESSAGE_INTENT_ACTION_STRING + msg_id);

        PendingIntent in = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);

        int defaults = 0;
        if (sound != null && sound.length() > 0) {
            int indexOfDot = sound.lastIndexOf(".");
            String extension = sound.toLowerCase(Locale.US);

            int resource = 0;
            if (indexOfDot != -1)
                resource = ResourceCache.retrieveRawResourceId(context, extension.substring(0, indexOfDot));
            if (extension.equals(VALUE_DEFAULT) || indexOfDot == -1 || resource <= 0) {
                defaults |= NotificationCompat.DEFAULT_SOUND;
            } else {
                String sfile = "android.resource://" + context.getPackageName() + "/" + resource;
                DLog.v("Retrieve custom push sound: " + sfile);
                nBuilder.setSound(Uri.parse(sfile));
            }
        } else {
            defaults |= NotificationCompat.DEFAULT_SOUND;
        }

        nBuilder.setContentTitle(context.getString(R.string.app_name));
        nBuilder.setContentText(notLine1);
        nBuilder.setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText(notLine1));

        nBuilder.setContentIntent(in);
        nBuilder.setSmallIcon(R.drawable.app_push);
        if (color_id != 0) {
            nBuilder.setColor(color_id);
        }
        defaults |= NotificationCompat.DEFAULT_VIBRATE;
        defaults |= NotificationCompat.DEFAULT_LIGHTS;
        nBuilder.setDefaults(defaults);
        nBuilder.setAutoCancel(true);
        nBuilder.setNumber(0);

        if (manager == null)
            throw new IllegalStateException("Must init() BetterC2DMManager");
        manager.notify(msg_id++, nBuilder.build());
    }

    /**
     * Duplicates are detected by name through PushInterceptor.equals, so a second
     * DefaultPushInterceptor, for example from a repeated init, is ignored.
     */
    public static void registerPushInterceptor(PushInterceptor pi) {
        DLog.v("registering  push inteceptor: " + pi);
        if (pushInterceptors == null) {
            pushInterceptors = new ArrayList<PushInterceptor>();
        }
        if (!pushInterceptors.contains(pi)) {
            pushInterceptors.add(pi);
        }
    }

    /**
     * Removal also matches by name, so any instance with the same name removes the registered one.
     */
    public static void unregisterPushhInterceptor(PushInterceptor pi) {
        if (pushInterceptors != null && pushInterceptors.contains(pi)) {
            pushInterceptors.remove(pi);
        }
    }

    /**
     * Every interceptor runs, even after one has returned true, and the result is the OR of their
     * answers, so any one of them suppresses the message.
     */
    private static boolean isPushIntercepted(Intent pushIntent) {
        boolean ret = false;
        if (pushInterceptors != null && pushInterceptors.size() > 0) {
            for (PushInterceptor pi : pushInterceptors) {
                DLog.v("checking push interceptor: " + pi);
                boolean result = pi.intercept(pushIntent);
                DLog.v("push interceptor: " + pi + " returned " + result);
                if (!ret && result) {
                    ret = true;
                }
            }
        }
        DLog.v("isPushIntercepted returning " + ret);
        return ret;
    }

    /**
     * Tags added after init skip its preference restore loop, so their enabled state is whatever
     * the caller set; setTags includes them from the next submission.
     */
    public static void addIntegrationPushTag(NotificationTag newPushTag) {
        tag_data.add(newPushTag);
    }

    /**
     * Interceptors are equal when their names are equal, with a null name treated as equal to "",
     * and hashCode follows the same rule.
     */
    public static abstract class PushInterceptor {

        private String name;

        public PushInterceptor(String name) {
            this.name = name;
        }

        //return true if message was intercepted, false otherwise
        public abstract boolean intercept(Intent pushIntent);

        @Override
        public boolean equals(Object o) {
            boolean ret = false;
            if (o != null & o instanceof PushInterceptor) {
                PushInterceptor check = (PushInterceptor) o;
                if (name != null) {
                    ret = name.equals(check.name);
                } else {
                    ret = "".equals(check.name);
                }
            }
            return ret;
        }

        @Override
        public int hashCode() {
            return name != null ? name.hashCode() : "".hashCode();
        }
    }

    /**
     * Suppresses every push whose collapse_key extra is not Config.APP_ID, a missing extra
     * included; only pushes carrying exactly that value reach display.
     */
    private static class DefaultPushInterceptor extends PushInterceptor {

        public DefaultPushInterceptor() {
            super("DefaultPushInterceptor");
        }

        @Override
        public boolean intercept(Intent pushIntent) {
            DLog.v("DefaultPushInterceptor checking intent: " + pushIntent);
            String collapse_key = pushIntent.getStringExtra(COLLAPSE_KEY);
            DLog.v("DefaultPushInterceptor intent has value: " + collapse_key + " for extra: " + COLLAPSE_KEY);
            return !Config.APP_ID.equals(collapse_key);
        }
    }

    private static class NotificationConfigInterceptor extends PushInterceptor {

        /**
         * Filters keyed by extra name; a later Item with the same ExtraName replaces an earlier
         * one.
         */
        HashMap<String, IntegrationPushFilter> configExtras;

        public NotificationConfigInterceptor(Node config) {
            super("NotificationConfigInterceptor");
            configExtras = new HashMap<String, IntegrationPushFilter>();
            ArrayList<Node> configNodes = config.getChildrenWithName(INTEGRATION_IGNORE_ITEM_NODE);
            for (Node n : configNodes) {
                DLog.v("Adding ignored extra: " + n.getAttributeWithName(INTEGRATION_IGNORE_EXTRA_ATTR_NAME)
                        + "for integration: " + n.getAttributeWithName(INTEGRATION_IGNORE_EXTRA_ATTR_INTEGRATION));
                IntegrationPushFilter filter = new IntegrationPushFilter(n);
                configExtras.put(filter.getKey(), filter);
            }
        }

        @Override
        public boolean intercept(Intent pushIntent) {
            Set<String> keys = configExtras.keySet();
            boolean ret = false;

            for (String key : keys) {
                if (pushIntent.hasExtra(key)) {
                    IntegrationPushFilter filter = configExtras.get(key);
                    if (!filter.hasValues() || filter.hasValue(pushIntent.getExtras().get(key).toString())) {
                        ret = true;
                        break;
                    }
                }
            }
            return ret;
        }
    }

    /**
     * Built from one Item node: the key is its ExtraName attribute, and values stays null when the
     * node has no Value children.
     */
    private static class IntegrationPushFilter {

        private String key;
        public ArrayList<String> values;

        public IntegrationPushFilter(Node config) {
            key = config.getAttributeWithName(INTEGRATION_IGNORE_EXTRA_ATTR_NAME);
            if (config.hasChildWithName(INTEGRATION_IGNORE_EXTRA_VALUE_NODE)) {
                values = new ArrayList<>();
                ArrayList<Node> valueNodes = config.getChildrenWithName(INTEGRATION_IGNORE_EXTRA_VALUE_NODE);
                for (Node n : valueNodes) {
                    values.add(n.text);
                }
            }
        }

        public String getKey() {
            return key;
        }

        public boolean hasValues() {
            return values != null && values.size() > 0;
        }

        /**
         * An empty or missing value list never matches here; the interceptor handles that case
         * through hasValues instead.
         */
        public boolean hasValue(String checkVal) {
            boolean ret = false;
            if (hasValues()) {
                ret = values.contains(checkVal);
            }
            return ret;
        }
    }

    public static class NotificationUtils {
        /**
         * Splits on the literal two-character sequence backslash-n and always returns count + 1
         * entries. Example: "A\\nB\\n" with literal backslash-n gives ["A", "B", ""], and a
         * message without the sequence gives a single entry holding the whole message.
         */
        public static String[] getLines(String message) {
            final String lineSeparator = "\\n";
            int countCR = getCount(message, lineSeparator);
            DLog.v("Count: " + countCR);
            String[] lines = new String[countCR + 1];
            for (int i = 0; i < countCR; i++) {
                int idx = message.indexOf(lineSeparator);
                String line = message.substring(0, idx);
                DLog.v("Line: " + line);
                message = message.substring(idx + lineSeparator.length());
                lines[i] = line;
            }
            lines[countCR] = message;
            return lines;
        }

        /**
         * A single entry is returned as is; otherwise the first entry is skipped and each later
         * one is followed by the token. Example: ["T", "a", "b"] with ' ' gives "a b ".
         */
        public static String getStringForMessage(String[] strings, char token) {
            String ret = "";
            if (strings.length == 1) {
                ret = strings[0];
            } else {
                for (int i = 1; i < strings.length; ++i) {
                    ret += strings[i] + token;
                }
            }
            return ret;
        }

        /**
         * Counts non-overlapping occurrences by restarting each search just past the previous
         * match; "a\\n\\nb" with a literal backslash-n delimiter gives 2.
         */
        private static int getCount(String value, String delim) {
            int n = 0, idx = 0;
            while (idx != -1 && (idx = value.indexOf(delim, idx)) != -1) {
                n++;
                idx += delim.length();
            }
            return n;
        }
    }
}
