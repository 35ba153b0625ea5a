package com.lorbevio.sdk.util;

public class NoDoubleClickUtil {

	/** Clicks closer than this (ms) to the last accepted one are dropped. */
	private static final int MIN_CLICK_DELAY_TIME = 1000;

	/**
	 * Shared by all callers: an accepted click on one button also blocks a different button within
	 * the delay.
	 */
	private static long lastClickTime = 0;

	/** true if called within MIN_CLICK_DELAY_TIME of the last accepted click; otherwise records this click. */
	public static boolean isDoubleClick() {
		long now = System.currentTimeMillis();
		// Dropped clicks don't move lastClickTime, so steady tapping still gets one click accepted
		// per second.
		if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/** Forgets the last click, so the next click is accepted. */
	public static void initLastClickTime() {
		lastClickTime = 0;
	}
}
