package com.lorbevio.sdk.localPush;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorbevio.sdk.util.StringUtil;

/**
 * Static holder for alarm scheduling; init must run before pull with type 0, and onlineInit before
 * pull with type 1 or cancelAlarmById, since each path reads a different stored Activity.
 */
public class LocalPush extends Activity {
	
	private static Activity context;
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
			// Request code 0 and no distinguishing extras matter to PendingIntent identity, so a
			// later call replaces the earlier alarm rather than adding a second.
			alarmIntent = PendingIntent.getBroadcast(LocalPush.context, 0, intent, 0); 
			long nowTime = System.currentTimeMillis();
			// time is in minutes and multiplied as int before widening, e.g. time 10 gives 600000
			// ms; values above about 35791 minutes overflow int.
			long tenMinLater = nowTime + time * 60 * 1000;
			alarmMgr = (AlarmManager) LocalPush.context.getSystemService(Context.ALARM_SERVICE);
			alarmMgr.set(AlarmManager.RTC_WAKEUP, tenMinLater, alarmIntent); 
		}
		else if(type==1)
		{
			// The existence check runs against the init Activity, not makeuContext, and only feeds
			// the log.
			Log.d("SDK", "LocalPush-PULL-x:"+StringUtil.isExitBroadcastReceiver(context, "LORBEVIO_ELITOR_CLOCK"));
			Intent intent = new Intent(LocalPush.makeuContext,LocalPushReceiver.class);
	        intent.putExtra("flag", "1");
	        alarmIntent = PendingIntent.getBroadcast(LocalPush.makeuContext, 0, intent, 0); 
	      //获取当前的时间戳，单位为毫秒  
	        long currentTime = System.currentTimeMillis();  
	        //毫秒  
	        long period = time * 1000;  
	        alarmMgr = (AlarmManager) LocalPush.makeuContext.getSystemService(Context.ALARM_SERVICE);
	        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, currentTime + period, period, alarmIntent);  
		}
		
	}
	
	/**
	 * Cancels only the PendingIntent from the most recent pull; does nothing if pull was never
	 * called.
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
			// Builds an intent with no extras but the given request code; it matches an alarm only
			// if that alarm used the same code.
			PendingIntent alarmIntent = PendingIntent.getBroadcast(LocalPush.makeuContext, requestCode, intent, 0);
			alarmMgr.cancel(alarmIntent);
		}
	}
}
