/*
 * Runs password recovery as a state machine over RecoveryState. Screen states swap a fragment into
 * content_frame, and request states call BelravelAccountManager with the shared forgotData.
 * Fragments report input through onStepCompleted, which copies the email, PIN or new password into
 * forgotData, picks the next state and calls setState. One listener gets every request result:
 * successes feed onStepCompleted again, failures show a popup and restart at ENTER_EMAIL, and a
 * successful final request closes the activity. While a request is pending, back presses do
 * nothing.
 */
package com.belravel.nba.mobile.accounts;

import android.os.Bundle;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.accounts.register.CreatePasswordFragment;
import com.belravel.nba.mobile.rewards.LoyaltyConfigData;

public class YCForgotPasswordActivity extends YinzMenuActivity implements PasswordRecoveryWorkflowListener {

	public static final String EXTRA_CONFIG = "ForgotPasswordActivity config";

	/**
	 * Current step; populateViews shows it, so the flow starts on the email screen.
	 */
	private RecoveryState currState = RecoveryState.ENTER_EMAIL;

	private LoyaltyConfigData config;
	/**
	 * Accumulates the email, PIN and new password across steps; each of the three requests sends
	 * this same object.
	 */
	private ForgotPasswordData forgotData;

	private boolean loading;
	private BelravelAccountManager.AccountRequestListener passwordResetListener;

	private YCForgotPasswordFragment forgotFragment;

	public enum RecoveryState {
		ENTER_EMAIL, REQUEST_BEGIN_RESET, EMAIL_SENT, ENTER_RECOVERY_PIN, REQUEST_VALIDATE_RESET, ENTER_NEW_PASSWORD, REQUEST_FINISH_RESET
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DLog.v("Calling onCreate() in RegisterAccountActivity");

		// populateTitlebar reads config, so it is loaded before the base class onCreate; a missing
		// extra leaves it null and the default title is used.
		config = (LoyaltyConfigData) this.getIntent().getSerializableExtra(EXTRA_CONFIG);
		super.onCreate(savedInstanceState);

		forgotData = new ForgotPasswordData();

