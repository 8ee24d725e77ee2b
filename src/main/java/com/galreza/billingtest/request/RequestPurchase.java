/*
 * Sends a purchase request for one item id, with an optional developer payload, through the
 * service and passes the returned purchase PendingIntent to ResponseHandler. The request id it
 * returns lets the base class track the request in the sent queue. Response codes are forwarded to
 * ResponseHandler together with this request.
 */
package com.galreza.billingtest.request;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.galreza.billingtest.impl.BillingService;
import com.galreza.billingtest.impl.Consts;
import com.galreza.billingtest.impl.ResponseHandler;

public class RequestPurchase extends BillingRequest
{
	public final String mProductId;
	public final String mDeveloperPayload;

	public RequestPurchase(BillingService service, String itemId)
	{
		this(service, itemId, null);
	}

	public RequestPurchase(BillingService service, String itemId, String developerPayload)
	{
		super(service, -1);
		mProductId = itemId;
		mDeveloperPayload = developerPayload;
	}

	protected long run()
			throws RemoteException
	{
		Bundle request = makeRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", mProductId);
		// When the payload is null, the key is left out of the bundle entirely rather than stored
		// as null.
		if (mDeveloperPayload != null)
		{
			request.putString("DEVELOPER_PAYLOAD", mDeveloperPayload);
		}
		Bundle response = mService.sendBillingRequest(request);

		PendingIntent pendingIntent = (PendingIntent) response.getParcelable("PURCHASE_INTENT");

		// Without an intent, no request id is read and the invalid marker is returned.
		if (pendingIntent == null)
		{
			Log.e(TAG, "Error with requestPurchase");
			return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
		}

		Intent intent = new Intent();
		ResponseHandler.buyPageIntentResponse(pendingIntent, intent);
		// Falls back to the invalid marker if the response has no REQUEST_ID.
		return response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
	}

	public void responseCodeReceived(Consts.ResponseCode responseCode)
	{
		ResponseHandler.responseCodeReceived(mService, this, responseCode);
	}
}
