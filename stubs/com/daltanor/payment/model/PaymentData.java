// Stand-in for the Razer Gold SDK's payment data (com.daltanor.payment.model.PaymentData): keeps the
// merchant id, key and reference id that RazerGoldPayment sets.
package com.daltanor.payment.model;

import com.daltanor.payment.core.ListenerHolder;

public class PaymentData {
	private String referenceId;

	public PaymentData(String merchantId, String key) {
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public String getReferenceId() {
		return referenceId;
	}

	/** Ready to pay; the stand-in has nothing to fetch first. */
	public boolean prepare(ListenerHolder holder) {
		return true;
	}
}
