// Stand-in for the Facebook SDK's LoginManager: a sign-in service stand-in. A login signs in the
// device's Facebook account (deviceUserId, settable by tests), makes it the current AccessToken and
// reports it to the registered callback, posted to the main looper like an activity result.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	/** Test hook: the Facebook user id of the account signed in on the device. */
	public static volatile String deviceUserId = "100000000000001";

	private static LoginManager instance;
	private FacebookCallback<LoginResult> callback;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/**
	 * Ignored, unlike the SDK.
	 */
	public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
		return this;
	}

	public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
		return this;
	}

	/**
	 * Shows no login screen and never cancels or fails, unlike the SDK.
	 */
	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		final String userId = deviceUserId;
		Log.d("Facebook", "stand-in login: user " + userId + " permissions " + permissions);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AccessToken token = new AccessToken(userId);
				AccessToken.setCurrentAccessToken(token);
				if (callback != null) {
					callback.onSuccess(new LoginResult(token));
				}
			}
		});
	}
}
