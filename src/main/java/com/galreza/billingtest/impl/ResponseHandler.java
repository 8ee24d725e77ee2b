package com.galreza.billingtest.impl;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.galreza.billingtest.request.RequestPurchase;
import com.melverio.defender2.GameActivity;
import com.melverio.defender2.R;
import com.melverio.defender2.game.Shop;

/**
 * Opens the store's buy page and acts on the store's answer: only RESULT_OK credits the pack;
 * any other answer credits nothing. The player is told when billing or the store's service is
 * unavailable; a cancel, or any other answer, shows nothing.
 */
public class ResponseHandler
{
	private static final String TAG = "ResponseHandler";

	public static void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent)
	{
		try
		{
			// Starts the buy page from the activity context. A cancelled intent is only logged.
			pendingIntent.send(GameActivity.getContext(), 0, intent);
		}
		catch (PendingIntent.CanceledException e)
		{
			Log.e(TAG, "buy page cancelled", e);
		}
	}

	public static void responseCodeReceived(BillingService service, RequestPurchase request,
			Consts.ResponseCode responseCode)
	{
		if (responseCode == Consts.ResponseCode.RESULT_OK)
		{
			// Credits by the product id the request was made for.
			Shop.purchaseItem(0, request.mProductId);
			return;
		}
		// Picks the text: service unavailable gets the cannot-connect pair, billing unavailable
		// the not-supported pair.
		boolean noStore = responseCode == Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE;
		if (!noStore && responseCode != Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE)
		{
			return;
		}
		// Needs a looper thread, since it builds and shows a dialog on the activity context.
		new AlertDialog.Builder(GameActivity.getContext())
				.setTitle(noStore ? R.string.cannot_connect_title : R.string.billing_not_supported_title)
				.setMessage(noStore ? R.string.cannot_connect_message : R.string.billing_not_supported_message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
