/*
 * Shows a sign-up screen whose header text and login buttons come from a promo config, with a
 * registration form that is checked as the user types. onResume inflates the layout, binds the
 * views and adds every Rx stream to a fresh CompositeSubscription, and onPause unsubscribes it, so
 * these streams live only while the activity is resumed. A click on the create button sends the
 * stored RegistrationData when the form is valid. The config buttons either start a login activity
 * for result or run a carrier-check anonymous sign-in. Each success path ends in
 * onSuccessfulRegistration, which opens the feature URL or finishes.
 */
package com.belravel.nba.mobile.accounts.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.nhl.gc1314.buf.R;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.SSOLandingActivity;
import com.belravel.nba.mobile.accounts.YCLoginActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.AnonymousLoginCredentials;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.functions.Func5;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AflSSOLandingActivity extends YinzMenuActivity
{
	//================================================================================================================
	// Static
	
	// Constants
	public static final String EXTRA_FEATURE_ID		= "AflSSOLandingActivity Extra Feature Id";
	/**
	 * Extra holding the URL string that onSuccessfulRegistration opens in place of this screen;
	 * when it is absent the activity just finishes.
	 */
	public static final String EXTRA_FEATURE_YC_URL	= "AflSSOLandingActivity Extra YC Url";
	
	/**
	 * Static, so it is shared by every instance and defaults to false; onActivityResult reads it
	 * to decide whether a RESULT_OK needs its SSO result code examined or counts as success by
	 * itself.
	 */
	public static boolean isTicketmasterWorkflow = false;
	
	//================================================================================================================
	// Member variables
	
	// Intent Extra Data
	private String featureType;
	/**
	 * Stays null when the URL extra is missing, which is the case that makes
	 * onSuccessfulRegistration call finish().
	 */
	private YCUrl featureYCUrl;

	// Header texts and the frame holding the login buttons
	@BindView(R.id.login_activity_intro_text)
	TextView introText;
	@BindView(R.id.login_activity_create_text)
	TextView descriptionText;
	@BindView(R.id.login_activity_button_frame)
	LinearLayout buttonFrame;

	/**
	 * Clicks on this button are paired with the latest form validity in populateFromOnResume
	 * rather than reading the fields directly.
	 */
	@BindView(R.id.create_button)
	Button createButton;
	@BindView(R.id.first_name)
	TextView firstName;
	@BindView(R.id.first_error)
	TextView firstError;
	@BindView(R.id.last_name)
	TextView lastName;
	@BindView(R.id.last_error)
	TextView lastError;
	@BindView(R.id.email_address)
	TextView emailAddress;
	@BindView(R.id.email_error)
	TextView emailError;
	@BindView(R.id.create_password)
	TextView createPassword;
	/**
	 * Password errors come in pairs, one label under each password field, and validatePasses
	 * always sets both labels of a pair together.
	 */
	@BindView(R.id.pass_error_1)
	TextView passError1;
	@BindView(R.id.pass_match_error_1)
	TextView passMatchError1;
	@BindView(R.id.confirm_password)
	TextView confirmPassword;
	@BindView(R.id.pass_error_2)
	TextView passError2;
	@BindView(R.id.pass_match_error_2)
	TextView passMatchError2;

	@BindView(R.id.privacy_text)
	TextView privacyText;
	@BindView(R.id.privacy_button)
	Button privacyButton;

	/**
	 * Rebuilt each time the combined form check passes, so it holds the last valid input. It stays
	 * null until the form has been valid at least once.
	 */
	private RegistrationData registrationData;

	
	// Rx
	private CompositeSubscription mSubscriptions;
	/**
	 * Supplies the title, intro, description and button list for the feature named by featureType.
	 */
	private Observable<SSOConfigData.PromoConfig> promoConfigObservable;
	
	
	//================================================================================================================
	// Activity override methods
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		DLog.v("AFLSSO", "In onCreate");
		
		// Extras are read before super.onCreate, so featureType and featureYCUrl are already set
		// when the base-class creation logic runs.
		String url = getIntent().getStringExtra(EXTRA_FEATURE_YC_URL);
		featureType = getIntent().getStringExtra(EXTRA_FEATURE_ID);
		
		// YCUrl is only built from a non-null string, which leaves featureYCUrl null when there is
		// no URL.
		if (url != null) {
			featureYCUrl = new YCUrl(url);
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Only featureType is saved; featureYCUrl does not need it because onCreate rebuilds it
		// from the intent extra each time.
		savedInstanceState.putString("FEATURE_TYPE", featureType);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		featureType = savedInstanceState.getString("FEATURE_TYPE");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Initialize subscriptions
		this.mSubscriptions = new CompositeSubscription();

		// A new CompositeSubscription is needed on every resume because onPause unsubscribes the
		// old one, and an unsubscribed composite immediately unsubscribes anything added later;
		// populateFromOnResume adds to this one.
		populateFromOnResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Unsubscribe from all Subscriptions
		if (mSubscriptions != null && !mSubscriptions.isUnsubscribed()) {
			// This also drops any pending registration or carrier-check request, so its result
			// callback will not run after the activity pauses.
			mSubscriptions.unsubscribe();
		}
	}
	
	private void populateFromOnResume()
	{
		// The layout is inflated and bound again on every resume, so config buttons are added to a
		// fresh, empty button frame rather than piling up in the old one.
		this.setContentView(R.layout.login_ativity);
		ButterKnife.bind(this);

		// Load the promo config for this feature
		promoConfigObservable = BelravelAccountManager.getPromoConfigObservable(featureType);
		
		// ----------------------------------------------------
		// Add the click listeners and text watchers to the form
		
		this.mSubscriptions.add(this.promoConfigObservable
			.subscribeOn(Schedulers.computation())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Action1<SSOConfigData.PromoConfig>()
			{
				@Override public void call(SSOConfigData.PromoConfig promoConfig)
				{
					// Config values arrive on the main thread through observeOn, so they can be
					// written straight into the views.
					setTitle(promoConfig.title);
					introText.setText(promoConfig.pageTitle);
					descriptionText.setText(promoConfig.description);
					// Buttons are appended in config order; addButtonToFrame ignores types it does
					// not know.
					for (SSOConfigData.AuthButton button : promoConfig.buttons) {
						addButtonToFrame(buttonFrame, button);
					}
				}
			})
		);

		// Uses the "register" step of the TICKETMASTER_REGISTER workflow only to fill in the
		// privacy text and the privacy button's target.
		this.mSubscriptions.add(BelravelAccountManager.getWorkflowObservable(SSOConfigData.WorkflowType.TICKETMASTER_REGISTER)
								.observeOn(AndroidSchedulers.mainThread())
								.subscribeOn(Schedulers.computation()).subscribe(new Action1<SSOConfigData.Workflow>() {
									@Override
									public void call(SSOConfigData.Workflow workflow)
									{
										// With no "register" step, the privacy text and button
										// keep whatever the layout gives them.
										SSOConfigData.WorkflowStepConfig config = workflow.getStepConfig("register");
										if (config != null)
										{
											Object data_text = config.extraData.get("privacy_text");
											// Only String values are used. An empty string hides
											// the privacy text, and a missing or non-String value
											// leaves the layout text untouched.
											if(data_text instanceof String) {
												String privacy_text = (String) data_text;
												if(TextUtils.isEmpty(privacy_text)) {
													privacyText.setVisibility(View.GONE);
												} else {
													privacyText.setText(privacy_text);
												}
											}

											Object data_url = config.extraData.get("privacy_url");
											// The privacy button gets a click listener only when
											// privacy_url is a String; otherwise clicking it does
											// nothing here.
											if(data_url instanceof String) {
												final String privacy_url = (String) data_url;
												privacyButton.setOnClickListener(new View.OnClickListener()
												{
													@Override
													public void onClick(View v)
													{
														YCUrlResolver.get().resolveUrl(privacy_url, AflSSOLandingActivity.this);
													}
												});
											}
										}
									}
								}));



		// RxBinding emits the current text as soon as it is subscribed, so combineLatest below
		// yields a first validity value before the user types anything.
		Observable<TextViewTextChangeEvent> firstNameStream = RxTextView.textChangeEvents(firstName);
		Observable<TextViewTextChangeEvent> lastNameStream = RxTextView.textChangeEvents(lastName);
		Observable<TextViewTextChangeEvent> emailAddressStream = RxTextView.textChangeEvents(emailAddress);
		Observable<TextViewTextChangeEvent> createPasswordStream = RxTextView.textChangeEvents(createPassword);
		Observable<TextViewTextChangeEvent> confirmPasswordStream = RxTextView.textChangeEvents(confirmPassword);

		// Re-runs the whole check whenever any of the five fields changes, always using the latest
		// text of all five.
		Observable<Boolean> formObservable = Observable.combineLatest(firstNameStream, lastNameStream, emailAddressStream, createPasswordStream,
			confirmPasswordStream,
			new Func5<TextViewTextChangeEvent, TextViewTextChangeEvent, TextViewTextChangeEvent, TextViewTextChangeEvent, TextViewTextChangeEvent, Boolean>()
			{
				@Override
				public Boolean call(TextViewTextChangeEvent firstName, TextViewTextChangeEvent lastName,
									TextViewTextChangeEvent email, TextViewTextChangeEvent createPass,
									TextViewTextChangeEvent confirmPass)
				{
					// Because && short-circuits, an earlier failure skips the later validators,
					// and their error labels keep their previous visibility. For example, with an
					// empty first name the email label is not updated.
					boolean isValid = validateFirstName(firstName)
						&& validateLastName(lastName)
						&& validateEmail(email)
						&& validatePasses(createPass, confirmPass);

					if(isValid) {
						// The snapshot is taken only on a valid pass, so a later invalid edit
						// leaves the last valid data in place until the form becomes valid again.
						registrationData = new RegistrationData(AuthenticationType.BELRAVEL);
						registrationData.setFirst(firstName.text().toString());
						registrationData.setLast(lastName.text().toString());
						registrationData.setEmail(email.text().toString());
						registrationData.setPassword(createPass.text().toString());
					}

					return isValid;
				}
			});

		// withLatestFrom drops clicks that arrive before formObservable has emitted. It is also
		// the only subscriber to formObservable, so live validation starts with this subscription.
		mSubscriptions.add(RxView.clicks(createButton).withLatestFrom(formObservable, new Func2<Void, Boolean, Boolean>() {
			@Override
			public Boolean call(Void aVoid, Boolean aBoolean)
			{
				return aBoolean;
			}
		}).subscribe(new Action1<Boolean>() {
			@Override
			public void call(final Boolean isFormValid)
			{
				if(isFormValid) {
					DLog.v("RXSSO", "Submitting to server");

					// The request runs on the io scheduler and its result is handled on the main
					// thread, where the popup and navigation happen.
					mSubscriptions.add(BelravelAccountManager.getRegisterTicketmasterUserResponseObservable(registrationData)
										.subscribeOn(Schedulers.io())
										.observeOn(AndroidSchedulers.mainThread())
										.subscribe(new Action1<SSOErrorResponse>() {
											@Override
											public void call(SSOErrorResponse ssoErrorResponse)
											{
												// A null error response means the server accepted
												// the registration; anything else is shown to the
												// user with its title and message.
												if(ssoErrorResponse == null) {
													onSuccessfulRegistration();
												} else {
													Popup.actionPopup(AflSSOLandingActivity.this,ssoErrorResponse.errorTitle, ssoErrorResponse.errorMessage, new Runnable() {
														@Override
														public void run()
														{
															// do nothing for now
														}
													}, "OK");
												}

											}
										})
					);
				} else {
					DLog.v("RXSSO", "Form invalid");
				}
			}
		}));
	}
	
	@Override
	protected void populateViews()
	{
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// The SSO result code is a string extra naming an SSOLandingActivity.SSOResultCode
		// constant; with no data intent it stays null.
		String result = null;
		
		if (data != null)
		{
			result = data.getStringExtra("YC SSO auth result code");
			DLog.v("SSO", "Found SSO result code: " + result);
		}
		
		SSOLandingActivity.SSOResultCode sso_result = null;
		if (result != null) {
			// valueOf throws IllegalArgumentException if the string is not the exact name of a
			// constant.
			sso_result = SSOLandingActivity.SSOResultCode.valueOf(result);
		}
		
		// Only RESULT_OK is handled, so a cancelled or failed login activity leaves this screen as
		// it is.
		switch (resultCode) {
			case RESULT_OK:
				// When the flag is false, any OK result counts as success. When it is true, a null
				// result code or an unlisted code does nothing.
				if (isTicketmasterWorkflow) {
					if (sso_result != null) {
						switch (sso_result)
						{
							case THIRD_PARTY_LOGIN_SUCCESS:
							case LINK_ACCOUNT_SUCCESS:
								DLog.v("SSO", "Successful 3P link, launching sso feature");
								onSuccessfulRegistration();
								break;
							case LINK_ACCOUNT_FAILURE:
								Popup.popup(this, "Authentication Error", "There was a problem authenticating this account.  Please try again later.");
								break;
							// Data cannot be null here because a result code was read from it. The
							// third-party credentials extra is linked to the account before
							// success; if it is missing, the case is only logged.
							case THIRD_PARTY_YC_REGISTRATION_SUCCESS:{
								DLog.v("SSO", "Successful YC SSO registration, try to link 3P account");
								if (isTicketmasterWorkflow)
								{
									AccountCredentials loginCreds = (AccountCredentials) data.getSerializableExtra("YC SSO third party service auth credentials");
									if (loginCreds != null)
									{
										DLog.v("SSO", "Found TM account credentials: account: " + loginCreds.accountId);
										BelravelAccountManager.linkAccount(null, loginCreds);
										onSuccessfulRegistration();
									} else {
										DLog.v("SSO", "TM CREDS NULL");
									}
								}
							}
							break;
						}
					}
				} else {
					onSuccessfulRegistration();
				}
				break;
		}
	}

	/**
	 * Inflates a view for the button type and wires its click into mSubscriptions, so the handler
	 * stops on pause. Types other than the three listed add nothing to the frame.
	 */
	private void addButtonToFrame(LinearLayout buttonFrame, final SSOConfigData.AuthButton button)
	{
		View buttonView = null;
		
		if (button.type.equals(SSOConfigData.WorkflowType.TICKETMASTER))
		{
			buttonView = LayoutInflater.from(this).inflate(R.layout.afl_lockout_button_club_apps, buttonFrame, false);
			
			this.mSubscriptions.add(RxView.clicks(buttonView).subscribe(new Action1<Void>()
			{
				@Override public void call(Void aVoid)
				{

					Intent i = new Intent(AflSSOLandingActivity.this, YCLoginActivity.class);
					SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.TICKETMASTER);
					i.putExtra("LoginActivity workflow config", workflow);
					// Tells the login activity to link to the current account when a user is
					// already signed in, or to sign in fresh otherwise.
					i.putExtra("Login Activity is link account", BelravelAccountManager.isUserAuthenticated());
					startActivityForResult(i, SSOLandingActivity.REQUEST_CODE_PW_LOGIN);
				}
			}));
			
		} else if (button.type.equals(SSOConfigData.WorkflowType.ANONYMOUS)) {
			
			// The anonymous button first runs the carrier check and signs in anonymously only if
			// that check passes.
			buttonView = LayoutInflater.from(this).inflate(R.layout.afl_lockout_button_telstra, buttonFrame, false);
			
			this.mSubscriptions.add(RxView.clicks(buttonView).subscribe(new Action1<Void>()
			{
				@Override public void call(Void aVoid)
				{
					// Every branch below calls postHideSpinner before showing a result, so the
					// spinner shown here is hidden on success, auth failure and a failed check.
					AflSSOLandingActivity.this.showSpinner();
					AflSSOLandingActivity.this.mSubscriptions.add(BelravelAccountManager.getCarrierCheckObservable()
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<Boolean>()
						{
							@Override public void call(Boolean checkPassed)
							{
								if (checkPassed)
								{
									// Anonymous credentials are built from the analytics user id
									// and advertising id taken from AnalyticsManager at click
									// time.
									BelravelAccountManager.authenticateUser(AuthenticationType.ANONYMOUS, new BelravelAccountManager.AccountRequestListener(){

										@Override
										public void onSuccess(AccountRequestType type, Object extra)
										{
											AflSSOLandingActivity.this.postHideSpinner();
											AflSSOLandingActivity.this.onSuccessfulRegistration();
										}

										@Override
										public void onFailure(AccountRequestType type, int response_code, SSOErrorResponse response)
										{
											AflSSOLandingActivity.this.postHideSpinner();
											Popup.actionPopup(AflSSOLandingActivity.this, response.errorTitle, response.errorMessage, new Runnable() {
												@Override
												public void run()
												{
													// do nothing for now
												}
											}, "OK");
										}
									}, new AnonymousLoginCredentials(AnalyticsManager.getUserId(AflSSOLandingActivity.this), AnalyticsManager.advertisingId));
								} else {
									AflSSOLandingActivity.this.postHideSpinner();
									Popup.actionPopup(AflSSOLandingActivity.this, "Error", "Unable to verify you are a Telstra customer", new Runnable() {
										@Override
										public void run()
										{
											// do nothing for now
										}
									}, "OK");
								}
							}
						}));
				}
			}));
			
		} else if (button.type.equals(SSOConfigData.WorkflowType.BELRAVEL_LOGIN)) {
			
			buttonView = LayoutInflater.from(this).inflate(R.layout.afl_lockout_button_club_apps, buttonFrame, false);
			
			this.mSubscriptions.add(RxView.clicks(buttonView).subscribe(new Action1<Void>()
			{
				@Override public void call(Void aVoid)
				{
					SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.BELRAVEL_LOGIN);
					Intent i = new Intent(AflSSOLandingActivity.this, YCLoginActivity.class);
					i.putExtra("LoginActivity workflow config", workflow);
					startActivityForResult(i, SSOLandingActivity.REQUEST_CODE_PW_LOGIN);
				}
			}));
		}
		
		// buttonView stays null for an unrecognised type, and in that case nothing is added.
		if(buttonView != null) {
			buttonFrame.addView(buttonView);
		}
	}
	
	/**
	 * Shared end point of every sign-in or registration path. It asks for the basic profile and
	 * updates the carrier string, then leaves this screen.
	 */
	private void onSuccessfulRegistration() {

		BelravelAccountManager.getBasicUserProfile(null);
		BelravelAccountManager.updateProfileCarrierString();

		// The toast goes through runOnUiThread so it still shows when this method is called from
		// an account-manager listener callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AflSSOLandingActivity.this, "Success!", Toast.LENGTH_LONG).show();
			}
		});

		// REPLACE_TOP opens the feature in place of this activity; with no feature URL the
		// activity simply finishes.
		if (featureYCUrl != null) {
			YCUrlResolver.get().resolveUrl(featureYCUrl, this, URLResolver.LaunchType.REPLACE_TOP);
		} else {
			this.finish();
		}
	}
	
	/**
	 * Opens YCRegisterAccountActivity with the given workflow under REQUEST_CODE_REGISTER. The
	 * credentials extra is added only when creds is non-null.
	 */
	private void startBelravelRegistration(SSOConfigData.Workflow workflow, AccountCredentials creds) {
		DLog.v("SSO", "Starting registration activity for result");
		Intent i = new Intent(this, YCRegisterAccountActivity.class);
		i.putExtra("belravel registration workflow", workflow);
		if (creds != null) {
			i.putExtra("belravel registration workflow third party credentials", creds);
		}
		startActivityForResult(i, SSOLandingActivity.REQUEST_CODE_REGISTER);
	}

	@Override
	protected String getAnalyticsMajorString()
	{
		return "SSO_LANDING";
	}
	
	@Override
	public boolean getLockToPortrait() {
		// Phones are locked to portrait and tablets may rotate.
		return !Config.isTABLET;
	}

	/**
	 * Each validator both returns the result and shows or hides its field's error label, which is
	 * how errors appear while the user types.
	 */
	private boolean validateFirstName(TextViewTextChangeEvent firstName) {
		if(!TextUtils.isEmpty(firstName.text())) {
			firstError.setVisibility(View.GONE);
			return true;
		} else {
			firstError.setVisibility(View.VISIBLE);
			return false;
		}
	}

	private boolean validateLastName(TextViewTextChangeEvent lastName) {
		if(!TextUtils.isEmpty(lastName.text())) {
			lastError.setVisibility(View.GONE);
			return true;
		} else {
			lastError.setVisibility(View.VISIBLE);
			return false;
		}
	}

	private boolean validatePasses(TextViewTextChangeEvent createPass, TextViewTextChangeEvent confirmPass) {
		boolean isValid = true;

		// The lookaheads require at least one digit, one lowercase and one uppercase letter, and
		// the length must be 8 to 20 because matches() needs the whole string to fit. For example,
		// "Abcdefg1" passes while "abcdefg1" fails for lack of an uppercase letter.
		String password = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,20})";

		// Both checks always run, so the mismatch labels and the strength labels update
		// independently; for example, "Abc" entered twice shows only the strength errors.
		if(!createPass.text().toString().equals(confirmPass.text().toString())) {
			passMatchError1.setVisibility(View.VISIBLE);
			passMatchError2.setVisibility(View.VISIBLE);
			isValid = false;
		} else {
			passMatchError1.setVisibility(View.GONE);
			passMatchError2.setVisibility(View.GONE);
		}

		if(!createPass.text().toString().matches(password)) {
			passError1.setVisibility(View.VISIBLE);
			passError2.setVisibility(View.VISIBLE);
			isValid = false;
		} else {
			passError1.setVisibility(View.GONE);
			passError2.setVisibility(View.GONE);
		}

		return isValid;
	}

	private boolean validateEmail(TextViewTextChangeEvent email) {
		// EMAIL_ADDRESS must match the whole text, so an address with surrounding spaces is
		// rejected.
		if(!android.util.Patterns.EMAIL_ADDRESS.matcher(email.text().toString()).matches()) {
			emailError.setVisibility(View.VISIBLE);
			return false;
		} else {
			emailError.setVisibility(View.GONE);
			return true;
		}
	}
}
