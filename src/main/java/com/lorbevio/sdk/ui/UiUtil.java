package com.lorbevio.sdk.ui;

import android.content.Context;
import android.widget.Toast;

public class UiUtil {

	/** Shows a short toast; null text shows as "". */
	public static void showToast(Context context, String text) {
		// Toast.makeText needs a thread with a Looper, so callers must run on such a thread.
		Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
	}
}
