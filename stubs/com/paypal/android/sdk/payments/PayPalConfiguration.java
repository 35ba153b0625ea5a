// Stand-in for the PayPal Android SDK's configuration (com.paypal.android.sdk.payments.PayPalConfiguration):
// environment and client id, passed to the PaymentActivity stand-in.
package com.paypal.android.sdk.payments;

import java.io.Serializable;

public class PayPalConfiguration implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String ENVIRONMENT_SANDBOX = "sandbox";
	public static final String ENVIRONMENT_PRODUCTION = "live";

	private String environment = ENVIRONMENT_PRODUCTION;

	public PayPalConfiguration environment(String environment) {
		this.environment = environment;
		return this;
	}

	/**
	 * Drops the id; PayPal's configuration keeps it.
	 */
	public PayPalConfiguration clientId(String clientId) {
		return this;
	}

	public String getEnvironment() {
		return environment;
	}
}
