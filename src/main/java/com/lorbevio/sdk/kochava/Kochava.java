/*
 * Static wrapper over the Kochava Tracker. init configures the tracker and sets the currency
 * stamped on purchase events. The typed event methods build flat JSON objects through
 * sendJsonEvent, and getAttribution writes its asynchronous answer to preferences. Purchase events
 * sent before init carry the default USD currency.
 */
package com.lorbevio.sdk.kochava;

import android.content.Context;
import android.util.Log;

import com.kochava.base.Tracker;
import com.lorbevio.sdk.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kochava wrapper: events go to the tracker; getAttribution stores the attribution JSON in
 * kochavaAttributionData ("popsdkfail" on failure).
 */
public class Kochava {
	/**
	 * Shared by every purchase event and replaced by each init call.
	 */
	private static String currency = "USD";

	/**
	 * Only logs its two flags; nothing about the tracker is changed here.
	 */
	public static void openDeug(boolean debug, boolean errorDebug) {
		Log.d("SDK", "Kochava-openDeug-debug:" + debug + "----errorDebug:" + errorDebug);
	}

	public static void init(Context context, String appGuid, String currency_) {
		Log.d("SDK", "Kochava-init-appGuid:" + appGuid + "----currency:" + currency_);
		currency = currency_;
		Tracker.configure(context, appGuid);
	}

	public static void CustomEvents(String name, String value) {
		Log.d("SDK", "Kochava-CustomEvents-name:" + name + "----value:" + value);
		Tracker.sendEvent(name, value);
	}

	public static void registrationComplete(String userName, String method) {
		Log.d("SDK", "Kochava-registrationComplete-userName:" + userName + "----method:" + method);
		sendJsonEvent("Registration Complete", "user_name", userName, "registration_method", method);
	}

	public static void view(String contentId) {
		Log.d("SDK", "Kochava-view-contentId:" + contentId);
		sendJsonEvent("View", "content_id", contentId);
	}

	public static void purchase(String name, float price, String orderId) {
		Log.d("SDK", "Kochava-purchase-name:" + name + "----price:" + price + "----orderId:" + orderId);
		// The price is sent as text: 4.99f becomes "4.99" through String.valueOf.
		sendJsonEvent("Purchase", "name", name, "price", String.valueOf(price), "currency", currency,
				"order_id", orderId);
	}

	public static void getAttribution(final Context context) {
		Log.d("SDK", "Kochava-getAttribution");
		Tracker.requestAttribution(new Tracker.AttributionListener() {
			@Override
			public void onAttribution(String attributionJson) {
				Log.d("SDK", "Kochava-getAttribution-data:" + attributionJson);
				// Each answer overwrites the earlier value. The failure marker lets readers tell a
				// failed request from one whose key was never written.
				PreferenceUtil.pubString(context, "kochavaAttributionData", attributionJson);
			}

			@Override
			public void onFailure(String reason) {
				Log.d("SDK", "Kochava-getAttribution-fail:" + reason);
				PreferenceUtil.pubString(context, "kochavaAttributionData", "popsdkfail");
			}
		});
	}

	// keyValues: key1, value1, key2, value2, ...
	static void sendJsonEvent(String name, String... keyValues) {
		JSONObject data = new JSONObject();
		try {
			// Pairs are read two at a time, and an odd trailing key with no value is skipped.
			// Example: ("a","1","b") gives {"a":"1"}.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				data.put(keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Tracker.sendEvent(name, data.toString());
	}
}
