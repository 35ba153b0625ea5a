// Stand-in for the Google Play Store's in-app purchase screen (Play billing, com.android.vending): it takes
// no payment. Started for result with ITEM_ID and DEVELOPER_PAYLOAD, it answers at once with the standard
// extras: RESPONSE_CODE 1 (user cancelled) by default; only after a test's own setPaid(true) RESPONSE_CODE 0
// with INAPP_PURCHASE_DATA {orderId, productId, purchaseState 0, developerPayload, purchaseToken} and
// INAPP_DATA_SIGNATURE. A bought product stays owned until consumePurchase gets its token; buying it
// again before that answers RESPONSE_CODE 7 (item already owned).
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PurchaseActivity extends Activity {
	public static final String ITEM_ID = "ITEM_ID";
	public static final String DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static boolean paid = false;
	private static int orderNo = 0;
	/** Purchase token of each owned product. */
	private static final Map<String, String> owned = new HashMap<String, String>();

	/** Test hook: whether the next purchases answer paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String sku = getIntent().getStringExtra(ITEM_ID);
		String payload = getIntent().getStringExtra(DEVELOPER_PAYLOAD);
		Log.d("SDK", "PurchaseActivity(stand-in)-sku:" + sku + "----payload:" + payload + "----paid:" + paid);
		Intent data = new Intent();
		if (paid && owned.containsKey(sku)) {
			data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
			setResult(RESULT_OK, data);
		} else if (paid) {
			JSONObject purchase = new JSONObject();
			try {
				purchase.put("orderId", "GPA.0000-" + System.currentTimeMillis() + "-" + (++orderNo));
				purchase.put("productId", sku);
				purchase.put("purchaseState", 0);
				purchase.put("developerPayload", payload);
				purchase.put("purchaseToken", UUID.randomUUID().toString());
				owned.put(sku, purchase.getString("purchaseToken"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
			data.putExtra(INAPP_PURCHASE_DATA, purchase.toString());
			// Play signs INAPP_PURCHASE_DATA with the app's RSA key; this fixed text is no such
			// signature, so any check of it against the app's public key fails.
			data.putExtra(INAPP_DATA_SIGNATURE, "stand-in-signature");
			setResult(RESULT_OK, data);
		} else {
			data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
			setResult(RESULT_CANCELED, data);
		}
		finish();
	}

	/** Consumes the owned purchase with this token, so that its product can be bought again. */
	public static int consumePurchase(String purchaseToken) {
		return owned.values().remove(purchaseToken) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}
}
