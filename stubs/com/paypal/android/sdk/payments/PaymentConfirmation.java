// Stand-in for the PayPal Android SDK's payment confirmation (com.paypal.android.sdk.payments.PaymentConfirmation):
// the approved payment's id and its JSON, as the PaymentActivity stand-in returns it when paid.
package com.paypal.android.sdk.payments;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class PaymentConfirmation implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String paymentId;
	private final String environment;
	private final String amount;
	private final String currencyCode;
	private final String paymentIntent;

	PaymentConfirmation(String paymentId, String environment, PayPalPayment payment) {
		this.paymentId = paymentId;
		this.environment = environment;
		this.amount = payment.getAmount();
		this.currencyCode = payment.getCurrencyCode();
		this.paymentIntent = payment.getPaymentIntent();
	}

	public String getPaymentId() {
		return paymentId;
	}

	/**
	 * Builds a flat object with state fixed at approved, while the PayPal SDK's confirmation nests
	 * id and state under a response object beside a client object.
	 */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", paymentId);
			json.put("state", "approved");
			json.put("intent", paymentIntent);
			json.put("amount", amount);
			json.put("currency_code", currencyCode);
			json.put("environment", environment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
