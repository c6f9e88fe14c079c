/*
 * Shows a loyalty hub web page in a WebView and links it to native account, navigation and scanner
 * features. onCreate reads launch options from intent extras. populateViews configures the WebView
 * and registers the LoyaltyHubInterface bridge, then fetches a user ticket and loads the page only
 * when that fetch succeeds. Page script calls the bridge, and the bridge answers by loading
 * javascript: URLs on the UI thread; most bridge calls act only while hubOriginLoaded says the
 * current page shares the launch URL's scheme and authority. Custom-scheme links are intercepted
 * by YinzWebViewClient and turned into intents, and results from launched sign-in and scanner
 * screens return through onActivityResult.
 */
package com.belravel.nba.mobile.rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.NetworkUtilities;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.locator.WebLocatorActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A simple activity that uses a WebView to open a passed-in url
 * 
 */
public class LoyaltyHubWebActivity extends LandscapeEligibleActivity implements LoyaltyManager.LoyaltyActionResponseCallback
{
    private static final boolean DEBUG = true;
    
    /**
     * Keys for the launch extras read in onCreate. EXTRA_DEFAULT_ZOOM must hold the exact name of
     * a WebSettings.ZoomDensity constant, because Enum.valueOf throws IllegalArgumentException for
     * any other string. EXTRA_HUB_REFERRER is only written, onto intents launched from the hub.
     */
    public static final String EXTRA_URL = "Loyalty Hub Web Activity extra url";
    public static final String EXTRA_DEFAULT_ZOOM = "Loyalty Hub Web Activity extra default zoom";
    public static final String EXTRA_WIDE_VIEWPORT = "Loyalty Hub Web Activity extra wide viewport";
    public static final String EXTRA_OVERVIEW_MODE = "Loyalty Hub Web Activity extra overview mode";
    public static final String EXTRA_ENABLE_GEO = "Loyalty Hub Web Activity extra enable geolocation";
    public static final String EXTRA_ENABLE_STORAGE = "Loyalty Hub Web Activity extra enable storage";
    public static final String EXTRA_TITLE = "Loyalty Hub Web Activity extra title";
    public static final String EXTRA_HTTP_POST_DATA = "Loyalty Hub Web Activity http post data";
    public static final String EXTRA_HTTP_POST = "Loyalty Hub Web Activity http post";
	/**
	 * The two analytics extras are returned unchanged by getAnalyticsMajorString and
	 * getAnalyticsMinorString, and are null when the launcher leaves them out.
	 */
	public static final String EXTRA_ANALYTICS_MAJOR_RES = "Loyalty Hub Web Activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR_RES = "Loyalty Hub Web Activity extra analytics minor res";
    public static final String EXTRA_LOCK_PORTRAIT = "Loyalty Hub Web Activity extra lock portrait";
    public static final String EXTRA_HEADERS = "Loyalty Hub Web Activity extra headers";
	public static final String EXTRA_CALLBACK_URL = "Loyalty Hub Web Activity extra callback url";
	public static final String EXTRA_HUB_REFERRER = "Loyalty hub activity referrer boolean";
	public static final String EXTRA_PROMPT_WALLET = "Loyalty hub prompt for wallet signup";
	public static final String EXTRA_AUTH_INFO = "Loyalty hub activity auth ticket info";
    
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * REQUEST_USER_AUTHENTICATION is chosen for any resolved intent whose component class name
     * ends in SocialSettingsActivity.
     */
    public static final int REQUEST_USER_AUTHENTICATION = 291;
    public static final int REQUEST_FACEBOOK_AUTH = 292;
    public static AuthenticationType ACCOUNT_AUTH_TYPE;

	/**
	 * onBackPressed leaves the activity, instead of stepping back in the WebView, when the
	 * previous history entry's URL contains this fragment path.
	 */
	private static final String PATH_TO_SKIP = "/#/landing";

    protected WebView webView;
    protected LoyaltyHubInterface hubInterface;
    /**
     * The launch URL. load() opens it, and isHubOrigin uses it as the reference origin that
     * decides whether the bridge methods respond.
     */
    protected String url;
    protected String title;
    protected WebSettings.ZoomDensity default_zoom = null;
    protected boolean popup;
    protected boolean wide_viewport;
    protected boolean overview_mode;
    protected boolean enable_geo;
    protected boolean enable_storage;
    protected boolean lock_portrait;
    /**
     * When isPost is true, load() sends postData in the body with WebView.postUrl instead of
     * issuing a GET; postData is null when the extra is absent.
     */
    protected boolean isPost;
    protected byte[] postData;
	protected String analyticsMajorRes;
	protected String analyticsMinorRes;
	protected String callback_url;
    
	protected String userName = "";
	protected String userEmail = "";
	protected String userPic = "";
	
	/**
	 * Static, so every instance of this activity shares it; it is re-read from the private
	 * preferences file each time onCreate runs and defaults to false when never stored.
	 */
	private static boolean HAS_ACKED_WALLET_PROMPT;

