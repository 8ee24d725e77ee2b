/*
 * Base class for billing requests sent through a BillingService. runRequest first tries
 * runIfConnected, which calls the subclass's run and records the request in the service's sent
 * queue when the id is non-negative. If the service is not connected, runRequest asks the service
 * to bind and adds the request to its pending queue.
 */
package com.galreza.billingtest.request;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.galreza.billingtest.impl.BillingService;
import com.galreza.billingtest.impl.Consts;

public abstract class BillingRequest
{
	protected static final String TAG = "BillingRequest";
	private final int mStartId;
	protected long mRequestId;
	protected BillingService mService;

	public BillingRequest(BillingService service, int startId)
	{
		mStartId = startId;
		mService = service;
	}

	protected abstract long run()
			throws RemoteException;

	protected void onRemoteException(RemoteException e)
	{
		Log.w(TAG, "remote billing service crashed");
		// With the service cleared, both runIfConnected and runRequest return false for this
		// request from then on.
		mService = null;
	}

	public boolean runRequest()
	{
		if (runIfConnected())
		{
			return true;
		}

		if ((mService != null) && (mService.bindToMarketBillingService()))
		{
			mService.addToPendingQueue(this);
			return true;
		}

		return false;
	}

	public int getStartId()
	{
		return mStartId;
	}

	public boolean runIfConnected()
	{
		Log.d(TAG, getClass().getSimpleName());
		if ((mService != null) && (mService.isServiceConnected())) try
		{
			mRequestId = run();
			Log.d(TAG, "request id: " + mRequestId);
			// Negative ids are not queued, yet the method still returns true because run finished
			// without a remote failure.
			if (mRequestId >= 0L)
			{
				mService.addToSentQueue(mRequestId, this);
			}

			return true;
		}
		catch (RemoteException e)
		{
			onRemoteException(e);
		}
		return false;
	}

	public void responseCodeReceived(Consts.ResponseCode response)
	{
	}

	protected Bundle makeRequestBundle(String method)
	{
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		// Needs a non-null service, so it is only valid while run is executing on a connected
		// service.
		request.putString("PACKAGE_NAME", mService.getPackageName());
		return request;
	}

	protected void logResponseCode(String method, Bundle response)
	{
		Consts.ResponseCode responseCode = Consts.ResponseCode.valueOf(response.getInt("RESPONSE_CODE"));

		String output = method + " received " + responseCode.toString();
		Log.e(TAG, output);
	}
}
