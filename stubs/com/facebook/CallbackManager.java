// Stand-in for the Facebook SDK's CallbackManager: the stand-in's login and share dialogs report to
// their registered callbacks directly (posted to the main looper), so no activity result is theirs.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					// Never handles a result, unlike the SDK's manager.
					return false;
				}
			};
		}
	}
}
