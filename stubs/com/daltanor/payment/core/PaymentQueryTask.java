// Stand-in for the Razer Gold SDK's payment status query (com.daltanor.payment.core.PaymentQueryTask):
// answers through the ListenerHolder like PaymentTask: not paid unless a test called PaymentTask.setPaid(true).
package com.daltanor.payment.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.daltanor.payment.RazerGoldConst;
import com.daltanor.payment.model.PaymentData;

public class PaymentQueryTask {

	public PaymentQueryTask(Context ctx, PaymentData data, Bundle payTrans, ListenerHolder holder, boolean noAckHold) {
		Log.d("SDK", "PaymentQueryTask(stand-in)-" + data + "----paid:" + PaymentTask.isPaid());
		holder.onBack(RazerGoldConst.Action_Query, PaymentTask.result(data, payTrans, PaymentTask.isPaid()));
	}
}
