// Stand-in for the PayPal Android SDK's payment (com.paypal.android.sdk.payments.PayPalPayment): amount,
// currency, description and intent of one purchase.
package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The short description is dropped here; the PayPal SDK's PayPalPayment keeps it.
 */
public class PayPalPayment implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String PAYMENT_INTENT_SALE = "sale";

	private final BigDecimal amount;
	private final String currencyCode;
	private final String paymentIntent;

	public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent) {
		this.amount = amount;
		this.currencyCode = currencyCode;
		this.paymentIntent = paymentIntent;
	}

	String getAmount() {
		return amount.toPlainString();
	}

	String getCurrencyCode() {
		return currencyCode;
	}

	String getPaymentIntent() {
		return paymentIntent;
	}
}
