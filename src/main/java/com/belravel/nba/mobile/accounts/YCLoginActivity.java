/*
 * Runs a sign-in screen that logs a user in, or links an account, through one of several
 * third-party services or the Belravel account system, chosen by the Workflow passed in the
 * launching Intent. onCreate reads that workflow and its "login" step, and populateViews installs
 * YCLoginFragment under the tag "Login". requestLogin builds credentials and hands them to
 * BelravelAccountManager with the shared requestListener. Its onSuccess and onFailure either
 * finish the screen through endLoginSequence or show a popup whose OK clears the password field
 * through the fragment. The creds field stored by requestLogin is what later result intents carry
 * back to the caller.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Intent;
import android.os.Bundle;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.nba.mobile.accounts.SSOLandingActivity.SSOResultCode;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.Workflow;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.WorkflowButton;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.WorkflowStepConfig;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.WorkflowType;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogin;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.HashMap;

public class YCLoginActivity extends YinzMenuActivity
{

	/**
	 * Intent extra key for the serialized Workflow; onCreate reads it with no fallback, so every
	 * launch must supply it.
	 */
	public static final String EXTRA_WORKFLOW_CONFIG = "LoginActivity workflow config";
	/**
	 * Intent extra key; when true, requestLogin links the entered account with linkAccount instead
	 * of authenticating it.
	 */
	public static final String EXTRA_LINK_ACCOUNT = "Login Activity is link account";
	
	/** auth requirements **/
	private AccountCredentials creds;
	/**
	 * Carries email and password for the Belravel login only; it is created once in onCreate and
	 * refilled by each Belravel request.
	 */
	private RegistrationData loginData;
	
	/**
	 * The workflow flags are fixed in onCreate from config.type, and requestLogin tests them in
	 * order outside the link flow.
	 */
	private boolean registered, isLinkAccountFlow, isTicketmasterWorkflow, isVeritixWorkflow, isOnesportWorkflow, isCleengWorkflow, isInvisionWorkflow, is500FriendsWorkflow, isSportsgroundWorkflow;
	/**
	 * The workflow's "login" step: it supplies the title bar text, the fragment's contents and the
	 * optional forgot-password URL.
	 */
	private WorkflowStepConfig loginStepConfig;
	/**
	 * config.type picks the branch in requestLogin and in both listener callbacks.
	 */
	private Workflow config;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		DLog.v("Calling onCreate() in YCLoginActivity");
		
		// Defaults to false, so an Intent without this extra runs a normal login.
		isLinkAccountFlow = this.getIntent().getBooleanExtra(EXTRA_LINK_ACCOUNT, false);
		config = (Workflow) this.getIntent().getSerializableExtra(EXTRA_WORKFLOW_CONFIG);
		DLog.v("SSO", "found config: " + (config != null) + " type: " + config.type);
		
		// Each flag is a single comparison against config.type; VERITIX and VERITIX2 both set
		// isVeritixWorkflow.
		isTicketmasterWorkflow = (config.type == WorkflowType.TICKETMASTER);
		isOnesportWorkflow = (config.type == WorkflowType.ONESPORT);
		isCleengWorkflow = (config.type == WorkflowType.CLEENG);
		is500FriendsWorkflow = (config.type == WorkflowType.FF_LOGIN);
		isVeritixWorkflow = (config.type == WorkflowType.VERITIX || config.type == WorkflowType.VERITIX2);
		isInvisionWorkflow = (config.type == WorkflowType.INVISION);
		isSportsgroundWorkflow = (config.type == WorkflowType.SPORTSGROUND_LOGIN);
		
		loginStepConfig = config.getStepConfig("login");
		
		DLog.v("SSO", "Found loginStepCOnfig: " + (loginStepConfig != null) + " descr: " + loginStepConfig.description);
		
		// loginStepConfig is already set before this call, so populateTitlebar and populateViews
		// can read it if they run from here.
		super.onCreate(savedInstanceState);
		
		loginData = new RegistrationData();
		
		// onCreate runs on the UI thread, and runOnUiThread runs the Runnable at once when called
		// from that thread, so populate executes before onCreate returns.
		runOnUiThread(new Runnable() {			
			@Override
			public void run()
			{
				populate();
				
			}
		});
	}
	
	
	
	/**
	 * Similar to onCreate, in that it is called once per instance of the activity. the call to this
	 * method will happen on the UI thread, so UI elements can be populated with data during this call and still be valid.
	 */
	private void populate() {
	
	}
	 
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		
		// The title comes from the workflow's login step rather than from a resource.
		setTitle(loginStepConfig.title);
	}
	
	@Override
	protected String getAnalyticsMajorString() {
		return "LOGIN";
	}

	protected void populateViews() {
		setContentView(R.layout.yc_login_activity);
		// The fragment is added with the tag "Login"; clearForm finds it by that same tag, so the
		// two strings must match.
		getFragmentManager().beginTransaction().add(R.id.content_frame, YCLoginFragment.newInstance(loginStepConfig),
				"Login").commit();
	}

	/**
	 * One listener serves every request that requestLogin starts; it reads config.type and the
	 * creds field when the response arrives, so the result reflects the latest request.
	 */
	BelravelAccountManager.AccountRequestListener requestListener = new BelravelAccountManager.AccountRequestListener()
			{
		@Override
		public void onSuccess(AccountRequestType type, Object extra) {
			// REGISTER and AUTHENTICATE successes return THIRD_PARTY_LOGIN_SUCCESS for the
			// third-party types, and LINK_ACCOUNT successes return LINK_ACCOUNT_SUCCESS. Other
			// request types, and workflow types missing from an inner switch, finish nothing and
			// leave the screen open.
			switch (type)
			{
			case REGISTER:
			case AUTHENTICATE:
				switch (config.type)
				{
				case TICKETMASTER:
					DLog.v("SSO", "Successful TM login, now returning to ssolanding to launch feature");
					// Third-party successes hand the credentials back so the calling screen can
					// launch the feature; the Belravel case below passes neither a code nor
					// credentials.
					endLoginSequence(RESULT_OK, SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
					break;
				case VERITIX:
				case VERITIX2:
					DLog.v("SSO", "Successful Veritix login, now returning to ssolanding to launch feature");
					endLoginSequence(RESULT_OK, SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
					// endLoginSequence only queues the finish on mainHandler, so this integration
					// event is still sent from this callback.
					IntegrationEventManager.performActionEvent("sso login event action type", "linked-veritix");
					break;
				case ONESPORT:
					DLog.v("SSO", "Successful OneSport login, now returning to ssolanding to launch feature");
					endLoginSequence(RESULT_OK, SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
					break;
				case CLEENG:
					DLog.v("SSO", "Successful Cleeng login, now returning to ssolanding to launch feature");
					endLoginSequence(RESULT_OK, SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
					break;
				case FF_LOGIN:
					DLog.v("SSO", "Successful FF login, now returning to ssolanding to launch feature");
					endLoginSequence(RESULT_OK, SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
					break;
				case INVISION:
					DLog.v("SSO", "Successful Invision login, now returning to ssolanding to launch feature");
					endLoginSequence(RESULT_OK, SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
					break;
				case SPORTSGROUND_LOGIN:
					DLog.v("SSO", "Successful Sportsground login, now returning to ssolanding to launch feature");
					endLoginSequence(RESULT_OK, SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
					break;
				case BELRAVEL_LOGIN:
					DLog.v("SSO", "Successful YC auth, now getting user profile");
					endLoginSequence(RESULT_OK, null, null);
					break;
				}
				break;
			case LINK_ACCOUNT:
				switch (config.type)
				{
				case TICKETMASTER:
					DLog.v("SSO", "Successful TM link, now returning to link account activity");
					endLoginSequence(RESULT_OK, SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
					break;
				case VERITIX:
				case VERITIX2:
					DLog.v("SSO", "Successful Veritix link, now returning to link account activity");
					endLoginSequence(RESULT_OK, SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
					break;
				case ONESPORT:
					DLog.v("SSO", "Successful OneSport link, now returning to link account activity");
					endLoginSequence(RESULT_OK, SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
					break;
				case CLEENG:
					DLog.v("SSO", "Successful Cleeng link, now returning to link account activity");
					endLoginSequence(RESULT_OK, SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
					break;
				case FF_LOGIN:
					DLog.v("SSO", "Successful FF login, now returning to ssolanding to launch feature");
					endLoginSequence(RESULT_OK, SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
					break;
				case INVISION:
					DLog.v("SSO", "Successful Invision login, now returning to ssolanding to launch feature");
					endLoginSequence(RESULT_OK, SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
					break;
				}
				break;
				
			default:
				break;
			}
			
		}

		@Override
		public void onFailure(AccountRequestType type,
				int response_code, SSOErrorResponse error) {
			// The spinner is hidden first, so every outcome below, whether a popup or a finish,
			// starts with it gone.
			postHideSpinner();
			// Cases that return handle the failure themselves; only those that break out reach the
			// generic popup after the switch.
			switch (type)
			{
			case REGISTER:
				switch (config.type)
				{
				case ONESPORT:
				case CLEENG:
					// Only a 403 redirects to Belravel registration; any other code falls into
					// default, leaves the outer switch and reaches the generic popup at the end.
					if (response_code == 403)
					{
						redirectToBelravelRegistration(config.type);
						return;
					}
				default:
					break;
				}
				break;
			case AUTHENTICATE:
				switch (config.type)
				{
				case TICKETMASTER:
				case FF_LOGIN:
				case INVISION:
					// For these three types a 403 with NO_YC_ACCOUNT goes to registration, and a
					// 403 with INVALID_CREDS or LOOKUP_FAILED uses the credential_error dialog.
					// Any other code or error falls through to the plain popup below.
					if (response_code == 403)
					{

						// error is read here and by every popup in this method, so the manager
						// must pass a non-null error to onFailure.
						SSOErrorResponse.APIErrorCode code = error.errorCode;
						DLog.v("SSO", "FOund no YC account logging in with 3P.  api error: " + code);

						// no yc account that matches this third party account
						// direct to yc registration
						if (code == SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT)
						{					
							redirectToBelravelRegistration(config.type);
							return;
						}


						/** if a 3P side auth issue happened with the auth being done for
						 *  the belravel account associated with the third party account, 
						 *  we need to deal with it here 
						 */
						if (code == SSOErrorResponse.APIErrorCode.INVALID_CREDS ||
								code == SSOErrorResponse.APIErrorCode.LOOKUP_FAILED)
						{
							handleAuthError(error);
							return;
						}
					}
					// Any other failure for these three types shows the server's title and
					// message; OK clears the password field.
					Popup.actionPopup(YCLoginActivity.this, mainHandler, error.errorTitle,
							error.errorMessage, new Runnable()
							{
						@Override
						public void run() {
							clearForm();
						}
							}, "OK");
					return;
				default:
					// Veritix, OneSport, Cleeng, Sportsground and Belravel logins land here for
					// every response code, so their dialog can offer the register button from the
					// "credential_error" step.
					handleAuthError(error);
					return;
				}
				
			// Every AUTHENTICATE path above returns, so control never falls into this case from
			// there.
			case LINK_ACCOUNT:
				switch (config.type)
				{
				case TICKETMASTER:
				case VERITIX:
				case VERITIX2:
				case ONESPORT:
				case CLEENG:
				case FF_LOGIN:
				case INVISION:
					// Link failures still finish with RESULT_OK and pass null credentials; the
					// caller tells failure from success only by the LINK_ACCOUNT_FAILURE code.
					endLoginSequence(RESULT_OK, SSOResultCode.LINK_ACCOUNT_FAILURE, null);
					return;
				default:
					// SPORTSGROUND_LOGIN and BELRAVEL_LOGIN link failures show nothing and keep
					// the screen open.
					return;
				}

			case GET_SEAT_INFO:
				// A seat info failure finishes with RESULT_OK and no result code, the same result
				// a plain Belravel login success sets.
				endLoginSequence(RESULT_OK, null, null);
				return;
			default:
				break;
			}
			DLog.v("SSO", "Default block in onFailure being called");
			// Reached by REGISTER failures other than a 403 for OneSport or Cleeng, and by request
			// types not listed above. This call passes no second button.
			Popup.actionPopup(YCLoginActivity.this, mainHandler, error.errorTitle,
					error.errorMessage, new Runnable()
					{
				@Override
				public void run() {
					clearForm();
				}
					}, "OK", null, null);  
		}
			};
			
			/**
			 * The spinner shown here stays up until a callback hides it. In the link flow only six
			 * workflow types start a request: VERITIX2 is linked as VERITIX, while
			 * SPORTSGROUND_LOGIN and BELRAVEL_LOGIN send nothing.
			 */
			public void requestLogin(String email, String pw)
			{
				showSpinner();
				if (isLinkAccountFlow)
				{
					switch (config.type)
					{
					case TICKETMASTER:
						creds = new AccountCredentials(AuthenticationType.TICKETMASTER, email, pw);
						BelravelAccountManager.linkAccount(requestListener, creds);
						break;
					case VERITIX:
					case VERITIX2:
						creds = new AccountCredentials(AuthenticationType.VERITIX, email, pw);
						BelravelAccountManager.linkAccount(requestListener, creds);
						break;
					case ONESPORT:
						creds = new AccountCredentials(AuthenticationType.ONESPORT, email, pw);
						BelravelAccountManager.linkAccount(requestListener, creds);
						break;
					case CLEENG:
						creds = new AccountCredentials(AuthenticationType.CLEENG, email, pw);
						BelravelAccountManager.linkAccount(requestListener, creds);
						break;
					case FF_LOGIN:
						creds = new AccountCredentials(AuthenticationType.FIVE_HUNDRED_FRIENDS,  email, pw);
						BelravelAccountManager.linkAccount(requestListener, creds);
						break;
					case INVISION:
						creds = new AccountCredentials(AuthenticationType.INVISION,  email, pw);
						BelravelAccountManager.linkAccount(requestListener, creds);
						break;
					}
				}
				else
				{
					// Each flag compares config.type to a different value, so at most one is true;
					// any type not listed, such as BELRAVEL_LOGIN, takes the Belravel branch.
					if (isTicketmasterWorkflow)
					{
						creds = new AccountCredentials(AuthenticationType.TICKETMASTER, email, pw);
						BelravelAccountManager.authenticateUser(AuthenticationType.TICKETMASTER, requestListener, creds);
					}
					else if (isVeritixWorkflow)
					{
						// The same ternary picks the type for both the credentials and the call,
						// so a VERITIX2 workflow authenticates as VERITIX2 outside the link flow.
						creds = new AccountCredentials(config.type == WorkflowType.VERITIX2 ? AuthenticationType.VERITIX2 : AuthenticationType.VERITIX, email, pw);
						BelravelAccountManager.authenticateUser(config.type == WorkflowType.VERITIX2 ? AuthenticationType.VERITIX2 : AuthenticationType.VERITIX, requestListener, creds);
					}
					else if (isOnesportWorkflow)
					{
						creds = new AccountCredentials(AuthenticationType.ONESPORT, email, pw);
						BelravelAccountManager.authenticateUser(AuthenticationType.ONESPORT, requestListener, creds);
					}
					else if (isCleengWorkflow)
					{
						creds = new AccountCredentials(AuthenticationType.CLEENG, email, pw);
						BelravelAccountManager.authenticateUser(AuthenticationType.CLEENG, requestListener, creds);
					}
					else if (is500FriendsWorkflow)
					{
						creds = new AccountCredentials(AuthenticationType.FIVE_HUNDRED_FRIENDS,  email, pw);
						BelravelAccountManager.authenticateUser(AuthenticationType.FIVE_HUNDRED_FRIENDS, requestListener, creds);
					}
					else if (isInvisionWorkflow)
					{
						creds = new AccountCredentials(AuthenticationType.INVISION,  email, pw);
						BelravelAccountManager.authenticateUser(AuthenticationType.INVISION, requestListener, creds);
					}
					else if (isSportsgroundWorkflow)
					{
						creds = new AccountCredentials(AuthenticationType.SPORTSGROUND,  email, pw);
						BelravelAccountManager.authenticateUser(AuthenticationType.SPORTSGROUND, requestListener, creds);
					}
					else
					{
						// The Belravel login sends loginData, not creds, so creds keeps whatever a
						// previous request stored.
						loginData.setEmail(email);
						loginData.setPassword(pw);
						AuthenticationType type = AuthenticationType.BELRAVEL;
						// Only the Belravel login posts this analytics event on RxBus.
						RxBus.getInstance().post(new AnalyticsEventSSOLogin(AuthenticationType.BELRAVEL));
						BelravelAccountManager.authenticateUser(type, requestListener, loginData);
					}
				}
			}
			
			/**
			 * Shows the error from the server using the workflow's "credential_error" step, which
			 * must exist with a buttons map. If that map has a "register" button, the popup adds a
			 * second action labelled from the button, which resolves its ycUrl with this activity.
			 * For example, a Cleeng failure whose step defines register gives OK plus that button;
			 * OK alone only clears the password.
			 */
			public void handleAuthError(SSOErrorResponse error)
			{
				final WorkflowStepConfig errorStep = config.getStepConfig("credential_error");
				HashMap<String, WorkflowButton> buttons = errorStep.buttons;
				if (buttons.containsKey("register"))
				{
					final WorkflowButton registerButton = buttons.get("register");
					Popup.actionPopup(YCLoginActivity.this, mainHandler, error.errorTitle,
							error.errorMessage, 
							new Runnable()
					{
						@Override
						public void run() {
							clearForm();
						}
					}, "OK", new Runnable()
					{
						@Override
						public void run() {	
							YCUrlResolver.get().resolveUrl(registerButton.ycUrl, YCLoginActivity.this);
						}

					}, registerButton.label);		
				}
				else
				{
					Popup.actionPopup(YCLoginActivity.this, mainHandler, error.errorTitle,
							error.errorMessage, 
							new Runnable()
					{
						@Override
						public void run() {
							clearForm();
						}
					}, "OK");
				}
			}
			
			/**
			 * Every type listed maps to THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION. Any other type
			 * keeps null, so endLoginSequence sets RESULT_OK with no extras. All types onFailure
			 * passes in are listed.
			 */
			private void redirectToBelravelRegistration(WorkflowType type)
			{
				SSOResultCode yc_result = null;
				switch (type)
				{
				case TICKETMASTER:
				case VERITIX:
				case VERITIX2:
				case ONESPORT:
				case CLEENG:
				case FF_LOGIN:
				case INVISION:
					yc_result = SSOResultCode.THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION;
					break;
				}
				endLoginSequence(RESULT_OK, yc_result, creds);
			}

	/**
	 * The work is posted to mainHandler, so setResult and finish run on that handler's thread
	 * whatever thread the listener called from. The creds parameter hides the field of the same
	 * name. With a code, the launching Intent itself is reused as the result, so the caller also
	 * gets back its original extras such as the workflow config.
	 */
	private void endLoginSequence(final int result, final SSOResultCode yc_result, final AccountCredentials creds)
	{
		postHideSpinner();
		mainHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				if (yc_result != null)
				{
					DLog.v("SSO", "Adding yc code to intent in endLoginSequence(): " + yc_result.name());
					Intent resultIntent = YCLoginActivity.this.getIntent();
					// The code travels as its enum name string, for example
					// "LINK_ACCOUNT_FAILURE".
					resultIntent.putExtra("YC SSO auth result code", yc_result.name());
					// creds can be null here, as on a link failure, which stores a null extra
					// under this key.
					resultIntent.putExtra("YC SSO third party service auth credentials", creds);
					setResult(result, resultIntent);
				}
				else
				{
					YCLoginActivity.this.setResult(result);
				}
				DLog.v("SSO", "FINISHING");
				YCLoginActivity.this.finish();
			}
		});
	}

	/**
	 * Opens a web page when the login step's extraData has "forgot_password_url", casting that
	 * value to String; with no step or no such key it opens the native forgot-password screen.
	 */
	public void startForgotPassword() {
		if(loginStepConfig != null && loginStepConfig.extraData.containsKey("forgot_password_url")) {
			Intent forgotWeb = new Intent(this, WebActivity.class);
			forgotWeb.putExtra("Web activity extra url", (String) loginStepConfig.extraData.get("forgot_password_url"));
			startActivity(forgotWeb);
		}
		else {
			Intent forgot = new Intent(this, YCForgotPasswordActivity.class);
			startActivity(forgot);
		}
	}
	
	private void clearForm()
	{
		// Every popup in this class uses this form, which keeps the email and clears only the
		// password.
		clearForm(false, true);
	}
	

	private void clearForm(boolean email, boolean password)
	{
		// If the fragment is not attached under "Login", nothing is cleared and no error is
		// raised.
		YCLoginFragment frag = (YCLoginFragment) getFragmentManager().findFragmentByTag("Login");
		if (frag != null)
			frag.clearForm(email, password);
	}

}
