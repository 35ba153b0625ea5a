/*
 * Static fields carry the caller's setup into the activity, so setLoginFlag and setLoginListener_
 * must run before it starts. onCreate launches the sign-in intent at once, and only
 * onActivityResult reads bindFlag and the listeners. The activity finishes after one result
 * whether sign-in succeeded or not, so each launch makes exactly one attempt.
 */
package com.lorbevio.sdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.lorbevio.sdk.BindListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.util.PreferenceUtil;

/**
 * Google sign-in screen: starts the Google sign-in intent, stores ggid/ggemail and logs in (or
 * binds, bindFlag 1) with platform 2 through PopApi.otherLoginPlat, then finishes.
 */
public class GoogleLoginActivityApi extends Activity {
	private static final int RC_SIGN_IN = 1000;
	/**
	 * Only logged in the code shown here; it does not change the flow.
	 */
	private static int loginFlag;
	private static PopApi.LoginListener loginListener;
	private static BindListener bindListener;
	private static int bindFlag;

	/**
	 * Only logs; no state is set here.
	 */
	public static void init(Context context) {
		Log.d("SDK", "GoogleLoginActivityApi-init");
	}

	public static void setLoginFlag(int loginFlag_) {
		loginFlag = loginFlag_;
	}

	public static void setLoginListener_(PopApi.LoginListener loginListener_, BindListener bindListener_, int bindFlag_) {
		loginListener = loginListener_;
		bindListener = bindListener_;
		bindFlag = bindFlag_;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// A caller may choose the request code through the gooleLoginRequestCode extra. Missing
		// extras or a missing key fall back to 1000. The result returns to this same activity, so
		// any code works.
		int requestCode = extras != null ? extras.getInt("gooleLoginRequestCode", RC_SIGN_IN) : RC_SIGN_IN;
		Log.d("SDK", "GoogleLoginActivityApi-onCreate-loginFlag:" + loginFlag + "----bindFlag:" + bindFlag
				+ "----requestCode:" + requestCode);
		Intent signInIntent = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent();
		startActivityForResult(signInIntent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("SDK", "GoogleLoginActivityApi-onActivityResult-requestCode:" + requestCode + "----resultCode:" + resultCode);
		// On failure only the exception is logged; neither listener is called.
		Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
		if (task.isSuccessful()) {
			GoogleSignInAccount account = task.getResult();
			String id = account.getId();
			String email = account.getEmail();
			Log.d("SDK", "GoogleLoginActivityApi-id:" + id + "----email:" + email);
			// Id and email are saved before the platform login, so they stay stored whatever that
			// call does.
			PreferenceUtil.pubString(this, "ggid", id);
			PreferenceUtil.pubString(this, "ggemail", email);
			PopApi.sharedInstance().otherLoginPlat(this, id, email, 2, bindFlag, loginListener, bindListener);
		} else {
			Log.d("SDK", "GoogleLoginActivityApi-fail:" + task.getException());
		}
		// This runs on both branches, so the screen closes after exactly one result.
		finish();
	}
}
