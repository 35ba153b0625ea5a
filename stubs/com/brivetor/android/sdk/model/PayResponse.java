// Stand-in for the Brivetor SDK's payment result (com.brivetor.android.sdk.model.PayResponse), returned
// by the BrivetorActivity stand-in in the "data" extra.
package com.brivetor.android.sdk.model;

import java.io.Serializable;

public class PayResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String transactionId;
	private final String orderId;
	private final String amount;
	private final String pmId;

	public PayResponse(String transactionId, String orderId, String amount, String pmId) {
		this.transactionId = transactionId;
		this.orderId = orderId;
		this.amount = amount;
		this.pmId = pmId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getAmount() {
		return amount;
	}

	public String getPMId() {
		return pmId;
	}
}
