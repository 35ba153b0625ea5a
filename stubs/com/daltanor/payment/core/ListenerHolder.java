// Stand-in for the Razer Gold SDK's listener holder (com.daltanor.payment.core.ListenerHolder): keeps
// the caller's PaymentListener and hands it each result on the main thread.
package com.daltanor.payment.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.daltanor.payment.PaymentListener;

public class ListenerHolder {
	private PaymentListener listener;

	public void set(Context context, PaymentListener listener) {
		this.listener = listener;
	}

	public void onBack(final int code, final Bundle data) {
		final PaymentListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onBack(code, data);
			}
		});
	}
}
