package com.jallevel.XProject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.lorbevio.sdk.GuestLoginAuthorizedActivity;
import com.lorbevio.sdk.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.SdkServer;

/**
 * Starts the app the way Android and the game do: the server stand-in, then MainActivity (test
 * mode on, so the SDK may use plain http to 127.0.0.1). Helpers to wait for answers and to run
 * screens that the app starts.
 */
public class GameRun {
    /**
     * Started before the app is created, so the fetches the app makes at start-up already have a
     * server to answer them.
     */
    public final SdkServer server;
    public final MainActivity game;

    public GameRun() throws Exception {
        server = SdkServer.start();
        // The message list is static and outlives a test; clearing it keeps received() to this
        // run's messages.
        UnityPlayer.sentMessages.clear();
        // A new process: the app's crash handler hands on to no handler of an earlier run.
        Thread.setDefaultUncaughtExceptionHandler(null);
        RuntimeEnvironment.getApplication().onCreate();
        // A signed package, as on a device (Facebook.init reads the signatures).
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[]{new Signature("00")};
        // A fixed device id, so the SDK sees the same device on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        game = launch();
        // Runs the work MainActivity posted while starting.
        idle();
    }

    /** Starts MainActivity the way Android starts the launcher, with the SDK's test mode on. */
    public static MainActivity launch() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        // Set before setup(), because setup() runs onCreate and the flag has to be in place by
        // then.
        c.get().mTestMode_Lorbevio = true;
        return c.setup().get();
    }

    public void stop() {
        server.stop();
    }

    /** A server stand-in on a copy of the data file with one entry replaced. */
    public static SdkServer serverWith(String key, Object value) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/sdk-server-data.json")), StandardCharsets.UTF_8));
        File copy = File.createTempFile("sdk-server-data", ".json");
        copy.deleteOnExit();
        // put replaces the entry if the key exists and adds it otherwise; every other entry is
        // kept as read.
        Files.write(copy.toPath(), data.put(key, value).toString().getBytes(StandardCharsets.UTF_8));
        return SdkServer.start(copy.getPath());
    }

    /** Runs the main looper until cond holds (answers from the server arrive on it). */
    public void until(BooleanSupplier cond) {
        // A 15 s limit makes a missing answer fail the test with an AssertionError instead of
        // hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Answers are posted to the main looper, so it has to be run again on each pass; the
            // short sleep lets the server thread get on.
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs whatever was posted together with the answer that made cond true.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's first login, answered by tapping "guest" on the SDK's prompt; the login JSON the game got. */
    public JSONObject loginGuest() throws Exception {
        // Counted first, so an earlier login answer is not taken for this one; get(before) below
        // is the first new one.
        int before = received("SDKLoginResult").size();
        game.login(0);
        idle();
        GuestLoginAuthorizedActivity prompt = next(game, GuestLoginAuthorizedActivity.class);
        prompt.findViewById(R.id.bwguest_authorized_continue_guset).performClick();
        until(() -> received("SDKLoginResult").size() > before);
        // The "msg" field holds the login result as a JSON string, hence the second parse.
        return new JSONObject(new JSONObject(received("SDKLoginResult").get(before)).getString("msg"));
    }

    /** Messages the game received through the given method, oldest first. */
    public static List<String> received(String method) {
        List<String> list = new ArrayList<>();
        // Locked because messages may be added from other threads while this reads them.
        synchronized (UnityPlayer.sentMessages) {
            for (String[] m : UnityPlayer.sentMessages) {
                if (m[1].equals(method)) {
                    list.add(m[2]);
                }
            }
        }
        return list;
    }

    /** Creates the next activity that from started, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes one started intent off the queue; null means nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        T act = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return act;
    }
}
