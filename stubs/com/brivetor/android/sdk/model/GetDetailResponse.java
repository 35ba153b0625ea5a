// Stand-in for the Brivetor SDK's transaction detail (com.brivetor.android.sdk.model.GetDetailResponse):
// state 1 = paid, 0 = not paid.
package com.brivetor.android.sdk.model;

public class GetDetailResponse extends BrivetorResponse {
	private final int state;

	public GetDetailResponse(boolean success, int state) {
		super(success);
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
