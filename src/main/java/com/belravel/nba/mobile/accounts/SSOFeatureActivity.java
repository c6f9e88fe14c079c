/*
 * Base for menu activities showing a feature that needs a valid account ticket. Subclasses supply
 * the feature type and populateFeature, then call initializeBelraVelTicketAsync. It shows the
 * spinner and requests the cached ticket. On success it posts populateFeature to mainHandler and
 * refreshes the basic profile, logging only that refresh's result. On failure it hides the
 * spinner, logs the user out and replaces the top activity with the landing page for the feature
 * type.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

/**
 * A menu-containing activity reserved for certain SSO features. Adds handling for validating a belravel-specific ticket for
 * the SSO enabled feature.
 */

public abstract class SSOFeatureActivity extends YinzMenuActivity {

	private SSOConfigData.PromoConfig promoConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fetched before super.onCreate; the ticket-failure path reads its title later.
		promoConfig = BelravelAccountManager.getLandingPromoConfig(getFeatureType());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected abstract void populateFeature();

	protected abstract SSOConfigData.SSOFeatureType getFeatureType();

	protected void launchLandingPage(Context c, String title) {
		// Builds the landing intent for this activity's feature type and replaces the current top
		// activity with it.
		Intent i = BelravelAccountManager.initLandingPage(c, getFeatureType(), null, false);
		NavigationManager.replaceTopActivity(c, i, true);
	}

	protected void initializeBelraVelTicketAsync() {
		postShowSpinner();
		BelravelAccountManager.getCachedUserTicket(new BelravelAccountManager.AccountRequestListener() {
			@Override
			public void onSuccess(AccountRequestType request, Object returnValue) {
				DLog.v("YCAuth|SSO", "FOund valid YC ticket for sso feature");

				// populateFeature is posted to mainHandler so subclass view work runs on that
				// handler's thread, not the listener's.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						populateFeature();
					}
				});

				// The profile refresh starts only after a ticket is found.
				BelravelAccountManager.getBasicUserProfile(new BelravelAccountManager.AccountRequestListener() {
					@Override
					public void onSuccess(AccountRequestType request, Object returnValue) {
						DLog.v("SSO", "PROFILE UPDATED");
					}

					@Override
					public void onFailure(AccountRequestType request, int response_code, SSOErrorResponse error) {
						DLog.v("SSO", "PROFILE UPDATE FAILED");
					}
				});
			}

			@Override
			public void onFailure(AccountRequestType request, int response_code, SSOErrorResponse error) {
				DLog.v("YCAuth|Loyalty|HubInterface", "Failed getting yc ticket for sso feature.  logging user out.");
				postHideSpinner();

				// Logout runs before the landing page opens, so the landing page starts with the
				// account already signed out.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						BelravelAccountManager.logoutSync(SSOFeatureActivity.this);
						launchLandingPage(SSOFeatureActivity.this, promoConfig.title);
					}
				});
			}
		}, true);
	}

}
