// Stand-in for the Brivetor SDK's transaction detail request (com.brivetor.android.sdk.model.GetDetailRequest).
package com.brivetor.android.sdk.model;

public class GetDetailRequest {
	private String transactionId;

	public GetDetailRequest setLiveMode(boolean liveMode) {
		return this;
	}

	public GetDetailRequest setAPIKey(String apiKey) {
		return this;
	}

	public GetDetailRequest setSecretKey(String secretKey) {
		return this;
	}

	public GetDetailRequest setTransactionId(String transactionId) {
		this.transactionId = transactionId;
		return this;
	}

	public GetDetailRequest setOrderId(String orderId) {
		return this;
	}

	public String getTransactionId() {
		return transactionId;
	}
}
