package com.belravel.nba.mobile.billing;

/**
 * Constants of the subscription billing flow.
 */
public class Consts
{
	public static final boolean DEBUG = false;

	/**
	 * A subscription's state; stored by ordinal.
	 */
	public enum PurchaseState
	{
		PURCHASED,
		CANCELED,
		REFUNDED,
		EXPIRED;

		/**
		 * The state stored under the ordinal; an unknown ordinal (none stored: -1) counts as CANCELED.
		 */
		public static PurchaseState valueOf(int index)
		{
			PurchaseState[] values = values();
			if (index < 0 || index >= values.length)
			{
				return CANCELED;
			}
			return values[index];
		}
	}

	/**
	 * The billing service's answer to a request.
	 */
	public enum ResponseCode
	{
		RESULT_OK,
		RESULT_BILLING_UNAVAILABLE
	}
}
