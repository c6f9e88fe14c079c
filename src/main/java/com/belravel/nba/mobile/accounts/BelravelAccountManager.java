/*
 * Keeps the signed-in account session in static fields and mirrors each part into one private
 * SharedPreferences file: the access ticket, its expiry, the yinz id, the profile, the seat info
 * and the list of linked account types. initializeBelraVelAccount must run first. It stores the
 * static Context, reloads the saved state, moves the older single-auth-type layout into the list,
 * and starts the config download on a background thread. Each server operation runs a REST method
 * object on a new thread and hands the result to callbackForSSOMethod, which updates stored state
 * according to the request type and HTTP status and then reports to the listener. Several wrappers
 * expose the same calls as RxJava Observables. logoutSync is the shared reset path: it clears
 * memory and preferences, logs out linked account managers and posts bus events. Config queries
 * return objects built from an empty Node until the config has loaded.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticateUserMethod;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.BeginPasswordResetMethod;
import com.belravel.nba.mobile.accounts.api.CarrierCheckMethod;
import com.belravel.nba.mobile.accounts.api.CheckAvailableMethod;
import com.belravel.nba.mobile.accounts.api.FinishPasswordResetMethod;
import com.belravel.nba.mobile.accounts.api.GetCombinedProfileMethod;
import com.belravel.nba.mobile.accounts.api.GetLinkedAccountsMethod;
import com.belravel.nba.mobile.accounts.api.GetSeatInfoMethod;
import com.belravel.nba.mobile.accounts.api.LinkAccountMethod;
import com.belravel.nba.mobile.accounts.api.ProfileSegmentMethod;
import com.belravel.nba.mobile.accounts.api.RegisterSportsgroundUserMethod;
import com.belravel.nba.mobile.accounts.api.RegisterTicketmasterUserMethod;
import com.belravel.nba.mobile.accounts.api.RegisterUserMethod;
import com.belravel.nba.mobile.accounts.api.SegmentationTokenMethod;
import com.belravel.nba.mobile.accounts.api.UnlinkAccountMethod;
import com.belravel.nba.mobile.accounts.api.ValidatePasswordResetMethod;
import com.belravel.nba.mobile.accounts.api.VerifyAccountMethod;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethodResult;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.AuthedUserAccounts;
import com.belravel.nba.mobile.accounts.data.AvailabilityCheck;
import com.belravel.nba.mobile.accounts.data.CarrierCheck;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.accounts.data.LinkedAccounts;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.data.SeatInfo;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;
import com.belravel.nba.mobile.accounts.data.UserStateRecord;
import com.belravel.nba.mobile.accounts.data.UserStateRecords;
import com.belravel.nba.mobile.accounts.data.VerifyResult;
import com.belravel.nba.mobile.accounts.events.UserProfileLoadedEvent;
import com.belravel.nba.mobile.accounts.events.UserSSOEvent;
import com.belravel.nba.mobile.accounts.register.AflSSOLandingActivity;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOAuthComplete;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogout;
import com.belravel.nba.mobile.analytics.events.AnalyticsProfileUpdatedEvent;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.c2dm.StatusNotificationDialogActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.settings.social.CleengManager;
import com.belravel.nba.mobile.settings.social.OneSportManager;
import com.belravel.nba.mobile.social.facebook.FacebookManager;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.veritix.VeritixManager;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Handles authentication with belravel account system, keeps track of retained
 * ticket/logged-in state
 *
 */
public class BelravelAccountManager
{

    /**
     * Carries a user-facing title next to the exception message. The Observable wrappers below
     * throw it from inside fromCallable, so a subscriber receives it in onError and can show both
     * the title and the message.
     */
    public static class ObservableAuthException extends RuntimeException
    {
        private String title;

        public ObservableAuthException(String title, String msg)
        {
            super(msg);
            this.title = title;
        }

        public String getTitle()
        {
            return title;
        }
    }


    /**
     * For every method below that starts a Thread, both callbacks run on that worker thread and
     * not on the caller's thread, so a listener that touches views must switch threads itself. One
     * request can end with a callback for a different request type: a verified VERIFY result
     * starts registerUser with the same listener, so the next call it gets reports a registration.
     */
    public interface AccountRequestListener
    {
        /** User is not authed against American Express **/
        int CODE_NO_AMEX_AUTH = 901;
        /** Presented YC ticket (stored) is expired **/
        int CODE_YC_TICKET_EXPIRED = 904;

        /**
         * Gets called when the requested operation succeeds.  The response object depends on the request type,
         * e.g. an AuthTicketInfo for authentication or a ProfileData for profile requests.
         */
        void onSuccess(AccountRequestType request, Object response);

        /**
         * The requested operation failed.
         *
         * @param errorCode the HTTP response code, or CODE_YC_TICKET_EXPIRED if the session expired
         * @param response  error details for display to the user
         */
        void onFailure(AccountRequestType request, int errorCode, SSOErrorResponse response);
    }

    /**
     * Field keys for RegistrationData entries. The VERIFY branch of callbackForSSOMethod fills
     * FirstName, LastName, DOB, EmailAddress and Password from this set before it registers the
     * user.
     */
    public static final String KEY_PASSWORD = "Password";
    public static final String KEY_FIRST_NAME = "FirstName";
    public static final String KEY_LAST_NAME = "LastName";
    public static final String KEY_EMAIL = "EmailAddress";
    public static final String KEY_DOB = "DOB";
    public static final String KEY_GENDER = "Gender";
    public static final String KEY_PHONE = "PhoneNumber";
    public static final String KEY_ADDRESS1 = "Address1";
    public static final String KEY_ADDRESS2 = "Address2";
    public static final String KEY_CITY = "City";
    public static final String KEY_STATE = "State";
    public static final String KEY_STATE2 = "State 2";
    public static final String KEY_COUNTRY_NAME = "CountryName";
    public static final String KEY_COUNTRY_CODE = "CountryCode";
    public static final String KEY_ZIP = "ZIP";

    /**
     * Every PREFERENCE_ string is a key inside this one private preferences file. logoutSync
     * removes the session, profile, seat and account-list keys but leaves the user records and the
     * SSO version, so terms records and the migration marker outlive a logout.
     */
    private static final String PREFERENCES_FILE_NAME = "Belravel account manager pref file name";
    private static final String PREFERENCE_USERNAME = "Belravel account manager pref username";
    private static final String PREFERENCE_AUTHORIZED = "Belravel account manager pref Authorized";
    private static final String PREFERENCE_FB_IMPORT = "Belravel account manager pref has imported facebook profile";
    private static final String PREFERENCE_ACCESS_TOKEN = "Belravel account manager pref ticket";
    private static final String PREFERENCE_YINZ_ID = "Belravel account manager pref yinz id";
    private static final String PREFERENCE_EXPIRATION = "Belravel account manager pref expires in";
    /**
     * The v2 profile is stored as Gson JSON under this key. The older key on the next line is only
     * checked for and deleted during init; its value is never read.
     */
    private static final String PREFERENCE_USER_PROFILE = "Belravel account manager pref user profile v2";
    private static final String PREFERENCE_USER_PROFILE_DEPRECATED = "Belravel account manager pref user profile";
    private static final String PREFERENCE_USER_RECORDS = "Belravel account manager user records";
    private static final String PREFERENCE_SEAT_INFO = "Belravel account manager pref ticketing info";
    private static final String PREFERENCE_AUTH_TYPE = "Belravel account manager pref authentication type";
    private static final String PREFERENCE_AUTH_LIST = "Belravel account manager pref authentication list";
    private static final String PREFERENCE_SSO_VERSION = "Belravel account manager pref sso version";
    public static boolean DONT_SHOW_LOGIN_IN_SETTINGS = false;

    /**
     * These in-memory copies of the stored session are loaded in initializeBelraVelAccount,
     * written together with their preference keys by setAuthInfo, setYinzId and setUserName, and
     * reset by logoutSync.
     */
    private static String accessTicket;
    private static String yinzId;
    private static String tokenExpiration;
    private static String username;

    /**
     * Older single-account marker. The version 1 migration and every successful authentication set
     * it to NONE and record the type in authList instead, but logoutSync still checks it when it
     * decides which linked managers to log out.
     */
    @Deprecated
    private static AuthenticationType authType;

    /**
     * Writers never change the current list in place. They build a new AuthedUserAccounts, fill
     * it, and swap the reference while holding the class lock, so a reader that is iterating an
     * older list never sees it change. It stays null only until initializeBelraVelAccount assigns
     * it.
     */
    private static volatile AuthedUserAccounts authList;

    /**
     * Cached profile that each successful profile response is merged into. getStoredUserProfile
     * and logoutSync both put an empty ProfileData here rather than null.
     */
    private static ProfileData userProfile;
    /**
     * Per-user state, currently terms and conditions answers, keyed by yinz id. storeUserTnC saves
     * the whole map as a single JSON string.
     */
    private static UserStateRecords userStateRecords;

    /**
     * Replaced as a whole by each successful GET_SEAT_INFO response. After init it holds an empty
     * SeatInfo rather than null.
     */
    private static SeatInfo latestSeatInfo;

    /**
     * When false, registerUser, registerTicketmasterUser, registerSportsgroundUser,
     * authenticateUser, verifyUserAccount and requestAuthedUserAccounts all return at once without
     * starting a request or calling the listener.
     */
    public static boolean YC_ACCOUNT_ENABLED = false;
    /**
     * Read in initializeBelraVelAccount from the string resource named signon_server_url.
     */
    public static String YC_AUTH_BASE_URL = "";

    /**
     * The store version. A stored version lower than this triggers the migration block in
     * initializeBelraVelAccount.
     */
    public static int SSO_VERSION = 2;
    /**
     * Passed to AuthenticateUserMethod, and checked by loadConfigSync to decide whether to fetch
     * user data after the config loads. It changes only when the downloaded config holds a
     * Config/SSOv2Disabled element.
     */
    public static boolean SSO_V2_WORKFLOWS_ENABLED = false;

    /**
     * Stays null until loadConfigSync gets a successful response. init starts a download only
     * while it is null, so once a download succeeds later init calls in the same process do not
     * fetch the config again.
     */
    private static SSOConfigData ssoConfigData;
    public static String SSO_CONFIG_URL;
    /**
     * Set true only by setAuthInfo and false only by logoutSync, and restored from preferences at
     * init. The profile, profile segment and account list requests return at once while it is
     * false.
     */
    private static boolean authenticated;

    /**
     * Set once in initializeBelraVelAccount. The worker-thread callbacks, getStoredUserRecords,
     * storeUserTnC and both promptUserLogin overloads all use it, so calling any of them before
     * init fails on a null context.
     */
    private static Context context;

