/*
 * Reports cached login network errors and manages a local-push alarm and an online-status call,
 * each time an intent arrives. On Android O and later, onCreate first puts the service in the
 * foreground with a high-importance channel. onHandleIntent builds one device title and a growing
 * content buffer. For each cached error (guest, Lorbevio, FB), a stored "200" login status cancels
 * the alarm, and any other status sends a crash report through PopApi and marks the run as failed.
 * It then either reports the user online from cached server and role ids, or counts background
 * runs so that the second one cancels the alarm.
 */
package com.lorbevio.sdk.localPush;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.util.PreferenceUtil;

public class MyIntentService extends IntentService {
    /**
     * Used only on Android O and later, for the foreground notification's channel.
     */
    private String CHANNEL_ID = "my_lorbevio_bw_00001";
    private CharSequence CHANNEL_NAME = "my_lorbevio_bw";

    public MyIntentService() {
        super("MyIntentService");
        Log.i("SDK", "MyIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O on, a notification must name a channel, so the channel is registered
        // before the notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i("SDK", "MyIntentService-oncreate");
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID).build();
            // Android rejects a foreground id of 0, so the fixed id 1 is used.
            startForeground(1, notification);
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        //如果第一次没有登录成功的话再次请求接口
        boolean loginFlag = true;
        // Device description sent as the title of every crash report in this run: release, model,
        // both ABIs and API level.
        String loginNetWorktitle = "Android版本:" + Build.VERSION.RELEASE + "-手机的型号:" + Build.MODEL
                + "-cpu1:" + Build.CPU_ABI
                + "-cpu2:" + Build.CPU_ABI2
                + "-系统的API级别:" + Build.VERSION.SDK_INT;


        // Shared by all three reports below and never cleared, so each report includes everything
        // appended before it. For example, with versionCode 12, a guest error A and a Lorbevio
        // error B, report 2 is sent with "12AB".
        StringBuffer loginNetWorkContent = new StringBuffer();
        PackageManager pm = this.getPackageManager();
        try {
            // Only versionCode is read. If the lookup
            // fails, nothing is appended and the reports still go out.
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
            loginNetWorkContent.append(pi != null ? pi.versionCode + "" : "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

            // A missing or empty cached guest error skips this branch entirely.
            if (PreferenceUtil.getString(this, "errorNetWorkContentGuest") != null && !"".equals(PreferenceUtil.getString(this, "errorNetWorkContentGuest"))) {
                Log.d("SDK", "MyIntentService-errorNetWorkContentGuest:" + PreferenceUtil.getString(this, "errorNetWorkContentGuest"));
                loginNetWorkContent.append(PreferenceUtil.getString(this, "errorNetWorkContentGuest"));
                // The status code is read from preferences written elsewhere, so it reflects the
                // last recorded login response, not a request made here.
                if ("200".equals(PreferenceUtil.getString(this, "loginnetworkhttpStatusCode"))) {
                    // 如果游客登录成功一次，则把缓存的错误信息清理掉，以此来告诉轮询线程可以去掉了。
                    PreferenceUtil.remove(this, "errorNetWorkContentGuest");
                    LocalPush.cancelAlarm();
                } else {
                    // A failed report turns off the background debounce below for this run.
                    loginFlag = false;
                    PopApi.crashLog(this, loginNetWorktitle, loginNetWorkContent, 1);
                }
            }

        if (PreferenceUtil.getString(this, "errorNetWorkContentLorbevio") != null && !"".equals(PreferenceUtil.getString(this, "errorNetWorkContentLorbevio"))) {

            Log.d("SDK", "MyIntentService-errorNetWorkContentLorbevio:" + PreferenceUtil.getString(this, "errorNetWorkContentLorbevio"));
            loginNetWorkContent.append(PreferenceUtil.getString(this, "errorNetWorkContentLorbevio"));
            // Unlike the guest and FB branches, a success here cancels the alarm but keeps the
            // cached error; PopApi removes it when an email login succeeds.
            if ("200".equals(PreferenceUtil.getString(this, "loginnetworkhttpStatusCode"))) {
                LocalPush.cancelAlarm();
            } else {
                loginFlag = false;
                PopApi.crashLog(this, loginNetWorktitle, loginNetWorkContent, 2);
            }

        }

        if (PreferenceUtil.getString(this, "errorNetWorkContentFB") != null && !"".equals(PreferenceUtil.getString(this, "errorNetWorkContentFB"))) {

            Log.d("SDK", "MyIntentService-errorNetWorkContentFB:" + PreferenceUtil.getString(this, "errorNetWorkContentFB"));
            loginNetWorkContent.append(PreferenceUtil.getString(this, "errorNetWorkContentFB"));
            if ("200".equals(PreferenceUtil.getString(this, "loginnetworkhttpStatusCode"))) {
                // 如果FB登录成功一次，则把缓存的错误信息清理掉，以此来告诉轮询线程可以去掉了。
                PreferenceUtil.remove(this, "errorNetWorkContentFB");
                LocalPush.cancelAlarm();
            } else {
                loginFlag = false;
                PopApi.crashLog(this, loginNetWorktitle, loginNetWorkContent, 3);
            }

        }


        // In the foreground, the counter is reset, so the next background run starts counting from
        // 0.
        if (!LocalPushReceiver.isBackground(this)) {//前台处理
            Log.i("SDK", "MyIntentService-" + "LocalPush" + "-" + "qiantai");
            PreferenceUtil.pubInt(this, "LPRGameUserOnline", 0);
            String serverId = PreferenceUtil.getString(this, "userOnlineServerId");
            String roleId = PreferenceUtil.getString(this, "userOnlineRoleId");
            // Server and role ids come straight from preferences and may be null if they were
            // never stored.
            PopApi.sharedInstance().gameUserOnline(this, serverId, roleId);
        } else {//后台处理
            // Only runs where no cached error was reported reach the debounce.
            if (loginFlag) {
                //用来防抖
                int i = PreferenceUtil.getInt(this, "LPRGameUserOnline");
                Log.i("SDK", "MyIntentService-" + "LocalPush" + "-" + "i=" + i);
                // Example: the first background run reads 0 and stores 1, keeping the alarm. The
                // next background run reads 1, stores 0 and cancels the alarm. A stored -1 also
                // cancels, and any other value changes nothing.
                if (i == 0) {//第一次进入后台，记录
                    PreferenceUtil.pubInt(this, "LPRGameUserOnline", 1);
                } else if (i == 1 || i == -1) {//再次进入后台，就不再请求游戏在线接口。
                    PreferenceUtil.pubInt(this, "LPRGameUserOnline", 0);
                    LocalPush.cancelAlarm();
                }
            }
        }
    }
}
