/*
 * Handles one purchase at a time. startSetup marks the helper ready, and launchPurchaseFlow
 * remembers the request code and starts PurchaseActivity for result. The host activity must
 * forward its results to handleActivityResult, which matches the code, reads the extras and tells
 * the constructor's listener whether the purchase was paid. After dispose, checkSetupDone turns
 * later calls into MyIllegalStateException.
 */
package com.lorbevio.sdk.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.PurchaseActivity;
import com.lorbevio.sdk.google.MyIllegalStateException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play billing helper: starts the store's purchase screen for result and reads its answer
 * (RESPONSE_CODE, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE).
 */
public class IabHelper {

	/**
	 * The listener is called once per matched result, including failures. Data and signature are
	 * null when the result carried no intent.
	 */
	public interface OnIabPurchaseFinishedListener {
		/** paid is true only for RESPONSE_CODE 0 with purchase data. */
		void onIabPurchaseFinished(boolean paid, String purchaseData, String signature);
	}

	public static final int BILLING_RESPONSE_RESULT_OK = 0;

	private String mMarketPkg;
	private String mSignatureBase64;
	/**
	 * Two flags let checkSetupDone tell never-set-up from disposed; dispose changes both.
	 */
	private boolean mSetupDone = false;
	private boolean mDisposed = false;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String marketPkg, String base64PublicKey,
			OnIabPurchaseFinishedListener listener) {
		mMarketPkg = marketPkg;
		mSignatureBase64 = base64PublicKey;
		mPurchaseListener = listener;
	}

	/**
	 * No connection is made here: the flag is set at once, so this always returns true.
	 */
	public boolean startSetup() {
		Log.d("SDK", "IabHelper-startSetup:" + mMarketPkg + "----hasKey:"
				+ (mSignatureBase64 != null && mSignatureBase64.length() > 0));
		mSetupDone = true;
		return mSetupDone;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, String payload) {
		checkSetupDone("launchPurchaseFlow");
		Log.d("SDK", "IabHelper-launchPurchaseFlow-sku:" + sku + "----requestCode:" + requestCode);
		// Only the latest code is kept, so starting a second purchase before the first returns
		// leaves the first one's result unmatched.
		mRequestCode = requestCode;
		Intent intent = new Intent(act, PurchaseActivity.class);
		intent.putExtra(PurchaseActivity.ITEM_ID, sku);
		intent.putExtra(PurchaseActivity.DEVELOPER_PAYLOAD, payload);
		act.startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns false for a request this helper did not start; otherwise reports the purchase to
	 * the listener and returns true.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// This is checked before checkSetupDone, so results for other requests return false even
		// after dispose instead of throwing.
		if (requestCode != mRequestCode) {
			return false;
		}
		checkSetupDone("handleActivityResult");
		// The code is reset to 0 so the same result delivered twice is reported only once, unless
		// a purchase was launched with code 0.
		mRequestCode = 0;
		int responseCode = -1;
		String purchaseData = null;
		String signature = null;
		if (data != null) {
			// A missing RESPONSE_CODE defaults to 0, meaning success; the purchase-data check
			// below still rejects results without INAPP_PURCHASE_DATA.
			responseCode = data.getIntExtra(PurchaseActivity.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
			purchaseData = data.getStringExtra(PurchaseActivity.INAPP_PURCHASE_DATA);
			signature = data.getStringExtra(PurchaseActivity.INAPP_DATA_SIGNATURE);
		}
		Log.d("SDK", "IabHelper-handleActivityResult-resultCode:" + resultCode + "----responseCode:"
				+ responseCode + "----purchaseData:" + purchaseData);
		// Example: RESULT_OK with responseCode 0 but no purchase data gives paid false, and
		// RESULT_CANCELED gives false whatever the extras hold.
		boolean paid = resultCode == Activity.RESULT_OK
				&& responseCode == BILLING_RESPONSE_RESULT_OK && purchaseData != null;
		if (mPurchaseListener != null) {
			mPurchaseListener.onIabPurchaseFinished(paid, purchaseData, signature);
		}
		return true;
	}

	/** Consumes a confirmed purchase (its INAPP_PURCHASE_DATA): its product can be bought again. */
	public void consume(String purchaseData) {
		checkSetupDone("consume");
		String token = "";
		try {
			// If the JSON cannot be parsed, the token stays empty and is still passed to
			// consumePurchase.
			token = new JSONObject(purchaseData).optString("purchaseToken");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int responseCode = PurchaseActivity.consumePurchase(token);
		Log.d("SDK", "IabHelper-consume-token:" + token + "----responseCode:" + responseCode);
	}

	public void dispose() {
		Log.d("SDK", "IabHelper-dispose");
		mSetupDone = false;
		mDisposed = true;
		mPurchaseListener = null;
	}

	private void checkSetupDone(String operation) {
		if (mDisposed) {
			throw new MyIllegalStateException("IabHelper was disposed, can't " + operation);
		}
		if (!mSetupDone) {
			throw new MyIllegalStateException("IabHelper is not set up, can't " + operation);
		}
	}
}
