/*
 * Runs account creation in one activity as a small state machine: email entry, an availability
 * check, password, optional demographics, then submission. Steps report back through
 * onStepCompleted with the state they finished, which merges their data into the shared
 * registerData, picks the next state and calls setState. setState either swaps in the step's
 * fragment or starts a network request. Request failures show a popup and restart at EMAIL. A
 * successful registration reaches endRegistrationSequence, which sets the activity result and
 * finishes according to the workflow type read from the starting intent.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.accounts.SSOLandingActivity;
import com.belravel.nba.mobile.accounts.SSOLandingActivity.SSOResultCode;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.BelravelAccountManager.AccountRequestListener;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.Workflow;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.WorkflowStepConfig;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.WorkflowType;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSORegister;
import com.belravel.nba.mobile.rewards.FiveHundredFriendsManager;
import com.belravel.nba.mobile.rewards.TermsDialogConfigData;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;

/**
 * Activity started from SSO landing that walks the user through creating a BelraVel account
 * (email, availability check, password, optional demographics, submit).
 */
public class YCRegisterAccountActivity extends YinzMenuActivity implements RegistrationWorkflowListener {


    /**
     * Intent extra key for the Serializable Workflow, which is required: onCreate reads
     * config.type straight away with no null check.
     */
    public final static String EXTRA_WORKFLOW_CONFIG = "belravel registration workflow";
    /**
     * Optional intent extra key for AccountCredentials from the landing page; when it is absent,
     * no field is prepopulated.
     */
    public final static String EXTRA_THIRD_PARTY_CREDS = "belravel registration workflow third party credentials";


    /**
     * Kept so onBackPressed can hide its tooltip; a new instance is assigned each time the EMAIL
     * state is entered.
     */
    EmailFragment emailFragment;
    /**
     * Starts at EMAIL, which populateViews enters first; onStepCompleted advances it and
     * onBackPressed reads it to pick the previous step.
     */
    private RegistrationState currState = RegistrationState.EMAIL;
    private ArrayList<RegistrationState> registrationSteps = new ArrayList<>();

    /**
     * Static, so shared by every instance; while false, onStepCompleted sends PASSWORD straight to
     * SUBMIT and the DEMOGRAPHICS step is never reached.
     */
    private static boolean demographicsEnabled = false;
    private boolean isLoyalty;

    AccountRequestListener checkinListener;

    private Workflow config;
    /**
     * The workflow step named "register", looked up once here and possibly null; the EMAIL case of
     * setState looks it up again from config.
     */
    private WorkflowStepConfig registrationStepConfig;
    /**
     * True only for the FF_REGISTER workflow type; it routes SUBMIT through the terms prompt and
     * sends back from SUBMIT to PASSWORD.
     */
    private boolean is500FriendsRegistration; // cache for getting specifically if this is a 500F registration
    private boolean registered;
    FragmentManager fragmentManager;

    private AccountCredentials thirdPartyCreds; // instance of 3p credentials obtained from landing page, if present

    /**
     * The one model filled across all steps and sent with every request; each step returns its own
     * RegistrationData, whose fields are copied in here.
     */
    private RegistrationData registerData;
    /**
     * Taken from the workflow config; when null, the 500 Friends terms dialog is skipped and
     * enrollment starts at once.
     */
    private TermsDialogConfigData termsData;

    @Override
    public void onCreate(Bundle savedInstanceState){

        Intent i = getIntent();
        config = (Workflow) i.getSerializableExtra(EXTRA_WORKFLOW_CONFIG);
        thirdPartyCreds = (AccountCredentials) i.getSerializableExtra(EXTRA_THIRD_PARTY_CREDS);
        // Cached here because setState and onBackPressed both branch on it.
        is500FriendsRegistration = (config.type == WorkflowType.FF_REGISTER);
        registrationStepConfig = config.getStepConfig("register");
        DLog.v("SSO", "Calling onCreate: workflow type: " + config.type);
        DLog.v("SSO", "Found registrationStepCOnfig: " + (registrationStepConfig != null));
        termsData = config.termsData;
        registerData = new RegistrationData();
        // store email address if we have one
        if (thirdPartyCreds != null) {
            DLog.v("SSO", "Found 3p creds of type: " + thirdPartyCreds.accountType);
            // Only FIVE_HUNDRED_FRIENDS credentials are used, and their accountId becomes the
            // email, so the email step opens already filled; other credential types are ignored.
            switch (thirdPartyCreds.accountType) {

                case FIVE_HUNDRED_FRIENDS:
                    DLog.v("SSO", "Setting email for prepopulation: " + thirdPartyCreds.accountId);
                    registerData.setEmail(thirdPartyCreds.accountId);
                    break;
                default:

                    break;
            }
        }

        // The superclass runs after config, termsData and registerData are set, so those fields
        // are ready for anything it triggers.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("CREATE ACCOUNT");
    }

