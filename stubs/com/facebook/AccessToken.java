// Stand-in for the Facebook SDK's AccessToken: only the signed-in user id; the current token is
// set by the stand-in LoginManager on a successful login.
package com.facebook;

public class AccessToken {
	private static AccessToken current;
	private final String userId;

	public AccessToken(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}
}
