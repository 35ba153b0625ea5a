// Stand-in for Google Play services' sign-in screen (SignInHubActivity): it signs in the device's
// Google account at once (accountId/accountEmail, settable by tests) and returns it as RESULT_OK.
// With accountId null (no account on the device) it returns RESULT_CANCELED.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SignInHubActivity extends Activity {
	public static final String EXTRA_ID = "googleSignInAccountId";
	public static final String EXTRA_EMAIL = "googleSignInAccountEmail";

	/** Test hooks: the Google account signed in on the device. */
	public static volatile String accountId = "100000000000000000001";
	public static volatile String accountEmail = "player@example.com";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = accountId;
		Log.d("GoogleSignIn", "stand-in sign-in: " + id + " " + accountEmail);
		if (id == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra(EXTRA_ID, id);
			data.putExtra(EXTRA_EMAIL, accountEmail);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
