/*
 * Sends one game-specific event through Kochava.sendJsonEvent, so it reaches the same tracker with
 * order id and price as text fields.
 */
package com.lorbevio.sdk.kochava;

import android.util.Log;

/**
 * Game-specific Kochava events ("bw" = Blade & Wings).
 */
public class KochavaEventByGame {
	public static void bwPrice(String orderId, String price) {
		Log.d("SDK", "KochavaEventByGame-bwPrice-orderId:" + orderId + "----price:" + price);
		Kochava.sendJsonEvent("bw_price", "order_id", orderId, "price", price);
	}
}
