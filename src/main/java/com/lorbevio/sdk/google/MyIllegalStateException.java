package com.lorbevio.sdk.google;

/**
 * Thrown by IabHelper when it is used before set-up or after dispose.
 */
public class MyIllegalStateException extends IllegalStateException {
	private static final long serialVersionUID = 1L;

	/**
	 * The subclass lets GooglePayApi catch helper state errors apart from other
	 * IllegalStateExceptions.
	 */
	public MyIllegalStateException(String message) {
		super(message);
	}
}
