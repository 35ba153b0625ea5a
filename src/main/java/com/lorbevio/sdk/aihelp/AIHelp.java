/*
 * Hands locally saved settings to the ELvaChatServiceSdk chat library. init passes the app key,
 * domain and app id saved in preferences to the library's init. clickShow sets the user name from
 * the saved role name, then opens a conversation for the current login user and the saved server
 * id.
 */
package com.lorbevio.sdk.aihelp;

import android.app.Activity;

import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class AIHelp {
	public static void init(Activity act){
		
		// Logs the same three preference values that the next call passes to the library.
		StringUtil.showLog("AIHelp-init-"+"Appkey:"+PreferenceUtil.getString(act, "aiHelpAppkey")+"-----aiHelpDomain:"+PreferenceUtil.getString(act, "aiHelpDomain")+"------AppId:"+PreferenceUtil.getString(act, "aiHelpAppId"));
		
		ELvaChatServiceSdk.init(act, PreferenceUtil.getString(act, "aiHelpAppkey"), PreferenceUtil.getString(act, "aiHelpDomain"), PreferenceUtil.getString(act, "aiHelpAppId"));
		
	}
	public static void clickShow(Activity act){
		StringUtil.showLog("AIHelp-clickShow-"+"UserName:"+PreferenceUtil.getString(act, "userOnlineRoleName")+"------------game_account:"+PreferenceUtil.getString(act, "game_account")+"--------------ServerId:"+PreferenceUtil.getString(act, "userOnlineServerId"));
		
		ELvaChatServiceSdk.setUserName(PreferenceUtil.getString(act, "userOnlineRoleName"));
		ELvaChatServiceSdk.showConversation(PopApi.getNowLoginUser(),PreferenceUtil.getString(act, "userOnlineServerId"));
	
	}
	
}
