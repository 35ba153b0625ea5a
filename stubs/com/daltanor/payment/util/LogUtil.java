// Stand-in for the Razer Gold SDK's logger (com.daltanor.payment.util.LogUtil): Log.d while isDebug is on.
package com.daltanor.payment.util;

import android.util.Log;

public class LogUtil {
	public static boolean isDebug = false;

	public static void debug(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}
}
