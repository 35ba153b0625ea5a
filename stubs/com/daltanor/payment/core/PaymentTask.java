// Stand-in for the Razer Gold SDK's payment task (com.daltanor.payment.core.PaymentTask): it takes no
// payment. It reports through the ListenerHolder at once: RazerGoldConst.Result_User_CancelPayment
// (unpaid) by default, Result_Success with a payment id only after a test's own setPaid(true).
package com.daltanor.payment.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.daltanor.payment.RazerGoldConst;
import com.daltanor.payment.model.PaymentData;

public class PaymentTask {
	private static boolean paid = false;
	private static int paymentNo = 0;

	/** Test hook: whether the next payments (and queries) answer paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	static boolean isPaid() {
		return paid;
	}

	public PaymentTask(Context ctx, PaymentData data, Bundle payTrans, ListenerHolder holder) {
		Log.d("SDK", "PaymentTask(stand-in)-" + data + "----testMode:" + PaymentConfig.isTestMode() + "----paid:" + paid);
		holder.onBack(RazerGoldConst.Action_Pay, result(data, payTrans, paid));
	}

	static Bundle result(PaymentData data, Bundle payTrans, boolean isPaid) {
		Bundle b = new Bundle();
		b.putString(RazerGoldConst.B_Key_ReferenceId, data.getReferenceId());
		b.putLong(RazerGoldConst.B_Key_Amount, payTrans.getLong(RazerGoldConst.B_Key_Amount));
		b.putString(RazerGoldConst.B_Key_CurrencyCode, payTrans.getString(RazerGoldConst.B_Key_CurrencyCode));
		b.putString(RazerGoldConst.B_Key_PaymentStatusDate, String.valueOf(System.currentTimeMillis()));
		if (isPaid) {
			b.putString(RazerGoldConst.B_Key_Result, RazerGoldConst.Result_Success);
			b.putString(RazerGoldConst.B_Key_Result_Info, "paid");
			b.putString(RazerGoldConst.B_Key_PaymentId, "RG" + System.currentTimeMillis() + (++paymentNo));
		} else {
			b.putString(RazerGoldConst.B_Key_Result, RazerGoldConst.Result_User_CancelPayment);
			b.putString(RazerGoldConst.B_Key_Result_Info, "cancelled");
		}
		return b;
	}
}
