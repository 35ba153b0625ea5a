/*
 * Schedules alarms that send broadcasts to LocalPushReceiver: a one-shot notification alarm (type
 * 0) and a repeating heartbeat alarm (type 1). Each pull type reads its own static activity, so
 * init must run before a type 0 pull and onlineInit before a type 1 pull. The heartbeat's manager
 * and pending intent stay in static fields so that cancelAlarm, which the receiver calls, can stop
 * that alarm later.
 */
package com.lorbevio.sdk.localPush;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorbevio.sdk.util.StringUtil;

public class LocalPush extends Activity {
	
	/**
	 * Set by init; type 0 pulls build their alarm on it, and the type 1 receiver check logs with
	 * it.
	 */
	private static Activity context;
	/**
	 * Set by onlineInit; the heartbeat alarm and cancelAlarmById are built on it.
	 */
	private static Activity makeuContext;
	
	private static AlarmManager alarmMgr;  
	private static PendingIntent alarmIntent;
	
	public static void init(Activity context,Class className,int icon)
	{
		LocalPush.context = context;
		LocalPushReceiver.init(className,icon);
	}
	
	public static void onlineInit(Activity context)
	{
		LocalPush.makeuContext = context;
	}

	
	/**
	 * type为0时，time分钟后发送一条本地通知；
	 * type为1时，每隔time秒重复发送一次上报广播
	 * @param pushTitle 通知标题
     * @param msg 通知内容
     * @param time 时间
     * @param type 类型
     */
	public static void pull(String pushTitle,String msg,int time,int type) {
		Log.d("SDK", "LocalPush-PULL:"+type);
		if(type==0)
		{
			Intent intent = new Intent(LocalPush.context,LocalPushReceiver.class);
			intent.putExtra("pushTitle", pushTitle);
			intent.putExtra("msg", msg);
	        intent.putExtra("flag", "0");
			// Request code 1 keeps the push apart from the heartbeat (code 0, the alarm that
			// cancelAlarm cancels); a later push replaces the earlier one and its texts.
			PendingIntent pushIntent = PendingIntent.getBroadcast(LocalPush.context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
			long nowTime = System.currentTimeMillis();
			// Minutes to milliseconds: a time of 5 gives a fire time 300000 ms after now.
			long pushTime = nowTime + time * 60 * 1000;
			AlarmManager pushMgr = (AlarmManager) LocalPush.context.getSystemService(Context.ALARM_SERVICE);
			pushMgr.set(AlarmManager.RTC_WAKEUP, pushTime, pushIntent); 
		}
		else if(type==1)
		{
			Log.d("SDK", "LocalPush-PULL-x:"+StringUtil.isExitBroadcastReceiver(context, "LORBEVIO_ELITOR_CLOCK"));
			Intent intent = new Intent(LocalPush.makeuContext,LocalPushReceiver.class);
	        intent.putExtra("flag", "1");
	        // Request code 0 with no flags, so a repeated type 1 pull gets back the same pending
	        // intent (extras do not count when matching), which is the one cancelAlarm targets.
	        alarmIntent = PendingIntent.getBroadcast(LocalPush.makeuContext, 0, intent, 0); 
	      //获取当前的时间戳，单位为毫秒  
	        long currentTime = System.currentTimeMillis();  
	        //毫秒  
	        long period = time * 1000;  
	        alarmMgr = (AlarmManager) LocalPush.makeuContext.getSystemService(Context.ALARM_SERVICE);
	        // The first broadcast comes one period from now, then one every period: a time of 30
	        // fires at 30 s, 60 s and so on. A type other than 0 or 1 schedules nothing.
	        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, currentTime + period, period, alarmIntent);  
		}
		
	}
	
	/**
	 * Cancels the heartbeat's alarm (pull type 1); does nothing if it was never pulled.
	 */
	public static void cancelAlarm()
	{
		if(alarmMgr != null)
		{
			Log.d("SDK", "LocalPush-cancelAlarm");
			alarmMgr.cancel(alarmIntent);
		}	
	}
	
	public static void cancelAlarmById(int requestCode)
	{
		if(alarmMgr != null)
		{
			Log.d("SDK", "LocalPush-cancelAlarmById");
			Intent intent = new Intent(LocalPush.makeuContext,LocalPushReceiver.class);
			// Same component as the pulls' intents, so requestCode 1 matches the type 0 push and 0
			// matches the heartbeat. Nothing happens until a type 1 pull has set alarmMgr.
			PendingIntent alarmIntent = PendingIntent.getBroadcast(LocalPush.makeuContext, requestCode, intent, 0);
			alarmMgr.cancel(alarmIntent);
		}
	}
}
