// Stand-in for the Brivetor SDK's payment screen (com.brivetor.android.sdk.BrivetorActivity): it takes no
// payment. It answers at once with 771 (cancelled) and finishes; only after a test's own setPaid(true)
// it answers 770 with a PayResponse in "data" and remembers that transaction as paid for Brivetor.getDetail.
package com.brivetor.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PayResponse;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BrivetorActivity extends Activity {
	public static final int RESULT_OK = 770;
	public static final int RESULT_CANCELED = 771;

	private static boolean paid = false;
	private static int transactionNo = 0;
	static final Set<String> paidTransactions = Collections.synchronizedSet(new HashSet<String>());

	/** Test hook: whether the next payments answer paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayRequest request = (PayRequest) getIntent().getSerializableExtra("request");
		Log.d("SDK", "BrivetorActivity(stand-in)-request:" + request + "----paid:" + paid);
		if (paid && request != null) {
			String transId = "BT" + System.currentTimeMillis() + (++transactionNo);
			paidTransactions.add(transId);
			Intent data = new Intent();
			data.putExtra("data", new PayResponse(transId, request.getOrderId(),
					String.valueOf(request.getAmount()), request.getPMId()));
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