    /**
     * Sets the layout that provides R.id.place_holder and then enters currState, which is EMAIL on
     * the first call, so the email step is the first screen.
     */
    protected void populateViews() {
        setContentView(R.layout.yc_register_activity);
        setState(currState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

    /**
     * Moves to a state and performs its entry action. EMAIL, PASSWORD and DEMOGRAPHICS show a
     * fragment, CHECK_AVAILABLE and SUBMIT start requests, and only the fragment cases and
     * CHECK_AVAILABLE assign currState here.
     */
    private void setState(RegistrationState state) {

        switch (state) {
            case EMAIL:{
                emailFragment = EmailFragment.newInstance(registerData, config.getStepConfig("register"));
                // The email step is added on top of whatever the placeholder holds, while later
                // steps replace it; every step is pushed onto the back stack.
                getFragmentManager().beginTransaction().addToBackStack(null).add(R.id.place_holder, emailFragment, "email").commit();
                currState = RegistrationState.EMAIL;
                break;
            }
            case CHECK_AVAILABLE:

                // This state has no screen of its own; its outcome comes back through the listener
                // in requestCheckAvailability.
                currState = RegistrationState.CHECK_AVAILABLE;
                requestCheckAvailability(registerData);

                break;
            case PASSWORD:{
                CreatePasswordFragment passwordFragment = new CreatePasswordFragment();
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.place_holder, passwordFragment, "Passwd").commit();
                currState = RegistrationState.PASSWORD;
                break;
            }
            case DEMOGRAPHICS:{
                DemographicsFragment demo = new DemographicsFragment();
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.place_holder, demo, "Demo").commit();
                currState = RegistrationState.DEMOGRAPHICS;
                break;
            }
            // currState was already set to SUBMIT by onStepCompleted before this call, so back
            // navigation knows the user is at the final step.
            case SUBMIT:{
                if (is500FriendsRegistration) {
                    promptFor500FriendsRegistration();
                }
                else {
                    requestRegisterUser(AuthenticationType.BELRAVEL);
                }
            }
            default:
                break;
        }
    }



