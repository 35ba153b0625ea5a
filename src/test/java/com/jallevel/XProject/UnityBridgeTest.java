/*
 * Checks the calls the game's C# side makes on UnityPlayerActivity and the messages it gets back
 * through GameRun.received. These cover storage and microphone permission answers, finding,
 * hashing and unzipping the OBB expansion file, reading saved files, and opening the Play Store
 * page. Permission results are delivered by hand through onRequestPermissionsResult, and the
 * start-up request is read from the shadow after its screen is dropped. The OBB copy runs on a
 * thread named UnzipOBBThread, and a static flag records that it started. So the flag is cleared
 * before each game is created, and tests join the thread before checking.
 */
package com.jallevel.XProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import com.lorbevio.sdk.GuestLoginAuthorizedActivity;
import com.lorbevio.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the game's C# side gets from the bridge: permissions, OBB, saved files, store link. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private GameRun run;

    @Before
    public void start() throws Exception {
        // The flag is static, so a copy started in an earlier test would otherwise carry over; it
        // is cleared before the game is created.
        unzipStarted(false);
        run = new GameRun();
        // Drop the system permission screen of the start-up request; tests look at what starts next.
        while (shadowOf(run.game).getNextStartedActivity() != null) {
        }
    }

    @After
    public void stop() {
        run.stop();
    }

    /** Sets whether this process has started its OBB copy. */
    private static void unzipStarted(boolean started) {
        try {
            // A private static field reached by reflection; if it is renamed, the test fails here
            // with an AssertionError.
            Field f = UnityPlayerActivity.class.getDeclaredField("mOnUnzipOBB");
            f.setAccessible(true);
            // The target is null because the field is static.
            f.setBoolean(null, started);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void answer(int requestCode, String permission, int result) {
        // One permission and its result, as the system would deliver them; idling lets any screen
        // this starts be queued.
        run.game.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{result});
        GameRun.idle();
    }

    private static List<String> sdCard() {
        return GameRun.received("SDKAccessPermissionSDCard");
    }

    private static String code(String payload) throws Exception {
        // The payload is JSON, and its int code is compared as a string, so 0 becomes "0" and -2
        // becomes "-2".
        return String.valueOf(new JSONObject(payload).getInt("code"));
    }

    private File appFile(String name) {
        // The app's files directory on external storage, where saved and unzipped files land.
        return new File(Environment.getExternalStorageDirectory().getAbsoluteFile(),
                "Android/data/" + run.game.getPackageName() + "/files/" + name);
    }

    @Test
    public void storageGrantedGivesTheGameCodeZero() throws Exception {
        assertEquals(106, shadowOf(run.game).getLastRequestedPermission().requestCode);
        // Also granted in the shadow, so later checks of the permission state see it.
        shadowOf(run.game.getApplication()).grantPermissions(STORAGE);
        answer(UnityPlayerActivity.REQUESTCODE_PERMISSION_OBB_CHECKPERMISSION_STORAGE1, STORAGE, PackageManager.PERMISSION_GRANTED);
        // The game resumes after the system dialog; the grant was reported already.
        run.game.onResume();
        // onResume did not add a second report to the one the answer sent.
        assertEquals(1, sdCard().size());
        // An explicit check reports again, also with code 0.
        run.game.AccessToExternalStoragePermission();
        assertEquals(2, sdCard().size());
        assertEquals("0", code(sdCard().get(0)));
        assertEquals("0", code(sdCard().get(1)));
        // A grant opens neither the prompt nor the settings.
        assertNull(shadowOf(run.game).getNextStartedActivity());
    }

    @Test
    public void storageDeniedOpensThePromptAndALaterGrantIsReportedOnce() throws Exception {
        answer(UnityPlayerActivity.REQUESTCODE_PERMISSION_OBB_CHECKPERMISSION_STORAGE1, STORAGE, PackageManager.PERMISSION_DENIED);
        // A first denial sends nothing to the game.
        assertTrue(sdCard().isEmpty());
        GuestLoginAuthorizedActivity prompt = GameRun.next(run.game, GuestLoginAuthorizedActivity.class);
        // The prompt is opened with flag game1001 and its close button hidden.
        assertEquals("game1001", prompt.getIntent().getStringExtra("flag"));
        assertEquals(View.INVISIBLE, prompt.findViewById(R.id.bwguest_authorized_close).getVisibility());
        // Continue opens this app's details page in the system settings.
        prompt.findViewById(R.id.bwguest_authorized_continue).performClick();
        Intent settings = shadowOf(run.game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + run.game.getPackageName(), settings.getDataString());

        run.game.AccessToExternalStoragePermission();
        // Asking again from the game makes a second request, with code 107 instead of the start-up
        // 106.
        assertEquals(107, shadowOf(run.game).getLastRequestedPermission().requestCode);
        answer(UnityPlayerActivity.REQUESTCODE_PERMISSION_OBB_CHECKPERMISSION_STORAGE2, STORAGE, PackageManager.PERMISSION_DENIED);
        // A second denial opens the prompt again and now reports -2 to the game.
        GameRun.next(run.game, GuestLoginAuthorizedActivity.class);
        assertEquals(1, sdCard().size());
        assertEquals("-2", code(sdCard().get(0)));

        // The player allows it in the settings screen and comes back.
        shadowOf(run.game.getApplication()).grantPermissions(STORAGE);
        // Coming back runs onStart and onResume, which together report the grant only once, with
        // code 0.
        run.game.onStart();
        run.game.onResume();
        assertEquals(2, sdCard().size());
        assertEquals("0", code(sdCard().get(1)));
    }

    @Test
    public void microphoneDenialOpensThePromptOnlyWithoutRationale() throws Exception {
        PackageManager pm = run.game.getPackageManager();
        // With a rationale to show, a denial starts nothing.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        answer(UnityPlayerActivity.REQUEST_PERMISSION_RECORD_AUDIO_CODE, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(run.game).getNextStartedActivity());
        // Without a rationale, the same denial opens the prompt.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        answer(UnityPlayerActivity.REQUEST_PERMISSION_RECORD_AUDIO_CODE, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        GameRun.next(run.game, GuestLoginAuthorizedActivity.class);
        // Microphone answers send no storage report.
        assertTrue(sdCard().isEmpty());
    }

    @Test
    public void obbIsFoundHashedAndUnzippedWithProgress() throws Exception {
        // Version code 12 gives the expected file name main.12.<package>.obb.
        shadowOf(run.game.getPackageManager()).getInternalMutablePackageInfo(run.game.getPackageName()).versionCode = 12;
        File obb = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(),
                "Android/obb/com.bladewings.lorbevio/main.12.com.bladewings.lorbevio.obb");
        obb.getParentFile().mkdirs();
        // The archive holds 7 bytes of text and 70000 zero bytes, 70007 uncompressed bytes in all.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("config/day.txt"));
            zip.write("day one".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("table.bin"));
            zip.write(new byte[70000]);
        }
        assertTrue(run.game.obbIsOBBExist());
        assertEquals(obb.getPath(), run.game.GetOBBFileFullPath());
        // MD5 of the whole file as lower-case hex; signum 1 keeps the number positive and %032x
        // restores any leading zeros.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(Files.readAllBytes(obb.toPath()))));
        assertEquals(md5, run.game.getOBBMD5());

        run.game.obbUnzipObbFile();
        // The unzip runs on its own thread, and the checks wait for that thread to end.
        joinUnzip();
        assertEquals("day one", run.game.ReadDayDayString("config/day.txt"));
        assertEquals(70000, appFile("table.bin").length());
        List<String> progress = GameRun.received("OBBUnzipProgress");
        // Each progress message wraps a JSON string under msg; only the last message is read.
        JSONObject last = new JSONObject(new JSONObject(progress.get(progress.size() - 1)).getString("msg"));
        // The overall counts are uncompressed bytes, 7 + 70000 = 70007, and the progress reaches
        // that total.
        assertEquals(70007, last.getInt("OverallTotal"));
        assertEquals(70007, last.getInt("OverallProgress"));
        // DownloadPercent in the last message is 70000, equal to the size of table.bin, the last
        // entry.
        assertEquals(70000, last.getInt("DownloadPercent"));

        // A second call after the finished one does nothing.
        int sent = progress.size();
        run.game.obbUnzipObbFile();
        joinUnzip();
        // No further progress messages were sent.
        assertEquals(sent, GameRun.received("OBBUnzipProgress").size());
    }

    private static void joinUnzip() throws InterruptedException {
        // Finds the copy thread by name among live threads; if it has already ended, nothing is
        // joined and this returns at once.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("UnzipOBBThread".equals(t.getName())) {
                t.join();
            }
        }
    }

    @Test
    public void missingOrEmptyObbIsReportedMissing() throws Exception {
        // No file exists at the versioned path.
        assertFalse(run.game.obbIsOBBExist());
        File obb = new File(run.game.GetOBBFileFullPath());
        obb.getParentFile().mkdirs();
        // A zero-length file at that path still counts as missing.
        obb.createNewFile();
        assertFalse(run.game.obbIsOBBExist());
    }

    @Test
    public void readDayDayStringReturnsTheSavedFileOrNothing() throws Exception {
        File saved = appFile("daily.txt");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), "{\"day\":3}".getBytes(StandardCharsets.UTF_8));
        // The file's bytes come back as the same string.
        assertEquals("{\"day\":3}", run.game.ReadDayDayString("daily.txt"));
        // Over 32 KB of Cyrillic and Arabic text
        String text = "День добрый, مرحبا ".repeat(2000);
        Files.write(saved.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // Long multi-byte UTF-8 text comes back whole and correctly decoded.
        assertEquals(text, run.game.ReadDayDayString("daily.txt"));
        // A missing file gives the empty string, not null.
        assertEquals("", run.game.ReadDayDayString("missing.txt"));
    }

    @Test
    public void fiveStarPraiseOpensTheStoreOnlyWhenInstalled() {
        run.game.FiveStarPraise();
        // Without the store package installed, nothing is started.
        assertNull(shadowOf(run.game).getNextStartedActivity());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installing a package with the store's name is enough for the check to pass.
        shadowOf(run.game.getPackageManager()).installPackage(store);
        run.game.FiveStarPraise();
        // The intent is pinned to the store package and opens the game's details page.
        Intent intent = shadowOf(run.game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.bladewings.lorbevio", intent.getDataString());
    }
}
