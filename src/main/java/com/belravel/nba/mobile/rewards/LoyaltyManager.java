/*
 * Records user actions for a points program, keeps them in SharedPreferences, and sends them to a
 * server in numbered XML batches. It then polls for awarded achievements and shows them as
 * snackbars. init must run first: it restores stored credentials and sequence counters, starts the
 * eligible-actions poller and the report thread, and hooks the activity lifecycle so notifications
 * reach the resumed activity. reportAction appends to the stored buffer and signals
 * ActionReportThread, which makes sure a valid ticket exists, posts a segment and, on success,
 * triggers update polling with randomized exponential backoff tracked per thread in threadMap.
 * Most state is static and shared across these threads, and the preferences object serves as the
 * lock for buffer and counter updates.
 */
package com.belravel.nba.mobile.rewards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.AccountUtils;
import com.belravel.nba.mobile.accounts.SSOLandingActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.BelravelAccountManager.AccountRequestListener;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.c2dm.StatusNotificationDialogActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * All members are static, so the class acts as one process-wide instance whose state is only
 * usable after init has set context and preferences.
 */
public class LoyaltyManager
{
	
	/* Static switches and parameters */
	public static boolean YC_LOYALTY_ENABLED = false;
	public static final boolean LOYALTY_DEBUG = false;
	/**
	 * Passed to the hub web activity as its url extra; the value is read at the moment initUserHub
	 * builds the intent.
	 */
	public static String HUB_URL = "";
	/**
	 * Base URL for every server call; each PATH_ constant, which starts with a slash, is
	 * concatenated onto it directly.
	 */
	public static String SERVER_URL = "";
	/**
	 * Current backoff interval in milliseconds, keyed by thread id. The report thread and each
	 * updates thread get an entry before they run, because reportActionsSync, requestUpdatesSync
	 * and adjustRetryIntervalFailureCase unbox the looked-up value and need it present.
	 */
	private static ConcurrentHashMap<Long, Integer> threadMap = new ConcurrentHashMap<Long, Integer>();
	private static boolean startup = false;
	private static boolean reporting = false;
	/**
	 * Upper bound on buffered actions sent in one report; with 120 stored actions the first
	 * request carries 50, leaving 70 for later passes of the report loop.
	 */
	public static int MAX_SEG_SIZE = 50;
	
	/* Static data fields */
	private static boolean authenticated;
    /**
     * Absolute expiration string paired with accessTicket; the two are always checked together by
     * AccountUtils.isSessionValid.
     */
    private static String tokenExpiration;
	private static String accessTicket;
	private static String username;
	/**
	 * Set once by init and used by static helpers that need a Context; init does nothing on later
	 * calls because this is then non-null.
	 */
	public static Context context;
	/**
	 * Activity between its resume and its stop, maintained by the lifecycle extension registered
	 * in init; null means snackbars are queued instead of shown.
	 */
	private static Activity currentActivity;
	/**
	 * Copied into each new UserAction as its gameday flag at construction time, together with the
	 * game-active flag below.
	 */
	private static boolean isGameday;
	private static boolean isGameActive;
	/**
	 * Random UUID identifying this install to the server, sent with reports, code submissions and
	 * update requests; regenerated by resetReporting.
	 */
	private static String installID;
    /**
     * Last sequence number given to a report body; it starts at -1 so the first report is numbered
     * 0.
     */
    private static int clientSeqNum;
    /**
     * Highest client sequence number the server says it has handled, taken from update responses;
     * update polling continues while this trails clientSeqNum.
     */
    private static int serverLastClientSeqNum;
    /**
     * Newest server update sequence number already applied; sent as since so only newer updates
     * come back, and it only ever moves forward.
     */
    private static int lastProcessedServerSeqNum;
    /**
     * Loaded from PREFERENCE_HAS_ACKED in init.
     */
    public static boolean HAS_ACKED;

	/* Threads */
	private static ActionReportThread reportingThread;
	/**
	 * Created once by updateEligibleActions and never replaced, so only one actions poller runs
	 * per process.
	 */
	private static EligibleActionsUpdateThread eligibleActionsThread;
	
	/* Shared Prefs Fields */
	public static final String TAG = "Loyalty";
	/**
	 * Renaming this file name or any key below makes previously stored tickets, counters and
	 * buffered actions unreachable on the next init.
	 */
	public static final String PREFERENCES_FILE_NAME = "YC Mobile Loyalty Preferences File Name";
	public static final String PREFERENCE_MGR_VERSION = "Belravel loyalty manager pref version";
	public static final String PREFERENCE_ACCESS_TOKEN = "Belravel loyalty manager pref ticket";
	public static final String PREFERENCE_EXPIRATION = "Belravel loyalty manager pref expires in";
	public static final String PREFERENCE_AUTHORIZED = "Belravel loyalty manager pref Authorized";
	public static final String PREFERENCE_USERNAME = "Belravel loyalty manager pref username";
	public static final String PREFERENCE_ENROLLED_USERS = "Belravel loyalty manager pref enrolled user list";
	public static final String PREFERENCE_INSTALL_ID = "Belravel loyalty manager preference install id";
	public static final String PREFERENCE_SERVER_LAST_CLIENT_SEQUENCE = "Belravel loyalty manager pref server last client sequence number";
	public static final String PREFERENCE_CLIENT_SEQUENCE = "Belravel loyalty manager pref client sequence number";
	public static final String PREFERENCE_LAST_SERVER_SEQUENCE = "Belravel loyalty manager pref server last server sequence number";
	/**
	 * Holds comma-joined UserAction XML strings waiting to be reported, oldest first.
	 */
	public static final String PREFERENCE_ACTIONS_BUFFER = "Belravel loyalty manager pref actions buffer waiting to be reported";
	public static final String PREFERENCE_HAS_ACKED = "YC Loyalty Pref Has Acked";

	
	/* Shared Prefs pref versioning */
	private static final int LOYALTY_MGR_VERSION = 1;
	private static int current_version = 0;
	
	/* Backoff retry intervals */
	private static final int MIN_RETRY_INTERVAL = 500;
	/**
	 * Backoff values are milliseconds. A failure doubles the interval (500, 1000, up to 64000) and
	 * gives up when the next value would exceed 64000; a success subtracts 500, never going below
	 * 500.
	 */
	private static final int RETRY_INTERVAL_DECREMENT = 500;
	private static final int MAX_RETRY_INTERVAL = 64000;
	
	/* HTTP Request Paths */
	public static final String PATH_TICKET = "/ticket";
	/**
	 * Report, updates and actions endpoints are appended to SERVER_URL by the calls that use them.
	 */
	public static final String PATH_REPORT = "/app/submit";
	public static final String PATH_UPDATES = "/app/updates";
	public static final String PATH_ACTIONS = "/app/actions";
    public static final String PATH_CODE = "/pointcode/submit";

	
	/**
	 * Set of enrolled customer proxy ids, mirrored as JSON in preferences.
	 */
	private static EnrolledUsers enrolledUsers;
	/**
	 * Replaced as a whole by the actions poll rather than edited, so readers on other threads see
	 * either the old or the new full list; an empty list means every type counts as eligible.
	 */
	private static volatile ArrayList<UserActionType> eligibleActions;
	/**
	 * Callbacks told about every updates response; handleResponse walks a copy, so a callback may
	 * unregister itself while being called.
	 */
	private static ArrayList<LoyaltyActionResponseCallback> actionResponseListeners;
	private static ArrayList<ExternalLoyaltyConsumer> externalLoyaltyConsumers;

	/**
	 * Null until init has run.
	 */
	public static String getInstallID() 
	{
		return installID;
	}

