// Stand-in for the AIHelp customer-service chat SDK (ELvaChatServiceSdk): opens no chat screen,
// keeps what it was given in public static fields so a test or a run can see the chat was opened
// for that user and server.
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

public class ELvaChatServiceSdk {
	public static volatile String appKey;
	public static volatile String domain;
	public static volatile String appId;
	public static volatile String language;
	public static volatile String userName;
	/** Set by showConversation; null until a chat was opened. */
	public static volatile String conversationUserId;
	public static volatile String conversationServerId;

	public static void init(Activity activity, String appKey, String domain, String appId) {
		ELvaChatServiceSdk.appKey = appKey;
		ELvaChatServiceSdk.domain = domain;
		ELvaChatServiceSdk.appId = appId;
		Log.d("AIHelp", "stand-in init appKey:" + appKey + " domain:" + domain + " appId:" + appId);
	}

	public static void setSDKLanguage(String language) {
		ELvaChatServiceSdk.language = language;
	}

	public static void setUserName(String userName) {
		ELvaChatServiceSdk.userName = userName;
	}

	public static void showConversation(String userId, String serverId) {
		conversationUserId = userId;
		conversationServerId = serverId;
		Log.d("AIHelp", "stand-in chat opened for user:" + userId + " server:" + serverId + " name:" + userName);
	}
}
