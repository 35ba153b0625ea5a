// Stand-in for the Brivetor SDK's response callback (com.brivetor.android.sdk.model.BrivetorResponseHandler).
package com.brivetor.android.sdk.model;

public interface BrivetorResponseHandler {
	void onStart();

	void onFinish();

	void onSuccess(BrivetorResponse response);

	void onError(int code, String message, Throwable error);
}