		passwordResetListener = new BelravelAccountManager.AccountRequestListener() {

			@Override
			public void onSuccess(AccountRequestType requestType, Object obj) {
				loading = false;
				postHideSpinner();
				// BEGIN and VALIDATE successes advance the flow by reporting the request state as
				// completed, e.g. REQUEST_BEGIN_RESET leads to ENTER_RECOVERY_PIN.
				switch (requestType) {
				case PW_RESET_BEGIN:
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onStepCompleted(RecoveryState.REQUEST_BEGIN_RESET, null);
						}
					});
					break;
				case PW_RESET_VALIDATE:
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onStepCompleted(RecoveryState.REQUEST_VALIDATE_RESET, null);
						}
					});
					break;
				case PW_RESET_END:
					// The last step closes the activity only after the user dismisses this popup.
					Popup.actionPopup(YCForgotPasswordActivity.this, "Password Reset", "Your password has been successfully reset.", new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, "OK");
					break;
				default:
					break;
				}
			}

			@Override
			public void onFailure(AccountRequestType requestType, int responseCode, SSOErrorResponse apiResponse) {
				loading = false;
				postHideSpinner();
				// Every failure, including a rejected PIN, returns to the email screen after the
				// popup; for BEGIN and VALIDATE the server's title and message are shown.
				switch (requestType) {
				case PW_RESET_BEGIN:
					Popup.actionPopup(YCForgotPasswordActivity.this, apiResponse.errorTitle, apiResponse.errorMessage, new Runnable() {
						@Override
						public void run() {
							setState(RecoveryState.ENTER_EMAIL);
						}
					}, "OK");
					break;
				case PW_RESET_VALIDATE:
					Popup.actionPopup(YCForgotPasswordActivity.this, apiResponse.errorTitle, apiResponse.errorMessage, new Runnable() {
						@Override
						public void run() {
							setState(RecoveryState.ENTER_EMAIL);
						}
					}, "OK");
					break;
				case PW_RESET_END:
					Popup.actionPopup(YCForgotPasswordActivity.this, "Error", "There was a problem resetting your password.  Please try again.", new Runnable() {
						@Override
						public void run() {
							setState(RecoveryState.ENTER_EMAIL);
						}
					}, "OK");
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		this.setTitle(config != null ? config.title : "Recover Password");
	}

	@Override
	protected void populateViews() {
		this.setContentView(R.layout.yc_forgot_pw_activity);
		setState(currState);
	}

	/**
	 * Begin reset to email
	 */
	public void requestBeginReset(ForgotPasswordData forgotData) {
		// loading is set before the request starts so back presses are ignored until a listener
		// callback clears it.
		loading = true;
		this.postShowSpinner();
		BelravelAccountManager.beginPasswordReset(passwordResetListener, forgotData);
	}

	/**
	 * Forgot password stage two
	 */
	public void requestValidateReset(ForgotPasswordData forgotData) {
		loading = true;
		this.postShowSpinner();
		BelravelAccountManager.validatePasswordReset(passwordResetListener, forgotData);
	}

	/**
	 * Forgot password stage three
	 */
	public void requestFinishReset(ForgotPasswordData forgotData) {
		loading = true;
		this.postShowSpinner();
		BelravelAccountManager.finishPasswordReset(passwordResetListener, forgotData);
	}

	/**
	 * Screen states replace content_frame with a new fragment and push a back stack entry; request
	 * states start a call and wait for the listener. EMAIL_SENT only records the state and shows
	 * nothing.
	 */
	private void setState(RecoveryState state) {
		switch (state) {
		case ENTER_EMAIL:
			currState = RecoveryState.ENTER_EMAIL;
			forgotFragment = YCForgotPasswordFragment.newInstance(config);
			// The email screen replaces whatever content_frame already holds.
			this.getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.content_frame, forgotFragment, "Forgot").commit();
			break;
		case REQUEST_BEGIN_RESET:
			currState = RecoveryState.REQUEST_BEGIN_RESET;
			this.requestBeginReset(forgotData);
			break;
		case EMAIL_SENT:
			currState = RecoveryState.EMAIL_SENT;
			break;
		case ENTER_RECOVERY_PIN:
			currState = RecoveryState.ENTER_RECOVERY_PIN;
			EnterPinFragment pin = EnterPinFragment.newInstance(null);
			this.getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.content_frame, pin, "Pin").commit();
			break;
		case REQUEST_VALIDATE_RESET:
			currState = RecoveryState.REQUEST_VALIDATE_RESET;
			this.requestValidateReset(forgotData);
			break;
		case ENTER_NEW_PASSWORD:
			currState = RecoveryState.ENTER_NEW_PASSWORD;
			CreatePasswordFragment password = CreatePasswordFragment.newInstance();
			this.getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.content_frame, password, "Reset").commit();
			break;
		case REQUEST_FINISH_RESET:
			currState = RecoveryState.REQUEST_FINISH_RESET;
			this.requestFinishReset(forgotData);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStepCompleted(RecoveryState fromState, Object obj) {
		switch (fromState) {
		case ENTER_EMAIL:
			forgotData.setEmail(((ForgotPasswordData) obj).getEmail());
			currState = RecoveryState.REQUEST_BEGIN_RESET;
			break;
		case REQUEST_BEGIN_RESET:
			currState = RecoveryState.ENTER_RECOVERY_PIN;
			break;
		// Reached from the email screen's second button: the email is stored, no reset request is
		// sent, and the flow goes straight to PIN entry.
		case EMAIL_SENT:
			// add data back
			if (obj != null) {
				ForgotPasswordData forgot = (ForgotPasswordData) obj;
				DLog.v("YCAuth", "Adding email to forgot data: " + forgot.getEmail());
				forgotData.setEmail(forgot.getEmail());
			}
			currState = RecoveryState.ENTER_RECOVERY_PIN;
			break;
		case ENTER_RECOVERY_PIN:
			forgotData.setUserPinEntry(((ForgotPasswordData) obj).getUserPinEntry());
			currState = RecoveryState.REQUEST_VALIDATE_RESET;
			break;
		case REQUEST_VALIDATE_RESET:
			currState = RecoveryState.ENTER_NEW_PASSWORD;
			break;
		case ENTER_NEW_PASSWORD:
			forgotData.setNewPassword(((ForgotPasswordData) obj).getNewPassword());
			currState = RecoveryState.REQUEST_FINISH_RESET;
			break;
		default:
			break;
		}
		this.setState(currState);
	}

	@Override
	public void onBackPressed() {
		if (!loading) {
			if (currState == RecoveryState.ENTER_EMAIL || currState == RecoveryState.EMAIL_SENT) {
				this.finish();
			} else if (currState == RecoveryState.ENTER_NEW_PASSWORD) {
				this.setState(RecoveryState.ENTER_RECOVERY_PIN);
			} else if (currState == RecoveryState.ENTER_RECOVERY_PIN) {
				// EMAIL_SENT only records the state, so the PIN screen stays shown and a second
				// back press finishes the activity.
				this.setState(RecoveryState.EMAIL_SENT);
			}
		}
	}

	@Override
	protected String getAnalyticsMajorString() {
		return "FORGOT_PW";
	}
}