	public static final String PREFS_FILE_NAME =  "Shared Preferences Loyalty Hub Activity";
	public static final String PREF_HAS_ACKED_WALLET = "Shared Preferences Has Acked Wallet Signup Prompt";
	

	// Tracks whether GET calls are in progress
	boolean requestedName, requestedEmail, requestedPic;
	
	//set once the loyalty ticket is ready and the hub page is being loaded
	boolean loyalty_init = false;
	/**
	 * Becomes true only when the basic profile request started in initializeLoyaltyTicketAsync
	 * succeeds. Until then the three profile getters do nothing, so a getUserProfile call that
	 * arrives early is answered when that request completes, because its success handler calls all
	 * three getters.
	 */
	boolean profileLoaded = false;
	
	//set when the page currently loading in the web view is from the hub's own origin
	private volatile boolean hubOriginLoaded = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {	    	
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        isPost = intent.getBooleanExtra(EXTRA_HTTP_POST, false);
        // getSerializableExtra returns null when the extra is missing, and the cast then leaves
        // postData null.
        postData = (byte[]) intent.getSerializableExtra(EXTRA_HTTP_POST_DATA);
        analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        if (analyticsMajorRes != null)
        	DLog.v("AnalyticsMajorRes: " + analyticsMajorRes);
        if (intent.hasExtra(EXTRA_DEFAULT_ZOOM))
        	default_zoom = WebSettings.ZoomDensity.valueOf(intent.getStringExtra(EXTRA_DEFAULT_ZOOM));
        wide_viewport = intent.getBooleanExtra(EXTRA_WIDE_VIEWPORT, false);
        overview_mode = intent.getBooleanExtra(EXTRA_OVERVIEW_MODE, false);
        enable_geo = intent.getBooleanExtra(EXTRA_ENABLE_GEO,false);
        enable_storage = intent.getBooleanExtra(EXTRA_ENABLE_STORAGE,false);
        lock_portrait = intent.getBooleanExtra(EXTRA_LOCK_PORTRAIT,false);
        callback_url = intent.getStringExtra(EXTRA_CALLBACK_URL);
        
		//Figure out whether to prompt for a wallet signup
		SharedPreferences sharedPrefs = this.getSharedPreferences(LoyaltyHubWebActivity.PREFS_FILE_NAME, Context.MODE_PRIVATE);		
		HAS_ACKED_WALLET_PROMPT = sharedPrefs.getBoolean(LoyaltyHubWebActivity.PREF_HAS_ACKED_WALLET, false);
        
        // The CookieSyncManager instance must exist before onResume and onPause call getInstance,
        // which throws IllegalStateException when no instance has been created.
        CookieSyncManager.createInstance(this);

        super.onCreate(savedInstanceState);
        
        // Portrait is requested only when asked for; without the extra, orientation is left to the
        // landscape-eligible base class.
        if (lock_portrait)
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    @Override
    protected void onResume()
    {
    	CookieSyncManager.getInstance().startSync();
    	
    	// The callback is registered from onResume to onPause, so loyaltyActionResponse fires only
    	// while this screen is in the foreground. onPause stops cookie syncing and unregisters in
    	// the reverse order.
    	LoyaltyManager.registerActionResponseCallback(this);
        
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
    	CookieSyncManager.getInstance().stopSync();
    	LoyaltyManager.unregisterActionResponseCallback(this);
        
        super.onPause();
    }
    
    @Override
    protected void populateViews()
    {
        setContentView(R.layout.web_activity);
        
        webView = (WebView) findViewById(R.id.web_activity_web);
        
        WebSettings settings = webView.getSettings();
        
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // FAR is the fallback zoom density whenever no EXTRA_DEFAULT_ZOOM was supplied.
        settings.setDefaultZoom(default_zoom != null ? default_zoom : WebSettings.ZoomDensity.FAR);
        
        settings.setUseWideViewPort(wide_viewport);
        settings.setLoadWithOverviewMode(overview_mode);    
               
        settings.setJavaScriptEnabled(true);

        if (enable_storage)
        {
        	settings.setDatabaseEnabled(true);
            // The database directory is built from the package name under /data/data, and DOM
            // storage is enabled only together with it when EXTRA_ENABLE_STORAGE is true.
            String databasePath = "/data/data/" + this.getApplicationContext().getPackageName() + "/databases";
        	DLog.v("Loyalty|Hub", "Setting loyalty hub db path to: " + databasePath);
        	settings.setDatabasePath(databasePath);
        	settings.setDomStorageEnabled(true);
        }
                        
        settings.setPluginState(WebSettings.PluginState.ON);
               
        webView.setVerticalScrollbarOverlay(true);
        webView.overlayVerticalScrollbar();
        // All link interception and the page start and finish hooks live in YinzWebViewClient,
        // installed before any page is loaded.
        webView.setWebViewClient(new YinzWebViewClient());
        
        if (enable_geo)
        {
        	DLog.v("Enabling geo in webview");
        	settings.setGeolocationEnabled(true);
            // With geolocation enabled, a custom chrome client logs console messages and passes
            // each permission prompt, together with its callback, to
            // WebActivity.askToShareLocation, which then decides whether the origin gets location
            // access.
            webView.setWebChromeClient(new WebChromeClient(){
         	   @Override
         	    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
         	        String s = message + " -- From line "
         	                         + lineNumber + " of "
         	                         + sourceID;
         	        DLog.v("JS Console: " + message + " -- From line "
                     + lineNumber + " of "
                     + sourceID);
         	    }
         	   
        	   public void onGeolocationPermissionsShowPrompt (String origin, GeolocationPermissions.Callback callback)
        	   {
        		  DLog.v("Calling back onGeoLocationPermissionShowPrompt: origin: " + origin); 
        		  WebActivity.askToShareLocation(LoyaltyHubWebActivity.this, origin, callback);
        	   }
         	});
        }
        else
        {
        	DLog.v("NOT enabling geo in webview");
            webView.setWebChromeClient(new WebChromeClient());
        }
                
        // The bridge holds this activity and the WebView, so it can start activities, show dialogs
        // and call back into the page through javascript: URLs.
        hubInterface = new LoyaltyHubInterface();
        hubInterface.setContext(this);
        hubInterface.setWebView(webView);

        // Page script reaches the bridge under the global name YinzNativeApplication; renaming it
        // breaks every call the hub page makes.
        webView.addJavascriptInterface(hubInterface, "YinzNativeApplication");
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        showSpinner();
        // The page is not loaded here. initializeLoyaltyTicketAsync calls load() only after a
        // ticket is obtained, so on failure the spinner is hidden and the WebView stays blank.
        initializeLoyaltyTicketAsync();
        
    }
    
