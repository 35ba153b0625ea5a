package com.lorbevio.sdk;

/**
 * type 1 = login or bind dialog closed, 2 = Facebook tab closed.
 */
public interface CloseListener {
	/**
	 * PopApi keeps one listener, and a later setCloseListener replaces it.
	 */
	void onClose(int type, boolean flag);
}
