// Stand-in for the Kochava attribution/analytics tracker (an ad service): sends nothing. It keeps
// every event it was sent in sentEvents, and answers attribution requests on the main looper with
// attributionJson (settable by tests), or fails when it was never configured.
package com.kochava.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Tracker {
	/** One sent event: name and its data (a value or a small JSON). */
	public static final class Event {
		public final String name;
		public final String data;

		Event(String name, String data) {
			this.name = name;
			this.data = data;
		}
	}

	public interface AttributionListener {
		void onAttribution(String attributionJson);

		void onFailure(String reason);
	}

	public static final List<Event> sentEvents = Collections.synchronizedList(new ArrayList<Event>());
	/** Test hook: what an attribution request answers ("false" = organic install). */
	public static volatile String attributionJson = "{\"attribution\":\"false\"}";
	/** The app GUID given to configure; null while not configured. */
	public static volatile String appGuid;

	private static volatile boolean debug;
	private static volatile boolean errorDebug;

	public static void setDebug(boolean debug, boolean errorDebug) {
		Tracker.debug = debug;
		Tracker.errorDebug = errorDebug;
	}

	public static void configure(Context context, String appGuid) {
		Tracker.appGuid = appGuid;
		if (debug) {
			Log.d("Kochava", "stand-in configured, app guid " + appGuid);
		}
	}

	public static void sendEvent(String name, String data) {
		if (appGuid == null) {
			if (errorDebug) {
				Log.e("Kochava", "event before configure dropped: " + name);
			}
			return;
		}
		sentEvents.add(new Event(name, data));
		if (debug) {
			Log.d("Kochava", "stand-in event " + name + ": " + data);
		}
	}

	public static void requestAttribution(final AttributionListener listener) {
		final boolean started = appGuid != null;
		final String json = attributionJson;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					listener.onAttribution(json);
				} else {
					if (errorDebug) {
						Log.e("Kochava", "attribution requested before configure");
					}
					listener.onFailure("tracker not configured");
				}
			}
		});
	}
}
