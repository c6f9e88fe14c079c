package com.belravel.nba.mobile.accounts.register;

import com.belravel.nba.mobile.accounts.data.RegistrationData;

/**
 * The registration screen that the registration steps report to.
 */
public interface RegistrationWorkflowListener
{
	void onStepCompleted(YCRegisterAccountActivity.RegistrationState fromState, RegistrationData data);
}