    //for override
    protected void setUseWideViewPort(WebSettings settings)
    {
    }
    
    //for override
    protected void setLoadWithOverviewMode(WebSettings settings)
    {
    }
    
    /**
     * Chooses POST or GET for the launch URL, based on the EXTRA_HTTP_POST flag read in onCreate.
     */
    private void load()
    {
    	if (isPost)
    	{
        	DLog.v("Calling postUrl is WebVew: url: postData is null:" + (postData == null));
        	webView.postUrl(url, postData);
    	}
    	else
    	{
            webView.loadUrl(url);
    	}
    }
    
	/**
	 * Builds the landing-page intent through LoyaltyManager.initLandingPage and passes it to
	 * NavigationManager.replaceTopActivity; the title argument does not affect the result.
	 */
	public static void launchLandingPage(Context context, String title)
	{
    	Intent intent = LoyaltyManager.initLandingPage(context, false);
    	NavigationManager.replaceTopActivity(context, intent, true);		
	}
	
	@Override
    public void loyaltyActionResponse(Updates updateInfo)
    {
    	// Only a positive award triggers a refresh: an update with 0 points leaves the page alone,
    	// while one with 5 points makes the page's refreshHubData script run.
    	if (updateInfo.totalPointsAwarded() > 0)
    	{
    		//Refresh the hub data
    		hubInterface.refreshHubData();
    	}
    }
	
    private class YinzWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
            DLog.v("WebViewActivity callback shouldOverride for url: " + url);
            
        	if (url.startsWith("yc://action/JS_ALERT"))
        	{
        		DLog.v("FOund callback for popup");
        		URL parsed = null;
        		
        		try {
        			// If the alert URL cannot be parsed as a java.net.URL, the navigation is still
        			// consumed but no popup is shown.
        			parsed = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return true;
				}
        		
        		final String title = NetworkUtilities.getQueryParameterValue(parsed, "title");
        		final String message = NetworkUtilities.getQueryParameterValue(parsed, "message");
        		final String callback = NetworkUtilities.getQueryParameterValue(parsed, "js_callback");
        		
        		DLog.v("Foudn parameters: " + title + " " + message + " " + callback);
        	   	// The js_callback query value runs as a javascript: URL only when the user presses
        	   	// OK, so the page learns the alert was dismissed.
        	   	Popup.actionPopup(LoyaltyHubWebActivity.this, title, message, new Runnable(){
					@Override
					public void run() {
						webView.loadUrl("javascript:" + callback);					
					}}, "OK");
            	return true;
        	}
        	else if (url.startsWith("yc://feature/LOC"))
        	{
        		startActivity(new Intent(LoyaltyHubWebActivity.this, WebLocatorActivity.class));
        		return true;
        	}
        	else
        	{
        		DLog.v("YCAuth|HubInterface", "Url OVERRRIDE in Hub for url: " + url);
        		// Non-action URLs are wrapped in YCUrl; only those it reports as YC links are
        		// resolved and consumed here.
        		YCUrl ycurl = new YCUrl(url);
        		
        		if (ycurl.isYCLink())
        		{
        			if (ycurl.isLinkTicketmasterFeature())
        				DLog.v("Hub", "Found TM link");
        			
            		//send user to urls they click in the hub
        			final Intent i = YCUrlResolver.get().resolveUrl(ycurl, LoyaltyHubWebActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH);

                    // Mark the intent as having started from the loyalty source
                    i.putExtra(LoyaltyHubWebActivity.EXTRA_HUB_REFERRER, true);
        			
        			// A social-settings target uses REQUEST_USER_AUTHENTICATION, so the ticket is
        			// refreshed on return. A LOYALTY_SCANNER feature uses 9002, which
        			// onActivityResult handles as a scanned code. Any other target gets -1,
        			// meaning a plain startActivity with no result expected.
        			final int code;
        			if (isSocialSettings(i))
        			{
        				code = REQUEST_USER_AUTHENTICATION;
        			}
                    else if (ycurl.isBelraVelFeature("LOYALTY_SCANNER"))
                    {
                        code = 9002;
                    }
        			else
        				code = -1;
                    
                    runOnUiThread(new Runnable()
                    {
						@Override
						public void run() 
						{
							if (code != -1)
								startActivityForResult(i, code);
							else
								startActivity(i);						
						}
                    });
        			
        			return true;
        		}
        	}
            