    /**
     * Cached segmentation token. A successful authentication and logoutSync both clear it, so the
     * next token request fetches one for the new session instead of reusing the old user's token.
     */
    private static SegmentationToken token;

    private static boolean DEBUG = false;
    public static boolean EXPIRE_DEBUG = false;

    /**
     * SSO store version read from preferences at init; the migration raises it to SSO_VERSION.
     */
    private static int current_version = 0;

    /**
     * When set, both initLandingPage overloads hand the whole job to this handler.
     */
    private static CustomLandingPage customLandingPageHandler = null;


    /**
     * Must run before any other method here. The order of steps matters: authType and authList are
     * loaded before the migration because the migration reads authType and addAuthedUserAccount
     * copies authList, which would still be null if it ran first. The config download starts last
     * and finishes on its own thread after this method returns.
     */
    public static void initializeBelraVelAccount(Context c)
    {
        context = c;
        // The resource id is looked up by name at run time through ResourceCache rather than
        // through a generated R constant.
        YC_AUTH_BASE_URL = context.getString(ResourceCache.retrieveStringResourceId(context, "signon_server_url"));
        SSO_CONFIG_URL = context.getString(ResourceCache.retrieveStringResourceId(context, "sso_config_url"));

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        accessTicket = preferences.getString(PREFERENCE_ACCESS_TOKEN, null);
        yinzId = preferences.getString(PREFERENCE_YINZ_ID, null);
        tokenExpiration = preferences.getString(PREFERENCE_EXPIRATION, null);
        authenticated = preferences.getBoolean(PREFERENCE_AUTHORIZED, false);
        username = preferences.getString(PREFERENCE_USERNAME, "");
        // The old profile format is dropped without being read. getStoredUserProfile reads only
        // the v2 key.
        if (preferences.contains(PREFERENCE_USER_PROFILE_DEPRECATED))
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(PREFERENCE_USER_PROFILE_DEPRECATED);
            editor.commit();
            DLog.v("Profile", "Found old profile and deleting");
        }
        userProfile = getStoredUserProfile(context);
        latestSeatInfo = getStoredSeatInfo(context);

        // If the key is absent, authType keeps its current static value, which is null in a fresh
        // process. valueOf works here because setAuthType always stores type.name().
        if (preferences.contains(PREFERENCE_AUTH_TYPE))
            authType = AuthenticationType.valueOf(
                    preferences.getString(PREFERENCE_AUTH_TYPE, AuthenticationType.NONE.name()));
        // Loaded before the migration below, because addAuthedUserAccount copies the existing list
        // and needs it to be non-null.
        authList = getStoredAuthedUserAccounts(context);
        userStateRecords = getStoredUserRecords();

        current_version = preferences.getInt(PREFERENCE_SSO_VERSION, 0);
        DLog.v("YCAuth|Migration", "SSO Version: " + current_version);

        // Example: a stored version of 1 with authType FACEBOOK puts FACEBOOK into the auth list,
        // sets authType to NONE and writes version 2. A stored version of 0, the default when
        // nothing was saved, only writes version 2.
        if (current_version < SSO_VERSION)
        {
            DLog.v("YCAuth|Migration", "Found old SSO version, upgrading");
            if (current_version == 1 && authType != null && authType != AuthenticationType.NONE)
            {//if old version is 1 and user has an auth type (wasn't logged out), move it into the auth list
                addAuthedUserAccount(context, authType);
                setAuthType(context, AuthenticationType.NONE);
            }
            // Writing the new version means the migration runs once; the next init finds it up to
            // date.
            current_version = SSO_VERSION;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(PREFERENCE_SSO_VERSION, SSO_VERSION);
            editor.commit();
        }
        else
        {
            DLog.v("YCAuth|Migration", "SSO version up to date");
        }

        //user has login, but has the deprecated "ONESPORT" linked.  That ID is now no longer valid, destroying account
        if (isAccountLinked(AuthenticationType.ONESPORT))
        {
            // The stored list is loaded with ONESPORT already removed, so within this method the
            // list can only hold ONESPORT if the version 1 migration just above moved a ONESPORT
            // auth type into it.
            DLog.v("SSO", "Logging user out because they have a deprecated ONESPORT login");
            // logoutSync clears the whole session and every linked manager, not just the ONESPORT
            // entry.
            logoutSync(context);
        }
        else
        {
            AccountUtils.printAuthData("BelraVel Auth", accessTicket, tokenExpiration, false);
            if (authenticated)
            {
                if (!AccountUtils.isSessionValid(accessTicket, tokenExpiration))
                {
                }
            }
        }

