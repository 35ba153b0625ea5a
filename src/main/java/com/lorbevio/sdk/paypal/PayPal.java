/*
 * Runs one PayPal purchase across two calls that share static state. onBuySDKPressed stores the
 * activity, order id, price and product id. It then builds a sandbox or production configuration,
 * chosen by the test flag, with the client id read from preferences, and starts PayPal's
 * PaymentActivity for a sale. onActivityResult, which the host must forward, acts only on request
 * code 1 and clears the flag. With no confirmation it shows a toast; otherwise it records the
 * payment, reports it to Facebook and Kochava, and calls PopApi's pay-success with pay_id 2.
 * destroy clears the flag and the activity.
 */
package com.lorbevio.sdk.paypal;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PayMakeUpUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

import java.math.BigDecimal;

/**
 * PayPal (pay_id 2): starts the PayPal payment screen for result from the payment screen and
 * hands a paid confirmation to PopApi.lorbevioSDKPaySuccess.
 */
public class PayPal {
	/**
	 * Results with any other request code are ignored by onActivityResult, so they do not touch
	 * the stored order.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;

	/**
	 * The static fields hold a single pending purchase; a new onBuySDKPressed overwrites them, so
	 * the result is reported with the order stored last.
	 */
	private static boolean paypalFlag = false;
	private static Activity activity;
	private static String payCpOrderId;
	private static String payPrice;
	private static String payProductId;

	public static void onBuySDKPressed(Activity act, String cpOrderId, String price, String currency,
			String description, String productId) {
		Log.d("SDK", "PayPal-onBuySDKPressed-cpOrderId:" + cpOrderId + "----price:" + price
				+ "----currency:" + currency + "----productId:" + productId);
		activity = act;
		payCpOrderId = cpOrderId;
		payPrice = price;
		payProductId = productId;
		PayPalConfiguration config = new PayPalConfiguration();
		if (PopApi.isTestflag()) {
			config.environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
					.clientId(PreferenceUtil.getString(act, "paypalSandboxInitConfigClientId"));
		} else {
			config.environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
					.clientId(PreferenceUtil.getString(act, "paypalProductInitConfigClientId"));
		}
		// new BigDecimal(price) throws NumberFormatException for a non-numeric price such as ""
		// before any screen starts; "4.99" becomes exactly 4.99, with no float rounding.
		PayPalPayment payment = new PayPalPayment(new BigDecimal(price), currency,
				description, PayPalPayment.PAYMENT_INTENT_SALE);
		Intent intent = new Intent(act, PaymentActivity.class);
		intent.putExtra(PaymentActivity.EXTRA_PAYPAL_CONFIGURATION, config);
		intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
		// The flag is raised just before the launch, so isPaypalFlag reads true from that point
		// until the result arrives or destroy runs.
		paypalFlag = true;
		act.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}

	/**
	 * true while a PayPal payment is waiting for its result.
	 */
	public static boolean isPaypalFlag() {
		return paypalFlag;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("SDK", "PayPal-onActivityResult-requestCode:" + requestCode + "----resultCode:" + resultCode);
		if (requestCode != REQUEST_CODE_PAYMENT) {
			return;
		}
		paypalFlag = false;
		PaymentConfirmation confirm = null;
		// A cancelled payment (RESULT_CANCELED) or a null intent leaves confirm null and ends in
		// the toast branch.
		if (resultCode == Activity.RESULT_OK && data != null) {
			confirm = (PaymentConfirmation) data.getSerializableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
		}
		if (confirm == null) {
			// 没有支付
			UiUtil.showToast(activity, FontAndLangSetUtil.errorNetWork(5, true));
			return;
		}
		String paypalPaymentId = confirm.getPaymentId();
		String json = confirm.toJSONObject().toString();
		Log.d("SDK", "PayPal-onActivityResult-confirm:" + json);
		// Records the payment under pay id 2 with the stored server and role ids, the current time
		// in milliseconds as a string and the confirmation JSON.
		PayMakeUpUtil.insertInitAndPay(activity, 2, PopApi.getGameId(),
				PreferenceUtil.getString(activity, "userOnlineServerId"), PopApi.getNowLoginUser(),
				payProductId, PreferenceUtil.getString(activity, "userOnlineRoleId"), payCpOrderId,
				String.valueOf(System.currentTimeMillis()), "", 1, json, "");
		FacebookLog.showPurchased(paypalPaymentId, payPrice, "1", "paypal purchase");
		// The price is parsed again as a float: "4.99" becomes 4.99f here and in the pay-success
		// call below.
		Kochava.purchase("paypal purchase", Float.parseFloat(payPrice), paypalPaymentId);
		PopApi.sharedInstance().lorbevioSDKPaySuccess(activity, 2, payProductId, paypalPaymentId, json, "",
				Float.parseFloat(payPrice), payCpOrderId, "", 0);
	}

	public static void destroy() {
		Log.d("SDK", "PayPal-destroy");
		// Only the flag and the activity are cleared; the stored order id, price and product id
		// keep their values.
		paypalFlag = false;
		activity = null;
	}
}
