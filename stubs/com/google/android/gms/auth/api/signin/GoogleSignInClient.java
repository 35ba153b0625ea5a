// Stand-in for Google Play services' GoogleSignInClient: the sign-in intent opens the stand-in
// sign-in screen (internal.SignInHubActivity); sign-out always succeeds.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
	private final Activity activity;

	GoogleSignInClient(Activity activity) {
		this.activity = activity;
	}

	public Intent getSignInIntent() {
		return new Intent(activity, SignInHubActivity.class);
	}

	public Task<Void> signOut() {
		return Tasks.forResult(null);
	}
}