	/**
	 * Only the first call does anything. The order matters: getSharedPreferences must fill the
	 * preferences field before getStoredInstallID and the synchronized helpers use it, and
	 * resetReporting needs context already set.
	 */
	public static void init(Context c)
	{
		if(context == null)
		{
			context = c;
			// This also caches the object that the buffer and sequence helpers lock on.
			preferences = getSharedPreferences(context);
			accessTicket = preferences.getString(PREFERENCE_ACCESS_TOKEN, null);
		    tokenExpiration = preferences.getString(PREFERENCE_EXPIRATION, null);
		    authenticated = preferences.getBoolean(PREFERENCE_AUTHORIZED, false);
		    username = preferences.getString(PREFERENCE_USERNAME, "");
		    current_version = preferences.getInt(PREFERENCE_MGR_VERSION, 0);
			DLog.v(TAG, "Loyalty Version: "+current_version);
		    
		    // Migration step: a stored version of 0, which includes a fresh install, starts
		    // reporting state over with a new install id before the version is raised and saved.
		    if(current_version < LOYALTY_MGR_VERSION)
		    {
		    	DLog.v(TAG, "Found old SSO version, upgrading");
		    	if(current_version == 0)
		    	{
		    		DLog.v(TAG, "Calling resetReporting()");
		    		resetReporting();
		    	}
		    	current_version = LOYALTY_MGR_VERSION;
		    	SharedPreferences.Editor edit = preferences.edit();
		    	edit.putInt(PREFERENCE_MGR_VERSION, current_version);
		    	edit.commit();
		    }
			else
			{
				DLog.v(TAG, "Loyalty version up to date");
			}
		    
		    // When the migration step has just run resetReporting, this reads back the id it
		    // stored.
		    installID = getStoredInstallID(context);
		    
		    // Covers a missing stored id on an install whose version is already current, by
		    // generating and storing a fresh one.
		    if(installID == null)
		    {
		    	resetReporting();
		    }
		    
		    serverLastClientSeqNum = preferences.getInt(PREFERENCE_SERVER_LAST_CLIENT_SEQUENCE, 0);
		    // Default of -1 matches resetReporting, so the next getNextClientSequenceNumber
		    // returns 0.
		    clientSeqNum = preferences.getInt(PREFERENCE_CLIENT_SEQUENCE, -1);
		    lastProcessedServerSeqNum = preferences.getInt(PREFERENCE_LAST_SERVER_SEQUENCE, 0);
		    DLog.v(TAG,
			    "Restoring Loyalty State: \n"+
			    " installID: "+installID+"\n"+
			    " serverLastClientSeqNum: "+serverLastClientSeqNum+"\n"+
			    " clientSeqNum: "+clientSeqNum+"\n"+
			    " lastProcessedServerSeqNum: "+lastProcessedServerSeqNum
			);
		    
		    enrolledUsers = getStoredEnrolledUsers();
		    // Starts empty, which isEligibleAction treats as all types eligible until the first
		    // successful actions fetch.
		    eligibleActions = new ArrayList<UserActionType>();
		    updateEligibleActions();
		    
		    AccountUtils.printAuthData(TAG, accessTicket, tokenExpiration, false);
		    HAS_ACKED = preferences.getBoolean(PREFERENCE_HAS_ACKED, false);

		    // Started before the authenticated branch so that syncState has a thread to signal.
		    if(reportingThread == null)
		    {
		    	reportingThread = new ActionReportThread(context);
		    	reportingThread.start();
		    	DLog.v(TAG,"Reporting threead created in init: is alive: " + reportingThread.isAlive());
		    }
		    
		    
		    if(authenticated) {}
		
		    // For a restored session, either reuse the stored ticket or fetch a new one first;
		    // syncState then flushes buffered actions or checks for updates.
		    if(authenticated)
		    {
		    	DLog.v(TAG, "Checking loyalty state on init");
		    	if(!reportingThread.isAlive())
		    	{
		    		DLog.v(TAG, "Found report thread not alive and starting it in startup block");
		    		reportingThread.start();
		    	}
		    	if(!AccountUtils.isSessionValid(accessTicket,tokenExpiration))
			    {
		    		DLog.v(TAG, "Found invalid/expired loyalty ticket and fetching new one");
			    	// Asynchronous request; syncState runs on whichever thread delivers onSuccess.
			    	getValidUserTicket(
			    			new BelravelAccountManager.AccountRequestListener()
					    	{
								@Override
								public void onSuccess(AccountRequestType type, Object extra) 
								{
									DLog.v(TAG, "Got new access token on startup and now calling syncState()");
									syncState();
								}
								
								@Override
								public void onFailure(AccountRequestType type, int response_code, SSOErrorResponse error) 
								{
									DLog.v("YCAuth", "Failed  to get ticket on startup");
									DLog.v(TAG, "Failed  to get ticket on startup");
								}
			    		
					    	},
					    	true
			    	);
					}
		    	else
		    	{
		    		DLog.v(TAG, "Found valid loyalty ticket and calling syncState()");
		    		syncState();
		    	}
		    }
		    // Tracks the visible activity: resume records it and shows the next queued
		    // notification, and stop clears it so later notifications wait for another resume.
		    YinzActivity.registerLifecycleExtension(
				new YinzActivity.ActivityLifecycleExtension()
				{
					@Override
					public void onActivityCreated(Activity a) { }
	
					@Override
					public void onActivityStarted(Activity a) { }
	
					@Override
					public void onActivityResumed(Activity a) 
					{
						currentActivity = a;
						postNextQueuedNotification();
					}
	
					@Override
					public void onActivityPaused(Activity a) 
					{
	
					}
	
					@Override
					public void onActivityStopped(Activity a) 
					{
						currentActivity = null;
					}
	
					@Override
					public void onActivityDestroyed(Activity a) { }
						
				}
			);
		}
	}
	
	/**
	 * Picks one startup step. Buffered actions are reported first, and a successful report itself
	 * triggers requestUpdates. With an empty buffer, updates are requested only if some server
	 * update was applied before, that is lastProcessedServerSeqNum above 0.
	 */
	private static void syncState()
	{
		if(actionsInBuffer(context))
		{
			DLog.v(TAG, "Found actions in buffer, reporting");
			reportingThread.notifyPendingActions();
		}
		else if(lastProcessedServerSeqNum > 0)
		{
			DLog.v(TAG, "Didn't find any actions in buffer, just checking for updates");
			requestUpdates(context);
		}
		else if(lastProcessedServerSeqNum <= 0)
		{
			DLog.v(TAG, "Found last processed sequence number = ["+lastProcessedServerSeqNum+"] and skipping update request");
		}
	}
	
	/**
	 * Starts the actions poller once per process; later calls do nothing while the field is set.
	 */
	private static void updateEligibleActions()
	{
		if(eligibleActionsThread == null)
		{
			eligibleActionsThread = new EligibleActionsUpdateThread(context);
			eligibleActionsThread.start();
		}
	}
	
	/**
	 * Ensures a live report thread by creating one when none exists or the previous one has
	 * finished, for example after stopReportThread made it return from await.
	 */
	public static void startReportThread()
	{
		if(reportingThread == null)
		{
			reportingThread = new ActionReportThread(context);
			reportingThread.start();
			DLog.v("YCAuth|Loyalty","New Reporting thread created on start method: is alive: "+reportingThread.isAlive());
		}
		else if(!reportingThread.isAlive())
		{
			DLog.v("YCAuth|Loyalty", "Found report thread not null, but not alive, in start method. Starting now");
			reportingThread = new ActionReportThread(context);
			reportingThread.start();
		}
		else
		{
			DLog.v("YCAuth|Loyalty", "startReportThread(): Report thread is ACTIVE, proceeding.");
		}
	}
	
	/**
	 * Interrupting makes a thread parked in await, or in its short sleep after waking, return from
	 * run; clearing the field lets startReportThread create a fresh thread next time.
	 */
	public static void stopReportThread()
	{
		DLog.v("YCAuth|Loyalty", "Attempting to stop Reporting Thread");
		if(null != reportingThread)
		{
			if(reportingThread.isAlive())
			{
				DLog.v("YCAuth|Loyalty", "Inerrupting Reporting Thread");
				reportingThread.interrupt();
			}
			else
			{
				DLog.v("YCAuth|Loyalty", "Reporting Thread is dead");
			}
			reportingThread = null;
		}
	}
	
	private static SharedPreferences preferences;
	/**
	 * Lazily caches the preferences, so the first caller's context decides which instance is kept.
	 */
	public static SharedPreferences getSharedPreferences(Context context)
	{
		if(preferences == null){
			preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		}
		return preferences;
	}
	
	public static void setGameday(boolean gameday)
	{
		isGameday = gameday;
	}
	
	public static void setGameIsActive(boolean current)
	{
		isGameActive = current;
	}
	
	/**
	 * Uses the default hub title.
	 */
	public static Intent initUserHub(Context context, boolean launch, boolean lowLevelFeature) 
	{
		return initUserHub(context, launch, lowLevelFeature, getHubTitle());
	}

    /**
     * A null or empty hub_title falls back to getHubTitle. The intent is returned whether or not
     * launch is true, so callers can add flags and start it themselves, as the toast click handler
     * does.
     */
    public static Intent initUserHub(Context context, boolean launch, boolean lowLevelFeature, String hub_title)
    {
        String s = (hub_title != null && hub_title.length() > 0 ) ? hub_title : LoyaltyManager.getHubTitle();
        Intent hub = new Intent(context, LoyaltyHubWebActivity.class);
        hub.putExtra("Loyalty Hub Web Activity extra title", s);
        hub.putExtra("Loyalty Hub Web Activity extra url", LoyaltyManager.HUB_URL);
        hub.putExtra("Loyalty Hub Web Activity extra enable geolocation", true);
        hub.putExtra("Loyalty Hub Web Activity extra enable storage", true);
        hub.putExtra("Loyalty Hub Web Activity extra lock portrait", true);
        hub.putExtra("Loyalty Hub Web Activity extra default zoom", WebSettings.ZoomDensity.MEDIUM.name());
        hub.putExtra("Loyalty Hub Web Activity extra analytics major res", "LOYALTY_HUB");
        hub.putExtra("Loyalty Hub Web Activity extra analytics minor res", "");
        hub.putExtra("Yinz Menu Activity is low level feature", lowLevelFeature);
        if(launch) context.startActivity(hub);
        return hub;
    }

    /**
     * Opens the sign-in landing screen with the loyalty feature id; the intent is returned for
     * callers that start it themselves.
     */
    public static Intent initLandingPage(Context context, boolean launch)
    {
        Intent promo = new Intent(context, SSOLandingActivity.class);
        promo.putExtra(SSOLandingActivity.EXTRA_FEATURE_ID, "LOYALTY");
        if(launch) context.startActivity(promo);
        return promo;
    }
    /**
     * Snackbars waiting for a visible activity, guarded by locking on the list itself and shown
     * first in, first out.
     */
    private static ArrayList<NotificationInfo> queuedNotifications = new ArrayList<NotificationInfo>();

    /**
     * Holds the arguments of a deferred postShowLoyaltySnackbar call.
     */
    private static class NotificationInfo
    {
        final String message;
        final String title;
        final boolean dismissNeeded;
        final int lines;

        NotificationInfo(String message, String title, boolean dismissNeeded, int lines)
        {
            this.message = message;
            this.title = title;
            this.dismissNeeded = dismissNeeded;
            this.lines = lines;
        }
    }

    /**
     * Shows at most one queued notification. The next one is pulled only when that snackbar times
     * out or its dismiss action is clicked, so queued messages appear one after another instead of
     * replacing each other.
     */
    private static void postNextQueuedNotification()
    {

        synchronized(queuedNotifications)
        {
            if(currentActivity != null && queuedNotifications.size() > 0)
            {
                NotificationInfo n = queuedNotifications.remove(0);
                postShowLoyaltySnackbar(n.title, n.message, n.dismissNeeded, n.lines);
            }
        }
    }

