// Stand-in for the Paymentwall unified SDK's payment request (com.paymentwall.pwunifiedsdk.core.UnifiedRequest):
// a plain Serializable holder for what PaymentWall.startPayment sets; it sends nothing anywhere.
package com.paymentwall.pwunifiedsdk.core;

import java.io.Serializable;

public class UnifiedRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Setters here keep nothing, unlike Paymentwall's request.
	 */
	public void setPwProjectKey(String pwProjectKey) {
	}

	public void setPwSecretKey(String pwSecretKey) {
	}

	public void setAmount(double amount) {
	}

	public void setCurrency(String currency) {
	}

	public void setItemName(String itemName) {
	}

	public void setItemId(String itemId) {
	}

	public void setUserId(String userId) {
	}

	public void setTimeout(int timeout) {
	}

	public void setSignVersion(int signVersion) {
	}

	public void setTestMode(boolean testMode) {
	}

	public void addPwLocal() {
	}

	public void addPwlocalParams(String key, String value) {
	}
}
