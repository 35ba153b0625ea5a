// Stand-in for Google Play services' GoogleSignInOptions: only the two preset option sets.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

	/**
	 * No Builder here, unlike Play services, so only the two presets exist.
	 */
	private GoogleSignInOptions() {
	}
}
