package com.lorbevio.sdk.google;

/**
 * Google billing set-up listener of the game; PopSDKApi.sdkInit may pass null.
 */
public interface GooglePayListener {
}
