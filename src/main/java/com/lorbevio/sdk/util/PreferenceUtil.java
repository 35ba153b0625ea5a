/*
 * Saves and reads single string, boolean and int values by key in one private preferences file
 * that every method here shares. Writes use apply, so a later read in the same process sees the
 * new value at once while the disk write finishes in the background.
 */
package com.lorbevio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrappers over the private "popuserinfo" preferences file.
 */
public class PreferenceUtil {
	public static void pubString(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();  
		editor.putString(key, value);  
		editor.apply();
	}
	
	/**
	 * Returns "" for a missing key, so a stored empty string can't be told apart from no value.
	 */
	public static String getString(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
		if (sharedPreferences != null ) {
			return sharedPreferences.getString(key, "");
		}
		return "";
	}
	
	public static void pubBoolean(Context context, String key, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);  
		editor.apply();
	}
	
	/**
	 * A missing key reads as false; the result is boxed, yet this method never returns null.
	 */
	public static Boolean getBoolean(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
		if (sharedPreferences != null ) {
			return sharedPreferences.getBoolean(key, false);
		}
		return false;
	}
	
	public static void pubInt(Context context, String key, int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();  
		editor.putInt(key, value);
		editor.apply();
	}
	
	/**
	 * A missing key reads as -1, the same value a stored -1 returns.
	 */
	public static int getInt(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
		if (sharedPreferences != null ) {
			return sharedPreferences.getInt(key, -1);
		}
		return -1;
	}
	
	/**
	 * Deletes the key, after which the getters return their defaults.
	 */
	public static void remove(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();  
		editor.remove(key);
		editor.apply();
	}
}
