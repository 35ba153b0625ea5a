/*
 * Immutable value holder: the constructor stores five values once and the getters return them
 * unchanged. There are no setters, and nothing validates the arguments, so null strings or any int
 * for isBound pass straight through to callers.
 */
package com.lorbevio.sdk.bean;

/**
 * The logged-in account handed to the game.
 */
public class AccountSession {
	private int isBound;
	private String userName;
	private String userChan;
	private String androidId;
	private String area;

	public AccountSession(int isBound, String userName, String userChan, String androidId, String area) {
		this.isBound = isBound;
		this.userName = userName;
		this.userChan = userChan;
		this.androidId = androidId;
		this.area = area;
	}

	public int getIsBound() {
		return isBound;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserChan() {
		return userChan;
	}

	public String getAndroidId() {
		return androidId;
	}

	public String getArea() {
		return area;
	}
}
