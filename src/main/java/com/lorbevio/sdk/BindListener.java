/*
 * Callback that receives the session produced by a finished account bind.
 */
package com.lorbevio.sdk;

import com.lorbevio.sdk.bean.AccountSession;

public interface BindListener {
	void onBindFinished(AccountSession accountSession);
}