        //only load the config file if it hasn't been loaded for this new/current session
        if (ssoConfigData == null)
        {
            // loadConfig returns before the download finishes, so config-based queries made right
            // after init still get the empty-node defaults.
            DLog.v("SSO|YCAuth", "Loading SSO config file, updating user data");
            loadConfig();
        }
    }

    // CONFIG
    private static void loadConfig()
    {
        // The download runs on its own thread so that init does not block on the network.
        new Thread()
        {
            public void run()
            {
                loadConfigSync(SSO_CONFIG_URL);
            }
        }.start();
    }

    /**
     * Each of the three calls starts its own thread with no listener, so the requests run at the
     * same time and finish in any order. Their results change stored state only through
     * callbackForSSOMethod. The account list request still needs YC_ACCOUNT_ENABLED, and the seat
     * request is sent even when the user is not authenticated.
     */
    private static void loadUserData()
    {

        requestAuthedUserAccounts(null);
        getBasicUserProfile(null);
        requestSeatInfo(null);
    }

    public static boolean isUserAuthenticated()
    {
        // Under Config.CANNED this reports a logged-in user no matter what is stored.
        if (Config.CANNED) return true;
        return authenticated;
    }

    /**
     * Returns false for every config. getSegmentationTokenObservable reads
     * ssoConfigData.segmentationTokenEnabled instead of calling this.
     */
    public static boolean segmentationTokenEnabled()
    {
        return false;
    }

    /**
     * After init this is never null; it is an empty SeatInfo until the first seat response arrives
     * or after a logout.
     */
    public static SeatInfo getSeatInfo()
    {
        return latestSeatInfo;
    }

    public static ProfileData getStoredUserProfile()
    {
        return userProfile;
    }

    @Deprecated
    public static String getUserName()
    {
        return username;
    }

    /**
     * Example: first "Ann" and last null gives "Ann"; first null and last "Lee" gives " Lee", with
     * the space kept because only the last name's branch adds it.
     */
    public static String getUserFullName()
    {
        String ret;
        if (userProfile == null)
        {
            ret = "";
        }
        else
        {
            String first, last;
            first = userProfile.getFirst();
            last = userProfile.getLast();

            ret = "";
            if (first != null)
                ret += first;
            if (last != null)
                ret += " " + last;
        }
        return ret;
    }

    /**
     * This and getUserLastName can return null when the profile has no value, whereas getUserEmail
     * turns a null email into "".
     */
    public static String getUserFirstName()
    {
        return userProfile == null ? "" : userProfile.getFirst();
    }

    public static String getUserLastName()
    {
        return userProfile == null ? "" : userProfile.getLast();
    }

    public static String getUserEmail()
    {
        return userProfile == null ? "" :
                userProfile.getEmail() != null ? userProfile.getEmail() : "";
    }

    @Deprecated
    public static AuthenticationType getAuthType()
    {
        return authType;
    }

    /**
     * Returns the stored ticket without checking its expiry. getCachedUserTicket checks validity
     * and logs the user out when it has expired.
     */
    public static String getCachedAccessTicket()
    {
        return accessTicket;
    }

    /**
     * Runs on the thread started by loadConfig. A successful response whose body does not parse
     * still yields a config built from an empty Node, so ssoConfigData becomes non-null and init
     * will not try again. A failed response leaves ssoConfigData null.
     */
    private static void loadConfigSync(String url)
    {
        Connection connection = ConnectionFactory.getConnectionNoParameters(url);

        if (connection.successfulResponse())
        {
            DLog.v("SSO|YCAuth", "Successfully loaded SSO config");

            Node configNode = NodeFactory.nodeFromBytes(connection.data);

            if (configNode == null)
                configNode = new Node();

            ssoConfigData = new SSOConfigData(configNode);
            // The v2 flag is taken from the config only when this element is present. Otherwise it
            // keeps whatever value it already had, which starts as false.
            if (configNode.getChildWithName("Config").hasChildWithName("SSOv2Disabled"))
            {
                SSO_V2_WORKFLOWS_ENABLED = ssoConfigData.v2Enabled;
            }
            DLog.v("SSO", "FOund SSO v2 ENABLED: " + SSO_V2_WORKFLOWS_ENABLED);
        }
        else
        {
            DLog.v("SSO|YCAuth", "Failure loading SSO config file");
        }

        //if sso v2 and user is logged in, load user data
        if (SSO_V2_WORKFLOWS_ENABLED && authenticated)
        {
            DLog.v("SSO", "Loading user data");
            loadUserData();
        }
    }

    /**
     * Never returns null. Until the config loads, each call builds a new SSOConfigData from an
     * empty Node.
     */
    public static SSOConfigData getSSOConfig()
    {
        return ssoConfigData == null ? new SSOConfigData(new Node()) : ssoConfigData;
    }

    /**
     * Before the config loads this gives an AuthAccount built from an empty Node. After that it
     * returns whatever getAuthAccount gives for the type.
     */
    public static SSOConfigData.AuthAccount getAuthAccountConfig(AuthenticationType type)
    {
        return ssoConfigData == null ? new SSOConfigData.AuthAccount(new Node()) :
                ssoConfigData.getAuthAccount(type);
    }

    /**
     * The enum is turned into its string key through SSOFeatureType.toString, and the same key
     * indexes features. A missing entry gives an empty-node SSOFeature instead of null.
     */
    public static SSOConfigData.SSOFeature getFeatureConfig(SSOConfigData.SSOFeatureType type)
    {
        String key = SSOConfigData.SSOFeatureType.toString(type);
        return (ssoConfigData == null || ssoConfigData.features.get(key) == null) ? new SSOConfigData.SSOFeature(new Node()) :
                ssoConfigData.features.get(key);
    }

    /**
     * Gets any of the stored promo configs
     */
    public static SSOConfigData.PromoConfig getLandingPromoConfig(SSOConfigData.SSOFeatureType type)
    {
        String key = SSOConfigData.SSOFeatureType.toString(type);
        return (ssoConfigData == null || ssoConfigData.promos.get(key) == null) ? new SSOConfigData.PromoConfig(new Node()) :
                ssoConfigData.promos.get(key);
    }

    public static Observable<SSOConfigData.PromoConfig> getPromoConfigObservable(final String key)
    {
        // Reads the config when someone subscribes, not when the Observable is created, and emits
        // on the subscribing thread.
        return Observable.create(new Observable.OnSubscribe<SSOConfigData.PromoConfig>()
        {
            @Override
            public void call(Subscriber<? super SSOConfigData.PromoConfig> subscriber)
            {
                subscriber.onNext(getLandingPromoConfig(key));
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<SSOConfigData.Workflow> getWorkflowObservable(final SSOConfigData.WorkflowType type)
    {
        // fromCallable delays getWorkflow until subscription, so a subscription made after the
        // config loads sees the downloaded workflow even if the Observable was created before.
        return Observable.fromCallable(new Callable<SSOConfigData.Workflow>()
        {
            @Override
            public SSOConfigData.Workflow call() throws Exception
            {
                return getWorkflow(type);
            }
        });
    }

    /**
     * Gets any stored promo config, not just core ones like other method
     */
    public static SSOConfigData.PromoConfig getLandingPromoConfig(String key)
    {
        // Looks up any promo key directly, without the SSOFeatureType conversion used by the
        // overload above.
        return (ssoConfigData == null || ssoConfigData.promos.get(key) == null) ? new SSOConfigData.PromoConfig(new Node()) :
                ssoConfigData.promos.get(key);
    }

    /**
     * Gives a Workflow built from an empty Node when the config is absent or has no entry for the
     * type. authenticateUser passes the result on to AuthenticateUserMethod.
     */
    public static SSOConfigData.Workflow getWorkflow(SSOConfigData.WorkflowType type)
    {
        String key = SSOConfigData.WorkflowType.toString(type);
        return (ssoConfigData == null || ssoConfigData.workflows.get(key) == null) ? new SSOConfigData.Workflow(new Node()) :
                ssoConfigData.workflows.get(key);
    }

    /**
     * Determines if this app has any accounts/identities needed for this feature
     * This includes if the account is required or optional
     */
    public static boolean isSSOFeature(SSOConfigData.SSOFeatureType type)
    {
        DLog.v("SSO", "Checking sso feature: " + type);
        String key = SSOConfigData.SSOFeatureType.toString(type);
        DLog.v("SSO", "sso feature key: " + key);
        return isSSOFeature(key);
    }

    /**
     * Returns true only when the feature exists in the loaded config and lists at least one
     * required or optional account. An unknown key, or a call made before the config loads, gives
     * false.
     */
    public static boolean isSSOFeature(String key)
    {
        if (ssoConfigData == null)
        {
            DLog.v("SSO", "ssoConfigData is null");
            return false;
        }

        SSOConfigData.SSOFeature feature = ssoConfigData.features.get(key);
        return feature != null &&
                (feature.requiredAccounts.size() > 0 || feature.optionalAccounts.size() > 0);
    }

    public static boolean isFeatureAuthenticated(SSOConfigData.SSOFeatureType type)
    {
        // The enum goes through the same SSOFeatureType.toString key conversion as isSSOFeature.
        String key = SSOConfigData.SSOFeatureType.toString(type);
        return isFeatureAuthenticated(key);
    }

    /**
     * Is the user authed based on the identities this feature requires.  Returns true if user
     * is authenticated against any identities requested by feature, false otherwise
     */
    public static boolean isFeatureAuthenticated(String key)
    {
        // Before the config loads, every feature reports unauthenticated, even for a logged-in
        // user. After that, authList must not be null; initializeBelraVelAccount and logoutSync
        // both set it.
        if (ssoConfigData == null)
        {
            return false;
        }

        SSOConfigData.SSOFeature feature = ssoConfigData.features.get(key);
        DLog.v("SSO", "Checking if feature is authed.  FOund feature: " + (feature != null) + " for key: " + key);
        if (feature != null)
        {
            // Example: with required accounts TICKETMASTER and FACEBOOK and an authList holding
            // only FACEBOOK, the loop returns false when it reaches TICKETMASTER. With both
            // present it returns true.
            if (feature.requiredAccounts.size() > 0)    //if any accounts are required, must be authed on ALL
            {
                for (SSOConfigData.AuthAccount account : feature.requiredAccounts)
                {
                    if (!authList.contains(account.type)) return false;
                }
                return true;    //if return hasn't happened yet, user is authed on all
            }

            // This is reached only when no accounts are required. Example: optional accounts
            // CLEENG and VERITIX with VERITIX linked returns true; with neither linked the method
            // falls through to the plain login state.
            if (feature.optionalAccounts.size() > 0)    //check multiple optional accounts
            {
                DLog.v("SSO", "Found multiple optional accounts");
                for (SSOConfigData.AuthAccount account : feature.optionalAccounts)
                {
                    if (authList.contains(account.type))
                    {
                        DLog.v("SSO", "Found authed account for account type: " + account.type);
                        return true;
                    }
                }
            }

            return isUserAuthenticated();   //no account requirements matched, fall back to the plain login state
        }
        //if feature is null, likely no matching feature type for the ID
        return false;
    }

    /**
     * Check if a particular linked account is present
     */
    public static boolean isAccountLinked(AuthenticationType type)
    {
        DLog.v("SSO", "Checking linked account status for: " + type);
        if (authList == null)
        {
            DLog.v("SSO", "SSO authList is null, returning false for linked account");
            return false;
        }
        boolean linked = authList.contains(type);
        for (AuthenticationType t : authList)
        {
            DLog.v("SSO", "SSO authList contents: " + t.name());
        }
        DLog.v("SSO", "Found SSO account [" + type.name() + "] linked: " + linked);
        return linked;
    }

    /**
     * requiresTnCs returns false for every input, so this returns true before any stored record is
     * consulted.
     */
    public static boolean userHasAcceptedTnCs(SSOConfigData.SSOFeatureType type)
    {
        if (!requiresTnCs(Config.APP_ID, type)) return true;

        return userHasAcceptedTnCs(BelravelAccountManager.getYinzId(), type);

    }

    private static boolean requiresTnCs(String app_id, SSOConfigData.SSOFeatureType type)
    {
        return false;
    }

    /**
     * Needs a non-empty yinz id and a stored record whose entry for this feature has hasAccepted
     * set. A record that is missing, or has no entry for the feature, counts as not accepted.
     */
    private static boolean userHasAcceptedTnCs(String yinzId, SSOConfigData.SSOFeatureType type)
    {
        DLog.v("SSO|Loyalty", "Checking loyalty T&C's for yinzId: " + yinzId);
        if (yinzId == null || yinzId.equals(""))
        {
            DLog.v("SSO|Loyalty", "yinz id is null or empty");
            return false;
        }

        UserStateRecord user = getUserRecord(yinzId);
        if (user != null)
        {
            DLog.v("SSO|Loyalty", "Found user record in tnc check");
            UserStateRecord.TermsState state = user.termsAndConditionsMap.get(type);
            if (state != null && state.hasAccepted) return true;
        }
        return false;
    }

    /**
     * Looks the id up in the in-memory records map that init loaded.
     */
    private static UserStateRecord getUserRecord(String yinzId)
    {
        if (userStateRecords == null) getStoredUserRecords();
        UserStateRecord record = userStateRecords.get(yinzId);
        DLog.v("SSO|Loyalty", "UserStateRecord for user (" + yinzId + ") found: " + (record != null));
        return record;
    }

    /**
     * Will return a callback with either a success and a ticket payload if there is a valid ticket currently
     * or will return a callback with failure if there is no valid ticket currently.
     */
    public static void getCachedUserTicket(final AccountRequestListener listener, boolean async)
    {
        // Delegates with force_update set to false.
        getCachedUserTicket(listener, async, false);
    }

    /**
     * Will return a callback with either a success and a ticket payload if there is a valid ticket currently
     * or will return a callback with failure if there is no valid ticket currently.
     * The callback is always invoked on the calling thread.
     */
    public static void getCachedUserTicket(final AccountRequestListener listener, boolean async, boolean force_update)
    {
        // Validity is decided only by AccountUtils.isSessionValid on the cached ticket and expiry;
        // no network call is made.
        boolean valid = AccountUtils.isSessionValid(accessTicket, tokenExpiration);
        if (valid)
        {
            DLog.v("YCAuth", "Found valid YC ticket: " +
                    "\nExpiration: " + tokenExpiration);
            listener.onSuccess(AccountRequestType.AUTHENTICATE,
                    new AuthTicketInfo(accessTicket, tokenExpiration, true, false, false));
        }
        else
        {
            DLog.v("SSO|YCAuth", "YC Ticket Not Valid, logging user out");
            // The session is cleared before the failure callback, so the listener already sees a
            // logged-out state. The error response wraps an empty Node with code -1 and the fixed
            // title and message.
            logoutSync(context);
            String title = "Session Expired";
            String message = "Your account session has expired.  Please log in to continue using account-based features.";
            listener.onFailure(AccountRequestType.AUTHENTICATE,
                    AccountRequestListener.CODE_YC_TICKET_EXPIRED,
                    new SSOErrorResponse(new Node(), -1, title, message));
        }
    }

    /**
     * Emits null on success, or the error response on failure
     */
    public static Observable<SSOErrorResponse> getRegisterTicketmasterUserResponseObservable(final RegistrationData data)
    {
        // Emits exactly one value per completed request, null for success or the server's error
        // response for failure, then completes. Both happen on the worker thread that
        // registerTicketmasterUser starts.
        return Observable.create(new Observable.OnSubscribe<SSOErrorResponse>()
        {
            @Override
            public void call(final Subscriber<? super SSOErrorResponse> subscriber)
            {
                registerTicketmasterUser(new AccountRequestListener()
                {
                    @Override
                    public void onSuccess(AccountRequestType request, Object response)
                    {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(AccountRequestType request, int errorCode, SSOErrorResponse response)
                    {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }
                }, data);
            }
        });
    }

    /**
     * Emits null on success, or the error response on failure
     */
    public static Observable<SSOErrorResponse> getRegisterSportsgrpundUserResponseObservable(final RegistrationData data)
    {
        // Same contract as the ticketmaster variant. On success it also posts UserSSOEvent(true)
        // after onCompleted, so subscribers have finished before bus listeners react.
        return Observable.create(new Observable.OnSubscribe<SSOErrorResponse>()
        {
            @Override
            public void call(final Subscriber<? super SSOErrorResponse> subscriber)
            {
                registerSportsgroundUser(new AccountRequestListener()
                {
                    @Override
                    public void onSuccess(AccountRequestType request, Object response)
                    {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                        RxBus.getInstance().post(new UserSSOEvent(true));
                    }

                    @Override
                    public void onFailure(AccountRequestType request, int errorCode, SSOErrorResponse response)
                    {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }
                }, data);
            }
        });
    }

    public static Observable<Boolean> getCarrierCheckObservable()
    {
        // The REST call blocks inside call(), so the thread it runs on is set by the caller's
        // subscribeOn. A missing resource counts as a failed check.
        return Observable.fromCallable(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                CarrierCheckMethod method = new CarrierCheckMethod();
                SSORestMethodResult<CarrierCheck> result = method.execute();
                CarrierCheck response = result.getResource();
                return response != null && response.isCheckPassed();
            }
        });
    }

    public static Observable<SegmentationToken> getSegmentationTokenObservable()
    {
        return Observable.fromCallable(new Callable<SegmentationToken>()
        {
            @Override
            public SegmentationToken call() throws Exception
            {
                // Emits null when the config is missing, when tokens are turned off in the config,
                // or when the user is logged out and the config does not allow tokens while logged
                // out.
                if (ssoConfigData != null && ssoConfigData.segmentationTokenEnabled)
                {
                    //reuse the cached token while it is still within its refresh interval
                    if (token != null && token.getIssueTime() + token.getRefreshInterval() > System.currentTimeMillis())
                        return token;

                    if (isUserAuthenticated() || ssoConfigData.useSegmentationTokenWhenLoggedOut)
                    {
                        SegmentationTokenMethod method = new SegmentationTokenMethod();
                        SSORestMethodResult<SegmentationToken> result = method.execute();
                        // The new token replaces the cache even if the response had no resource,
                        // which leaves the cache empty for the next call.
                        token = result.getResource();
                        return token;
                    }
                }
                return null;
            }
        });
    }

    public static Observable<String> getSegmentationTokenStringObservable()
    {
        return getSegmentationTokenObservable().map(new Func1<SegmentationToken, String>()
        {
            @Override
            public String call(SegmentationToken segmentationToken)
            {
                // A null token is replaced by the token string of a SegmentationToken built from
                // an empty Node, so downstream gets that string instead of null.
                return segmentationToken == null ? new SegmentationToken(new Node()).getToken() :
                        segmentationToken.getToken();
            }
        });
    }

    public static Observable<ProfileData> getProfileSegmentObservable(final String segment)
    {
        return Observable.fromCallable(new Callable<ProfileData>()
        {
            @Override
            public ProfileData call() throws Exception
            {
                // This path does not go through callbackForSSOMethod. Neither success nor failure
                // updates the stored profile, and a 401 does not trigger logoutSync. Any non-200
                // status reaches the subscriber as an ObservableAuthException.
                ProfileSegmentMethod method = new ProfileSegmentMethod(segment);
                SSORestMethodResult<ProfileData> result = method.execute();
                if (result.getSSOResponse().getHttpResponseCode() != 200)
                {
                    SSOErrorResponse error = new SSOErrorResponse(result.getSSOResponse().getResponseNode(),
                            result.getSSOResponse().getHttpResponseCode());
                    throw new ObservableAuthException(error.errorTitle, error.errorMessage);
                }
                return result.getResource();
            }
        });
    }

    public static Observable<ProfileData> updateProfileSegmentObservable(final String segment,
                                                                         final ProfileData profileData,
                                                                         final boolean modifiedFieldsOnly)
    {
        return Observable.fromCallable(new Callable<ProfileData>()
        {
            @Override
            public ProfileData call() throws Exception
            {
                // modifiedFieldsOnly is passed to toKeyValuePairs to choose which fields are sent.
                // As with the getter above, the stored profile is not updated here.
                SSORestMethodResult<ProfileData> result = new ProfileSegmentMethod(segment,
                        profileData.toKeyValuePairs(modifiedFieldsOnly)).execute();
                if (result.getSSOResponse().getHttpResponseCode() != 200)
                {
                    SSOErrorResponse error = new SSOErrorResponse(result.getSSOResponse().getResponseNode(),
                            result.getSSOResponse().getHttpResponseCode());
                    throw new ObservableAuthException(error.errorTitle, error.errorMessage);
                }
                return result.getResource();
            }
        });
    }

    /**
     * Registers with Belravel servers using credentials (can be FB, twitter, or email)
     *
     * @param data Registration data for the account
     */
    public static void registerUser(final AuthenticationType type, final AccountRequestListener listener, final RegistrationData data)
    {
        // A null type or turned-off accounts returns without starting a request or calling the
        // listener.
        if (!YC_ACCOUNT_ENABLED || !((type != null)))
            return;

        new Thread()
        {
            public void run()
            {
                RegisterUserMethod method = new RegisterUserMethod(type, data);
                SSORestMethodResult<AuthTicketInfo> result = method.execute();
                // data goes to callbackForSSOMethod as the extra, and a 200 REGISTER result casts
                // it to SSOCredentials to read the auth type.
                callbackForSSOMethod(method.getRequestType(), result, listener, data);
            }
        }.start();

    }

    /**
     * Registers a ticketmaster user.
     *
     * @param data Registration data for supplying Ticketmaster account info
     */
    public static void registerTicketmasterUser(final AccountRequestListener listener, final RegistrationData data)
    {
        if (!YC_ACCOUNT_ENABLED)
            return;

        new Thread()
        {
            public void run()
            {
                RegisterTicketmasterUserMethod method = new RegisterTicketmasterUserMethod(data);
                SSORestMethodResult<AuthTicketInfo> result = method.execute();
                // The registration data is also the extra the success handler reads the
                // authentication type from.
                callbackForSSOMethod(method.getRequestType(), result, listener, data);
            }
        }.start();
    }

    /**
     * Registers a Sportsground user.
     *
     * @param data Registration data for supplying Sportsground account info
     */
    public static void registerSportsgroundUser(final AccountRequestListener listener, final RegistrationData data)
    {
        if (!YC_ACCOUNT_ENABLED)
            return;

        new Thread()
        {
            public void run()
            {
                // Unlike the ticketmaster variant, the sportsground request also sends
                // Config.APP_ID.
                RegisterSportsgroundUserMethod method = new RegisterSportsgroundUserMethod(Config.APP_ID, data);
                SSORestMethodResult<AuthTicketInfo> result = method.execute();
                callbackForSSOMethod(method.getRequestType(), result, listener, data);
            }
        }.start();
    }

    /**
     * Authenticates a user with the Belravel servers using credentials from a security source (FB, Twitter, Ticketmaster, ...)
     *
     * @param type       - Tells the Yinz server what kind of authentication it should seek with the supplied credentials. Ex. FACEBOOK will seek FB authentication.
     * @param listener   - callback handler upon either successful authentication or an error
     * @param credentials - credentials to authenticate with; replaced by the current session token for FACEBOOK and TWITTER
     */
    public static void authenticateUser(final AuthenticationType type, final AccountRequestListener listener, SSOCredentials credentials)
    {
        if (!YC_ACCOUNT_ENABLED || !((type != null)))
            return;

        // Types not listed in the switch keep a null workflow and use the caller's credentials
        // unchanged.
        SSOConfigData.Workflow workflow = null;

        switch (type)
        {
            case FACEBOOK:
                // For FACEBOOK the caller's credentials are ignored and replaced by the SDK's
                // current access token.
                credentials = new AccountCredentials(AuthenticationType.FACEBOOK,
                        AccessToken.getCurrentAccessToken().getToken());
                workflow = getWorkflow(SSOConfigData.WorkflowType.FACEBOOK);
                break;
            case TWITTER:
                TwitterSession session = Twitter.getSessionManager().getActiveSession();
                //no active twitter session, nothing to authenticate with
                if (session != null)
                {
                    credentials = new AccountCredentials(session.getAuthToken());
                    DLog.v("YCAuth|SSO", "Attempting YC register/ticket with Twitter token");
                    workflow = getWorkflow(SSOConfigData.WorkflowType.TWITTER);
                }
                else
                {
                    DLog.v("YCAuth|SSO", "SESSION IS NULL, Attempting YC register/ticket with Twitter token: ");
                    return;
                }
                break;
            case TICKETMASTER:
                workflow = getWorkflow(SSOConfigData.WorkflowType.TICKETMASTER);
                break;
            case INVISION:
                workflow = getWorkflow(SSOConfigData.WorkflowType.INVISION);
                break;
        }

        // Copied into final locals so the anonymous Thread can use them, since workflow and
        // credentials are reassigned above.
        final SSOConfigData.Workflow final_workflow = workflow;
        final SSOCredentials final_creds = credentials;

        new Thread()
        {
            public void run()
            {

                AuthenticateUserMethod method = new AuthenticateUserMethod(Config.APP_ID, SSO_V2_WORKFLOWS_ENABLED,
                        type, final_workflow, final_creds);
                SSORestMethodResult<AuthTicketInfo> result = method.execute();
                // The final credentials are the extra, so the success handler sees the token-based
                // credentials for FACEBOOK and TWITTER, not the ones the caller passed.
                callbackForSSOMethod(method.getRequestType(), result, listener, final_creds);
            }
        }.start();
    }

    public static void verifyUserAccount(final AuthenticationType type,
                                         final SSOCredentials credentials,
                                         final AccountRequestListener listener)
    {
        if (!YC_ACCOUNT_ENABLED) return;

        new Thread()
        {
            public void run()
            {

                // The 403 AUTHENTICATE handler calls this for ONESPORT and CLEENG. A verified
                // result then leads on to registerUser with the same listener.
                VerifyAccountMethod method = new VerifyAccountMethod(Config.APP_ID, type, credentials);
                SSORestMethodResult<VerifyResult> result = method.execute();
                callbackForSSOMethod(method.getRequestType(), result, listener, credentials);
            }
        }.start();
    }

    /**
     * Api call to retrieve account information from BelraVel account system.<br>
     * <i>Requires Authorization Token</i>
     */
    public static void requestAuthedUserAccounts(final AccountRequestListener listener)
    {
        // Also called with no listener after each successful authentication or link, to refresh
        // the stored list from the server.
        if (!YC_ACCOUNT_ENABLED || !authenticated) return;

        DLog.v("SSO", "Requesting account linkages***");

        new Thread()
        {
            public void run()
            {
                GetLinkedAccountsMethod method = new GetLinkedAccountsMethod();
                SSORestMethodResult<LinkedAccounts> result = method.execute();
                callbackForSSOMethod(method.getRequestType(), result, listener, null);
            }
        }.start();
    }

    /**
     * Api call to retrieve current Ticketing information from yinz servers
     */
    public static void requestSeatInfo(final AccountRequestListener listener)
    {
        DLog.v("SSO", "Updating current seat info***");
        // Unlike the account list request, this does not check YC_ACCOUNT_ENABLED or the
        // authenticated flag.
        new Thread()
        {
            public void run()
            {
                GetSeatInfoMethod method = new GetSeatInfoMethod(Config.APP_ID);
                SSORestMethodResult<SeatInfo> result = method.execute();
                callbackForSSOMethod(method.getRequestType(), result, listener, null);
            }
        }.start();
    }

    public static void linkAccount(final AccountRequestListener listener,
                                   final AccountCredentials credentials)
    {
        // The log tolerates null credentials, but the 200 LINK_ACCOUNT handler reads
        // credentials.accountType from the extra.
        DLog.v("SSO", "Link API called for type: " +
                (credentials != null ? credentials.accountType : "who knows, credentials are null"));
        new Thread()
        {
            public void run()
            {
                LinkAccountMethod method = new LinkAccountMethod(credentials);
                SSORestMethodResult<SSOResource> result = method.execute();
                callbackForSSOMethod(method.getRequestType(), result, listener, credentials);
            }
        }.start();
    }

    public static void unlinkAccount(final AccountRequestListener listener, final AuthenticationType type)
    {
        DLog.v("SSO", "Unlink API called for type: " + type);

        new Thread()
        {
            public void run()
            {
                UnlinkAccountMethod method = new UnlinkAccountMethod(type);
                SSORestMethodResult<SSOResource> result = method.execute();
                // The type is the extra; on 200 it is removed from the stored auth list.
                callbackForSSOMethod(method.getRequestType(), result, listener, type);
            }
        }.start();
    }

    /**
     * Checks with the Belravel server whether the given identity (e.g. an email address) is still
     * available, i.e. no other account uses it.
     *
     * @param listener
     * @param id
     */
    public static void checkIdentityAvailability(final AuthenticationType type,
                                                 final AccountRequestListener listener,
                                                 final String id)
    {
        DLog.v("SSO|RestMethod", "Checking availability for id: " + id);
        new Thread()
        {
            public void run()
            {
                // Only the id goes to the server. A 200 response saying the id is taken reaches
                // the listener as onFailure with code 200 and a fixed title and message.
                CheckAvailableMethod method = new CheckAvailableMethod(id);
                SSORestMethodResult<AvailabilityCheck> result = method.execute();
                callbackForSSOMethod(method.getRequestType(), result, listener, type);
            }
        }.start();
    }

    /**
     * Retrieves a profile "segment", a named group of profile fields.
     *
     * @param segment
     * @param listener
     */
    public static void getProfileSegment(final String segment, final AccountRequestListener listener)
    {
        // When not authenticated the method returns without calling the listener.
        if (!authenticated)
            return;

        new Thread()
        {
            public void run()
            {
                ProfileSegmentMethod method = new ProfileSegmentMethod(segment);
                SSORestMethodResult<ProfileData> result = method.execute();
                callbackForSSOMethod(method.getRequestType(), result, listener, null);
            }
        }.start();
    }

    /**
     * Updates the server-side carrier string
     */
    public static void updateProfileCarrierString()
    {
        // Runs without a listener and discards the result, so a failure is silent and no stored
        // state changes. Unlike the other profile calls it does not check the authenticated flag.
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {


                ArrayList<KeyValuePair> fields = new ArrayList<>();
                fields.add(new KeyValuePair("carrier", CarrierData.getCarrierString()));
                ProfileSegmentMethod method = new ProfileSegmentMethod("USER", fields, true);
                method.execute();
            }
        });

        t.start();
    }

    public static void updateProfileSegment(final String segment,
                                            final ArrayList<KeyValuePair> fields,
                                            final AccountRequestListener listener)
    {
        if (!authenticated)
            return;

        new Thread()
        {
            public void run()
            {
                // A successful update response is merged into the stored profile by the shared
                // profile handler in callbackForSSOMethod.
                ProfileSegmentMethod method = new ProfileSegmentMethod(segment, fields);
                SSORestMethodResult<ProfileData> result = method.execute();
                callbackForSSOMethod(method.getRequestType(), result, listener, null);
            }
        }.start();
    }

    public static void getBasicUserProfile(final AccountRequestListener listener)
    {
        if (!authenticated)
            return;

        // Passing null requested fields leaves the field selection to GetCombinedProfileMethod.
        getCombinedUserProfile(listener, null);
    }

    private static void getCombinedUserProfile(final AccountRequestListener listener, final ArrayList<String> requested_fields)
    {
        if (!authenticated)
            return;

        new Thread()
        {
            public void run()
            {
                GetCombinedProfileMethod method = new GetCombinedProfileMethod(requested_fields);
                SSORestMethodResult<ProfileData> result = method.execute();
                callbackForSSOMethod(method.getRequestType(), result, listener, null);
            }
        }.start();
    }

    /**
     * First of three password reset steps, followed by validatePasswordReset and then
     * finishPasswordReset. Each one reports success with a null payload.
     */
    public static void beginPasswordReset(final AccountRequestListener listener, final ForgotPasswordData data)
    {
        new Thread()
        {
            public void run()
            {
                BeginPasswordResetMethod method = new BeginPasswordResetMethod(data);
                SSORestMethodResult<SSOResource> result = method.execute();
                callbackForSSOMethod(method.getRequestType(), result, listener, null);
            }
        }.start();
    }

    /**
     * Second reset step; it sends the same ForgotPasswordData type as the begin and finish steps.
     */
    public static void validatePasswordReset(final AccountRequestListener listener, final ForgotPasswordData data)
    {
        new Thread()
        {
            public void run()
            {
                ValidatePasswordResetMethod method = new ValidatePasswordResetMethod(data);
                SSORestMethodResult<SSOResource> result = method.execute();
                callbackForSSOMethod(method.getRequestType(), result, listener, null);
            }
        }.start();
    }

    /**
     * Last reset step. Its 200 response changes no stored state, so the user is not logged in by
     * it.
     */
    public static void finishPasswordReset(final AccountRequestListener listener, final ForgotPasswordData data)
    {
        new Thread()
        {
            public void run()
            {
                FinishPasswordResetMethod method = new FinishPasswordResetMethod(data);
                SSORestMethodResult<SSOResource> result = method.execute();
                callbackForSSOMethod(method.getRequestType(), result, listener, null);
            }
        }.start();
    }


    /**
     * Handles the parsed SignonServer response of a REST method: updates the stored account state
     * and reports the outcome to the listener.
     *
     * @param method_result
     * @param listener
     */
    private static void callbackForSSOMethod(AccountRequestType requestType,
                                             SSORestMethodResult method_result,
                                             final AccountRequestListener listener,
                                             Object extra)
    {
        SSOResponse ssoResponse = method_result.getSSOResponse();
        Node responseNode = ssoResponse.getResponseNode();
        int httpResponseCode = ssoResponse.getHttpResponseCode();

        if (httpResponseCode == 200)
        {
            switch (requestType)
            {
                // Both request types share this block. The extra must be SSOCredentials and the
                // resource an AuthTicketInfo.
                case REGISTER:
                case AUTHENTICATE:
                {
                    SSOCredentials credentials = (SSOCredentials) extra;
                    AuthenticationType type = credentials.getAuthenticationType();
                    DLog.v("YCAuth", "Successfully retrieved YC Ticket, storing and returning to caller. For auth type: " + type);
                    DLog.v("YCAuth", "Yinz id: : " + responseNode.getTextForChild("YinzId"));

                    AuthTicketInfo info = (AuthTicketInfo) method_result.getResource();

                    RxBus.getInstance().post(new AnalyticsEventSSOAuthComplete(true, AuthenticationType.BELRAVEL, info.accountCreated));
                    // The ticket is stored before the yinz id and the list refresh. setAuthInfo
                    // sets authenticated to true, and requestAuthedUserAccounts below returns at
                    // once while it is false.
                    setAuthInfo(context, info);
                    String yid = responseNode.getTextForChild("YinzId");
                    setYinzId(context, yid);
                    AnalyticsManager.setYinzId(context, yid, info.ticket);

                    // The deprecated single auth type is cleared and the type goes into the auth
                    // list instead. This is the same layout the version 1 migration in
                    // initializeBelraVelAccount produces.
                    setAuthType(context, AuthenticationType.NONE);
                    addAuthedUserAccount(context, type);

                    // The local list already holds the new type; this server refresh replaces it
                    // only if it comes back non-empty.
                    requestAuthedUserAccounts(null);
                    // Push registration for the yinz id happens only when the device is already
                    // registered. Its success turns the PENS_POINTS tag back on.
                    if (BetterC2DMManager.isRegistered())
                    {
                        registerYinzIdForPush();
                    }

                    if (type == AuthenticationType.TICKETMASTER)
                    {
                        // For TICKETMASTER the extra must be AccountCredentials. Its id and pass,
                        // plus the new ticket and expiry, are handed to TicketmasterManager.
                        AccountCredentials account = (AccountCredentials) extra;
                        TicketmasterManager.setUserName(context, account.accountId);
                        TicketmasterManager.setPin(account.accountPass);
                        TicketmasterManager.setAuthInfo(context, info.ticket, info.expiration_abs_string);
                    }

                    if (type == AuthenticationType.VERITIX)
                    {
                        AccountCredentials account = (AccountCredentials) extra;
                    }

                    if (type == AuthenticationType.ONESPORT)
                    {
                        if (extra instanceof AccountCredentials)
                        {
                            AccountCredentials account = (AccountCredentials) extra;
                        }
                        else
                        {
                            RegistrationData reg = (RegistrationData) extra;
                        }
                    }

                    if (type == AuthenticationType.CLEENG)
                    {

                        if (extra instanceof AccountCredentials)
                        {
                            AccountCredentials account = (AccountCredentials) extra;
                        }
                        else
                        {
                            RegistrationData reg = (RegistrationData) extra;
                        }
                    }

                    if (type == AuthenticationType.FIVE_HUNDRED_FRIENDS)
                    {
                        if (extra instanceof AccountCredentials)
                        {
                            AccountCredentials account = (AccountCredentials) extra;
                        }
                    }

                    // The listener gets the AuthTicketInfo only after the ticket, the yinz id and
                    // the auth list have been stored.
                    if (listener != null)
                        listener.onSuccess(requestType, info);

                    if (token != null)
                    {
                        // Clearing the cached token makes the next segmentation request fetch a
                        // token for the newly signed-in user.
                        token = null;
                    }

                    // The bus event is posted after the listener has returned.
                    RxBus.getInstance().post(new UserSSOEvent(true));
                }
                break;
                case AVAILABLE:
                    DLog.v("YCAuth", "200 Response from available check, now checking response");
                    // Example: a 200 response whose check reports the id as taken calls onFailure
                    // with code 200 and the fixed "Account Exists" text; an available id calls
                    // onSuccess with null.
                    AvailabilityCheck check = (AvailabilityCheck) method_result.getResource();

                    if (check.isAvailable())
                    {
                        if (listener != null)
                            listener.onSuccess(requestType, null);
                    }
                    else
                    {
                        if (listener != null)
                        {
                            String title = "Account Exists";
                            String message = "An account already exists under this identity.  Please log in with your existing account, or provide a different username.";
                            listener.onFailure(requestType, httpResponseCode, new SSOErrorResponse(responseNode,
                                    httpResponseCode, title, message));
                        }
                    }

                    break;
                case VERIFY:
                    AuthenticationType type = ((SSOCredentials) extra).getAuthenticationType();
                    VerifyResult verify_result = (VerifyResult) method_result.getResource();

                    // For a verified ONESPORT or CLEENG account, a registration is built from the
                    // server's Profile entries plus the credentials and sent to registerUser with
                    // the same listener, so the listener's next callback is the registration
                    // result.
                    if (verify_result.isVerified())
                    {
                        if (type == AuthenticationType.ONESPORT)
                        {
                            RegistrationData regData = new RegistrationData(type);
                            Node profileNode = responseNode.getChildWithName("Profile");

                            for (Node entry : profileNode.getChildrenWithName("Entry"))
                            {
                                String key = entry.getTextForChild("Key");
                                String value = entry.getTextForChild("Value");
                                // Example: an Entry with Key last_name and Value Lee sets LastName
                                // to Lee. Keys other than first_name, last_name and birth_date are
                                // ignored.
                                if (key.equals("first_name"))
                                    regData.put(KEY_FIRST_NAME, value);
                                else if (key.equals("last_name"))
                                    regData.put(KEY_LAST_NAME, value);
                                else if (key.equals("birth_date"))
                                    regData.put(KEY_DOB, value);
                            }

                            AccountCredentials account = (AccountCredentials) extra;
                            // The email and password come from the AccountCredentials extra, not
                            // from the server profile.
                            regData.put(KEY_EMAIL, account.accountId);
                            regData.put(KEY_PASSWORD, account.accountPass);

                            registerUser(type, listener, regData);
                        }
                        else if (type == AuthenticationType.CLEENG)
                        {
                            RegistrationData regData = new RegistrationData(type);
                            Node profileNode = responseNode.getChildWithName("Profile");

                            for (Node entry : profileNode.getChildrenWithName("Entry"))
                            {
                                String key = entry.getTextForChild("Key");
                                String value = entry.getTextForChild("Value");
                                if (key.equals("first_name"))
                                    regData.put(KEY_FIRST_NAME, value);
                                else if (key.equals("last_name"))
                                    regData.put(KEY_LAST_NAME, value);
                                else if (key.equals("birth_date"))
                                    regData.put(KEY_DOB, value);
                            }

                            AccountCredentials account = (AccountCredentials) extra;
                            regData.put(KEY_EMAIL, account.accountId);
                            regData.put(KEY_PASSWORD, account.accountPass);

                            registerUser(type, listener, regData);
                        }
                    }
                    else
                    {
                        if (listener != null)
                            listener.onFailure(requestType, httpResponseCode,
                                    new SSOErrorResponse(responseNode, httpResponseCode));
                    }
                    break;

                case GET_ACCOUNT_LINKAGES:    //success retrieving list of accounts
                {
                    LinkedAccounts linkages = (LinkedAccounts) method_result.getResource();
                    // A null or empty server list leaves the stored list as it was, so the stored
                    // list is never cleared from here.
                    if (linkages != null && linkages.size() > 0)
                    {
                        setAuthedUserAccounts(context, linkages);
                    }

                    if (listener != null) listener.onSuccess(requestType, null);
                }
                break;
                case LINK_ACCOUNT:
                {
                    AccountCredentials accountCreds = (AccountCredentials) extra;
                    DLog.v("YCAuth", "Successfully linked account, returning to caller, storing auth type: " + accountCreds.accountType);
                    // The type is added locally first so isAccountLinked is true right away, then
                    // the server list is fetched again.
                    addAuthedUserAccount(context, accountCreds.accountType);

                    requestAuthedUserAccounts(null);

                    if (accountCreds.accountType == AuthenticationType.TICKETMASTER)
                    {
                        TicketmasterManager.setUserName(context, accountCreds.accountId);
                        TicketmasterManager.setPin(accountCreds.accountPass);
                        // TicketmasterManager and VeritixManager receive the current session
                        // ticket and expiry, not a new ticket.
                        TicketmasterManager.setAuthInfo(context, accessTicket, tokenExpiration);
                    }
                    else if (accountCreds.accountType == AuthenticationType.VERITIX)
                    {
                        Log.v("YCAuth", "In block for Veritix");
                        VeritixManager.setAuthInfo(context, accessTicket, tokenExpiration);
                    }
                    else if (accountCreds.accountType == AuthenticationType.ONESPORT)
                    {
                    }

                    if (listener != null) listener.onSuccess(requestType, null);
                }
                break;
                case UNLINK_ACCOUNT:
                {
                    AuthenticationType unlinkedType = (AuthenticationType) extra;
                    DLog.v("YCAuth", "Successfully unlinked account, returning to caller, removing auth type: " + unlinkedType);

                    // The type is removed only from the stored list; the linked manager's own
                    // state is left as it is.
                    removeAuthedUserAccount(context, unlinkedType);

                    if (listener != null) listener.onSuccess(requestType, null);
                }
                break;
                // The three profile cases fall through into one handler, so a GET_PROFILE_SEGMENT
                // result logs all three messages and is then handled like a combined profile.
                case GET_PROFILE_SEGMENT:
                    DLog.v("YCAuth|Profile", "Successfully retrieved profile segment, returning to caller");
                case UPDATE_PROFILE_SEGMENT:
                    DLog.v("YCAuth|Profile", "Successfully UPDATED profile segment, returning to caller");
                case GET_COMBINED_PROFILE:
                    DLog.v("YCAuth|Profile", "Successfully retrieved profile, returning to caller");

                    ProfileData profile = (ProfileData) method_result.getResource();
                    RxBus.getInstance().post(new AnalyticsProfileUpdatedEvent(profile));
                    // The response is merged into the cached profile through ProfileData.merge and
                    // saved, which also rewrites the stored username from the first and last
                    // names.
                    updateStoredUserProfile(context, profile);

                    String yid = profile.getYinzId();
                    // An empty or missing yinz id in the profile leaves the stored id unchanged.
                    if (yid != null && yid.length() > 0)
                    {
                        setYinzId(context, yid);
                        AnalyticsManager.setYinzId(context, yid, accessTicket);
                    }

                    if (listener != null)
                        listener.onSuccess(requestType, profile);
                    RxBus.getInstance().post(new UserProfileLoadedEvent());
                    break;
                case GET_SEAT_INFO:
                {
                    SeatInfo seatInfo = (SeatInfo) method_result.getResource();
                    // The new seat info replaces the old one and is saved before the listener gets
                    // it.
                    setLatestSeatInfo(context, seatInfo);
                    if (listener != null) listener.onSuccess(requestType, seatInfo);
                }
                break;
                case PW_RESET_BEGIN:
                    DLog.v("YCAuth", "Successful Reset BEGIN, returning to caller");
                    if (listener != null) listener.onSuccess(requestType, null);
                    break;
                case PW_RESET_VALIDATE:
                    DLog.v("YCAuth", "Successful Reset VALIDATE, returning to caller");
                    if (listener != null) listener.onSuccess(requestType, null);
                    break;
                case PW_RESET_END:
                    DLog.v("YCAuth", "Successful Reset END, returning to caller");
                    if (listener != null) listener.onSuccess(requestType, null);
                    break;
            }
        }
        else if (httpResponseCode == 401) //user auth expired 401 codes
        {
            // A 401 for any request type ends the session. logoutSync runs before the listener and
            // the dialog, so both see the logged-out state.
            DLog.v("YCAuth", "Received 401 from server for request type: " + requestType.name());

            RxBus.getInstance().post(new AnalyticsEventSSOAuthComplete(false, AuthenticationType.BELRAVEL, false));
            logoutSync(context);    //clear the user's yc ticket and linked account state

            String title = "Session Expired";
            String message = "Your account session has expired.  Please log in to continue using account-based features.";

            if (listener != null)
                listener.onFailure(requestType, AccountRequestListener.CODE_YC_TICKET_EXPIRED,
                        new SSOErrorResponse(ssoResponse.getResponseNode(), httpResponseCode, title, message));

            // Opens the session-expired dialog through the static context from this worker thread;
            // the listener has already received CODE_YC_TICKET_EXPIRED.
            promptUserLogin(title, message);
        }
        else if (httpResponseCode == 403) //403 codes
        {
            DLog.v("YCAuth", "Received 403 from server.  Request type is " + requestType);
            switch (requestType)
            {
                // After the break, AUTHENTICATE goes on to the shared 403 block below, so the
                // listener gets onFailure even when a verification has been started. That
                // verification's result arrives later on another thread.
                case AUTHENTICATE:
                {
                    RxBus.getInstance().post(new AnalyticsEventSSOAuthComplete(false, AuthenticationType.BELRAVEL, false));

                    SSOCredentials credentials = (SSOCredentials) extra;
                    AuthenticationType type = credentials.getAuthenticationType();
                    DLog.v("YCAuth", "Received 403 from server from Authentication.  Usually means no YC account exists.");
                    // A 403 here is handled as there being no account yet. For ONESPORT and CLEENG
                    // the same credentials are sent to verify, which may go on to register the
                    // user.
                    if (type == AuthenticationType.ONESPORT)
                    {
                        verifyUserAccount(AuthenticationType.ONESPORT, credentials, listener);
                    }
                    else if (type == AuthenticationType.CLEENG)
                    {
                        verifyUserAccount(AuthenticationType.CLEENG, credentials, listener);
                    }
                    RxBus.getInstance().post(new UserSSOEvent(false));

                }
                break;
                case LINK_ACCOUNT:
                    DLog.v("YCAuth", "Received 403 from server in Link Additional Account.  Usually means nvalid ticket plan or duplicate link request.");

                    if (responseNode != null)
                    {
                        if (listener != null)
                            listener.onFailure(requestType, httpResponseCode,
                                    new SSOErrorResponse(responseNode, httpResponseCode));
                    }
                    else
                    {
                        DLog.v("YCAuth", "Connection data null in /link 403 block, returning generic hardcoded message");
                        if (listener != null)
                        {
                            String title = "Error";
                            String message = "There was a problem with this request.  Please try again later.";
                            listener.onFailure(requestType, httpResponseCode,
                                    new SSOErrorResponse(responseNode, httpResponseCode, title, message));
                        }
                    }
                    // Returning here keeps the shared block below from calling the listener a
                    // second time for LINK_ACCOUNT.
                    return;
                default:
                    break;
            }

            // Every other 403 request type, and AUTHENTICATE after its extra work, ends here.
            DLog.v("YCAuth", "Received 403 from server, default block");
            //If we have a user-facing message from the server, just display that
            if (responseNode != null)
            {
                if (listener != null)
                    listener.onFailure(requestType, httpResponseCode,
                            new SSOErrorResponse(responseNode, httpResponseCode));
            }
            else //otherwise, show some generic error message with 403
            {
                DLog.v("YCAuth", "Connection data null in /link 403 block, returning generic hardcoded message");
                if (listener != null)
                {
                    String title = "Error";
                    String message = "There was a problem with this request.  Please try again later.";
                    listener.onFailure(requestType, httpResponseCode,
                            new SSOErrorResponse(responseNode, httpResponseCode, title, message));
                }
            }
        }
        else
        {
            DLog.v("YCAuth", "Failed to retrieve YC Ticket in request(), returning to caller");
            //If we have a user-facing message from the server, just display that
            if (responseNode != null)
            {
                if (listener != null)
                    listener.onFailure(requestType, httpResponseCode,
                            new SSOErrorResponse(responseNode, httpResponseCode));
            }
            else //otherwise, show some generic error message
            {
                DLog.v("YCAuth", "Connection data null, returning generic hardcoded message");
                if (listener != null)
                {
                    String title = "Error";
                    String message = "There was a problem with this request.  Please try again later.";
                    listener.onFailure(requestType, httpResponseCode,
                            new SSOErrorResponse(responseNode, httpResponseCode, title, message));
                }
            }
        }
    }

    /**
     * Logs the user out: clears the stored ticket and account data and logs out linked accounts
     */
    public static void logoutSync(Context context)
    {
        DLog.v("YCAuth|SSO", "*****LOGGING OUT******** of YC Manager, setting auth type to NONE");

        accessTicket = null;
        tokenExpiration = null;
        authenticated = false;
        username = "";
        yinzId = null;
        token = null;

        // Empty objects instead of null keep updateStoredUserProfile and getSeatInfo working after
        // a logout.
        userProfile = new ProfileData();
        latestSeatInfo = new SeatInfo();

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove(PREFERENCE_ACCESS_TOKEN);
        editor.remove(PREFERENCE_YINZ_ID);
        editor.remove(PREFERENCE_EXPIRATION);
        editor.remove(PREFERENCE_AUTHORIZED);
        editor.remove(PREFERENCE_USERNAME);
        editor.remove(PREFERENCE_USER_PROFILE);
        editor.remove(PREFERENCE_SEAT_INFO);
        editor.remove(PREFERENCE_AUTH_LIST);
        editor.remove(PREFERENCE_AUTH_TYPE);
        // commit writes synchronously, so a later init in the same process cannot read the old
        // session.
        editor.commit();

        AnalyticsManager.clearYinzId(context);
        if (LoyaltyManager.YC_LOYALTY_ENABLED)
            LoyaltyManager.logoutSync(context);

        DLog.v("SSO", "Logging user out.  Auth list is null: " + (authList == null));

        if (authList != null)
        {
            for (AuthenticationType t : authList)
            {
                DLog.v("SSO", "Auth list entry: " + t);
            }
        }

        // A manager is logged out when its type is in the list or is the deprecated single
        // authType, which covers sessions that were never migrated.
        if (isAccountLinked(AuthenticationType.FACEBOOK) || authType == AuthenticationType.FACEBOOK)
        {
            DLog.v("SSO|Facebook", "Logging out facebook from sso logout");
            FacebookManager.logoutLocal(context);
        }
        else
        {
            DLog.v("SSO|Facebook", "NOT Logging out facebook from sso logout");
        }

        if (isAccountLinked(AuthenticationType.TICKETMASTER) || authType == AuthenticationType.TICKETMASTER)
        {
            DLog.v("SSO|Ticketmaster", "Logging out Ticketmaster from sso logout");
            TicketmasterManager.logout(context);
        }
        else
        {
            DLog.v("SSO|Ticketmaster", "NOT Logging out ticketmaster from sso logout");
        }

        if (isAccountLinked(AuthenticationType.VERITIX) || authType == AuthenticationType.VERITIX)
        {
            DLog.v("SSO|Ticketmaster", "Logging out Ticketmaster from sso logout");
            VeritixManager.logout(context);
        }
        else
        {
            DLog.v("SSO|Veritix", "NOT Logging out veritix from sso logout");
        }

        if (((authList != null && authList.contains(AuthenticationType.ONESPORT)) || authType == AuthenticationType.ONESPORT))
        {
            DLog.v("SSO|OneSport", "Logging out OneSport from sso logout");
            OneSportManager.logout(context);
        }
        else
        {
            DLog.v("SSO|OneSport", "NOT Logging out OneSport from sso logout");
        }

        if (((authList != null && authList.contains(AuthenticationType.CLEENG)) || authType == AuthenticationType.CLEENG))
        {
            DLog.v("SSO|Cleeng", "Logging out Cleeng from sso logout");
            CleengManager.logout(context);
        }
        else
        {
            DLog.v("SSO|Cleeng", "NOT Logging out Cleeng from sso logout");
        }

        // Turns off the PENS_POINTS push tag for a logged-out user; registerYinzIdForPush turns it
        // back on after the next login.
        if (BetterC2DMManager.isRegistered())
        {
            NotificationTags tags = BetterC2DMManager.getTagData();
            for (NotificationTag tag : tags)
            {
                if (tag.tag_id.equals("PENS_POINTS"))
                {
                    BetterC2DMManager.updateSetting("PENS_POINTS", false, null);
                    break;
                }
            }

        }

        // Only now are the list and authType reset, after every check above has read them.
        authList = new AuthedUserAccounts();
        authType = AuthenticationType.NONE;

        // The bus events are posted after memory, preferences and linked managers have all been
        // cleared.
        RxBus.getInstance().post(new UserSSOEvent(false));
        RxBus.getInstance().post(new AnalyticsEventSSOLogout());
    }

    /**
     * Needs the static context set in initializeBelraVelAccount. FLAG_ACTIVITY_NEW_TASK is required
     * because that context may not be an Activity.
     */
    private static void promptUserLogin(String title, String msg, SSOConfigData.SSOFeatureType type)
    {
        Intent i = new Intent(context, StatusNotificationDialogActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("notification dialog extra message", msg);
        String scheme = "yc://feature/SSO_LANDING?type=" + type.name();
        i.putExtra("notification dialog extra action", scheme);
        context.startActivity(i);
    }

    /**
     * Passing null restores the built-in choice between the AFL and default landing activities.
     */
    public static void customizeLandingPage(CustomLandingPage custom)
    {
        customLandingPageHandler = custom;
    }

    public static interface CustomLandingPage
    {
        Intent init(Context context, SSOConfigData.SSOFeatureType feature_type, YCUrl yc_url, boolean launchOnCreate);

        Intent init(Context context, String feature_id, YCUrl yc_url, boolean launchOnCreate);
    }

    /**
     * The handler is chosen in this order: the custom handler, then the AFL activity, then
     * SSOLandingActivity. The Intent is always returned, and it is also started when
     * launchOnCreate is true, except with a custom handler, which decides for itself.
     */
    public static Intent initLandingPage(Context context, SSOConfigData.SSOFeatureType feature_type, YCUrl yc_url, boolean launchOnCreate)
    {
        Intent promo;
        if (customLandingPageHandler != null)
        {
            promo = customLandingPageHandler.init(context, feature_type, yc_url, launchOnCreate);
        }
        else if (Config.isAFLApp())
        {
            promo = new Intent(context, AflSSOLandingActivity.class);
            promo.putExtra("AflSSOLandingActivity Extra Feature Id", SSOConfigData.SSOFeatureType.toString(feature_type));
            if (yc_url != null)
                promo.putExtra("AflSSOLandingActivity Extra YC Url", yc_url.toStringUrl());
            if (launchOnCreate)
            {
                context.startActivity(promo);
            }
        }
        else
        {
            promo = new Intent(context, SSOLandingActivity.class);
            promo.putExtra("sso feature id", SSOConfigData.SSOFeatureType.toString(feature_type));
            if (yc_url != null)
                promo.putExtra("sso feature ycurl", yc_url.toStringUrl());
            if (launchOnCreate)
                context.startActivity(promo);
        }
        return promo;
    }

    /**
     * Same choice order as the enum overload, but the feature id is passed through as given
     * instead of being converted with SSOFeatureType.toString.
     */
    public static Intent initLandingPage(Context context, String feature_id, YCUrl yc_url, boolean launchOnCreate)
    {
        Intent promo;
        if (customLandingPageHandler != null)
        {
            promo = customLandingPageHandler.init(context, feature_id, yc_url, launchOnCreate);
        }
        else if (Config.isAFLApp())
        {
            promo = new Intent(context, AflSSOLandingActivity.class);
            promo.putExtra("AflSSOLandingActivity Extra Feature Id", feature_id);
            if (yc_url != null)
                promo.putExtra("AflSSOLandingActivity Extra YC Url", yc_url.toStringUrl());
            if (launchOnCreate)
            {
                context.startActivity(promo);
            }
        }
        else
        {
            promo = new Intent(context, SSOLandingActivity.class);
            promo.putExtra("sso feature id", feature_id);
            if (yc_url != null)
                promo.putExtra("sso feature ycurl", yc_url.toStringUrl());
            if (launchOnCreate)
                context.startActivity(promo);
        }
        return promo;
    }

    /**
     * Needs the static context from initializeBelraVelAccount. NEW_TASK allows starting from a
     * non-Activity context. The dialog's action opens the landing page for REFRESH_TICKET.
     */
    public static void promptUserLogin(String title, String msg)
    {
        Intent i = new Intent(context, StatusNotificationDialogActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("notification dialog extra title", title);
        i.putExtra("notification dialog extra message", msg);
        String scheme = "yc://feature/SSO_LANDING?type=REFRESH_TICKET";
        i.putExtra("notification dialog extra action", scheme);
        context.startActivity(i);
    }

    private static void registerYinzIdForPush()
    {
        // Opts the device in to push again and, on success, turns the PENS_POINTS tag back on,
        // undoing what logoutSync turned off. A failure is only logged.
        BetterC2DMManager.optIn(true, new BetterC2DMManager.RegistrationListener()
        {
            @Override
            public void onRegistrationSuccess(BetterC2DMManager.C2DMCode code)
            {

                DLog.v("SSO|C2DM", "Successfully re-registered user for push");
                NotificationTags tags = BetterC2DMManager.getTagData();
                for (NotificationTag tag : tags)
                {
                    if (tag.tag_id.equals("PENS_POINTS"))
                    {
                        BetterC2DMManager.updateSetting("PENS_POINTS", true, null);
                        break;
                    }
                }
            }

            @Override
            public void onRegistrationError(BetterC2DMManager.C2DMCode code)
            {
                DLog.v("SSO|C2DM", "Failed to re-register user for push");
            }

            @Override
            public void onSettingsUpdateSuccess()
            {

            }

            @Override
            public void onSettingsUpdateError()
            {

            }
        });
    }

    /**
     * The static fields change before the preferences, so code in this process sees the new ticket
     * at once. apply writes to disk in the background, unlike the commit used by the other
     * setters.
     */
    public static void setAuthInfo(Context context, AuthTicketInfo info)
    {
        DLog.v("YCAuth", "Setting new YC token: ");
        // The logging takes the last five characters. substring throws for a ticket shorter than
        // five characters or a null one, and the catch keeps that from stopping the ticket from
        // being stored.
        try
        {
            DLog.v("YCAuth", "---------Token Refresh------------");
            String old_ticket = accessTicket == null ? "empty value" : accessTicket;
            DLog.v("YCAuth", "Old YC token: " + old_ticket.substring(old_ticket.length() - 5));
            DLog.v("YCAuth", "New YC token: " + info.ticket.substring(info.ticket.length() - 5));
            DLog.v("YCAuth", "----------------------------------");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        accessTicket = info.ticket;
        tokenExpiration = info.expiration_abs_string;
        authenticated = true;

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCE_ACCESS_TOKEN, accessTicket);
        editor.putString(PREFERENCE_EXPIRATION, tokenExpiration);
        editor.putBoolean(PREFERENCE_AUTHORIZED, authenticated);
        editor.apply();
    }

    /**
     * Written with commit, so the id is on disk before this returns. A null id is stored as null,
     * and getYinzId then returns "".
     */
    public static void setYinzId(Context context, String id)
    {
        DLog.v("YCAuth", "Setting yinz ID: " + id);
        yinzId = id;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCE_YINZ_ID, yinzId);
        editor.commit();
    }

    public static String getYinzId()
    {
        // Never returns null; with no id it gives "", which the terms check treats as no user.
        return yinzId == null ? "" : yinzId;
    }

    /**
     * Requires a non-null userProfile; initializeBelraVelAccount and logoutSync both guarantee one.
     */
    public static void updateStoredUserProfile(Context context, ProfileData data)
    {
        userProfile.merge(data);
        setUserProfile(context, userProfile);
    }

    /**
     * Example: first null and last "Lee" stores the username "Lee", because missing parts become
     * "" and the joined string is trimmed.
     */
    private static void setUserProfile(Context context, ProfileData data)
    {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        DLog.v("YCAuth|SSO|Profile", "Storing updated user profile data: " + json);
        editor.putString(PREFERENCE_USER_PROFILE, json);
        editor.commit();
        //update the deprecated username with the data from the new profile system
        setUserName(context, ((data.getFirst() != null ? data.getFirst() : "") + " " +
                (data.getLast() != null ? data.getLast() : "")).trim());
    }

    private static ProfileData getStoredUserProfile(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(
                PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        Gson gson_ret = new Gson();
        // A missing key gives "", which Gson parses to null, so the method returns an empty
        // ProfileData instead of null.
        String json_ret = preferences.getString(PREFERENCE_USER_PROFILE, "");
        ProfileData profile = gson_ret.fromJson(json_ret, ProfileData.class);
        if (profile == null)
        {
            DLog.v("SSO|YCAuth|Profile", "Stored Profile data null");
            profile = new ProfileData();
        }
        DLog.v("SSO|YCAuth|Profile", "Found Stored Profile data: " + json_ret);
        return profile;
    }

    /**
     * The record is keyed by the current yinz id, and the whole record map is rewritten on each
     * call. Requires initializeBelraVelAccount for context and userStateRecords.
     */
    public static void storeUserTnC(SSOConfigData.SSOFeatureType type, boolean seen, boolean accepted)
    {
        UserStateRecord record = getUserRecord(getYinzId());
        // When no record exists yet, a new one is made. With no yinz id the record is stored under
        // the key "".
        if (record == null) record = new UserStateRecord();
        record.updateTnCs(type, seen, accepted);
        userStateRecords.put(getYinzId(), record);

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = preferences.edit();
        Gson gson = new Gson();
        // The whole records map is written again on every call, not only the changed record.
        String json = gson.toJson(userStateRecords);
        prefsEditor.putString(PREFERENCE_USER_RECORDS, json);
        prefsEditor.commit();

    }

    public static void setLatestSeatInfo(Context context, SeatInfo data)
    {
        latestSeatInfo = data;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // A null SeatInfo is saved as the JSON text null; reading that back gives null, which
        // getStoredSeatInfo replaces with an empty SeatInfo.
        String json = gson.toJson(latestSeatInfo);
        DLog.v("YCAuth|SSO", "Setting seat info: " + json);
        editor.putString(PREFERENCE_SEAT_INFO, json);
        editor.commit();
    }

    private static SeatInfo getStoredSeatInfo(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(
                PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        Gson gson_ret = new Gson();
        String json_ret = preferences.getString(PREFERENCE_SEAT_INFO, "");
        // A missing key gives "", Gson returns null, and an empty SeatInfo takes its place.
        SeatInfo info = gson_ret.fromJson(json_ret, SeatInfo.class);
        if (info == null)
        {
            DLog.v("SSO|YCAuth", "Stored Seat Info data null");
            info = new SeatInfo();
        }
        DLog.v("SSO|YCAuth", "Stored Seat info data: " + json_ret);
        return info;
    }

    public static synchronized void addAuthedUserAccount(Context context, AuthenticationType type)
    {
        // Copy-on-write under the class lock: a new list is filled from the current one and then
        // replaces it, so readers iterating the old list are not affected. authList must already
        // be non-null.
        AuthedUserAccounts updated = new AuthedUserAccounts();
        updated.addAll(authList);
        updated.add(type);
        authList = updated;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(authList);
        DLog.v("SSO|YCAuth", "adding authed account to list:" + type.name() + "  Storing Authed Account list: " + json);
        editor.putString(PREFERENCE_AUTH_LIST, json);
        editor.commit();

    }

    public static synchronized void addAuthedUserAccounts(Context context, ArrayList<AuthenticationType> types)
    {
        // Same copy-on-write scheme as addAuthedUserAccount; the new types are added in the given
        // order after the existing entries.
        AuthedUserAccounts updated = new AuthedUserAccounts();
        updated.addAll(authList);
        for (AuthenticationType type : types)
        {
            updated.add(type);
        }
        authList = updated;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(authList);
        DLog.v("SSO|YCAuth", "adding authed accounts to list. Storing Authed Account list: " + json);
        editor.putString(PREFERENCE_AUTH_LIST, json);
        editor.commit();

    }

    public static synchronized void setAuthedUserAccounts(Context context, ArrayList<AuthenticationType> types)
    {
        // Replaces the list with only the given types, dropping every earlier entry. The
        // GET_ACCOUNT_LINKAGES handler passes the server list here.
        AuthedUserAccounts updated = new AuthedUserAccounts();
        for (AuthenticationType type : types)
        {
            updated.add(type);
        }
        authList = updated;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(authList);
        DLog.v("SSO|YCAuth", "setting authed account list. Storing: " + json);
        editor.putString(PREFERENCE_AUTH_LIST, json);
        editor.commit();
    }

    public static synchronized void removeAuthedUserAccount(Context context, AuthenticationType type)
    {
        // Copy-on-write as in addAuthedUserAccount; the rest of the list keeps its order.
        AuthedUserAccounts updated = new AuthedUserAccounts();
        updated.addAll(authList);
        updated.remove(type);
        authList = updated;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(authList);
        DLog.v("SSO|YCAuth", "adding authed account to list:" + type.name() + "  Storing Authed Account list: " + json);
        editor.putString(PREFERENCE_AUTH_LIST, json);
        editor.commit();
    }

    private static AuthedUserAccounts getStoredAuthedUserAccounts(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        Gson gson_ret = new Gson();
        String json_ret = preferences.getString(PREFERENCE_AUTH_LIST, "");
        // A missing key gives "", which Gson returns as null, so a new empty list is used.
        AuthedUserAccounts accounts = gson_ret.fromJson(json_ret, AuthedUserAccounts.class);
        if (accounts == null)
        {
            DLog.v("SSO|YCAuth", "Enrolled User List null");
            accounts = new AuthedUserAccounts();
        }

        // ONESPORT is dropped from every loaded list and OneSportManager.logout runs on each load,
        // whatever the stored list contained.
        accounts.remove(AuthenticationType.ONESPORT);
        OneSportManager.logout(context);

        DLog.v("SSO|YCAuth", "Stored Authed Account list: " + json_ret);
        return accounts;
    }

    @Deprecated
    public static void setUserName(Context context, String username)
    {
        // The class name qualifies the static field because the parameter has the same name.
        BelravelAccountManager.username = username;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCE_USERNAME, username);
        editor.commit();
    }

    /**
     * Stores the enum name, which initializeBelraVelAccount reads back with valueOf.
     */
    @Deprecated
    public static void setAuthType(Context context, AuthenticationType type)
    {
        authType = type;
        SharedPreferences preferences = context.getSharedPreferences(
                PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCE_AUTH_TYPE, type.name());
        editor.commit();
    }

    /**
     * Uses the static context, so it may only run after initializeBelraVelAccount has set it.
     */
    private static UserStateRecords getStoredUserRecords()
    {
        SharedPreferences preferences = context.getSharedPreferences(
                PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        Gson gson_ret = new Gson();
        String json_ret = preferences.getString(PREFERENCE_USER_RECORDS, "");
        if (DEBUG) DLog.v("SSO|Loyalty", "TnCs retreived from storage: " + json_ret);
        // A missing key gives "", which Gson returns as null, and a new empty map takes its place.
        UserStateRecords records = gson_ret.fromJson(json_ret, UserStateRecords.class);
        if (records == null)
        {
            DLog.v("SSO|Loyalty", "TnC Records null, creating new map");
            records = new UserStateRecords();
        }
        return records;
    }
}
