// Stand-in for the Facebook SDK's AppEventsLogger (an analytics service): sends nothing, keeps
// every event it was given in loggedEvents so tests can read it.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
	/** One logged event: name, valueToSum (null if none) and params (null if none). */
	public static final class Event {
		public final String name;
		public final Double valueToSum;
		public final Bundle params;

		Event(String name, Double valueToSum, Bundle params) {
			this.name = name;
			this.valueToSum = valueToSum;
			this.params = params;
		}
	}

	public static final List<Event> loggedEvents = Collections.synchronizedList(new ArrayList<Event>());

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		add(eventName, null, null);
	}

	public void logEvent(String eventName, Bundle parameters) {
		add(eventName, null, parameters);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		add(eventName, valueToSum, parameters);
	}

	private static void add(String eventName, Double valueToSum, Bundle parameters) {
		loggedEvents.add(new Event(eventName, valueToSum, parameters));
		Log.d("Facebook", "stand-in app event: " + eventName + " " + valueToSum + " " + parameters);
	}
}
