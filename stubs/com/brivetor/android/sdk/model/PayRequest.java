// Stand-in for the Brivetor SDK's payment request (com.brivetor.android.sdk.model.PayRequest): a
// Serializable holder with the fluent setters BrivetorPayActivity uses.
package com.brivetor.android.sdk.model;

import java.io.Serializable;

public class PayRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private double amount;
	private String pmId;
	private String orderId;

	public PayRequest setLiveMode(boolean liveMode) {
		return this;
	}

	public PayRequest setAPIKey(String apiKey) {
		return this;
	}

	public PayRequest setSecretKey(String secretKey) {
		return this;
	}

	public PayRequest setAmount(double amount) {
		this.amount = amount;
		return this;
	}

	public PayRequest setCurrency(String currency) {
		return this;
	}

	public PayRequest setPMId(String pmId) {
		this.pmId = pmId;
		return this;
	}

	public PayRequest setDescription(String description) {
		return this;
	}

	public PayRequest setOrderId(String orderId) {
		this.orderId = orderId;
		return this;
	}

	public double getAmount() {
		return amount;
	}

	public String getPMId() {
		return pmId;
	}

	public String getOrderId() {
		return orderId;
	}
}
