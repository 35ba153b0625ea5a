/*
 * Drives one payment. onSDKBuyPressed picks sandbox or production keys from preferences by
 * PopApi.isTestflag, builds the transaction bundle and starts RazerGoldPayment.pay, whose callback
 * goes to onPayBack. A successful result is recorded through PayMakeUpUtil, reported to Facebook
 * and Kochava, then passed to PopApi.lorbevioSDKPaySuccess with pay id 16; any other result only
 * shows an error toast. Server and role ids come from preferences, written earlier by
 * GooglePayApi.showGameCoin.
 */
package com.lorbevio.sdk.molpay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.daltanor.payment.PaymentListener;
import com.daltanor.payment.RazerGoldConst;
import com.daltanor.payment.RazerGoldPayment;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PayMakeUpUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MOLPay / Razer Gold (pay_id 16): pays through RazerGoldPayment and hands a paid result to
 * PopApi.lorbevioSDKPaySuccess.
 */
public class MolPay {

	public static void onSDKBuyPressed(final Activity act, final String cpOrderId, final String price,
			String currency, String description, final String productId, String otherCurrency,
			float otherCurrencyPrice) {
		Log.d("SDK", "MolPay-onSDKBuyPressed-cpOrderId:" + cpOrderId + "----price:" + price
				+ "----currency:" + currency + "----productId:" + productId + "----otherCurrency:"
				+ otherCurrency + "----otherCurrencyPrice:" + otherCurrencyPrice);
		String secretKey;
		String applicationCode;
		// The same flag also sets the library's test mode below, so the keys and the mode always
		// match.
		if (PopApi.isTestflag()) {
			secretKey = PreferenceUtil.getString(act, "molSanboxSecretKey");
			applicationCode = PreferenceUtil.getString(act, "molSanboxApplicationCode");
		} else {
			secretKey = PreferenceUtil.getString(act, "molProductSecretKey");
			applicationCode = PreferenceUtil.getString(act, "molProductApplicationCode");
		}
		RazerGoldPayment.setTestMode(PopApi.isTestflag());
		RazerGoldPayment payment = new RazerGoldPayment(act, secretKey, applicationCode);

		// 有本地货币时用本地货币付款，金额以分为单位
		boolean local = otherCurrency != null && !"".equals(otherCurrency) && otherCurrencyPrice > 0;
		Bundle payTrans = new Bundle();
		// The amount is rounded to hundredths of a unit. Example: 4.99 becomes 499 and a local
		// price of 1500.5 becomes 150050. Local currency applies only when both its code and a
		// positive price are given.
		payTrans.putLong(RazerGoldConst.B_Key_Amount,
				Math.round((local ? otherCurrencyPrice : Float.parseFloat(price)) * 100));
		payTrans.putString(RazerGoldConst.B_Key_CurrencyCode, local ? otherCurrency : currency);
		payTrans.putString(RazerGoldConst.B_Key_ReferenceId, cpOrderId);
		payTrans.putString(RazerGoldConst.B_Key_CustomerId, PopApi.getNowLoginUser());
		payTrans.putString(RazerGoldConst.B_Key_Description, description);
		// Any exception from starting the payment becomes the same toast as a failed payment, so
		// the caller never sees it.
		try {
			payment.pay(act, payTrans, new PaymentListener() {
				@Override
				public void onBack(int code, Bundle data) {
					onPayBack(act, code, data, cpOrderId, price, productId);
				}
			});
		} catch (Exception e) {
			Log.d("SDK", "MolPay-pay-error:" + e.getMessage());
			UiUtil.showToast(act, FontAndLangSetUtil.errorNetWork(5, true));
		}
	}

	private static void onPayBack(Activity act, int code, Bundle data, String cpOrderId, String price,
			String productId) {
		// A null bundle gives a null result, which fails the equals check below and so counts as
		// unpaid.
		String result = data == null ? null : data.getString(RazerGoldConst.B_Key_Result);
		Log.d("SDK", "MolPay-onBack-code:" + code + "----result:" + result);
		if (!RazerGoldConst.Result_Success.equals(result)) {
			// 没有支付
			UiUtil.showToast(act, FontAndLangSetUtil.errorNetWork(5, true));
			return;
		}
		String paymentId = data.getString(RazerGoldConst.B_Key_PaymentId);
		JSONObject json = new JSONObject();
		try {
			// Every extra in the result bundle is copied into the JSON sent as purchase data, so
			// its shape follows whatever keys the library returns.
			for (String key : data.keySet()) {
				json.put(key, data.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Signature and server order number are empty here, unlike the Google flow, which passes
		// both.
		PayMakeUpUtil.insertInitAndPay(act, 16, PopApi.getGameId(),
				PreferenceUtil.getString(act, "userOnlineServerId"), PopApi.getNowLoginUser(),
				productId, PreferenceUtil.getString(act, "userOnlineRoleId"), cpOrderId,
				String.valueOf(System.currentTimeMillis()), "", 1, json.toString(), "");
		// paymentId serves as the order id for both trackers and for the success call.
		FacebookLog.showPurchased(paymentId, price, "1", "molpay purchase");
		Kochava.purchase("molpay purchase", Float.parseFloat(price), paymentId);
		PopApi.sharedInstance().lorbevioSDKPaySuccess(act, 16, productId, paymentId, json.toString(), "",
				Float.parseFloat(price), cpOrderId, "", 0);
	}
}
