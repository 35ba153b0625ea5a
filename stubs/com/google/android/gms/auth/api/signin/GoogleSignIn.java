// Stand-in for Google Play services' GoogleSignIn (a sign-in service): the account comes from the
// result Intent of the stand-in sign-in screen (internal.SignInHubActivity).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
	/**
	 * Ignores options, which the Play services client honors.
	 */
	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(activity);
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String id = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ID);
		if (id == null) {
			return Tasks.forException(new Exception("sign in failed or cancelled"));
		}
		return Tasks.forResult(new GoogleSignInAccount(id, data.getStringExtra(SignInHubActivity.EXTRA_EMAIL)));
	}
}
