/*
 * Checks the SDK's background reporting against a local SdkServer: crash and network-error
 * reports, the repeating online alarm, and local push notifications. Alarms are never waited for.
 * fire() takes the next one from the AlarmManager shadow and runs its work on the idle main
 * looper, so each test steps the alarm schedule by hand. crashes() splits the server's crash
 * requests by their type field; these tests expect 0 for a main-thread crash and 1 for a
 * guest-login network error. The server field starts as run's and is replaced when a test restarts
 * the network, so stop stops whichever one is current.
 */
package com.jallevel.XProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.lorbevio.sdk.GuestLoginAuthorizedActivity;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.localPush.LocalPush;
import com.lorbevio.sdk.localPush.LocalPushReceiver;
import com.lorbevio.sdk.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stub.server.SdkServer;

/** Crash reports, the online alarm and what it reports, local push notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushCrashTest {
    private GameRun run;
    /**
     * Kept apart from run.server because the network-error test replaces it with a newly started
     * server.
     */
    private SdkServer server;

    @Before
    public void start() throws Exception {
        // No login here; tests that need the heartbeat report entering a server first.
        run = new GameRun();
        server = run.server;
    }

    @After
    public void stop() {
        // Stops whichever server is current, including one started inside a test.
        server.stop();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) run.game.getSystemService(Context.ALARM_SERVICE));
    }

    /** The game's enter-server report, then its news-count call, which starts the SDK's online alarm. */
    private void enterServer() throws Exception {
        // The area request, and the role and server the heartbeat sends, all come from this
        // report.
        run.game.submitExtendData("enterGameServer_ret",
                new JSONObject().put("serverId", "s7").put("roleId", "r42").put("roleName", "Ann").toString());
        // Called after the report so the alarm it schedules has a role and server to send.
        run.game.LorbevioNewsPointNum();
        GameRun.idle();
    }

    private void fire() {
        // Fires the alarm that peekNextScheduledAlarm returns, then idles the main looper so the
        // receiver's posted work runs before the test looks.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        GameRun.idle();
    }

    private List<Map<String, String>> crashes(String type) {
        List<Map<String, String>> list = new ArrayList<>();
        // Keeps only reports of the given type, in the order the server received them.
        for (Map<String, String> r : server.received("crash")) {
            if (type.equals(r.get("type"))) {
                list.add(r);
            }
        }
        return list;
    }

    @Test
    public void mainThreadCrashIsReportedWithoutItsLooperThenHandedToTheSystem() throws Exception {
        // The system's handler, which ends the process, is in place before the app starts.
        List<Throwable> system = new ArrayList<>();
        // A recording handler sits where the system's default handler would be.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> system.add(e));
        // The application's onCreate installs its own handler, which has to pass the crash on to
        // this earlier one.
        RuntimeEnvironment.getApplication().onCreate();
        IllegalStateException boom = new IllegalStateException("boom on main");
        // Calls whatever handler is now the default, which is the application's.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        // The crash reached the earlier handler unchanged and exactly once.
        assertEquals(List.of(boom), system);
        // The main looper has stopped with the crash: it is not run while waiting.
        long end = System.currentTimeMillis() + 15000;
        while (crashes("0").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(crashes("0").get(0).get("content").contains("IllegalStateException: boom on main"));
    }

    @Test
    public void enterServerAlarmSendsHeartbeatWithRoleAndServer() throws Exception {
        enterServer();
        // Entering the server sends an area request naming it.
        assertEquals("s7", server.received("area").get(0).get("serverId"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The online alarm repeats every 600000 ms, that is ten minutes.
        assertEquals(600000, alarm.getIntervalMs());
        fire();
        // The heartbeat leaves after the fired alarm's work, so the test waits for it.
        run.until(() -> !server.received("online").isEmpty());
        Map<String, String> online = server.received("online").get(0);
        assertEquals("s7", online.get("serverId"));
        assertEquals("r42", online.get("roleId"));
    }

    @Test
    public void guestLoginNetworkErrorIsSentOnceAndCleared() throws Exception {
        Context app = run.game.getApplicationContext();
        // The start-up requests are answered (each stores a status) before the network goes.
        run.until(() -> !"".equals(PreferenceUtil.getString(app, "adpopupList"))
                && !"".equals(PreferenceUtil.getString(app, "popGameCarousel"))
                && PreferenceUtil.getBoolean(app, "facebookRelative"));
        // Stopping the server takes the network away for the guest login that follows.
        server.stop();
        run.game.login(0);
        GameRun.idle();
        // The login shows the guest prompt, and its continue button starts the guest login that
        // fails.
        GameRun.next(run.game, GuestLoginAuthorizedActivity.class)
                .findViewById(R.id.bwguest_authorized_continue_guset).performClick();
        // The failed login stores an error text to be reported later.
        run.until(() -> !"".equals(PreferenceUtil.getString(app, "errorNetWorkContentGuest")));
        // The network is back when the retry alarm fires.
        server = SdkServer.start();
        // This tick sends both the stored error, as a type-1 crash report, and a heartbeat.
        fire();
        run.until(() -> !crashes("1").isEmpty() && !server.received("online").isEmpty());
        // The report carries the device id used for the guest login.
        assertTrue(crashes("1").get(0).get("content").contains("guestLogin-deviceId:a1b2c3d4e5f60789"));
        // Waits until a status code of 200 has been stored for the login request.
        run.until(() -> "200".equals(PreferenceUtil.getString(app, "loginnetworkhttpStatusCode")));
        // The second tick shows the error goes out once: its stored text was cleared after the
        // first report.
        fire();
        run.until(() -> server.received("online").size() == 2);
        assertEquals(1, crashes("1").size());
        assertEquals("", PreferenceUtil.getString(app, "errorNetWorkContentGuest"));
    }

    @Test
    public void backgroundTicksSendNoHeartbeatAndTheSecondStopsTheAlarm() throws Exception {
        enterServer();
        fire();
        run.until(() -> server.received("online").size() == 1);
        // A process entry for this package with cached importance makes the app look as if it were
        // in the background.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                run.game.getPackageName(), 0, new String[]{run.game.getPackageName()});
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        list.add(info);
        shadowOf((ActivityManager) run.game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
        // First background tick: no heartbeat is sent and the alarm stays.
        fire();
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The second background tick cancels the alarm.
        fire();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // Only the heartbeat from the foreground tick was sent.
        assertEquals(1, server.received("online").size());
    }

    @Test
    public void typeZeroPushShowsTheLatestNotificationBesideTheHeartbeat() throws Exception {
        enterServer();
        long now = System.currentTimeMillis();
        // Two pulls of a type-0 push; only one push alarm joins the heartbeat below, so the second
        // pull replaced the first.
        LocalPush.pull("Old gift", "Old text", 5, 0);
        LocalPush.pull("Daily gift", "Your reward is waiting", 5, 0);
        assertEquals(2, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The push is due from 300000 ms up to just under 360000 ms after now.
        assertTrue(alarm.getTriggerAtMs() >= now + 300000 && alarm.getTriggerAtMs() < now + 360000);
        fire();
        // Once the push has fired, the next alarm is the repeating heartbeat again.
        assertEquals(600000, alarms().peekNextScheduledAlarm().getIntervalMs());
        Notification n = shadowOf((NotificationManager) run.game.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // Only the latest pull's title and text are shown.
        assertEquals("Daily gift", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Your reward is waiting", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The icon is the game's notification icon, and a tap opens MainActivity.
        assertEquals(UnityPlayerActivity.getNotificationAppIcon(), n.icon);
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void typeZeroPushFiredInANewProcessOpensTheLauncher() throws Exception {
        // No enterServer here, so the push alarm is the only one and fire() takes it.
        LocalPush.pull("Daily gift", "Your reward is waiting", 5, 0);
        // The game's process has ended; the alarm starts a new one, where LocalPush.init has not run.
        LocalPushReceiver.init(null, 0);
        fire();
        Notification n = shadowOf((NotificationManager) run.game.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(UnityPlayerActivity.getNotificationAppIcon(), n.icon);
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void activityDestroyCancelsTheHeartbeatAndKeepsThePush() throws Exception {
        enterServer();
        // Only the heartbeat so far.
        assertEquals(1, alarms().getScheduledAlarms().size());
        LocalPush.pull("Daily gift", "Your reward is waiting", 30, 0);
        run.game.onDestroy();
        // One alarm is left after destroy, and its zero interval shows it is the one-shot push,
        // not the repeating heartbeat.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(0, alarms().peekNextScheduledAlarm().getIntervalMs());
    }
}