	/**
	 * With an activity present, the snackbar is built on that activity's main looper; otherwise
	 * the request is queued for the next resume. dissmisNeeded makes it indefinite with a dismiss
	 * button, else it is a long snackbar. A lines value above 1 raises the text view's line limit
	 * so multi-line achievement lists fit.
	 */
	public static void postShowLoyaltySnackbar(final String title, final String msg, final boolean dissmisNeeded, final int lines)
    {
        if(currentActivity != null)
        {
            // Captured locally because onActivityStopped may clear currentActivity before the
            // posted runnable runs.
            final Activity activity = currentActivity;
            Handler mainHandler = new Handler(activity.getMainLooper());
            Runnable r = new Runnable() {
                @Override
                public void run() {

                    // An empty title shows only msg; otherwise the title sits on its own line
                    // above msg.
                    Snackbar snack = Snackbar.make(activity.getWindow().getDecorView(), TextUtils.isEmpty(title) ? msg : title + "\n" + msg, dissmisNeeded ? BaseTransientBottomBar.LENGTH_INDEFINITE : BaseTransientBottomBar.LENGTH_LONG);
                    snack.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            super.onDismissed(transientBottomBar, event);
                            // Indefinite snackbars move the queue on from their action button
                            // instead, so only timed ones chain from here.
                            if (!dissmisNeeded) postNextQueuedNotification();
                        }

                        @Override
                        public void onShown(Snackbar transientBottomBar) {
                            super.onShown(transientBottomBar);
                        }
                    });
                    if (lines > 1) {
                        TextView tv = resolveSnackbarTextView(snack);
                        tv.setMaxLines(lines);

                    }
                    if(dissmisNeeded)
                    {

                        snack.setAction(R.string.loyalty_dismiss_notification, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                postNextQueuedNotification();
                            }
                        });
                    }
                    snack.show();

                }
            };

            mainHandler.post(r);
        }
        else
        {
            synchronized(queuedNotifications)
            {
                queuedNotifications.add(new NotificationInfo(msg, title, dissmisNeeded, lines));
            }
        }
    }

    /**
     * Looks up the message view by the support library id and, failing that, takes the first
     * direct child that is a TextView but not a Button, since Button extends TextView and the
     * action button must be skipped. Returns null when neither lookup finds one.
     */
    private static TextView resolveSnackbarTextView(Snackbar bar)
    {
        TextView ret = (TextView)bar.getView().findViewById(R.id.snackbar_text);
        if(ret == null)
        {
            ViewGroup vg = (ViewGroup) bar.getView();
            for(int i = 0; i < vg.getChildCount(); i++)
            {
                View v = vg.getChildAt(i);
                if(v instanceof TextView && !(v instanceof Button))
                {
                    ret = (TextView) v;
                    break;
                }
            }

        }

        return ret;
    }

	/**
	 * Shows a custom toast pinned to the top, pushed down by the title bar height, with the
	 * message and points; tapping it opens the hub. Posting to c's main looper lets callers use
	 * this from background threads.
	 */
	public static void postShowLoyaltyToast(final Context c, final String msg, final String points) 
	{
		Runnable r = new Runnable()
		{
			@Override
			public void run() 
			{
				DLog.v(TAG, "*****Run Toast");
			      CharSequence text = msg;
			      Toast toast = new Toast(c);
			      View layout = LayoutInflater.from(c).inflate(R.layout.loyalty_toast, null);
			      layout.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) 
					{ 
						// Uses the static context, which need not be an activity, so the new-task
						// flag is added before starting.
						Intent hub = LoyaltyManager.initUserHub(context, false, false);
						hub.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(hub);
					}
			    	  
			      });
			      TextView tv = (TextView)layout.findViewById(R.id.loyalty_message);
			      TextView pts = (TextView)layout.findViewById(R.id.loyalty_points);
			      tv.setText(text);
			      pts.setText(points);
			      toast.setView(layout);
			      toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, (int) c.getResources().getDimension(R.dimen.titlebar_height));
			      toast.setDuration(Toast.LENGTH_SHORT);
			      toast.show();
			}
		};
              
		Handler mainHandler = new Handler(c.getMainLooper());
		mainHandler.post(r);
	}

    /**
     * This title, the hub title and the sponsor strings below change only for one specific
     * Config.APP_ID value; every other app gets the generic titles and empty sponsor text.
     */
    public static String getProgramTitle()
    {
        return Config.APP_ID.equals("NFL_IND") ? "Colts Loyalty" : "Fan Loyalty";
    }

    public static String getHubTitle()
    {
        return Config.APP_ID.equals("NFL_IND") ? "COLTS LOYALTY" : "FAN LOYALTY";
    }

    public static String getHubSponsor()
    {
        return Config.APP_ID.equals("NFL_IND") ? "Verizon" : "";
    }

    public static String getHubSponsorTagLine()
    {
        return Config.APP_ID.equals("NFL_IND") ? "Presented by " + getHubSponsor() : "";
    }


	/**
	 * Same as the three-argument form without forcing a refresh.
	 */
	public static void getValidUserTicket(AccountRequestListener listener, boolean async)
	{
		getValidUserTicket(listener, async, false);
	}


	/**
	 * Resolves a usable server ticket for listener, which may be null. A still-valid stored ticket
	 * is reported at once on the calling thread unless force_refresh is set. Otherwise the account
	 * manager's cached account ticket is exchanged through requestTicket, honoring async. A
	 * failure there logs the user out of loyalty state, passes the failure on and, for response
	 * code 904, prompts for login.
	 */
	public static void getValidUserTicket(final AccountRequestListener listener, final boolean async, boolean force_refresh)
	{
		// check expiration on ticket
		if(AccountUtils.isSessionValid(accessTicket, tokenExpiration) && !force_refresh)
		{
			DLog.v("YCAuth", "Found valid Loyalty ticket:\nExpiration: "+tokenExpiration);
			if(listener!= null) 
			{
				// Wraps the current stored values; nothing is fetched on this path.
				listener.onSuccess(AccountRequestType.AUTHENTICATE, new AuthTicketInfo(accessTicket, tokenExpiration, true, false, false));
			}
		}
		else
		{
			DLog.v("YCAuth", "No Valid loyalty ticket, retrieving YC Auth ticket to get a new one");
			BelravelAccountManager.getCachedUserTicket(
				new BelravelAccountManager.AccountRequestListener()
		    	{
					@Override
					public void onSuccess(AccountRequestType type, Object extra) 
					{
						DLog.v("YCAuth", "Successfully retrieved YC Auth Ticket after finding no Loyalty ticket, now requesting a new Loyalty ticket");
						// extra must be an AuthTicketInfo, because requestTicketSync casts it to
						// read the account ticket.
						requestTicket(context, extra, listener, async);
					}
					
					@Override
					public void onFailure(AccountRequestType type, int response_code, SSOErrorResponse error) 
					{
						DLog.v("YCAuth", "Failed to retrieve YC Auth Ticket after finding no Loyalty ticket, handling failure in LoyaltyManager.getCachedUserTicket()");
						// Logout stops the report thread and discards buffered actions, the
						// install id and counters before the listener hears about the failure.
						logoutSync(context);
						if(listener!= null) 
						{
							listener.onFailure(type, response_code, error);
						}
						DLog.v("Loyalty|YCAuth", "Found AccountRequestListener response code in LoyaltyManager.getCachedUserTicket: "+response_code);
						switch(response_code)
						{
							case 904:
							promptUserLogin("Login Required", "Your session has expired.  Please log in to continue earning loyalty rewards.");
							break;
							default:
							break;						
						}
					}
		    		
		    	},
		    	async
			);
		DLog.v("YCAuth", "END of getCachedUserTicket() method");
		}
	}
	
	/**
	 * Starts a dialog activity from the static context, hence the new-task flag; the action extra
	 * is a feature link that differs for one app id.
	 */
	private static void promptUserLogin(String title, String msg)
	{
		Intent i = new Intent(context, StatusNotificationDialogActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("notification dialog extra title", title);
        i.putExtra("notification dialog extra message", msg);
        i.putExtra(
        	"notification dialog extra action",
        	Config.APP_ID.equals("NBA_BKN") ?
        		"yc://feature/AMEX_LOYALTY_PAGE?linkLabel=LOG%20IN" :
        		"yc://feature/LOYALTY_LAND?linkLabel=LOG%20IN"
		);
        context.startActivity(i);	
	}

    /**
     * Submits a point code on a new background thread, and listener is called from that thread,
     * not the main thread. Only HTTP 200 with a true SuccessFlag child counts as success; every
     * other status, 401 included, goes to failure with the parsed body, or an empty node when no
     * body came back.
     */
    public static void validateLoyaltyCode (final Context content, final String code, final ValidateLoyaltyCodeListener listener)
    {
        //Create Request Body Xml
        Node request = new Node("PointcodeSubmitRequest");
        request.addChild(new Node("Pointcode", code));
        // Three fixed words are sent with code type keyword and anything else as alphanum; code
        // must be non-null since equals is called on it.
        boolean isKeyword = code.equals("STANLEYCUP") || code.equals("SLPASHOT") || code.equals("PITTSBURGH");
        request.addChild(new Node("CodeType", isKeyword ? "keyword" : "alphanum"));

        String s = request.toNetworkString();
        DLog.v(TAG, "ACTION REPORT body xml generated [length = "+s.length()+"] : "+s);
        final String request_body = "<?xml version=\"1.0\"?>"+s;
        final String url = SERVER_URL+PATH_CODE;
        DLog.v("YCAuth", "Attmepting YC AUth at url: "+url);

        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                HashMap<String,String> params = new HashMap<String, String>();
                // Sent as a request parameter alongside the ticket header from getDefaultHeaders.
                params.put("install_id", installID);
                Connection connection = ConnectionFactory.getConnection(
                        url, ConnectionFactory.RequestMethod.POST, request_body.getBytes(),
                        getDefaultHeaders(), params,
                        true, false, true, 30000, 30000);
                DLog.v("YCAuth", "Loyalty Auth request response code: " + connection.code);
                DLog.v("YCAuth", "Loyalty code response" + (connection.data != null ? new String(connection.data) : ""));
                Node response;
                // An empty node is used when there is no body, so listeners always get a non-null
                // response.
                if(connection.data != null) response = NodeFactory.nodeFromBytes(connection.data);
                else response = new Node();
                if (connection.code == 200)
                {
                    if(listener != null)
                    {
                        if(response.hasChildWithName("SuccessFlag") && response.getBooleanChildWithName("SuccessFlag"))
                            listener.success(response);
                        else
                            listener.failure(response);
                    }
                }
                else if(connection.code == 401)
                {
                    DLog.v(TAG,  "requestTicketSync() failed, connection code: " + connection.code);
                    if(listener != null) listener.failure(response);
                }
                else
                {
                    response.getChildWithName("UserMessage");
                    if(listener != null) listener.failure(response);
                }
            }
        };
        t.start();
    }

	public interface LoyaltyActionListener
	{
		public void onActionReport(List<Achievement> achievements, String message);
	}

    public interface ValidateLoyaltyCodeListener
    {
        public void success(Node response);
        public void failure(Node response);
    }

    /**
     * Queues a BARCODE action whose uuid carries the code; getEntryNode sends it with its campaign
     * and group tags.
     */
    public static void submitLoyaltyCodeAction(final Context context, final String code, final String campaign, final String group)
    {
        UserAction action = new UserAction(UserActionType.BARCODE);
        action.uuid = code;
        action.loyalty_campaign = campaign;
        action.loyalty_group = group;
        reportAction(context, action);
    }

    /**
     * Queues a BEACON action; for this type getEntryNode sends the uuid under the campaign key.
     */
    public static void submitLoyaltyBeaconAction(final Context context, final String code)
    {
        UserAction action = new UserAction(UserActionType.BEACON);
        action.uuid = code;
        reportAction(context, action);
    }

	
	/**
	 * Dispatches to the background-thread or same-thread ticket exchange.
	 */
	private static void requestTicket(final Context context, final Object extra, final AccountRequestListener listener, boolean async)
	{
		if(async)
		{
			requestTicket(context, extra, listener);
		}
		else
		{
			requestTicketSync(context, extra, listener);
		}
	}
	
	/**
	 * Runs the exchange on a new thread only when the feature is enabled; when disabled, no thread
	 * starts and the listener is never called.
	 */
	private static void requestTicket(final Context context, final Object extra, final AccountRequestListener listener)
	{
		if(YC_LOYALTY_ENABLED){
			new Thread()
			{
				@Override
				public void run() 
				{
					requestTicketSync(context, extra, listener);
				}
			}.start();
		}
	}
	
	/**
	 * Exchanges the account ticket in extra for a server ticket. Returns false when the feature is
	 * disabled, on 401, or on any other non-200 status. The listener hears failure only in the
	 * last case and success only on 200, by which time handleResponse has stored the new ticket
	 * through setAuthInfo.
	 */
	private static boolean requestTicketSync(Context context, Object extra, AccountRequestListener listener)
	{
		boolean success = true;
		if(!YC_LOYALTY_ENABLED) success = false;
		else 
		{
			AuthTicketInfo yc_auth = (AuthTicketInfo)extra;
			// The action list is not used for TICKET bodies, so null is passed.
			String body = getRequestXml(LoyaltyRequestType.TICKET, null, yc_auth.ticket);
			String url_path = LoyaltyManager.PATH_TICKET;
			String request_body = body;
		
			String url = SERVER_URL+url_path;
			DLog.v("YCAuth", "Attmepting YC AUth at url: "+url);
			Connection connection = ConnectionFactory.getConnection(
				url, ConnectionFactory.RequestMethod.POST, request_body.getBytes(), 
				getDefaultHeaders(), null, 
				true, false, true, 30000, 30000
			);
			DLog.v("YCAuth", "Loyalty Auth request response code: " + connection.code);
			
			Node response;
			if(connection.data != null) response = NodeFactory.nodeFromBytes(connection.data);
			else response = new Node();
			
			if (connection.code == 200)
			{
				AuthTicketInfo info = (AuthTicketInfo)handleResponse(context, response, LoyaltyRequestType.TICKET);
				if(listener != null) listener.onSuccess(AccountRequestType.AUTHENTICATE, info);
			}
			else if(connection.code == 401)
			{
				DLog.v(TAG,  "requestTicketSync() failed, connection code: " + connection.code);
				success = false;
			}
			else
			{
				response.getChildWithName("UserMessage");
				if(listener != null) listener.onFailure(AccountRequestType.AUTHENTICATE, connection.code, new SSOErrorResponse(response, connection.code));
				success = false;
			}
		}
		return success;
	}
	
	/**
	 * External consumers always get the action first, even when the feature is off or the action
	 * is null or ineligible. The action is queued only when shouldBeReported holds; it is saved
	 * before the thread is signaled, so it survives a restart and is picked up in the next
	 * segment. Returns true only when queued.
	 */
	public static boolean reportAction(Context c, UserAction action)
	{
		boolean result = false;
		LoyaltyManager.dispatchToExternalConsumers(action);
		if(YC_LOYALTY_ENABLED)
		{
			if(action!=null && action.type != null)
			{
				DLog.v(TAG, "Calling reportAction(): "+UserActionType.getActionString(action.type)+"  [YC Loyalty enabled: "+YC_LOYALTY_ENABLED+"]  [action should be reported: "+action.type.shouldBeReported()+"]" + " authenticated: "+authenticated);
				if(action.type.shouldBeReported())
				{
					DLog.v(TAG, "reportAction(): action type should be reported: "+UserActionType.getActionString(action.type));
					storeAction(action, c);
					startReportThread(); // start thread if reporting was stopped going through the auth recovery flow
					// This can wait until the report thread is parked, because that thread holds
					// its lock the whole time it is reporting.
					reportingThread.notifyPendingActions();
					result = true;
				}
				else
				{
					DLog.v(TAG,"YC Loyalty User Action ["+action.type.name()+"] NOT reported.");
				}
			}
			else
			{
				DLog.v(TAG,"YC Loyalty User Action found NULL and NOT reported.");
			}
		}
		return result;
	}
	
	/**
	 * Appends under the preferences lock so concurrent stores and segment removals do not lose
	 * entries; a buffer holding A becomes A,B after adding B.
	 */
	private static void storeAction(UserAction action, Context c)
	{
		synchronized(preferences)
		{
			SharedPreferences.Editor edit = preferences.edit();
		
			String buffer = preferences.getString(PREFERENCE_ACTIONS_BUFFER, "");
			if(buffer.length() > 0) buffer += ",";
			buffer += action.toXmlString();
			DLog.v(TAG, "Storing new action. New stored buffer string: [length = "+buffer.length()+" ] "+buffer);
			edit.putString(PREFERENCE_ACTIONS_BUFFER, buffer);
			edit.commit();
		}
	}
	
	private static boolean actionsInBuffer(Context c)
	{
		synchronized(preferences)
		{
			String buffer = preferences.getString(PREFERENCE_ACTIONS_BUFFER, "");
			return(buffer.length() > 0);
		}
	}
	
	/**
	 * Comma-joined text of the segment last read for sending; empty when none is outstanding.
	 */
	private static String pending_action_queue = "";
	/**
	 * Reads up to MAX_SEG_SIZE entries from the front of the buffer without removing them, and
	 * records exactly those entries, comma-joined, in pending_action_queue so
	 * removePendingActionSegment can later delete the same text after a successful send.
	 */
	private static ArrayList<String> getNewActionSegment(Context c)
	{
		synchronized(preferences)
		{
			String buffer = preferences.getString(PREFERENCE_ACTIONS_BUFFER, "");
			ArrayList<String> all = Tokenizer.tokenizeString(buffer);
			ArrayList<String> actions = new ArrayList<String>();
			int size = Math.min(all.size(), MAX_SEG_SIZE);
			DLog.v(TAG, "Tokenized action array size: "+all.size());
			DLog.v(TAG, "Segment size: "+size);
			pending_action_queue = "";
			for(int i=0; i< size; i++)
			{
				String s = all.get(i);
				actions.add(s);
				pending_action_queue += s;
				if(i < size-1) pending_action_queue += ",";
			}
			DLog.v(TAG,"Action segment retrieved from storage for reporting: "+pending_action_queue);
			return actions;
		}
	}
	
	/**
	 * Deletes the recorded segment text and any leading comma it leaves. Example: buffer A,B,C
	 * with segment A,B becomes ,C and then C. If the segment is no longer in the buffer, for
	 * instance after logout cleared it, the buffer is written back unchanged.
	 */
	private static synchronized void removePendingActionSegment(Context c)
	{
		synchronized(preferences)
		{
			SharedPreferences.Editor edit = preferences.edit();
			DLog.v(TAG, "Removing this action segment from buffer (should match action seg retrieved from storage): "+pending_action_queue);
			String buffer = preferences.getString(PREFERENCE_ACTIONS_BUFFER, "");
			if(buffer.contains(pending_action_queue))
			{
				buffer = buffer.replace(pending_action_queue, "");
				if(buffer.startsWith(",")) buffer = buffer.substring(1);
			}
			DLog.v(TAG, "Remaining unsent action buffer: "+buffer);

			edit.putString(PREFERENCE_ACTIONS_BUFFER, buffer);
			edit.commit();
			pending_action_queue = "";
		}
	}
	
	/**
	 * Stores the ticket and its absolute expiration in memory and in preferences, and marks the
	 * user authenticated so later headers carry the ticket.
	 */
	private static void setAuthInfo(Context context, AuthTicketInfo info)
	{
		synchronized(preferences)
		{
			accessTicket = info.ticket;
			tokenExpiration = info.expiration_abs_string;
			authenticated = true;
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString(PREFERENCE_ACCESS_TOKEN, accessTicket);
			edit.putString(PREFERENCE_EXPIRATION, tokenExpiration);
			edit.putBoolean(PREFERENCE_AUTHORIZED, authenticated);
			edit.commit();
		}
	}
	
	public static boolean isAuthenticated()
	{
		return authenticated;
	}
	
	private static String getStoredInstallID(Context c)
	{
		return preferences.getString(PREFERENCE_INSTALL_ID, null);
	}
	
	/**
	 * The ticket header is added only once authenticated, so ticket exchanges and code submissions
	 * made before that go out without it.
	 */
	private static Map<String,String> getDefaultHeaders()
	{
		HashMap<String,String> headers = new HashMap<String,String>();
		headers.put("Content-Type", "application/xml");
		headers.put("Accept", "application/xml");
		headers.put("Connection", "close");
		if(authenticated) headers.put("X-BelraVel-Ticket", accessTicket);
		return headers;
	}
	
	/**
	 * Builds the XML body for TICKET or REPORT; other types give an empty string. Building a
	 * REPORT uses up and stores the next client sequence number even if the request later fails,
	 * and actions must be non-null for it.
	 */
	private static String getRequestXml(LoyaltyRequestType type, ArrayList<UserAction> actions, String yc_ticket)
	{
		String s="";
		switch(type)
		{
			case TICKET:
				Node tr = new Node("TicketRequest");
				Node ums = new Node("UMS");
				Node ticket = new Node("Ticket"); ticket.text = yc_ticket;
				ums.addChild(ticket);
				tr.addChild(ums);
				DLog.v("YCAuth", "Auth xml generated");
				s = "<?xml version=\"1.0\"?>"+tr.toNetworkString();
				break;
			
			case REPORT:
				Node report = new Node("AppSubmitRequest");
				Node segment = new Node("Segment");
				Node sequence = new Node("ClientSequenceNumber"); 
				// The server echoes the highest number it has handled as LastClientSequenceNumber
				// in updates, which handleResponse compares with this counter.
				sequence.text = String.valueOf(getNextClientSequenceNumber(context));
		
				Node meta = new Node("Meta");
		
				Node appid = new Node("AppId");
				appid.text = Config.APP_ID;
				Node installid = new Node("InstallId");
				installid.text = installID;
				meta.addChild(appid);
				meta.addChild(installid);
				meta.addChild(sequence);
				segment.addChild(meta);
		
				for(UserAction action : actions)
				{
					Node entry = getEntryNode(action);
					segment.addChild(entry);
				}
				report.addChild(segment);
				String reportXml = report.toNetworkString();
				DLog.v(TAG, "ACTION REPORT body xml generated [length = "+reportXml.length()+"] : "+reportXml);
				s = "<?xml version=\"1.0\"?>"+reportXml;
				break;
			
		}
		return s;
	}
	
	/**
	 * Each entry holds a timestamp and key/value tags: the type's display name, the title and id
	 * when non-empty, the three context flags as true or false, and type-specific tags.
	 * action.type must be non-null, which the report loop ensures by dropping actions without one.
	 */
	private static Node getEntryNode(UserAction action)
	{
		Node entry = new Node("Entry");
		Node time = new Node("Timestamp");
		time.text = action.timestamp;
		entry.addChild(time);
		addTag(entry, "name", UserActionType.getActionString(action.type));
		if(action.resource_title != null && action.resource_title.length() >0)
		{
			addTag(entry, "title", action.resource_title); 
		}
		if(action.resource_id != null && action.resource_id.length() > 0)
		{
			addTag(entry, "id", action.resource_id);
		}
		addTag(entry, "in_venue", String.valueOf(action.inVenue));
		addTag(entry, "gameday", String.valueOf(action.onGameday));
		addTag(entry, "game_in_progress", String.valueOf(action.duringGame));
		
		switch(action.type)
		{
			case LINK_ACCOUNT:
			if(action.account_type != null) addTag(entry, "account_type", AuthenticationType.toString(action.account_type).toLowerCase());
			break;
			
			// bonus_type defaults to an empty string, so no tag is added unless one was set.
			case POINT_BONUS:
			if(action.bonus_type.length() >0) addTag(entry, "bonus_type", action.bonus_type);
			break;

			case BARCODE:
            if(action.uuid != null)
            {
                addTag(entry, "loyalty_code_uuid", action.uuid);
                addTag(entry, "campaign", action.loyalty_campaign);
                addTag(entry, "group", action.loyalty_group);
            }
            break;

			case BEACON:
            // Beacon ids are sent under the campaign key, with no uuid tag.
            if(action.uuid != null)
            {
                addTag(entry, "campaign", action.uuid);
            }
			break;
			
			default:
		}
		return entry;
	}
	
	/**
	 * Produces a Tag with Key and Value children, for example Key in_venue with Value true.
	 */
	private static void addTag(Node entry, String key, String value)
	{
		Node keynode = new Node("Key");
		keynode.text = key;
		Node valuenode = new Node("Value");
		valuenode.text = value;
		Node tag = new Node("Tag");
		tag.addChild(keynode);
		tag.addChild(valuenode);
		entry.addChild(tag);
	}
	
	/**
	 * Stops reporting, wipes credentials in memory and preferences, and discards buffered actions.
	 * resetReporting commits its own edit with a new install id and cleared counters, so the blank
	 * installID set here is replaced; the removals on this editor are committed last.
	 */
	public static void logoutSync(Context context)
	{
			// stop report thread
			stopReportThread();
			DLog.v("YCAuth", "Logging out of Loyalty Manager");
			accessTicket = null;
			tokenExpiration = null;
			authenticated=false;
			username = "";
			installID = "";
		
			SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
		
			edit.remove(PREFERENCE_ACCESS_TOKEN);
			edit.remove(PREFERENCE_EXPIRATION);
			edit.remove(PREFERENCE_AUTHORIZED);
			edit.remove(PREFERENCE_USERNAME);
			resetReporting();

		

			// clear action buffer
			pending_action_queue = "";
			edit.remove(PREFERENCE_ACTIONS_BUFFER);
		
			edit.commit();
	}
	
	/**
	 * Starts reporting over with a fresh random install id and counters at 0, -1 and 0. The stored
	 * counters are removed rather than written, so their defaults in init give the same values.
	 * Needs context set.
	 */
	private static synchronized void resetReporting() 
	{
		// reset values and clear preferences
		installID = LoyaltyManager.getNewInstallId(context);
		serverLastClientSeqNum = 0;
		clientSeqNum = -1;
		lastProcessedServerSeqNum = 0;
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(PREFERENCE_INSTALL_ID, installID);
		edit.remove(PREFERENCE_SERVER_LAST_CLIENT_SEQUENCE);
		edit.remove(PREFERENCE_CLIENT_SEQUENCE);
		edit.remove(PREFERENCE_LAST_SERVER_SEQUENCE);
		edit.commit();
		DLog.v(TAG,
		
		  "Resetting Loyalty State: \n"+
		  " installID: "+installID+"\n"+
		  " serverLastClientSeqNum: "+serverLastClientSeqNum+"\n"+
		  " clientSeqNum: "+clientSeqNum+"\n"+
		  " lastProcessedServerSeqNum: "+lastProcessedServerSeqNum
		);
	}
	
	/**
	 * Requires init, which loads the set.
	 */
	public static boolean hasEnrolled(String customerProxyId)
	{
		return enrolledUsers.contains(customerProxyId);
	}

	/**
	 * Adds the id and rewrites the whole set as JSON; an id already present leaves the set
	 * unchanged but it is still rewritten.
	 */
	public static void addEnrolledUser(String customerProxyId)
	{
		enrolledUsers.add(customerProxyId);
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(enrolledUsers);
		prefsEditor.putString(PREFERENCE_ENROLLED_USERS, json);
		prefsEditor.commit();
	}
	
	/**
	 * Gson returns null for the empty default string, and an empty set is used then.
	 */
	private static EnrolledUsers getStoredEnrolledUsers()
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Gson gson_ret = new Gson();
		String json_ret = preferences.getString(PREFERENCE_ENROLLED_USERS, "");
		EnrolledUsers users = gson_ret.fromJson(json_ret, EnrolledUsers.class);
		if(users == null)
		{
			DLog.v(LoyaltyManager.TAG, "Enrolled User List null");
			users = new EnrolledUsers();
		}
		return users;
	}
	
	/**
	 * Polls the eligible action list every 300000 ms (five minutes) for as long as the process
	 * lives, skipping the request while not authenticated. An interrupt only cuts the current
	 * sleep short and the loop carries on.
	 */
	public static class EligibleActionsUpdateThread extends Thread
	{
		private Context context;
		private boolean isReady;
		
		public EligibleActionsUpdateThread(Context c)
		{
			this.context = c;
		}
		
		public void run()
		{
			while(true)
			{
				if(authenticated) updateEligibleActionsSync(context, this.getId());
				try 
				{
					Thread.sleep(300000);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sends buffered actions in segments. run holds reportLock all the time except while parked in
	 * await, and isReady records a pending signal so a notify that arrives before run starts
	 * waiting is not lost.
	 */
	public static class ActionReportThread extends Thread
	{
		private Context context;
		private boolean isReady;
		private ReentrantLock reportLock;
		private Condition actionPending;
		
		/**
		 * Sets isReady as well as signaling, so the loop proceeds even if no thread was waiting
		 * when the signal fired.
		 */
		public void notifyPendingActions()
		{
			reportLock.lock();
			try
			{
				DLog.v(TAG, "Signaling condition for new action report");
				actionPending.signal();
				isReady = true;
			}
			finally
			{
				reportLock.unlock();
			}
		}
		
		/**
		 * Seeds this thread's backoff interval at the minimum before start, because
		 * reportActionsSync reads it unboxed.
		 */
		public ActionReportThread(Context c)
		{
			context = c;
			this.reportLock = new ReentrantLock();
			this.actionPending = reportLock.newCondition();
			threadMap.put(this.getId(), MIN_RETRY_INTERVAL);
		}
		
		public void run()
		{
			reportLock.lock();
			try
			{
				while(true)
				{
					if(!isReady)
					{
						try
						{
							DLog.v(TAG, "Awaiting pending action condition");
							// Releases the lock while waiting, so notifyPendingActions can take
							// it.
							actionPending.await();
							Thread.sleep(100); // brief pause, then re-check the ready flag
							continue;
						}
						catch(java.lang.InterruptedException e)
						{
							// This is how stopReportThread ends the thread; the finally block
							// still releases the lock.
							DLog.v(TAG, "Interrupting await in report thread loop");
							return;
						}
					}
		
				DLog.v(TAG, "Got past block in report thread polling loop, retrieving action segment to report");
				// Entries are only read here; they stay in the buffer until a 200 response removes
				// them, so a failed send leaves them for a later attempt.
				ArrayList<String> arr = getNewActionSegment(context);
				ArrayList<UserAction> actions = new ArrayList<UserAction>();
				for(String s : arr)
				{
					UserAction a = new UserAction(NodeFactory.nodeFromString(s));
					// Entries whose name no longer maps to a type are skipped, but they remain
					// part of the segment text that a successful send removes.
					if(a.type != null)
					{
						actions.add(a);
					}
				}
			
				// check validity of credentials
				DLog.v("YCAuth", "Calling getCachedUserTicket From reporting thread");
				// Synchronous, so that on the refresh path the new ticket is stored before the
				// validity check below.
				getValidUserTicket(null, false);
				if(AccountUtils.isSessionValid(accessTicket, tokenExpiration))
				{
					String body = getRequestXml(LoyaltyRequestType.REPORT, actions, accessTicket);
					Connection connection = reportActionsSync(context, getId(), body);
					if(connection.code == 200)
					{
						DLog.v(TAG, "Successful action report, removing actions from buffer and initiating updates request");
						removePendingActionSegment(context);
						// Each success shortens this thread's backoff by 500 ms, never below 500.
						adjustRetryIntervalSuccessCase(this.getId());
			
						//continue report loop block if still actions left in buffer
						if(!actionsInBuffer(context)) isReady = false;
						// Asks the server which reported actions turned into awards.
						requestUpdates(context);
					}
					else if((connection.code > 499 && connection.code < 600) || (connection.code == 100) || (connection.code == 102))
					{
						// Server errors and the 100 and 102 codes double the interval and retry on
						// the next pass after a random delay below it. From 500 ms, seven failures
						// in a row each lead to a retry, up to 64000 ms, and the eighth gives up.
						boolean try_again = adjustRetryIntervalFailureCase(this.getId());
						// if we have retried and failed past the max interval, stop reporting until the next notification
						if(!try_again)
						{
							// Giving up leaves the segment buffered until the next notify.
							isReady = false;
						}
					}
					else
					{
						// Any other status also stops the loop until the next notify, keeping the
						// segment in the buffer.
						isReady = false;
						DLog.v(TAG, "Action rerport failed, responde code: "+connection.code);
					}
				}
				else
				{
					DLog.v(TAG, "Invalid credentials in action report, not reporting");
					// Without a valid session the thread waits for the next reportAction or
					// syncState signal; buffered actions are kept.
					isReady = false;
				}
			}
		}
		finally
		{
			reportLock.unlock();
		}
	}
	
}
	

	/**
	 * Waits a random delay in [0, interval) for this thread before posting, which spreads out
	 * repeated attempts; at 2000 ms the delay is anywhere from 0 to 1999 ms. The async and
	 * install_id request parameters go with the XML body that carries the segment.
	 */
	private static Connection reportActionsSync(Context c, long thread_id, String body)
	{
		int current_interval = threadMap.get(thread_id);
		int delay = new Random().nextInt(current_interval);
		DLog.v(TAG,"reportActionSync(): interval: "+current_interval+ " delay: "+delay);
		try 
		{
			Thread.sleep(delay);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("async", "true");
		params.put("install_id", installID);
		Connection connection = ConnectionFactory.getConnection(
			SERVER_URL+PATH_REPORT, ConnectionFactory.RequestMethod.POST, body.getBytes(), getDefaultHeaders(), params, 
			false, false, true, 30000, 30000
		);
		DLog.v(TAG, "Loyalty Report response code: " + connection.code);
		return connection;
	}
	
	private static void resetRetryIntervalAfterSuccessCase(long tid)
	{
		threadMap.put(tid, MIN_RETRY_INTERVAL);
	}
	
	/**
	 * A thread with no entry is treated as 0, so this also registers it at 500 ms.
	 */
	private static void adjustRetryIntervalSuccessCase(long tid)
	{
		Integer current = threadMap.get(tid);
		if(current == null) current = 0;
		// ensure we don't go below min retry interval
		 threadMap.put(tid, Math.max(MIN_RETRY_INTERVAL, current.intValue() - RETRY_INTERVAL_DECREMENT));
	}
	
	/**
	 * Doubles the interval and returns true, or returns false and leaves the entry unchanged when
	 * doubling would exceed 64000 ms; 32000 becomes 64000, but 64000 gives up. Needs an entry for
	 * tid, since it is unboxed.
	 */
	private static boolean adjustRetryIntervalFailureCase(long tid)
	{
		boolean willRetry = false;
		int current_interval = threadMap.get(tid);
		int next_interval = current_interval * 2;
		DLog.v(TAG, "Request failed, trying next interval of "+next_interval);
		if(next_interval > MAX_RETRY_INTERVAL)
		{
			DLog.v(TAG,"Exceeded max interval of "+MAX_RETRY_INTERVAL + " with next interval of "+next_interval+" and giving up.");
			willRetry = false;
		}
		else
		{
			threadMap.put(tid, next_interval);
			willRetry = true;
		}
		return willRetry;
	}
	
	
	// USER REQUEST METHODS
	public static boolean requestUpdates(final Context c)
	{
		DLog.v(TAG, "Calling requestUpdates()");
		boolean async = true;
		// The ticket is refreshed asynchronously and, on success, updates are polled on a new
		// thread; the method returns true whatever the outcome.
		getValidUserTicket(new AccountRequestListener()
		{
			@Override
			public void onSuccess(AccountRequestType type, Object extra) 
			{
				Thread t = new Thread()
				{
					public void run()
					{
						requestUpdatesSync(c, this.getId());
					}
				};
				// Registered before start because requestUpdatesSync reads the entry unboxed as
				// soon as the thread runs.
				threadMap.put(t.getId(), MIN_RETRY_INTERVAL);
				t.start();
			}

			@Override
			public void onFailure(AccountRequestType type, int response_code, SSOErrorResponse error) 
			{
				DLog.v("YCAuth", "Failed to request updates");
			}
			
		}, async);
		return true;
		
	}
	
	/**
	 * One poll of the updates endpoint after a random delay below this thread's interval. since
	 * asks only for updates newer than the last applied one, and max_client_seq gives the newest
	 * report number. A 200 response goes to handleResponse, which may call back here to keep
	 * polling. Server errors back off and call this again, or drop the thread's entry once past
	 * the cap; other failures end the poll.
	 */
	private static void requestUpdatesSync(Context c, long thread_id)
	{
		int current_interval = threadMap.get(thread_id);
		int delay = new Random().nextInt(current_interval);
		try 
		{
			Thread.sleep(delay);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("app_id", Config.APP_ID);
		params.put("install_id", installID);
		params.put("since", String.valueOf(lastProcessedServerSeqNum));
		params.put("last_delay_time",String.valueOf(current_interval));
		params.put("max_client_seq", String.valueOf(clientSeqNum));
		Connection connection = ConnectionFactory.getConnection(
			SERVER_URL+PATH_UPDATES, ConnectionFactory.RequestMethod.GET, null, getDefaultHeaders(), params, 
			false, false, true, 30000, 30000
		);
		DLog.v(TAG, "Loyalty Updates response code: " + connection.code);
		if(connection.code == 200)
		{
			Node response = NodeFactory.nodeFromBytes(connection.data);
			handleResponse(c, response, LoyaltyRequestType.UPDATES);
		}
		else if((connection.code > 499 && connection.code < 600) || (connection.code == 100) || (connection.code == 102))
		{
			boolean try_again = adjustRetryIntervalFailureCase(thread_id);
			if(!try_again)
			{
				threadMap.remove(thread_id);
			}
			else
			{
				requestUpdatesSync(c, thread_id);
			}
		}
		else if(connection.code == 401)
		{
			DLog.v(TAG,  "Update request failed, connection code: " + connection.code);
		}
		else
		{
			DLog.v(TAG, "Update request failed, connection code: " + connection.code);
		}
	}
	
	
	/**
	 * Fetches the app's list of action names that earn points; on 200 handleResponse replaces
	 * eligibleActions, and on failure the previous list stays.
	 */
	private static void updateEligibleActionsSync(Context c, long thread_id)
	{
		DLog.v(TAG, "Requesting updated eligble actions");
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("application", Config.APP_ID);
		Connection connection = ConnectionFactory.getConnection(
			SERVER_URL+PATH_ACTIONS, ConnectionFactory.RequestMethod.GET, null, getDefaultHeaders(), params, 
			false, false, true, 30000, 30000
		);
		DLog.v(TAG, "Loyalty Report response code: " + connection.code);
		if(connection.code == 200)
		{
			Node response = NodeFactory.nodeFromBytes(connection.data);
			handleResponse(c, response, LoyaltyRequestType.ACTIONS);
		}
		else
		{
			DLog.v(TAG,  "Eligible actions request failed, connection code: " + connection.code);
		}
	}
	
	/**
	 * Applies a server response by request type; returns an AuthTicketInfo for TICKET and null for
	 * every other type.
	 */
	private static Object handleResponse(Context context, Node response, LoyaltyRequestType type)
	{
		DLog.v(TAG, "Loyalty Server repsonse for type ["+type.name()+"]: " + response.toNetworkString());
		Object ret = null;
		switch(type)
		{
			case CODE:
			
			break;
			case TICKET:
				String ticket = response.getTextForChild("Ticket");
				// The account manager's debug flag puts a fixed span in place of the server value.
				String s = BelravelAccountManager.EXPIRE_DEBUG ? "20000" : response.getTextForChild("ValidSpan");
				AuthTicketInfo info = new AuthTicketInfo(ticket, s, true, true, false);
				DLog.v("YCAuth", "New Loyalty Auth: \nValid Span: "+info.expiration_rel_string+"\nExpiration: "+info.expiration_abs_string);
				setAuthInfo(context, info);
				ret = info;
			break;
		
			case ACTIONS:
				ArrayList<UserActionType> fetched = new ArrayList<UserActionType>();
				// Names that fromString does not know are dropped; if none remain, the empty list
				// makes every type eligible again.
				for(Node node : response.getChildrenWithName("ActionName"))
				{
					UserActionType actionType = UserActionType.fromString(node.text);
					if(actionType != null) fetched.add(actionType);
				}
				eligibleActions = fetched;
				ret = null;
                break;
			
			// Must run on a thread that has a threadMap entry, because the retry logic below keys
			// on the current thread id and its failure branch unboxes that interval.
			case UPDATES:
			    Updates updates = new Updates(response);
				if(actionResponseListeners != null)
					for(LoyaltyActionResponseCallback callback : new ArrayList<LoyaltyActionResponseCallback>(actionResponseListeners)) callback.loyaltyActionResponse(updates);
				DLog.v(TAG, "User Action Update Response Item count: " + updates.size());
				int latest_processed = updates.latestUpdateSequenceNumber();
				DLog.v(TAG, "Found latest processed server sequence num (-1 if no updates found in the request): "+latest_processed);
				// Only moves forward, so an older or absent update sequence, reported as -1,
				// leaves the stored value alone.
				if (latest_processed > lastProcessedServerSeqNum)
				{
					DLog.v(TAG, "New latest processed server sequence num greater than current value of: "+lastProcessedServerSeqNum);
					setLastProcessedServerSequenceNumber(context, latest_processed);
				}
				
				ArrayList<Achievement> array = new ArrayList<Achievement>();
                ArrayList<Notification> notifications = new ArrayList<Notification>();
                for(Updates.Update u : updates)
                {
                	if(u.type == Updates.Update.UpdateType.ACHIEVEMENT)
                	{
	                	array.add(u.achievement);
	                    DLog.v(TAG, "Achievement verified: title: "+u.achievement.title+" points: "+u.achievement.pointValue);
					}
					else if(u.type == Updates.Update.UpdateType.NOTIFICATION && u.notification.type == Notification.Type.REJECTED)
					{
						// Only rejected notifications are collected, and only the first is shown,
						// as an indefinite snackbar the user must dismiss.
						notifications.add(u.notification);
					}
				}

               if(updates.hasNotifications())
               {
                   postShowLoyaltySnackbar(notifications.get(0).title, notifications.get(0).message, true, 1);

               }

				// Example: achievements A worth 10 and B worth 5 become A +10 PTS and B +5 PTS on
				// two lines, with the line limit set to 2.
				if(updates.hasMultipleAchievements())
				{

					StringBuilder sb = new StringBuilder(200);
					for(Achievement a : array)
					{
						if(sb.length() > 0) sb.append("\n");
							sb.append(a.title);
							sb.append(" +");
							sb.append(a.pointValue);
							sb.append(" PTS");
					}
					postShowLoyaltySnackbar("", sb.toString(), false, array.size());
				}
				else if(updates.totalPointsAwarded() > 0)
				{
					// With no multiple-achievement case but points awarded, one line names the
					// latest achievement and the total points.
					postShowLoyaltySnackbar("", updates.getLatestAchievementName() + " +" + updates.totalPointsAwarded() + " PTS", false, 1);
				}

				// A missing tag counts as 0.
				int last = response.getIntChildWithName("LastClientSequenceNumber", 0);
					DLog.v(TAG, "Found last client sequence num: "+last);
					boolean new_is_greater = setServerLastClientSequenceNumber(context, last);
					DLog.v(TAG, "New last client seq number greater than current value: "+new_is_greater);
					long tid = Thread.currentThread().getId();
					DLog.v(TAG,"Current client sequence number: " + clientSeqNum + " last server value processed is less than this: " + (serverLastClientSeqNum < clientSeqNum));
					// While the server has not caught up with our reports, polling goes on:
					// progress since last time shrinks the backoff, no progress doubles it up to
					// the cap. Example: clientSeqNum 5, stored server value 2, response 3 means
					// progress and another poll; a second response of 3 means no progress and the
					// interval doubles. Once the server value reaches clientSeqNum, the thread's
					// entry is removed and polling ends.
					if(serverLastClientSeqNum < clientSeqNum)
					{
						if(new_is_greater) // last client seq is actually newer
						{
							DLog.v(TAG, "Conditions found for success backoff retry case");
							adjustRetryIntervalSuccessCase(tid);
							requestUpdatesSync(context, tid);
						}
						else // failure case, we didn't receive a newer lastClientSequenceNumber or we are still behind in client seqn
						{
							DLog.v(TAG, "Conditions found for failure backoff retry case, value for lastClientSeqNum is NOT newer");
							boolean try_again = adjustRetryIntervalFailureCase(tid);
							if(!try_again)
							{
								DLog.v(TAG, "Exceeded max interval and quitting");
								threadMap.remove(tid);
							}
							else
							{
								DLog.v(TAG, "Retrying updates request at new interval");
								requestUpdatesSync(context,tid);
							}
						}
					}
					else
					{
						DLog.v(TAG,"Last seen server value and client value match, indicating up to date. Completing update retry sequence.");
						threadMap.remove(tid);
					}
				break;
		}
		return ret;
	}
	
	private static String getAuthenticationId(AuthenticationType type)
	{
		String s="";
		switch(type)
		{
			default:
			break;
		}
		return s;
	}
	
	/**
	 * A random UUID string; the context is not used.
	 */
	private static String getNewInstallId(Context c)
	{
		return UUID.randomUUID().toString();
	}
	
	/**
	 * Stores the value even when it is smaller, and returns whether it exceeded the previous one.
	 */
	private static boolean setServerLastClientSequenceNumber(Context context, int number)
	{
		synchronized(preferences)
		{
			boolean isNewer = (number > serverLastClientSeqNum);
			serverLastClientSeqNum = number;
			SharedPreferences.Editor edit = preferences.edit();
			edit.putInt(PREFERENCE_SERVER_LAST_CLIENT_SEQUENCE, number);
			edit.commit();
			return isNewer;
		}
	}
	
	private static void setLastProcessedServerSequenceNumber(Context context, int number)
	{
		synchronized(preferences)
		{
			lastProcessedServerSeqNum = number;
			SharedPreferences.Editor edit = preferences.edit();
			edit.putInt(PREFERENCE_LAST_SERVER_SEQUENCE, number);
			edit.commit();
		}
	}
	
	/**
	 * Increments and saves before returning, so a number is not handed out twice across restarts;
	 * from the initial -1 the first value is 0.
	 */
	private static int getNextClientSequenceNumber(Context context)
	{
		synchronized(preferences)
		{
			clientSeqNum++;
			SharedPreferences.Editor edit = preferences.edit();
			edit.putInt(PREFERENCE_CLIENT_SEQUENCE, clientSeqNum);
			edit.commit();
			return clientSeqNum;
		}
	}
	
	// POINT LISTENER
	public interface LoyaltyActionResponseCallback
	{
		public void loyaltyActionResponse(Updates updates);
	}
	
	/**
	 * Lazily creates the list; the same callback may be added twice, and each registration is then
	 * called.
	 */
	public static void registerActionResponseCallback(LoyaltyActionResponseCallback callback)
	{
		if(actionResponseListeners == null)
			actionResponseListeners = new ArrayList<LoyaltyManager.LoyaltyActionResponseCallback>();
		actionResponseListeners.add(callback);
	}
	
	/**
	 * Removes one matching registration if present.
	 */
	public static void unregisterActionResponseCallback(LoyaltyActionResponseCallback callback)
	{
		if(actionResponseListeners != null){
			if(actionResponseListeners.contains(callback))
				actionResponseListeners.remove(callback);
		}
	}
	
	public interface ExternalLoyaltyConsumer
	{
		public void reportLoyaltyAction(UserAction action);
	}
	
	/**
	 * Consumers are called synchronously on the thread that calls reportAction.
	 */
	public static void registerExternalConsumer(ExternalLoyaltyConsumer consumer)
	{
		if(externalLoyaltyConsumers == null) externalLoyaltyConsumers = new ArrayList<ExternalLoyaltyConsumer>();
		externalLoyaltyConsumers.add(consumer);
	}
	
	private static void dispatchToExternalConsumers(UserAction action)
	{
		if(externalLoyaltyConsumers != null && externalLoyaltyConsumers.size() >0)
		{
			for(ExternalLoyaltyConsumer consumer : externalLoyaltyConsumers)
			{
				consumer.reportLoyaltyAction(action);
			}
		}
	}

	
	/**
	 * Concrete HashSet of strings so Gson can rebuild the set from JSON.
	 */
	public static class EnrolledUsers extends HashSet<String>
	{
		private static final long serialVersionUID = -799457887452589843L;
	}
	
	/**
	 * One user action, either built live from the current venue, gameday and game flags or rebuilt
	 * from stored XML; toXmlString and the Node constructor are the two halves of the buffer round
	 * trip.
	 */
	public static class UserAction
	{
		
		public UserActionType type;
		public boolean inVenue;
		public boolean onGameday;
		public boolean duringGame;
		public String timestamp;		
		public String resource_title = "";
		public String resource_id = "";
		public double payment_amount;
		public String bonus_type = "";
        public String uuid = "";
		public AuthenticationType account_type;
		String pointValueString;
		int pointValue;
		public String loyalty_group = "";
		public String loyalty_campaign = "";
		
		public final static String POINT_BONUS_TYPE_LOYALTY = "enroll_loyalty"; // used in ActionType.POINT_BONUS field bonus_type to designate loyalty program enrollment
		public final static String POINT_BONUS_TYPE_EWALLET = "enroll_ewallet"; // used in ActionType.POINT_BONUS field bonus_type to designate wallet enrollment


		/**
		 * Reads back what toXmlString wrote. An empty ActionName leaves type null, which the
		 * report loop then skips. Optional nodes are read only when present, and an unparseable
		 * payment amount becomes 0.
		 */
		public UserAction(Node n)
		{
			if(n.getTextForChild("ActionName").length() > 0) this.type = UserActionType.fromString(n.getTextForChild("ActionName"));
			this.inVenue = n.getBooleanChildWithName("InVenue");
			this.onGameday = n.getBooleanChildWithName("OnGameday");
			this.duringGame = n.getBooleanChildWithName("DuringGame");
			String orig = n.getTextForChild("ResourceTitle");
			this.resource_title = orig;
			this.resource_id = n.getTextForChild("ResourceId");
			this.timestamp = n.getTextForChild("Timestamp");
            this.uuid = n.getTextForChild("UUID");
            this.loyalty_group = n.getTextForChild("Group");
            this.loyalty_campaign = n.getTextForChild("Campaign");

			if(n.hasChildWithName("AccountType")) this.account_type = AuthenticationType.fromString(n.getTextForChild("AccountType"));
			if(n.hasChildWithName("PaymentAmount"))
			{
				try
				{
					this.payment_amount = Double.parseDouble(n.getTextForChild("PaymentAmount"));
				}
				catch(NumberFormatException e)
				{
					DLog.v(LoyaltyManager.TAG, "Problem parsing payment amount from stored xml string");
					this.payment_amount = 0d;
					e.printStackTrace();
				}
			}
			if(n.hasChildWithName("BonusType")) this.bonus_type = n.getTextForChild("BonusType");
		}
		
		/**
		 * The timestamp is the creation time in milliseconds since the epoch, and the venue flag
		 * comes from the geofence check at this moment.
		 */
		public UserAction (UserActionType type)
		{
			this.type = type;
			this.inVenue = GeoFencedVenueActivity.userIsInVenue();
			this.onGameday = isGameday;
			this.duringGame = isGameActive;
			this.timestamp = String.valueOf(System.currentTimeMillis());
		}
		
		/**
		 * value is used only for POINT_BONUS, as bonus_type; other types ignore it.
		 */
		public UserAction (UserActionType type, String value)
		{
			this.type = type;
			this.inVenue = GeoFencedVenueActivity.userIsInVenue();
			this.onGameday = isGameday;
			this.duringGame = isGameActive;
			this.timestamp = String.valueOf(System.currentTimeMillis());
			
			switch(this.type)
			{
				case POINT_BONUS: 
				this.bonus_type = value;
				break;
				
				default:
				break;
			}
		}
		
		
		/**
		 * The caller supplies the venue flag instead of the geofence check.
		 */
		public UserAction (UserActionType type, boolean inVenue)
		{
			this.type = type;
			this.inVenue = inVenue;
			this.onGameday = isGameday;
			this.duringGame = isGameActive;
			this.timestamp = String.valueOf(System.currentTimeMillis());
		}
		
		/**
		 * Lets the caller set the action's time instead of using the current time.
		 */
		public UserAction (UserActionType type, boolean inVenue, long timestamp)
		{
			this.type = type;
			this.inVenue = inVenue;
			this.onGameday = isGameday;
			this.duringGame = isGameActive;
			this.timestamp = String.valueOf(timestamp);
		}
		
		/**
		 * Title and id become the optional title and id tags in the report.
		 */
		public UserAction(UserActionType type, String title, String id)
		{
			this(type);
			this.resource_title = title;
			this.resource_id = id;
		}
		
		/**
		 * The seven core fields are always written; payment, account type, bonus type and the
		 * UUID, Campaign and Group trio appear only when set. Commas are stripped from the title
		 * because the stored buffer puts commas between entries.
		 */
		public String toXmlString()
		{
			Node node = new Node("UserAction");
			Node name = new Node("ActionName");
			Node venue = new Node("InVenue");
			Node gameday = new Node("OnGameday");
			Node ingame = new Node("DuringGame");
			Node title = new Node("ResourceTitle");
			Node id = new Node("ResourceId");
			Node time = new Node("Timestamp");
			
			name.text = UserActionType.getActionString(this.type);
			venue.text=(this.inVenue ? "true" : "false");
			gameday.text=(this.onGameday ? "true" : "false");
			ingame.text=(this.duringGame ? "true" : "false");
			title.text= this.resource_title == null ? "" : this.resource_title.replace(",", "");
			id.text = this.resource_id;
			time.text = this.timestamp;
			
			node.addChild(name);
			node.addChild(venue);
			node.addChild(gameday);
			node.addChild(ingame);
			node.addChild(title);
			node.addChild(id);
			node.addChild(time);
			
			if(this.payment_amount != 0)
			{
				Node amount = new Node("PaymentAmount");
				amount.text = (this.payment_amount != 0 ? String.valueOf(this.payment_amount) : "");
				node.addChild(amount);
			}
			if(this.account_type != null){
				Node account = new Node("AccountType");
				account.text = (this.account_type != null ? this.account_type.name() : "");
				node.addChild(account);
			}
			if(this.bonus_type.length() >0)
			{
				Node bonus = new Node("BonusType");
				bonus.text = this.bonus_type;
				node.addChild(bonus);
			}
            if(!TextUtils.isEmpty(uuid))
            {
                node.addChild(new Node("UUID", this.uuid));
                node.addChild(new Node("Campaign", this.loyalty_campaign));
                node.addChild(new Node("Group", this.loyalty_group));
            }

			return node.toNetworkString();
		}
	}
	
	/**
	 * CODE has no branch in getRequestXml, and handleResponse does nothing for it.
	 */
	public enum LoyaltyRequestType
	{
		TICKET, REPORT, UPDATES, ACTIONS, CODE
	}
	
	/**
	 * Each constant maps to a display string that is both stored in the buffer and sent to the
	 * server as the name tag.
	 */
	public enum UserActionType
	{
		ENROLL_BONUS,
		POINT_BONUS,
		OPEN_APP,
		VIEW_GALLERY,
		VIEW_ARTICLE,
		PLAY_VIDEO,
		LISTEN_POD,
		LIVE_MEDIA,
		LIVE_ANGLE,
		LISTEN_RADIO,
		WATCH_REPLAY,
		SHARE_CONTENT,
		TWEET,
		LOC_CHECKIN,
		VIEW_BOX_SCORE,
		LINK_ACCOUNT,
		WALLET_CARD,
		WALLET_PAY,
		BARCODE,
		BEACON;
		
		/**
		 * All three must hold: the YC_LOYALTY_ENABLED switch, the stored login state (not a live
		 * ticket check) and eligibility.
		 */
		public boolean shouldBeReported()
		{
			return(
				YC_LOYALTY_ENABLED && authenticated && this.isEligibleAction());
		}
		
		/**
		 * An empty list means nothing has been fetched yet, or the fetch held no known names, and
		 * every type passes. Needs init to have created the list.
		 */
		public boolean isEligibleAction()
		{
			boolean found_in_array = eligibleActions.contains(this);
			boolean empty_array = eligibleActions.isEmpty();
			DLog.v(TAG, "isEligibleAction() for type ["+this.name()+"]: found in array: "+found_in_array+" || array is empty: "+empty_array);
			return(found_in_array || empty_array);
		}
		
		/**
		 * These strings are the wire names; changing one stops fromString from matching actions
		 * already stored under the old name. A null type gives an empty string.
		 */
		public static String getActionString(UserActionType type)
		{
			String s;
			if(type == null)
			{
				s = "";
			}
			else
			{
				switch(type)
				{
					case LINK_ACCOUNT: s = "Link Account";
					break;
	
					case POINT_BONUS: s = "Earn Point Bonus";
					break;
                
					case BARCODE: s = "Apply Loyalty Code";
					break;

					case BEACON: s = "Beacon Checkin";
					break;
	
					case ENROLL_BONUS: s = "Enroll in Program";
					break;
              
					case OPEN_APP: s = "Open Application";
					break;

					case VIEW_ARTICLE: s = "Read News Article";
					break;
                
					case PLAY_VIDEO: s = "Play Video-on-Demand";
					break;

					case LISTEN_POD: s = "Listen to Podcast";
					break;

					case VIEW_GALLERY: s = "View Photo Gallery";
					break;

					case LIVE_MEDIA: s = "Play Live Media";
					break;

					case LIVE_ANGLE: s = "Play Live Angle";
					break;

					case WATCH_REPLAY: s = "Watch Replay";
					break;

					case VIEW_BOX_SCORE: s = "View Box Score";
					break;

					case LISTEN_RADIO: s = "Listen to Radio";
					break;

					case TWEET: s = "Tweet Through App";
					break;

					case SHARE_CONTENT: s = "Share Media";
					break;

					case LOC_CHECKIN: s = "Check In to Location";
					break;
            
					case WALLET_CARD: s = "Add Wallet Card";
					break;
	
					case WALLET_PAY: s = "Make Wallet Payment";
					break;
	
					default: s = "";
					break;
				}
			}
			return s;
		}
		
		/**
		 * Inverse of getActionString by comparing against each name in turn; unknown strings
		 * return null. s must be non-null.
		 */
		public static UserActionType fromString(String s)
		{
			UserActionType type;
			if(s.equals(UserActionType.getActionString(ENROLL_BONUS))) type = ENROLL_BONUS;
			else if(s.equals(UserActionType.getActionString(POINT_BONUS))) type = POINT_BONUS;
			else if(s.equals(UserActionType.getActionString(OPEN_APP))) type = OPEN_APP;
			else if(s.equals(UserActionType.getActionString(VIEW_GALLERY))) type = VIEW_GALLERY;
			else if(s.equals(UserActionType.getActionString(PLAY_VIDEO))) type = PLAY_VIDEO;
			else if(s.equals(UserActionType.getActionString(LISTEN_POD))) type = LISTEN_POD;
			else if(s.equals(UserActionType.getActionString(VIEW_ARTICLE))) type = VIEW_ARTICLE;
			else if(s.equals(UserActionType.getActionString(LIVE_MEDIA))) type = LIVE_MEDIA;
			else if(s.equals(UserActionType.getActionString(WATCH_REPLAY))) type = WATCH_REPLAY;
			else if(s.equals(UserActionType.getActionString(LIVE_ANGLE))) type = LIVE_ANGLE;
			else if(s.equals(UserActionType.getActionString(LISTEN_RADIO))) type = LISTEN_RADIO;
			else if(s.equals(UserActionType.getActionString(VIEW_BOX_SCORE))) type = VIEW_BOX_SCORE;
			else if(s.equals(UserActionType.getActionString(SHARE_CONTENT))) type = SHARE_CONTENT;
			else if(s.equals(UserActionType.getActionString(TWEET))) type = TWEET;
			else if(s.equals(UserActionType.getActionString(LINK_ACCOUNT))) type = LINK_ACCOUNT;
			else if(s.equals(UserActionType.getActionString(WALLET_CARD))) type = WALLET_CARD;
			else if(s.equals(UserActionType.getActionString(WALLET_PAY))) type = WALLET_PAY;
			else if(s.equals(UserActionType.getActionString(LOC_CHECKIN))) type = LOC_CHECKIN;
            else if(s.equals(UserActionType.getActionString(BARCODE))) type = BARCODE;
            else if(s.equals(UserActionType.getActionString(BEACON))) type = BEACON;
			else {type = null; DLog.v(LoyaltyManager.TAG, "!!!!Null Action Type Retrieved!!!!");} 
			return type;
		}
	}
}