    /**
     * Shows the terms dialog before a 500 Friends enrollment: accept enrolls, cancel does nothing,
     * and the neutral button opens the terms page.
     */
    private void promptFor500FriendsRegistration() {
        if (termsData == null) {
            // bypass
            requestRegister500FriendsUser();
        }
        else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(termsData.title);

            builder.setMessage(termsData.description);

            builder.setPositiveButton(termsData.acceptLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DLog.v("FiveHundredFriends", "Clicked Accept, registering...");
                    requestRegister500FriendsUser();
                }
            });

            // Declining sends no request and leaves currState at SUBMIT, so a later back press
            // returns to the password step.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DLog.v("FiveHundredFriends", "Clicked Deny");
                    // do nothing
                }
            });
            // Opens the terms URL in WebActivity; the dialog closes on the click, so the user must
            // reach SUBMIT again to accept.
            builder.setNeutralButton(termsData.termsLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(YCRegisterAccountActivity.this, WebActivity.class);
                    i.putExtra("Web activity extra title", "Terms of Service");
                    i.putExtra("Web activity extra url", termsData.termsUrl);
                    startActivity(i);
                }
            });

            builder.show();
        }
    }

    /**
     * Called by a step with the state it just finished and that step's data. The data is merged
     * into registerData, currState moves forward, and setState runs the new state. For example,
     * PASSWORD with demographics off becomes SUBMIT, which then prompts for 500 Friends or
     * registers directly.
     */
    @Override
    public void onStepCompleted(RegistrationState from_state, RegistrationData data) {
        // update Model
        switch (from_state) {
            case EMAIL: {
                // Copies every field the email step gathered before the availability check reads
                // the email.
                this.registerData.putAll(data);
                currState = RegistrationState.CHECK_AVAILABLE;

                break;
            }
            case PASSWORD: {
                registerData.setPassword(data.getPassword());
                if (!demographicsEnabled){
                    // skip demographics and submit right away
                    currState = RegistrationState.SUBMIT;
                }
                else {
                    currState = RegistrationState.DEMOGRAPHICS;
                }
                break;
            }
            // No data is read here; the availability listener passes null.
            case CHECK_AVAILABLE: {


                currState = RegistrationState.PASSWORD;

                break;
            }
            // Only non-null fields are copied, so a field left blank keeps any value registerData
            // already holds.
            case DEMOGRAPHICS:
                if (data.getDob() != null)
                    registerData.setDob(data.getDob());

                if (data.getGender() != null)
                    registerData.setGender(data.getGender());

                if (data.getPhoneNo() != null)
                    registerData.setPhoneNo(data.getPhoneNo());

                currState = RegistrationState.SUBMIT;
                break;
            default:
                break;
        }
        setState(currState);
    }

    /**
     * Shows the spinner, then asks the account manager whether the entered email is still free for
     * a BelraVel account.
     */
    private void requestCheckAvailability(RegistrationData data) {

        postShowSpinner();

        BelravelAccountManager.checkIdentityAvailability(AuthenticationType.BELRAVEL,
                new AccountRequestListener() {

                    @Override
                    public void onSuccess(AccountRequestType type, Object extra) {
                        postHideSpinner();

                        // The step change is posted to mainHandler so the fragment transaction it
                        // starts runs on that handler's thread instead of the listener's.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onStepCompleted(RegistrationState.CHECK_AVAILABLE, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(AccountRequestType type, int response_code, SSOErrorResponse error) {
                        postHideSpinner();
                        // The popup's action resets the flow to EMAIL, which adds a fresh email
                        // fragment holding the same registerData.
                        Popup.actionPopup(YCRegisterAccountActivity.this, error.errorTitle, error.errorMessage, new Runnable() {
                            @Override
                            public void run() {
                                setState(RegistrationState.EMAIL);
                            }
                        }, "OK");
                    }
                },
                data.getEmail());
    }

    /**
     * Posts an analytics event, then submits registerData. On success it ends the sequence with a
     * result chosen by workflow type; on failure it shows the error and returns to EMAIL.
     */
    private void requestRegisterUser(final AuthenticationType type) {

        DLog.v("SSO", "Calling requestRegisterUser()");

        postShowSpinner();

        RxBus.getInstance().post(new AnalyticsEventSSORegister(type));
        BelravelAccountManager.registerUser(type, new AccountRequestListener() {

            @Override
            public void onSuccess(AccountRequestType type, Object extra) {

                DLog.v("YCAuth", "Successfully enrolled in SSO.  calling back from register activity into SSO landing");

                // Every listed type except BELRAVEL_REGISTER reports
                // THIRD_PARTY_YC_REGISTRATION_SUCCESS to the landing activity; any other type
                // falls through this switch with no action.
                switch (config.type) {

                    case FF_LOGIN:
                    case FF_REGISTER:

                        endRegistrationSequence(Activity.RESULT_OK, SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS);
                        break;

                    case ONESPORT: {
                        endRegistrationSequence(Activity.RESULT_OK, SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS);
                        break;
                    }
                    case CLEENG: {

                        endRegistrationSequence(Activity.RESULT_OK, SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS);
                        break;
                    }
                    case BELRAVEL_REGISTER: {
                        // A plain BelraVel registration passes no result code, so
                        // endRegistrationSequence attaches no extras.
                        endRegistrationSequence(Activity.RESULT_OK, null);
                        break;
                    }
                    case TICKETMASTER: {
                        endRegistrationSequence(Activity.RESULT_OK, SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS);
                        break;
                    }
                    case FACEBOOK: {
                        DLog.v("YCAuth|SSO", "1");
                        endRegistrationSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS);
                        break;
                    }
                    case TWITTER: {
                        DLog.v("YCAuth|SSO", "1");
                        endRegistrationSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS);
                        break;
                    }
                    case INVISION: {
                        endRegistrationSequence(RESULT_OK, SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS);
                        break;
                    }
                }

            }

            @Override
            public void onFailure(AccountRequestType type, int response_code, SSOErrorResponse error) {
                DLog.v("YCAuth|SSO", "Failed SSO.  Code: " + response_code + " title: " + error.errorTitle + " msg: " + error.errorMessage);
                postHideSpinner();
                Popup.actionPopup(YCRegisterAccountActivity.this, error.errorTitle, error.errorMessage, new Runnable() {
                    @Override
                    public void run() {
                        setState(RegistrationState.EMAIL);
                    }
                }, "OK");
            }
        }, registerData);
    }

    /**
     * Hides the spinner, then on mainHandler sets the activity result and closes the activity. A
     * non-null yc_result adds a result code and credentials to the result; a null one sets only
     * the result code.
     */
    private void endRegistrationSequence(final int result, final SSOLandingActivity.SSOResultCode yc_result) {
        postHideSpinner();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (yc_result != null){
                    // Attach the result code and credentials for the calling activity
                    DLog.v("SSO", "Adding yc code to intent in endLoginSequence(): "+yc_result.name());
                    // The starting intent is reused as the result data, so it still carries the
                    // extras it arrived with alongside the new ones.
                    Intent i = getIntent();
                    i.putExtra("YC SSO auth result code", yc_result.name());
                    // The credentials are always typed FIVE_HUNDRED_FRIENDS and built from the
                    // email and password in registerData, whatever the workflow type.
                    i.putExtra("YC SSO third party service auth credentials", new AccountCredentials(AuthenticationType.FIVE_HUNDRED_FRIENDS, registerData.getEmail(), registerData.getPassword()));
                    setResult(result, i);
                }
                else {
                    setResult(result);
                }

                // Each listed type except BELRAVEL_REGISTER finishes at once with the result set
                // above.
                switch (config.type) {

                    case TICKETMASTER:
                        finish();
                        break;
                    case ONESPORT: {
                        finish();
                        break;
                    }
                    case CLEENG: {
                        finish();
                        break;
                    }
                    case FF_LOGIN:
                    case FF_REGISTER:

                        DLog.v("SSO", "Finishing register workflow for 500F");
                        finish();
                        break;
                    case BELRAVEL_REGISTER: {
                        // For a plain BelraVel registration the activity stays open until the user
                        // dismisses the success popup. Only then is the result set and the
                        // activity finished.
                        Popup.actionPopup(YCRegisterAccountActivity.this, "", "You have successfully created an account!", new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(RESULT_OK);
                                        YCRegisterAccountActivity.this.finish();
                                    }
                                },
                                "OK");
                        break;
                    }
                    case FACEBOOK: {
                        DLog.v("SSO", "Finishing register workflow for Facebook");
                        finish();
                        break;
                    }
                    case TWITTER: {
                        DLog.v("SSO", "Finishing register workflow for Twitter");
                        finish();
                        break;
                    }
                    case INVISION: {
                        finish();
                        break;
                    }
                }
            }
        });

    }

    // 500 Friends user enroll
    private void requestRegister500FriendsUser() {

        DLog.v("SSO|FiveHundredFriends", "Calling requestRegister500FriendsUser()");

        // This is called directly rather than posted, because the callers here run on the UI
        // thread (a dialog click or setState). The spinner stays up through both the 500 Friends
        // enrollment and the BelraVel registration that follows it.
        showSpinner();

        // Enrollment uses the same registerData the BelraVel registration will use afterwards.
        FiveHundredFriendsManager.enrollUser(new AccountRequestListener() {

            @Override
            public void onSuccess(AccountRequestType type, Object extra) {
                DLog.v("YCAuth|FiveHundredFriends", "Successful 500Friends enrollment.  Now calling /ticket on YC SSO");
                // Order matters: the user is enrolled with 500 Friends first, then registered with
                // BelraVel SSO from the same registerData.
                requestRegisterUser(AuthenticationType.BELRAVEL);
            }

            @Override
            public void onFailure(AccountRequestType type, int response_code, SSOErrorResponse response) {
                // On enrollment failure the BelraVel registration is never attempted; the error is
                // shown and the flow restarts at EMAIL.
                postHideSpinner();
                Popup.actionPopup(YCRegisterAccountActivity.this, response.errorTitle, response.errorMessage, new Runnable() {
                            @Override
                            public void run() {
                                setState(RegistrationState.EMAIL);
                            }
                        },
                        "OK");
            }
        }, registerData);
    }


    /**
     Authenticates the user with YC SSO using 500Friends credentials.
     */
    public void requestLogin500FriendsUser() {

        // Authenticates against SSO with FIVE_HUNDRED_FRIENDS as the type, sending registerData;
        // failures are handled as in the other requests, by a popup that returns to EMAIL.
        postShowSpinner();

        BelravelAccountManager.authenticateUser(AuthenticationType.FIVE_HUNDRED_FRIENDS, new AccountRequestListener() {

            @Override
            public void onSuccess(AccountRequestType type, Object extra) {
                // SSO authentication success
                DLog.v("YCAuth|FiveHundredFriends", "Successful YC /ticket.  Now updating profile");

            }

            @Override
            public void onFailure(AccountRequestType type, int response_code, SSOErrorResponse error) {
                postHideSpinner();
                Popup.actionPopup(YCRegisterAccountActivity.this, error.errorTitle, error.errorMessage, new Runnable() {
                    @Override
                    public void run() {
                        setState(RegistrationState.EMAIL);
                    }
                }, "OK");
            }
        }, registerData);

    }

    /**
     * Declaration order matters: fromOrdinal and the fallback branch of onBackPressed step back by
     * subtracting one from the ordinal.
     */
    public enum RegistrationState {

        EMAIL,
        CHECK_AVAILABLE,
        PASSWORD,
        DEMOGRAPHICS,
        SUBMIT;

        /**
         * No bounds check is made; an ordinal outside 0 to 4 throws
         * ArrayIndexOutOfBoundsException. For example, CHECK_AVAILABLE has ordinal 1, so
         * subtracting one gives 0, which is EMAIL.
         */
        public static RegistrationState fromOrdinal(int ordinal) {
            RegistrationState[] arr = values();
            return arr[ordinal];
        }
    }

    /**
     * Back navigation is driven by currState, and the superclass method is not called. Each step
     * back calls setState, which commits a new fragment transaction instead of popping the back
     * stack.
     */
    public void onBackPressed(){

        if (currState != RegistrationState.EMAIL){
            if (currState == RegistrationState.SUBMIT){

                // For a 500 Friends registration, or when demographics is disabled, going back
                // from SUBMIT returns to the password step. Otherwise it goes to demographics.
                setState((is500FriendsRegistration || !demographicsEnabled) ? RegistrationState.PASSWORD : RegistrationState.DEMOGRAPHICS);
            }
            else if (currState == RegistrationState.DEMOGRAPHICS){

                setState(RegistrationState.PASSWORD);
            }
            else if (currState == RegistrationState.PASSWORD){
                // handle back nav for pw fragment

                setState(RegistrationState.EMAIL);
            }
            else {
                // Only CHECK_AVAILABLE reaches this branch, since every other state is handled
                // above, so it always leads to EMAIL.
                setState(RegistrationState.fromOrdinal(currState.ordinal()-1));
            }
        }
        else if (emailFragment != null && emailFragment.isTooltipShowing()) {
            emailFragment.hideTooltip();
        }
        else{
            finish();
        }


    }

    /**
     * The analytics major string identifies this screen as SSO registration; the minor string is
     * left empty.
     */
    @Override
    protected String getAnalyticsMajorString() {
        return "SSO_REGISTER";
    }

    @Override
    protected String getAnalyticsMinorString() {
        return "";
    }
}
