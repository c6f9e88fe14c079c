// Stand-in for the Play Store billing service that BillingService binds to: the host's service can't be had
// here, so billing is unsupported and every answer is unpaid.
package com.belravel.nba.mobile.billing;

import android.app.Activity;

public class BillingService
{
	private Activity context;

	public void setContext(Activity activity)
	{
		context = activity;
	}

	public void checkBillingSupported(String type)
	{
		SubscriptionManager.onBillingSupported(false, type);
	}

	public void restoreTransactions()
	{
		SubscriptionManager.restoreTransactionsResponseCodeReceived(new RestoreTransactions(), Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE);
	}

	public boolean requestPurchase(String productId, String itemType, String developerPayload)
	{
		return false;
	}

	public void unbind()
	{
		context = null;
	}

	public class RestoreTransactions
	{
	}
}
