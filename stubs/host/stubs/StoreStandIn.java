package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IMarketBillingService;

import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for the store app's billing service. A purchase request is accepted with a buy page
 * (a PendingIntent); opening it broadcasts the store's answer for that request id, which is
 * RESULT_USER_CANCELED (unpaid) unless a test itself has called answerPaid(true).
 */
public class StoreStandIn extends IMarketBillingService.Stub {

	private static boolean paid = false;
	private static long lastId = 0;

	/** Only tests call this. */
	public static void answerPaid(boolean p) {
		paid = p;
	}

	/** Makes bindService to the store's billing action connect to a new stand-in. */
	public static void bind() {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"),
				new StoreStandIn());
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		Bundle response = new Bundle();
		if (!"REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST")) || request.getString("ITEM_ID") == null) {
			response.putInt("RESPONSE_CODE", 5); // RESULT_DEVELOPER_ERROR, no buy page
			return response;
		}
		long id = ++lastId;
		Intent answer = new Intent("com.android.vending.billing.RESPONSE_CODE")
				.putExtra("request_id", id).putExtra("response_code", paid ? 0 : 1);
		response.putInt("RESPONSE_CODE", 0);
		response.putLong("REQUEST_ID", id);
		response.putParcelable("PURCHASE_INTENT", PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(),
				(int) id, answer, PendingIntent.FLAG_IMMUTABLE));
		return response;
	}
}
