// Stand-in for the Facebook SDK's AppInviteDialog: an invite service stand-in. show() keeps the
// content in lastContent and reports the outcome a test chose (nextOutcome, used once, then back to
// SUCCESS) to the callback registered by that activity's dialog, posted to the main looper like an
// activity result. Success data: "didComplete" = 1.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

import java.util.Map;
import java.util.WeakHashMap;

public class AppInviteDialog {
	public static final int SUCCESS = 0;
	public static final int CANCEL = 1;
	public static final int ERROR = 2;

	/** Test hook: outcome of the next show(). */
	public static volatile int nextOutcome = SUCCESS;
	/** What the last show() was given. */
	public static volatile AppInviteContent lastContent;

	// The result of a show from an activity goes to the callback that activity's dialog registered.
	private static final Map<Activity, FacebookCallback<Result>> callbacks =
			new WeakHashMap<Activity, FacebookCallback<Result>>();

	private final Activity activity;

	public AppInviteDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Always true here; the SDK checks whether the dialog can be shown.
	 */
	public static boolean canShow() {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		synchronized (callbacks) {
			callbacks.put(activity, callback);
		}
	}

	public static void show(Activity activity, AppInviteContent content) {
		lastContent = content;
		final int outcome = nextOutcome;
		nextOutcome = SUCCESS;
		final FacebookCallback<Result> callback;
		synchronized (callbacks) {
			callback = callbacks.get(activity);
		}
		Log.d("Facebook", "stand-in app invite: " + content.getApplinkUrl() + " outcome " + outcome);
		Bundle data = new Bundle();
		data.putInt("didComplete", 1);
		ShareDialog.report(callback, outcome, new Result(data), "app invite failed");
	}

	public static final class Result {
		private final Bundle data;

		public Result(Bundle data) {
			this.data = data;
		}

		public Bundle getData() {
			return data;
		}
	}
}
