// Stand-in for the Facebook SDK's ShareDialog: a sharing service stand-in. show() keeps the content
// in lastContent and reports the outcome a test chose (nextOutcome, used once, then back to
// SUCCESS) to the registered callback, posted to the main looper like an activity result.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	public static final int SUCCESS = 0;
	public static final int CANCEL = 1;
	public static final int ERROR = 2;

	/** Test hook: outcome of the next show(). */
	public static volatile int nextOutcome = SUCCESS;
	/** What the last show() was given. */
	public static volatile ShareLinkContent lastContent;
	private static int postCount;

	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	/**
	 * Always true for any content type, unlike the SDK, which checks the type.
	 */
	public static boolean canShow(Class<?> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(ShareLinkContent content) {
		lastContent = content;
		final int outcome = nextOutcome;
		nextOutcome = SUCCESS;
		final String postId;
		synchronized (ShareDialog.class) {
			postId = "post_" + (++postCount);
		}
		Log.d("Facebook", "stand-in share: " + content.getContentUrl() + " outcome " + outcome);
		report(callback, outcome, new Sharer.Result(postId), "share failed");
	}

	/** Reports outcome (the same constants in both dialogs) to callback on the main looper. */
	static <R> void report(final FacebookCallback<R> callback, final int outcome, final R success, final String error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (outcome == CANCEL) {
					callback.onCancel();
				} else if (outcome == ERROR) {
					callback.onError(new FacebookException(error));
				} else {
					callback.onSuccess(success);
				}
			}
		});
	}
}
