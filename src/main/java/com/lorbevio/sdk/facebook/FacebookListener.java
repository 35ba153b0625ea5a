/*
 * Receives Facebook share outcomes; a cancel or an error calls onFailed with code 1.
 */
package com.lorbevio.sdk.facebook;

public interface FacebookListener {
    void onSuccess(int i);
    void onFailed(int i , String description);
}
