/*
 * Handles the broadcasts that LocalPush alarms send. Flag "0" posts a notification. Flag "1" is
 * the repeating heartbeat, which runs these steps in order. First it checks three stored network
 * error texts and reports each one while the last login status is not "200"; otherwise it clears
 * the entry and stops the heartbeat. If the app is in the foreground, it reports the user online,
 * may refetch attribution and steps the carousel counter. In the background, it stops the
 * heartbeat after two quiet ticks in a row.
 */
package com.lorbevio.sdk.localPush;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.util.PreferenceUtil;

import java.util.List;

@SuppressLint("NewApi") public class LocalPushReceiver extends BroadcastReceiver {
	
	private static Class className;
	private static int icon;
	
	/**
	 * Sets the notification's icon and the activity it opens. When an alarm fires in a process
	 * where this was not called, the app's icon and launcher activity are used.
	 */
	public static void init(Class className,int icon)
	{
		LocalPushReceiver.className = className;
		LocalPushReceiver.icon = icon;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra("msg");
		String pushTitle = intent.getStringExtra("pushTitle");
		String flag = intent.getStringExtra("flag");
		Log.i("SDK", "LocalPushReceivertype-flag:"+flag);
		// Flag "0" comes from a type 0 pull and "1" from the heartbeat; any other value, or no
		// flag, does nothing.
		if("0".equals(flag))
        {
        	showNotification(context, pushTitle, msg);
        } 
        else if("1".equals(flag))
        {
        	// Becomes false when any error report is sent on this tick; in the background that
        	// skips the online counter below.
        	boolean loginFlag = true;
        	//崩溃日志
    		String phoneInfo = "Android版本:"+ android.os.Build.VERSION.RELEASE + "-手机的型号:"+ android.os.Build.MODEL+ "-cpu1:"+ android.os.Build.CPU_ABI+ "-cpu2:"+ android.os.Build.CPU_ABI2+ "-系统的API级别:"+ android.os.Build.VERSION.SDK_INT;
    		// Holds the version code and then each pending error text in the order the entries are
    		// checked. A later report therefore also carries earlier texts: with guest and FB
    		// entries both set, the type 3 report receives the version, the guest text and the FB
    		// text.
    		StringBuffer sb = new StringBuffer();
			//游戏版本
			PackageManager packageManager = context.getPackageManager();
			try {
				// Activity info is requested as well; only versionCode is read.
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
				String versionCode = packageInfo != null ? packageInfo.versionCode + ""
						: "";
				sb.append(versionCode);
			} catch (PackageManager.NameNotFoundException e) {
			}
			/**----------------------guest-----------**/
        	if(PreferenceUtil.getString(context, "errorNetWorkContentGuest")!=null && !"".equals(PreferenceUtil.getString(context, "errorNetWorkContentGuest")))
        	{
				Log.d("SDK",
						"MyIntentService-errorNetWorkContentGuest:"
								+ PreferenceUtil.getString(context,
										"errorNetWorkContentGuest"));
				sb.append(PreferenceUtil.getString(context, "errorNetWorkContentGuest"));
				// The last login status decides. Any value other than "200", including none, sends
				// a type 1 report and keeps the entry for the next tick. "200" removes the entry
				// and stops the heartbeat.
				if (!"200".equals(PreferenceUtil.getString(context, "loginnetworkhttpStatusCode"))) {
					PopApi.crashLog(context, phoneInfo, sb, 1);
					loginFlag = false;
				} else {
					PreferenceUtil.remove(context, "errorNetWorkContentGuest");
					LocalPush.cancelAlarm();
				}
        	}
        	/**----------------------lorbevio-----------**/
        	if(PreferenceUtil.getString(context, "errorNetWorkContentLorbevio")!=null && !"".equals(PreferenceUtil.getString(context, "errorNetWorkContentLorbevio")))
        	{
				Log.d("SDK",
						"MyIntentService-errorNetWorkContentLorbevio:"
								+ PreferenceUtil.getString(context,
										"errorNetWorkContentLorbevio"));
				sb.append(PreferenceUtil.getString(context, "errorNetWorkContentLorbevio"));
				// Unlike the other two sections, this entry is not removed on "200"; PopApi
				// removes it when an email login succeeds.
				if (!"200".equals(PreferenceUtil.getString(context, "loginnetworkhttpStatusCode"))) {
					PopApi.crashLog(context, phoneInfo, sb, 2);
					loginFlag = false;
				} else {
					LocalPush.cancelAlarm();
				}
        	}
        	/**----------------------FB-----------**/
        	if(PreferenceUtil.getString(context, "errorNetWorkContentFB")!=null && !"".equals(PreferenceUtil.getString(context, "errorNetWorkContentFB")))
        	{
				Log.d("SDK",
						"MyIntentService-errorNetWorkContentFB:"
								+ PreferenceUtil.getString(context,
										"errorNetWorkContentFB"));
				sb.append(PreferenceUtil.getString(context, "errorNetWorkContentFB"));
				// The same test as the two checks above with the branches swapped; 3 is this
				// entry's report type.
				if ("200".equals(PreferenceUtil.getString(context, "loginnetworkhttpStatusCode"))) {
					PreferenceUtil.remove(context, "errorNetWorkContentFB");
					LocalPush.cancelAlarm();
				} else {
					PopApi.crashLog(context, phoneInfo, sb, 3);
					loginFlag = false;
				}
        	}
        	/**判断APP在前台后台，判断是否显示视频滚动***/
        	if(!isBackground(context))
        	{
        		Log.i("SDK", "MyIntentService-LocalPush-qiantai");
        		// Resets the background counter so that a later background run starts again from
        		// 0.
        		PreferenceUtil.pubInt(context, "LPRGameUserOnline", 0);
        		PopApi.sharedInstance().gameUserOnline(context, PreferenceUtil.getString(context, "userOnlineServerId"), PreferenceUtil.getString(context, "userOnlineRoleId"));
        		String kochavaAttributionDataStr = PreferenceUtil.getString(context, "kochavaAttributionData");
        		// Attribution is fetched again while none is stored or the stored value is the
        		// failure marker.
        		if("".equals(kochavaAttributionDataStr) || "popsdkfail".equals(kochavaAttributionDataStr))
        		{
        			Kochava.getAttribution(context);
        		}
        		//轮播间隔
    			int popGameCarouselShowGap = PreferenceUtil.getInt(context, "popGameCarouselShowGap");
    			// -1 is taken as unset; it seeds the counter at 10 without showing anything on
    			// this tick.
    			if(popGameCarouselShowGap==-1)
    			{
    				PreferenceUtil.pubInt(context, "popGameCarouselShowGap", 10);
    			}
    			else
    			{
    				int popGameCarouselGap = PreferenceUtil.getInt(context, "popGameCarouselGap");
    				// The counter goes up by 10 on each foreground tick until it equals
    				// popGameCarouselGap. With a gap of 30 it goes 10, 20, 30, and then the
    				// marquee shows. This method does not change the counter after that, so the
    				// marquee shows on every foreground tick while the two values stay equal.
    				if(popGameCarouselShowGap==popGameCarouselGap)
    				{
    					PopSDKApi.showMarquee(context);
    				}
    				else
    				{
    					PreferenceUtil.pubInt(context, "popGameCarouselShowGap", popGameCarouselShowGap+10);
    					PopApi.sharedInstance().gameCarousel(context);
    				}
    			}
        	}
        	else
        	{
        		// The heartbeat keeps running without counting when an error report went out on
        		// this tick.
        		if(!loginFlag)
            	{
            		return ;
            	}
        		Log.i("SDK", "MyIntentService-LocalPush-i="+PreferenceUtil.getInt(context, "LPRGameUserOnline"));
        		// Two background ticks in a row stop the heartbeat: the first turns 0 into 1, and
        		// the second turns 1 back into 0 and cancels. A stored -1 acts like 1, and any
        		// other value is left alone.
        		switch (PreferenceUtil.getInt(context, "LPRGameUserOnline")) 
            	{
    			case -1:
    			case 1:
    				PreferenceUtil.pubInt(context, "LPRGameUserOnline", 0);
    				LocalPush.cancelAlarm();
    				break;
    			case 0:
    				PreferenceUtil.pubInt(context, "LPRGameUserOnline", 1);
    				break;
    			default:
    				break;
    			}
        	}
        }
	}
	
