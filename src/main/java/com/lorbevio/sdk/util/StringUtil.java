package com.lorbevio.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/** The resumed Activity, kept by watchActivities; volatile, so background threads read it safely. */
	private static volatile Activity currentActivity;

	public static boolean isNull(String str) {
		// Whitespace-only counts as empty: "  " returns true.
		return str == null || "".equals(str.trim());
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	public static void showLog(String msg) {
		Log.d("SDK", msg);
	}

	/**
	 * JSON array of objects to a list of key/value maps; values stay as parsed (String, Integer, ...).
	 * Empty, non-array or unparsable input gives an empty list, never null.
	 */
	public static List<Map<String, Object>> stringToMap(String json) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (isNull(json)) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// Elements that are not objects (numbers, strings, nested arrays) are skipped
				// rather than treated as errors.
				JSONObject object = array.optJSONObject(i);
				if (object == null) {
					continue;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// JSON null values arrive as JSONObject.NULL, not as Java null.
					map.put(key, object.get(key));
				}
				list.add(map);
			}
		} catch (JSONException e) {
			Log.d("SDK", "stringToMap-e:" + e.getMessage());
			// All or nothing: a parse error drops maps already built, so callers never get a
			// partial list.
			list.clear();
		}
		return list;
	}

	/** Registers lifecycle callbacks that keep the resumed Activity for getCurrentActivity(). */
	public static void watchActivities(Application app) {
		// Each call registers another set of callbacks, so call it once per Application.
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				// Only onActivityResumed writes the field; no callback clears it.
				currentActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/** The last resumed Activity, or null. */
	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	/** Whether this app declares a broadcast receiver for the action. */
	public static boolean isExitBroadcastReceiver(Context context, String action) {
		// Without a context there is no lookup, and the result is false.
		if (context == null) {
			return false;
		}
		Intent intent = new Intent(action);
		// Limited to this package, so receivers of other apps don't count.
		intent.setPackage(context.getPackageName());
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
		return receivers != null && !receivers.isEmpty();
	}
}
