/*
 * Builds a screen of account rows from the SSOConfigData passed in the launching intent and lets
 * the user link or unlink each account. A click on a row either confirms and sends an unlink
 * through BelravelAccountManager or starts linking: Facebook through its LoginManager, Twitter
 * through its own login button callback, and the other account types through YCLoginActivity
 * started for a result. onActivityResult hands request code 99 to the login-result handling and
 * every other code to the Facebook and Twitter SDKs. Successful link and unlink requests end in
 * onLinkEventSuccess, which refreshes the row held in linkButton, so linkButton and authType have
 * to be set before each request starts.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.nhl.gc1314.buf.R;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.accounts.SSOLandingActivity.SSOResultCode;
import com.belravel.nba.mobile.accounts.BelravelAccountManager.AccountRequestListener;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.AuthAccount;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.Workflow;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.WorkflowType;
import com.belravel.nba.mobile.social.facebook.FacebookManager;

import java.util.Arrays;

public class LinkAccountActivity extends YinzMenuActivity {

	/**
	 * Intent extra key for the SSOConfigData; onCreate reads it with getSerializableExtra, and a
	 * missing extra leaves config null, so populate adds no rows.
	 */
	public static final String EXTRA_ACCOUNTS_CONFIG = "LinkAccountActivity accounts config";
	private SSOConfigData config;
	private LinearLayout accountsFrame;
	/**
	 * Created in onCreate; onActivityResult feeds it every result whose request code isn't
	 * REQUEST_CODE_ACCOUNT_LINK, which is how the Facebook login started in
	 * startLinkAccountWorkflow completes.
	 */
	private CallbackManager callbackManager;
	private View buttonTwitterUnlink,buttonFacebookUnlink;
	/**
	 * Only the tracker of the last Facebook row populate builds is kept here, and onDestroy stops
	 * that one.
	 */
	private ProfileTracker profileTracker;
	
	/**
	 * Type of the account last clicked; read by onActivityResult when the login activity reports
	 * LINK_ACCOUNT_SUCCESS.
	 */
	private AuthenticationType authType;
	
	/**
	 * isFacebookWorkflow is set once a Facebook token is found after an SDK result;
	 * isNativeLinkWorkflow is true for account types other than Facebook and Twitter.
	 * onLinkEventSuccess clears both.
	 */
	private boolean isFacebookWorkflow, isNativeLinkWorkflow;
	
	private LoginButton buttonFacebook;
	private TwitterLoginButton buttonTwitter;
	
	private View facebookButtonGroup, twitterButtonGroup;
	/**
	 * Trailing spaces appended to the Twitter button label by setAccountLinked when a Twitter
	 * session exists and the account is linked.
	 */
	public static final String TWITTER_LABEL_OFFSET = "          ";
	/**
	 * Row whose linked icon onLinkEventSuccess refreshes through setAccountLinked; each link and
	 * unlink path assigns it before its request is sent.
	 */
	private View linkButton;
	/**
	 * Request code for YCLoginActivity; onActivityResult treats any other code as a Facebook or
	 * Twitter SDK result.
	 */
	public static final int REQUEST_CODE_ACCOUNT_LINK = 99;
	
	/**
	 * Ignores success and only hides the spinner on failure.
	 */
	AccountRequestListener requestListener = new AccountRequestListener() {
		@Override
		public void onSuccess(AccountRequestType requestType, Object responseObject) {
		}

		@Override
		public void onFailure(AccountRequestType requestType, int responseCode, SSOErrorResponse error) {
			LinkAccountActivity.this.postHideSpinner();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		DLog.v("Calling onCreate() in RegisterAccountActivity");
		config = (SSOConfigData) this.getIntent().getSerializableExtra(EXTRA_ACCOUNTS_CONFIG);
		DLog.v("SSO","found config: " + (config != null));
		
		
		super.onCreate(savedInstanceState);
		callbackManager = CallbackManager.Factory.create();
		
		// populate adds rows to accountsFrame, which populateViews assigns, and reads the config
		// taken from the intent above.
		populate();
	}
	
	
	
	@Override
	protected void onDestroy() {
		// The null check covers configs without a Facebook row, where no tracker is created.
		if(profileTracker != null) profileTracker.stopTracking();
		super.onDestroy();
	}



	/**
	 * Rebuilds accountsFrame with one row per configured account, in config order. Facebook and
	 * generic rows share one entry layout whose button is tagged with its AuthAccount so onClick
	 * knows which account was hit; Twitter rows use their own layout with the SDK login button
	 * plus an overlay unlink button.
	 */
	private void populate()
	{
		if(config != null) {
			// Clearing first keeps a repeated call from adding duplicate rows.
			accountsFrame.removeAllViews();
			
			for(final AuthAccount account: config.accounts)
			{
				View v = null;
				if(account.type == AuthenticationType.FACEBOOK) 
				{
					v = inflate.inflate(R.layout.sso_linked_account_entry,null);
					final View button = v.findViewById(R.id.account_button);
					
					button.setOnClickListener(this);
					// The tag is what routes a click on this button to the link or unlink branch
					// of onClick.
					button.setTag(account);
					
					setAccountLinked(account.type, button);
					
					((TextView)v.findViewById(R.id.button_text)).setText(account.buttonLabel);
					((TextView)v.findViewById(R.id.account_description)).setText(account.description);
					
					// When the Facebook profile changes and no access token is left, the account
					// is unlinked on the server; when a token exists but the account isn't linked
					// yet, only linkButton is set, and the link request itself is sent from
					// onActivityResult.
					profileTracker = new ProfileTracker() {
					    @Override
					    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) 
					    {
					    	if(AccessToken.getCurrentAccessToken() == null)
					    	{
					    		DLog.v("Facebook|SSO","Unlinking FB account");
					    		linkButton = facebookButtonGroup;
					    		unlinkAccount(AuthenticationType.FACEBOOK);
					    	} 
					    	else if(!BelravelAccountManager.isAccountLinked(AuthenticationType.FACEBOOK))
					    	{
					    		DLog.v("Facebook|SSO","Linking FB account");
					    		linkButton = facebookButtonGroup;
					    	}
					    }
					};
					
					((TextView)v.findViewById(R.id.account_description)).setText(account.description);
					setAccountLinked(account.type, button);
				} 
				
				else if(account.type == AuthenticationType.TWITTER) 
				{
					v = inflate.inflate(R.layout.sso_linked_twitter_entry, null);
					// Kept so onLinkEventSuccess and the Twitter callback can reach this row.
					twitterButtonGroup = v;
					buttonTwitter = (TwitterLoginButton) v.findViewById(R.id.twitter_login_button);
					// Login success goes to twitterCallback, which sends the link request.
					buttonTwitter.setCallback(twitterCallback);
					buttonTwitter.setTextSize(15);
					
					// Overlay that triggers an unlink; it is tagged too, but onClick matches it by
					// identity first, so the unlink branch handles it.
					buttonTwitterUnlink = v.findViewById(R.id.trans_button);
					buttonTwitterUnlink.setOnClickListener(this);
					buttonTwitterUnlink.setTag(account);
					
					setAccountLinked(account.type, twitterButtonGroup);
					
				}
				else 
				{
					v = inflate.inflate(R.layout.sso_linked_account_entry,null);
					final View button = v.findViewById(R.id.account_button);
					button.setOnClickListener(this);
					button.setTag(account);
					
					setAccountLinked(account.type, button);
					
					((TextView)v.findViewById(R.id.button_text)).setText(account.buttonLabel);
					((TextView)v.findViewById(R.id.account_description)).setText(account.description);
					
				}

				accountsFrame.addView(v);
			}
		}
	}
	
	/**
	 * Reads the linked state from BelravelAccountManager on each call, so the same method shows
	 * the icon after a link and hides it after an unlink. For Twitter it only changes the button
	 * label, and only when an active session exists and the account is linked; nothing is reset
	 * otherwise.
	 */
	private void setAccountLinked(AuthenticationType accountType, View accountButtonGroup) {
		
		DLog.v("SSO","Setting account linked for: " + accountType + " : " + BelravelAccountManager.isAccountLinked(accountType));
		
		final boolean isLinked = BelravelAccountManager.isAccountLinked(accountType);
		if(accountType == AuthenticationType.TWITTER) 
		{
			TwitterSession session = Twitter.getSessionManager().getActiveSession(); 
			
			if(session != null && isLinked) {
				buttonTwitter.setText("TWITTER" + TWITTER_LABEL_OFFSET);	
			}

		} else {
			// Only the linked_icon inside this row is toggled. INVISIBLE keeps the space the icon
			// takes in the layout.
			if(accountButtonGroup != null) {
				View innerLinked = accountButtonGroup.findViewById(R.id.linked_icon);
				if(innerLinked != null) {
					innerLinked.setVisibility(isLinked ? View.VISIBLE : View.INVISIBLE);
				}
			}	
		}
	}
	
	@Override
	protected void populateTitlebar() 
	{
		super.populateTitlebar();
		this.setTitle("ACCOUNTS");
	}
	
	
	@Override
	protected void populateViews() 
	{
		this.setContentView(R.layout.sso_link_account_activity);
		// populate adds its rows to this frame, so it has to be assigned before populate runs.
		this.accountsFrame = (LinearLayout) this.findViewById(R.id.accounts_frame); 
	}
	
	@Override
	public void onClick(View v) {

		// Unlink overlay buttons are matched by identity before the tag check, so they go to the
		// confirm-and-unlink path.
		if(v.equals(buttonFacebookUnlink) || v.equals(buttonTwitterUnlink)) {
			
			final AuthenticationType authType = v.equals(buttonFacebookUnlink) ? AuthenticationType.FACEBOOK : AuthenticationType.TWITTER;
			// The dialog text comes from the account config BelravelAccountManager holds for this
			// type, not from the view's tag.
			final AuthAccount account = BelravelAccountManager.getAuthAccountConfig(authType);
			
			Popup.actionPopup(LinkAccountActivity.this, account.unlinkDialogTitle, 
					account.unlinkDialogMessage,
					new Runnable() {
						@Override
						public void run() {
							// The spinner stays until onLinkEventSuccess or the unlink failure
							// handler hides it.
							postShowSpinner();

							if(authType == AuthenticationType.FACEBOOK) {
								linkButton = facebookButtonGroup;
							} else {
								linkButton = twitterButtonGroup;
							}
							
							unlinkAccount(account.type);
						}
					}, "OK", 
					new Runnable() {
						@Override
						public void run() {
							
						}
					}, "Cancel");
		} 
		
		else {
			if(v.getTag() instanceof AuthAccount) 
			{
				final AuthAccount account = (AuthAccount) v.getTag();
				
				linkButton = v;
				authType = account.type;
				// True for every type except Facebook and Twitter; for example TICKETMASTER gives
				// true, so onActivityResult reads the login activity's SSO result code for it.
				isNativeLinkWorkflow = authType == AuthenticationType.FACEBOOK || authType == AuthenticationType.TWITTER ? false : true;
				
				// A linked account offers unlink after confirmation; an unlinked one starts the
				// link flow for its type.
				if(BelravelAccountManager.isAccountLinked(account.type))
				{
					Popup.actionPopup(LinkAccountActivity.this, account.unlinkDialogTitle, 
							account.unlinkDialogMessage,
							new Runnable() {
								@Override
								public void run() {
									LinkAccountActivity.this.postShowSpinner();
									LinkAccountActivity.this.unlinkAccount(account.type);
									if(account.type == AuthenticationType.FACEBOOK) {
										// Also logs out of the Facebook SDK, which clears its
										// current access token and profile.
										LoginManager.getInstance().logOut();
									}
								}
							}, "OK", 
							new Runnable() {
								@Override
								public void run() {
									
								}
							}, "Cancel");
				} 
				else 
				{
					startLinkAccountWorkflow(account);
				}
			}
		}

		// The base class still receives every click, including those handled above.
		super.onClick(v);
	}
	
	
	/** Twitter (Fabric) login callback. */
	private Callback twitterCallback = new Callback<TwitterSession> () {
		// The link request is built from the session manager's active session in
		// linkTwitterAccount, while result.data is only logged; on failure only a log is written
		// and the row stays as it was.
		@Override
		public void success(Result<TwitterSession> result) {
			DLog.v("SSO|Twitter|Fabric", "Successful Twitter Callback");
		    TwitterSession session = result.data;
		    
		    if(session != null) {
		    	DLog.v("SSO|Twitter|Fabric", "Twitter session found: \n" 
		    			+ session.getUserName() + " User Id: " + session.getUserId() + "\nToken: " + session.getAuthToken());
		    } else {
		    	DLog.v("SSO|Twitter|Fabric", "Twitter session found to be NULL");
		    }
		    
		    linkButton = twitterButtonGroup;
		    linkTwitterAccount();
		}

		@Override
		public void failure(TwitterException exception) {
			DLog.v("SSO|Twitter|Fabric", "FAILED Twitter Callback.  Exception: " + exception.getMessage());
		}
	};
	
	/**
	 * Needs a current Facebook access token; onActivityResult calls this only after checking that
	 * one exists.
	 */
	private void linkFacebookAccount() {
		AccountCredentials creds = new AccountCredentials(AuthenticationType.FACEBOOK,AccessToken.getCurrentAccessToken().getToken());
		
		linkAccount(creds);		
	}
	
	/**
	 * Without an active session or auth token no request is sent and no error is shown.
	 */
	private void linkTwitterAccount() {
		TwitterSession session = Twitter.getSessionManager().getActiveSession();
		if(session != null) {
			TwitterAuthToken authToken = session.getAuthToken();
			if(authToken != null) {
				AccountCredentials creds = new AccountCredentials(authToken);
				linkAccount(creds);
			}
		}
	}
	
	/**
	 * Success routes to onLinkEventSuccess with the credentials' account type; failure hides the
	 * spinner and shows the server's error title and message in a popup posted through
	 * mainHandler.
	 */
	private void linkAccount(final AccountCredentials creds) {
		
		BelravelAccountManager.linkAccount(new AccountRequestListener() {

			@Override
			public void onSuccess(AccountRequestType requestType,
					Object responseObject) {
				DLog.v("Facebook|Ticketmaster|SSO","Successfully linked account, retrieving user data.");

				
				LinkAccountActivity.this.onLinkEventSuccess(creds.accountType);
			}

			@Override
			public void onFailure(AccountRequestType requestType,
					int responseCode, final SSOErrorResponse error) {
				DLog.v("Facebook|Twitter|Ticketmaster|SSO","Failure linking account.  Response code: " + responseCode 
						+ " title: " + error.errorTitle + " message: " + error.errorMessage);
				
				DLog.v("Facebook|Twitter|Ticketmaster|SSO","Moving on to load user data.");
				
				LinkAccountActivity.this.postHideSpinner();
				
				Popup.actionPopup(LinkAccountActivity.this, mainHandler, error.errorTitle, 
						error.errorMessage, 
						new Runnable() {
							@Override
							public void run() {
								
							}
						}, "OK");
			}
			
		}, creds);
	}
	

	
	/**
	 * On success a Facebook unlink also clears the local Facebook login through FacebookManager
	 * before the row is refreshed; other types go straight to onLinkEventSuccess. Failure is
	 * handled as in linkAccount.
	 */
	private void unlinkAccount(final AuthenticationType authType) {
		BelravelAccountManager.unlinkAccount(new AccountRequestListener() {
			
			@Override
			public void onSuccess(AccountRequestType requestType, Object responseObject) {
				DLog.v("SSO","Successfully unlinked account for type: " + authType);
				
				// Only FACEBOOK has local cleanup; other types skip the switch.
				switch(authType) {
					case FACEBOOK:
						FacebookManager.logoutLocal(LinkAccountActivity.this);
						break;
				}
				
				
				LinkAccountActivity.this.onLinkEventSuccess(authType);
			}
			
			@Override
			public void onFailure(AccountRequestType requestType, int responseCode, final SSOErrorResponse error) {
								DLog.v("SSO","Failure unlinking account. Response code: " + responseCode 
						+ " title: " + error.errorTitle + " message: " + error.errorMessage);
				
				DLog.v("SSO","Moving on to laod user data.");
				
				LinkAccountActivity.this.postHideSpinner();
				
				Popup.actionPopup(LinkAccountActivity.this, mainHandler, error.errorTitle, 
						error.errorMessage, 
						new Runnable() {
							@Override
							public void run() {
								
							}
						}, "OK");
			}
		}, authType);
	}
	
	/**
	 * Facebook starts the SDK login, whose result reaches onActivityResult with a request code
	 * other than 99. The ticket and login types look up their Workflow in config.workflows by the
	 * WorkflowType string key and open YCLoginActivity, and a missing entry passes a null workflow
	 * on. Twitter and any other type start nothing here.
	 */
	private void startLinkAccountWorkflow(AuthAccount account) {
		WorkflowType type = WorkflowType.UNKNOWN;
		Workflow workflow = null;
		switch(account.type) 
		{
			case FACEBOOK:
				type = WorkflowType.FACEBOOK;
				// Configured permissions are used when present; an empty list falls back to the
				// email permission alone.
				if(account.permissions.size() > 0) {
					LoginManager.getInstance().logInWithReadPermissions(this, account.permissions);
				} else {
					LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
				}
				break;
			case TICKETMASTER:
				workflow = config.workflows.get(WorkflowType.toString(type = WorkflowType.TICKETMASTER));
				DLog.v("SSO","Found workflow: " + (workflow != null) + " for type: " + AuthenticationType.toString(account.type));
				startLogin(workflow);
				break;
			case VERITIX: 
				workflow = config.workflows.get(WorkflowType.toString(type = WorkflowType.VERITIX));
				DLog.v("SSO","Found workflow: " + (workflow != null) + " for type: " + AuthenticationType.toString(account.type));
				startLogin(workflow);
				break;
			case BELRAVEL: 
				workflow = config.workflows.get(WorkflowType.toString(type = WorkflowType.BELRAVEL_LOGIN));
				DLog.v("SSO","Found workflow: " + (workflow != null) + " for type: " + AuthenticationType.toString(account.type));
				startLogin(workflow);
				break;
			case FIVE_HUNDRED_FRIENDS: 
				workflow = config.workflows.get(WorkflowType.toString(type = WorkflowType.FF_LOGIN));
				DLog.v("SSO","Found workflow: " + (workflow != null) + " for type: " + AuthenticationType.toString(account.type));
				startLogin(workflow);
				break;
				
		}
	}
	
	private void startLogin(Workflow workflow) 
	{
		final Intent intent = new Intent(this,YCLoginActivity.class);
		// The login activity has to read these extras by the same keys; the boolean flags this
		// launch as an account link.
		intent.putExtra("LoginActivity workflow config", workflow);
		intent.putExtra("Login Activity is link account", true);
		startActivityForResult(intent, REQUEST_CODE_ACCOUNT_LINK);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode,resultCode,data);
		
		DLog.v("SSO","onActivityResult request code: " + requestCode + " result code: " + resultCode
				+ " isFacebook workflow: " + isFacebookWorkflow + " isNativeLinkWorkflow: " + isNativeLinkWorkflow);
		
		String resultCodeStr = null;
		
		if(data != null) {
			resultCodeStr = data.getStringExtra("YC SSO auth result code");
			DLog.v("SSO","Found SSO result code: " + resultCodeStr);
		}
		
		SSOResultCode ssoResultCode = null;
		if(resultCodeStr != null) {
			// valueOf needs an exact SSOResultCode constant name and throws
			// IllegalArgumentException for any other non-null string. A missing extra leaves
			// ssoResultCode null, which shows the error popup.
			ssoResultCode = SSOResultCode.valueOf(resultCodeStr);
		}
		
		switch(requestCode) 
		{
			case REQUEST_CODE_ACCOUNT_LINK:
				if(resultCode == RESULT_OK) 
				{
					// The Facebook flag only logs here; Facebook linking is driven from the
					// default branch below.
					if(isFacebookWorkflow) {
						DLog.v("SSO","Successful FB auth and found existing account, so launching sso feature");
					} else if(isNativeLinkWorkflow) {
						
						// LINK_ACCOUNT_SUCCESS completes the link with the authType saved in
						// onClick; any other code, or no code at all, shows the generic error
						// popup.
						if(ssoResultCode != null) {
							switch(ssoResultCode) {
								case LINK_ACCOUNT_SUCCESS:
									DLog.v("SSO","Successful TM auth, linking account");
									onLinkEventSuccess(authType);
									
									break;
								default:
									Popup.actionPopup(LinkAccountActivity.this, mainHandler, "Problem Linking Account", 
									"There was a problen linking this account.  Please try again later.", 
									new Runnable() {
										@Override
										public void run() {
											
										}
									}, "OK");
							}
						} else {
							DLog.v("SSO","Bar");
							Popup.actionPopup(LinkAccountActivity.this, mainHandler, "Problem Linking Account", 
									"There was a problen linking this account.  Please try again later.", 
									new Runnable() {
										@Override
										public void run() {
											
										}
									}, "OK");
						}

					} else {
						DLog.v("SSO","Foo");
					}

					
					
				} else 
				{
					// A cancelled or failed login activity shows the same generic error.
					Popup.actionPopup(LinkAccountActivity.this, mainHandler, "Problem Linking Account", 
							"There was a problen linking this account.  Please try again later.", 
							new Runnable() {
								@Override
								public void run() {
									
								}
							}, "OK");
				}
				
				break;
			default: 
				DLog.v("SSO|Facebook", "onActivityResult() for Facebook or Twitter");
				// The Facebook SDK processes the result first, so the current access token read
				// next reflects a completed login.
				callbackManager.onActivityResult(requestCode, resultCode, data);
				
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				// Any result here with a Facebook token present sends a Facebook link request,
				// whichever SDK the result came from.
				if(accessToken != null) {
					DLog.v("SSO|Facebook", "onActivityResult() for FACEBOOK");
					isFacebookWorkflow = true;
					linkFacebookAccount();
				} else {
					DLog.v("SSO|Facebook", "Facebook session null");
				}
				
				
				if(buttonTwitter != null) {
					// Twitter's login button gets the same result afterwards and calls
					// twitterCallback on success.
					buttonTwitter.onActivityResult(requestCode, resultCode, data);
				}
				
				break;
		}
	}
	
	/**
	 * Called from request callbacks, so view changes go through runOnUiThread. Twitter shows the
	 * unlink overlay on top of its row after both link and unlink; other types refresh the icon in
	 * linkButton from the current linked state. Both workflow flags are cleared right away,
	 * outside the posted Runnables.
	 */
	private void onLinkEventSuccess(final AuthenticationType authType) {
		
		postHideSpinner();
		if(authType == AuthenticationType.TWITTER) {
			
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					buttonTwitterUnlink.setVisibility(View.VISIBLE);
					((ViewGroup) twitterButtonGroup).bringChildToFront(buttonTwitterUnlink);
					
					twitterButtonGroup.requestLayout();
					twitterButtonGroup.invalidate();
					
				}
				
			});

		} else {
			
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setAccountLinked(authType, linkButton);
					
				}
				
			});
		}
		
		isFacebookWorkflow = isNativeLinkWorkflow = false;
	}

	@Override
	protected String getAnalyticsMajorString() {
		return "SSO_ACCOUNTS";
	}
	
}
