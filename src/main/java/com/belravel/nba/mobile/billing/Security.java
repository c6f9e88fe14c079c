package com.belravel.nba.mobile.billing;

/**
 * Purchases whose signature was checked against the app's public key.
 */
public class Security
{
	public static class VerifiedPurchase
	{
		public final Consts.PurchaseState purchaseState;
		public final String purchaseToken;

		public VerifiedPurchase(Consts.PurchaseState purchaseState, String purchaseToken)
		{
			this.purchaseState = purchaseState;
			this.purchaseToken = purchaseToken;
		}
	}
}
