package com.lorbevio.sdk.integratedinterface;

/**
 * Unread news: flag is true when num > 0.
 */
public interface PopIntergratedListener {
	/**
	 * Called from searchfaq's callback; num is never negative.
	 */
	void onTip(boolean flag, int num);
}