            return handled;
        }
        
        public void onPageStarted(WebView view, 
                String url, 
                Bitmap favicon)
        {
            DLog.v("WebViewActivity callback onPageStarted for url: " + url);
            // Recomputed at the start of every page load. Navigating to another origin therefore
            // disables the guarded bridge methods until a hub-origin page starts loading again.
            hubOriginLoaded = isHubOrigin(url);
			if ( callback_url != null && callback_url.length() > 0)
			{
                URL callback = null;
				URL page_url = null;

                try {
                	callback = new URL(callback_url);
                    page_url = new URL(url);
                } catch (MalformedURLException e) {
                    DLog.v("Problem creating callabck URL");
                    callback = null;
                    page_url = null;
                    e.printStackTrace();
                }
                
                if (callback != null)
                {
                	String auth = callback.getAuthority();
                	String url_auth = page_url.getAuthority();
                	
                    DLog.v("Callback Url authority: " + auth);
                    DLog.v("Page Url authority: " + url_auth);
                    
                    if (auth.equals(url_auth))
                    {
                    }
                }
			}
            
            super.onPageStarted(view,url,favicon);
        }
        
        public void onPageFinished(WebView view, String url)
        {
        	DLog.v("WebViewActivity callback onPageFinished for url: " + url);    	     	
        	
        	// Each finished page load hides the spinner, including pages reached after the first
        	// load.
        	postHideSpinner();
			
			super.onPageFinished(view, url);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl)
        {
        	// Load errors are only logged; no error page or popup is shown.
        	DLog.v("WebView Error: code: " + errorCode + " description: " + description + " failing url: " + failingUrl);
        }
    }
    
    // Bridge exposed to the hub page's JavaScript as YinzNativeApplication
    public class LoyaltyHubInterface
    {
    	/**
    	 * mContext is cast to Activity in launchFeature and nativeAlert, so setContext must be
    	 * given an Activity, as populateViews does.
    	 */
    	private Context mContext;
    	private WebView web;
    	
    	public void setWebView(WebView view)
    	{
    		web = view;
    	}
    	
    	public void setContext(Context context)
    	{
    		mContext = context;
    	}
    	
    	@JavascriptInterface
    	public void getAppValidTicket()
    	{
    		DLog.v("YCAuth|HubInterface", "Calling getAppValidTicket() in Hub");
    		if (!hubOriginLoaded)
    			return;
    		
    		new Thread()
    		{
    			 public void run()
    			 {
    			    LoyaltyManager.getValidUserTicket(new BelravelAccountManager.AccountRequestListener()
    			    {
						@Override
						public void onSuccess(AccountRequestType reqType, Object result) 
						{
				    		setHubInstallId(LoyaltyManager.getInstallID());
                            AuthTicketInfo info = (AuthTicketInfo) result;
				    		DLog.v("YCAuth|HubInterface", "Setting valid ticket in hub");
                            setValidTicket(info);
						}				
						@Override
						public void onFailure(AccountRequestType reqType, int errorCode, SSOErrorResponse error)
						{
				    		setHubInstallId(LoyaltyManager.getInstallID());		    		
				    		DLog.v("YCAuth|HubInterface", "Failed to get hub ticket.  setting empties");
				    		setValidTicket("", "");
						}

				        public void onFailure(AccountRequestType reqType,
				                int errorCode, String title, String message) 
				        {
				    		setHubInstallId(LoyaltyManager.getInstallID());		    		
				    		DLog.v("YCAuth|HubInterface", "Failed to get hub ticket.  setting empties");
				    		setValidTicket("", "");
				        }
			        }, true);
    			 }
    		}.start();
    		
    	}    	
    	
    	@JavascriptInterface
    	public void enrollUser()
    	{
    		DLog.v("YCAuth|HubInterface", "Calling enrollUser in Hub");
    	}
    	
    	@JavascriptInterface
    	public void loginUser()
    	{
    		DLog.v("YCAuth|HubInterface", "Calling loginUser in Hub");
    	}
    	
    	@JavascriptInterface
    	public void logoutUser() 
    	{
    		DLog.v("YCAuth|HubInterface", "Calling logoutUser() in Hub");
    		// Only switches to the loyalty landing page; unlike the 904 failure path in
    		// initializeLoyaltyTicketAsync, no account logout happens here.
    		if (!hubOriginLoaded)
    			return;
    		LoyaltyHubWebActivity.launchLandingPage(LoyaltyHubWebActivity.this,title);
    	}
    	
    	@JavascriptInterface
    	public void getUserProfile()
    	{
    		DLog.v("YCAuth|HubInterface", "Calling getBasicUserProfile in Hub");
    		if (!hubOriginLoaded)
    			return;
    		// The flags are set before the getters run. Each getter pushes a value only once
    		// profileLoaded is true; otherwise the values arrive after the profile request
    		// succeeds.
    		requestedName = true;
    		requestedPic = true;
    		requestedEmail = true;
    		getUserName();
    		getUserEmail();
    		getUserPic();
    	}
    	
    	@JavascriptInterface
    	public void launchFeature(String uri)
    	{
    		// Works like the link path in shouldOverrideUrlLoading, but only the social-settings
    		// case requests a result here; every other feature is started with plain
    		// startActivity.
    		DLog.v("YCAuth|HubInterface", "Calling launchFeature() in Hub for uri: " + uri);
    		if (!hubOriginLoaded)
    			return;
            YCUrl ycurl = new YCUrl(uri);
            
            if (ycurl.isLinkTicketmasterFeature())
            	DLog.v("Hub", "Found TM link");
            
            final Intent intent = YCUrlResolver.get().resolveUrl(ycurl, mContext, URLResolver.LaunchType.DO_NOT_LAUNCH);
            
            // Mark this intent as having started from the hub
            intent.putExtra(LoyaltyHubWebActivity.EXTRA_HUB_REFERRER, true);
            
            ((Activity)mContext).runOnUiThread(new Runnable()
            {
    			@Override
    			public void run() 
    			{
    				if ( isSocialSettings(intent) )
    		            startActivityForResult(intent, REQUEST_USER_AUTHENTICATION);
    				else
    					startActivity(intent);
    			}
            });
    	}   
    	
        /**
         * Uses the hub title from LoyaltyManager as the dialog title. The builder is prepared on
         * the bridge thread and shown on the UI thread, and a BadTokenException from a window that
         * is already gone is swallowed so the page's call cannot crash the app.
         */
        @JavascriptInterface
        public void nativeAlert(String message)
        {
        	DLog.v("HubInterface", "Calling nativeAlert() in Hub: " + message);
            final AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
            
            ab.setTitle(LoyaltyManager.getHubTitle());
            ab.setMessage(message);
            ab.setPositiveButton("OK", null);        	
            
            ((Activity)mContext).runOnUiThread(new Runnable(){
				@Override
				public void run() {
			     	try {
			             ab.create().show();
			        }
			        catch (WindowManager.BadTokenException e) {
			             //the activity window may already be gone
			        }						
				}});
        }
        
        /**
         * Same as the one-argument version, but with a title supplied by the page instead of the
         * hub title.
         */
        @JavascriptInterface
        public void nativeAlert(String title, String message)
        {
        	DLog.v("HubInterface", "Calling nativeAlert() in Hub: " + title + " : " + message);
            final AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
            
            ab.setTitle(title);
            ab.setMessage(message);
            ab.setPositiveButton("OK", null);        	
            
            ((Activity)mContext).runOnUiThread(new Runnable(){
				@Override
				public void run() {
			     	try {
			             ab.create().show();
			        }
			        catch (WindowManager.BadTokenException e) {
			             //the activity window may already be gone
			        }						
				}});
        }
        
        /**
         * Both setValidTicket overloads call the page's setHubValidTicket with the ticket and
         * expiration as two single-quoted string arguments. This one takes them from an
         * AuthTicketInfo; the string overload is used with empty values on failure.
         */
        private void setValidTicket(final AuthTicketInfo info)
    	{
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					web.loadUrl("javascript:setHubValidTicket('" + info.ticket + "','" + info.expiration_abs_millis + "')");					
				}});
    	}
        
        private void setValidTicket(final String ticket, final String expiration)
    	{
    		DLog.v("YCAuth|HubInterface", "Passing ticket to Hub  via setValidTicket(), expires: " + expiration);
    		
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
                    web.loadUrl("javascript:setHubValidTicket('" + ticket + "','" + expiration + "')");
				}});
    	}
    	
    	/**
    	 * Profile values are passed through escapeJs before being placed in quotes, so a name such
    	 * as O'Neil reaches the page intact instead of ending the string early.
    	 */
    	private void setHubUserName(final String name)
    	{
    		DLog.v("YCAuth|HubInterface|Profile", "Setting user profile name: " + name);
          	runOnUiThread(new Runnable(){
				@Override
				public void run() {
					web.loadUrl("javascript:setHubUserName('" + escapeJs(name) + "')");					
				}});
    	}
    	
    	private void setHubUserEmail(final String email)
    	{
    		DLog.v("YCAuth|HubInterface|Profile", "Setting user profile email: " + email);
    		runOnUiThread(new Runnable(){
				@Override
				public void run() {
					web.loadUrl("javascript:setHubUserEmail('" + escapeJs(email) + "')");
				}});

    	}
    	
    	private void setHubUserPic(final String url)
    	{
    		DLog.v("YCAuth|HubInterface|Profile", "Setting user profile url: " + url);
    		runOnUiThread(new Runnable(){
				@Override
				public void run() {
					web.loadUrl("javascript:setHubUserPic('" + escapeJs(url) + "')");
				}});
    	}
    	
    	/**
    	 * Sent before every ticket reply, so the page has the install id by the time
    	 * setHubValidTicket runs.
    	 */
    	private void setHubInstallId(final String id)
    	{
    		DLog.v("YCAuth|HubInterface|InstallID", "Setting install id: " + id);
    		
    		runOnUiThread(new Runnable(){
				@Override
				public void run() {
					web.loadUrl("javascript:setHubInstallId('" + id + "')");
				}});

    	}
    	
    	/**
    	 * Asks the page to reload its data. It is called after a positive points award and after
    	 * every validated scan response.
    	 */
    	public void refreshHubData()
    	{
        	DLog.v("YCAuth|HubInterface|refresh", "Refreshing hub data");
    		runOnUiThread(new Runnable(){
				@Override
				public void run() {
					web.loadUrl("javascript:refreshHubData()");
				}});
    	}

    	// Escapes a value for use inside a single-quoted JavaScript string
    	private String escapeJs(String value)
    	{
    		if (value == null)
    			return null;
    		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    	}
    }


    public void showGenericAuthErrorPopup()
    {
		Popup.popup(LoyaltyHubWebActivity.this, "Authentication Error", "There was a problem authenticating your account.  Please go to the Settings page and try again." );
    }
    
    public void showAuthErrorPopup(String title, String msg)
    {
		Popup.popup(LoyaltyHubWebActivity.this, title, msg );
    }

    /**
     * Each profile getter is a no-op until profileLoaded is set. Once it is, the getter reads its
     * value from the account manager, pushes it to the page and clears its requested flag. The
     * success handler of the profile request calls all three whether or not the page has asked
     * yet.
     */
    private void getUserName()
    {
    	if (profileLoaded)
    	{
            DLog.v("Profile", "Using SSO name in Loyalty Hub Activity");
            userName = BelravelAccountManager.getUserFullName();
            hubInterface.setHubUserName(userName);            
        	requestedName = false;
    	}
    }
    
    private void getUserEmail()
    {
    	if (profileLoaded)
    	{
    		userEmail = BelravelAccountManager.getUserEmail();
    		hubInterface.setHubUserEmail(userEmail);    		
        	requestedEmail = false;
    	}
    }
    
    private void getUserPic()
    {
    	if (profileLoaded)
    	{
        	userPic = BelravelAccountManager.getStoredUserProfile().getProfilePic();
    		hubInterface.setHubUserPic(userPic);    		
        	requestedPic = false;
    	}
    }
    
    private void authorizeFacebook(Context context)
    {
    }
    
    /**
     * Matches by the suffix of the explicit component's class name; an intent with no component
     * set yields false.
     */
    private boolean isSocialSettings(Intent i)
    {
    	boolean result = false;
    	
    	ComponentName cn = i.getComponent();
    	
    	if (cn != null)
    		result = cn.getClassName().endsWith("SocialSettingsActivity");
    		
    	return result;
    }
    
    /**
     * Compares scheme and authority (user info, host and any explicit port) with the launch URL,
     * ignoring path, query and fragment. An https page on the same host with a different path
     * matches. The same host over http does not match, and neither does one written with an
     * explicit :443 when the launch URL omits the port. Any parse failure counts as not the hub.
     */
    private boolean isHubOrigin(String pageUrl)
    {
    	try {
    		URL hub = new URL(url);
    		URL page = new URL(pageUrl);
    		return hub.getProtocol().equals(page.getProtocol()) && TextUtils.equals(hub.getAuthority(), page.getAuthority());
    	} catch (MalformedURLException e) {
    		return false;
    	}
    }
    
    /**
     * On success: reports an ENROLL_BONUS action, plus LINK_ACCOUNT when that account type is
     * linked, marks loyalty_init, posts load() through mainHandler and starts the basic profile
     * request that later feeds the profile getters. On failure: error code 904 alone gets a popup
     * whose OK logs out and relaunches the landing page; every failure clears loyalty_init and
     * hides the spinner.
     */
    private void initializeLoyaltyTicketAsync()
    {
    	postShowSpinner();
		LoyaltyManager.getValidUserTicket(new BelravelAccountManager.AccountRequestListener() {

			@Override
			public void onSuccess(AccountRequestType reqType, Object result) {
				DLog.v("YCAuth|Loyalty","Registered a YC account (or Refreshed YC token) from an Amex credential after logging in to Amex account");			
				LoyaltyManager.reportAction(LoyaltyHubWebActivity.this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.ENROLL_BONUS));		

				if (BelravelAccountManager.isAccountLinked(AuthenticationType.TICKETMASTER))
				{
					DLog.v("Loyalty","****Found linked TM account and sending link action");			
					LoyaltyManager.UserAction link_action = new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LINK_ACCOUNT);
					link_action.account_type = AuthenticationType.TICKETMASTER;
					LoyaltyManager.reportAction(LoyaltyHubWebActivity.this, link_action);	
				}

				loyalty_init = true;
				mainHandler.post(new Runnable(){
					@Override
					public void run() {
						load();						
					}});

				//Automatically update social network profile settings to use them in the hub
				BelravelAccountManager.getBasicUserProfile(new BelravelAccountManager.AccountRequestListener() {

					@Override
					public void onSuccess(AccountRequestType reqType, Object result) {
						DLog.v("HubInterface", "PROFILE UPDATED");
						profileLoaded = true;						

						//now the profile info is filled in and cancomplete the get.xxx get calls
						getUserName();
						getUserEmail();
						getUserPic();
					}

					@Override
					public void onFailure(AccountRequestType reqType, int errorCode, SSOErrorResponse error) {
						DLog.v("HubInterface", "PROFILE UPDATE FAILED");
					}});

			}

			@Override
			public void onFailure(AccountRequestType reqType, int errorCode, SSOErrorResponse error) {
				DLog.v("YCAuth|Loyalty|HubInterface","FAILED to register a YC account (or Refreshed YC token) from an Amex credential after logging in to Amex account");
				switch (errorCode)
				{
				case 904:
					//give a popup that tells the user there is a problem logging in and have the ok button bring them to the landing page
                    Popup.actionPopup(LoyaltyHubWebActivity.this, "Login Error", "There was a problem logging you in.  Please try again.",  new Runnable(){

						@Override
						public void run() {
							//log out and go to the hub landing page so the user can log in again
							BelravelAccountManager.logoutSync(LoyaltyHubWebActivity.this);
                            LoyaltyHubWebActivity.launchLandingPage(LoyaltyHubWebActivity.this,title);
						}}

                    , "OK" );
					break;
				default:
					break;
				}
				//make sure loyalty_init is reset if the login fails
				loyalty_init = false;
				postHideSpinner();
			}}, true, true);
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        // On RESULT_OK a fresh ticket is fetched and handed to the page together with the install
        // id. A cancelled or failed return, or a failed ticket fetch, shows the generic
        // authentication error. The spinner is hidden in each branch.
        case REQUEST_USER_AUTHENTICATION:
            String dataString = "data is null";
            if (data != null)
                dataString = data.getDataString();
            DLog.v("OnActivityResult from UserAccountActivity: result code: " + resultCode + " data: " + dataString);
            if (resultCode == RESULT_OK)
            {
                LoyaltyManager.getValidUserTicket(new BelravelAccountManager.AccountRequestListener()
                {
                    @Override
                    public void onFailure(AccountRequestType reqParams,
                            int errorCode, SSOErrorResponse response) {
                        showGenericAuthErrorPopup();
                        postHideSpinner();
                    }
                    
                    @Override
                    public void onSuccess(AccountRequestType reqParams,
                            Object response) {
                        AuthTicketInfo info = (AuthTicketInfo)response;
                        hubInterface.setHubInstallId(LoyaltyManager.getInstallID());
                        hubInterface.setValidTicket(info);
                        postHideSpinner();
                    }

			        public void onFailure(AccountRequestType reqParams, int errorCode,
			                String title, String message) 
			        {
			    		showGenericAuthErrorPopup();
			            
			    		postHideSpinner();
			        }
                }, true);
            }
            else
            {
        		showGenericAuthErrorPopup();
                postHideSpinner();
            }
            break;
        case REQUEST_FACEBOOK_AUTH:
        	break;

        // Only a RESULT_OK result carrying a Barcode extra is processed; anything else falls
        // through to break with no spinner change.
        case 9002:
            //scanner activity
            if (resultCode != RESULT_OK || data == null || !data.hasExtra("Barcode"))
            {
                // Nothing to process
            }
            else
            {
            	postShowSpinner();
            	
                String rawcode = data.getStringExtra("Barcode");
                String code = rawcode;
                
                // Everything after the first y_code= marker is taken as the code, so a raw value
                // ending in ?y_code=ABC123 yields ABC123. A raw value without the marker is used
                // whole.
                if ( rawcode.contains("y_code=") )
                    code = rawcode.substring( rawcode.indexOf( "y_code=" ) + "y_code=".length() );
                final String uuid = code;

                DLog.v("Barcode scan success result  raw code: " + rawcode +  " extracted uuid: " + code);
                
                LoyaltyManager.validateLoyaltyCode(LoyaltyHubWebActivity.this, uuid, new LoyaltyManager.ValidateLoyaltyCodeListener()
                {
                    @Override
                    public void success(Node linkNode)
                    {
                    	postHideSpinner();

                    	// A Campaign value of servergenerated marks a ticket scan. Those scans
                    	// skip the points submission and show the FailureMessage text as the popup
                    	// message, even when SuccessFlag is true.
                    	boolean isTicketScan = linkNode.getTextForChild("Campaign").equals("servergenerated");

                        if ( linkNode.getBooleanChildWithName("SuccessFlag") )
                        {
                        	//Change the scan popup title and disable the loyalty points flow for ticket scans
                        	
                        	if (isTicketScan)
                        	{
                                Popup.popup(LoyaltyHubWebActivity.this, getString(R.string.loyalty_ticket_scan_title), linkNode.getTextForChild("FailureMessage") );                    		
                        	}
                        	else
                        	{
                                LoyaltyManager.submitLoyaltyCodeAction( LoyaltyHubWebActivity.this, linkNode.getTextForChild("UUID"), linkNode.getTextForChild("Campaign"), linkNode.getTextForChild("Group"));                        		
                        	}
                        }
                        else
                        {
                            // For an unsuccessful validation the title depends on the scan type,
                            // and an empty FailureMessage is replaced by the matching default
                            // error string.
                            Popup.popup(LoyaltyHubWebActivity.this, isTicketScan ? getString(R.string.loyalty_ticket_scan_title) : getString(R.string.loyalty_code_scan_title), 
                            		TextUtils.isEmpty( linkNode.getTextForChild("FailureMessage")) ? (isTicketScan ? getString(R.string.loyalty_ticket_scan_error) : getString(R.string.loyalty_code_scan_error) ) : linkNode.getTextForChild("FailureMessage") );
                        }
                        
                        //Update hub data when the user scans a code
                        hubInterface.refreshHubData();                        
                    }

                    @Override
                    public void failure(Node linkNode)
                    {
                    	postHideSpinner();
                    	
                        // A failure response must contain a UserMessage node; its Title and
                        // Content fill the popup, whose OK action does nothing.
                        Node usermsg_node = linkNode.getChildWithName( "UserMessage" );
                        Popup.actionPopup(LoyaltyHubWebActivity.this, usermsg_node.getTextForChild("Title"), usermsg_node.getTextForChild("Content") , new Runnable(){
							@Override
							public void run() {
								//Extra Dummy Action Callback
							}}, "OK" 
                        );
                    }
                });
                        
            }

        	break;
        // Unknown request codes only hide the spinner; REQUEST_FACEBOOK_AUTH returns without doing
        // anything.
        default:
        	postHideSpinner();
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	/**
	 * Onbackpressed wants to allow the user to navigate the web view, but skip back over the hub landing page if they try to get there.
	 * However, they may not have navigated to the landing page themsevles, so we'll only jump out of the hub if they follow a link out of the hub.
	 * To do this, only check the Url of the backstack's next item
	 */
	@Override
	public void onBackPressed() 
	{		
		// With history [landing, rewards, details] and details current, the back entry is rewards,
		// so the WebView goes back. From rewards, the back entry is the landing URL containing
		// /#/landing, so the activity is left instead. At index 0 there is no back entry, and the
		// default back behaviour runs unless the WebView can still go back.
		WebBackForwardList list = webView.copyBackForwardList();
		WebHistoryItem back_item = null;
		
		if (list != null)
		{
			int current_index = list.getCurrentIndex();
		
			if (current_index > 0)
				back_item = list.getItemAtIndex(current_index - 1);
			
			DLog.v("Loyalty", "--------------------");		

			if (back_item == null)
				DLog.v("Loyalty", "Back item null");
			else
			{
				DLog.v("Loyalty",  "Hub Back/Forward List: Array size: " + list.getSize() + 
						"\n current index before pop: " + current_index + 
						"\n current title before pop: " + list.getCurrentItem().getTitle() +
						"\n back item title: " + back_item.getTitle() + 
						"\n back item url: " + back_item.getUrl() +
						"\n back item orig url: " + back_item.getOriginalUrl());
			}

			DLog.v("Loyalty", "--------------------");		
		}

		boolean skip_item = false;

		if (back_item != null)
		{			
			if ( back_item.getUrl().contains(PATH_TO_SKIP))
				skip_item = true;
		}
		
		if (skip_item)
		{
			DLog.v("Loyalty", "Native override, popping loyalty hub");
			super.onBackPressed();
		}
		else if (webView.canGoBack())
		{
			webView.goBack();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void populateTitlebar() 
	{
		super.populateTitlebar();
	    // Set after the base title bar is populated so the extra title replaces any default; it is
	    // null when EXTRA_TITLE was not given.
	    setTitle(title);
	}
	

	@Override
	protected String getAnalyticsMajorString() {
		return analyticsMajorRes;
	}

	@Override
	protected String getAnalyticsMinorString() {
		return analyticsMinorRes;
	}
	
}
