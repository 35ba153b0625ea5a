/*
 * Static entry points that a host game calls to drive the SDK. sdkInit writes its settings into
 * preferences through PreferenceUtil, starts the PopApi singleton and the pay, login, analytics
 * and help helpers, and reports open-count events. Later calls either launch SDK activities with
 * Intents or forward to helper classes. Preferences are the shared state: sdkInit resets
 * "isPopGameCarouselGap", which showMarquee later sets, and the pay methods read the stored
 * "userOnlineServerId" and "userOnlineRoleId". sdkInit has to run first, because it sets up the
 * PopApi singleton and the Facebook app id that later calls read back through PopApi.
 */
package com.lorbevio.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.lorbevio.sdk.aihelp.AIHelp;
import com.lorbevio.sdk.customservice.CustomServiceActivity;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.facebook.activity.FacebookTabActivity;
import com.lorbevio.sdk.google.GoogleLoginActivityApi;
import com.lorbevio.sdk.google.GooglePayApi;
import com.lorbevio.sdk.google.GooglePayListener;
import com.lorbevio.sdk.integratedinterface.PopIntegratedInterfaceActivity;
import com.lorbevio.sdk.integratedinterface.PopIntergratedListener;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.localPush.LocalPush;
import com.lorbevio.sdk.marquee.MarqueeTextDialog;
import com.lorbevio.sdk.poppacesdkad.PopSdkAdActivity;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;
import com.lorbevio.sdk.webversionpayment.WebVersionPayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PopSDKApi {
	/**
	 * 是否为测试环境true：是
	 */
	public static void sdkEnvironment(boolean isTest) {
		// The one flag sets both the PopApi test switch and the two Kochava debug arguments. The
		// overload sdkWebPay(context, productId, cparam) reads that switch later to choose between
		// the test and the production checkout host.
		Log.d("SDK", "popapi sdkEnvironment:" + isTest);
		PopApi.setTestflag(isTest);
		Kochava.openDeug(isTest, isTest);
	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 * @param fbAppID
	 * @param gameID
	 * @param languageType
	 */
	public static void sdkInit(Context context, String fbAppID, int gameID,
			String languageType,String payKey, String[] googleProductId, String isvivo,String kochavaKeyID,String kochavaSignature,String fbLogKey,int gamesensor,
			String takePhotosKey,String takephotosDomain,String takePhotosgameId,GooglePayListener GinitListener) {
		// Resetting this flag lets showMarquee display its dialog again after each init.
		// showMarquee sets the flag to true once a dialog is shown.
		PreferenceUtil.pubBoolean(context, "isPopGameCarouselGap", false);
		PreferenceUtil.pubBoolean(context, "closeStatus", false);
		PreferenceUtil.pubString(context,"fbapp_pack",fbAppID);
		PreferenceUtil.pubInt(context,"gamesensor",gamesensor);
		Log.d("SDK", "popapi initSDK");
		// PopApi is set up before the statistics block at the end of this method, which asks the
		// same singleton for isNotice.
		PopApi.sharedInstance().init(context, fbAppID, gameID,languageType);//初始化SDK
		GooglePayApi.init(context,"com.android.vending",payKey,googleProductId,GinitListener);//无论是否使用了谷歌支付，都要进行初始化
		GoogleLoginActivityApi.init(context);//无论是否使用了谷歌登陆都要进行初始化
		FontAndLangSetUtil.setFont(isvivo);
		Kochava.init(context,kochavaKeyID,kochavaSignature);
		Facebook.init(context,fbAppID);
		FacebookLog.initParams(fbLogKey,kochavaSignature);
		PreferenceUtil.pubString(context,"aiHelpAppkey",takePhotosKey);//aihelp的appkey
		PreferenceUtil.pubString(context,"aiHelpDomain",takephotosDomain);//aihelp的Domain
		PreferenceUtil.pubString(context,"aiHelpAppId",takePhotosgameId);//aihelp的ID
		// The context must really be an Activity. Any other Context throws ClassCastException
		// here, after the earlier preference writes and helper inits have already run.
		Activity act = (Activity)context;
		AIHelp.init(act);
		RuntimeAuthority.setAIHelpActivity(act,0);
		
		// An empty language falls back to "en". Any other value, null included, goes to the chat
		// SDK unchanged, because null is not equal to "".
		if("".equals(languageType)){
    		ELvaChatServiceSdk.setSDKLanguage("en"); //set original language version of the SDK interface
    	} else{
    		ELvaChatServiceSdk.setSDKLanguage(languageType);
    	}
		
		/*********以下是统计记录*********/
		if(PopApi.sharedInstance().isNotice(context,"AppOpenlastNotice",false)){
        	//记录每日的第一次登陆
    		Log.d("SDK", "App_Open");
			// Both checks ask PopApi.isNotice with a preference key and a flag. Each true answer
			// sends one Kochava custom event with an empty value.
			Kochava.CustomEvents("App_Open","");
        }
		
		if(PopApi.sharedInstance().isNotice(context,"openThreeTimesNotice",true)){
			 //是第三次打开游戏
    		Log.d("SDK", "Three_Times_App_Open");
			Kochava.CustomEvents("Three_Times_App_Open","");
		}
	}
	
	/**
	 * This runs once the server and role are known. It starts the Facebook social helper with the
	 * role ids and logs a "createcharacter" registration to both FacebookLog and Kochava. It then
	 * stores the integrated-interface listener in PopApi before calling isNotRedNum.
	 */
	public static void sdkGetServerAndRoleIdInit(Context context,String roleId,String regId,String parameters,PopIntergratedListener popintInitListener){
		Facebook.facebookSocailInit(context,roleId,regId,parameters);
		FacebookLog.showRegistration("createcharacter");
		Kochava.registrationComplete(parameters, "createcharacter");
		
		PopApi.setPopIntergratedListener(popintInitListener);
		PopIntegratedInterfaceActivity.isNotRedNum(context);
	}

	/**
	 * The list is held by reference and stays null until setGoogleSkuDetailList is called. The
	 * googleProductId array given to sdkInit goes only to GooglePayApi.init and never fills this
	 * field.
	 */
	private static ArrayList<String> googleProductIdList;
	public static ArrayList<String> getGoogleSkuDetailList(){
		return googleProductIdList;
	}
	public static void setGoogleSkuDetailList(ArrayList<String> googleProductId){
		googleProductIdList = googleProductId;
	}
	
	
	/**
	 * 登录注册入口
	 * @param context
	 * @param openType
	 * @param loginLister
	 */
	public static void sdkLogin(Context context,int openType,PopApi.LoginListener loginLister) {
		// An openType of 1 opens the login entry screen. Any other value, for example 2, goes to
		// autoLogin with a fixed 1 and that openType.
		if(openType == 1){
			PopApi.sharedInstance().initLogin(context,loginLister);//初始化登录入口界面
		} else{
			PopApi.sharedInstance().autoLogin(context,1,openType,loginLister);//自动登录
		}
	}
	
	/**
	 * 给所有平台绑定账号设置回调事件
	 * @param bindLister
	 */
	public static void sdkBindAccountListener(BindListener bindLister) {
		// BindAccountActivity holds the listener statically, so each call replaces the previous
		// one. sdkBindAccount also overwrites it.
		BindAccountActivity.setBindListener(bindLister);//给所有平台绑定账号设置回调事件
	}

	/**
	 * 弹出游客绑定界面
	 * @param context
	 * @param bindLister
	 */
	public static void sdkBindAccount(Context context,BindListener bindLister) {
		BindAccountActivity.setBindListener(bindLister);//绑定回调
		PopApi.sharedInstance().initBind(context);//弹出bing界面
	}
	
	/**
	 * 弹出内购界面
	 * @param context
	 * @param serverid
	 * @param roleid
	 * @param productId
	 * @param cparam
	 */
	public static void sdkWebPay(Context context,String serverid,String roleid,String productId,String cparam){
	  	// The four values travel as Bundle extras, and cparam is stored under the key "payId".
	  	Intent intent = new Intent(context,WebVersionPayActivity.class);
	  	Bundle bundle = new Bundle();
    	bundle.putString("payId", cparam);
    	bundle.putString("serverId", serverid);
    	bundle.putString("roleId", roleid);
    	bundle.putString("productId", productId);
        intent.putExtras(bundle);
	  	context.startActivity(intent);
    }

	/**
	 * 打开第三方社区
	 * @param act
	 * @param communityType 1=facebook 2 = 帮助中心 3=facebook二次分享
	 */
	public static void sdkOpenSDKSocail(Activity act,int communityType) {
		// Values 4 and 5, which the doc comment leaves out, are also handled. Any other value does
		// nothing.
		if(communityType == 1){
			Intent intent = new Intent(act,FacebookTabActivity.class);
			act.startActivity(intent);//弹出facebook界面
		} else if(communityType == 2){
			Intent intent = new Intent(act,CustomServiceActivity.class);
			act.startActivity(intent);//弹出帮助中心
		} else if(communityType == 3){
			// Facebook is set up again with the app id kept by PopApi before sharing. The share
			// runs only when the "facebookShareSocailGet" preference reads false.
			Facebook.init(act,PopApi.getFbAppPack());
        	Log.d("SDK", "sdkOpenSDKSocail-3-facebookShareSocailGet:" + (PreferenceUtil.getBoolean(act,"facebookShareSocailGet" )));
			if(!(PreferenceUtil.getBoolean(act,"facebookShareSocailGet"))){
        		String shareurl = PreferenceUtil.getString(act,"fbRelativeShareurl");
            	Log.d("SDK", "sdkOpenSDKSocail-3-show:" + shareurl);
        		Facebook.fbShare(act,shareurl,null);//这个不用管调用回调
        	}
		} else if(communityType == 4){
			// Writing -1 to "fbsharetype" before opening the tab screen is the only thing that
			// sets type 4 apart from type 1.
			PreferenceUtil.pubInt(act,"fbsharetype",-1);
			Intent intent = new Intent(act,FacebookTabActivity.class);
			act.startActivity(intent);//弹出facebook界面
		} else if(communityType == 5){
			// Type 5 opens the same help center as type 2, but with the extra "isNew" set to true.
			Intent intent = new Intent(act,CustomServiceActivity.class);
			Bundle b = new Bundle();
			b.putBoolean("isNew", true);
			intent.putExtras(b);
			act.startActivity(intent);//弹出帮助中心
        }
	}

	/**
	 * Facebook分享
	 * @param act
	 * @param url
	 */
	public static void sdkFacebookShare(Activity act,String url) {
		// Facebook is set up again before each share, with the app id taken from PopApi.
		Facebook.init(act,PopApi.getFbAppPack());
		Facebook.fbShare(act,url,null);//这个不用管调用回调
	}

	/**
	 * 打开帮助中心
	 * @param act
	 */
	public static void sdkOpenSDKKefu(Activity act) {
		CustomServiceActivity.openKefu(act);
	}

	/**
	 * 数据分析：达成等级
	 * @param indexs_show
	 */
	public static void sdkDataAnalysisLevelComplete(String indexs_show) {
		// The event name is "level " plus the given text, so "12" is sent as "level 12".
		Kochava.CustomEvents("level "+indexs_show,"");//玩家达成一个等级
		FacebookLog.showAchievedLevel(indexs_show);
	}
	
	public static void sdkDataAnalysisView(String content_id) {
		// Only Kochava gets the content id. The FacebookLog call carries no argument.
		Kochava.view(content_id);
		FacebookLog.showViewedContent();
	}
	
	public static void sdkDataAnalysisCustomEvents(String key,String value){
		Kochava.CustomEvents(key, value);
	}
	
	/**
	 * 恢复
	 * @param act
	 */
	public static void onResume(Activity act) {
		// The host must call this from its own Activity.onResume, matching onPause.
		FacebookLog.onResume(act);
	}
	
	/**
	 * 打开授权界面
	 * @param context
	 * @param nameListener
	 */
	public static void onOpenAuthorizedActivity(Activity context,String gamepermission,boolean isCloseShow,String dialogText,AuthorizedActivityListener nameListener){
		// The options go into preferences rather than extras, so GuestLoginAuthorizedActivity
		// reads them back from there. The fixed flag "game1001" is stored and also sent as the
		// "flag" extra.
		PreferenceUtil.pubBoolean(context,"isShowCloseButtonPermission",isCloseShow);
		PreferenceUtil.pubString(context,"ganepermissionflag","game1001");
		PreferenceUtil.pubString(context,"gamePermission",gamepermission);
		PreferenceUtil.pubString(context,"authorizedPortraitTextview1",dialogText);
    	
    	// The listener is stored statically before the activity starts, so it is ready when the
    	// activity first runs.
    	GuestLoginAuthorizedActivity.setAuthorizedActivityListener(nameListener);
    	
    	Intent intent = new Intent(context, GuestLoginAuthorizedActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putString("flag", "game1001");
        intent.putExtras(bundle);
        context.startActivity(intent);
	}
	
	/**
	 * 暂停
	 * @param act
	 */
	public static void onPause(Activity act) {
		FacebookLog.onPause(act);
	}
	
	public static void onActivityResult(Activity act, int requestCode,int resultCode, Intent data){
		Log.d("SDK", "onActivityResult..>" + requestCode + "," + resultCode + "," + data);
			Log.d("SDK", "GooglePayApi.getIabHelper():" + GooglePayApi.isGooglePayFlag());
			// Only the Facebook helper gets the activity result. The two log lines just record the
			// arguments and the Google pay flag.
			Facebook.onActivityResult(requestCode, resultCode, data);//facebook的处理返回事件
	}

	/**
	 * 应用退出
	 */
	public static void onDestroy() {
		// Releases the Google pay helper and cancels the LocalPush alarm. The host should call
		// this when the app closes.
		GooglePayApi.onDestroy();
		LocalPush.cancelAlarm();
	}
	
	/**
	 * 设置关闭回调
	 * @param clo
	 */
	public static void setCloseListener(CloseListener clo){
		// PopApi stores the close listener, and a later call replaces it.
		PopApi.setCloseListener(clo);
	}
	
	public static void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults){
		// Permission results go to RuntimeAuthority, which sdkInit set up through
		// setAIHelpActivity.
		RuntimeAuthority.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
	
	public static void sdkPayInit(Context context,String paypalTestInitConfigClientId,String paypalOnlineInitConfigClientId,String molsSanboxSecretKey,String molSanboxApplicationCode,String molProductSecretKey,String molProductApplicationCode,
			String sanboxBrivetorAPIKey,String sanboxBrivetorSecretKey,String productBrivetorAPIKey,String productBrivetorSecretKey,String paymentwallProjectKey,String paymentwallSecretKey){
		// Twelve payment values are saved as sandbox and production pairs under fixed preference
		// keys. Nothing is read back in this method, so other code picks them up later by those
		// keys.
		PreferenceUtil.pubString(context, "paypalSandboxInitConfigClientId", paypalTestInitConfigClientId);
		PreferenceUtil.pubString(context, "paypalProductInitConfigClientId", paypalOnlineInitConfigClientId);
		PreferenceUtil.pubString(context, "molSanboxSecretKey", molsSanboxSecretKey);
		PreferenceUtil.pubString(context, "molSanboxApplicationCode", molSanboxApplicationCode);
		PreferenceUtil.pubString(context, "molProductSecretKey", molProductSecretKey);
		PreferenceUtil.pubString(context, "molProductApplicationCode", molProductApplicationCode);
		PreferenceUtil.pubString(context, "sanboxBrivetorAPIKey", sanboxBrivetorAPIKey);
		PreferenceUtil.pubString(context, "sanboxBrivetorSecretKey", sanboxBrivetorSecretKey);
		PreferenceUtil.pubString(context, "productBrivetorAPIKey", productBrivetorAPIKey);
		PreferenceUtil.pubString(context, "productBrivetorSecretKey", productBrivetorSecretKey);
		PreferenceUtil.pubString(context, "paymentwallProjectKey", paymentwallProjectKey);
		PreferenceUtil.pubString(context, "paymentwallSecretKey", paymentwallSecretKey);
	}
	
	/**
	 * 弹出内购界面
	 * @param context
	 * @param cparam
	 */
	public static void sdkShowPropPay(Context context,String cparam,
			String gameName,String gameDesc,String isvivo,String serverId,String roleId,String productId){
		    	// The server and role come from the stored "userOnlineServerId" and
		    	// "userOnlineRoleId" values. The call passes gameName, gameDesc, those two ids and
		    	// cparam to showGameCoin.
		    	String roleIdGet = PreferenceUtil.getString(context, "userOnlineRoleId");
		    	GooglePayApi.showGameCoin(context,gameName,gameDesc,PreferenceUtil.getString(context, "userOnlineServerId"),roleIdGet,cparam);
    }
	
	
	
	/**
	 * 弹出SDK主界面
	 * @param context
	 */
	public static void sdkShowInterface(Context context,ChangeAccountClickListener changeAccountClickListener) {
		// NoDoubleClickUtil drops a call that follows too soon after the last one. The listener is
		// set statically on the activity before it is launched.
		if(!NoDoubleClickUtil.isDoubleClick()){//屏蔽重复点击
			PopIntegratedInterfaceActivity.init(changeAccountClickListener);//弹出Pop主界面
        	Intent intent = new Intent(context,PopIntegratedInterfaceActivity.class);
			context.startActivity(intent);
		}
	}
	public  static void sdkShowInterfaceByPassion(Context context,String servicename){
		
	}
	
	// 初始化pay界面
	public static void sdkGooglePay(Context context, String productId,
			String cparamid, String cparam, String gameName, String gameDesc) {
		// Arguments reach showGameCoin in the order gameName, gameDesc, cparamid, cparam,
		// productId.
		GooglePayApi.showGameCoin(context, gameName, gameDesc, cparamid, cparam, productId);
	}
	
	
	
	public static void intoServerInterface(Context context) {
    	// The marquee is tried on every entry. Its own flag decides whether a dialog actually
    	// appears.
    	showMarquee(context);
    	
        /***广告弹窗**/
		PreferenceUtil.getString(context, "adpopupList");
    	// The counter goes up before any check. The test for 1 further down therefore matches only
    	// the call on which the stored count becomes 1.
    	PreferenceUtil.pubInt(context, "openNum", PreferenceUtil.getInt(context, "openNum")+1);
    	List<?> list = PopApi.getJsonadpop2List();
    	StringUtil.showLog("intoServerInterface-list:" + list);
    	// No ad screen is built unless PopApi holds a non-empty ad list. Every ad Intent carries
    	// "vip" set to 1.
    	if(list != null && list.size() > 0){
    		Intent intent = new Intent(context, PopSdkAdActivity.class);
        	Bundle b = new Bundle();
        		b.putInt("vip", 1);
        	intent.putExtras(b);
        	
        	String lastnoticeTime =  PreferenceUtil.getString(context, "lastNotice");
        	StringUtil.showLog("intoServerInterface-1");
        	if(!("".equals(lastnoticeTime))){//如果退出或关闭app，已开启过app一次，直接判断首次开启下需要弹框的逻辑
        		StringUtil.showLog("intoServerInterface-2");
        		// After the first run, the ad opens when isNoticeAd returns true. Failing that, it
        		// opens only when openNum has just reached 1.
        		if(PopApi.sharedInstance().isNoticeAd(context)){
        			StringUtil.showLog("intoServerInterface-3");
        			context.startActivity(intent);
        		} else{
        			if(PreferenceUtil.getInt(context, "openNum") == 1){
        				StringUtil.showLog("intoServerInterface-4");
        				context.startActivity(intent);
        			}
        		}
        	} else{	//首次处理逻辑：只记录，不弹框
        		StringUtil.showLog("intoServerInterface-5");
        		PopApi.sharedInstance().isNoticeAd(context);
        	}
        	
		}
	}
	
	/**
	 * 展示跑马灯
	 * @param context
	 */
	public static void showMarquee(final Context context) {
		
		/** 跑马灯  **/
  		 String marqueeInfo = PreferenceUtil.getString(context, "popGameCarousel");
  		 // This flag is set to true after a dialog is shown and reset by sdkInit. That limits it
  		 // to at most one marquee per init.
  		 boolean isPopGameCarouselGap = PreferenceUtil.getBoolean(context, "isPopGameCarouselGap");
  		 StringUtil.showLog("showMarquee-showMarquee-isPopGameCarouselGap:" + isPopGameCarouselGap + "----json:" + marqueeInfo);
		try {
			
			if(!(marqueeInfo.equals("fail")) && !isPopGameCarouselGap && !StringUtil.isNull(marqueeInfo)){
				// optInt and optString return 0 or "" for missing keys. An empty content then
				// skips the dialog, and malformed JSON ends in the catch with no dialog.
				JSONObject json = new JSONObject(marqueeInfo);
				int speed = json.optInt("speed");
				int gap = json.optInt("gap");
				String content = json.optString("content");
				String textcolor = json.optString("textcolor");
				StringUtil.showLog("showMarquee-showMarquee-content:" + content + "----textcolor:" + textcolor);
				if(!StringUtil.isNull(content)){
					// The gap is saved under "popGameCarouselGap" for other code, and only when
					// content exists.
					PreferenceUtil.pubInt(context, "popGameCarouselGap",gap);
					MarqueeTextDialog dialog = new MarqueeTextDialog(context);
					dialog.init(speed, content, textcolor);
					dialog.show();
					PreferenceUtil.pubBoolean(context, "isPopGameCarouselGap",true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public static void sdkWebPay(Context context,String productId,String cparam){
		
	  	// This checks whether any activity can handle a browsable http VIEW Intent. If none can,
	  	// no URL is built and only a network-error toast is shown.
	  	PackageManager packageManager = context.getPackageManager(); 
	    Intent intent1 = new Intent(Intent.ACTION_VIEW); 
	    intent1.addCategory(Intent.CATEGORY_BROWSABLE); 
	    intent1.setData(Uri.parse("http://")); 
	    List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent1, 0); 
	    boolean isViewType = (resolveInfo != null && resolveInfo.size() > 0);
	    //浏览器是否存在
	    if(isViewType){
	    	  	new WebView(context);
			    // Server and role ids come from the stored "userOnlineServerId" and
			    // "userOnlineRoleId" values rather than from parameters, so they must have been
			    // saved before this call. Each value is URL-encoded, so an "&" or "=" in it stays
			    // inside its field.
			    String postData = "payId=" + Uri.encode(cparam) 
			    		 + "&serverId=" + Uri.encode(PreferenceUtil.getString(context, "userOnlineServerId")) 
			    		 + "&roleId=" + Uri.encode(PreferenceUtil.getString(context, "userOnlineRoleId"))
			    		 + "&productId=" + Uri.encode(productId) 
			    		 + "&game_account=" + PopApi.getNowLoginUser() 
			    		 + "&gameId=" + PopApi.getGameId();
			    // Only the log records the assembled query. The same text is then added to the
			    // checkout URL.
			    StringUtil.showLog("sdkWebPay-postData:" + postData);
			  	// The test switch set through sdkEnvironment chooses the test host. Otherwise the
			  	// production HTTPS host is used.
			  	if(PopApi.isTestflag()){
			  		StringUtil.showLog("sdkWebPay-1:");
			  		ViewUtil.OpenUrl(context, "http://test.topup.example/m/topup/checkout?" + postData);
			  	} else{
			  		StringUtil.showLog("sdkWebPay-2:");
			  		ViewUtil.OpenUrl(context, "https://www.topup.example/m/topup/checkout?" + postData);
			  	}
	    } else{
	    	// The toast text comes from FontAndLangSetUtil.errorNetWork with code 6 and true.
	    	UiUtil.showToast(context, FontAndLangSetUtil.errorNetWork(6,true));
	    }
	}
}
