// Stand-in for the Razer Gold SDK's page load callback (com.daltanor.payment.callback.PageLoadListener),
// used by com.android.network.PageLoadThread.
package com.daltanor.payment.callback;

import com.android.network.HTTPResponse;

public interface PageLoadListener {
	void onCallback(HTTPResponse response);
}
