// Stand-in for the AIHelp SDK's Log: passes to android.util.Log.
package com.ljoy.chatbot.utils;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
