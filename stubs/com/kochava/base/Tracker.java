// Stand-in for the Kochava attribution/analytics tracker (an ad service): sends nothing. It keeps
// every event it was sent in sentEvents, and answers attribution requests on the main looper with
// attributionJson (settable by tests), or fails when it was never configured.
package com.kochava.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

	public static void configure(Context context, String appGuid) {
		Tracker.appGuid = appGuid;
	}

	public static void sendEvent(String name, String data) {
		if (appGuid == null) {
			return;
		}
		sentEvents.add(new Event(name, data));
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
					listener.onFailure("tracker not configured");
				}
			}
		});
	}
}
