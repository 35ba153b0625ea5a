// Stand-in for the Razer Gold SDK's configuration (com.daltanor.payment.core.PaymentConfig): the test
// mode switch and the customer id check that RazerGoldPayment calls.
package com.daltanor.payment.core;

public class PaymentConfig {
	private static boolean testMode = false;

	public static void setTestMode(boolean mode) {
		testMode = mode;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	/** RazerGoldPayment has already checked presence and length; the stand-in accepts the rest. */
	public static void validateCustomerId(String customerId) {
	}
}
