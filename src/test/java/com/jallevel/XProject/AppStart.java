/*
 * Starts the game activity through GameRun, waits for its first "ads" request, answers the storage
 * permission request and logs in as a guest, then prints the messages the game side got. It checks
 * that the player view is attached to a parent, that the SDK language is "en" and that exactly one
 * SDKAccessPermissionSDCard entry was recorded.
 */
package com.jallevel.XProject;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.lorbevio.sdk.PopApi;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches MainActivity with the server stand-in running and prints
 * what the game side received.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        GameRun run = new GameRun();
        // Blocks until run.server has recorded at least one "ads" request, so start-up has
        // progressed before the permission answer is delivered.
        run.until(() -> run.server.received("ads").size() > 0);
        // The player allows the storage request that MainActivity made at start.
        shadowOf(run.game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric's grant only changes what permission checks report, so the callback is
        // invoked by hand with the request code and a granted result.
        run.game.onRequestPermissionsResult(UnityPlayerActivity.REQUESTCODE_PERMISSION_OBB_CHECKPERMISSION_STORAGE1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        System.out.println("guest login: " + run.loginGuest());
        System.out.println("MainActivity created, content: " + run.game.mUnityPlayer.getClass().getName()
                + ", SDK initialised: game " + PopApi.getGameId() + ", language " + PopApi.getPopLanguage());
        // Holds the list's own monitor while iterating, so code that adds under the same lock
        // cannot change it mid-loop; each entry prints as first element, a dot, second element,
        // then the third.
        synchronized (UnityPlayer.sentMessages) {
            for (String[] m : UnityPlayer.sentMessages) {
                System.out.println("game received: " + m[0] + "." + m[1] + " " + m[2]);
            }
        }
        assertTrue(run.game.mUnityPlayer.getParent() != null);
        assertTrue("en".equals(PopApi.getPopLanguage()));
        // Exactly one entry is expected after the single grant above.
        assertTrue(GameRun.received("SDKAccessPermissionSDCard").size() == 1);
        run.stop();
    }
}