	private void showNotification(Context context,String pushTitle,String msg)
	{
		Log.i("SDK", "接受定时广播，发送通知");

		if (context == null) {
			Log.d("SDK", "通知失败，Cocos2dxActivity为空..");
		}
		else
		{
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        Notification notification = new Notification(icon != 0 ? icon : context.getApplicationInfo().icon,
	                pushTitle, System.currentTimeMillis());
	        // Auto-cancel removes the notification once it is tapped. The lights flag asks for the
	        // LED set below: opaque blue, on for 5000 ms.
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
	        notification.defaults = Notification.DEFAULT_ALL;
	        notification.ledARGB = 0xff0000ff;
	        notification.ledOnMS = 5000;
	        // Title and text go into the extras, and the constructor above also receives the title
	        // as ticker text.
	        notification.extras.putCharSequence(Notification.EXTRA_TITLE, pushTitle);
	        notification.extras.putCharSequence(Notification.EXTRA_TEXT, msg);
	        // The tap intent uses request code 0 and no flags, so later notifications reuse the
	        // same pending intent.
	        notification.contentIntent = PendingIntent.getActivity(context, 0, className != null ? new Intent(context,className)
	        		: context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), 0);
	        // 发送通知
	        nm.notify(1, notification);
		}
	}
   /**
    * 判断是不是后台
    * @param context 上下文
    * @return 是否是后台  true 是后台 false 非后台
    */
   public static boolean isBackground(Context context){
       boolean flag = true;//默认为后台
       ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
       
       // Above API 19, the app counts as foreground when any foreground-importance process lists
       // this package. On API 19 and below, only the top task from getRunningTasks(1) is checked.
       // With no match or no list, the result stays true, meaning background.
       if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT){
           List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
           if(appProcesses != null && !"".equals(appProcesses)){
               for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                   if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ){
                       for (String pn: appProcess.pkgList) {
                           if(pn.equals(context.getPackageName())){
                        	   Log.d("SDK", "前台");
                               //前台
                               flag = false;
                           }
                       }
                   }
               }
           }
       }else{
           //老版本方式
           List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);    
           if(tasks != null && tasks.size() > 0){
        	   if(tasks.get(0) != null && tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())){
        		 //前台
        		   Log.d("SDK", "前台");
                   flag = false;
        	   }
           }
       }
       
       return flag;
   }
}
