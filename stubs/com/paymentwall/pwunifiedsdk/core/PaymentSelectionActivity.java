// Stand-in for the Paymentwall unified SDK's payment screen (com.paymentwall.pwunifiedsdk.core.PaymentSelectionActivity):
// it takes no payment. It answers at once with result code 5 (user cancelled) and finishes; only a
// test's own setPaid(true) makes it answer 1 (paid).
package com.paymentwall.pwunifiedsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class PaymentSelectionActivity extends Activity {
	public static final int RESULT_SUCCESSFUL = 1;
	public static final int RESULT_CANCELLED = 5;

	private static boolean paid = false;

	/** Test hook: whether the next payments answer paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object req = getIntent().getSerializableExtra("request_message");
		Log.d("SDK", "PaymentSelectionActivity(stand-in)-request:" + req + "----paid:" + paid);
		setResult(paid ? RESULT_SUCCESSFUL : RESULT_CANCELLED);
		finish();
	}
}
