package com.galreza.billingtest.impl;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.galreza.billingtest.request.BillingRequest;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The game's side of the store's billing service. Requests made before the store is bound wait in
 * the pending queue and run once it connects; a request the store accepted waits in the sent queue
 * until the store broadcasts the response code for its id.
 */
public class BillingService extends Service implements ServiceConnection
{
	/**
	 * Null until the store connects and again after it disconnects; isServiceConnected reads this.
	 */
	private IMarketBillingService mService;
	private LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	private HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();

	private BroadcastReceiver mResponseReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A code for an id that was never sent, or already answered, is dropped.
			BillingRequest request = mSentRequests.remove(intent.getLongExtra(Consts.INAPP_REQUEST_ID,
					Consts.BILLING_RESPONSE_INVALID_REQUEST_ID));
			if (request != null)
			{
				// A missing code reads as RESULT_ERROR's number, and an out-of-range one maps to
				// RESULT_ERROR in valueOf.
				request.responseCodeReceived(Consts.ResponseCode.valueOf(intent.getIntExtra(
						Consts.INAPP_RESPONSE_CODE, Consts.ResponseCode.RESULT_ERROR.ordinal())));
			}
		}
	};

	public void setContext(Context context)
	{
		// Must come first: registerReceiver goes through the base context attached here.
		attachBaseContext(context);
		registerReceiver(mResponseReceiver, new IntentFilter(Consts.ACTION_RESPONSE_CODE));
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Nothing binds to this service; it only binds out to the store.
		return null;
	}

	public boolean bindToMarketBillingService()
	{
		// The package pins the bind to the store app. False means binding did not start.
		return bindService(new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE), this,
				Context.BIND_AUTO_CREATE);
	}

	public boolean isServiceConnected()
	{
		return mService != null;
	}

	public void addToPendingQueue(BillingRequest request)
	{
		mPendingRequests.add(request);
	}

	public void addToSentQueue(long requestId, BillingRequest request)
	{
		mSentRequests.put(requestId, request);
	}

	public Bundle sendBillingRequest(Bundle request) throws RemoteException
	{
		// Valid only while connected, since mService is null otherwise.
		return mService.sendBillingRequest(request);
	}

	public void onServiceConnected(ComponentName name, IBinder service)
	{
		mService = IMarketBillingService.Stub.asInterface(service);
		BillingRequest request;
		// Runs queued requests in the order added. A request queued during the drain is also run
		// by this loop.
		while ((request = mPendingRequests.poll()) != null)
		{
			request.runIfConnected();
		}
	}

	public void onServiceDisconnected(ComponentName name)
	{
		// Requests already sent stay in the sent map, waiting for their codes.
		mService = null;
	}
}
