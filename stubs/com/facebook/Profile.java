// Stand-in for the Facebook SDK's Profile: only the current profile holder.
package com.facebook;

public class Profile {
	private static Profile current;

	public static synchronized void setCurrentProfile(Profile profile) {
		current = profile;
	}
}
