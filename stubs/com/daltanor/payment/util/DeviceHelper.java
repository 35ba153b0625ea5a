// Stand-in for the Razer Gold SDK's device info helper (com.daltanor.payment.util.DeviceHelper): the
// stand-in sends no device data, so init only logs.
package com.daltanor.payment.util;

import android.content.Context;

public class DeviceHelper {
	public static void init(Context ctx) {
		LogUtil.debug("DeviceHelper", "init");
	}
}
