// Stand-in for the PayPal Android SDK's payment screen (com.paypal.android.sdk.payments.PaymentActivity):
// it takes no payment. It answers RESULT_CANCELED at once and finishes; only after a test's own
// setPaid(true) it answers RESULT_OK with a PaymentConfirmation in EXTRA_RESULT_CONFIRMATION.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PaymentActivity extends Activity {
	public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
	public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";
	public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";

	private static boolean paid = false;
	private static int paymentNo = 0;

	/** Test hook: whether the next payments answer paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayPalPayment payment = (PayPalPayment) getIntent().getSerializableExtra(EXTRA_PAYMENT);
		PayPalConfiguration config = (PayPalConfiguration) getIntent().getSerializableExtra(EXTRA_PAYPAL_CONFIGURATION);
		Log.d("SDK", "PaymentActivity(stand-in)-" + config + "----" + payment + "----paid:" + paid);
		// Missing extras give RESULT_CANCELED here; PayPal's screen answers RESULT_EXTRAS_INVALID
		// instead.
		if (paid && payment != null && config != null) {
			Intent data = new Intent();
			data.putExtra(EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation(
					"PAY-" + System.currentTimeMillis() + (++paymentNo), config.getEnvironment(), payment));
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
