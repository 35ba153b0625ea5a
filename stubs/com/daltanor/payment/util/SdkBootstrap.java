// Stand-in for the Razer Gold SDK's start-up hook (com.daltanor.payment.util.SdkBootstrap): nothing to
// start in the stand-in.
package com.daltanor.payment.util;

import android.content.Context;

public class SdkBootstrap {
	public static void init(Context ctx) {
		LogUtil.debug("SdkBootstrap", "init");
	}
}
