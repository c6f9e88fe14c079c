package com.belravel.nba.mobile.accounts;

/**
 * The password reset screen that the reset steps report to.
 */
public interface PasswordRecoveryWorkflowListener
{
	void onStepCompleted(YCForgotPasswordActivity.RecoveryState fromState, Object data);
}
