// Stand-in for the Brivetor SDK's API client (com.brivetor.android.sdk.Brivetor): getDetail answers on the
// main thread, state 1 only for a transaction the BrivetorActivity stand-in returned as paid, else 0.
package com.brivetor.android.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brivetor.android.sdk.model.BrivetorResponseHandler;
import com.brivetor.android.sdk.model.GetDetailRequest;
import com.brivetor.android.sdk.model.GetDetailResponse;

public class Brivetor {
	public static void getDetail(final GetDetailRequest request, final BrivetorResponseHandler handler) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				boolean isPaid = BrivetorActivity.paidTransactions.contains(request.getTransactionId());
				Log.d("SDK", "Brivetor(stand-in)-getDetail:" + request + "----paid:" + isPaid);
				handler.onStart();
				handler.onSuccess(new GetDetailResponse(true, isPaid ? 1 : 0));
				handler.onFinish();
			}
		});
	}
}
