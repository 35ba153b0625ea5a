package com.lorbevio.sdk.google;

/**
 * Google billing set-up result for the game; PopSDKApi.sdkInit may pass null.
 */
public interface GooglePayListener {
	void onInitFinished(boolean success);
}
