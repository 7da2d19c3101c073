// Stand-in for Google Play's billing service (not rebuilt), the binder that the host binds for
// com.android.vending.billing.MarketBillingService.BIND. The buyer does not pay: a purchase answers
// RESULT_USER_CANCELED (1), unless a test's own call to setPaid(true) made it answer RESULT_OK (0)
// with the notification id of the order, whose state GET_PURCHASE_INFORMATION then tells.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers every request at once in the returned Bundle, unsigned, whereas the real version 1
 * service returns a purchase intent and delivers signed purchase state by broadcast.
 */
public class MarketBillingService extends IMarketBillingService.Stub {
	private static boolean sPaid;
	private final List<JSONObject> mOrders = new ArrayList<>();

	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		Bundle response = new Bundle();
		int responseCode = 0;
		try {
			switch (request.getString("BILLING_REQUEST")) {
			case "REQUEST_PURCHASE":
				if (sPaid) {
					mOrders.add(new JSONObject().put("productId", request.getString("ITEM_ID"))
							.put("purchaseState", 0).put("purchaseTime", System.currentTimeMillis())
							.put("developerPayload", request.getString("DEVELOPER_PAYLOAD")));
					response.putString("notification_id", String.valueOf(mOrders.size() - 1));
				} else {
					responseCode = 1;
				}
				break;
			case "GET_PURCHASE_INFORMATION":
				JSONArray orders = new JSONArray();
				for (String id : request.getStringArray("NOTIFY_IDS")) {
					orders.put(mOrders.get(Integer.parseInt(id)));
				}
				response.putString("inapp_signed_data", new JSONObject().put("orders", orders).toString());
				break;
			default:
				responseCode = 5;
			}
		} catch (JSONException e) {
			responseCode = 6;
		}
		response.putInt("RESPONSE_CODE", responseCode);
		return response;
	}
}
