package com.galreza.billingtest.impl;

public class Consts
{
	/**
	 * The store's answer codes, in the order of their numbers on the wire.
	 */
	public enum ResponseCode
	{
		/**
		 * The ordinal is the wire number, so reordering or inserting a constant changes how every
		 * code reads.
		 */
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		/**
		 * An unknown number reads as RESULT_ERROR.
		 */
		public static ResponseCode valueOf(int index)
		{
			ResponseCode[] values = ResponseCode.values();
			// For example, 7 or -1 reads as RESULT_ERROR.
			if (index < 0 || index >= values.length)
			{
				return RESULT_ERROR;
			}
			return values[index];
		}
	}

	/**
	 * The request id looked up when a response broadcast carries none.
	 */
	public static final long BILLING_RESPONSE_INVALID_REQUEST_ID = -1;

	/** The store app, which holds the billing service. */
	public static final String MARKET_PACKAGE = "com.android.vending";
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	/** Broadcast by the store when a sent request is answered, with the two extras below. */
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	public static final String INAPP_REQUEST_ID = "request_id";
	public static final String INAPP_RESPONSE_CODE = "response_code";
}
